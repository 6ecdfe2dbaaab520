package oracle.jbo;

/**
 * Thrown when a master entity is removed while it still has detail entities.
 */
public class RemoveWithDetailsException extends JboException
{
    public RemoveWithDetailsException()
    {
        super(CSMessageBundle.class, "26023", null);
    }
}
