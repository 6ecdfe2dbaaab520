// Part of the database stand-in (see oracle.jdbc.stub.Plsql): makes the tables of BIS_TABLES.sql (beside this
// file) that the bis jobs and routines use, after the fnd tables (FndTables, FND_USER, ...) and
// the security tables (FndSecurityPagesTables, FND_FORM_FUNCTIONS, ...); runs and tests call it before they put their data in.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public final class BisTables {
  private BisTables() {}

  /** Makes the bis tables that do not exist yet on the connection's database. */
  public static void create(Connection connection) throws SQLException {
    FndTables.create(connection);
    FndSecurityPagesTables.create(connection);
    try (Statement st = connection.createStatement()) {
      st.execute("RUNSCRIPT FROM 'classpath:oracle/jdbc/stub/plsql/BIS_TABLES.sql'");
    }
  }
}
