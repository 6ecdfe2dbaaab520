package oracle.jbo;

/**
 * Thrown when a definition (of the type given by its MetaObjectBase type id) is not found.
 */
public class NoDefException extends JboException
{
    public NoDefException(int objType, String name)
    {
        super(CSMessageBundle.class, "25002", new Object[] {JboException.getTypeNameFromId(objType), name});
    }

    public NoDefException(String objTypeName, String name)
    {
        super(CSMessageBundle.class, "25002", new Object[] {objTypeName, name});
    }
}
