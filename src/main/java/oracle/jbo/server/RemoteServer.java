package oracle.jbo.server;

/**
 * The server class and client proxy class of an application module for one remote platform.
 */
public class RemoteServer
{
  private String mServerClassName;
  private String mProxyClassName;

  public RemoteServer(String serverClassName, String proxyClassName)
  {
    mServerClassName = serverClassName;
    mProxyClassName = proxyClassName;
  }

  public String getServerClassName()
  {
    return mServerClassName;
  }

  public String getProxyClassName()
  {
    return mProxyClassName;
  }
}
