// Stand-in for the ORB naming context of the VisiBroker platform, which JboInitialContextFactory
// loads for the deploy platform VB. lookup(name) gives a home whose create() makes the server
// module named by the definition name in this JVM, through the server's own home (the LOCAL
// platform), and hands back a client module (ApplicationModuleStub) that reaches it only through
// the remote calls.
package oracle.jbo.client.remote.corba.vb;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleCreateException;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.JboContext;

public class VBrokerInitialContext extends InitialContext {
  private final Hashtable mEnv;

  public VBrokerInitialContext(Hashtable env) throws NamingException {
    super(true);
    mEnv = env == null ? new Hashtable() : (Hashtable)env.clone();
  }

  public Object lookup(String name) throws NamingException {
    Hashtable serverEnv = (Hashtable)mEnv.clone();
    serverEnv.put(JboContext.DEPLOY_PLATFORM, "LOCAL");
    final ApplicationModuleHome serverHome =
        (ApplicationModuleHome)new InitialContext(serverEnv).lookup(name);
    return new ApplicationModuleHome() {
      public ApplicationModule create() throws ApplicationModuleCreateException {
        oracle.jbo.server.ApplicationModuleImpl server =
            (oracle.jbo.server.ApplicationModuleImpl)serverHome.create();
        return new ApplicationModuleStub(new ApplicationModuleServant(server), mEnv);
      }
    };
  }

  public Hashtable getEnvironment() {
    return mEnv;
  }
}
