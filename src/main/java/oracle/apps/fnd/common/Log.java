package oracle.apps.fnd.common;

/**
 * A destination for log entries. An entry has a source (an object, or a
 * module name for AppsLog), a text and a level; higher levels are more severe.
 *
 * @see FileLog
 * @see AppsLog
 */
public interface Log
{
    public static final String RCS_ID = "$Header: Log.java 115.0 $";

    public static final int STATEMENT = 1;
    public static final int PROCEDURE = 2;
    public static final int EVENT = 3;
    public static final int EXCEPTION = 4;
    public static final int ERROR = 5;
    public static final int UNEXPECTED = 6;

    /** Writes the text if the level is enabled for the source. */
    public void write(Object pObject, String pStr, int pLevel);

    /** Writes the text with no source. */
    public void write(String pString, int pLevel);

    /** Writes the text of the message. */
    public void write(Object pObj, Message pMsg, int pLevel);

    /** Writes a text that is already encoded. */
    public void writeEncoded(Object pObj, String str, int pLevel);

    /** True if an entry of the level from the source would be written. */
    public boolean test(Object pObj, int pLevel);

    public void setLevel(String pLevelName);

    public void setLevel(int pLevel);

    public void setModule(String pModule);
}
