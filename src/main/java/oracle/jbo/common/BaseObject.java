package oracle.jbo.common;

/**
 * Root of the runtime helper classes.
 */
public abstract class BaseObject
{
    public BaseObject()
    {
    }
}
