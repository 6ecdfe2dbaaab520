package oracle.jbo.common;

/**
 * Diagnostic represents an output stream which is used
 * for diagnostic output. Normally this will be things
 * like a debugging terminal or a trace file.
 * This interface allows us to abstract away the normal
 * <code> System.out </code> and <code> System.out.println() </code>
 * constructs to help out in regards to diagnostics.
 */

public interface IDiagnostic 
{
  /**
   * Print <code>message</code> to the Diagnostic's output medium,
   * without a newline at the end.
   * This the basic system method. It "output"s strings
   * to a debugging medium which in most cases will only be
   * available during development (hence the name "Diagnostic" :-)
   */
  public void print(String message);  


  /**
   * Print <code>message</code> to the Diagnostic's output medium,
   * appending a newline at the end of the message.
   * This is very similiar to <code> Diagnostic.println() </code>.
   */
  public void println (String str);  

  
  /**
   * Need to support this, very useful for debugging.
   */
  public String toString();
}
