/*
 * Checked exception that carries only a message text.
 */
package oracle.dacf.control.swing;

public class ChangeVetoException extends java.lang.Exception
{
  public ChangeVetoException (String message)
  {
    super(message);
  }
}
