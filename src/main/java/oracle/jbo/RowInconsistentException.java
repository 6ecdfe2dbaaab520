package oracle.jbo;

/**
 * Thrown when a row was changed in the database by another user since it was read.
 */
public class RowInconsistentException extends JboException
{
    public RowInconsistentException(Key key)
    {
        super(CSMessageBundle.class, "25014", new Object[] {key});
    }
}
