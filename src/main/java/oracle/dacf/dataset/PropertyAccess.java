package oracle.dacf.dataset;

import javax.infobus.InfoBusEventListener;

/**
 * Implements a Java Bean that can be configured
 * to provide a data set using the InfoBus interfaces.
 */
public abstract class PropertyAccess extends DataItemImpl
{
  private String _propertyName;

  protected PropertyAccess()
  {
    this(null, null, null, null);
  }

  /**
   * Accessor for a property, parented under a data item.
   */
  protected PropertyAccess(String             name,
                           InfoBusEventListener listener,
                           PropertyInfo       producer, 
                           DacObject          parent)
  {
    super(name, listener, producer, parent);
    // The property name starts out equal to the item name and can be changed separately.
    setPropertyName(name);
  }

  protected void setPropertyName(String propertyName)
  {
    _propertyName = propertyName;
  }

  protected String getPropertyName()
  {
    return _propertyName;
  }

// Debugging//{{{
  private static final boolean _DEBUG = true;
  private void _debug(String msg)
  { 
    System.out.println("PropertyAccess: " + msg); 
  }//}}}
}
