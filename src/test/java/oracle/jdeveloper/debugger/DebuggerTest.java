/*
 * Exercises the debugger helpers. JspDebugger writes a runner page and configures an embedded
 * server that compiles JSP pages unless a MIME handler servlet is registered for the extension.
 * CorbaDebugAgent connects back to a listening socket and then runs a main class. RunJCORBA drops
 * its first argument. Target and JspHandler are loaded by class name, and Target leaves its
 * arguments in a static field that the test reads.
 */
package oracle.jdeveloper.debugger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lite.web.JupServer;

import org.junit.Test;

public class DebuggerTest
{
  /**
   * Written by Target.main when a helper runs it, then read by the test afterwards.
   */
  static String[] targetArgs;

  public static class Target
  {
    public static void main(String[] args)
    {
      targetArgs = args;
    }
  }

  @Test
  public void runnerPageOpensTheStartUrlWithItsArguments() throws Exception
  {
    File root = Files.createTempDirectory("dbg").toFile();
    JspDebugger debugger = new JspDebugger();
    debugger.setRootDir(root.getPath());
    debugger.setStartURL("/index.jsp");
    debugger.setURLArguments("a=1");
    debugger.generateRunnerHtml();
    File page = new File(root.getPath() + "\\WebAppRunner.html");
    String html = new String(Files.readAllBytes(page.toPath()));
    page.delete();
    new File(root.getPath() + "\\").delete();
    root.delete();
    String host = InetAddress.getLocalHost().getHostAddress();
    assertTrue(html, html.contains("URL='http://" + host + ":7070/index.jsp?a=1'"));
  }

  public static class JspHandler extends HttpServlet
  {
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
      // The greeting comes from the init parameters given to addMIMEHandlerServlet, so
      // "greeting=hi" prints "hi from the handler of /sum.jsp".
      resp.getWriter().print(getInitParameter("greeting") + " from the handler of " + req.getServletPath());
    }
  }

  private static String get(String url) throws IOException
  {
    // Retries while the server is not yet listening, up to 101 attempts 100 ms apart, about ten
    // seconds, then rethrows the last ConnectException. Any other IOException ends the call at
    // once.
    for (int i = 0; ; i++)
      try (InputStream in = new URL(url).openStream())
      {
        return new String(in.readAllBytes()).trim();
      }
      catch (ConnectException e)
      {
        if (i == 100)
          throw e;
        try { Thread.sleep(100); } catch (InterruptedException ie) { throw new IOException(ie); }
      }
  }

  private static Thread serve(ServletDebugger debugger) throws IOException
  {
    // Opening on port 0 picks a free loopback port; the socket is closed so that the server can
    // bind that port itself.
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      debugger.serverPort = String.valueOf(free.getLocalPort());
    }
    // serverPort is set first so that the configuration uses the chosen port.
    debugger.configureServer();
    // listen is started on its own thread so the test can send requests while it runs; its errors
    // are printed and the thread ends.
    Thread t = new Thread(() -> { try { JupServer.listen(); } catch (Exception e) { e.printStackTrace(); } });
    t.start();
    return t;
  }

  @Test
  public void jspPagesAreCompiledUnlessAMimeHandlerTakesThem() throws Exception
  {
    File root = Files.createTempDirectory("dbg").toFile();
    Files.write(new File(root, "sum.jsp").toPath(),
                "<% int a = Integer.parseInt(request.getParameter(\"a\")); %>sum=<%= a + 2 %> ${param.a}".getBytes());
    JspDebugger debugger = new JspDebugger();
    debugger.setRootDir(root.getPath());
    debugger.setCfgDir(root.getPath());
    Thread t = serve(debugger);
    // With a=40 the scriptlet prints 40 + 2 = 42, and ${param.a} prints 40.
    assertEquals("sum=42 40", get("http://127.0.0.1:" + debugger.serverPort + "/sum.jsp?a=40"));
    // cleanup lets listen return, so join ends before the second server is configured on a new
    // port.
    JupServer.cleanup();
    t.join();

    debugger.addMIMEHandlerServlet("jsp", JspHandler.class.getName(), "greeting=hi");
    t = serve(debugger);
    assertEquals("hi from the handler of /sum.jsp", get("http://127.0.0.1:" + debugger.serverPort + "/sum.jsp?a=40"));
    JupServer.cleanup();
    t.join();
  }

  @Test
  public void corbaDebugAgentAttachesThenRunsTheClass() throws Exception
  {
    try (ServerSocket ide = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      // The arguments are the session URL, user, password, host and port to connect back to, the
      // class to run, and then that class's own arguments x and y.
      CorbaDebugAgent.main(new String[] { "sess_iiop://127.0.0.1:2481:ORCL", "scott", "tiger", "127.0.0.1",
                                          String.valueOf(ide.getLocalPort()), Target.class.getName(), "x", "y" });
      // main has returned before accept, so its connection waited in the backlog of 1 and Target
      // has already run.
      try (Socket attached = ide.accept())
      {
        assertArrayEquals(new String[] { "x", "y" }, targetArgs);
      }
    }
  }

  @Test
  public void runJCorbaDropsTheDebugClassName()
  {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out));
    try
    {
      RunJCORBA.main(new String[] { "DebugClass", "-ORBInitialPort", "1570" });
    }
    finally
    {
      System.setOut(old);
    }
    // Of the three arguments, DebugClass is dropped and the remaining two are printed.
    assertTrue(out.toString(), out.toString().contains("2 argument(s): -ORBInitialPort 1570"));
  }
}
