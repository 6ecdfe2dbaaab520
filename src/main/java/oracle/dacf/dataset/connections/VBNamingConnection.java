package oracle.dacf.dataset.connections;

import java.applet.Applet;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the VB Naming Runtime
 * via JNDI
 */
public class VBNamingConnection extends VBConnection {
    
    public VBNamingConnection(String NamedConnectionName, 
                        String  JNDIPath) {
        setJdbcConnection(NamedConnectionName);
        setJNDIpath(JNDIPath);
    }

    public VBNamingConnection(String NamedConnectionName , 
                        String  JNDIPath, 
                        Applet theApplet) {
        this(NamedConnectionName, JNDIPath);
        setAppletInstance(theApplet);
    }

    /**
     * VBConnection has no JNDI path, so this class keeps its own field.
     */
    String _jndipath;

    public void setJNDIpath(String jndiPath) {
        _jndipath = jndiPath;
    }

    public String getJNDIpath() {
        return _jndipath;
    }

    public int getConnectionModeConstant() {
        // Same mode constant as the Oracle 8i and OAS connections.
        return 2;
    }

}
