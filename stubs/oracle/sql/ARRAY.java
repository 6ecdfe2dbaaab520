// Stand-in for the vendor JDBC driver's oracle.sql.ARRAY: a value of an SQL collection type, held in memory
// as its elements. Bound to an H2 statement it becomes an H2 ARRAY; passed to a PL/SQL stand-in routine it
// arrives as is.
package oracle.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.Map;
import oracle.jdbc.stub.Values;

/**
 * Copies a collection's elements into an Object[] at construction and converts them through Values
 * on each read, to datums or to JDBC values.
 */
public class ARRAY extends Datum implements java.sql.Array {
  private final ArrayDescriptor descriptor;
  private final Connection connection;
  private final Object[] elements;

  /** elements: an Object[] or an array of primitives (a byte[] gives one element per byte); null is empty. */
  public ARRAY(ArrayDescriptor descriptor, Connection connection, Object elements) throws SQLException {
    if (elements != null && !elements.getClass().isArray()) throw new SQLException("ARRAY elements must be an array");
    this.descriptor = descriptor;
    this.connection = connection;
    int n = elements == null ? 0 : java.lang.reflect.Array.getLength(elements);
    this.elements = new Object[n];
    for (int i = 0; i < n; i++) this.elements[i] = java.lang.reflect.Array.get(elements, i);
  }

  public ArrayDescriptor getDescriptor() { return descriptor; }

  /** The elements as datums. */
  public Datum[] getOracleArray() throws SQLException {
    Datum[] d = new Datum[elements.length];
    for (int i = 0; i < d.length; i++) d[i] = Values.toDatum(elements[i], connection);
    return d;
  }

  @Override public Object getArray() throws SQLException {
    Object[] a = new Object[elements.length];
    for (int i = 0; i < a.length; i++) a[i] = Values.toJdbc(elements[i], connection);
    return a;
  }

  @Override public Object getArray(Map<String, Class<?>> map) throws SQLException { return getArray(); }

  @Override public Object getArray(long index, int count) throws SQLException {
    Object[] a = (Object[]) getArray();
    int from = (int) index - 1;
    if (from < 0 || count < 0 || from + count > a.length) throw new SQLException("ARRAY index out of range: " + index);
    return Arrays.copyOfRange(a, from, from + count);
  }

  @Override public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
    return getArray(index, count);
  }

  @Override public Object toJdbc() throws SQLException { return getArray(); }

  @Override public String stringValue() { return Arrays.toString(elements); }

  @Override public byte[] getBytes() { return stringValue().getBytes(java.nio.charset.StandardCharsets.UTF_8); }

  @Override public String getBaseTypeName() { return descriptor == null ? null : descriptor.getName(); }

  /**
   * In this stub this is always OTHER, whatever the element type; the vendor driver returns the
   * SQL type code of the elements.
   */
  @Override public int getBaseType() { return java.sql.Types.OTHER; }

  /**
   * Each getResultSet form throws in this stub; the vendor driver returns a result set with one
   * row per element, holding its index and value.
   */
  @Override public ResultSet getResultSet() throws SQLException { throw unsupported(); }

  @Override public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException { throw unsupported(); }

  @Override public ResultSet getResultSet(long index, int count) throws SQLException { throw unsupported(); }

  @Override public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
    throw unsupported();
  }

  @Override public void free() {}

  private static SQLException unsupported() {
    return new SQLFeatureNotSupportedException("ARRAY.getResultSet is not supported by the stand-in");
  }
}
