/*
 * Reports message 25005 for a bad definition name, with the type as readable text and the name.
 */
package oracle.jbo;

/**
 * Thrown when a definition name is not valid.
 */
public class InvalidDefNameException extends JboException
{
    /**
     * Unknown type ids read "Object".
     */
    public InvalidDefNameException(int objType, String name)
    {
        super(CSMessageBundle.class, "25005", new Object[] {JboException.getTypeNameFromId(objType), name});
    }

    public InvalidDefNameException(String objTypeName, String name)
    {
        super(CSMessageBundle.class, "25005", new Object[] {objTypeName, name});
    }
}
