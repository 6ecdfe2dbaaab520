package oracle.lite.poljdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver; loading the class registers it with DriverManager. URLs:
 * <pre>
 *   jdbc:polite4[:uid/pwd]@host:port:DSN   thin driver, over a socket to the database server
 *   jdbc:polite[:uid/pwd]@host:port:DSN    type 2 driver (native library)
 *   jdbc:polite[:uid/pwd]:DSN              embedded driver (native library)
 * </pre>
 * The URL is read as POLJDBCDataSource reads it; the user and password properties apply when the
 * URL names none.
 */
public class POLJDBCDriver implements Driver
{
  static
  {
    try
    {
      DriverManager.registerDriver(new POLJDBCDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    return new POLJDBCDataSource().connect(url, info == null ? new Properties() : info);
  }

  public boolean acceptsURL(String url) throws SQLException
  {
    return new POLJDBCDataSource().acceptsURL(url);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
  {
    DriverPropertyInfo user = new DriverPropertyInfo("user", info == null ? null : info.getProperty("user"));
    DriverPropertyInfo password = new DriverPropertyInfo("password", info == null ? null : info.getProperty("password"));
    return new DriverPropertyInfo[] { user, password };
  }

  public int getMajorVersion()
  {
    return POLJDBC.majorVersion;
  }

  public int getMinorVersion()
  {
    return POLJDBC.minorVersion;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException(POLJDBCErrMsg.getMessage(10));
  }
}
