/*
 * Contract for a database-backed transaction, combining the Transaction, ValidationManager and
 * TransactionManager interfaces with connection setup, JDBC statement creation, and factories for
 * entities, view objects, view links and application modules. Transaction and post listeners each
 * have a plain add method and a NoCheck variant. The TransactionHandler can be read and replaced.
 * Post and validation thresholds are integer settings exposed through getter and setter pairs.
 */
package oracle.jbo.server;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.JboWarning;
import oracle.jbo.Key;
import oracle.jbo.Session;
import oracle.jbo.Transaction;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;

public interface DBTransaction extends Transaction, ValidationManager,
  TransactionManager
{
  public void closeTransaction();
  
  public void setPostThreshold(int t);
  
  public int getPostThreshold();
  
  public void setValidationThreshold(int t);
  
  public int getValidationThreshold();
  
  public void addTransactionListener(TransactionListener testListener);
  
  public void addTransactionListenerNoCheck(TransactionListener callback);
  
  public void removeTransactionListener(TransactionListener callback);
  
  public void addTransactionPostListener(TransactionPostListener callback);
  
  public void addTransactionPostListenerNoCheck
    (TransactionPostListener callback);
  
  public void removeTransactionPostListener(TransactionPostListener callback);
  
  /**
   * Each statement factory takes a maxRows value alongside the SQL text or procedure name.
   */
  public Statement createStatement(int maxRows);
  
  public CallableStatement createCallableStatement(String procedureName,
    int maxRows);
  
  public PreparedStatement createPreparedStatement(String statement,
    int maxRows);
  
  public TransactionHandler getTransactionHandler();
  
  public void setTransactionHandler(TransactionHandler txnHandler);
  
  public void connect(Connection connection);
  
  /**
   * Entities can be addressed either by their definition object or by definition name;
   * findByPrimaryKey offers the same pair of forms.
   */
  public EntityImpl createEntityInstance(EntityDefImpl objDef,
    AttributeList keys);
  
  public EntityImpl createEntityInstance(String name, AttributeList keys);
  
  public EntityImpl findByPrimaryKey(EntityDefImpl objDef, Key pk);
  
  public EntityImpl findByPrimaryKey(String name, Key pk);
  
  public ViewObject createViewObject(String name);
  
  /**
   * Two ways to build an ad hoc view object: separate SELECT, FROM, WHERE, GROUP BY and ORDER BY
   * clauses here, or one complete query statement below.
   */
  public ViewObject createViewObjectFromQueryClauses(String select,
    String from, String where, String groupBy, String orderBy);
  
  public ViewObject createViewObjectFromQueryStmt(String queryStmt);
  
  public ApplicationModule createApplicationModule(String name);
  
  public ViewLink createViewLink(String name, ViewObject source,
    ViewObject target);
  
  public ViewLink createViewLinkFromEntityAssocName(String entityAssocName,
    ViewObject source, ViewObject target);
  
  /**
   * Source and target key attribute arrays are passed separately, each beside its view object,
   * with partialSQL as an extra text argument.
   */
  public ViewLink createViewLinkBetweenViewObjects(String name,
    ViewObject source, AttributeDef[] sourceKeyAttrs, ViewObject target,
    AttributeDef[] targetKeyAttrs, String partialSQL);
  
  public void addWarning(JboWarning newWarning);
  
  public Session getSession();
  
  public SQLBuilder getSQLBuilder();
}
