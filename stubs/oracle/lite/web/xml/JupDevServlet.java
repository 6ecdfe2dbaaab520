// Stand-in for a servlet entry of the embedded web server's development workspace (oracle.lite.web.xml.JupDevServlet):
// its class name and virtual path.
package oracle.lite.web.xml;

public class JupDevServlet {
  private final String name;
  private final String virtualPath;

  public JupDevServlet(String name, String virtualPath) {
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
