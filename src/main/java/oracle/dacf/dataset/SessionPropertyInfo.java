/*
 * Fills every open and close hook PropertyInfo declares with an empty body, so opening or closing
 * a session-level property does no extra work here.
 */
package oracle.dacf.dataset;

/**
 * Property info for session level properties.
 */
public class SessionPropertyInfo extends PropertyInfo
{
  private static final boolean _DEBUG = true;

  /**
   *  Methods required by abstract class PropertyInfo
   */
  protected void openProducerObject()
  {
  }

  protected void openChildren()
  {
  }

  protected void openDataItems()
  {
  }

  protected void closeCheck()
  {
  }

  protected void closeProducerObject()
  {
  }

  protected void closeChildren()
  {
  }

  protected void closeDataItems()
  {
  }

  /**
   * Writes to standard output with a class prefix whenever _DEBUG is set.
   */
  private void _debug(String s)
  {
    if ( _DEBUG )
    {
      System.out.println("SessionPropertyInfo: " + s);
    }
  }
}
