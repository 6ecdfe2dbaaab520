package oracle.apps.fnd.common.pool.event;

import oracle.apps.fnd.common.AppsContext;

/** A pooled object that tells registered listeners about pool events. */
public interface PoolNotifier
{
    public PoolListener addListener(AppsContext ctx, PoolListener listener);

    public PoolListener removeListener(PoolListener listener);

    public int notifyListeners();

    public int notifyListeners(int level);

    public int listenerCount();
}
