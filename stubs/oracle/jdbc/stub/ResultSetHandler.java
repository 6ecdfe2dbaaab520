// Part of the stand-in for the vendor JDBC driver (see oracle.jdbc.OracleDriver): the OracleResultSet proxy
// over an H2 result set. LOBs and arrays come back as oracle.sql.CLOB, BLOB and ARRAY, H2 ROW values from
// getObject as oracle.sql.STRUCT. A LOB read from a table's column writes its changes into that row
// (LobOrigin). getString gives numbers in plain form, as the vendor's driver does.
package oracle.jdbc.stub;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import oracle.sql.BLOB;
import oracle.sql.CustomDatum;
import oracle.sql.CLOB;
import oracle.sql.CustomDatumFactory;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

final class ResultSetHandler extends Handler {
  private final Object statement;

  ResultSetHandler(ResultSet h2, ConnectionHandler conn, Object statement) {
    super(h2, conn);
    this.statement = statement;
  }

  private ResultSet rs() { return (ResultSet) target; }

  public Statement getStatement() { return (Statement) statement; }

  @Override public Object invoke(Object p, Method m, Object[] a) throws Throwable {
    Object r = super.invoke(p, m, a);
    if (m.getName().startsWith("get") && a != null && (a[0] instanceof Integer || a[0] instanceof String)) located(r, a[0]);
    return r;
  }

  /** A CLOB or BLOB read from the given column is given the row it came from. */
  private void located(Object v, Object column) throws SQLException {
    if (!(v instanceof CLOB) && !(v instanceof BLOB)) return;
    LobOrigin origin = LobOrigin.of(rs(), column instanceof Integer ? (Integer) column : rs().findColumn((String) column), conn.h2());
    if (v instanceof CLOB) ((CLOB) v).setOrigin(origin);
    else ((BLOB) v).setOrigin(origin);
  }

  public String getString(int column) throws SQLException { return text(rs().getObject(column), column); }

  public String getString(String column) throws SQLException { return text(rs().getObject(column), rs().findColumn(column)); }

  private String text(Object v, int column) throws SQLException {
    return v instanceof BigDecimal ? Values.convert(v, String.class, getConnection()) : rs().getString(column);
  }

  public Object getObject(int column) throws SQLException { return struct(rs().getObject(column)); }

  public Object getObject(String column) throws SQLException { return struct(rs().getObject(column)); }

  /** H2 gives a ROW value as a one-row result set of its fields. */
  private Object struct(Object v) throws SQLException {
    if (!(v instanceof ResultSet)) return wrap(v);
    ResultSet row = (ResultSet) v;
    Object[] attributes = new Object[row.getMetaData().getColumnCount()];
    row.next();
    for (int i = 0; i < attributes.length; i++) attributes[i] = Values.fromJdbc(row.getObject(i + 1), getConnection());
    return new STRUCT(null, getConnection(), attributes);
  }

  public DATE getDATE(int column) throws SQLException { return Values.convert(rs().getObject(column), DATE.class, getConnection()); }

  public BLOB getBLOB(String column) throws SQLException { return Values.convert(rs().getObject(column), BLOB.class, getConnection()); }

  public CustomDatum getCustomDatum(int column, CustomDatumFactory factory) throws SQLException {
    Object v = Values.fromJdbc(rs().getObject(column), getConnection());
    located(v, column);
    return factory.create(Values.toDatum(v, getConnection()), rs().getMetaData().getColumnType(column));
  }
}
