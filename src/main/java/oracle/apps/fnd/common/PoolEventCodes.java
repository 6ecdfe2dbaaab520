package oracle.apps.fnd.common;

/**
 * The codes of the events a Pool counts. Subclasses number their own codes on
 * from NUMBER_OF_EVENTS.
 */
public class PoolEventCodes
{
    public static final String RCS_ID = "$Header: PoolEventCodes.java 115.0 $";

    public static final int OBJECT_CREATED = 0;
    public static final int OBJECT_BORROWED = 1;
    public static final int OBJECT_RETURNED = 2;
    public static final int OBJECT_DISPOSED = 3;
    public static final int WAIT_TIMEOUT = 4;
    public static final int NUMBER_OF_EVENTS = 5;

    /** The last valid code. */
    public int getMaximum()
    {
        return NUMBER_OF_EVENTS - 1;
    }
}
