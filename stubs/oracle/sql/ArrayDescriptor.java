// Stand-in for the vendor JDBC driver's oracle.sql.ArrayDescriptor: names the SQL collection type of an ARRAY.
// The H2 database keeps no such types, so the descriptor holds the name only.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor {
  private final String name;

  private ArrayDescriptor(String name) { this.name = name; }

  public static ArrayDescriptor createDescriptor(String name, Connection connection) throws SQLException {
    if (name == null || connection == null) throw new SQLException("ArrayDescriptor needs a type name and a connection");
    return new ArrayDescriptor(name.toUpperCase());
  }

  public String getName() { return name; }
}
