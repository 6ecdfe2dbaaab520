package oracle.jbo.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeakKeyHashtableTest
{
  /** Marks every entry the enumerator sees as one whose key was collected. */
  static void collectKeys(WeakKeyEnumerator en)
  {
    for (int i = 0; i < en.table.length; i++)
      for (WeakKeyEntry e = en.table[i]; e != null; e = e.next)
        e.setThing(null);
  }

  @Test
  public void enumeratorUnlinksCollectedEntriesOnlyUnderTheTablesLock() throws Exception
  {
    WeakKeyHashtableImpl t = new WeakKeyHashtableImpl(7);
    t.put("a", "1");
    WeakKeyEnumerator en = (WeakKeyEnumerator) t.keys();
    collectKeys(en);
    Thread walker = new Thread(en::hasMoreElements);
    synchronized (t)
    {
      walker.start();
      walker.join(500);
      assertEquals(1, t.size());
    }
    walker.join();
    assertEquals(0, t.size());
  }

  @Test
  public void enumeratorKeepsAnEntryPutWhereItsCollectedEntryWas()
  {
    WeakKeyHashtableImpl t = new WeakKeyHashtableImpl(10);
    t.put(Integer.valueOf(1), "a");
    WeakKeyEnumerator en = (WeakKeyEnumerator) t.keys();
    en.hasMoreElements();
    collectKeys(en);
    // get purges the collected entry of its bucket, put then heads that bucket with key 11
    t.get(Integer.valueOf(1));
    t.put(Integer.valueOf(11), "b");
    en.hasMoreElements();
    assertEquals("b", t.get(Integer.valueOf(11)));
    assertEquals(1, t.size());
  }
}
