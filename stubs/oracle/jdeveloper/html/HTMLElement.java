// Stand-in for the web bean library's oracle.jdeveloper.html.HTMLElement: the common base of the
// HTML pieces a document holds; each writes itself as HTML text.
package oracle.jdeveloper.html;

import java.io.PrintWriter;

public abstract class HTMLElement {
  public abstract void render(PrintWriter out);
}
