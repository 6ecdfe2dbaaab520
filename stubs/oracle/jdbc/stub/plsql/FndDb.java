// Part of the database stand-in (see oracle.jdbc.stub.Plsql): small helpers of the fnd routines (one-value
// queries and updates with parameters, the users' stored passwords).
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import oracle.apps.fnd.security.AolSecurity;

final class FndDb {
  private FndDb() {}

  /** The first column of the first row, or null. */
  static String value(Connection c, String sql, Object... args) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) return null;
        Object o = rs.getObject(1);
        // numbers in plain form (H2 gives 1000 as 1E+3)
        return o instanceof java.math.BigDecimal ? ((java.math.BigDecimal) o).stripTrailingZeros().toPlainString()
            : rs.getString(1);
      }
    }
  }

  static int update(Connection c, String sql, Object... args) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      return ps.executeUpdate();
    }
  }

  /**
   * The stored password of an applications user: the applications schema password encrypted under
   * "USER/PASSWORD" (the user name in upper case, the password as given), as the sign-on code decrypts it.
   */
  static String encryptUserPassword(String user, String password, String appsPassword) {
    return new AolSecurity().encrypt(appsPassword, user.toUpperCase() + "/" + password);
  }

  /** The applications schema password, read back through the guest user's entry (GUEST_USER_PWD in the vault). */
  static String appsPassword(Connection c) throws SQLException {
    String guest = value(c, "SELECT VAL FROM FND_VAULT_ITEMS WHERE SVC = 'FND' AND VARNAME = 'GUEST_USER_PWD'");
    int slash = guest == null ? -1 : guest.indexOf('/');
    return slash < 0 ? null : checkUserPassword(c, guest.substring(0, slash), guest.substring(slash + 1));
  }

  /** The applications schema password if the user's password is right, else null. */
  static String checkUserPassword(Connection c, String user, String password) throws SQLException {
    if (user == null || password == null) return null;
    String enc = value(c, "SELECT ENCRYPTED_USER_PASSWORD FROM FND_USER WHERE USER_NAME = ?"
        + " AND (END_DATE IS NULL OR END_DATE > SYSDATE)", user.toUpperCase());
    if (enc == null || "INVALID".equals(enc) || "EXTERNAL".equals(enc)) return null;
    return new AolSecurity().decrypt(user.toUpperCase() + "/" + password, enc);
  }
}
