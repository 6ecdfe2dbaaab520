package oracle.apps.jtf.base.session;

/**
 * The framework session of the current thread.
 */
public class SessionManager
{
    public static final String RCS_ID = "$Header: SessionManager.java 115.0 $";

    private static final ThreadLocal s_session = new ThreadLocal();

    /** The current thread's session, or null. */
    public static FWSession getSession()
    {
        return (FWSession) s_session.get();
    }

    /** Makes the session the current thread's (null: none). */
    public static void setSession(FWSession session)
    {
        s_session.set(session);
    }
}
