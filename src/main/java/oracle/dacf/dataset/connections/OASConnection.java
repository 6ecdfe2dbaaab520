/*
 * Holds the settings for deploying over an HTTP connection to an application server: a named HTTP
 * connection, a DAD appended to a fixed JDBC prefix, and a JNDI path. getLoginConnection returns
 * the HTTP NamedConnection used for login.
 */
package oracle.dacf.dataset.connections;

import java.applet.Applet;

import oracle.dacf.util.UrlUtils;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the Oracle Application Server Runtime using the
 * 8i SQLJ Runtime
 * (Ejb in JVM, Ejb in Servlet in JVM deployed to Oracle Application Server)
 */
public class OASConnection extends Connection {
    public OASConnection(String HttpConnection,
                         String DAD,
                         String JNDIpath,
                         Applet appletInstance) {
        // setHttpConnection reads the named descriptor at once, so an unreadable connections file
        // surfaces here as a RuntimeException.
        setAppletInstance(appletInstance);
        setHttpConnection(HttpConnection);
        setDad(DAD);
        setJNDIpath(JNDIpath);
    }

    public OASConnection(String HttpConnection,
                         String DAD,
                         String JNDIpath) {
        this(HttpConnection, DAD, JNDIpath, null);
    }

   
    String _jndipath;

    public void setJNDIpath(String jndiPath) {
        _jndipath = jndiPath;
    }

    public String getJNDIpath() {
        return _jndipath;
    }

    NamedConnection _httpConnection;

    public void setHttpConnection(String httpConnectionName) {
        _httpConnection = new NamedConnection(httpConnectionName);
    }

    public NamedConnection getHttpConnection() {
        return _httpConnection;
    }

    String _dad;

    public void setDad(String dad) {
        _dad = dad;
    }

    public static String OAS_CONNECTION_PREFIX = "jdbc:oracle:jts8:@";

    public String getOASConnection() {
        return OAS_CONNECTION_PREFIX + _dad;
    }

    /**
     * With no HTTP connection set, an "anonymous" one is created and its looked-up URL is replaced
     * by the default HTTP URL. It is kept, so later calls return the same object.
     */
    public NamedConnection getLoginConnection() {
        if (getHttpConnection() == null) {
            setHttpConnection("anonymous");
            getHttpConnection().setConnectionURL(UrlUtils.DEFAULT_HTTP_CONNECTION_URL);
        }
        return getHttpConnection();
    }
    
    public int getConnectionModeConstant() {
        return 2;
    }

    public String getDeploymentPlatform() {
        return "EjbOas";
    }

}
