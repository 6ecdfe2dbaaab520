package oracle.jdeveloper.cm;

/**
 * Creates the wrapper for one connection type.
 */
public interface ConnectionFactory
{
    ConnectionWrapper createConnection(ConnectionDescriptor cd, boolean isPrivate,
                                       ConnectInfoPrompter prompter, ConnectionManager manager) throws CMException;
}
