// Stand-in for the embedded web server's servlet entry (oracle.lite.web.JupServlet): a servlet class name and the
// virtual path it is served under (below /servlets) by JupServer.
package oracle.lite.web;

public class JupServlet {
  private final String name;
  private final String virtualPath;

  public JupServlet(String name, String virtualPath) {
    this.name = name;
    this.virtualPath = virtualPath;
  }

  public String getName() {
    return name;
  }

  public String getVirtualPath() {
    return virtualPath;
  }
}
