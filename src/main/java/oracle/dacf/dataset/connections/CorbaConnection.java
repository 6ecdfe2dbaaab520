package oracle.dacf.dataset.connections;

import java.applet.Applet;

/**
 * Utility class which encapsulates all of the connection information 
 * needed to deploy the Corba Runtime (TraditionalCorba, 
 * TraditionalCorba in JVM)
 */
public class CorbaConnection extends Oracle8iConnection {
    /**
     * The Oracle8iConnection constructor has already run, so the JDBC connection carries the kprb
     * URL before these setters run.
     */
    public CorbaConnection(String IIOPconnection, String JNDIpath, Applet appletInstance) {
        setAppletInstance(appletInstance);
        setJNDIpath(JNDIpath);
        setIIOPConnection(IIOPconnection);
    }

    public CorbaConnection(String IIOPconnection, String JNDIpath) {
        this(IIOPconnection, JNDIpath, null);
    }
    
    public String getDeploymentPlatform() {
        return "8i";
    }

}
