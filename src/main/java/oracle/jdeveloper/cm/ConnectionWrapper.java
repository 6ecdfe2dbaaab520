package oracle.jdeveloper.cm;

/**
 * Abstract class that provides a wrapper for all connections. All connections 
 * return a wrapper from getConnection.
 */
public abstract class ConnectionWrapper
{
    protected boolean _isPrivate = false;
    protected int _refCount = 0;
    protected ConnectionManager _manager;
    protected ConnectionDescriptor _descriptor;

    ConnectionWrapper(ConnectionDescriptor cd, 
    		boolean isPrivate, 
    		ConnectInfoPrompter prompter, 
    		ConnectionManager manager) throws CMException
    {
        // The count starts at one for the caller that caused creation; the manager adds one for
        // each later shared request.
        _refCount = 1;
        _manager = manager;
        _isPrivate = isPrivate;
        _descriptor = cd;

        // Prompt for complete descriptor. 
        // Clone the descriptor so the stored one isn't changed.
        ConnectionDescriptor cd2 =  (ConnectionDescriptor) cd.clone();
        
        // The prompter fills only the copy, so getDescriptor returns the descriptor as passed in,
        // without prompted values.
        if (null != prompter)
            prompter.promptUser(cd2);

        createConnection(cd2);
    }

    public ConnectionDescriptor getDescriptor()
    {
        return _descriptor;
    }
    
    /**
     * Decrements the count of clients using this connection.
     * If count goes to zero, the connection is closed.
     */
    synchronized void decrementRefCount()
    {
        // Ref count can't be negative
        if (--_refCount <= 0)
        {
            // At zero, the wrapper is shut down and dropped from the manager's cache so no later
            // request reuses it. The count is then pinned at zero.
            shutdownConnection();
            _manager.removeWrapperFromCache(this);
            // 3: connection closed
            _manager.fireConnectionEvent(3, this);
            _refCount = 0;
        }
    }

    /**
     * Increments the number of clients using this connection.
     */
    synchronized void incrementRefCount()
    {
        ++_refCount;
    }

    /**
     * Returns true if this is a private connection.
     */
    public boolean isPrivate()
    {
        return _isPrivate;
    }

    /**
     * Closes the underlying connection for this connection wrapper.
     */
    abstract void shutdownConnection();

    /**
     * Creates a connection.
     */
    abstract void createConnection(ConnectionDescriptor cd) throws CMException;

	public abstract void closeConnection() throws CMException;
}
