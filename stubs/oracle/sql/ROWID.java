// Stand-in for the vendor JDBC driver's oracle.sql.ROWID: a row address held as the bytes of its text.
package oracle.sql;

public class ROWID extends Datum {
  public ROWID() {}

  public ROWID(byte[] bytes) { super(bytes); }

  @Override public Object toJdbc() { return this; }

  @Override public String toString() { return stringValue(); }
}
