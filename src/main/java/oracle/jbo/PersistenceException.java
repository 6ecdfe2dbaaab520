package oracle.jbo;

/**
 * Thrown when component definitions cannot be loaded or saved.
 */
public class PersistenceException extends JboException
{
    public PersistenceException(String errorCode, Object[] params)
    {
        super(CSMessageBundle.class, errorCode, params);
    }

    public PersistenceException(Class resBundleClass, String errorCode, Object[] params)
    {
        super(resBundleClass, errorCode, params);
    }
}
