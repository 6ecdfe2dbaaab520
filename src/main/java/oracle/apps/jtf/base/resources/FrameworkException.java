package oracle.apps.jtf.base.resources;

/**
 * An error of the applications framework, with the whole stack of the
 * exceptions that led to it.
 */
public class FrameworkException extends Exception
{
    public static final String RCS_ID = "$Header: FrameworkException.java 115.0 $";

    public FrameworkException(String message)
    {
        super(message);
    }

    /** The message and stack trace of this exception and its causes. */
    public String getWholeStack()
    {
        java.io.StringWriter sw = new java.io.StringWriter();
        printStackTrace(new java.io.PrintWriter(sw));
        return sw.toString();
    }
}
