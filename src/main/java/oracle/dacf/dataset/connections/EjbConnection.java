package oracle.dacf.dataset.connections;

import java.applet.Applet;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the EJB Runtime (Ejb, Ejb in JVM)
 */
public class EjbConnection extends Oracle8iConnection {
    /**
     * This builds the same state as CorbaConnection; only the platform string returned below
     * differs.
     */
    public EjbConnection(String IIOPconnection, String JNDIpath, Applet appletInstance) {
        setAppletInstance(appletInstance);
        setJNDIpath(JNDIpath);
        setIIOPConnection(IIOPconnection);
    }

    public EjbConnection(String IIOPconnection, String JNDIpath) {
        this(IIOPconnection, JNDIpath, null);
    }
    
    public String getDeploymentPlatform() {
        return "Ejb";
    }
    
}
