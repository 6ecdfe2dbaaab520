package oracle.apps.fnd.security;

import java.util.Hashtable;

import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.VersionInfo;

/**
 * Apps Connect String
 * 
 * The AppsConnectString class includes implementation required for generic
 * Apps connections. The JDBC URL and Driver type are taken from Const.
 * 
 * @see oracle.apps.fnd.security
 * @see oracle.apps.fnd.common.Const
 * @see oracle.apps.fnd.common.VersionInfo
 */
public class AppsConnectString extends ConnectString implements Cloneable
{

   /* Internal Identifier */
   public static final String RCS_ID = VersionInfo
    .recordVersion( "$Header: AppsConnectString.java 115.0 2003/08/08 18:54:06 jdoe noship $",
                    AppsConnectString.class);


    /**
     * specifies the JDBC driver type
     *
     * @return String specifying the JDBC driver type to be used with this connection string.
     */
    protected String JDBC_DRIVER_TYPE()
    {
        // Read from Const on every call, so all AppsConnectString instances use the same driver
        // type whatever environment they were built from.
        return Const.APPS_JDBC_DRIVER_TYPE;
    }
    
    /**
     * specifies the JDBC url for databases
     *
     * @return String specifying the JDBC URL to be used with this connection string.
     */
    protected String JDBC_URL()
    {
        // Ignores the EnvironmentStore or Hashtable given to the constructor; the URL always comes
        // from Const.APPS_JDBC_URL.
        return Const.APPS_JDBC_URL;
    }
    
    /**
     * Constructor, creates a newly initialized AppsConnectString
     * from an EnvironmentStore.
     * 
     * Uses the superclass's constructor.
     * 
     * @param envstore an EnvironmentStore
     * @see ConnectString#ConnectString(EnvironmentStore)
     */
    public AppsConnectString(EnvironmentStore envstore)
    {
        super(envstore);    
    }
    
    /**
     * Constructor, creates a newly initialized AppsConnectString
     * from a Hashtable containing the environment items needed
     * for a connection.
     * 
     * Uses the superclass's constructor.
     * 
     * @param conndata a Hashtable containing environment data
     * @see ConnectString#ConnectString(Hashtable)
     */    
    public AppsConnectString(Hashtable conndata)
    {
        super(conndata);
    }

    /**
     * Clone - copies the AppsConnectString to create a
     * new AppsConnectString.
     *
     * @return Clone of the Original
     */
    public Object clone() 
    {
        // Public so code outside the package can copy a connect string; the copy is whatever
        // ConnectString.clone produces.
        return super.clone();
    }     
}
