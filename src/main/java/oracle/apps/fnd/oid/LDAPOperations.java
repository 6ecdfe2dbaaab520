package oracle.apps.fnd.oid;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;

/**
 * Passwords of users kept in an external directory (their stored password is
 * EXTERNAL). No directory server is used here: such a login is invalid.
 */
public class LDAPOperations
{
    public static final String RCS_ID = "$Header: LDAPOperations.java 115.0 $";

    /** 1 if the directory accepts the user's password, -1 if not. */
    public static int validateLdapLogin(AppsContext ctx, String username, String password)
    {
        AppsLog log = ctx.getAppsLog();
        if (log != null && log.isEnabled(4))
            log.write("fnd.oid.LDAPOperations", "No directory server for external user " + username, 4);
        return -1;
    }
}
