package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * A prepared statement of an implementation of the driver. prepare returns one type per
 * parameter, or null without parameters. setVal takes the binding code of the value's class
 * (POLJDBCSqlmacros.BIND_*) and its JDBC type. execute returns true while stream parameters wait
 * for their data, which paramData and setRTStreamVal then send.
 */
interface LiteJDBCPrepStmt extends LiteJDBCStmt
{
  int[] prepare() throws SQLException;

  void reset(boolean freeBuffer) throws SQLException;

  void setNull(int paramNum, short sqlType) throws SQLException;

  void setVal(int paramNum, int bindingType, int sqlType, int sqlLen, Object data) throws SQLException;

  boolean execute() throws SQLException;

  int paramData(boolean[] rtStream) throws SQLException;

  void bindStreamParam(int paramNum, short iodir, short type, int len) throws SQLException;

  void setRTStreamVal(short type, byte[] data, int len) throws SQLException;

  void setRTStreamVal(String data) throws SQLException;
}
