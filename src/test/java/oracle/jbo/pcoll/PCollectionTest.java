/*
 * Drives PCollManager and PCollection against the Oracle JDBC driver. Collections built with three
 * arguments keep only part of their elements active in memory and write passivated nodes to the
 * manager's table, from which reads bring them back. Elem carries the persistence flags and ids
 * that the collection reads and sets on each element. The tests cover spilling and reading back,
 * lookup by id and by index after a removal, a two-argument collection with a commit threshold,
 * and table naming when two managers share a name.
 */
package oracle.jbo.pcoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.sql.ResultSet;

import org.junit.Test;

public class PCollectionTest {
  static final String URL = "jdbc:oracle:thin:@localhost:1521:pcoll";

  static {
    try {
      // Loads the driver class so DriverManager can open the URL. A missing driver fails class
      // initialization and with it every test.
      Class.forName("oracle.jdbc.OracleDriver");
    } catch (ClassNotFoundException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** A plain element: a string with the bookkeeping a PCollection keeps on its elements. */
  static class Elem implements PCollPersistable, Serializable {
    final String value;
    long id, parentId;
    /**
     * changed starts true, so a new element reports itself changed. The collection resets it
     * through setPCollChanged. id and parentId stay 0 until set.
     */
    boolean persisted, changed = true;

    Elem(String value) { this.value = value; }
    public boolean canBePersisted() { return true; }
    public boolean getHasBeenPersisted() { return persisted; }
    public void setHasBeenPersisted(boolean flag) { persisted = flag; }
    public boolean getPCollChanged() { return changed; }
    public void setPCollChanged(boolean flag) { changed = flag; }
    public long getPersistentId() { return id; }
    public void setPersistentId(long id) { this.id = id; }
    public long getPCollParentId() { return parentId; }
    public void setPCollParentId(long parentId) { this.parentId = parentId; }
  }

  @Test
  public void spillsElementsToItsTableAndReadsThemBack() throws Exception {
    PCollManager mgr = new PCollManager(URL, "SPILL", null);
    // The collection is created with sizes 4 and 2 and then takes 40 elements. The later count
    // query expects part of them to be written to the table.
    PCollection coll = mgr.createCollection("Rows", 4, 2);
    for (int i = 0; i < 40; i++) {
      coll.addElement(new Elem("e" + i));
    }
    mgr.commit();

    // The table name is quoted as an identifier, and only rows of this collection's id are
    // counted.
    ResultSet rs = mgr.getConnection().createStatement()
        .executeQuery("select count(*) from \"" + mgr.getName() + "\" where collid=" + coll.getId());
    rs.next();
    assertTrue("passivated nodes are stored", rs.getInt(1) > 0);

    // size and elementAt must bring passivated elements back, returning all 40 values in insertion
    // order.
    assertEquals(40, coll.size());
    for (int i = 0; i < 40; i++) {
      assertEquals("e" + i, ((Elem) coll.elementAt(i)).value);
    }
  }

  @Test
  public void findsSpilledElementsByIdAndIndex() {
    PCollManager mgr = new PCollManager(URL, "BYID", null);
    PCollection coll = mgr.createCollection("Rows", 4, 2);
    // Id access is enabled before any element is added. Each element gets a fresh id from the
    // manager before it is added, so elementWithId can find it later.
    coll.enableIdAccess();
    long[] ids = new long[40];
    for (int i = 0; i < 40; i++) {
      Elem e = new Elem("e" + i);
      e.id = ids[i] = mgr.getNextObjId();
      coll.addElement(e);
    }
    // Fewer than 40 active objects proves that some elements were passivated before the lookups
    // below.
    assertTrue("some elements were passivated", coll.activeObjsTab().size() < 40);

    assertEquals("e0", ((Elem) coll.elementWithId(ids[0])).value);
    Elem e17 = (Elem) coll.elementWithId(ids[17]);
    assertEquals("e17", e17.value);
    assertEquals(17, coll.indexOf(e17));

    // Removing index 3 shifts later elements down: e4 moves to index 3 and the size drops to 39.
    coll.removeElementAt(3);
    assertEquals(39, coll.size());
    assertEquals("e4", ((Elem) coll.elementAt(3)).value);
  }

  @Test
  public void memoryOnlyCollectionTakesACommitThreshold() {
    PCollManager mgr = new PCollManager(URL, "MEMONLY", null);
    // Only checks that a two-argument collection accepts a commit threshold and still takes an
    // element.
    PCollection coll = mgr.createCollection("Rows", 4);
    coll.setCommitThreshhold(50);
    coll.addElement(new Elem("e0"));
    assertEquals(1, coll.size());
  }

  @Test
  public void managersOfOneNameReserveDifferentTables() {
    PCollManager first = new PCollManager(URL, "SHARED", null);
    PCollManager second = new PCollManager(URL, "SHARED", null);
    // A second manager asking for the same name gets the suffix _1 instead of sharing PCST_SHARED.
    assertEquals("PCST_SHARED", first.getName());
    assertEquals("PCST_SHARED_1", second.getName());
  }
}
