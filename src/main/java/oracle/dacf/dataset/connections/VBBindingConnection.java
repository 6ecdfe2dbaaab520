package oracle.dacf.dataset.connections;

import java.applet.Applet;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the VB Binding Runtime
 * Binding in VisiBroker VBJ, Binding in Oracle JVM, in VisiBroker VBJ
 * Binding in Oracle JVM, in Oracle8i server
 *
 * This class is designed for use only with Deployment Descriptor /
 * Deployment Configuration related classes
 */

public class VBBindingConnection extends VBConnection {

    /**
     * Empty rather than null for instances built without a host name.
     */
    private String _hostname = "";

    public VBBindingConnection(String NamedConnectionName) {
        setJdbcConnection(NamedConnectionName);
    }
    
    /**
     * Creates a binding connection for the given named connection
     * and host name
     * 
     * @param NamedConnectionName
     * @param hostname
     */
    public VBBindingConnection(String NamedConnectionName, String hostname) {
        // Delegating first runs the JDBC lookup, then the host name is applied.
        this(NamedConnectionName);
        setHostName(hostname);
    }
    
    public VBBindingConnection(String NamedConnectionName, 
                               Applet theApplet) {
        this(NamedConnectionName);
        setAppletInstance(theApplet);
    }
    
    public VBBindingConnection(String NamedConnectionName, 
                               String  hostname,
                               Applet theApplet) {
        // The applet and host name are independent of each other, so their order here has no
        // effect.
        this(NamedConnectionName);
        setAppletInstance(theApplet);
        setHostName(hostname);
    }
    
    public void setHostName(String hostname) {
        _hostname = hostname;
    }
    
    public String getHostName() {
        return _hostname;
    }
    
    public int getConnectionModeConstant() {
        // Binding uses mode 4; colocate uses 1 and naming uses 2.
        return 4;
    }    

}
