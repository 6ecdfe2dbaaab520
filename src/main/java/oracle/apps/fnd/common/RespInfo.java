package oracle.apps.fnd.common;

/**
 * A responsibility of a user: application and responsibility ids and key and
 * name, security group id and key, and the version (the kind of client) it is
 * for.
 */
public class RespInfo
{
    public static final String RCS_ID = "$Header: RespInfo.java 115.0 $";

    private final int mAppId;
    private final int mRespId;
    private final String mRespKey;
    private final String mRespName;
    private final int mSecurityGroupId;
    private final String mSecurityGroupKey;
    private String mVersion;

    public RespInfo(int appId, int respId, String respKey, String respName,
                    int securityGroupId, String securityGroupKey)
    {
        mAppId = appId;
        mRespId = respId;
        mRespKey = respKey;
        mRespName = respName;
        mSecurityGroupId = securityGroupId;
        mSecurityGroupKey = securityGroupKey;
    }

    /** A responsibility of no security group. */
    public RespInfo(int appId, int respId, String respKey, String respName)
    {
        this(appId, respId, respKey, respName, 0, null);
    }

    public int getAppId() { return mAppId; }

    public int getRespId() { return mRespId; }

    public void setVersion(String version) { mVersion = version; }

    public String toString()
    {
        return "[" + mAppId + "," + mRespId + "," + mRespKey + "," + mRespName + ","
            + mSecurityGroupId + "," + mSecurityGroupKey + "," + mVersion + "]";
    }
}
