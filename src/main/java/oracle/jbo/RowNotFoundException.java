package oracle.jbo;

/**
 * Thrown when a row is not found, in the database (isEntity) or in a view object.
 */
public class RowNotFoundException extends JboException
{
    public RowNotFoundException(boolean isEntity, String objName, Key key)
    {
        super(CSMessageBundle.class, isEntity ? "25020" : "25025", new Object[] {objName, key});
    }
}
