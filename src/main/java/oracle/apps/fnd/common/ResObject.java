package oracle.apps.fnd.common;

/**
 * A message of FND_NEW_MESSAGES: its text, type, the log level it is logged
 * at, and its alert category and severity.
 */
public class ResObject
{
    public static final String RCS_ID = "$Header: ResObject.java 115.0 $";

    private final String mText;
    private final String mResType;
    private final int mLogSeverity;
    private final String mAlertCategory;
    private final String mAlertSeverity;

    public ResObject(String text, String resType, int logSeverity, String alertCategory,
                     String alertSeverity)
    {
        mText = text;
        mResType = resType;
        mLogSeverity = logSeverity;
        mAlertCategory = alertCategory;
        mAlertSeverity = alertSeverity;
    }

    public String getText() { return mText; }

    public String getResType() { return mResType; }

    public int getLogSeverity() { return mLogSeverity; }

    public String getAlertCategory() { return mAlertCategory; }

    public String getAlertSeverity() { return mAlertSeverity; }
}
