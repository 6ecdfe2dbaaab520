/*
 * Stand-in for the page framework's application module interface (the framework can't be had): a
 * business components application module whose methods a controller calls by name.
 */
package oracle.apps.fnd.framework;

import java.io.Serializable;

import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.jbo.ApplicationModule;

public interface OAApplicationModule extends ApplicationModule
{
  public Serializable invokeMethod(String methodName);

  public Serializable invokeMethod(String methodName, Serializable[] methodParams);

  public Serializable invokeMethod(String methodName, Serializable[] methodParams, Class[] paramTypes);

  public OADBTransaction getOADBTransaction();
}
