/*
 * Part of the page framework stand-in: the transaction factory that makes the business components
 * runtime open framework transactions (OADBTransactionImpl); the host sets it before it connects a
 * root application module.
 */
package oracle.apps.fnd.framework.server;

import java.sql.Connection;
import java.util.Properties;

import oracle.jbo.server.DBTransactionImpl;
import oracle.jbo.server.DatabaseTransactionFactory;

public class OADBTransactionFactory extends DatabaseTransactionFactory
{
  public OADBTransactionFactory()
  {
  }

  public DBTransactionImpl create(String jdbcUrl)
  {
    return new OADBTransactionImpl(jdbcUrl);
  }

  public DBTransactionImpl create(String jdbcUrl, String user, String password)
  {
    return new OADBTransactionImpl(jdbcUrl, user, password);
  }

  public DBTransactionImpl create(String jdbcUrl, String user, String password, Properties properties)
  {
    return new OADBTransactionImpl(jdbcUrl, user, password, properties);
  }

  public DBTransactionImpl create(Connection connection)
  {
    return new OADBTransactionImpl(connection);
  }

  public DBTransactionImpl create(String jdbcUrl, Properties properties)
  {
    return new OADBTransactionImpl(jdbcUrl, properties);
  }
}
