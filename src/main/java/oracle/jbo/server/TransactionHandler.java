package oracle.jbo.server;

/**
   A TransactionHandler defines the API ADF Model will use to
   interact with JBO (EJB for ADF Model) transaction. 

*/
public interface TransactionHandler
{
  /**
     set the transaction to open state
  */
  public void handleOpen();

  /**
     Put the transaction in a closed state. 
  */
  public void handleClose();

  /**
     Commit the transaction
  */
  public void handleCommit();

  /**
     Roll back the transaction.
  */
  public void handleRollback();
}
