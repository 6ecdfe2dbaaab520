package oracle.jbo.server;

/**
 * Keeps the objects that must be posted before commit.
 */
public interface TransactionManager
{
  public void addTransactionPostListener(TransactionPostListener listener);

  public void addTransactionPostListenerNoCheck(TransactionPostListener listener);

  public void removeTransactionPostListener(TransactionPostListener listener);
}
