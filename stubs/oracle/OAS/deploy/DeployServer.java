// Stand-in for the application server's deploy CGI (/ows-deploy/oasdpcgi.bat), which the connection manager's HTTP
// connections check before they hand out the server's naming environment. The application server is a host this
// machine lacks: this is a small HTTP server on 127.0.0.1 (Jetty) that answers that URL with 200 for the user and
// password it was made with (HTTP basic authentication), 401 for others, and 404 for any other path.
package oracle.OAS.deploy;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.nio.SelectChannelConnector;

public class DeployServer {
  public static final String DEPLOY_PATH = "/ows-deploy/oasdpcgi.bat";

  private final String credentials;
  private Server server;

  public DeployServer(String user, String password) {
    credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
  }

  /** Starts on 127.0.0.1:port (0: a free port) and returns the port. */
  public synchronized int start(int port) throws Exception {
    server = new Server();
    SelectChannelConnector connector = new SelectChannelConnector();
    connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
    connector.setPort(port);
    server.addConnector(connector);
    server.setHandler(new AbstractHandler() {
      public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException {
        base.setHandled(true);
        if (!DEPLOY_PATH.equals(target)) {
          resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        } else if (!credentials.equals(req.getHeader("Authorization"))) {
          resp.setHeader("WWW-Authenticate", "Basic realm=\"deploy\"");
          resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        } else {
          resp.setContentType("text/plain");
          resp.getWriter().println("deploy service ready");
        }
      }
    });
    server.start();
    return connector.getLocalPort();
  }

  public synchronized void stop() throws Exception {
    if (server != null)
      server.stop();
  }
}
