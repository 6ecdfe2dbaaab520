// Stand-in for the web bean library's oracle.jdeveloper.html.WebBeanImpl: the base of a bean that a
// page hosts. The host hands in the writer of the page being built; render() writes to out.
package oracle.jdeveloper.html;

import java.io.PrintWriter;

public class WebBeanImpl {
  protected PrintWriter out;

  public void initialize(PrintWriter out) {
    this.out = out;
  }

  public void render() throws Exception {
  }
}
