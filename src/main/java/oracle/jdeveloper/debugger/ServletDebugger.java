/*
 * Drives the embedded JupServer for debugging web code. Setters store the root folder, config
 * path, port, start URL and query arguments, and addServlet registers servlets with the server
 * while keeping a list for the launcher page. startListening runs a fixed sequence: ask any server
 * already on the port to stop, push the settings into JupServer, check the port is free, write
 * WebAppRunner.html into the root folder, open it through the Windows shell, and call
 * JupServer.listen. Any exception along that path replaces the runner page with an error report.
 * JspDebugger overrides only the page generation.
 */
package oracle.jdeveloper.debugger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import oracle.lite.web.JupServer;
import oracle.lite.web.JupServlet;
import oracle.lite.web.util.WebtogoWorkspace;
import oracle.lite.web.xml.JupDevServlet;

public class ServletDebugger
implements Debugger
{
    // directory containing the JSP files
    protected String serverRoot = null;
    // path of the server configuration file
    protected String serverCfgFile = null;
    // port number to bind the server to
    protected String serverPort = "7070";
    // servlet/jsp or html file to start the server with
    protected String startUrl = null;
    // url params/arguments
    protected String cmdLineArgs = null;

    private ExtJupServlet jspServlet = null;
    // vector containing the servlets as ExtJupServlet objects
    private Vector servlets = new Vector();

    /**
     * Serves as the document root, the folder for WebAppRunner.html, and the root_dir server
     * property.
     */
    public void setRootDir(String p_debuggerDir)
    {
        serverRoot = p_debuggerDir;
    }
    
    public void setCfgDir(String p_debuggerDir)
    {
        // Windows-style paths are built here, e.g. "C:\cfg" gives "C:\cfg\webtogo.ora".
        serverCfgFile = p_debuggerDir + "\\webtogo.ora";
    }

    public void setStartURL(String p_startUrl)
    {
        // Only JspDebugger uses this value as given. The servlet page generator here overwrites
        // startUrl with each servlet's URL.
        startUrl = p_startUrl;
    }

    public void setURLArguments(String p_args)
    {
        // Appended after '?' to every launch URL, so it must already be in query form such as
        // a=1&b=2.
        cmdLineArgs = p_args;
    }

    public void addServlet(String p_servletPath, String p_servletName)
    {
        // JupServer is used through static calls, so registrations belong to the process rather
        // than to this debugger instance.
        JupServlet servlet = new JupServlet( p_servletName, p_servletPath);

        JupServer.addServlet(servlet);

        // store the servlet name
        servlets.addElement(new ExtJupServlet(servlet, p_servletPath));
    }


    /**
     * Prefers the virtual path recorded in the WebtogoWorkspace for a servlet with the same name.
     * On a match the servlet is added only to the launcher list here. If nothing matches, or
     * reading the workspace throws, it falls back to addServlet with the given path.
     */
    public void _addServlet(String p_servletPath, String p_servletName)
    {
      try
      {
        WebtogoWorkspace wksp = new WebtogoWorkspace();
        Enumeration e = wksp.getServlets();
        
        while (e.hasMoreElements())
        {
          JupDevServlet devServlet = (JupDevServlet) e.nextElement();
          // Names are compared exactly and case-sensitively, and the first match wins.
          if (p_servletName.equals(devServlet.getName()))
          {
            JupServlet servlet = new JupServlet(p_servletName, 
                                                devServlet.getVirtualPath());
            servlets.addElement(new ExtJupServlet(servlet, devServlet.getVirtualPath()));
            return;
          }
        }
      }
      catch (Exception e) {}
      
      addServlet(p_servletPath, p_servletName);             
    }
    
    public void addMIMEHandlerServlet(String p_Key, 
                                      String p_Classname, 
                                      String p_Params)
    {
        // Passed straight to the server; MIME handlers never appear on the launcher page.
        JupServer.addMIMEHandler(p_Key, p_Classname, p_Params);
    }
    
    /**
     * Runs the web server in this process and waits for the shutdown signal.
     */
    public void runWebServer()
    {
        // ServletMain's constructor starts the server thread, waits for the shutdown signal and
        // ends with System.exit, so this call does not return normally.
        new ServletMain(this);
    }

    public void startListening()
    {
        // Any earlier server is stopped first so that the port check below can succeed.
        killServer();

        // The properties must be set before JupServer.listen runs below.
        configureServer();

        try 
        {
            // Create a socket to test whether the port we need is available
            Integer port = new Integer(serverPort);
            // Binding and closing a socket checks that the port is free. A BindException reaches
            // showErrorPage, which reports the port as in use. A non-numeric port throws
            // NumberFormatException and is shown as a generic error.
            new ServerSocket(port.intValue()).close();
    
            // The page is written and opened before JupServer.listen is called. The redirecting
            // pages wait one second before loading the URL.
            generateRunnerHtml();

            Runtime rt = Runtime.getRuntime();
            // With cmd's start, the first quoted argument is the window title, so the empty ""
            // makes the quoted file path the thing that is opened.
            rt.exec("cmd.exe /C start \"\" \"" + serverRoot + "\\WebAppRunner.html\"");

            JupServer.listen();
        }
        catch (Exception e)
        {
            // show error page
            showErrorPage( e);
        }
    }

    public void stopListening()
    {
        // shutdown the server from the inside out
        JupServer.cleanup();
    }

    protected void generateRunnerHtml() throws Exception
    {   
        // create the runner page
        new File(serverRoot+"\\").mkdirs();
        FileOutputStream fo = new FileOutputStream(serverRoot+"\\WebAppRunner.html");
        PrintWriter writer = new PrintWriter(fo);
        try
        {
        // Launch URLs use this machine's IP address rather than localhost.
        String localhost = InetAddress.getLocalHost().getHostAddress();

        // construct and write html file        
        if (servlets.size() > 1)
        {
            // With two or more servlets, a table links each one. startUrl is overwritten for every
            // row and ends up holding the last servlet's URL.
            writer.println("<html>");
            writer.println("<head><title>" + Res.getString(Res.SERVLET_LAUNCHER) +
                               "</title></head>");
            writer.println("<body>");
            writer.println("<center>");
            writer.println("<h2>" + Res.getString(Res.SERVLET_LAUNCHER) +
                               "</h2>");
            writer.println("<h3>" + Res.getString(Res.INSTRUCTIONS) +
                                "</h3>");      
            writer.println("<table border=1 width=\"100%\">");
            writer.println("<tbody>");
            writer.println("<tr><tr><th colSpan=2>" + Res.getString(Res.REG_SERVLET) + "</th></tr></tr>");      
            
            for (Enumeration e = servlets.elements(); e.hasMoreElements();)
            {
                ExtJupServlet s = (ExtJupServlet) e.nextElement();
                startUrl = "http://" + localhost + ":" + serverPort +
                           "/servlets" + s.getClassRoot();
        
                if (cmdLineArgs != null)
                    startUrl += "?" + cmdLineArgs;

                writer.println("<tr>");
                writer.println("<td><a href=\"" + startUrl +"\">" + s.getName() + "</a></td>");
                writer.println("</tr>");
            }
        
            writer.println("</tbody>");
            writer.println("</table>");
            writer.println("</center>");
            writer.println("</body>");
        }
        else
        {
            // let's run the first servlet in the vector
            ExtJupServlet s = (ExtJupServlet) servlets.elementAt(0);
            // Reached with zero or one servlet. With none, elementAt(0) has already thrown
            // ArrayIndexOutOfBoundsException, which startListening turns into the error page.
            startUrl = "http://" + localhost + ":" + serverPort +
                        "/servlets" + s.getClassRoot();
            
            if (cmdLineArgs != null)
                startUrl += "?" + cmdLineArgs;
    
            writer.println("<html>");
            // The browser follows this meta refresh after one second, and backslashes in the URL
            // become forward slashes.
            writer.println("<head><meta http-equiv=\"refresh\" content=\"1;URL='" + 
                            startUrl.replace('\\', '/') + "'\"></head>");
            writer.println("<body><h2>" + Res.getString(Res.LOADING_SERVLET) + "</h2></body>");
        }
        writer.println("</html>");

        writer.flush();
        }
        finally
        {
            // Closing in finally releases the file even when building the page throws.
            writer.close();
        }
    }

    /**
     * Overwrites the runner page with an error report and opens it the same way as a successful
     * start. Failures while doing so are only printed.
     */
    protected void showErrorPage(Exception e)
    {
        try
        {
            FileOutputStream fo = new FileOutputStream(serverRoot+"\\WebAppRunner.html");
            PrintWriter writer = new PrintWriter(fo);
    
            writer.println("<html>");
            writer.println("<head><title>" + Res.getString(Res.WINDOW_TITLE) +
                            "</title></head>");
            writer.println("<body>");
            writer.println("<center>");
            writer.println("<h2>" + Res.getString(Res.WINDOW_TITLE) +
                            " - " + Res.getString(Res.EXCEPTION_OCCURRED) +
                            "</h2>");
    
            // A BindException, such as one from the port check, gets a short port-in-use message.
            // Any other exception shows its message and a stack trace inside a pre block.
            if (e instanceof BindException)
            {
                writer.println("<h3>" + Res.getString(Res.SERVER_PORT) +
                               " " + serverPort + 
                               " " + Res.getString(Res.IN_USE) + "</h3>");  
                writer.println("</center>");                                  
            }
            else
            {
                writer.println("<h3>" + e.getMessage() + "</h3>");
                writer.println("</center>");
                writer.println("<pre>");
                e.printStackTrace(writer);
                writer.println("</pre>");
            }

            writer.flush();
            writer.close();

            // Open the error page
            Runtime rt = Runtime.getRuntime();
            rt.exec("cmd.exe /C start \"\" \"" + serverRoot + "\\WebAppRunner.html\"");
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }   
    
    /**
     * Checks whether the server port is busy. If it is, the code sends the line "7071" to
     * localhost:7071, which is the stop signal that ServletMain's shutdown listener accepts, then
     * waits two seconds for the old process to exit.
     */
    protected void killServer()
    {
      Socket s = null;
      try
      {
          // attempt to open the server port, if it is free, there is no server to stop
          Integer port = new Integer(serverPort);
          new ServerSocket(port.intValue()).close();
      }
      // The port is in use, so ask the running server to shut down
      // on its callback port.
      catch (Exception e) 
      {
          try 
          {     
              // The shutdown port is fixed at 7071 and does not depend on serverPort.
              s = new Socket("localhost", 7071);
              PrintStream p = new PrintStream(s.getOutputStream());
              p.println("7071");
              // receive the server's reply
              DataInputStream inFromServer = new DataInputStream(s.getInputStream());  
              // we actually don't care what the server says back             
              inFromServer.readLine();
              
              // we will wait for the server to stop
              Thread.currentThread().sleep(2000);
          }
          // The server is dead, no problem, we can start a new server
          catch (Exception ex) {}
          finally
          {
              // Every failure while contacting the old server is ignored, leaving the port check
              // in startListening to decide.
              try { if (s != null) s.close(); } catch (Exception ex) {}
          }
      }      
    }

    protected void configureServer()
    {
        // additional configuration options are found in webtogo.ora in the root folder
        JupServer.setProperty("config_file", serverCfgFile);
        JupServer.setProperty("debug", "2");
        JupServer.setProperty("root_dir", serverRoot);
        // serverPort is 7070 unless changed. The same value is checked in startListening and used
        // in the launch URLs.
        JupServer.setProperty("port", serverPort);
        JupServer.setProperty("mode", "developer");
    }
}
