package oracle.jbo;

/**
 * Thrown when an operation is not valid in the object's state.
 */
public class InvalidOperException extends JboException
{
    public InvalidOperException(Class resBundleClass, String errorCode, Object[] params)
    {
        super(resBundleClass, errorCode, params);
    }
}
