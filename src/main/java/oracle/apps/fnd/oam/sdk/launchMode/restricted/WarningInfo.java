package oracle.apps.fnd.oam.sdk.launchMode.restricted;

/** The warning shown while the system runs in restricted (maintenance) mode. */
public class WarningInfo
{
    public static final String RCS_ID = "$Header: WarningInfo.java 115.0 $";

    private final String mComments;

    public WarningInfo(String comments)
    {
        mComments = comments;
    }

    public String getCommentsText() { return mComments; }
}
