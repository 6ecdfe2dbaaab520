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

  // The NLS settings of a session: the database's defaults, as DBMS_SESSION.SET_NLS changes nothing on H2.

  public static Object NLS_LANGUAGE(Call c) { return "AMERICAN"; }

  public static Object NLS_DATE_FORMAT(Call c) { return "DD-MON-RR"; }

  public static Object NLS_DATE_LANGUAGE(Call c) { return "AMERICAN"; }

  public static Object NLS_TERRITORY(Call c) { return "AMERICA"; }

  public static Object NLS_NUMERIC_CHARACTERS(Call c) { return ".,"; }

  public static Object NLS_SORT(Call c) { return "BINARY"; }
}
