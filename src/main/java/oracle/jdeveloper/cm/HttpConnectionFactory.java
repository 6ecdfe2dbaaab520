package oracle.jdeveloper.cm;

/**
 * Returns concrete instances of HttpConnectionWrapper to the caller.
 */
public class HttpConnectionFactory implements ConnectionFactory
{
    public ConnectionWrapper createConnection(ConnectionDescriptor cd, boolean isPrivate, ConnectInfoPrompter prompter, ConnectionManager manager) throws CMException
    {
        // Every call builds a new wrapper; reuse is left to the manager's cache.
        return new HttpConnectionWrapper(cd, isPrivate, prompter, manager);
    }
}
