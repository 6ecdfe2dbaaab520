package oracle.jbo.server;

import java.util.EventObject;

/**
 * An event that indicates some aspect of a transaction has changed.
 * Typically we can register a listener which listens for these kinds
 * of event.
 */
public class TransactionEvent extends EventObject
{
  private DBTransaction mTransaction;


  /**
   * Creates a new TransactionEvent associated with the specified
   * DBTransaction. It is used typically from the DBTransaction
   * whenever a commit happens.
   * @param trans  the DBTransaction generating the event
   */
  public TransactionEvent(DBTransaction trans)
  {
    // The transaction is also the event source, so getSource and getDBTransaction return the same
    // object. EventObject rejects a null source with IllegalArgumentException.
    super(trans);
    mTransaction = trans;
  }

  /**
   * Returns the DBTransaction associated with this event.
   *
   * @return       the transaction associated with this event.
   */
  public DBTransaction getDBTransaction()
  {
     return mTransaction;
  }
}
