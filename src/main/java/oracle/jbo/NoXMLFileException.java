package oracle.jbo;

/**
 * Thrown when the XML file of a definition is not found on the class path.
 */
public class NoXMLFileException extends PersistenceException
{
    public NoXMLFileException(String name)
    {
        super("26002", new Object[] {name});
    }
}
