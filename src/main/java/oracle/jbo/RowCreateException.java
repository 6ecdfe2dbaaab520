package oracle.jbo;

/**
 * Thrown when a row cannot be created, for an entity (isEntity) or a view object.
 */
public class RowCreateException extends JboException
{
    public RowCreateException(boolean isEntity, String objName, Exception ex)
    {
        super(CSMessageBundle.class, "25017", new Object[] {JboException.getTypeNameFromId(isEntity ? 121 : 111), objName});
        if (ex != null)
            addToDetails(ex);
    }
}
