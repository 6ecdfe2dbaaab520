package oracle.apps.bis.pmv.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import oracle.jdbc.stub.plsql.BisTables;

/**
 * A connection to a database of the tests' own, with the bis tables made.
 */
final class BisDatabase
{
  private BisDatabase()
  {
  }

  static Connection open(String name) throws Exception
  {
    System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
    Class.forName("oracle.jdbc.OracleDriver");
    Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + name);
    BisTables.create(conn);
    return conn;
  }

  /**
   * Closes the connection and drops the database setting, so that later tests get their own.
   */
  static void close(Connection conn) throws Exception
  {
    conn.close();
    System.clearProperty("oracle.jdbc.stub.url");
  }

  static void insert(Connection conn, String sql, Object[] values) throws Exception
  {
    PreparedStatement ps = conn.prepareStatement(sql);
    for (int i = 0; i < values.length; i++)
      ps.setObject(i + 1, values[i]);
    ps.executeUpdate();
    ps.close();
  }
}
