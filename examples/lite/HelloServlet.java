package lite;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.security.CSS;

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
    out.println("<html><body><h1>Hello, " + (name == null ? "world" : CSS.process(name)) + "</h1></body></html>");
  }
}
