package oracle.jdeveloper.debugger;

/** 
 * Debugger for servlets that are registered as MIME extension handlers.
 */
public class MimeServletDebugger extends JspDebugger
implements Debugger
{

}
