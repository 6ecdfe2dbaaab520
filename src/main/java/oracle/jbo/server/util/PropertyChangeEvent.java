package oracle.jbo.server.util;

import java.util.EventObject;

/**
 * An attribute (property) of a row changing from an old to a new value.
 */
public class PropertyChangeEvent extends EventObject
{
  private String mPropertyName;
  private Object mOldValue;
  private Object mNewValue;

  public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue)
  {
    super(source);
    mPropertyName = propertyName;
    mOldValue = oldValue;
    mNewValue = newValue;
  }

  public String getPropertyName()
  {
    return mPropertyName;
  }

  public Object getOldValue()
  {
    return mOldValue;
  }

  public Object getNewValue()
  {
    return mNewValue;
  }
}
