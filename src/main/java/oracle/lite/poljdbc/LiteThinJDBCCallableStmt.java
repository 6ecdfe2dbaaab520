/*
 * Extends the thin prepared statement with out parameters. bindOutParam replaces the slot's binder
 * and getVal reads from that binder after execute; both go through binder, so indexes run from 1
 * to the prepared parameter count.
 */
package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * Callable statement of the thin driver: an out parameter is a Binder with direction out (or in
 * and out once a value is also set), and execute reads the out values into those binders.
 */
class LiteThinJDBCCallableStmt extends LiteThinJDBCPrepStmt implements LiteJDBCCallableStmt
{
  LiteThinJDBCCallableStmt(LiteThinJDBCConnection conn, String sql) throws SQLException
  {
    super(conn, sql);
  }

  public void bindOutParam(int idx, int jtype, int odbcType) throws SQLException
  {
    // Example: setInt(2, 5) followed by registerOutParameter(2, INTEGER) finds the IN binder, so
    // the new binder is INOUT and still carries 5; with no earlier value the binder is OUT with a
    // null value.
    Binder old = binder(idx);
    int bindType = jSQLType2BindType(jtype);
    Binder b = new Binder(idx, bindType, POLJDBCSqlmacros.jSQLType2ODBCSQLType(jtype),
                          old == null ? Binder.OUT : Binder.INOUT, old == null ? null : old.getValue());
    b.setConnection(conn);
    binders[idx - 1] = b;
  }

  /**
   * An unbound slot or an IN binder fails with code 7; a null value is reported as
   * POLJDBCNullException, which the callable statement wrapper turns into wasNull.
   */
  public Object getVal(int idx, int jtype) throws SQLException
  {
    Binder b = binder(idx);
    if (b == null || b.getDirection() == Binder.IN)
      POLJDBCErrMsg.throwSQLException(7, "not an out parameter: " + idx);
    if (b.getValue() == null)
      throw new POLJDBCNullException();
    return b.getValue();
  }

  /** The binding code whose class carries values of a JDBC type. */
  static int jSQLType2BindType(int jtype)
  {
    // FLOAT and DOUBLE share BIND_DOUBLE, NUMERIC and DECIMAL share BIND_BIGDECIMAL, and any type
    // not listed, such as CHAR or VARCHAR, binds as a string.
    switch (jtype)
    {
      case java.sql.Types.BIT:       return POLJDBCSqlmacros.BIND_BOOLEAN;
      case java.sql.Types.TINYINT:   return POLJDBCSqlmacros.BIND_BYTE;
      case java.sql.Types.SMALLINT:  return POLJDBCSqlmacros.BIND_SHORT;
      case java.sql.Types.INTEGER:   return POLJDBCSqlmacros.BIND_INT;
      case java.sql.Types.BIGINT:    return POLJDBCSqlmacros.BIND_LONG;
      case java.sql.Types.REAL:      return POLJDBCSqlmacros.BIND_FLOAT;
      case java.sql.Types.FLOAT:
      case java.sql.Types.DOUBLE:    return POLJDBCSqlmacros.BIND_DOUBLE;
      case java.sql.Types.NUMERIC:
      case java.sql.Types.DECIMAL:   return POLJDBCSqlmacros.BIND_BIGDECIMAL;
      case java.sql.Types.BINARY:
      case java.sql.Types.VARBINARY:
      case java.sql.Types.LONGVARBINARY: return POLJDBCSqlmacros.BIND_BYTES;
      case java.sql.Types.DATE:      return POLJDBCSqlmacros.BIND_DATE;
      case java.sql.Types.TIME:      return POLJDBCSqlmacros.BIND_TIME;
      case java.sql.Types.TIMESTAMP: return POLJDBCSqlmacros.BIND_TIMESTAMP;
      case java.sql.Types.BLOB:      return POLJDBCSqlmacros.BIND_BLOB;
      case java.sql.Types.CLOB:      return POLJDBCSqlmacros.BIND_CLOB;
      default:                       return POLJDBCSqlmacros.BIND_STRING;
    }
  }
}
