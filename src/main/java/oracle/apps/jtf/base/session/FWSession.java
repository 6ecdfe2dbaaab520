package oracle.apps.jtf.base.session;

import oracle.apps.fnd.common.AppsContext;

/**
 * A framework session: the applications context of the user the session
 * belongs to.
 */
public class FWSession
{
    public static final String RCS_ID = "$Header: FWSession.java 115.0 $";

    private final AppsContext mCtx;

    public FWSession(AppsContext ctx)
    {
        mCtx = ctx;
    }

    /** The session's applications context. */
    public Object getFWAppsContext()
    {
        return mCtx;
    }
}
