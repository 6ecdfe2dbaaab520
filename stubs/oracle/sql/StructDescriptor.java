// Stand-in for the vendor JDBC driver's oracle.sql.StructDescriptor: names the SQL object type of a STRUCT or
// REF. The H2 database keeps no such types, so the descriptor holds the name only.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class StructDescriptor {
  private final String name;

  public StructDescriptor(String name, Connection connection) throws SQLException {
    if (name == null || connection == null) throw new SQLException("StructDescriptor needs a type name and a connection");
    this.name = name.toUpperCase();
  }

  public String getName() { return name; }
}
