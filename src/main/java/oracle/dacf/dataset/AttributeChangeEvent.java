package oracle.dacf.dataset;

import java.util.EventObject;

/**
 * An <code>AttributeChangeEvent</code> object is sent as an argument to the
 * <code>attributeChanged()</code> method defined on a
 * <code>ChangeListener</code>, which is added to an <code>AttributeInfo</code>
 * object's listener list.
 */
public class AttributeChangeEvent extends EventObject
{
    /**
     * Both values are kept as given and may be null; the setters let the sender replace them after
     * the event is built.
     */
    private Object _oldValue;
    private Object _newValue;

    /**
     * Constructs a <code>AttributeChangeEvent</code>.
     * @param	source		the source of the event
     * @param	oldValue	the value before the change
     * @param	newValue	the value after the change
     */
    public AttributeChangeEvent(Object source, Object oldValue, Object newValue)
    {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // non-null source.
        super(source);
        _oldValue = oldValue;
        _newValue = newValue;
    }

    //
    // public interface
    //

    /**
     * Sets the old value for this <code>AttributeChangeEvent</code>.
     * @param	value	the value to set
     */
    public void setOldValue(Object value)
    {
        _oldValue = value;
    }

    /**
     * Returns the old value for this <code>AttributeChangeEvent</code>.
     */
    public Object getOldValue()
    {
        return _oldValue;
    }

    /**
     * Sets the new value for this <code>AttributeChangeEvent</code>.
     * @param	value	the value to set
     */
    public void setNewValue(Object value)
    {
        _newValue = value;
    }

    /**
     * Returns the new value for this <code>AttributeChangeEvent</code>.
     */
    public Object getNewValue()
    {
        return _newValue;
    }
}
