/*
 * Creates root application modules for a single definition name fixed at construction: create
 * initializes a session from the home's environment and builds the root module with it.
 */
package oracle.jbo.server;

import lombok.SneakyThrows;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleCreateException;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.JboContext;
import oracle.jbo.Session;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboHome;

class ApplicationModuleHomeImpl extends JboHome implements ApplicationModuleHome
{
  public ApplicationModuleHomeImpl(JboContext env, String name)
  {
    super(env);
    mAmDefName = name;
  }


  /**
   * Any exception during session setup or module creation is wrapped in
   * ApplicationModuleCreateException.
   */
  @SneakyThrows
  public ApplicationModule create() throws ApplicationModuleCreateException
  {
    try
    {
      Session ses = SessionImpl.init(getEnvironment());
      ApplicationModuleImpl topComp = ApplicationModuleImpl.createRootApplicationModule(mAmDefName, ses);
      Diagnostic.println("Connected to Oracle JBO Server - Version: " + ses.getVersion());
      return (ApplicationModule)topComp;
    }
    catch (Exception e)
    {
      throw new ApplicationModuleCreateException(e);
    }
  }

  private String mAmDefName;
  
}
