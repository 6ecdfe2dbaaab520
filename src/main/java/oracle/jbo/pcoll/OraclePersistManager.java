package oracle.jbo.pcoll;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jbo.common.Diagnostic;
import oracle.sql.BLOB;

// ---------------------------------------------------------------------
// ---    File: oracle.jbo.pcoll.OraclePersistManager
// ---    Desc: Oracle specific persist manager
// ---------------------------------------------------------------------
// ---    This module contains a class for interacting with the Oracle
// ---  database to insert, update, delete and retrieve blobs to/from
// ---  tables (one per collection).  Also contains code to manage a
// ---  control table 'PCOLL_CONTROL'.
// ---------------------------------------------------------------------
public class OraclePersistManager implements PersistManager {

  /**
   * Every database method dereferences mConn, so setConnection must be called before any other
   * operation.
   */
  private Connection mConn         = null;
  /**
   * Per instance: createTable drops and recreates the collection table only the first time this
   * instance touches it.
   */
  private boolean    mTableCreated = false;
  /**
   * Counts statements run since the last successful commit.
   */
  private int        mNumPendingOps;
  private String     mTableName       = null;
  /**
   * With the default of 10, the tenth insert, update or delete since the last commit triggers a
   * commit.
   */
  private int        mCommitThreshhold = 10;     // Used to determine # ops before commit

  /**
   * Static, so it is shared by every instance in the class loader. Control table creation is
   * attempted once, and again only if an earlier attempt threw.
   */
  private static boolean    mControlTabCreated = false;
  private static final String CONTROL_TAB_NAME = "PCOLL_CONTROL";

  public static final boolean mDebuggOn = true;

  public OraclePersistManager() {
    mNumPendingOps = 0;
  }
    
  public void setConnection( Connection conn ) {
    mConn = conn;
  }
  public void setTableName(String name ) {
    mTableName = name;
  }
  
  /**
   * Values below 1 are clamped to 1, so 0 or -5 make every operation commit at once.
   */
  public void setCommitThreshhold(int threshhold) {
    if (threshhold <= 1) {
      threshhold = 1;
    }
    mCommitThreshhold = threshhold;
  }

  /**
   * Close errors are swallowed so that cleanup in a finally block never replaces the exception
   * already propagating.
   */
  static void closeStmt(Statement st) {
      try {
          st.close();
      }
      catch (SQLException e) {
      }
  }

  static void closeResultSet(ResultSet rs) {
      try {
          rs.close();
      }
      catch (SQLException e) {
      }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast is erased, so the original checked exception propagates unchanged. Callers write
    // "throw sneakyThrow(...)" only to satisfy the compiler's flow analysis.
    throw (T) t;
  }

  public void commit() 
  {
    Diagnostic.println("**commit** #pending ops="+mNumPendingOps);
    try {
      mConn.commit();
    }
    catch( SQLException e ) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28006", new Object[] {mTableName}, e);
    }

    // Reached only after a successful commit, because throwException always throws.
    mNumPendingOps=0;

    // The commit released the row lock on the control table, so the name is selected for update
    // again. From here holdTableName finds the existing row and returns true without committing,
    // which ends the recursion.
    if (holdTableName(mTableName) == false) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28006", new Object[] {mTableName}, null);
    }
  }

  void commitIfNeeded() 
  {
    // Incremented before the comparison: with a threshold of 3, ops 1 and 2 stay pending and op 3
    // commits.
    mNumPendingOps++;
    if (mNumPendingOps >= mCommitThreshhold) {
      commit();
    }
  }
  
  void createControlTable() {
    if (mControlTabCreated == false) {

      Statement st=null;
      try {
        st = mConn.createStatement();
        // createdate and updatedate receive System.currentTimeMillis() values.
        st.execute("create table " + CONTROL_TAB_NAME + 
                   "(tabname varchar2(128), " + 
                   "createdate number(20), " +   /* Milliseconds since Jan. 1, 1970, midnight GMT */
                   "updatedate number(20), " +   /* Milliseconds since Jan. 1, 1970, midnight GMT */
                   "constraint " + CONTROL_TAB_NAME + 
                   "_pk primary key (tabname))");
      }
      catch (SQLException e) {
        /* Ignore if the table already exists */
        if (e.getErrorCode() != 955) {
          Diagnostic.printStackTrace(e);
          Class msgBundleCls = null;
          try {
            msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
          }
          catch( ClassNotFoundException cnfe ) {
            throw sneakyThrow(cnfe);
          }
          PCollException.throwException(msgBundleCls, "28002", new Object[] {CONTROL_TAB_NAME}, e);
        }
      }
      finally {
        if (st != null) {
          closeStmt(st);
          st = null;
        }
      }

      // Also reached when the table already existed.
      mControlTabCreated = true;
    }
  }

  void createTable() 
  {
    // The first use discards any existing table of the same name, including rows left from earlier
    // runs.
    if (mTableCreated == false) {
      createControlTable();

      Statement st = null;
      try {
        // drop the (old) table (if exists)
        try {
          st = mConn.createStatement();
          st.execute("drop table \"" + mTableName + "\" cascade constraints");
        }
        catch(SQLException e) {}  // Ignore if table doesn't exist.

        // drop the (old) index on collid (if exists)
        try {
          // Errors are ignored separately, so a missing index does not stop the create below.
          st.execute("drop index \"" + mTableName + "_collid\"");
        }
        catch(SQLException e) {}  // Ignore if index doesn't exist.

        // create the table
        try {
          // The key is (id, collid), so one id may appear once per collection.
          st.execute("create table \"" + mTableName + "\"" +
                     "(id number(20), " +
                     "parentid number(20), " +
                     "collid number(8), " +
                     "content blob, " +
                     "constraint " + mTableName+ 
                     "_pk primary key (id, collid))");
          // Serves the collid filter used by deleteAll.
          st.execute("create index \"" + mTableName + "_collid\"" + 
                     " on \"" + mTableName + "\" (collid)");
        }
        catch (SQLException e) {
          Class msgBundleCls = null;
          try {
            msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
          }
          catch( ClassNotFoundException cnfe ) {
            throw sneakyThrow(cnfe);
          }
          PCollException.throwException(msgBundleCls, "28005", new Object[] {mTableName}, e);
        }
      }
      finally {
        if (st != null) {
          closeStmt(st);
          st = null;
        }
      }
      // Set only when creation succeeded; a failed attempt is retried on the next call.
      mTableCreated = true;
    }
  }

  // Tries to reserve the name of the table in the control table.  Returns false
  // if the name is locked by another session or cannot be inserted, otherwise true.
  public boolean holdTableName(String pcollTableName) 
  {
    // The control table must exist before the select below.
    createControlTable();

    PreparedStatement st=null;
    PreparedStatement ins=null;
    ResultSet rs=null;

    try {
      // Lock the row for pcollTableName; if it is locked elsewhere, return false.
      //    If the row does not exist, reserve the name by writing it to the control table and commit immediately.
      st = mConn.prepareStatement("select " + "tabname" + " from " + CONTROL_TAB_NAME + " where tabname=?" + " for update nowait");
      // A null name becomes the text "null".
      st.setString(1, String.valueOf(pcollTableName));
      rs = st.executeQuery();

      // Name already in the control table?
      if (rs.next()) {
        // The row is now locked by this transaction until the next commit.
        return true;
      }

      // Try to reserve the name
      try {
        ins = mConn.prepareStatement("insert into " + CONTROL_TAB_NAME + 
                   " values (?, ?, ?)");
        ins.setString(1, String.valueOf(pcollTableName));
        ins.setLong(2, System.currentTimeMillis());
        ins.setLong(3, System.currentTimeMillis());
        ins.execute();
        // commit() calls holdTableName again for the table name, set here to the name just
        // inserted; that call finds the row, locks it and returns at the rs.next() check. It also
        // resets the pending-op counter.
        mTableName = pcollTableName;
        commit();     /* Must commit for other participants to see this insertion */
        return true;
      }
      catch (SQLException e) {
        // For example, another session inserted the same name first (primary key violation), so
        // the caller tries a different name.
        return false;
      }
    }
    catch (SQLException e) {
      // Row locked by another session (nowait)
      if (e.getErrorCode() == 54) {
        return false;
      }
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28004", new Object[] {pcollTableName}, null);
    }
    finally {
      if (rs != null) {
        closeResultSet(rs);
        rs = null;
      }

      if (st != null) {
        closeStmt(st);
        st = null;
      }

      if (ins != null) {
        closeStmt(ins);
        ins = null;
      }
    }

    // Not reached in practice: throwException always throws.
    return true;
  }

  /**
   * Inserts a new serialized blob in persistant storage.
   *
   * @param oid Primary key for the element.
   * @param poid Parent primary key for the element
   * @param collid Id of collection that the element is in.
   * @param data Serialized representation of content.
   */
  public void insert(long oid, long poid, int collid, byte[] data) 
  {
    // Null data throws NullPointerException here, before any database work.
    Diagnostic.println("**insert** id=" + oid + ", parid=" + poid + ", collid=" + collid + ", cont.len=" + data.length);
    createTable();

    PreparedStatement ps = null;

    try {
      // oid, poid and collid are written into the SQL text; only the content is bound.
      String stmt = "insert into \"" + mTableName + "\"" +
                    " values (" + oid + 
                    ", " + poid +
                    ", " + collid + ", ?)";
      Diagnostic.println("   stmt: " + stmt);
      ps = mConn.prepareStatement(stmt);
      ps.setObject(1, data);
      ps.execute();
      // The row may remain uncommitted until the threshold is reached or commit() is called.
      commitIfNeeded();
    }
    catch (SQLException e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28020", new Object[] {mTableName, new Long(oid)}, e);
    }
    finally {
      if (ps != null) {
        closeStmt(ps);
        ps = null;
      }
    }
  }

  /**
   * Updates an existing serialized blob in persistant storage.
   *
   * @param oid Primary key for the element.
   * @param poid ParentId (or old parentId)
   * @param data Serialized representation of content.
   */
  public void update(long oid, long poid, byte[] data) 
  {
    Diagnostic.println("**update** id=" + oid + ", parid=" + poid + ", cont.len=" + data.length);
    createTable();

    PreparedStatement ps = null;

    try {
      String stmt = "update \"" + mTableName + "\"" + 
                    " set parentid=" + poid + ", " +
                    "content=?" + 
                    " where id=" + oid;
      Diagnostic.println("   stmt: " + stmt);
      ps = mConn.prepareStatement(stmt);
      ps.setObject(1, data);
      ps.execute();
      commitIfNeeded();
    }
    catch (SQLException e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28021", new Object[] {mTableName, new Long(oid)}, e);
    }
    finally {
      if (ps != null) {
        closeStmt(ps);
        ps = null;
      }
    }
  }

  /**
   * Changes the parent of an existing element in persistant storage.
   *
   * @param oid Primary key for the element.
   * @param poid ParentId
   */
  public void changeParent(long oid, long poid) 
  {
    Diagnostic.println("**changeParent** id=" + oid + ", parid=" + poid);
    createTable();

    PreparedStatement ps = null;

    try {
      // Matches on id only, so rows with this id are changed in every collection.
      String stmt = "update \"" + mTableName + "\"" + 
                    " set parentid=" + poid + 
                    " where id=" + oid;
      Diagnostic.println("   stmt: " + stmt);
      ps = mConn.prepareStatement(stmt);
      ps.execute();
      commitIfNeeded();
    }
    catch (SQLException e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28021", new Object[] {mTableName, new Long(oid)}, e);
    }
    finally {
      if (ps != null) {
        closeStmt(ps);
        ps = null;
      }
    }
  }

  /**
   * Deletes an existing serialized blob in persistant storage.
   *
   * @param oid Primary key for the deleted element.
   */
  public void delete(long oid) 
  {
    Diagnostic.println("**delete** id=" + oid);
    createTable();

    Statement st = null;
    try {
      // Matches on id only, so rows with this id are deleted from every collection.
      String stmt = "delete \"" + mTableName + "\" where id=" + oid;
      Diagnostic.println("   stmt: " + stmt);
      st = mConn.createStatement();
      st.execute(stmt);
      commitIfNeeded();
    }
    catch (SQLException e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28022", new Object[] {mTableName, new Long(oid)}, e);
    }
    finally {
      if (st != null) {
        closeStmt(st);
        st = null;
      }
    }
  }

  /**
   * Deletes all serialized blobs of a collection in persistant storage.
   *
   * @param collid Collection id.
   */
  public void deleteAll(int collid) 
  {
    Diagnostic.println("**deleteAll** collid=" + collid);
    createTable();

    Statement st = null;
    try {
      String stmt = "delete \"" + mTableName + "\" where collid="  + collid;
      Diagnostic.println("   stmt: " + stmt);
      st = mConn.createStatement();
      st.execute(stmt);
      commitIfNeeded();
    }
    catch (SQLException e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28028", new Object[] {mTableName, new Integer(collid)}, e);
    }
    finally {
      if (st != null) {
        closeStmt(st);
        st = null;
      }
    }
  }

  /**
   * Retrieves the serialized content of an element from persistant storage.
   *
   * @param oid Primary key of an Java object (maybe child of parent collection ).
   * @param collid Id of Collection that contains object with oid.
   * @param parentId Value result.  This will contain parentId of object returned as result.
   */
  public InputStream retrieve (long oid, int collid, long[] parentId) 
  {
    Diagnostic.print("**retrieve** id=" + oid + ", collid=" + collid);
    createTable();

    Statement st = null;
    ResultSet rs=null;
    InputStream is = null;

    String stmt = null;

    try {
      st = mConn.createStatement();
      // parentId must have length of at least 1. When no row matches, it keeps its prior value and
      // null is returned.
      stmt = "select " + "parentId, content" + " from \"" + mTableName + "\"" + " where id=" + oid + " and collid=" + collid;
      rs = st.executeQuery(stmt);
      if (rs.next()) {
        parentId[0] = rs.getLong(1);
        // The cast requires the Oracle JDBC driver's BLOB type.
        BLOB blob = (BLOB) rs.getObject(2);
        is = blob.getBinaryStream();
      }
    }
    catch (SQLException e) {
      Class msgBundleCls = null;
      try {
        msgBundleCls = Class.forName("oracle.jbo.CSMessageBundle");
      }
      catch( ClassNotFoundException cnfe ) {
        throw sneakyThrow(cnfe);
      }
      PCollException.throwException(msgBundleCls, "28023", new Object[] {mTableName, new Long(oid)}, e);
    }
    finally {
      if (rs != null) {
        closeResultSet(rs);
        rs = null;
      }

      if (st != null) {
        closeStmt(st);
        st = null;
      }
    }

    // Logs parentId[0] even when no row was found.
    Diagnostic.print(", parid=" + parentId[0]);

    if (is == null) {
      Diagnostic.println(", null");
    }
    else {
      Diagnostic.println(", ret=" + is.getClass().getName());
    }

    Diagnostic.println("   stmt: " + stmt);

    return is;
  }
}
