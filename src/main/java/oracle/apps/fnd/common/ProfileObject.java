/*
 * Holds one profile option's id, upper-cased name and five level flags, as ProfileCache builds it
 * from a FND_PROFILE_OPTIONS row; all fields are final and the getters only hand them back.
 */
package oracle.apps.fnd.common;

/**
 * A profile option of FND_PROFILE_OPTIONS: its id and the levels at which
 * it may have a value.
 */
public class ProfileObject
{
    public static final String RCS_ID = "$Header: ProfileObject.java 115.0 $";

    private final int mId;
    private final String mName;
    /**
     * These come from the user, responsibility, application, site and server enabled-flag columns,
     * in that order, and are true only for "Y".
     */
    private final boolean mUser, mResp, mApp, mSite, mServer;

    public ProfileObject(int id, String name, boolean user, boolean resp, boolean app,
                         boolean site, boolean server)
    {
        mId = id;
        mName = name;
        mUser = user;
        mResp = resp;
        mApp = app;
        mSite = site;
        mServer = server;
    }

    public int getId() { return mId; }

    public String getName() { return mName; }

    public boolean isUserEnabled() { return mUser; }

    public boolean isRespEnabled() { return mResp; }

    public boolean isAppEnabled() { return mApp; }

    public boolean isSiteEnabled() { return mSite; }

    public boolean isServerEnabled() { return mServer; }
}
