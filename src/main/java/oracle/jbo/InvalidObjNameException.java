package oracle.jbo;

/**
 * Thrown when an object name is not valid.
 */
public class InvalidObjNameException extends JboException
{
    public InvalidObjNameException(int objType, String name)
    {
        super(CSMessageBundle.class, "25006", new Object[] {JboException.getTypeNameFromId(objType), name});
    }
}
