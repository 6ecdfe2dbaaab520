package oracle.jdeveloper.debugger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

public class DebuggerTest
{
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

  @Test
  public void corbaDebugAgentAttachesThenRunsTheClass() throws Exception
  {
    try (ServerSocket ide = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      CorbaDebugAgent.main(new String[] { "sess_iiop://127.0.0.1:2481:ORCL", "scott", "tiger", "127.0.0.1",
                                          String.valueOf(ide.getLocalPort()), Target.class.getName(), "x", "y" });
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
    assertTrue(out.toString(), out.toString().contains("2 argument(s): -ORBInitialPort 1570"));
  }
}
