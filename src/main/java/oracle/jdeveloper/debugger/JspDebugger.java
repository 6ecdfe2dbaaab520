/*
 * Replaces the servlet launcher page with one that redirects straight to the configured start URL,
 * for JSP or HTML starts that register no servlet.
 */
package oracle.jdeveloper.debugger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;

public class JspDebugger extends ServletDebugger
implements Debugger
{
    protected void generateRunnerHtml() throws Exception
    {
        // startUrl must already be a server path such as /x.jsp. It is rewritten in place into an
        // absolute URL on the local IP address and configured port, so calling this twice would
        // prefix it again.
        startUrl = "http://" + InetAddress.getLocalHost().getHostAddress() +
                        ":" + serverPort + startUrl;

        if (cmdLineArgs != null)
            startUrl += "?" + cmdLineArgs;

        // create the runner page
        new File(serverRoot+"\\").mkdirs();
        // Overwrites the same WebAppRunner.html that startListening opens in the browser.
        FileOutputStream fo = new FileOutputStream(serverRoot+"\\WebAppRunner.html");
        PrintWriter writer = new PrintWriter(fo);

        writer.println("<html>");
        writer.println("<head><meta http-equiv=\"refresh\" content=\"1;URL='" + 
                        startUrl.replace('\\', '/') + "'\"></head>");
        if (startUrl.endsWith(".jsp")) // we give notice only when executing jsp
          writer.println("<body><h2>" + Res.getString(Res.LOADING_JSP) + "</h2></body>");
        writer.println("</html>");
        writer.flush();
        writer.close();
    }

}
