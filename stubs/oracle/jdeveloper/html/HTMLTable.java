// Stand-in for the web bean library's oracle.jdeveloper.html.HTMLTable: a bordered <TABLE> of rows.
package oracle.jdeveloper.html;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class HTMLTable extends HTMLElement {
  private final List<HTMLTableRow> rows = new ArrayList<>();

  public void addRow(HTMLTableRow row) {
    rows.add(row);
  }

  public void render(PrintWriter out) {
    out.println("<TABLE BORDER=1>");
    for (HTMLTableRow row : rows) {
      row.render(out);
    }
    out.println("</TABLE>");
  }
}
