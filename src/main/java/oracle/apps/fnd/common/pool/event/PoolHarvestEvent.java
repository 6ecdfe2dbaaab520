package oracle.apps.fnd.common.pool.event;

import java.sql.Connection;
import java.util.EventObject;

import oracle.apps.fnd.common.AppsContext;

/**
 * The pool asks the holder of a connection to release it; the level tells how
 * urgently (1 low, 2 high).
 */
public class PoolHarvestEvent extends EventObject
{
    private final Connection mConnection;
    private final int mLevel;

    public PoolHarvestEvent(AppsContext ctx, Connection conn, int level)
    {
        super(ctx);
        mConnection = conn;
        mLevel = level;
    }

    public AppsContext getContext() { return (AppsContext) getSource(); }

    public Connection getConnection() { return mConnection; }

    public int getLevel() { return mLevel; }
}
