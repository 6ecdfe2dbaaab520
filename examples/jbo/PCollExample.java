package jbo;

import java.io.Serializable;
import java.sql.ResultSet;

import oracle.jbo.pcoll.PCollManager;
import oracle.jbo.pcoll.PCollPersistable;
import oracle.jbo.pcoll.PCollection;

/**
 * The persistent collections example: a PCollection with small nodes and only two nodes kept in
 * memory spills its rows to a database table as BLOBs, then reads every row back.
 * Args: [rows [jdbcUrl]].
 */
public class PCollExample {
  /** An element: a text with the bookkeeping that a PCollection keeps on its elements. */
  static class Item implements PCollPersistable, Serializable {
    final String text;
    long id, parentId;
    boolean persisted, changed = true;

    Item(String text) { this.text = text; }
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

  public static void main(String[] args) throws Exception {
    int rows = args.length > 0 ? Integer.parseInt(args[0]) : 100;
    String url = args.length > 1 ? args[1] : "jdbc:oracle:thin:@localhost:1521:orcl";
    Class.forName("oracle.jdbc.OracleDriver");

    PCollManager mgr = new PCollManager(url, "EXAMPLE", null);
    PCollection coll = mgr.createCollection("Items", 10, 2);
    for (int i = 0; i < rows; i++) {
      coll.addElement(new Item("item " + i));
    }
    mgr.commit();

    ResultSet rs = mgr.getConnection().createStatement()
        .executeQuery("select count(*) from \"" + mgr.getName() + "\"");
    rs.next();
    System.out.println("table " + mgr.getName() + " holds " + rs.getInt(1) + " BLOB rows");

    int same = 0;
    for (int i = 0; i < coll.size(); i++) {
      if (((Item) coll.elementAt(i)).text.equals("item " + i)) same++;
    }
    System.out.println("read back " + same + " of " + coll.size() + " rows in order; row 0: "
        + ((Item) coll.elementAt(0)).text + ", last: " + ((Item) coll.elementAt(coll.size() - 1)).text);
  }
}
