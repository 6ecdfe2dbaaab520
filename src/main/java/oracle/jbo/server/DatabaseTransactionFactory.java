/*
 * Holds one process-wide factory that builds DBTransactionImpl objects from a JDBC URL,
 * credentials, properties or an existing Connection. At class load, the TransactionFactory
 * property may name a subclass, which is instantiated reflectively; otherwise getFactory lazily
 * creates a plain instance. setFactory can swap the shared instance at any time. Subclasses
 * override the create methods to supply other transaction objects.
 */
package oracle.jbo.server;

import java.sql.Connection;
import java.util.Properties;

import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboEnvUtil;

public class DatabaseTransactionFactory
{
  public static void setFactory(DatabaseTransactionFactory impl)
    throws IllegalArgumentException
  {
    synchronized (DatabaseTransactionFactory.mLock)
    {
      if (impl == null)
        throw new IllegalArgumentException();
      
      DatabaseTransactionFactory.mImpl = impl;
    }
  }
  
  /**
   * Checks once without the lock and again inside it, so concurrent first calls create only one
   * default instance.
   */
  public static DatabaseTransactionFactory getFactory()
  {
    if (DatabaseTransactionFactory.mImpl == null)
    {
      synchronized (DatabaseTransactionFactory.mLock)
      {
        if (DatabaseTransactionFactory.mImpl == null)
          DatabaseTransactionFactory.mImpl =
            new DatabaseTransactionFactory();
      }
    }
    
    return DatabaseTransactionFactory.mImpl;
  }
  
  public DBTransactionImpl create(String jdbcUrl)
  {
    return new DBTransactionImpl(jdbcUrl);
  }
  
  public DBTransactionImpl create(String jdbcURL, String user,
    String password)
  {
    return new DBTransactionImpl(jdbcURL, user, password);
  }
  
  public DBTransactionImpl create(String jdbcURL, String user,
    String password, Properties properties)
  {
    return new DBTransactionImpl(jdbcURL, user, password, properties);
  }
  
  public DBTransactionImpl create(Connection connection)
  {
    return new DBTransactionImpl(connection);
  }
  
  public DBTransactionImpl create(String jdbcURL, Properties properties)
  {
    return new DBTransactionImpl(jdbcURL, properties);
  }
  
  protected DatabaseTransactionFactory()
  {
    super();
  }
  
  private static void loadImpl()
  {
    final Class factoryClass = DatabaseTransactionFactory.class;
    
    // Falls back to this class's own name when the property is unset.
    String impl =
        JboEnvUtil.getProperty(DatabaseTransactionFactory.PROP_TRANSACTION_FACTORY,
        factoryClass.getName());
    
    try
    {
      final Class clazz = Class.forName(impl);
      Diagnostic.ASSERT( 
        factoryClass.isAssignableFrom(clazz),
        "Invalid Type. {0} is not assignable from {1}",
        new Object[] { clazz.getName(), factoryClass.getName() } );
        
      mImpl = (DatabaseTransactionFactory)clazz.newInstance();
      
      Diagnostic.println("Using DatabaseTransactionFactory implementation "
        + impl);
    }
    catch (Exception ex)
    {
      // A failure only logs, leaving mImpl null, so getFactory creates the default instance on
      // first use.
      Diagnostic.println("Error Loading class " + impl);
      Diagnostic.printStackTrace();
    }
  }
  
  /**
   * Must stay above the static block. Static initializers run in textual order, so this null
   * assignment happens before loadImpl stores the instance rather than overwriting it afterwards.
   */
  private static DatabaseTransactionFactory mImpl = null;
  private static Object mLock = new Object();
  
  public static final String PROP_TRANSACTION_FACTORY = "TransactionFactory";
  
  static
  {
    DatabaseTransactionFactory.loadImpl();
  }
}
