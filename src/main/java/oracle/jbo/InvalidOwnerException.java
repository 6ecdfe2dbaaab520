package oracle.jbo;

/**
 * Thrown when an object has no owner or a wrong one.
 */
public class InvalidOwnerException extends JboException
{
    public InvalidOwnerException(Class resBundleClass, String errorCode, String objName, Key key)
    {
        super(resBundleClass, errorCode, new Object[] {objName, key});
    }
}
