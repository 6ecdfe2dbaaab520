/*
 * Base for connections that log in over IIOP and find objects by JNDI path. It adds a JDBC
 * NamedConnection whose URL is fixed to the kprb connect string. Subclasses supply the IIOP
 * connection and path, and the shown subclasses inherit mode 2.
 */
package oracle.dacf.dataset.connections;

import oracle.dacf.util.UrlUtils;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the 8i SQLJ Runtime
 * (TraditionalCorba, TraditionalCorba in JVM, Ejb, Ejb in JVM)
 */
public abstract class Oracle8iConnection extends Connection{
    private final static String ORACLE_8I_CONNECT_STRING = "jdbc:oracle:kprb:";
    
    /**
     * Field initializers run before this body, so _jdbcConnection already exists here, and its
     * looked-up URL is overwritten.
     */
    public Oracle8iConnection() {
        _jdbcConnection.setConnectionURL(ORACLE_8I_CONNECT_STRING);
    }

    String _jndipath;

    public void setJNDIpath(String jndiPath) {
        _jndipath = jndiPath;
    }

    public String getJNDIpath() {
        return _jndipath;
    }

    NamedConnection _jdbcConnection = new NamedConnection("anonymous");

    public NamedConnection getJdbcConnection() {
        return _jdbcConnection;
    }

    NamedConnection _iiopConnection;

    public void setIIOPConnection(String iiopConnectionName) {
        _iiopConnection = new NamedConnection(iiopConnectionName);
    }

    public NamedConnection getIIOPConnection() {
        return _iiopConnection;
    }

    /**
     * If unset, an anonymous IIOP connection with the default IIOP URL is created and stored.
     */
    public NamedConnection getLoginConnection() {
        if (getIIOPConnection() == null) {
            setIIOPConnection("anonymous");
            getIIOPConnection().setConnectionURL(UrlUtils.DEFAULT_IIOP_CONNECTION_URL);
        }
        return getIIOPConnection();
    }
    
    public int getConnectionModeConstant() {
        return 2;
    }

}
