/*
 * Runs a ServletDebugger's startListening on a separate thread, so ServletMain can block waiting
 * for the shutdown signal and then call shutDown, which stops the server through stopListening.
 */
package oracle.jdeveloper.debugger;

class WebServerThread extends Thread
{
    private ServletDebugger debugger;

    public WebServerThread(ServletDebugger p_servletDebugger)
    {
        debugger = p_servletDebugger;
    }
    
    public WebServerThread ( String[] p_Args)
    {
        String className = "oracle.jdeveloper.debugger.ServletDebugger";

        // Start names ending in .jsp, .htm, .html or .xsql select JspDebugger and become the start
        // URL. Any other name is treated as a servlet class name, e.g. "pkg.MyServlet" is added
        // under "/servlet".
        if (p_Args[0].endsWith(".jsp") || p_Args[0].endsWith(".htm") || 
            p_Args[0].endsWith(".html") || p_Args[0].endsWith(".xsql"))
            className = "oracle.jdeveloper.debugger.JspDebugger";

        // Create an instance of the servlet debugger, or the jsp debugger 
        // depending on the parameters passed to the web server. 
        try
        {
            debugger = (ServletDebugger)Class.forName(className).newInstance();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            // The debugger field stays null on this path, so a later call to run or shutDown
            // throws NullPointerException.
            return;
        }

        debugger.setRootDir( p_Args[1] );
        
        debugger.setCfgDir( p_Args[2] );

        if (p_Args[0].endsWith(".jsp") || p_Args[0].endsWith(".htm") || 
            p_Args[0].endsWith(".html") || p_Args[0].endsWith(".xsql"))
            debugger.setStartURL( p_Args[0]);
        else
            debugger._addServlet( "/servlet", p_Args[0]);

        // Arguments 1 and 2 are always read, so at least three are required. URL arguments are
        // taken only when exactly four are given.
        if (p_Args.length == 4)
            debugger.setURLArguments( p_Args[3]);
    }

    public void run()
    {
        debugger.startListening();
    }

	public void shutDown()
	{
		debugger.stopListening();
	}    
}
