package oracle.dacf.control;

/**
 * Watches the transaction of one DbAccess data item for the windows bound
 * to it, and ends it when the last of them closes.
 */
public interface DbAccessMonitor
{
  public void addDbAccessClient(Object client);

  public void setIncompleteTransactionAlertUI(Object client,
                                              IncompleteTransactionAlert alert);

  /**
   * The client is closing. When it is the last client and changes are
   * pending, they are rolled back if rollback is true; else the alert asks
   * whether to commit, roll back or keep the client open.
   *
   * @return false when the client must stay open
   */
  public boolean terminateTransaction(Object client, boolean rollback);
}
