// Stand-in for the embedded web server's development workspace (oracle.lite.web.util.WebtogoWorkspace): the
// workspace of this stand-in is the set of servlets registered with JupServer.
package oracle.lite.web.util;

import java.util.Enumeration;
import java.util.Vector;

import oracle.lite.web.JupServer;
import oracle.lite.web.JupServlet;
import oracle.lite.web.xml.JupDevServlet;

public class WebtogoWorkspace {
  public Enumeration getServlets() {
    Vector list = new Vector();
    for (JupServlet s : JupServer.getServlets())
      list.addElement(new JupDevServlet(s.getName(), s.getVirtualPath()));
    return list.elements();
  }
}
