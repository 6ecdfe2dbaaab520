// Stand-in for the web bean library's oracle.jdeveloper.html.HTMLTextElement: text written into the
// page as given (it may hold markup).
package oracle.jdeveloper.html;

import java.io.PrintWriter;

public class HTMLTextElement extends HTMLElement {
  private final String text;

  public HTMLTextElement(String text) {
    this.text = text;
  }

  public void render(PrintWriter out) {
    out.println(text);
  }
}
