package oracle.jbo.client.remote;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jbo.common.JboNameUtil;

/**
 * A Helper class to the ApplicationModul for the ApplicationModule Stub on the client side.
 * This class is mostly a storehouse for things like ApplicationModuleImpls
 * and the environment.  It provides more of a central hub for all the
 * ApplicationModuleImpls in a working set.
 *
*/
class RootAppModuleHelper
{
  /**
   * Never reset, so every name made by this helper gets a distinct numeric suffix.
   */
  private int amId = 0;
  int mDeployPlatform;
  private Hashtable amTable = new Hashtable();
  private Hashtable mEnv;

  /**
   * The environment is kept by reference and handed back unchanged by getEnvironment.
   */
  RootAppModuleHelper( int deployPlatform, Hashtable env )
  {
    mDeployPlatform = deployPlatform;
    mEnv            = env;
  }

  /**
   * Make an instance name for an ApplicationModuleImpl for the given component definition name.
   * This is a quick implementation, assumes you know what you are doing.
   */
  String makeInstanceName( String name )
  {
    // Uses the current counter and then increments it. The first call gives the flattened name
    // plus "|0", the next "|1".
    return JboNameUtil.flattenName(name)+"|"+(amId++);
  }

  /**
   * Register an ApplicationModuleImpl with the root.  Probaly don't need to know about the root.
   */
  protected void registerAM( ApplicationModuleImpl am )
  {
    // The first registration under a full name wins. A later module with the same full name is
    // ignored, not substituted.
    if ( findAM(am.getFullName()) == null )
    {
      amTable.put( am.getFullName(), am );
    }
  }


  /**
   * get the ApplicationModuleImpl with the given name from the root.
   */
  protected ApplicationModuleImpl findAM( String name )
  {
    return (ApplicationModuleImpl)amTable.get( name );
  }

  /**
   * remove the ApplicationModuleImpl with the given name from the root.
   */
  protected ApplicationModuleImpl removeAM( String name )
  {
    // Returns null when no module is registered under the name.
    return (ApplicationModuleImpl)amTable.remove( name );
  }

  /**
   * remove the AMs held in this root helper and clear their caches.
   */
  void resetAll()
  {
    ApplicationModuleImpl am;
    for ( Enumeration e = amTable.elements(); e.hasMoreElements(); )
    {
      am = (ApplicationModuleImpl)e.nextElement();
      removeAM( am.getFullName() );
      // The cache is cleared after the module has been dropped from the table.
      am.clearCache();
    }

  }

  /**
   * get the environment from the class
   */
  Hashtable getEnvironment()
  {
    return mEnv;
  }
}
