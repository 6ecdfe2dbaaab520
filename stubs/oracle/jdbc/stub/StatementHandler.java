// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): the OracleStatement,
// OraclePreparedStatement and OracleCallableStatement proxy over an H2 statement. SQL text passes through
// Plsql.sql (rewriters, :name binds to ?); PL/SQL text given to execute goes to Plsql; oracle.sql values are
// bound as plain JDBC values; setExecuteBatch holds executeUpdate's rows back until the count is reached or
// sendBatch, close or the connection's commit sends them. A statement whose table was missing when it was prepared
// is prepared at its first use other than setting binds and options (which are held until then).
package oracle.jdbc.stub;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.DATE;
import oracle.sql.Datum;

final class StatementHandler extends Handler {
  private int executeBatch = 1, pending;
  /** For a statement prepared later: the connection's prepare method, its arguments, and the calls held. */
  private Method prepare;
  private Object[] prepareArgs;
  private final List<Object[]> held = new ArrayList<>();

  StatementHandler(Object h2, ConnectionHandler conn) { super(h2, conn); }

  StatementHandler(ConnectionHandler conn, Method prepare, Object[] prepareArgs) {
    super(null, conn);
    this.prepare = prepare;
    this.prepareArgs = prepareArgs;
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
    if (target == null && prepare != null && m.getDeclaringClass() != Object.class && !n.equals("close")) {
      if (m.getReturnType() == void.class && (n.matches("set.*|clear.*|define.*") || n.equals("addBatch") && a == null)) {
        held.add(new Object[] {m, a});
        return null;
      }
      target = conn.delegate(prepare, prepareArgs);
      prepare = null;
      for (Object[] c : held) invoke(p, (Method) c[0], (Object[]) c[1]);
    }
    Class<?>[] t = m.getParameterTypes();
    if (t.length > 0 && t[0] == String.class && (n.startsWith("execute") || n.equals("addBatch"))) {
      String sql = (String) a[0];
      if (!Plsql.isBlock(sql)) {
        a = a.clone();
        a[0] = Plsql.sql(sql);
      } else {
        Class<?> r = m.getReturnType();
        if (r != boolean.class && r != int.class && r != long.class && r != ResultSet.class)
          throw new SQLException(n + " cannot take a PL/SQL block: " + sql);
        new PlsqlStatement(sql, conn).execute(); // a query's result set has no rows
        return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : wrap(new org.h2.tools.SimpleResultSet());
      }
    } else if (t.length >= 2 && t[0] == int.class && n.startsWith("set") && (a[1] instanceof Datum || a[1] instanceof CustomDatum)) {
      ((PreparedStatement) target).setObject((Integer) a[0], Values.toJdbc(a[1], getConnection()));
      return null;
    }
    return super.invoke(p, m, a);
  }

  @Override Object wrap(Object r) throws SQLException {
    if (r instanceof ResultSet && !Proxy.isProxyClass(r.getClass()))
      return new ResultSetHandler((ResultSet) r, conn, proxy).proxy(oracle.jdbc.driver.OracleResultSet.class);
    return super.wrap(r);
  }

  public void defineColumnType(int column, int type) {}

  public void defineColumnType(int column, int type, int maxSize) {}

  public void clearDefines() {}

  public void setRowPrefetch(int rows) throws SQLException { ((Statement) target).setFetchSize(rows); }

  public void setExecuteBatch(int rows) throws SQLException {
    if (rows < 1) throw new SQLException("setExecuteBatch: the batch value must be at least 1: " + rows);
    sendBatch();
    executeBatch = rows;
  }

  public int executeUpdate() throws SQLException {
    PreparedStatement ps = (PreparedStatement) target;
    if (executeBatch == 1) return ps.executeUpdate();
    ps.addBatch();
    pending++;
    conn.batching.add(this);
    return pending >= executeBatch ? sendBatch() : 0;
  }

  /** As with the vendor's driver, executeQuery also runs a DML statement: its result set has no rows. */
  public ResultSet executeQuery() throws SQLException {
    PreparedStatement ps = (PreparedStatement) target;
    try {
      return (ResultSet) wrap(ps.executeQuery());
    } catch (SQLException e) {
      if (e.getErrorCode() != 90002) throw e; // H2: the method is only allowed for a query
      ps.executeUpdate();
      return (ResultSet) wrap(new org.h2.tools.SimpleResultSet());
    }
  }

  public int sendBatch() throws SQLException {
    if (pending == 0) return 0;
    pending = 0;
    conn.batching.remove(this);
    int sum = 0;
    for (int r : ((Statement) target).executeBatch()) sum += r == Statement.SUCCESS_NO_INFO ? 1 : Math.max(r, 0);
    return sum;
  }

  void dropBatch() throws SQLException {
    conn.batching.remove(this);
    if (pending == 0) return;
    pending = 0;
    ((Statement) target).clearBatch();
  }

  public void close() throws SQLException {
    try {
      sendBatch();
    } finally {
      conn.batching.remove(this);
      if (target != null) ((Statement) target).close();
    }
  }

  public String getString(int index) throws SQLException {
    Object v = ((CallableStatement) target).getObject(index);
    return v instanceof java.math.BigDecimal ? Values.convert(v, String.class, getConnection()) : ((CallableStatement) target).getString(index);
  }

  public DATE getDATE(int index) throws SQLException {
    return Values.convert(((CallableStatement) target).getObject(index), DATE.class, getConnection());
  }

  public CustomDatum getCustomDatum(int index, CustomDatumFactory factory) throws SQLException {
    Object v = Values.fromJdbc(((CallableStatement) target).getObject(index), getConnection());
    return factory.create(Values.toDatum(v, getConnection()), Types.OTHER);
  }

  public void registerOutParameter(int index, int sqlType, int scale, int maxLength) throws SQLException {
    ((CallableStatement) target).registerOutParameter(index, sqlType, scale);
  }
}
