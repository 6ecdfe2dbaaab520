// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): the base of the proxies that
// wrap H2's JDBC objects so that they implement the driver's interfaces. A call goes to a public method of
// the handler's class with the same name and parameters if there is one, else to the wrapped H2 object;
// result sets and metadata coming back are wrapped in turn. H2's SQLExceptions leave with the vendor's error
// codes (vendor()). Numbers come back in the vendor's plain form (Values.plain), and result set metadata gives
// the vendor's column type names.
package oracle.jdbc.stub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

abstract class Handler implements InvocationHandler {
  private static final Map<String, Optional<Method>> OWN = new ConcurrentHashMap<>();

  /**
   * H2's error codes (org.h2.api.ErrorCode) and the vendor's codes the project tests for: object missing (942),
   * name already used (955), unique key (1), column or function missing (904), NULL into NOT NULL (1400), value
   * too large (12899), invalid number (1722), division by zero (1476), foreign keys (2291, 2292), check (2290),
   * sequence or index missing (2289, 1418), lock wait (54) and cancel (1013); a closed object is the driver's
   * 17008 (connection) or 17009 (statement, result set).
   */
  private static final Map<Integer, Integer> CODES = Map.ofEntries(Map.entry(42102, 942), Map.entry(42103, 942),
      Map.entry(42104, 942), Map.entry(90037, 942), Map.entry(42101, 955), Map.entry(42111, 955), Map.entry(90035, 955),
      Map.entry(90038, 955), Map.entry(23505, 1), Map.entry(42122, 904), Map.entry(90022, 904), Map.entry(23502, 1400),
      Map.entry(22001, 12899), Map.entry(22018, 1722), Map.entry(22012, 1476), Map.entry(23506, 2291),
      Map.entry(23503, 2292), Map.entry(23513, 2290), Map.entry(90036, 2289), Map.entry(42112, 1418),
      Map.entry(50200, 54), Map.entry(57014, 1013));

  Object target;
  final ConnectionHandler conn;
  Object proxy;

  Handler(Object target, ConnectionHandler conn) {
    this.target = target;
    this.conn = conn == null ? (ConnectionHandler) this : conn;
  }

  /** Makes the proxy of this handler, implementing the given interface. */
  <T> T proxy(Class<T> type) {
    proxy = Proxy.newProxyInstance(Handler.class.getClassLoader(), new Class<?>[] {type}, this);
    return type.cast(proxy);
  }

  @Override public Object invoke(Object p, Method m, Object[] a) throws Throwable {
    if (m.getDeclaringClass() == Object.class) {
      switch (m.getName()) {
        case "equals": return p == a[0];
        case "hashCode": return System.identityHashCode(p);
        default: return getClass().getSimpleName() + "[" + target + "]";
      }
    }
    Method own = OWN.computeIfAbsent(getClass().getName() + "." + m.getName() + java.util.Arrays.toString(m.getParameterTypes()),
        k -> Optional.ofNullable(find(m))).orElse(null);
    try {
      return own != null ? own.invoke(this, a) : wrap(delegate(m, a));
    } catch (InvocationTargetException e) {
      throw vendor(e.getCause(), this);
    } catch (SQLException e) {
      throw vendor(e, this);
    }
  }

  /**
   * An H2 exception as the vendor's: the vendor code and an "ORA-nnnnn: " message, H2's SQLState and the
   * exception as cause; an exception a Java routine or function threw inside H2 comes out as itself.
   */
  static Throwable vendor(Throwable t, Handler on) {
    if (!(t instanceof SQLException) || t.getMessage() == null || t.getMessage().startsWith("ORA-")) return t;
    SQLException e = (SQLException) t;
    if (e.getErrorCode() == 90105 && e.getCause() instanceof SQLException) return vendor(e.getCause(), on);
    Integer code = e.getErrorCode() == 90007 ? (Integer) (on instanceof ConnectionHandler ? 17008 : 17009) : CODES.get(e.getErrorCode());
    if (code == null) return e;
    String prefix = code < 17000 ? String.format("ORA-%05d: ", code) : "";
    SQLException v = e instanceof BatchUpdateException
        ? new BatchUpdateException(prefix + e.getMessage(), e.getSQLState(), code, ((BatchUpdateException) e).getLargeUpdateCounts(), e)
        : new SQLException(prefix + e.getMessage(), e.getSQLState(), code, e);
    v.setNextException(e.getNextException());
    return v;
  }

  private Method find(Method m) {
    try {
      Method own = getClass().getMethod(m.getName(), m.getParameterTypes());
      return own.getDeclaringClass() == Object.class ? null : own;
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /** Calls m on the H2 object; a method H2's object lacks (a driver extension) is unsupported. */
  Object delegate(Method m, Object[] a) throws Throwable {
    if (target == null || !m.getDeclaringClass().isInstance(target))
      throw new SQLFeatureNotSupportedException(m.getName() + " is not supported by the Oracle JDBC stand-in");
    try {
      return m.invoke(target, a);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  Object wrap(Object r) throws SQLException {
    if (r == null || Proxy.isProxyClass(r.getClass())) return r;
    if (r instanceof java.sql.Clob || r instanceof java.sql.Blob || r instanceof java.sql.Array) return Values.fromJdbc(r, getConnection());
    if (r instanceof java.math.BigDecimal) return Values.plain((java.math.BigDecimal) r);
    if (r instanceof ResultSet) return new ResultSetHandler((ResultSet) r, conn, null).proxy(oracle.jdbc.driver.OracleResultSet.class);
    if (r instanceof ResultSetMetaData) return new ColumnsHandler(r, conn).proxy(ResultSetMetaData.class);
    if (r instanceof DatabaseMetaData) return new MetaDataHandler(r, conn).proxy(oracle.jdbc.OracleDatabaseMetaData.class);
    return r;
  }

  public java.sql.Connection getConnection() { return (java.sql.Connection) conn.proxy; }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(proxy)) return iface.cast(proxy);
    if (iface.isInstance(target)) return iface.cast(target);
    throw new SQLException("not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(proxy) || iface.isInstance(target); }

  /** The wrapper of H2's DatabaseMetaData: the user is the one the caller connected as. */
  static final class MetaDataHandler extends Handler {
    MetaDataHandler(Object target, ConnectionHandler conn) { super(target, conn); }

    public String getUserName() throws SQLException {
      return conn.user != null ? conn.user.toUpperCase(java.util.Locale.ROOT) : ((DatabaseMetaData) target).getUserName();
    }
  }

  /** The wrapper of H2's ResultSetMetaData: column types by the vendor's names. */
  static final class ColumnsHandler extends Handler {
    ColumnsHandler(Object target, ConnectionHandler conn) { super(target, conn); }

    public String getColumnTypeName(int column) throws SQLException {
      ResultSetMetaData md = (ResultSetMetaData) target;
      String name = md.getColumnTypeName(column);
      switch (name) {
        case "CHARACTER VARYING": case "VARCHAR_IGNORECASE": return "VARCHAR2";
        case "CHARACTER": return "CHAR";
        case "CHARACTER LARGE OBJECT": return "CLOB";
        case "BINARY LARGE OBJECT": return "BLOB";
        case "BINARY": case "BINARY VARYING": return "RAW";
        case "NUMERIC": case "DECFLOAT": case "DECIMAL": case "INTEGER": case "BIGINT": case "SMALLINT": case "TINYINT":
        case "REAL": case "DOUBLE PRECISION": return "NUMBER";
        case "TIMESTAMP": return md.getScale(column) == 0 ? "DATE" : "TIMESTAMP"; // a DATE column is H2's TIMESTAMP(0)
        default: return name;
      }
    }
  }
}
