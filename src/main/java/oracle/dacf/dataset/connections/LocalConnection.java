package oracle.dacf.dataset.connections;

import java.applet.Applet;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the Local Runtime
 *
 * This class is designed for use only with Deployment Descriptor /
 * Deployment Configuration related classes
 */
public class LocalConnection extends Connection {

    public LocalConnection(String NamedConnectionName, Applet theApplet) {
        setAppletInstance(theApplet);
        setJdbcConnection(NamedConnectionName);
    }

    public LocalConnection(String NamedConnectionName) {
        this(NamedConnectionName, null);
    }
    
    private NamedConnection _jdbcConnection;

    public void setJdbcConnection(String jdbcConnectionName) {
        // Each call builds a fresh NamedConnection, which repeats the ConnectionManager lookup.
        // Any values set on the previous object are discarded.
        _jdbcConnection = new NamedConnection(jdbcConnectionName);
    }

    public NamedConnection getJdbcConnection() {
        return _jdbcConnection;
    }

    public NamedConnection getLoginConnection() {
        // If no JDBC connection is set, this falls back to the name anonymous. Its details then
        // come from the lookup or from the defaults.
        if (getJdbcConnection() == null) {
            setJdbcConnection("anonymous");
        }
        return getJdbcConnection();
    }

    public String getDeploymentPlatform() {
        return "LOCAL";
    }
    
    public int getConnectionModeConstant() {
        // Mode 0 is used only by this class; the other subclasses return 1, 2 or 4.
        return 0;
    }
    
}
