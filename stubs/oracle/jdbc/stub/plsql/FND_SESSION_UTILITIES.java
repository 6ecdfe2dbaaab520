// Stand-in for the database's FND_SESSION_UTILITIES package (see oracle.jdbc.stub.Plsql): converts between the
// ids of ICX_SESSIONS rows and their session cookie values (XSID).
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_SESSION_UTILITIES {
  private FND_SESSION_UTILITIES() {}

  public static Object XSID_TO_SESSIONID(Call c) throws SQLException {
    String id = FndDb.value(c.connection(), "SELECT SESSION_ID FROM ICX_SESSIONS WHERE XSID = ?", c.as(c.arg(1), String.class));
    return id == null ? null : Integer.valueOf(id);
  }

  public static Object SESSIONID_TO_XSID(Call c) throws SQLException {
    return FndDb.value(c.connection(), "SELECT XSID FROM ICX_SESSIONS WHERE SESSION_ID = ?", c.as(c.arg(1), Integer.class));
  }
}
