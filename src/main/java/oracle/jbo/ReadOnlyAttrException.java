package oracle.jbo;

/**
 * Thrown when a read-only attribute is set.
 */
public class ReadOnlyAttrException extends AttrValException
{
    public ReadOnlyAttrException(int objType, Class resBundleClass, String errorCode, String objName, String attrName)
    {
        super(objType, resBundleClass, errorCode, objName, attrName);
    }
}
