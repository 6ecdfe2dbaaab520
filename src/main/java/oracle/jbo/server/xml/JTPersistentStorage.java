package oracle.jbo.server.xml;

public interface JTPersistentStorage {

    // Storage types
    public final static int XML = 0; 
    public final static int JAVA = 1; 
    public final static int SQL = 2;
    public final static int BOTH = 3; // Special meaning - Both XML and SQL based storage types

    /**
     * Returns one of XML, JAVA, SQL or BOTH defined above.
     */
    public int getStorageType();
   
    /**
     * Declared to throw JTPersistenceException on failure, as is closeConnection.
     */
    public void openConnection(String connectString) throws JTPersistenceException;

    public void closeConnection() throws JTPersistenceException;    
    
    public boolean isConnectionOpen();
    
    public Object getConnection();
}
