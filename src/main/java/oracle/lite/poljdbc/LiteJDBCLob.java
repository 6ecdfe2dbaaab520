package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * A large object of an implementation of the driver, reached through its locator.
 */
interface LiteJDBCLob
{
  int getBlobVal(long offset, int length, byte[] buffer) throws SQLException;

  int getClobVal(long offset, int length, char[] buffer, int[] lendata) throws SQLException;

  int setBlobVal(long offset, int length, byte[] buffer) throws SQLException;

  int setClobVal(long offset, char[] buffer) throws SQLException;

  long getLobSize() throws SQLException;

  void setLobSize(long size) throws SQLException;

  int getLocator() throws SQLException;

  void setLocator(int locator) throws SQLException;
}
