package oracle.jbo;

/**
 * Thrown when an object of the same type and name already exists.
 */
public class NameClashException extends JboException
{
    public NameClashException(int objType, String name)
    {
        super(CSMessageBundle.class, "25001", new Object[] {JboException.getTypeNameFromId(objType), name});
    }
}
