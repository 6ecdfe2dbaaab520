package oracle.jbo.server;

import java.sql.Connection;
import java.util.Properties;

/**
 * The transaction of a root application module before it connects: it holds no connection, and a
 * connect creates the real transaction (through DatabaseTransactionFactory) and hands it to the
 * application module in its place.
 */
public class NullDBTransactionImpl extends DBTransactionImpl
{
  public NullDBTransactionImpl()
  {
    super();
  }

  private void install(DBTransactionImpl txn)
  {
    ApplicationModuleImpl am = getTxnApplicationModuleImpl();
    txn.setTxnApplicationModuleImpl(am);
    if (am != null)
      am.txnCreated(txn);
  }

  public void connect(Connection conn)
  {
    install(DatabaseTransactionFactory.getFactory().create(conn));
  }

  public void connect(String url)
  {
    install(DatabaseTransactionFactory.getFactory().create(url));
  }

  public void connect(String url, Properties info)
  {
    install(DatabaseTransactionFactory.getFactory().create(url, info));
  }

  public void connect(String url, String user, String password)
  {
    install(DatabaseTransactionFactory.getFactory().create(url, user, password));
  }

  /**
   * Reconnects with the credentials kept from the transaction this one replaced.
   */
  public void reconnect(boolean force)
  {
    if (mConnectionCredentials.mjdbcURL != null)
      install(DatabaseTransactionFactory.getFactory().create(mConnectionCredentials.mjdbcURL,
                                                             mConnectionCredentials.mjdbcUser,
                                                             mConnectionCredentials.mjdbcPassword,
                                                             mConnectionCredentials.mjdbcInfo));
  }
}
