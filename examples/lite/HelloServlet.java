package lite;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet to run under the servlet debugger (oracle.jdeveloper.debugger.ServletMain): it greets
 * the name given as parameter.
 */
public class HelloServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    resp.setContentType("text/html");
    PrintWriter out = resp.getWriter();
    String name = req.getParameter("name");
    out.println("<html><body><h1>Hello, " + (name == null ? "world" : escapeHtml(name)) + "</h1></body></html>");
  }

  private static String escapeHtml(String s)
  {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
