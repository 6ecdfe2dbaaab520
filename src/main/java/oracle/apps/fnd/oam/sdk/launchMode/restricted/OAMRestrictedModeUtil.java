package oracle.apps.fnd.oam.sdk.launchMode.restricted;

import java.sql.SQLException;

import oracle.apps.fnd.common.ProfileStore;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * Restricted (maintenance) mode: the profile APPS_MAINTENANCE_MODE is MAINT
 * while it lasts, and the profile APPS_MAINTENANCE_MODE_MESSAGE holds the
 * warning shown to users.
 */
public class OAMRestrictedModeUtil
{
    public static final String RCS_ID = "$Header: OAMRestrictedModeUtil.java 115.0 $";

    /** The warning while in restricted mode, else null. */
    public static WarningInfo getWarningMessage(WebAppsContext ctx) throws SQLException
    {
        ProfileStore ps = ctx.getProfileStore();
        if (ps == null || !"MAINT".equals(ps.getProfile("APPS_MAINTENANCE_MODE")))
            return null;
        return new WarningInfo(ps.getProfile("APPS_MAINTENANCE_MODE_MESSAGE"));
    }
}
