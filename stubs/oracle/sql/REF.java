// Stand-in for the vendor JDBC driver's oracle.sql.REF: a reference to an object of an SQL object type, held
// as the reference's bytes.
package oracle.sql;

import java.sql.Connection;

public class REF extends Datum {
  private final StructDescriptor descriptor;

  public REF(StructDescriptor descriptor, Connection connection, byte[] bytes) {
    super(bytes);
    this.descriptor = descriptor;
  }

  public String getBaseTypeName() { return descriptor.getName(); }
}
