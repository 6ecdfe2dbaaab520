// Stand-in for the vendor JDBC driver's oracle.sql.STRUCT: a value of an SQL object type, held in memory as
// its attributes. Result sets of the stand-in give an H2 ROW value as a STRUCT.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import oracle.jdbc.stub.Values;

public class STRUCT extends Datum implements java.sql.Struct {
  private final StructDescriptor descriptor;
  private final Connection connection;
  private final Object[] attributes;

  public STRUCT(StructDescriptor descriptor, Connection connection, Object[] attributes) {
    this.descriptor = descriptor;
    this.connection = connection;
    this.attributes = attributes.clone();
  }

  @Override public Object[] getAttributes() throws SQLException {
    Object[] a = new Object[attributes.length];
    for (int i = 0; i < a.length; i++) a[i] = Values.toJdbc(attributes[i], connection);
    return a;
  }

  @Override public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException { return getAttributes(); }

  /** The attributes as datums. */
  public Datum[] getOracleAttributes() throws SQLException {
    Datum[] d = new Datum[attributes.length];
    for (int i = 0; i < d.length; i++) d[i] = Values.toDatum(attributes[i], connection);
    return d;
  }

  @Override public String getSQLTypeName() { return descriptor == null ? null : descriptor.getName(); }

  @Override public String stringValue() { return Arrays.toString(attributes); }

  @Override public byte[] getBytes() { return stringValue().getBytes(java.nio.charset.StandardCharsets.UTF_8); }

  @Override public Object toJdbc() { return this; }
}
