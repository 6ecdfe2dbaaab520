/*
 * Creates and holds one ApplicationModule for the style editors, obtained by a JNDI lookup. The
 * constructor normalises the platform, connection mode and host to known values, then builds the
 * naming environment and looks up the home under the given module name, calling create on it.
 * getApplicationModule retries creation whenever no module is held. remove releases the module and
 * clears the reference, so the next get builds a new one. Lookup or creation failures are printed
 * and leave the module null.
 */
package oracle.dacf.style;

import java.util.Hashtable;

import javax.naming.InitialContext;

import oracle.dacf.dataset.SessionInfo;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.JboContext;

/**
 * Holds an ApplicationModule instance that is used
 * by the style editors to do data validation and data retrevial
 */

public class StyleAppModule {

      ApplicationModule _appModule = null;

      private String _deploymentPlatform;
      private  int    _connectionMode;
      private String _remoteHost;
      private String _appModuleName;

      public StyleAppModule (String platform,
                             int connectionMode,
                             String remoteHost,
                             String appModuleName)
      {
             // _deploymentPlatform property = how you get attached to a appModule
             if (platform == null) {
                // A null or unrecognised platform falls back to local; _initAppModule treats every
                // non-local platform as Visibroker.
                _deploymentPlatform = SessionInfo.LOCAL_PLATFORM;
             } else if (platform.equals(SessionInfo.VISIBROKER_PLATFORM) || (platform.equals(SessionInfo.LOCAL_PLATFORM))) {
                _deploymentPlatform = platform;
             } else {
                _deploymentPlatform = SessionInfo.LOCAL_PLATFORM;
             }

             // Only the four SessionInfo modes are accepted; any other int is replaced by REMOTE.
             if ((connectionMode == SessionInfo.COLOCATE) ||
                (connectionMode == SessionInfo.REMOTE) ||
                (connectionMode == SessionInfo.USE_IOR) ||
                (connectionMode == SessionInfo.USE_BIND)) {
                   _connectionMode = connectionMode;

             } else {
                  //default
                _connectionMode = SessionInfo.REMOTE;
             }


            // _remoteHost
            if (remoteHost == null) {
                _remoteHost = "localhost";
            }else {
                _remoteHost = remoteHost;
            }

            _appModuleName = appModuleName;

            // Creation is attempted at once; if it fails, _appModule stays null and
            // getApplicationModule tries again later.
            _initAppModule();
      }

      public ApplicationModule getApplicationModule()
      {
            if (_appModule == null) {
                  _initAppModule();
            }


            return _appModule;
     }

     public void remove()
     {
           if (_appModule == null) {
                 return;
           }
           try {
                 // Any exception from remove is swallowed, so the reference below is cleared even
                 // when releasing fails.
                 _appModule.remove();
           } catch (Exception e){ };
           _appModule = null;
      }

     private void _initAppModule()
     {
          Hashtable ht = new Hashtable(10);
          if (_deploymentPlatform.equals(SessionInfo.LOCAL_PLATFORM)) {
             _setLocalEnv(ht);
          } else {
             _setVisibrokerEnv(ht);
          }

          if (ht.isEmpty()){
             _appModule = null;
             return;
          }

          try {
                 InitialContext initCtx = new InitialContext(ht);

                 // Constructor for this object will have a string that
                 // is the correct path for the NamingContext
                 //
                 ApplicationModuleHome ctx = (ApplicationModuleHome )initCtx.lookup(_appModuleName);
                 // A lookup result that is not an ApplicationModuleHome throws ClassCastException,
                 // which the catch absorbs, leaving _appModule null.
                 _appModule =  ctx.create();
          } catch(Exception e) { e.printStackTrace(); };

          
     }


      private void _setLocalEnv(Hashtable ht)
      {
             ht.put("java.naming.factory.initial",
                    JboContext.JBO_CONTEXT_FACTORY);
             ht.put(JboContext.DEPLOY_PLATFORM, "LOCAL");

      }

     private void _setVisibrokerEnv(Hashtable ht)
     {
            //Setup for Oracle Enterprise Context
            ht.put("java.naming.factory.initial",
                   JboContext.JBO_CONTEXT_FACTORY);
            ht.put(JboContext.DEPLOY_PLATFORM, JboContext.PLATFORM_VB);
            // Connection mode and host name reach only the Visibroker environment; the local
            // environment ignores them.
            ht.put(JboContext.CONNECTION_MODE, 
                    new Integer(_connectionMode));
            ht.put("HostName", _remoteHost);
     }
}
