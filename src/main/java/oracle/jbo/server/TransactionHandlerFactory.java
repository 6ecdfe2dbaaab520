package oracle.jbo.server;

import java.sql.Connection;

/**
   TransactionHandlerFactory. This one defines the signature as ADF Model will expect
   to find it. It is non final so other transaction factory can be plugged into the
   system without ADF working against a final interface. 
*/
public interface TransactionHandlerFactory
{
  /**
   * Builds a handler for the given JDBC connection. SessionImpl uses DefaultTxnHandlerFactoryImpl
   * unless another factory is set.
   */
  public TransactionHandler createTransactionHandler(Connection jdbcConnection);
}
