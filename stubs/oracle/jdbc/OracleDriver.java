// Stand-in for the vendor JDBC driver's oracle.jdbc.OracleDriver (java.sql.Driver). It accepts every
// jdbc:oracle: URL (thin, oci, any form) and never contacts the address in it: each connection goes to the H2
// database (MODE=Oracle) that these system properties name:
//   oracle.jdbc.stub.url       H2 URL, default jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1
//   oracle.jdbc.stub.user      H2 user, default sa (the user and password the caller gives are not used)
//   oracle.jdbc.stub.password  H2 password, default empty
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
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;
import java.util.logging.Logger;
import oracle.jdbc.stub.ConnectionHandler;

public class OracleDriver implements Driver {
  public static final String URL = "oracle.jdbc.stub.url";
  public static final String USER = "oracle.jdbc.stub.user";
  public static final String PASSWORD = "oracle.jdbc.stub.password";
  public static final String DEFAULT_URL = "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1";

  /**
   * Rewriters of SQL text that H2 lacks, applied in order to every SQL statement before H2 gets it (not to
   * PL/SQL blocks). Stand-in code of the project's parts adds to this list.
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
    return ConnectionHandler.open(new org.h2.Driver().connect(System.getProperty(URL, DEFAULT_URL), h2));
  }

  @Override public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }

  @Override public int getMajorVersion() { return 1; }

  @Override public int getMinorVersion() { return 0; }

  @Override public boolean jdbcCompliant() { return false; }

  @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("no parent logger");
  }
}
