package oracle.jbo.server;

import java.util.EventListener;

/**
 * A TransactionPostListener is called to perform work just
 * after a database commits happens.
 *
 */
public interface TransactionPostListener extends EventListener
{
   /**
    * This method is invoked after trans changes are posted to database.
    */
   public void postChanges(TransactionEvent txnEvt);

   /**
    * Integer value that uniquely identifies the element in Vector
    * which has listener for commit post.
    */
   public int getTransPostHandle();

   /**
    * Set the integer value that can be used to uniquely identify
    * the element in Vector which has listener for commit post.
    */
   public void setTransPostHandle(int handle);
   
   /**
    * Returns true if this is transient, implying, it should NOT be
    * serialized with the transaction.
    */
   public boolean isTransientTransactionPostListener();
}
