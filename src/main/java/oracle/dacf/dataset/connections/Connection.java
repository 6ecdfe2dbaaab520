package oracle.dacf.dataset.connections;

import java.applet.Applet;

/**
 * Connection class which encapsulates all different ways
 * a WebServlet can connect to the runtime
 *
 * This class is designed for use only with Deployment Descriptor /
 * Deployment Configuration related classes
 */
public abstract class Connection {
    /**
     * The applet is optional and stays null until a constructor or caller supplies one. The
     * two-argument subclass constructors always pass null here.
     */
    private Applet _appletInstance = null;

    /**
     * Set the Applet within which this Connection is being instantiated
     */
    public void setAppletInstance(Applet theApplet) {
        _appletInstance = theApplet;
    }

    /**
     * Return the Applet instance we were instantiated in
     */
    public Applet getAppletInstance() {
        // Returns null when the connection was built without an applet.
        return _appletInstance;
    }

    /**
     * Get the NamedConnection used to obtain the database/ggroup
     * connection information needed to support the actual login
     * activity necessary to deploy using this connection
     *
     * @return the correct NamedConnection to use for the login
     *         activity necessary when using this connection
     */
    abstract public NamedConnection getLoginConnection();

    /**
     * Get a String respresenting the deployment platform targeted 
     * with this particular connection
     * 
     * @return String representing the Deployment Platform corresponding
     *         to this particular connection
     */
    abstract public String getDeploymentPlatform();
    
    /**
     * Get an int representing the appropriate ApplicationModule
     * connection mode corresponding to this particular connection
     *
     * @return int representing the appropriate ApplicationModule
     *         connection mode corresponding to this particular connection
     */
    abstract public int getConnectionModeConstant();
    
}
