package oracle.jbo;

/**
 * Thrown when a view row that was removed is accessed.
 */
public class DeadViewRowAccessException extends JboException
{
    public DeadViewRowAccessException()
    {
        super(CSMessageBundle.class, "25045", null);
    }
}
