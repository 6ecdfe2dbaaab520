// Stand-in for the database's FND_ORACLE_SCHEMA package (see oracle.jdbc.stub.Plsql): the database schemas that
// external products log in as, registered in FND_ORACLE_USERID under their name, with the password encrypted
// under the database name (V$DATABASE), as the sign-on code reads it; the caller gives the applications schema
// password, which must be the one the guest user's entry holds.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.SQLException;
import oracle.apps.fnd.security.AolSecurity;
import oracle.jdbc.stub.Call;

public final class FND_ORACLE_SCHEMA {
  private FND_ORACLE_SCHEMA() {}

  /** (lookup code) the schema registered under the code, or null */
  public static Object GETOUVALUE(Call c) throws SQLException {
    String code = c.as(c.arg(1), String.class);
    return code == null ? null
        : FndDb.value(c.connection(), "SELECT ORACLE_USERNAME FROM FND_ORACLE_USERID WHERE ORACLE_USERNAME = ?", code.toUpperCase());
  }

  /** (schema, applications schema password) the schema's password, or null */
  public static Object GETOPVALUE(Call c) throws SQLException {
    return password(c.connection(), c.as(c.arg(1), String.class), c.as(c.arg(2), String.class));
  }

  private static String password(Connection conn, String schema, String apps) throws SQLException {
    String enc = FndDb.value(conn, "SELECT ENCRYPTED_ORACLE_PASSWORD FROM FND_ORACLE_USERID WHERE ORACLE_USERNAME = ?", schema);
    String db = FndDb.value(conn, "SELECT NAME FROM V$DATABASE");
    if (enc == null || db == null || apps == null || !apps.equals(FndDb.appsPassword(conn))) return null;
    return new AolSecurity().decrypt(db.toUpperCase(), enc);
  }

  /** The block handed over: schema (bind 3) and password (bind 4) of the lookup code (bind 1), with bind 2. */
  public static Object block(Call c) throws SQLException {
    if (!c.text().toLowerCase().contains("fnd_oracle_schema.getouvalue"))
      throw new SQLException("ORA-06550: the FND_ORACLE_SCHEMA stand-in cannot run this block: " + c.text(), "65000", 6550);
    String code = c.as(c.arg(1), String.class);
    String tag = code == null ? null
        : FndDb.value(c.connection(), "SELECT ORACLE_USERNAME FROM FND_ORACLE_USERID WHERE ORACLE_USERNAME = ?", code.toUpperCase());
    c.out(3, tag);
    c.out(4, tag == null ? null : password(c.connection(), tag, c.as(c.arg(2), String.class)));
    return null;
  }
}
