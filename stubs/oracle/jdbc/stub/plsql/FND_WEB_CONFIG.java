// Stand-in for the database's FND_WEB_CONFIG package (see oracle.jdbc.stub.Plsql).
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_WEB_CONFIG {
  private FND_WEB_CONFIG() {}

  /** The id of the database: its name, in lower case. */
  public static Object DATABASE_ID(Call c) throws SQLException {
    String name = FndDb.value(c.connection(), "SELECT DATABASE()");
    return name == null ? null : name.toLowerCase();
  }
}
