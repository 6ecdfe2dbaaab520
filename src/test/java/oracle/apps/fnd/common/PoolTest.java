/*
 * Checks how GenericPool lends objects. A pool capped at two objects refuses a third borrower
 * after its 50 ms wait, and an object returned to it is lent to the next borrower. getPoolSize
 * reads as {free, in use}, as the counts after two borrows and after one return show.
 */
package oracle.apps.fnd.common;

import static org.junit.Assert.*;

import java.util.Hashtable;
import oracle.apps.fnd.common.pool.GenericPool;
import oracle.apps.fnd.common.pool.GenericPoolObj;
import org.junit.Test;

public class PoolTest {
  /** A pool of at most two objects that waits 50 ms. */
  static class SmallPool extends GenericPool {
    SmallPool() {
      super(GenericPoolObj.class);
      setMaxNumberObjects(2);
      setMaxWaitTime(50L);
    }
  }

  /**
   * The pooled value goes under the key POOLABLE.
   */
  private static Hashtable attrs(Object o) {
    Hashtable h = new Hashtable();
    h.put("POOLABLE", o);
    return h;
  }

  @Test public void lendsReturnedObjectsAgainAndTimesOutWhenFull() throws Exception {
    SmallPool pool = new SmallPool();
    Poolable a = pool.borrowObject(attrs("a"));
    Poolable b = pool.borrowObject(attrs("b"));
    assertArrayEquals(new int[] {0, 2}, pool.getPoolSize());
    try {
      pool.borrowObject(attrs("c"));
      fail("pool is full");
    } catch (PoolException expected) {
    }
    pool.returnObject(attrs("a"));
    assertArrayEquals(new int[] {1, 1}, pool.getPoolSize());
    // The returned object is lent again even though the attributes name "x".
    assertSame(a, pool.borrowObject(attrs("x")));
    assertNotSame(a, b);
  }
}
