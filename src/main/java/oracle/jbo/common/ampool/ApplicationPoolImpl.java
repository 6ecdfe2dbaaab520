/*
 * Pools application module instances in a growing list and records, for each one, whether it is
 * checked out in a table keyed by the instance's toString(). initialize must run first, because
 * createNewInstance uses the stored environment, module lookup name and connect string. checkout
 * hands back the first instance not marked checked out; if there is none, it creates one through a
 * JNDI home lookup, connects its transaction, adds it to the list and marks it checked out.
 * checkin marks an instance available again, and releaseInstances removes every instance and
 * empties both the list and the status table.
 */
package oracle.jbo.common.ampool;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.InitialContext;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;

public  class ApplicationPoolImpl implements ApplicationPool {

    static final String IS_CHECKED_OUT = "Yes";
    static final String IS_NOT_CHECKED_OUT = "No";

    Hashtable env = null;
    String poolName = null;
    Vector instances = new Vector(10);

    Hashtable userData = null;

    String sConnectString = null;
    String sApplicationModule = null;

    /**
     * Maps each instance's toString() to IS_CHECKED_OUT or IS_NOT_CHECKED_OUT; two instances with
     * equal toString() values share one entry.
     */
    Hashtable instanceInfo = new Hashtable(10);
    /**
     * Default Constructor
     */
    public ApplicationPoolImpl() {
    }

    public void initialize(String strPoolName, 
                           String strAppModuleClass, 
                           String strConnectString,
                           Hashtable environment) 
      throws Exception {
        poolName = strPoolName;
        env = environment;
        sConnectString = strConnectString;
        sApplicationModule = strAppModuleClass;
    }

    public String getApplicationModuleClass() {
        return sApplicationModule;
    }

    public String getConnectString() {
        return sConnectString;
    }

    public Hashtable getEnvironment() {
        return env;
    }

   /**
    * checkin an instance of the application module into the pool
    * @param am ApplicationModule instance
    */
    synchronized public void checkin(ApplicationModule am) {
        setAvailable(am, true);
    }

    /**
     * An instance with no entry counts as available, and only a status equal to "Yes" in any case
     * makes it unavailable; for example, "No" or a missing entry both give true.
     */
    public boolean isAvailable(ApplicationModule am) {
        boolean bRetval = true;
        Object status = instanceInfo.get(am.toString());
        if(status != null) {
            if(status.toString().equalsIgnoreCase(IS_CHECKED_OUT)) {
                bRetval = false;
            }
        }
        return bRetval;
    }
    
    /**
     * Not synchronized itself; checkin and checkout call it while holding the pool's lock.
     */
    public void setAvailable(ApplicationModule am, boolean bAvailable) {
        if(bAvailable) {
        instanceInfo.put(am.toString(), IS_NOT_CHECKED_OUT);            
        } else {
        instanceInfo.put(am.toString(), IS_CHECKED_OUT);            
        }
    }
    
    synchronized public ApplicationModule createNewInstance() throws Exception {
        // Uses the environment passed to initialize, and looks up the home under the module class
        // name stored there.
        InitialContext initctx = new InitialContext(this.env);
        ApplicationModule am;
        try {
            ApplicationModuleHome amhome =  (ApplicationModuleHome)initctx.lookup(this.sApplicationModule);
            am =  amhome.create();
        } finally {
            // The context is closed whether the lookup or create succeeded or threw.
            initctx.close();
        }
        
        try {
            am.getTransaction().connect(this.sConnectString);
        } catch (Exception e) {
            // A module that fails to connect is removed and the exception rethrown, so it never
            // enters the list or the status table.
            am.remove();
            throw e;
        }
        // Registered as available; checkout then marks it checked out, while a direct call to this
        // method leaves it free for the next checkout.
        instanceInfo.put(am.toString(), IS_NOT_CHECKED_OUT);
        //inserting into the pool array
        instances.addElement(am);
        return am;
    }
    
   /**
    * checkout an instance of the application module from pool
    * If no pooled instance is available a new one is created.
    */
    synchronized public ApplicationModule checkout() throws Exception {

        ApplicationModule am = null;
        //Get an instance from pool
        for(int idx=0; idx< instances.size(); idx++) {
           ApplicationModule pooled = (ApplicationModule)instances.elementAt(idx);
           if(isAvailable(pooled)) {
               setAvailable(pooled, false);
               return pooled;
           }
        }
         
        // No instance's available. Create a new instance        
        if(am == null) {
            //Mark the new instance as checked out
            am = createNewInstance();
            setAvailable(am, false);
        } 

       return am;
    }

    synchronized public void releaseInstances() {

        int totalInstances = instances.size();
        ApplicationModule am = null;
        // Remove all the elements in the pool
        for(int idx=0; idx< totalInstances; idx++) {
            am = (ApplicationModule)instances.elementAt(idx);
            am.remove();
         }
         
        //Clear the list of elements
        for(int idx=totalInstances-1; idx>=0; idx--) {
            // Removing from the end means no elements shift while the loop runs.
            instances.removeElementAt(idx);
            
        }
        instanceInfo.clear();
    } 
    
    synchronized public int getInstanceCount() {
        return this.instances.size(); 
    }
   
    synchronized public ApplicationModule getInstance(int iIndex) {
        return (ApplicationModule)this.instances.elementAt(iIndex);
    }

    synchronized public String getPoolName() {
        return this.poolName;
    }
    
    public Hashtable getUserData() {
        return userData;
    }
    
    public void setUserData(Hashtable userData) {
        this.userData = userData;
    }


}
