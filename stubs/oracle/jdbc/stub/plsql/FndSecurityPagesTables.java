// Part of the database stand-in (see oracle.jdbc.stub.Plsql): the tables, views and sequences of the security
// administration pages and the log viewer, from the script FND_SECURITY_PAGES.sql beside this class.
// create(Connection) makes those that are missing; runs and tests call it before they put their data in.
package oracle.jdbc.stub.plsql;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public final class FndSecurityPagesTables {
  private FndSecurityPagesTables() {}

  public static void create(Connection conn) throws SQLException {
    String script;
    try (InputStream in = FndSecurityPagesTables.class.getResourceAsStream("FND_SECURITY_PAGES.sql")) {
      script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new SQLException(e);
    }
    StringBuilder sql = new StringBuilder();
    try (Statement st = conn.createStatement()) {
      for (String line : script.split("\n")) {
        if (line.startsWith("--")) continue;
        sql.append(line).append('\n');
        if (line.trim().endsWith(";")) {
          String s = sql.toString().trim();
          st.execute(s.substring(0, s.length() - 1));
          sql.setLength(0);
        }
      }
    }
  }
}
