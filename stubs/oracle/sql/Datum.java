// Stand-in for the vendor JDBC driver's oracle.sql.Datum: the base of the driver's value classes. A datum
// holds its value as bytes; subclasses keep their own form and convert to plain JDBC values.
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;

public abstract class Datum implements java.io.Serializable {
  private byte[] bytes;

  protected Datum() {}

  protected Datum(byte[] bytes) { this.bytes = bytes; }

  public byte[] getBytes() { return bytes; }

  public void setBytes(byte[] bytes) { this.bytes = bytes; }

  public String stringValue() {
    byte[] b = getBytes();
    return b == null ? null : new String(b, StandardCharsets.UTF_8);
  }

  /** The value as a plain JDBC object. */
  public Object toJdbc() throws SQLException { return getBytes(); }

  @Override public boolean equals(Object o) {
    return o instanceof Datum && Arrays.equals(getBytes(), ((Datum) o).getBytes());
  }

  @Override public int hashCode() { return Arrays.hashCode(getBytes()); }
}
