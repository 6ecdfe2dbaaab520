package oracle.jbo;

/**
 * Thrown when rows of a read-only view object are changed.
 */
public class ReadOnlyViewObjectException extends JboException
{
    public ReadOnlyViewObjectException(String voName)
    {
        super(CSMessageBundle.class, "27007", new Object[] {voName});
    }
}
