// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): the OracleConnection proxy
// over an H2 connection. Statements it makes are wrapped (StatementHandler), and PL/SQL blocks and calls get
// a PlsqlStatement. commit() first sends the rows that statements hold back for batching; rollback() drops them. As with the vendor's
// driver, a statement on a table or view that does not exist yet can be prepared: its error comes when it runs.
package oracle.jdbc.stub;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleStatement;

public final class ConnectionHandler extends Handler {
  final Set<StatementHandler> batching = ConcurrentHashMap.newKeySet();
  private final Map<Object, Object> clientData = new ConcurrentHashMap<>();

  /** The user the caller connected as (null: none named), reported by the metadata's getUserName. */
  final String user;

  private ConnectionHandler(Connection h2, String user) {
    super(h2, null);
    this.user = user;
  }

  /** Wraps an H2 connection as the driver's connection of the given user. */
  public static oracle.jdbc.driver.OracleConnection open(Connection h2, String user) {
    return new ConnectionHandler(h2, user).proxy(oracle.jdbc.driver.OracleConnection.class);
  }

  @Override public Object invoke(Object p, Method m, Object[] a) throws Throwable {
    try {
      return handle(p, m, a);
    } catch (SQLException e) {
      throw vendor(e, this);
    }
  }

  private Object handle(Object p, Method m, Object[] a) throws Throwable {
    String n = m.getName();
    if (n.equals("createStatement")) return new StatementHandler(delegate(m, a), this).proxy(OracleStatement.class);
    if (!n.equals("prepareStatement") && !n.equals("prepareCall")) return super.invoke(p, m, a);
    String sql = (String) a[0];
    if (Plsql.isBlock(sql)) return new PlsqlStatement(sql, this).proxy(OracleCallableStatement.class);
    a = a.clone();
    a[0] = Plsql.sql(sql);
    Class<? extends OraclePreparedStatement> type = n.equals("prepareCall") ? OracleCallableStatement.class : OraclePreparedStatement.class;
    try {
      return new StatementHandler(delegate(m, a), this).proxy(type);
    } catch (SQLException e) {
      if (((SQLException) vendor(e, this)).getErrorCode() != 942) throw e;
      return new StatementHandler(this, m, a).proxy(type);
    }
  }

  Connection h2() { return (Connection) target; }

  public void commit() throws SQLException {
    for (StatementHandler s : batching) s.sendBatch();
    h2().commit();
  }

  /** Rows that statements hold back for batching are dropped with the transaction. */
  public void rollback() throws SQLException {
    for (StatementHandler s : batching) s.dropBatch();
    h2().rollback();
  }

  public int pingDatabase(int timeoutSeconds) throws SQLException {
    return h2().isValid(timeoutSeconds) ? OracleConnection.DATABASE_OK : OracleConnection.DATABASE_FAILED;
  }

  public Object setClientData(Object key, Object value) {
    return value == null ? clientData.remove(key) : clientData.put(key, value);
  }

  public Object getClientData(Object key) { return clientData.get(key); }

  public void setStatementCacheSize(int size) {}

  public void setImplicitCachingEnabled(boolean enabled) {}
}
