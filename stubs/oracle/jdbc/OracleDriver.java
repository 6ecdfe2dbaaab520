// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleDriver (java.sql.Driver). It accepts every
// jdbc:oracle: URL (thin, oci, any form) and never contacts the address in it: each connection goes to the H2
// database (MODE=Oracle) that these system properties name:
//   oracle.jdbc.stub.url       H2 URL, default jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1
//   oracle.jdbc.stub.user      H2 user, default sa (the caller's password is not used; its user is the one
//                              that the connection's metadata reports)
//   oracle.jdbc.stub.password  H2 password, default empty
//   oracle.jdbc.stub.userschema  true: the caller's user (user property, or user/password@ in the URL) is the
//                              schema, as in the vendor's database: created if missing and made the connection's
//                              schema (unqualified names are looked up there, then in PUBLIC)
// The connections are H2's, wrapped to implement OracleConnection (see oracle.jdbc.stub). PL/SQL blocks and
// calls go to routines written in Java (see oracle.jdbc.stub.Plsql). Loading the class registers the driver
// with DriverManager.
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import oracle.jdbc.stub.ConnectionHandler;

public class OracleDriver implements Driver {
  public static final String URL = "oracle.jdbc.stub.url";
  public static final String USER = "oracle.jdbc.stub.user";
  public static final String PASSWORD = "oracle.jdbc.stub.password";
  public static final String USER_SCHEMA = "oracle.jdbc.stub.userschema";
  public static final String DEFAULT_URL = "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1";

  /**
   * Rewriters of SQL text that H2 lacks, applied in order to every SQL statement before H2 gets it (not to
   * PL/SQL blocks). Other stand-in code adds to this list.
   */
  public static final List<UnaryOperator<String>> REWRITERS = new CopyOnWriteArrayList<>();

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override public boolean acceptsURL(String url) { return url != null && url.startsWith("jdbc:oracle:"); }

  @Override public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) return null;
    Properties h2 = new Properties();
    h2.setProperty("user", System.getProperty(USER, "sa"));
    h2.setProperty("password", System.getProperty(PASSWORD, ""));
    Connection c = new org.h2.Driver().connect(System.getProperty(URL, DEFAULT_URL), h2);
    Matcher m = Pattern.compile("jdbc:oracle:\\w+:([^/@:]+)/[^@]*@.*").matcher(url);
    String user = info != null && info.getProperty("user") != null ? info.getProperty("user") : m.matches() ? m.group(1) : null;
    if (Boolean.getBoolean(USER_SCHEMA) && user != null) {
      String schema = "\"" + user.toUpperCase(Locale.ROOT).replace("\"", "") + "\"";
      try (Statement s = c.createStatement()) {
        s.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
        s.execute("SET SCHEMA " + schema);
        s.execute("SET SCHEMA_SEARCH_PATH " + schema + ", PUBLIC");
      }
    }
    return ConnectionHandler.open(c, user);
  }

  @Override public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }

  @Override public int getMajorVersion() { return 1; }

  @Override public int getMinorVersion() { return 0; }

  @Override public boolean jdbcCompliant() { return false; }

  @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("no parent logger");
  }
}
