package oracle.apps.fnd.common;

import java.sql.Connection;

/**
 * The profile store of an AppsContext. It can also take values the database
 * session holds (read with the connection given).
 */
public class AppsProfileStore extends NativeProfileStore
{
    public static final String RCS_ID = "$Header: AppsProfileStore.java 115.0 $";

    public AppsProfileStore(AppsContext ctx)
    {
        super(ctx);
    }

    /** Sets the value for this store, as read on the connection's session. */
    public void setProfile(String name, String value, Connection conn)
    {
        setProfile(name, value);
    }

    protected NativeProfileStore makeCopy(AppsContext ctx)
    {
        return new AppsProfileStore(ctx);
    }
}
