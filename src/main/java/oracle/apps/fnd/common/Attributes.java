package oracle.apps.fnd.common;

import java.util.Hashtable;

/**
 * Named values handed to a pool to borrow or return an object. set returns
 * this instance so calls can be chained; a null value removes the name.
 */
public class Attributes extends Hashtable
{
    public static final String RCS_ID = "$Header: Attributes.java 115.0 $";

    public Attributes()
    {
        super();
    }

    public Attributes(int initialCapacity)
    {
        super(initialCapacity);
    }

    /** Sets the value of the name and returns this instance. */
    public Attributes set(Object name, Object value)
    {
        if (value == null)
            remove(name);
        else
            put(name, value);
        return this;
    }
}
