package oracle.dacf.dataset.connections;

import oracle.jbo.JboContext;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the VisiBroker Runtime
 *
 * This class is designed for use only with Deployment Descriptor /
 * Deployment Configuration related classes
 */
public abstract class VBConnection extends Connection {

    private NamedConnection _jdbcConnection;
    public static final String VISIBROKER_PLATFORM = "VB";

    public void setJdbcConnection(String jdbcConnectionName) {
        _jdbcConnection = new NamedConnection(jdbcConnectionName);
    }

    public NamedConnection getJdbcConnection() {
        return _jdbcConnection;
    }
    
    public NamedConnection getLoginConnection() {
        // If no JDBC connection is set, this falls back to looking up the name anonymous. The
        // subclass constructors always set one.
        if (getJdbcConnection() == null) {
            setJdbcConnection("anonymous");
        }
        return getJdbcConnection();
    }

    public String getDeploymentPlatform() {
        // All VisiBroker subclasses share this platform and differ only in their mode constant.
        return JboContext.PLATFORM_VB;
    }
    
}
