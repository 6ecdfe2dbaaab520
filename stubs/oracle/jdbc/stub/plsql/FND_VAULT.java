// Stand-in for the database's FND_VAULT package (see oracle.jdbc.stub.Plsql): named secret values per service,
// kept in FND_VAULT_ITEMS.
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import oracle.jdbc.stub.Call;

public final class FND_VAULT {
  private FND_VAULT() {}

  /** (svc, name) the value or null */
  public static Object GET(Call c) throws SQLException {
    return FndDb.value(c.connection(), "SELECT VAL FROM FND_VAULT_ITEMS WHERE SVC = ? AND VARNAME = ?",
        c.as(c.arg(1), String.class), c.as(c.arg(2), String.class));
  }

  /** (svc, name, value) */
  public static Object PUT(Call c) throws SQLException {
    String svc = c.as(c.arg(1), String.class), name = c.as(c.arg(2), String.class);
    FndDb.update(c.connection(), "DELETE FROM FND_VAULT_ITEMS WHERE SVC = ? AND VARNAME = ?", svc, name);
    FndDb.update(c.connection(), "INSERT INTO FND_VAULT_ITEMS (SVC, VARNAME, VAL) VALUES (?, ?, ?)", svc, name,
        c.as(c.arg(3), String.class));
    return null;
  }

  /** The blocks handed over: val := fnd_vault.get('FND', :1); :2 := val. */
  public static Object block(Call c) throws SQLException {
    String t = c.text().toLowerCase();
    if (t.contains("fnd_vault.get('fnd', :1)") || t.contains("fnd_vault.get('fnd',:1)")) {
      c.out(2, FndDb.value(c.connection(), "SELECT VAL FROM FND_VAULT_ITEMS WHERE SVC = 'FND' AND VARNAME = ?",
          c.as(c.arg(1), String.class)));
      return null;
    }
    throw new SQLException("ORA-06550: the FND_VAULT stand-in cannot run this block: " + c.text(), "65000", 6550);
  }
}
