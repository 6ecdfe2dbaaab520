// Stand-in for the web bean library's oracle.jdeveloper.html.HTMLDocument: an HTML page built from
// elements, headers and blank lines in the order they are added, written out by render.
package oracle.jdeveloper.html;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class HTMLDocument extends HTMLElement {
  private final List<HTMLElement> elements = new ArrayList<>();

  public void addElement(HTMLElement element) {
    elements.add(element);
  }

  public void addHeader(int level, String text) {
    addElement(new HTMLTextElement("<H" + level + ">" + escape(text) + "</H" + level + ">"));
  }

  public void skipLine(int count) {
    for (int i = 0; i < count; i++) {
      addElement(new HTMLTextElement("<BR>"));
    }
  }

  public void render(PrintWriter out) {
    out.println("<HTML><BODY>");
    for (HTMLElement element : elements) {
      element.render(out);
    }
    out.println("</BODY></HTML>");
    out.flush();
  }

  static String escape(String text) {
    if (text == null) {
      return "";
    }
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
