package lite;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The loopback answer to the sync client's HTTP exchange, in place of the sync server this
 * machine lacks: it knows users and their passwords, answers 401 to an unknown user or a wrong
 * password, and 200 with a line naming the user and the options received otherwise.
 */
public class SyncAnswer extends HttpServlet
{
  private final Map<String, String> users;

  public SyncAnswer(Map<String, String> users)
  {
    this.users = users;
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    String user = req.getParameter("USER");
    if (user == null || users.get(user) == null || !users.get(user).equals(req.getParameter("PASSWORD")))
    {
      resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unknown user or wrong password");
      return;
    }
    StringBuilder options = new StringBuilder();
    for (Object name : req.getParameterMap().keySet())
      if (!name.equals("USER") && !name.equals("PASSWORD"))
        options.append(' ').append(name).append('=').append(req.getParameter((String) name));
    resp.setContentType("text/plain");
    resp.getWriter().println("synced " + user + ";" + options);
  }

  /** Serves the answer at /mobile/sync on 127.0.0.1:port (0: a free port); the port is the connector's. */
  public static Server start(int port, Map<String, String> users) throws Exception
  {
    Server server = new Server();
    SelectChannelConnector connector = new SelectChannelConnector();
    connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new SyncAnswer(users)), "/mobile/sync");
    server.setHandler(context);
    server.start();
    return server;
  }
}
