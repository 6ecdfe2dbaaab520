/*
 * Validates by reflection: vetoableChange records the event source, then the base check calls
 * validateValue, which finds a public method of that source by name and returns its boolean
 * result.
 */
package oracle.jbo.server.rules;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oracle.jbo.JboException;
import oracle.jbo.server.util.PropertyChangeEvent;

/**
 * Validates a value by calling a boolean method of the validated row, named in the definition,
 * with the value as its one argument.
 */
public class JboMethodValidator extends JboBaseValidator
{
  private String mMethodName;
  private Object mSource;

  public JboMethodValidator(String methodName)
  {
    mMethodName = methodName;
  }

  public void vetoableChange(PropertyChangeEvent e)
  {
    // Must be set before super.vetoableChange, because validateValue looks up the method on
    // mSource.
    mSource = e.getSource();
    super.vetoableChange(e);
  }

  public boolean validateValue(Object value)
  {
    Method[] ms = mSource.getClass().getMethods();
    for (int i = 0; i < ms.length; i++)
    {
      Class[] p = ms[i].getParameterTypes();
      // The first matching public method is used; a null value fits any one-parameter method of
      // that name.
      if (ms[i].getName().equals(mMethodName) && p.length == 1 && (value == null || p[0].isInstance(value)))
      {
        try
        {
          return ((Boolean) ms[i].invoke(mSource, new Object[] {value})).booleanValue();
        }
        catch (InvocationTargetException ex)
        {
          // Unchecked exceptions from the method pass through unchanged; checked ones are wrapped
          // in JboException.
          Throwable t = ex.getTargetException();
          if (t instanceof RuntimeException)
            throw (RuntimeException) t;
          throw new JboException(t);
        }
        catch (IllegalAccessException ex)
        {
          throw new JboException(ex);
        }
      }
    }
    throw new JboException("No validation method " + mMethodName + " in " + mSource.getClass().getName());
  }
}
