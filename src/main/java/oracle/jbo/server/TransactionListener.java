package oracle.jbo.server;

/**
 * Hears of a transaction's commit and rollback. A transient listener is dropped from the
 * transaction after the commit or rollback.
 */
public interface TransactionListener
{
  public void beforeCommit(TransactionEvent event);

  public void afterCommit(TransactionEvent event);

  public void beforeRollback(TransactionEvent event);

  public void afterRollback(TransactionEvent event);

  public void afterRemove(TransactionEvent event);

  public boolean isTransientTransactionListener();
}
