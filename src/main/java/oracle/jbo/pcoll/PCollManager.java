package oracle.jbo.pcoll;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

// ---------------------------------------------------------------------
// ---    File: oracle.jbo.pcoll.PCollManager
// ---    Desc: Manager class
// ---------------------------------------------------------------------
// ---  This manager class is used by PCollection and PCollPersistable to
// ---  (1) manage connection for persistManager, 
// ---  (2) name unique to PCollManger use for tables, 
// ---  (3) name unique objects.
// ---------------------------------------------------------------------
public class PCollManager 
{
  // ---------------------------------------------------------------------
  // --- Fields:  mConn, mName, mCollSeqId, mPersistMgr, mColls,
  // ---------------------------------------------------------------------
  // ---   mConn:  Connection to pass to PersistManger's in child PCollection.
  // ---   mName:  Name used in createing unique table names (constructor or setName)
  // --- mObjId:  Long used to provide a quick unique name for objects.
  // ---   mColls:  Vector to keep track of collections assigned to this manager.
  // ---------------------------------------------------------------------
  public final static String PERSIST_MGR_ORACLE = "Oracle";
  /**
   * Handed out by register, starting at 0.
   */
  private int mCollSeqId=0;
  private Connection mConn;
  private String mPersistMgrPrefix;
  private PersistManager mPersistMgr;  
  private String mName;
  /**
   * Pre-incremented in getNextObjId, so the first id is 1.
   */
  private long mObjId=0;
  private Vector mColls;

  public PCollManager(Connection conn, String name, String persistManagerPrefix) 
  {
    mConn = conn;
    init(name, persistManagerPrefix);
  }
    
  public PCollManager( String jdbcURL, String name, String persistManagerPrefix) 
  {
    try {
      mConn = DriverManager.getConnection(jdbcURL);
    }
    catch(Exception e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28001", null, e);
    }
    try {
      init(name, persistManagerPrefix);
    }
    catch(Throwable t) {
      try {
        mConn.close();
      }
      catch(Exception ce) {
      }
      throw sneakyThrow(t);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  void init(String name, String persistManagerPrefix)
  {
    try {
      // Autocommit must be off so that OraclePersistManager batches statements by its commit
      // threshold. The "for update nowait" lock on the control table also lasts only until a
      // commit.
      mConn.setAutoCommit(false);
    }
    catch(Exception e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28001", null, e);
    }

    mColls = new Vector();

    // A null prefix selects oracle.jbo.pcoll.OraclePersistManager.
    if (persistManagerPrefix == null) {
      persistManagerPrefix = PERSIST_MGR_ORACLE;
    }
    mPersistMgrPrefix = persistManagerPrefix;

    mPersistMgr=null;

    // With a null name no table is reserved and mName stays null until setName is called.
    if (name != null) {
      setName(name);
    }
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    if (name == null) {
      name = "";
    }
    // For example, "ORDERS" tries "PCST_ORDERS", then "PCST_ORDERS_1", "PCST_ORDERS_2", and so on.
    String cname = "PCST_" + name;
    String tableName = cname;
    int i=0;

    // reserve the tableName
    if (getPersistManager() != null) {
      // Loops until a name is reserved. An unexpected database error ends it by throwing from
      // holdTableName.
      while (!getPersistManager().holdTableName(tableName)) {
        i++;
        tableName = cname + "_" + i;
      }
    }
    mName = tableName;

    if (getPersistManager() != null) {
      getPersistManager().setTableName(tableName);
    }

  }

  public long getNextObjId() {
    return ++mObjId;
  }

  String getPersistMgrPrefix( ) {
    return mPersistMgrPrefix;
  }

  public PCollection createCollection(String elemClassName, int collId) 
  {
    return createCollection(elemClassName, collId, -1);
  }

  public PCollection createCollection(String elemClassName, int collId, int collSeqId) 
  {
    return new PCollection(this, elemClassName, collId, collSeqId);
  }

  
  public Connection getConnection( ) {
    return mConn;
  }

  int register(PCollection coll) {
    mColls.addElement(coll);
    // Returns the value before the increment, so the first collection gets 0.
    return mCollSeqId++;
  }

  /**
   * Get the underlying PersistManger use for storage.
   * @return PersistManger
   */
  PersistManager getPersistManager() {
    if (mPersistMgr == null) {
      // The class name is built from the prefix: "Oracle" gives
      // oracle.jbo.pcoll.OraclePersistManager. It needs a public no-argument constructor.
      String cn = "oracle.jbo.pcoll." + getPersistMgrPrefix() + "PersistManager";
      try {
        // Created lazily once per manager and cached; it receives this manager's connection.
        mPersistMgr = (PersistManager)Class.forName(cn).newInstance();
        mPersistMgr.setConnection(getConnection());
      }
      catch(Exception e){ 
        Class msgBundleCls = null;
        try {
          msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
        }
        catch( ClassNotFoundException cnfe ) {
          throw sneakyThrow(cnfe);
        }
        PCollException.throwException(msgBundleCls, "28000", new Object[] {cn}, e);
      }
    }
    return mPersistMgr;
  }

  public void commit() 
  {
    getPersistManager().commit();
  }

}
