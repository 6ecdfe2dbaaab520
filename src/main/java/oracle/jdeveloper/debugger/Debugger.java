package oracle.jdeveloper.debugger;

/**
 * Contract for the embedded web server used to debug servlets and JSPs. Set the root directory and
 * add servlets before calling startListening.
 */
public interface Debugger
{

    /**
    * Sets the dir where debugger files are located. 
    * The Webserver will use this dir as document root.
    */
    public void setRootDir(String p_rootDir);

    /**
    * @param p_servletPath virtual path of the servlet
    * @param p_servletName fully qualified name of the servlet class
    */
    public void addServlet(String p_servletPath, 
                           String p_servletName);

    /**
    * Runs the server and opens an html page 
    * that launches the started servlet thru the url.
    */
    public void startListening();

    /**
    * Stops the server
    */
    public void stopListening();


}
