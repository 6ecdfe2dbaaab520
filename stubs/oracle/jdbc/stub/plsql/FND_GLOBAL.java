// Stand-in for the database's FND_GLOBAL package (see oracle.jdbc.stub.Plsql): the security context of a
// database session, kept per connection.
package oracle.jdbc.stub.plsql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.WeakHashMap;
import oracle.jdbc.stub.Call;

public final class FND_GLOBAL {
  private FND_GLOBAL() {}

  private static final Map<Connection, int[]> CONTEXT = new WeakHashMap<>();

  /** (user_id, resp_id, resp_appl_id, security_group_id) */
  public static Object APPS_INITIALIZE(Call c) throws SQLException {
    int[] ctx = new int[4];
    for (int i = 0; i < 4; i++) {
      Integer v = c.as(c.arg(i + 1), Integer.class);
      ctx[i] = v == null ? (i == 3 ? 0 : -1) : v;
    }
    synchronized (CONTEXT) { CONTEXT.put(c.connection(), ctx); }
    return null;
  }

  private static int get(Call c, int i) {
    synchronized (CONTEXT) {
      int[] ctx = CONTEXT.get(c.connection());
      return ctx == null ? (i == 3 ? 0 : -1) : ctx[i];
    }
  }

  public static Object USER_ID(Call c) { return get(c, 0); }

  public static Object RESP_ID(Call c) { return get(c, 1); }

  public static Object RESP_APPL_ID(Call c) { return get(c, 2); }

  public static Object SECURITY_GROUP_ID(Call c) { return get(c, 3); }

  public static Object LOGIN_ID(Call c) { return -1; }

  // The NLS settings of a session: those DBMS_SESSION.SET_NLS made on the connection, else the database's defaults.

  private static final Map<Connection, Map<String, String>> NLS = new WeakHashMap<>();

  /** Keeps an NLS setting of the connection's session (the value without the quotes SET_NLS takes it in). */
  static void setNls(Connection c, String parameter, String value) {
    if (parameter == null) return;
    if (value != null && value.length() > 1 && (value.startsWith("\"") || value.startsWith("'")))
      value = value.substring(1, value.length() - 1);
    synchronized (NLS) { NLS.computeIfAbsent(c, k -> new java.util.HashMap<>()).put(parameter.toUpperCase(), value); }
  }

  private static String nls(Call c, String parameter, String def) {
    synchronized (NLS) {
      Map<String, String> m = NLS.get(c.connection());
      String v = m == null ? null : m.get(parameter);
      return v == null ? def : v;
    }
  }

  public static Object NLS_LANGUAGE(Call c) { return nls(c, "NLS_LANGUAGE", "AMERICAN"); }

  public static Object NLS_DATE_FORMAT(Call c) { return nls(c, "NLS_DATE_FORMAT", "DD-MON-RR"); }

  public static Object NLS_DATE_LANGUAGE(Call c) { return nls(c, "NLS_DATE_LANGUAGE", nls(c, "NLS_LANGUAGE", "AMERICAN")); }

  public static Object NLS_TERRITORY(Call c) { return nls(c, "NLS_TERRITORY", "AMERICA"); }

  public static Object NLS_NUMERIC_CHARACTERS(Call c) { return nls(c, "NLS_NUMERIC_CHARACTERS", ".,"); }

  public static Object NLS_SORT(Call c) { return nls(c, "NLS_SORT", "BINARY"); }
}
