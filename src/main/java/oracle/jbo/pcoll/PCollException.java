package oracle.jbo.pcoll;

import oracle.jbo.JboException;
import oracle.jbo.common.Diagnostic;

// ---------------------------------------------------------------------
// ---    File: oracle.jbo.pcoll.PCollException
// ---    Desc: Exception thrown by pcoll package.
// ---------------------------------------------------------------------
// ---    This class extends JboException and is used to report PCollection
// ---  errors with messages from a message bundle class.
// ---------------------------------------------------------------------
public class PCollException
    extends JboException 
{
  public PCollException(Class msgBundleCls, String msgKey, Object[] msgTokens, Exception detail) {
    super(msgBundleCls, msgKey, msgTokens);
    addToDetails(detail);
  }

  /**
   *  Convenience method to throw an exception and also dump stack info to a logger
   */
  public static void throwException(Class msgBundleCls, String msgKey, Object[] msgTokens, Exception detail) {
    // Never returns normally. Callers still need explicit returns or throws after the call,
    // because the compiler cannot see this.
    JboException jboe = new oracle.jbo.pcoll.PCollException(msgBundleCls, msgKey, msgTokens, detail);
    Diagnostic.println(jboe.getMessage());
    // commit and holdTableName pass a null detail, so the stack trace is printed only when an
    // underlying exception exists.
    if (detail != null) {
      Diagnostic.println("*** Stack trace for detail exception ***");
      Diagnostic.printStackTrace(detail);
    }
    throw jboe;
  }

}
