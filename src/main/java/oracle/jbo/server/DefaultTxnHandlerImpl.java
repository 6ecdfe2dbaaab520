/*
 * Drives a single JDBC Connection for transaction events. Opening turns off auto-commit so work
 * accumulates until commit or rollback, and closing releases the connection. Each step is passed
 * to JDBCInteract after the Connection call succeeds. Any SQLException is logged and rethrown as a
 * DMLException with a step-specific message code.
 */
package oracle.jbo.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.DMLException;
import oracle.jbo.common.Diagnostic;

/**
 * A concrete implementation of TransactionHandler that uses JDBC
 * commit, rollback, and set autocommit calls to perform Transaction
 * Management events.
 */
public class DefaultTxnHandlerImpl implements TransactionHandler 
{
  /**
   * @param connection the JDBC connection to manage
   */
  public DefaultTxnHandlerImpl(Connection connection) 
  { 
    mConnection = connection;
  }

  public void handleOpen() 
  { 
    try
    {
      // If this call throws, the JDBCInteract call is skipped, so JDBCInteract is told only after
      // the connection has accepted the change.
      mConnection.setAutoCommit(false);
      JDBCInteract.setAutoCommit(false);
    }
    catch (SQLException ex)
    {
      Diagnostic.printStackTrace(ex);
      throw new DMLException(CSMessageBundle.class, "26061", null, ex);
    }
  }
  

  public void handleCommit() 
  { 
    try
    {
      mConnection.commit();
      JDBCInteract.commit();
    }
    catch (SQLException ex)
    {
      Diagnostic.println("DefaultTxnHandlerImpl.handleCommit failed...");
      Diagnostic.printStackTrace(ex);
      throw new DMLException(CSMessageBundle.class, "26065", null, ex);
    }
  }
  

  public void handleRollback() 
  { 
    try
    {
      mConnection.rollback();
      JDBCInteract.rollback();
    }
    catch (SQLException ex)
    {
      Diagnostic.println("DefaultTxnHandlerImpl.handleRollback failed...");
      Diagnostic.printStackTrace(ex);
      throw new DMLException(CSMessageBundle.class, "26066", null, ex);
    }
  }

  public void handleClose() 
  { 
    if (mConnection != null) 
    { 
      try 
      {
        mConnection.close();
        JDBCInteract.closeConn();
        // Cleared only after a successful close, so a failed close keeps the reference and a later
        // call tries again. Once the field is null, further calls do nothing.
        mConnection = null;
      }
      catch (SQLException ex)
      {
        Diagnostic.println("DefaultTxnHandlerImpl.handleClose failed...");
        Diagnostic.printStackTrace(ex);
        throw new DMLException (CSMessageBundle.class, "26062", null, ex);
      }
    }
  }

  Connection mConnection;
}
