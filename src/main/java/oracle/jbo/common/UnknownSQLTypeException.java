/*
 * A JboException built from a message bundle class, a resource id and parameters.
 */
package oracle.jbo.common;

import oracle.jbo.JboException;

public class UnknownSQLTypeException extends JboException
{
/* constructors */
  public UnknownSQLTypeException(Class msgBundleClass, String resId,
                                 Object[] params)
  {
    super(msgBundleClass, resId, params);
  }

  public UnknownSQLTypeException(String typeName) throws ClassNotFoundException
  {
     // Loads oracle.jbo.CSMessageBundle by name, hence the ClassNotFoundException, and uses
     // resource "25000" with the type name as its only parameter.
     this(Class.forName("oracle.jbo.CSMessageBundle"), "25000", new Object[] { typeName});
  }
} /* class UnknownSQLTypeException */
