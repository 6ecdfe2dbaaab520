package oracle.lite.poljdbc;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;

/**
 * The "Oracle" version of Connection extending POLJDBCConnection class.
 * Almost all of POLJDBCConnection's functions inherit
 * directly to OracleConnection.  Some functions of POL JDBC's Connection class
 * haven't been implemented but may be provided by OracleConnection for
 * future compatibility.  In addition, we also add some functionality, such as
 * statement prefetch query and batch execution to this class.  Note that
 * the batch execution has not been supported yet, but we still keep the
 * JDBC API for future compatibility.
 *
 * @see POLJDBCConnection
 */
public class OracleConnection extends POLJDBCConnection {

  /**
   * Constructor
   *
   * @param factory The JDBC factory for the Server Object
   * @param url URL Connection for database connection
   */
  OracleConnection(LiteJDBCFactory factory, String url) throws SQLException {
        super(factory, url);
  }

  /**
   * Constructor
   */
  OracleConnection(int type) throws SQLException {
        super(type);
  }

  // the default row prefetch number,  default value is 1.
  private int defaultRowPrefetch = 1;

  // the default execution batch number, default value is 1.
  private int defaultExecuteBatch = 1;

  /* 
   * the remarks reporting flag
   */
  private boolean remarksReporting = false;

  /*
   * Contains the SQL type and the class name which defines its SQL Type
   */
  private Map typeMap = new Hashtable();

  /**
   * Create a new <code>OracleStatment</code> object.
   *
   * @return An <code>OracleStatment</code> object
   */
  public synchronized Statement createStatement() 
    throws SQLException {
    // A closed connection fails here, before any statement is built.
    checkConnectOpen(self);
    // New statements start with the current default prefetch.
    OracleStatement stmt = new OracleStatement((OracleConnection)self, 
                                               defaultRowPrefetch);
    return stmt;
  }

  /**
   * set the number of rows that should be prefetched whenever
   * a result set is returned after a statement is executed.
   *
   * @param count the number of rows
   * @exception IllegalArgumentException if <code>count</code> is less
   *         than 1.
   */

  public synchronized void setDefaultRowPrefetch(int count) 
  throws SQLException {
    // Validating first means an invalid count leaves both the open statements and the default
    // unchanged.
    if (count <= 0)
       throw new IllegalArgumentException("Invalid Values");

    // Open statements get the new count as well. Each entry is cast to OracleStatement, so
    // unclosedStmts must hold only OracleStatement objects.
    for (int i = 0;  i < unclosedStmts.size(); i++) 
      ((OracleStatement)(unclosedStmts.elementAt(i))).setRowPrefetch(count);

    this.defaultRowPrefetch = count;
  }

  public synchronized int getDefaultRowPrefetch() {
    return defaultRowPrefetch;
  }



  /**
   * set the number of statements which will be sent per roundtrip
   * when the executeBatch() method of a statement is called.
   * Note that the default value is 1.
   *
   * @param value the number of statements
   * @exception IllegalArgumentException if <code>value</code> is less
   *             than 1
   */
  public synchronized void setDefaultExecuteBatch(int value) throws SQLException {
    if (value <= 0)
       throw new IllegalArgumentException("Invalid Values");
    this.defaultExecuteBatch = value;
  }

  public synchronized int getDefaultExecuteBatch() {
    return defaultExecuteBatch;
  }


  /**
   * set/clear remarks reporting.
   *
   * @param bool boolean flag.
   */
  public void setRemarksReporting(boolean bool) {
    remarksReporting = bool;
  }




  /**
   * return the remarks reporting flag
   *
   * @return remark reporting flag
   */
  public boolean getRemarksReporting() {
    return remarksReporting;
  }




 /** 
  * Register an SQL Type name to an Java class name
  *
  * @param sqlTypeName
  * @param javaClassName 
  * @throws SQLException if the class cannot be found
  */
  public void registerSQLType(String sqlTypeName, String javaClassName) throws SQLException {
    // A null name or class is ignored without error.
    if ((sqlTypeName != null) && (javaClassName != null)) {
      try {
        // The map holds both directions: SQL name to Class for getJavaObject, and class name to
        // SQL name for getSQLType. forName throws before either put, so an unknown class leaves
        // the map unchanged.
        typeMap.put(sqlTypeName, Class.forName(javaClassName));
        typeMap.put(javaClassName, sqlTypeName);
      } catch (ClassNotFoundException e) { throw new SQLException(e.getMessage());}
    }
  }



  /** 
   * Register an SQL Type name to an Java class 
   *
   * @param sqlTypeName
   * @param javaClass 
   */
  public void registerSQLType(String sqlTypeName, Class javaClass) { 
    if ((sqlTypeName != null) && (javaClass != null)) {
      // This adds the same pair of entries as the String overload.
      typeMap.put(sqlTypeName, javaClass);
      typeMap.put(javaClass.getName(),sqlTypeName);
    }
  }


 
  /**
   * Search for the SQL Type of a registerd Java Class 
   *
   * @param obj    Object to lookup in the map 
   * @return String      
   */
  public synchronized String getSQLType(Object obj) {
    if (obj != null) {
        // The lookup uses the exact runtime class name, so subclasses of a registered class are
        // not matched.
        return (String)typeMap.get(obj.getClass().getName());
    } else
       return null;
  }



  /**
   * Set a new map
   *
   * @param map new map
   */
  public synchronized void setTypeMap(Map map) {
    // The caller's map is kept as is, not copied, so later changes to it by the caller are seen
    // here and getTypeMap returns that same map.
    typeMap = map;
  }
  

  /** 
   * Get a new Java object out of his SQL type
   *
   * @param sqlType
   * @return Object
   */
  public synchronized Object getJavaObject(String sqlType) throws SQLException {
    Object obj = null;
    try {
        if (sqlType != null) {
            // sqlType must be registered with a Class value, and that class needs an accessible
            // no-argument constructor, otherwise an SQLException is thrown. A null sqlType returns
            // null.
            Class cls = (Class)typeMap.get(sqlType);
            if (cls == null)
                throw new SQLException("Unregistered SQL type: " + sqlType);
            obj = cls.newInstance();
        }
        return obj;
    } catch (IllegalAccessException e) {
              throw new SQLException(e.getMessage());
    } catch (InstantiationException e) {
              throw new SQLException(e.getMessage());
    } 
  }
            

  public synchronized Map getTypeMap() {
    return typeMap;
  }


  public synchronized void startup(String startupString, int startupmode)
    throws SQLException {
    unimp();
  }

  public synchronized void shutdown(int shutdownmode)
    throws SQLException {
    unimp();
  }





  /**
   * Turn on auto close for temporary tables. Not supported.
   *
   * @param ac the auto close option
   */
   public void setAutoClose(boolean ac) throws SQLException {
      unimp();
   }



  public boolean getAutoClose() throws SQLException {
    unimp();
    return false;
  }

}
