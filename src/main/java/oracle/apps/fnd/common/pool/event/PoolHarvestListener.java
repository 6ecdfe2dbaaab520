package oracle.apps.fnd.common.pool.event;

/** Told when the pool wants the connection it holds back. */
public interface PoolHarvestListener extends PoolListener
{
    public void releaseConnection(PoolHarvestEvent event);
}
