package oracle.apps.fnd.common;

/**
 * Base of the classes whose instances are named constants compared by
 * identity.
 */
public class Constant
{
    public static final String RCS_ID = "$Header: Constant.java 115.0 $";

    protected Constant()
    {
    }
}
