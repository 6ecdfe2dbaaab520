package oracle.jbo.server;

import java.sql.Connection;

/**
 * Default implementation of TransactionHandlerFactory, returns an instance of
 * DefaultTxnHandlerImpl 
 */
public class DefaultTxnHandlerFactoryImpl implements TransactionHandlerFactory 
{
   public DefaultTxnHandlerFactoryImpl() { }
   /**
    * @param connection the JDBC connection to manage
    * @return Returns an instance of DefaultTxnHandlerImpl
    */
   public TransactionHandler createTransactionHandler(Connection connection) {
       // Each call wraps the given connection in a new handler; the connection is not checked
       // here.
       return new DefaultTxnHandlerImpl( connection);
   }
}
