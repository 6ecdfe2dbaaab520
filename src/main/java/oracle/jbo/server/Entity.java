package oracle.jbo.server;

import oracle.jbo.Key;
import oracle.jbo.Row;

/**
 * An entity row as its transaction sees it: a row that is posted, committed or rolled back with
 * the transaction and validated before commit.
 */
public interface Entity extends Row, TransactionPostListener, TransactionListener, ValidationListener
{
  /**
   * 0 new, 1 unmodified, 2 modified, 3 deleted, 4 dead.
   */
  public byte getPostState();

  public Key getPrimaryKey();

  public void revert();
}
