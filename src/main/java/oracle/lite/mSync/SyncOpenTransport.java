package oracle.lite.mSync;

import java.io.IOException;

/**
 * This interface specifies a transport functionality the 
 * synchronization engine invokes before and during synchronization.
 * <br> The transport obtains connectivity to the server (or gateway) 
 * from the device and is later used within the synchronization engine 
 * to send/recv data from the server.
 * <br> Register this interface on the synchronization profile with method: 
 * <br> public void setTransport(SyncOpenTransport transport)
 */

public interface SyncOpenTransport {
    /**
     * Connects to the server (gateway).
     * <br>Perform all necessary action to connect to the server (gateway) at 
     * the application layer.
     * <br>One can perform connectivity, run dial-up modem connection, connect to 
     * a serial port, setup the PPP session, etc.
     * <br> Runs in the synchronization thread.
     * @exception IOException
     * @see SyncOpenTransport#disconnect
     */
    void connect() throws IOException;

    /**
     * Disconnect from the server (gateway).
     * <br>Perform all necessary actions to end the connection to the server 
     * (gateway) at the application level.
     * <br> Runs in the synchronization thread.
     *
     */
    void disconnect();

    /**
     * Write data to the server (gateway).
     * Callback to send local client updates to the server.
     * <br>Runs in the synchronization thread.
     * @param buffer
     * @param size Number of bytes to send
     * @param pack_id
     * @exception IOException 
     * @see SyncOpenTransport#read
     */
    void write(byte[] buffer, int size, int pack_id) throws IOException;

    /**
     * Read data from the server (gateway).
     * <br>Callback to read updates from the server.
     * <br>Perform all necessary actions to read data from the server (gateway).
     * <br>Returns number of bytes read from the connection. 
     * <br>Runs in the synchronization thread.
     * @param buffer
     * @param size
     * @param pack_id
     * @return number of bytes read.
     * @exception IOException
     * @see SyncOpenTransport#write
     */ 
    int read(byte[] buffer, int size, int pack_id) throws IOException;
}
