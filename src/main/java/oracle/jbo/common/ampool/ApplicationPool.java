package oracle.jbo.common.ampool;

import java.util.Hashtable;

import oracle.jbo.ApplicationModule;

/**
* Interface that has to be implemented by all the application module pool class that can be used
*/

public interface ApplicationPool {

    /**
     * Stores the pool name, module class, connect string and environment used when instances are
     * created.
     */
    public void initialize(String strPoolName, String strAppModuleClass, String strConnectString,  Hashtable environment) throws Exception;
    public String getApplicationModuleClass();
    public String getConnectString();
    public Hashtable getEnvironment();

   /**
    * checkin an instance of the application module into the pool
    * @param am ApplicationModule instance
    */
    public void checkin(ApplicationModule am);

    /**
     * An instance counts as available unless it is recorded as checked out.
     */
    public boolean isAvailable(ApplicationModule am);
    public void setAvailable(ApplicationModule am, boolean bAvailable);
    /**
     * Returns an instance marked checked out, creating one when none is free.
     */
    public ApplicationModule checkout() throws Exception;
    public void releaseInstances();
    public int getInstanceCount();
    public ApplicationModule createNewInstance() throws Exception;
    public ApplicationModule getInstance(int iIndex);
    public String getPoolName();
    public Hashtable getUserData();
    public void setUserData(Hashtable userData);
}
