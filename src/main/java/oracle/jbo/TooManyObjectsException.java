package oracle.jbo;

/**
 * Thrown when a new entity has the primary key of an existing one.
 */
public class TooManyObjectsException extends JboException
{
    public TooManyObjectsException(Key key)
    {
        super(CSMessageBundle.class, "25013", new Object[] {key});
    }
}
