package oracle.dacf.dataset.connections;

import java.applet.Applet;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the VB Colocate Runtime
  * Colocate in VisiBroker VBJ, Co-located in Oracle JVM, in Oracle8i 
 * server
 *
 * This class is designed for use only with Deployment Descriptor /
 * Deployment Configuration related classes
 */
public class VBColocateConnection extends VBConnection {

    public VBColocateConnection(String NamedConnectionName, Applet theApplet) {
        // The applet and the JDBC lookup are independent, so their order has no effect.
        setAppletInstance(theApplet);
        setJdbcConnection(NamedConnectionName);
    }

    public VBColocateConnection(String NamedConnectionName) {
        this(NamedConnectionName, null);
    }

    public int getConnectionModeConstant() {
        // Colocate is the only connection type using mode 1.
        return 1;
    }
    
}
