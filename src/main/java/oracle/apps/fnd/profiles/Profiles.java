package oracle.apps.fnd.profiles;

import oracle.apps.fnd.common.ProfileStore;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * Profile option values of a context at given levels.
 */
public class Profiles
{
    public static final String RCS_ID = "$Header: Profiles.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.profiles");

    private final WebAppsContext mCtx;

    public Profiles(WebAppsContext ctx)
    {
        mCtx = ctx;
    }

    /** The site level value of the option, or null. */
    public String getSiteLevelProfile(String name)
    {
        ProfileStore ps = mCtx.getProfileStore();
        return ps == null ? null : ps.getSpecificProfile(name, null, null, null);
    }
}
