package oracle.jbo;

/**
 * Validation exception for a whole row, with the row's key.
 */
public class RowValException extends ValidationException
{
    public RowValException(Class resBundleClass, String errorCode, String objName, Key key, String subCode)
    {
        super(resBundleClass, errorCode, new Object[] {objName, key, subCode});
    }
}
