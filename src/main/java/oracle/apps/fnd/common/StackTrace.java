/*
 * Turns the current call stack into a list of frame strings such as a.B.c(B.java:12). It does this
 * by printing a fresh Throwable's trace into this class, which acts as an OutputStream. The static
 * flag mBuildingTrace lets the shared instance record only while buildTrace runs. getCallers and
 * getCaller are synchronized because the flag and the line Vector are static state shared by every
 * caller. getStackTrace separately renders any throwable's full trace as a string.
 */
package oracle.apps.fnd.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

public class StackTrace extends OutputStream                    
{
    public static final String RCS_ID =
    "$Header: StackTrace.java 115.8 2002/08/30 20:54:01 cwhite ship $";
    public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(
    "$Header: StackTrace.java 115.8 2002/08/30 20:54:01 cwhite ship $",
    "oracle.apps.fnd.common");

    private static boolean mBuildingTrace = false;
    /**
     * Holds one entry per frame, starting with buildTrace's own frame until it is trimmed.
     */
    private static Vector mTraceLines = new Vector(50, 10);
    private static Object mThis = new StackTrace();

    private static void buildTrace() {
        try {
            mBuildingTrace = true;
            mTraceLines.removeAllElements();
            // The new Throwable captures the stack at this point, so its first frame is buildTrace
            // itself.
            Throwable t = new Throwable();
            PrintWriter pw = new PrintWriter((StackTrace)mThis, true);
            t.printStackTrace(pw);
            pw.flush();
            pw.close();

            // Trim off this method
            if(mTraceLines.isEmpty() == false) {
                mTraceLines.removeElementAt(0); // buildTrace()
            } 
        } finally {
            mBuildingTrace = false;
        }
    }

    /**
     * If x calls y and y calls getCallers, the returned enumeration starts at x. It walks a clone,
     * so a later call refilling the shared Vector cannot change it.
     */
    public static synchronized Enumeration getCallers() {
        buildTrace();

        // Trim off this method and its caller
        try {
            // A stack too short for both removals just leaves fewer or no entries.
            mTraceLines.removeElementAt(0);  // getCallers()
            mTraceLines.removeElementAt(0);  // getCallers()'s caller
        } catch (ArrayIndexOutOfBoundsException e) {
            // do nothing
        }

        // Return
        Vector v = (Vector)mTraceLines.clone();
        return v.elements();
    }

    /**
     * Uses the same trimming as getCallers and returns only the first remaining frame, or "" when
     * nothing is left.
     */
    public static synchronized String getCaller() {
        buildTrace();

        // Trim off this method and its caller
        try {
            mTraceLines.removeElementAt(0); // getCaller()
            mTraceLines.removeElementAt(0); // getCaller()'s caller
        } catch (ArrayIndexOutOfBoundsException e) {
            // do nothing
        }

        if(mTraceLines.isEmpty())
            return "";
        else
            return (String)mTraceLines.firstElement();            
    }

    /**
     * Does nothing unless a trace is being built. For the chunk "\tat a.B.c(B.java:12)\n", "at" is
     * found at index 1, and the text from index 4 through the closing parenthesis,
     * a.B.c(B.java:12), is stored.
     */
    public void write(byte buf[], int cnt, int len) throws IOException {
        if(mBuildingTrace == false)
            return;

        String lineIn = new String(buf, cnt, len);
        if(lineIn.indexOf("at") > 0) {
            lineIn = lineIn.substring(lineIn.indexOf("at")+3, 
                                      lineIn.indexOf(")")+1);
            mTraceLines.addElement(lineIn);
        } 
    }

    /**
     * Only the three-argument write records anything; the other stream methods do nothing.
     */
    public void close() throws IOException { }
    public void flush() throws IOException { }
    public void write(int b) throws IOException { }
    public void write(byte[] b) throws IOException { }
    
    /*
     * Public method for getting the stack trace information of 
     * any throwable.
     */
    public static String getStackTrace(Throwable e) {
        // A null throwable gives the string "null".
        if (e == null)
            return String.valueOf(e);
        
        StringWriter stackTrace = new StringWriter();
		PrintWriter pw = null;
		try {
		    pw = new PrintWriter(stackTrace);
	        e.printStackTrace(pw);
		} catch (Exception ex) {
			;
		}     
		finally {
		    try {
		    	pw.close();
		    } catch (Exception ex) { }
		}
		
		return stackTrace.toString();
    }
    
}
