// Stand-in for the SQLJ runtime's connection context (sqlj.runtime.ref.DefaultContext): it holds a JDBC
// connection, and one context can be set as the default that SQLJ statements without an explicit context use.
package sqlj.runtime.ref;

import java.sql.Connection;

public class DefaultContext {
  private static DefaultContext defaultContext;
  private final Connection connection;

  public DefaultContext(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public static synchronized void setDefaultContext(DefaultContext context) {
    defaultContext = context;
  }

  public static synchronized DefaultContext getDefaultContext() {
    return defaultContext;
  }
}
