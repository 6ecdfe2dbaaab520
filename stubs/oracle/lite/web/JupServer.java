// Stand-in for the embedded web server of the mobile web platform (oracle.lite.web.JupServer), on Jetty 7.6. Its
// settings are properties: root_dir (document root, served as static files), port (default 7070), config_file
// (a properties file of further settings, read when present), debug and mode. Servlets are served at
// /servlets + their virtual path, MIME handler servlets at *.key. listen() serves on 127.0.0.1 until cleanup().
// JSP pages under the root are compiled and served by Jetty's JSP engine (Jasper with the Eclipse compiler), unless a
// MIME handler for jsp is registered.
package oracle.lite.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.jasper.servlet.JspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class JupServer {
  private static final Properties properties = new Properties();
  private static final List<JupServlet> servlets = new ArrayList<>();
  private static final List<String[]> mimeHandlers = new ArrayList<>();
  private static Server server;

  public static synchronized void setProperty(String name, String value) {
    properties.setProperty(name, value);
  }

  public static synchronized String getProperty(String name) {
    return properties.getProperty(name);
  }

  public static synchronized void addServlet(JupServlet servlet) {
    servlets.add(servlet);
  }

  public static synchronized List<JupServlet> getServlets() {
    return new ArrayList<>(servlets);
  }

  /** key: the file extension handled; params: init parameters as name=value pairs separated by ';'. */
  public static synchronized void addMIMEHandler(String key, String className, String params) {
    mimeHandlers.add(new String[] { key, className, params });
  }

  /** Starts the server and blocks until cleanup() stops it. */
  public static void listen() throws Exception {
    Server s;
    synchronized (JupServer.class) {
      String cfg = properties.getProperty("config_file");
      if (cfg != null && new File(cfg).isFile()) {
        Properties more = new Properties();
        try (InputStream in = new FileInputStream(cfg)) {
          more.load(in);
        }
        for (String k : more.stringPropertyNames())
          if (!properties.containsKey(k))
            properties.setProperty(k, more.getProperty(k));
      }
      s = new Server();
      SelectChannelConnector connector = new SelectChannelConnector();
      connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
      connector.setPort(Integer.parseInt(properties.getProperty("port", "7070")));
      s.addConnector(connector);
      ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
      context.setContextPath("/");
      context.setResourceBase(properties.getProperty("root_dir", "."));
      for (JupServlet js : servlets) {
        String path = js.getVirtualPath().startsWith("/") ? js.getVirtualPath() : "/" + js.getVirtualPath();
        ServletHolder holder = new ServletHolder(loadServlet(js.getName()));
        context.addServlet(holder, "/servlets" + path);
        context.addServlet(holder, "/servlets" + path + "/*");
      }
      for (String[] h : mimeHandlers) {
        ServletHolder holder = new ServletHolder(loadServlet(h[1]));
        if (h[2] != null)
          for (String kv : h[2].split(";")) {
            int eq = kv.indexOf('=');
            if (eq > 0)
              holder.setInitParameter(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
          }
        context.addServlet(holder, "*." + h[0]);
      }
      boolean jspHandler = false;
      for (String[] h : mimeHandlers)
        jspHandler |= h[0].equalsIgnoreCase("jsp");
      if (!jspHandler) {
        // Jasper takes the Eclipse compiler only with the JDK's own compiler API disabled; it compiles with the
        // context's class loader, which Jetty requires to be set.
        if (System.getProperty("org.apache.jasper.compiler.disablejsr199") == null)
          System.setProperty("org.apache.jasper.compiler.disablejsr199", "true");
        context.setClassLoader(new URLClassLoader(new URL[0], JupServer.class.getClassLoader()));
        context.addServlet(new ServletHolder(new JspServlet()), "*.jsp");
      }
      context.addServlet(new ServletHolder(new DefaultServlet()), "/");
      s.setHandler(context);
      server = s;
    }
    s.start();
    if ("2".equals(properties.getProperty("debug")))
      System.out.println("JupServer listening on " + s.getConnectors()[0].getHost() + ":" + s.getConnectors()[0].getLocalPort()
          + " root " + properties.getProperty("root_dir"));
    s.join();
  }

  private static javax.servlet.Servlet loadServlet(String className) throws Exception {
    return (javax.servlet.Servlet) Class.forName(className).newInstance();
  }

  public static void cleanup() {
    Server s;
    synchronized (JupServer.class) {
      s = server;
      server = null;
    }
    if (s != null)
      try {
        s.stop();
      } catch (Exception e) {
        System.err.println("JupServer: " + e);
      }
  }
}
