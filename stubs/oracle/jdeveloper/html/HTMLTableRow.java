// Stand-in for the web bean library's oracle.jdeveloper.html.HTMLTableRow: one <TR> of text cells,
// each cell's text escaped.
package oracle.jdeveloper.html;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class HTMLTableRow extends HTMLElement {
  private final List<String> cells = new ArrayList<>();

  public void addTextCell(String text) {
    cells.add(text);
  }

  public void render(PrintWriter out) {
    out.print("<TR>");
    for (String cell : cells) {
      out.print("<TD>" + HTMLDocument.escape(cell) + "</TD>");
    }
    out.println("</TR>");
  }
}
