package oracle.jbo;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

// Factory to create application modules and maintain the application  
// modules already created.
public class ApplicationModuleFactory
{
    /**
     * Hashtable is synchronized, so concurrent create and get calls on this shared cache do not
     * corrupt it.
     */
    private static Hashtable mAppMods;

    static
    {
        mAppMods = new Hashtable(10);
    }

    private ApplicationModuleFactory()
    {
    }

    /**
     * Creates an instance of the application module on the VB platform.
     * The instance handle gets stored to the application module instance cache.
     */
    public static ApplicationModule create(String unitOfWorkName,
                                           String unitOfWorkHome,
                                           int connMode,
                                           String usernameOrJndiLocation,
                                           int alwaysPurgeAM_or_new_implementation,
                                           int cabTransactionKind)
    {
        // Fixes the platform to VB; all other arguments pass through unchanged.
        return create(JboContext.PLATFORM_VB,
                      unitOfWorkName,
                      unitOfWorkHome,
                      connMode,
                      usernameOrJndiLocation,
                      alwaysPurgeAM_or_new_implementation,
                      cabTransactionKind);
    }

    /**
     * Creates a new instance of the application module. The instance handle
     * gets stored to the application module instance cache. Returns null if
     * the creation fails.
     */
    public static ApplicationModule create(String platformName, 
                                                     String unitOfWorkName,
                                                     String unitOfWorkHome,
                                                     int connMode,
                                                     String usernameOrJndiLocation,
                                                     int alwaysPurgeAM_or_new_implementation,
                                                     int cabTransactionKind)
    {
        // Create new unit of work. 
        ApplicationModule appMod = null;
        // Create the new context providing the system information.
        Hashtable hash = new Hashtable(10);
        // Standard JNDI initial-factory key, so the lookup below goes through the framework's own
        // context factory.
        hash.put("java.naming.factory.initial", "oracle.jbo.common.JboInitialContextFactory");
        hash.put(JboContext.DEPLOY_PLATFORM, platformName);
        // Boxed because Hashtable stores only objects.
        hash.put(JboContext.CONNECTION_MODE, new Integer(connMode));
        try
        {
            Context ctx = new InitialContext(hash);
            ApplicationModuleHome homeObj = (ApplicationModuleHome) ctx.lookup(unitOfWorkHome);
            appMod = homeObj.create();
            
            // Keyed by unitOfWorkName, so a second create with the same name replaces the cached
            // instance. A null name or module makes put throw; the catch then returns the created
            // module uncached.
            mAppMods.put(unitOfWorkName, appMod);        
        }
        catch (Exception e)
        {
            // Any failure is only printed, and appMod keeps its value; it stays null if lookup or
            // create failed.
            e.printStackTrace();
        }

        return appMod;
    }

    /**
     * Get's the application module instance stored on the application module
     * instance cache, or null if there is no cached instance.
     */
    public static ApplicationModule get(String platformName, String appModDefName,
                                String appModPackagePartition,
                                int alwaysPurgeAM,
                                String appModInstName)
    {
        // Only the instance name is used; the other arguments do not affect the lookup.
        return get(appModInstName);
    }

    /**
     * Get's the application module instance stored on the application module
     * instance cache, or null if there is no cached instance.
     */
    public static ApplicationModule get(String appModInstName)
    {
        // Hashtable rejects a null key, so appModInstName must not be null.
        Object appMod = mAppMods.get(appModInstName);
        if (appMod != null)
        {
            return ((ApplicationModule) appMod);
        }
        return null;
    }

    /**
     * Get's the application module instance stored on the application module
     * instance cache.
     */
    public static ApplicationModule get(int cabTransactionKind,
                                        String appModInstName)
    {
        // cabTransactionKind is ignored; the lookup uses the name only.
        return get(appModInstName);
    }
}
