package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.stub.plsql.FndSecurityPagesTables;

/** The security pages' tests: an in-memory database of their own with the pages' tables, and request values. */
public final class PagesTestDatabase
{
  private static String savedUrl;

  private PagesTestDatabase()
  {
  }

  /** Points the database stand-in at the named in-memory database and makes the pages' tables there. */
  public static Connection open(String name) throws Exception
  {
    savedUrl = System.getProperty("oracle.jdbc.stub.url");
    System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
    Class.forName("oracle.jdbc.OracleDriver");
    Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:fnd", "apps", "apps");
    FndSecurityPagesTables.create(conn);
    return conn;
  }

  public static void close(Connection conn) throws Exception
  {
    conn.close();
    if (savedUrl == null) System.clearProperty("oracle.jdbc.stub.url");
    else System.setProperty("oracle.jdbc.stub.url", savedUrl);
  }

  /** Request parameters from name, value pairs. */
  public static Map<String, Object> p(Object... kv)
  {
    Map<String, Object> m = new HashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2)
      m.put((String)kv[i], kv[i + 1]);
    return m;
  }

  /** The first column of the query's first row as text, or null if there is no row. */
  public static String one(Connection conn, String sql) throws Exception
  {
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql))
    {
      if (!rs.next())
        return null;
      Object value = rs.getObject(1);
      return value instanceof java.math.BigDecimal ? ((java.math.BigDecimal)value).toPlainString() : String.valueOf(value);
    }
  }
}
