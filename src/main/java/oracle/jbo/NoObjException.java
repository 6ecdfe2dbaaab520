package oracle.jbo;

/**
 * Thrown when an object (of the type given by its MetaObjectBase type id) is not found.
 */
public class NoObjException extends JboException
{
    public NoObjException(int objType, String name)
    {
        super(CSMessageBundle.class, "25003", new Object[] {JboException.getTypeNameFromId(objType), name});
    }
}
