// Stand-in for the database's FND_WEB_CONFIG package (see oracle.jdbc.stub.Plsql).
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_WEB_CONFIG {
  private FND_WEB_CONFIG() {}

  /** (url) the url ending in one slash */
  public static Object TRAIL_SLASH(Call c) throws SQLException {
    String url = c.as(c.arg(1), String.class);
    if (url == null) return null;
    while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
    return url + "/";
  }

  /** The id of the database: its name, in lower case. */
  public static Object DATABASE_ID(Call c) throws SQLException {
    String name = FndDb.value(c.connection(), "SELECT DATABASE()");
    return name == null ? null : name.toLowerCase();
  }
}
