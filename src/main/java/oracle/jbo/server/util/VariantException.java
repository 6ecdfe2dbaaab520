package oracle.jbo.server.util;

import oracle.jbo.JboException;

/**
 * Exception for variant type and name errors.<p>
 * Messages are looked up in UtilMessageBundle unless another
 * bundle class is given.
 **/
public class VariantException extends JboException
{

  public VariantException( Class bundleClass, String messageNumber, Object[] parms )
  {
    super(bundleClass,messageNumber,parms);
  }

  /**
   * The bundle is looked up by name, so a missing class surfaces as ClassNotFoundException.
   */
  public VariantException( String messageNumber, Object[] parms ) throws ClassNotFoundException
  {
    super(Class.forName("oracle.jbo.server.util.UtilMessageBundle"),messageNumber,parms);
  }

  public VariantException( String messageNumber ) throws ClassNotFoundException
  {
    // Passes no message arguments.
    super(Class.forName("oracle.jbo.server.util.UtilMessageBundle"),messageNumber,null);
  }
}
