/*
 * Pairs a JupServlet with the path it was registered under, giving launcher pages its name and URL
 * path.
 */
package oracle.jdeveloper.debugger;

import oracle.lite.web.JupServlet;

class ExtJupServlet
{
  private String url;
  private JupServlet js;
  
  ExtJupServlet(JupServlet js, String classRoot)
 {
   this.js = js;
   this.url = classRoot;
  }
  
  public String getClassRoot()
  {
    return url;
  }
    
  public String getName()
 {
    return js.getName();
  }
}
