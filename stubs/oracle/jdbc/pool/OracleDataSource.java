// Stand-in for the vendor JDBC driver's oracle.jdbc.pool.OracleDataSource (javax.sql.DataSource): hands out
// connections of the stand-in driver (oracle.jdbc.OracleDriver) for its URL. The connection cache settings are
// kept (the cache properties are reported); every getConnection opens a new connection.
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import javax.sql.DataSource;
import oracle.jdbc.OracleDriver;

public class OracleDataSource implements DataSource {
  private String url, user, password, cacheName;
  private boolean cachingEnabled;
  private Properties cacheProperties = new Properties();
  private PrintWriter logWriter;
  private int loginTimeout;

  public OracleDataSource() throws SQLException {}

  public void setURL(String url) { this.url = url; }

  public void setUser(String user) { this.user = user; }

  public void setPassword(String password) { this.password = password; }

  public void setConnectionCachingEnabled(boolean enabled) { cachingEnabled = enabled; }

  public void setConnectionCacheName(String name) { cacheName = name; }

  public void setConnectionCacheProperties(Properties p) { cacheProperties = p == null ? new Properties() : p; }

  public Properties getConnectionCacheProperties() { return cacheProperties; }

  /** The connection properties: the user (the password is not shown). */
  public Properties getConnectionProperties() {
    Properties p = new Properties();
    if (user != null) p.setProperty("user", user);
    return p;
  }

  /** The stand-in caches no statements. */
  public boolean getImplicitCachingEnabled() { return false; }

  @Override public Connection getConnection() throws SQLException { return getConnection(user, password); }

  @Override public Connection getConnection(String user, String password) throws SQLException {
    if (url == null) throw new SQLException("OracleDataSource: no URL set");
    Properties p = new Properties();
    if (user != null) p.setProperty("user", user);
    if (password != null) p.setProperty("password", password);
    Connection c = new OracleDriver().connect(url, p);
    if (c == null) throw new SQLException("OracleDataSource: not an Oracle URL: " + url);
    return c;
  }

  @Override public PrintWriter getLogWriter() { return logWriter; }

  @Override public void setLogWriter(PrintWriter out) { logWriter = out; }

  @Override public void setLoginTimeout(int seconds) { loginTimeout = seconds; }

  @Override public int getLoginTimeout() { return loginTimeout; }

  @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("no parent logger");
  }

  @Override public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) return iface.cast(this);
    throw new SQLException("not a wrapper for " + iface.getName());
  }

  @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
