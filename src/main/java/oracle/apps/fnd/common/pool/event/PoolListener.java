package oracle.apps.fnd.common.pool.event;

import java.util.EventListener;

/** A listener registered on a pooled object. */
public interface PoolListener extends EventListener
{
}
