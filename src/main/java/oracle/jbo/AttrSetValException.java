/*
 * Attribute validation exception that also carries the rejected new value, with an optional extra
 * message argument.
 */
package oracle.jbo;

/**
  * Attribute validation exception class to pass entity and attribute information.
 **/
public class AttrSetValException extends AttrValException
{
    /**
     * The superclass has already set {type, object, attribute}, and getObjName and getAttrName
     * read from it. The new array keeps those positions, for example {type, "Emp", "Sal", 500},
     * with messageArg appended fifth.
     */
    private void init(Object newValue, String messageArg)
    {
        if (messageArg == null)
            setErrorParameters(new Object[] {getObjTypeName(), getObjName(), getAttrName(), newValue});
        else
            setErrorParameters(new Object[] {getObjTypeName(), getObjName(), getAttrName(), newValue, messageArg});
    }

    public AttrSetValException(int objType, Class clazz, String messageId, String objName, String attrName, Object newValue)
    {
        super(objType, clazz, messageId, objName, attrName);
        init(newValue, null);
    }

    public AttrSetValException(int objType, Class clazz, String messageId, String objName, String attrName, Object newValue, String messageArg)
    {
        super(objType, clazz, messageId, objName, attrName);
        init(newValue, messageArg);
    }

}
