package oracle.apps.fnd.common.pool.event;

/**
 * A pooled object that can be harvested: its release level (0 none, 1 low,
 * 2 high) says how urgently its holder is asked to give it back.
 */
public interface PoolHarvestNotifier extends PoolNotifier
{
    public int getReleaseLevel();

    public void setReleaseLevel(int level);
}
