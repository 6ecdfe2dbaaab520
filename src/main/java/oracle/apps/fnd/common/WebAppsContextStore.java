package oracle.apps.fnd.common;

import java.util.Hashtable;

/**
 * The web contexts of this JVM by session cookie, so that a request of a
 * session can take up the context of an earlier one.
 */
public class WebAppsContextStore
{
    public static final String RCS_ID = "$Header: WebAppsContextStore.java 115.0 $";

    private static final WebAppsContextStore s_instance = new WebAppsContextStore();

    private final Hashtable mContexts = new Hashtable();

    public static WebAppsContextStore getInstance()
    {
        return s_instance;
    }

    /**
     * Keeps the context under the cookie. With update false a context already
     * kept for the cookie stays. The info level is kept with it. False without
     * a cookie or context.
     */
    public boolean checkIn(String cookie, WebAppsContext ctx, boolean update, int info)
    {
        if (cookie == null || ctx == null)
            return false;
        synchronized (mContexts) {
            if (update || !mContexts.containsKey(cookie))
                mContexts.put(cookie, new Object[] { ctx, new Integer(info) });
        }
        return true;
    }
}
