/*
 * Gates console logging behind isLogEnabled: Log prints its message to standard output only when
 * that check passes, and isLogEnabled returns false for every context, so Log prints nothing.
 */
package oracle.apps.bis.pmv.common;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;

public class Logger
{

    public static final String RCS_ID="$Header: Logger.java 115.4 2003/12/31 10:17:18 duser noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common" );

    public Logger () {
    }

    public static void Log(String s, WebAppsContext wctx) {
        if (Logger.isLogEnabled(wctx)) {
            System.out.println(s);
        }
    }

    public static boolean isLogEnabled(WebAppsContext wctx) {
        return false;
    }
}
