/*
 * Keeps one registry per class loader that maps pool names to ApplicationPool objects, created
 * lazily by getInstance. Every method synchronizes on that single instance, so creating, looking
 * up, removing and listing pools never interleave.
 */
package oracle.jbo.common.ampool;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* Keeps the application module pools of this VM by name.
*/
public class PoolMgr {

    private static PoolMgr mInstance = null;

    private Hashtable mPools = new Hashtable(10);

    private PoolMgr() {
    }

    public static synchronized PoolMgr getInstance() {
        if(mInstance == null) {
            mInstance = new PoolMgr();
        }
        return mInstance;
    }

    /**
     * Creates and registers a pool under the name.
     */
    public synchronized ApplicationPool createPool(String poolName, 
                                                   String appModuleClass, 
                                                   String connectString, 
                                                   Hashtable env) throws Exception {
        // The pool is initialized before it is registered, so a failing initialize throws and
        // leaves the table unchanged; an existing name is overwritten by the new pool.
        ApplicationPool pool = new ApplicationPoolImpl();
        pool.initialize(poolName, appModuleClass, connectString, env);
        mPools.put(poolName, pool);
        return pool;
    }

    public synchronized ApplicationPool getPool(String poolName) {
        return (ApplicationPool)mPools.get(poolName);
    }

    /**
     * Releases the pool's instances and forgets it.
     */
    public synchronized void removePool(String poolName) {
        // Unknown names are ignored, and a found pool is taken out of the table before its
        // instances are released.
        ApplicationPool pool = (ApplicationPool)mPools.remove(poolName);
        if(pool != null) {
            pool.releaseInstances();
        }
    }

    public synchronized Enumeration getPools() {
        return mPools.elements();
    }
}
