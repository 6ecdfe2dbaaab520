// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): the base of the proxies that
// wrap H2's JDBC objects so that they implement the driver's interfaces. A call goes to a public method of
// the handler's class with the same name and parameters if there is one, else to the wrapped H2 object;
// result sets and metadata coming back are wrapped in turn.
package oracle.jdbc.stub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

abstract class Handler implements InvocationHandler {
  private static final Map<String, Optional<Method>> OWN = new ConcurrentHashMap<>();

  final Object target;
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
      throw e.getCause();
    }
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
    if (r instanceof ResultSet) return new ResultSetHandler((ResultSet) r, conn, null).proxy(oracle.jdbc.driver.OracleResultSet.class);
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

  /** The wrapper of H2's DatabaseMetaData. */
  static final class MetaDataHandler extends Handler {
    MetaDataHandler(Object target, ConnectionHandler conn) { super(target, conn); }
  }
}
