package oracle.dacf.dataset;

/** 
 * Since RowSetObject.getProperty() will return a RowsetAccess object
 * and Info Objects are responsible for creating their appropriate
 * Access Objects, RowSetInfo needs to able to get a RowsetAccess object.
 *
 */
public class RowSetPropertyInfo extends PropertyInfo
{
  private static final boolean _DEBUG = true;

  /**
   * Constructor taking no parameters.
   */
  public RowSetPropertyInfo()
  {
    // A null name is passed on to PropertyInfo unchanged.
    this(null);
  }

  /**
   * Constructor taking the property name.
   *
   * @param name the name of the property
   */
  public RowSetPropertyInfo(String name)
  {
    super(name);
  }

  // Abstract methods required by class PropertyInfo


  protected void openProducerObject()
  {
  }

  /**
   * This and the other open and close hooks are empty, so opening or closing this info object does
   * no work of its own.
   */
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

  private void _debug(String s)
  {
    if ( _DEBUG )
    {
      System.out.println("RowSetPropertyInfo: " + s);
    }
  }
}
