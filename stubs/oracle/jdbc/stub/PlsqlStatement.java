// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): the OracleCallableStatement
// for a PL/SQL block or call, run by Plsql. Binds are set and read by index (the n-th distinct bind of the
// text) or by name (:name); OUT values come back through the getters, converted to the type asked for.
package oracle.jdbc.stub;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import oracle.sql.CustomDatumFactory;

final class PlsqlStatement extends Handler {
  private final String sql;
  private final List<String> names;
  private final Object[] binds;
  private final int[] outTypes;
  private Object last;
  private boolean closed;

  PlsqlStatement(String sql, ConnectionHandler conn) throws SQLException {
    super(null, conn);
    this.sql = sql;
    names = Plsql.binds(sql);
    binds = new Object[names.size()];
    outTypes = new int[names.size()];
  }

  @Override public Object invoke(Object p, Method m, Object[] a) throws Throwable {
    String n = m.getName();
    boolean keyed = a != null && (a[0] instanceof Integer || a[0] instanceof String);
    if (keyed && a.length >= 2 && n.startsWith("set")) {
      binds[index(a[0])] = n.equals("setNull") ? null : a[1];
      return null;
    }
    if (keyed && n.equals("registerOutParameter")) {
      outTypes[index(a[0])] = (Integer) a[1];
      return null;
    }
    if (keyed && n.startsWith("get") && !n.equals("getMoreResults")) {
      int i = index(a[0]);
      Object v = last = binds[i];
      if (n.equals("getCustomDatum")) return ((CustomDatumFactory) a[1]).create(Values.toDatum(v, getConnection()), outTypes[i]);
      Class<?> type = !n.equals("getObject") ? m.getReturnType() : a.length == 2 && a[1] instanceof Class ? (Class<?>) a[1] : Values.javaType(outTypes[i]);
      return Values.convert(v, type, getConnection());
    }
    if (a != null && a.length == 1 && n.startsWith("set") && m.getReturnType() == void.class) return null; // hints: fetch size, timeouts, batch value
    return super.invoke(p, m, a);
  }

  private int index(Object key) throws SQLException {
    int i = key instanceof Integer ? (Integer) key - 1 : names.indexOf(key.toString().replaceFirst("^:", "").toUpperCase());
    if (i < 0 || i >= binds.length) throw new SQLException("ORA-17003: invalid bind " + key + " for: " + sql);
    return i;
  }

  public boolean execute() throws SQLException {
    if (closed) throw new SQLException("statement is closed");
    Plsql.run(sql, binds, conn);
    return false;
  }

  public int executeUpdate() throws SQLException {
    execute();
    return 1;
  }

  /** As with the vendor's driver, a block can be run by executeQuery: its result set has no rows. */
  public java.sql.ResultSet executeQuery() throws SQLException {
    execute();
    return (java.sql.ResultSet) wrap(new org.h2.tools.SimpleResultSet());
  }

  public void clearParameters() { Arrays.fill(binds, null); }

  public boolean wasNull() { return last == null; }

  public void close() { closed = true; }

  public boolean isClosed() { return closed; }

  public int getUpdateCount() { return -1; }

  public boolean getMoreResults() { return false; }

  public java.sql.ResultSet getResultSet() { return null; }

  public java.sql.SQLWarning getWarnings() { return null; }

  public void clearWarnings() {}

  public void defineColumnType(int column, int type) {}

  public void defineColumnType(int column, int type, int maxSize) {}

  public void clearDefines() {}

  /** A PL/SQL call runs at once; there is nothing held back to send. */
  public int sendBatch() { return 0; }
}
