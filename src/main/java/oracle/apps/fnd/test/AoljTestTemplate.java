package oracle.apps.fnd.test;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the AOL/J unit tests that run from a main or a diagnostics page:
 * a test runs with parameters, records informational and error messages and
 * reports whether it succeeded.
 */
public abstract class AoljTestTemplate
{
    public static final String RCS_ID = "$Header: AoljTestTemplate.java 115.0 $";

    private boolean mSuccessful = true;
    private Vector mMessages = new Vector();
    private int mTestsFailed;

    /** Runs the test; true if it succeeded. */
    public abstract boolean runTest();

    public abstract String getUserTestName();

    public abstract String getTestDescription();

    public abstract void setParameters(Hashtable parameterValues);

    public abstract Hashtable getParameters();

    public abstract Hashtable getDefaultParameters();

    public boolean isSuccessful() { return mSuccessful; }

    public void setSuccessful(boolean successful) { mSuccessful = successful; }

    public Vector getMessages() { return mMessages; }

    public void setMessages(Vector messages) { mMessages = messages; }

    /** The number of failed assertions. */
    public int getTestsFailed() { return mTestsFailed; }

    public void recordInfo(String message)
    {
        mMessages.addElement(message);
    }

    /** Records the error; the test has failed. */
    public void recordError(String message)
    {
        mMessages.addElement("<p><font color=red>ERROR: " + message + "</font>");
        mSuccessful = false;
    }

    /** Records a failed assertion with its message. */
    public void assert_(boolean condition, String message)
    {
        if (!condition) {
            mTestsFailed++;
            recordError(message);
        }
    }
}
