package oracle.jdeveloper.cm;

/**
 * Completes a connection descriptor (for example user name and password)
 * before the connection is opened.
 */
public interface ConnectInfoPrompter
{
    void promptUser(ConnectionDescriptor cd) throws CMException;
}
