package oracle.jbo;

/**
 * Thrown when an entity that was removed is accessed.
 */
public class DeadEntityAccessException extends JboException
{
    public DeadEntityAccessException(String entityName, Key key)
    {
        super(CSMessageBundle.class, "25012", new Object[] {entityName, key});
    }
}
