package oracle.jbo;

/**
 * Thrown when the transaction is not connected to a database.
 */
public class NotConnectedException extends JboException
{
    public NotConnectedException()
    {
        super(CSMessageBundle.class, "25200", null);
    }
}
