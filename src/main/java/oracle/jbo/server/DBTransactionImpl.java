package oracle.jbo.server;

import java.io.PrintWriter;
import java.io.Writer;
import lombok.SneakyThrows;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.jbo.AfterCommitException;
import oracle.jbo.AfterPostException;
import oracle.jbo.AfterRollbackException;
import oracle.jbo.AlreadyConnectedException;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.DMLException;
import oracle.jbo.InvalidParamException;
import oracle.jbo.JboException;
import oracle.jbo.JboWarning;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.SQLStmtException;
import oracle.jbo.Session;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboEnvUtil;
import oracle.jbo.domain.DataCreationException;
import oracle.jbo.pcoll.PCollManager;
import oracle.sql.REF;
import oracle.sql.StructDescriptor;

public class DBTransactionImpl implements DBTransaction {
  protected SQLBuilder mSQLBuilder = SQLBuilderFactory.create();
  /**
   * Sentinel meaning the shared default has not been read yet.
   */
  public static final int MAX_CURSORS_UNINITIALIZED = -1;

  static final String MTH_executeCommand = "DBTransactionImpl.executeCommand";
  static final String MTH_dumpQueryResult = "DBTransactionImpl.dumpQueryResult";

  private Connection mjdbcConnection = null;
  protected ConnectionCredentials mConnectionCredentials =
    new ConnectionCredentials();

  private Hashtable mRowCache = new Hashtable();
  private boolean mIsDirty = false;
  private Vector mTransListeners = new Vector();
  private int mTransPostHdl = 0;
  private Vector mTransPostListeners = new Vector();
  private Hashtable mTransPostListenerHash = new Hashtable();
  private int mSavepointCtr = 0;
  private int mLockingMode = 1;
  private Hashtable mValidationListeners = new Hashtable();
  /**
   * Limits used by commit: validate rounds per post pass, and post passes per commit.
   */
  private int mValidationThreshold = 10;
  private int mPostThreshold = 10;
  private static int mDefaultMaxCursors = MAX_CURSORS_UNINITIALIZED;
  private int mMaxCursors;
  private Vector mSingleUseStmts = new Vector();
  private Vector mMultiUseStmts = new Vector();

  // The application module this transaction belongs to
  private ApplicationModuleImpl mCallback;
  private TransactionHandler mTxnHandler = null;

  // persistent collection manager
  private PCollManager mPCollMgr = null;

  static final String SQLSTATE_72000 = "72000";

  /**
   * A transaction without a connection (NullDBTransactionImpl).
   */
  protected DBTransactionImpl() {
  }

  public DBTransactionImpl(Connection conn) {
    mjdbcConnection = conn;
    initTransaction();
  }

  public DBTransactionImpl(String jdbc_url) {
    mConnectionCredentials.mjdbcURL = jdbc_url;
    initTransaction();
  }

  public DBTransactionImpl(String jdbc_url, Properties jdbc_info) {
    mConnectionCredentials.mjdbcURL = jdbc_url;
    mConnectionCredentials.mjdbcInfo = jdbc_info;
    initTransaction();
  }

  public DBTransactionImpl(String jdbc_url, String jdbc_user, String jdbc_password) {
    mConnectionCredentials.mjdbcURL = jdbc_url;
    mConnectionCredentials.mjdbcUser = jdbc_user;
    mConnectionCredentials.mjdbcPassword = jdbc_password;
    initTransaction();
  }

  public DBTransactionImpl(String jdbc_url, String jdbc_user,
                           String jdbc_password, Properties jdbc_info) {
    mConnectionCredentials.mjdbcURL = jdbc_url;
    mConnectionCredentials.mjdbcUser = jdbc_user;
    mConnectionCredentials.mjdbcPassword = jdbc_password;
    mConnectionCredentials.mjdbcInfo = jdbc_info;
    initTransaction();
  }

  private void processConnProperties() {
    Properties conProps = mConnectionCredentials.mjdbcInfo;
    if (conProps == null) {
      return;
    }

    // look for a possible setting for using persistent collection
    final String usePcollProp = "jbo.use.pers.coll";
    final String maxRowsProp = "jbo.pers.max.rows.per.node";
    final String maxNodesProp = "jbo.pers.max.active.nodes";

    String str;

    // These settings change static fields of ViewObjectImpl and therefore affect every view object
    // in the JVM, not just this transaction. The row and node limits are read only when the flag
    // is exactly "true". A non-numeric value throws NumberFormatException.
    str = conProps.getProperty(usePcollProp);
    if (str != null && str.equals("true")) {
      ViewObjectImpl.mUsePersColl = true;
      // default page size is 5
      ViewObjectImpl.mDefaultMaxRowsPerNode = 5;
      // default active nodes is 2
      ViewObjectImpl.mDefaultMaxActiveNodes = 2;
      // remove from the connection properties
      conProps.remove(usePcollProp);

      // now get the maximum number of rows per node
      str = conProps.getProperty(maxRowsProp);
      if (str != null && str.length() > 0) {
        ViewObjectImpl.mDefaultMaxRowsPerNode = new Integer(str);
      }

      str = conProps.getProperty(maxNodesProp);
      if (str != null && str.length() > 0) {
        ViewObjectImpl.mDefaultMaxActiveNodes = new Integer(str);
      }

      Diagnostic.println("ViewObjectImpl.mUsePersColl is " +
                         ViewObjectImpl.mUsePersColl);
      Diagnostic.println("ViewObjectImpl.mDefaultMaxRowsPerNode is " +
                         ViewObjectImpl.mDefaultMaxRowsPerNode);
      Diagnostic.println("ViewObjectImpl.mDefaultMaxActiveNodes is " +
                         ViewObjectImpl.mDefaultMaxActiveNodes);
    }
  }

  private void initTransaction() {
    // allows to use persistent collection
    processConnProperties();

    // The default is read once per JVM from jbo.max.cursors (50 if unset) and shared by all later
    // transactions. A non-numeric value throws NumberFormatException.
    if (mDefaultMaxCursors == MAX_CURSORS_UNINITIALIZED) {
      // first time - read the configured maximum number of cursors
      String maxCursors = JboEnvUtil.getProperty("jbo.max.cursors");
      if (maxCursors == null) {
        // do a lame default
        mDefaultMaxCursors = new Integer("50");
      } else {
        mDefaultMaxCursors = new Integer(maxCursors);
      }
      Diagnostic.println("DBTransactionImpl Max Cursors is " +
                         mDefaultMaxCursors);
    }
    mMaxCursors = mDefaultMaxCursors;

    if (mjdbcConnection == null) {
      try {
        mSQLBuilder.doRegisterDefaultDriver();
      } catch (Exception ex) {
        Diagnostic.println("DBTransactionImpl.initTransaction: " +
                           "Error in DriverManager.registerDriver");
        Diagnostic.printStackTrace(ex);
        throw new DMLException(CSMessageBundle.class, "26060", null, ex);
      }

      try {
        // Try getting a database connection now...
        if (mConnectionCredentials.mjdbcURL != null &&
            mConnectionCredentials.mjdbcInfo == null &&
            mConnectionCredentials.mjdbcUser == null &&
            mConnectionCredentials.mjdbcPassword == null) {
          Diagnostic.println("Trying connection/1: url='" +
                             mConnectionCredentials.mjdbcURL + "'...");
          mjdbcConnection =
              DriverManager.getConnection(mConnectionCredentials.mjdbcURL);
          JDBCInteract.connect(mConnectionCredentials.mjdbcURL);
        }

        Connection pcollConn =
            null; // separate connection for the persistent collection manager

        if (mConnectionCredentials.mjdbcURL != null &&
            mConnectionCredentials.mjdbcInfo != null &&
            mConnectionCredentials.mjdbcUser == null &&
            mConnectionCredentials.mjdbcPassword == null) {
          Diagnostic.println("Trying connection/2: url='" +
                             mConnectionCredentials.mjdbcURL + "' info='" +
                             mConnectionCredentials.mjdbcInfo.keySet() + "' ...");
          mjdbcConnection =
              DriverManager.getConnection(mConnectionCredentials.mjdbcURL,
                                          mConnectionCredentials.mjdbcInfo);
          JDBCInteract.connect(mConnectionCredentials.mjdbcURL,
                               mConnectionCredentials.mjdbcInfo);

          // the pcoll manager needs its own connection
          if (ViewObjectImpl.mUsePersColl && mPCollMgr == null) {
            pcollConn =
                DriverManager.getConnection(mConnectionCredentials.mjdbcURL,
                                            mConnectionCredentials.mjdbcInfo);
          }
        }

        if (mConnectionCredentials.mjdbcURL != null &&
            mConnectionCredentials.mjdbcInfo == null &&
            mConnectionCredentials.mjdbcUser != null &&
            mConnectionCredentials.mjdbcPassword != null) {
          Diagnostic.println("Trying connection/3: url='" +
                             mConnectionCredentials.mjdbcURL + "' user='" +
                             mConnectionCredentials.mjdbcUser +
                             "' password='*****' ...");
          mjdbcConnection =
              DriverManager.getConnection(mConnectionCredentials.mjdbcURL,
                                          mConnectionCredentials.mjdbcUser,
                                          mConnectionCredentials.mjdbcPassword);
          JDBCInteract.connect(mConnectionCredentials.mjdbcURL,
                               mConnectionCredentials.mjdbcUser,
                               mConnectionCredentials.mjdbcPassword);

          // the pcoll manager needs its own connection
          if (ViewObjectImpl.mUsePersColl && mPCollMgr == null) {
            pcollConn =
                DriverManager.getConnection(mConnectionCredentials.mjdbcURL,
                                            mConnectionCredentials.mjdbcUser,
                                            mConnectionCredentials.mjdbcPassword);
          }
        }

        if (mConnectionCredentials.mjdbcURL != null &&
            mConnectionCredentials.mjdbcInfo != null &&
            mConnectionCredentials.mjdbcUser != null &&
            mConnectionCredentials.mjdbcPassword != null) {
          Diagnostic.println("Trying connection/4: url='" +
                             mConnectionCredentials.mjdbcURL + "' user='" +
                             mConnectionCredentials.mjdbcUser +
                             "' password='*****' info='" +
                             mConnectionCredentials.mjdbcInfo.keySet() + "' ...");
          Properties allInfo = new Properties();
          allInfo.putAll(mConnectionCredentials.mjdbcInfo);
          allInfo.put("user", mConnectionCredentials.mjdbcUser);
          allInfo.put("password", mConnectionCredentials.mjdbcPassword);
          mjdbcConnection =
              DriverManager.getConnection(mConnectionCredentials.mjdbcURL, allInfo);
          JDBCInteract.connect(mConnectionCredentials.mjdbcURL, allInfo);

          // the pcoll manager needs its own connection
          if (ViewObjectImpl.mUsePersColl && mPCollMgr == null) {
            pcollConn =
                DriverManager.getConnection(mConnectionCredentials.mjdbcURL, allInfo);
          }
        }

        if (ViewObjectImpl.mUsePersColl && pcollConn != null) {
          mPCollMgr = new PCollManager(pcollConn, null, "Oracle");
        }
      } catch (SQLException e) {
        Diagnostic.println("DBTransactionImpl.initTransaction: Login failed");
        Diagnostic.printStackTrace(e);
        throw new DMLException(CSMessageBundle.class, "26061", null, e);
      }
      if (mjdbcConnection != null) {
        Diagnostic.println("Successfully logged in");

        // successfully logged in
        mConnectionCredentials.mCredentialsOK = true;
      } else {
        Diagnostic.ASSERT(false,
                          "Unexpected error.  Connection should have been established");
      }
    }
    // Runs for supplied and opened connections alike. Newlines in the product version are
    // flattened so the log entry stays on one line.
    try {
      DatabaseMetaData dbMeta = mjdbcConnection.getMetaData();
      Diagnostic.println("JDBCDriverVersion: " + dbMeta.getDriverVersion());
      Diagnostic.println("DatabaseProductName: " +
                         dbMeta.getDatabaseProductName());
      String pv = dbMeta.getDatabaseProductVersion();
      Diagnostic.println("DatabaseProductVersion: " +
                         pv.replace('\n', ' '));
    } catch (SQLException e) {
      Diagnostic.println("DBTransactionImpl.initTransaction: Initial connection problems");
      Diagnostic.printStackTrace(e);
      throw new DMLException(CSMessageBundle.class, "26061", null, e);
    }
  }

  // get the persistent collection manager for the specified txn
  PCollManager getPCollManager() {
    return mPCollMgr;
  }

  public void closeTransaction() {
    Diagnostic.println("*** closing jdbc connection now **** (" +
               mjdbcConnection + ")");
    if (mjdbcConnection != null) {
      // Pending work is rolled back before the handler closes. A second call does nothing because
      // the connection is nulled. mTxnHandler must have been set by then.
      doRollback();
      mTxnHandler.handleClose();
      mjdbcConnection = null;
    }
  }

  public SQLBuilder getSQLBuilder() {
    return mSQLBuilder;
  }

  @SneakyThrows
  public void commit() throws JboException {
    TransactionListener[] txnlisteners;
    TransactionEvent txnEvent = new TransactionEvent(this);
    Vector errs;
    int i;
    boolean transientPass;
    int pendingObjs = getPostThreshold();
    // Commit makes at most getPostThreshold() post passes, and each pass runs up to
    // getValidationThreshold() validate rounds. With both at 10, that is at most 10 passes and 100
    // validate calls. Validation still pending after a pass's rounds raises 28200, and objects
    // still unposted after all passes raise 28201.
    while (pendingObjs > 0 && hasObjectsToPost()) {
      int validationObjs = getValidationThreshold();
      while (validationObjs > 0 && mValidationListeners.size() > 0) {
        validate();
        validationObjs--;
      }
      if (mValidationListeners.size() > 0)
        throw new JboException(CSMessageBundle.class, "28200", null);
      postChanges(txnEvent);
      pendingObjs--;
    }
    if (hasObjectsToPost()) {
      throw new JboException(CSMessageBundle.class, "28201", null);
    }
    // Call beforeCommit on transient listeners first, then on non-transient ones
    synchronized (mTransListeners) {
      txnlisteners = new TransactionListener[mTransListeners.size()];
      mTransListeners.copyInto(txnlisteners);
    }
    transientPass = true;
    // The do/while body runs exactly twice, first with transientPass true and then with it false.
    // Listeners are copied into an array first, so callbacks may add or remove listeners without
    // disturbing this walk.
    do {
      for (i = 0; i < txnlisteners.length; i++) {
        if (txnlisteners[i].isTransientTransactionListener() == transientPass) {
          txnlisteners[i].beforeCommit(txnEvent);
        }
      }
      transientPass = !transientPass;
    } while (transientPass != true);
    // All transient post listeners must have been posted by now
    if (hasTransientTransactionPostListeners()) {
      throw new JboException(CSMessageBundle.class, "28202", null);
    }
    doCommit();
    // Savepoints do not outlive the commit, so numbering restarts at BO_0.
    mSavepointCtr = 0;
    // Call afterCommit on all transaction listeners
    errs = new Vector();
    synchronized (mTransListeners) {
      txnlisteners = new TransactionListener[mTransListeners.size()];
      mTransListeners.copyInto(txnlisteners);
    }
    transientPass = true;
    do {
      for (i = 0; i < txnlisteners.length; i++) {
        if (txnlisteners[i].isTransientTransactionListener() == transientPass) {
          try {
            txnlisteners[i].afterCommit(txnEvent);
            // transient listeners are removed once committed
            if (transientPass) {
              synchronized (mTransListeners) {
                removeTransactionListener(txnlisteners[i]);
              }
            }
          } catch (JboException e) {
            // Catch the exception and do the rest of them before throwing the exception
            errs.addElement(e);
          }
        }
      }
      transientPass = !transientPass;
    } while (transientPass != true);
    if (errs.size() != 0) {
      Exception[] elist = new Exception[errs.size()];
      errs.copyInto(elist);
      throw new AfterCommitException(elist);
    }
  }

  void rollbackValidationListeners(TransactionEvent txnEvent, boolean pre) {
    if (mValidationListeners.size() > 0) {
      Enumeration vlistenerEnum;
      synchronized (mValidationListeners) {
        vlistenerEnum = mValidationListeners.elements();
      }
      while (vlistenerEnum.hasMoreElements()) {
        Object vlistener = vlistenerEnum.nextElement();
        // Only listeners that are not also registered as transaction listeners are notified here.
        // Registered ones get the same callback from the main loop, so this avoids a second call.
        if ((vlistener instanceof TransactionListener) &&
            mTransListeners.contains(vlistener) == false) {
          if (pre)
            ((TransactionListener)vlistener).beforeRollback(txnEvent);
          else
            ((TransactionListener)vlistener).afterRollback(txnEvent);
        }
      }
    }
  }

  @SneakyThrows
  public void rollback() {
    TransactionListener[] txnlisteners;
    TransactionEvent txnEvent = new TransactionEvent(this);
    Vector errs = null;
    int i;
    boolean transientPass;

    // Rollback order is as follows. beforeRollback goes to validation-only listeners, then
    // transient and non-transient listeners. Next come the database rollback, the savepoint reset
    // and closing cached statements. afterRollback follows in the same order. Transient listeners,
    // transient post listeners and all pending validation are then discarded. An exception from
    // beforeRollback leaves the database untouched.
    rollbackValidationListeners(txnEvent, true);
    // Call beforeRollback on transient listeners first, then on non-transient ones
    synchronized (mTransListeners) {
      txnlisteners = new TransactionListener[mTransListeners.size()];
      mTransListeners.copyInto(txnlisteners);
    }
    transientPass = true;
    do {
      for (i = 0; i < txnlisteners.length; i++) {
        if (txnlisteners[i].isTransientTransactionListener() == transientPass) {
          txnlisteners[i].beforeRollback(txnEvent);
        }
      }
      transientPass = !transientPass;
    } while (transientPass != true);

    doRollback();
    mSavepointCtr = 0;
    closeStatements();
    errs = new Vector();
    rollbackValidationListeners(txnEvent, false);
    synchronized (mTransListeners) {
      txnlisteners = new TransactionListener[mTransListeners.size()];
      mTransListeners.copyInto(txnlisteners);
    }
    transientPass = true;
    do {
      for (i = 0; i < txnlisteners.length; i++) {
        if (txnlisteners[i].isTransientTransactionListener() == transientPass) {
          try {
            txnlisteners[i].afterRollback(txnEvent);
          } catch (JboException e) {
            // Catch the exception and do the rest of them before throwing the exception
            errs.addElement(e);
          }
        }
      }
      transientPass = !transientPass;
    } while (transientPass != true);
    // descrub transient structures
    removeTransientTransactionListeners();
    removeTransientTransactionPostListeners();
    mValidationListeners = new Hashtable();
    // afterRollback errors are thrown only after the cleanup above has run.
    if (errs != null) {
      if (errs.size() != 0) {
        Exception[] elist = new Exception[errs.size()];
        errs.copyInto(elist);
        throw new AfterRollbackException(elist);
      }
    }
  }

  /**
   * Duplicate registrations are ignored, so each listener gets each callback once.
   */
  public void addTransactionListener(TransactionListener txnListener) {
    synchronized (mTransListeners) {
      if (!mTransListeners.contains(txnListener)) {
        mTransListeners.addElement(txnListener);
      }
    }
  }

  // addTransactionListenerNoCheck
  // Adds a txn listener to the vector of listeners without checking
  // whether this particular txn listener is already registered.
  public void addTransactionListenerNoCheck(TransactionListener txnListener) {
    // A listener added twice receives every callback twice.
    mTransListeners.addElement(txnListener);
  }

  public void removeTransactionListener(TransactionListener txnListener) {
    mTransListeners.removeElement(txnListener);

    // afterRemove is called even when the listener was not registered.
    txnListener.afterRemove(new TransactionEvent(this));
    return;

  }

  /**
   * Register this postListener with the transaction.
   * Transient post listeners also mark the transaction as dirty,
   * because their presence means the transaction has to be committed.
   * @param postListener the postListener to register with the transaction
   */
  public void addTransactionPostListener(TransactionPostListener postListener) {
    synchronized (mTransPostListeners) {
      if (!mTransPostListeners.contains(postListener)) {
        mTransPostListeners.addElement(postListener);
        // set the dirty flag only for transient post listeners.
        if (postListener.isTransientTransactionPostListener()) {
          mIsDirty = true;
          setNextTransactionPostHandle(postListener);
        }
      }
    }
  }

  /**
   * Register this postListener with the transaction without checking
   * whether it is already registered.
   * Transient post listeners also mark the transaction as dirty,
   * because their presence means the transaction has to be committed.
   * @param postListener the postListener to register with the transaction
   */
  public void addTransactionPostListenerNoCheck(TransactionPostListener postListener) {
    mTransPostListeners.addElement(postListener);
    // set the dirty flag only for transient post listeners.
    if (postListener.isTransientTransactionPostListener()) {
      mIsDirty = true;
      setNextTransactionPostHandle(postListener);
    }
  }

  /**
   * Handles are assigned only once, while a listener still holds -1. They count up and are never
   * reused by this object: the first three transient post listeners get 0, 1 and 2.
   * getTransPostListener looks rows up by this handle.
   */
  void setNextTransactionPostHandle(TransactionPostListener postListener) {
    if (postListener.getTransPostHandle() == -1) {
      postListener.setTransPostHandle(mTransPostHdl);
      mTransPostListenerHash.put(new Integer(mTransPostHdl), postListener);
      mTransPostHdl++;
    }
  }

  public void removeTransactionPostListener(TransactionPostListener postListener) {
    int ix = mTransPostListeners.indexOf(postListener);
    if (ix >= 0) {
      //remove from the hash first
      if (postListener.isTransientTransactionPostListener()) {
        mTransPostListenerHash.remove(new Integer(postListener.
          getTransPostHandle()));
      }
      //then remove from the vector to free up the vector slot
      mTransPostListeners.removeElementAt(ix);
    } else {
      // Make Sure transient listeners are removed from the hash
      if (postListener.isTransientTransactionPostListener()) {
        mTransPostListenerHash.remove(new Integer(postListener.
          getTransPostHandle()));
      } else {
        Diagnostic.println("###removeTransactionPostListener --- not found###");
      }
    }
    // The handle is always reset to -1, so a listener that is added again gets a new handle.
    postListener.setTransPostHandle(-1);
  }

  public void postChanges() {
    postChanges(new TransactionEvent(this));
  }

  Entity getTransPostListener(int row_handle) {
    Object entity = mTransPostListenerHash.get(new Integer(row_handle));
    // Returns null for an unknown handle or for a listener that is not an Entity.
    return (entity instanceof Entity) ? (Entity)entity : null;
  }

  @SneakyThrows
  protected void postChanges(TransactionEvent txnEvent) {

    // if there is no one to handle it, just return
    if (mTransPostListeners.size() == 0) {
      return;
    }

    TransactionPostListener[] postList;
    String sql = null;
    PreparedStatement st = null;
    int i = 0;
    synchronized (mTransPostListeners) {
      postList = new TransactionPostListener[mTransPostListeners.size()];
      mTransPostListeners.copyInto(postList);
    }
    // Post all changes to database as a transaction if one is available
    Diagnostic.println("Saving transaction changes...");
    try {
      // start transaction
      sql = "SAVEPOINT BO_" + Integer.toString(mSavepointCtr);
      st = createPreparedStatement(sql, 1);
      getSQLBuilder().doStatementSetBindingStyleDefault(st);
      st.execute();
      st.close();
    } catch (SQLException e) {
      if (st != null) {
        try {
          st.close();
        } catch (SQLException ex) {
        }
      }
      Diagnostic.println("DBTransactionImpl.postChanges failed...");
      Diagnostic.printStackTrace(e);
      throw new DMLException(6, sql, e);
    }
    boolean afterOthers = true;
    try {
      // Transient post listeners post first, then non-transient ones. The loop runs once with
      // afterOthers true and once with it false.
      do {
        for (i = 0; i < postList.length; i++) {
          if (postList[i].isTransientTransactionPostListener() ==
              afterOthers) {
            postList[i].postChanges(txnEvent);
          }
        }
        afterOthers = !afterOthers;
      } while (afterOthers != true);

    } catch (JboException e) {
      // Set flag on all entities that were modified so that the next time that
      // the commit method is called for this transaction, postChanges for each of them will be
      // called as well.
      for (int k = 0; k < i; k++) {
        if (postList[k] instanceof EntityImpl)
          ((EntityImpl)postList[k]).handlePostChangesError();
      }
      // Perform the rollback
      sql = "ROLLBACK WORK TO SAVEPOINT BO_" + Integer.toString(mSavepointCtr);
      try {
        st = createPreparedStatement(sql, 1);
        getSQLBuilder().doStatementSetBindingStyleDefault(st);
        st.execute();
        st.close();
      } catch (SQLException e2) {
        Diagnostic.println("DBTransactionImpl.postChanges failed...");
        Diagnostic.printStackTrace(e2);
        if (st != null) {
          try {
            st.close();
          } catch (SQLException ex2) {
          }
        }
        throw new DMLException(4, sql, e2);
      }
      if (e instanceof DMLException) {
        ((DMLException)e).setEntityRowHandle(postList[i].getTransPostHandle());
        if (postList[i] instanceof Row)
          ((DMLException)e).setEntityRow((Row)postList[i]);
      }
      throw e;
    }
    mSavepointCtr++;
    Vector errs = null;
    for (i = 0; i < postList.length; i++) {
      try {
        // Every post listener reaching this loop must also implement TransactionListener, or the
        // cast fails. Valid entities detach themselves, while invalid ones stay registered for the
        // next post. Other transient listeners are removed here from both the handle map and the
        // vector.
        boolean doremove = ((TransactionListener)postList[i]).isTransientTransactionListener();
        if (postList[i] instanceof EntityImpl) {
          doremove = ((EntityImpl)postList[i]).isValid();
          if (doremove) {
            ((EntityImpl)postList[i]).removeFromTransactionPostManager();
            doremove = false;
          }
        } else if (postList[i] instanceof ViewObjectImpl) {
          ((ViewObjectImpl)postList[i]).afterPost(txnEvent);
        }
        if (doremove) {
          synchronized (mTransPostListeners)
          {
            mTransPostListenerHash.remove(new Integer(postList[i].
              getTransPostHandle()));
            mTransPostListeners.removeElement(postList[i]);
          }
        }
      } catch (JboException e) {
        errs = (errs == null) ? new Vector() : errs;
        errs.addElement(e);
      }
    }
    // After-post failures are collected so that every listener is processed. They are thrown only
    // after the savepoint counter has advanced, so the posted changes stay in the database.
    if (errs != null) {
      if (errs.size() != 0) {
        Exception[] elist = new Exception[errs.size()];
        errs.copyInto(elist);
        throw new AfterPostException(elist);
      }
    }
  }

  private void removeTransientTransactionPostListeners() {
    TransactionPostListener postListener;
    synchronized (mTransPostListeners) {
      // Walking backwards keeps the indexes of unvisited elements valid while removing. Entities
      // detach through their own method instead of direct removal.
      for (int i = mTransPostListeners.size() - 1; i >= 0; i--) {
        postListener =
            (TransactionPostListener)mTransPostListeners.elementAt(i);
        if (postListener.isTransientTransactionPostListener()) {
          //Check for entityImpl's postHandle value
          if (postListener instanceof EntityImpl) {
            ((EntityImpl)postListener).removeFromTransactionPostManager();
          } else {
            mTransPostListenerHash.remove(new Integer(postListener.
              getTransPostHandle()));
            mTransPostListeners.removeElementAt(i);
          }
        }
      }
    }
  }

  private void removeTransientTransactionListeners() {
    TransactionListener txnListener;
    TransactionEvent txnEvent = new TransactionEvent(this);

    synchronized (mTransListeners) {
      // Walking backwards keeps removal by index valid. afterRemove runs after the listener is out
      // of the vector.
      for (int i = mTransListeners.size() - 1; i >= 0; i--) {
        txnListener = (TransactionListener)mTransListeners.elementAt(i);
        if (txnListener.isTransientTransactionListener()) {
          mTransListeners.removeElementAt(i);
          txnListener.afterRemove(txnEvent);
        }
      }
    }
  }

  /*
   * Creates a JDBC Statement object for this connection.  Applications must
   * use this function or one of the following create..Statement functions outlined
   * below to obtain a reference to an JDBC statement (in order for JBO to properly
   * handle transactions and errors).
   *
   * @param 	prefetch       The prefetch size to set for this statement.
   * @return         	     A JDBC statement.
   */
  public Statement createStatement(int prefetch) {
    Statement stmt = null;

    try {
      stmt = mjdbcConnection.createStatement();
      JDBCInteract.createStatement();
      mSQLBuilder.doStatementSetRowPrefetch(stmt, prefetch);
    } catch (SQLException ex) {
      try {
        if (stmt != null) {
          stmt.close();
          JDBCInteract.closeStmt(stmt);
        }
      } catch (SQLException close) {
      }
      Diagnostic.println("DBTransactionImpl.createStatement failed...");
      Diagnostic.printStackTrace(ex);
      throw new SQLStmtException(CSMessageBundle.class,
              "27124", "", ex);
    }
    return stmt;
  }

  /*
   * Creates a JDBC CallableStatement object for this connection.  Applications must
   * use this function or one of the following create..Statement functions outlined
   * below to obtain a reference to an JDBC statement (in order for JBO to properly
   * handle transactions and errors).
   *
   * @param 	prefetch       The prefetch size to set for this statement.
   * @return         	     A JDBC statement.
   */
  public CallableStatement createCallableStatement(String callStmt,
      int prefetch) {
    CallableStatement stmt = null;

    try {
      stmt = mjdbcConnection.prepareCall(callStmt);
      JDBCInteract.prepareCall(callStmt);
      mSQLBuilder.doStatementSetRowPrefetch(stmt, prefetch);
    } catch (SQLException ex) {
      // A statement whose prefetch setup failed is closed here. A close failure is ignored so that
      // the original error is reported.
      try {
        if (stmt != null) {
          stmt.close();
          JDBCInteract.closeStmt(stmt);
        }
      } catch (SQLException close) {
      }
      Diagnostic.println("DBTransactionImpl.createCallableStatement " +
                         "failed...");
      Diagnostic.printStackTrace(ex);
      throw new SQLStmtException(CSMessageBundle.class,
              "27123", callStmt, ex);
    }
    return stmt;
  }

  public PreparedStatement createPreparedStatement(String pStatement, int prefetch) {
    PreparedStatement result = null;

    try {
      result = mjdbcConnection.prepareStatement(pStatement);
      JDBCInteract.prepareStatement(pStatement);
      mSQLBuilder.doStatementSetRowPrefetch(result, prefetch);
    } catch (SQLException ex) {
      try {
        if (result != null) {
          result.close();
          JDBCInteract.closeStmt(result);
        }
      } catch (SQLException close) {
      }
      Diagnostic.println("DBTransactionImpl.createPreparedStatement " +
                         "failed...");
      Diagnostic.printStackTrace(ex);
      throw new SQLStmtException(CSMessageBundle.class,
              "27122",
              pStatement, ex);
    }
    return result;
  }

  /*
   * Runs the command specified by command.
   *
   * @param command           The command to be executed.
   * @return                  The number of rows affected.
   */
  public int executeCommand(String command) {
    Statement stat = null;
    int rows = -1;

    // Null and empty commands are both rejected.
    if (command == null || command.length() == 0) {
      throw new InvalidParamException(MTH_executeCommand, "command", "null");
    }
    stat = createStatement(1);
    JDBCInteract.createStatement();
    getSQLBuilder().doStatementSetBindingStyleDefault(stat);
    try {
      rows = stat.executeUpdate(command);
      JDBCInteract.executeUpdate(stat, command);
      // The statement is not tracked in the cursor cache, so it is closed directly.
      stat.close(); // Cannot use closeStatement, for stat is not cached.
      JDBCInteract.closeStmt(stat);
      stat = null;
    } catch (SQLException ex) {
      try {
        if (stat != null) {
          stat.close();
          JDBCInteract.closeStmt(stat);
        }
      } catch (SQLException close) {
      }
      Diagnostic.println(MTH_executeCommand + " failed...");
      Diagnostic.printStackTrace(ex);
      throw new SQLStmtException(CSMessageBundle.class, "27121", command, ex);
    }
    return rows;
  }

  public String dumpQueryResult(String query, String tabClass,
                                String[] viewToAttrMap) {
    ResultSet rs = null;
    String hdr;
    QueryDump qd;
    Statement stat = null;

    // The class is loaded by name and must implement QueryDump with a public no-argument
    // constructor.
    if ((tabClass == null) || (tabClass.length() == 0)) {
      tabClass = "oracle.jbo.server.QueryDumpTab"; // Default tabular format
    }
    try {
      qd = (QueryDump)Class.forName(tabClass).newInstance();
      hdr = qd.initialize(query, viewToAttrMap);

      // The initialize method might return an error-message string, if
      // anything went wrong during initialization.
      if (hdr != null) {
        return hdr;
      }
    } catch (Exception ex) {
      Diagnostic.println(MTH_dumpQueryResult + " failed...");
      Diagnostic.printStackTrace(ex);
      throw new SQLStmtException(CSMessageBundle.class,
              "27120", query, ex);
    }

    if (query == null || query.length() == 0) {
      throw new InvalidParamException(MTH_dumpQueryResult, "query", "null");
    }
    stat = createStatement(10); // Use some small default
    getSQLBuilder().doStatementSetBindingStyleDefault(stat);
    try {
      rs = stat.executeQuery(query);
      hdr = qd.dumpQueryResult(rs, viewToAttrMap);
      rs.close();
      stat.close(); // Cannot use closeStatement, for stat is not cached.
    } catch (Exception ex) {
      try {
        if (rs != null) {
          rs.close();
        }
        if (stat != null) {
          stat.close(); // Cannot use closeStatement, for stat is not cached.
        }
      } catch (SQLException close) {
      }
      Diagnostic.println(MTH_dumpQueryResult + " failed...");
      Diagnostic.printStackTrace(ex);
      throw new SQLStmtException(CSMessageBundle.class,
              "27120", query, ex);
    }
    return hdr;
  }

  public int getLockingMode() {
    return mLockingMode;
  }

  public void setLockingMode(int val) {
    // Only 0, 1 and 2 are accepted. The default is 1.
    if (val == 1 ||
        val == 2 ||
        val == 0)
    {
      mLockingMode = val;
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * One cache per entity definition full name, created on first use.
   */
  EntityCache findEntityCache(EntityDefImpl def) {
    String defName = def.getFullName();
    EntityCache eCache = (EntityCache)mRowCache.get(defName);
    if (eCache == null) {
      eCache = new EntityCache(this, def);
      mRowCache.put(defName, eCache);
    }
    return eCache;
  }

  private void addDriver(String driver_name) {
    String drivers;
    Diagnostic.println("addDriver(" + driver_name + ")");
    // Add this driver to the jdbc.drivers system property
    try {
      Properties sysp = System.getProperties();
      // jdbc.drivers is a colon-separated list. With "a.B" already present, adding "c.D" gives
      // "a.B:c.D". The check is a substring match, so a name contained in an existing entry counts
      // as present. Failures to change system properties are ignored. Loading the class lets the
      // driver register itself.
      drivers = sysp.getProperty("jdbc.drivers");
      if (drivers == null) {
        drivers = "";
      } else {
        drivers += ":";
      }
      if (drivers.indexOf(driver_name) < 0) {
        Diagnostic.println("*** adding JDBC driver: " + driver_name);
        sysp.put("jdbc.drivers", drivers + driver_name);
      }
    } catch (Exception ex) {
      // There could be specific security issues with this operation...
    }
    // Load the driver class so that it can register itself
    try {
      Class.forName(driver_name);
      Diagnostic.println("Successfully loaded JDBC driver class " +
                         driver_name);
    } catch (ClassNotFoundException e) {
      Diagnostic.println("DBTransactionImpl.addDriver failed...");
      Diagnostic.printStackTrace(e);
      throw new DMLException(CSMessageBundle.class, "26060", null, e);
    }
  }

  // Externalized Validation and post processing of rows and entities.
  public void addToValidationListeners(ValidationListener listener) {
    // Keyed by the listener itself, so adding it twice leaves one entry. Any pending validation
    // marks the transaction dirty.
    mValidationListeners.put(listener, listener);
    mIsDirty = true;
  }

  void removeFromValidationListeners(ValidationListener listener) {
    mValidationListeners.remove(listener);
  }

  public synchronized void validate() {
    Enumeration vlistenerEnum;
    ValidationListener vlistener;

    // Valid listeners are removed during the walk, so the walk runs over a clone.
    vlistenerEnum =
        ((Hashtable)mValidationListeners.clone()).elements(); // iterate over a copy
    while (vlistenerEnum.hasMoreElements()) {
      vlistener = (ValidationListener)vlistenerEnum.nextElement();
      vlistener.validate();
      if (vlistener.isValid()) {
        this.removeFromValidationListeners(vlistener);
      }
    }
  }

  public void setValidationThreshold(int val) {
    // Values of zero or less become 1, so commit always makes at least one pass.
    mValidationThreshold = (val > 0) ? val : 1;
  }

  public int getValidationThreshold() {
    return mValidationThreshold;
  }

  public void setPostThreshold(int val) {
    mPostThreshold = (val > 0) ? val : 1;
  }

  public int getPostThreshold() {
    return mPostThreshold;
  }

  private boolean hasTransientTransactionPostListeners() {
    for (int i = 0; i < mTransPostListeners.size(); i++) {
      if (((TransactionPostListener)
           mTransPostListeners.elementAt(i)).
          isTransientTransactionPostListener() == true) {
        return true;
      }
    }
    return false;
  }

  boolean hasObjectsToPost() {
    // Pending validation also counts as something to post.
    return (hasTransientTransactionPostListeners() ||
            mValidationListeners.size() > 0);
  }

  public boolean isDirty() {
    return mIsDirty;
  }

  public void dumpEntityCaches(Writer w) {
    Enumeration eNum = mRowCache.elements();
    EntityCache eCache = null;

    while (eNum.hasMoreElements()) {
      eCache = (EntityCache)eNum.nextElement();
      eCache.dump(w);
    }
  }

  void closeStatement(PreparedStatement stmt, boolean needRemove) {
    if (stmt == null) {
      return;
    }

    // The statement is untracked before closing, so it is no longer counted even if close throws.
    if (needRemove) {
      removeStatement(stmt, isSingleUseStatement(stmt));
    }

    try {
      stmt.close();
      JDBCInteract.closeStmt(stmt);
    } catch (SQLException ex) {
      // There are many cases where this exception is caught and ignored
      if (!SQLSTATE_72000.equals(ex.getSQLState())) {
        Diagnostic.println("DBTransactionImpl.closeStatement failed...");
        Diagnostic.printStackTrace(ex);
        throw new DMLException(CSMessageBundle.class, "26064", null, ex);
      } else {
        // Can ignore this exception
      }
    }

  }

  PreparedStatement createReUsePreparedStatement(String pStatement,
                                                 int prefetch) {
    PreparedStatement pStmt = createPreparedStatement(pStatement, prefetch);

    int numCursors = mMultiUseStmts.size() + mSingleUseStmts.size();

    // Cursor budget rule: the cache may not use the last 10 of mMaxCursors. With mMaxCursors 50
    // and 40 cached statements, 40 + 1 > 40, so freed statements are closed first. The new
    // statement is then filed as single-use because 41 > 40. With 39 cached, it is filed as
    // multi-use. The statement is already open before this check runs.
    if ((numCursors + 1) > mMaxCursors - 10) { // cache can't use last 10
      Diagnostic.println("Number of cursor available: " +
                         (mMaxCursors - numCursors));
      closeFreedStatements();
      Diagnostic.println("Number of cursor available: " +
                         (mMaxCursors - numCursors));
    }
    numCursors++;
    addStatement(pStmt, numCursors > mMaxCursors - 10);

    return pStmt;
  }

  /**
   * Anything not in the multi-use list counts as single-use, including statements that were never
   * tracked.
   */
  boolean isSingleUseStatement(PreparedStatement stmt) {
    boolean result = true;
    if (mMultiUseStmts.contains(stmt) == true) {
      result = false;
    }
    return result;
  }

  void removeStatement(PreparedStatement stmt, boolean isSingleUseStatement) {
    if (isSingleUseStatement == true) {
      mSingleUseStmts.removeElement(stmt);
    } else {
      mMultiUseStmts.removeElement(stmt);
    }
  }

  void addStatement(PreparedStatement stmt, boolean isSingleUseStatement) {
    if (isSingleUseStatement == true) {
      mSingleUseStmts.addElement(stmt);
    } else {
      mMultiUseStmts.addElement(stmt);
    }
  }

  private void closeFreedStatements() {
    Diagnostic.println("Closing freed statements...");
    Enumeration eNum = mRowCache.elements();
    EntityCache eCache = null;
    ViewObjectImpl vo = null;
    // close cache statements on Entity Caches
    while (eNum.hasMoreElements()) {
      eCache = (EntityCache)eNum.nextElement();
      eCache.closeStatements();
    }
    TransactionListener[] txnlisteners;
    // close cache statements on VOImpls
    synchronized (mTransListeners) {
      txnlisteners = new TransactionListener[mTransListeners.size()];
      mTransListeners.copyInto(txnlisteners);
    }
    // Besides the entity caches, only non-transient ViewRowSetImpl listeners have their view
    // objects' statements closed.
    for (int i = 0; i < txnlisteners.length; i++) {
      if ((txnlisteners[i].isTransientTransactionListener() == false) &&
          (txnlisteners[i] instanceof ViewRowSetImpl)) {
        vo = ((ViewRowSetImpl)txnlisteners[i]).getViewObjectImpl();
        vo.closeFreedStatements();
      }
    }
  }

  private void closeStatements() {
    EntityCache eCache = null;
    Enumeration eNum = mRowCache.elements();
    // close cache statements on Entity Caches
    while (eNum.hasMoreElements()) {
      eCache = (EntityCache)eNum.nextElement();
      eCache.closeStatements();
    }
    ViewObjectImpl vo = null;
    TransactionListener[] txnlisteners;
    // close cache statements on VOImpls
    synchronized (mTransListeners) {
      txnlisteners = new TransactionListener[mTransListeners.size()];
      mTransListeners.copyInto(txnlisteners);
    }
    for (int i = 0; i < txnlisteners.length; i++) {
      if ((txnlisteners[i].isTransientTransactionListener() == false) &&
          (txnlisteners[i] instanceof ViewRowSetImpl)) {
        vo = ((ViewRowSetImpl)txnlisteners[i]).getViewObjectImpl();
        vo.closeStatements();
      }
    }
  }

  public void showCursorUsage(Writer wrt) {

    PrintWriter w = new PrintWriter(wrt, true);
    w.println("Number of max cursors: " + mMaxCursors);
    w.println("Number of open cursors: " + (mMultiUseStmts.size() +
                                            mSingleUseStmts.size()));

    // Requires the application module to be set. Only entity definitions used by its view objects,
    // and that already have a cache, are listed.
    ViewObject[] vos = mCallback.getViewObjects();
    Vector ve = new Vector();
    // First, collect all of the entityDefImpls used in the AM
    for (int i = 0; i < vos.length; i++) {
      EntityDefImpl[] edis = ((ViewObjectImpl)vos[i]).getViewDef().
                             getEntityDefs();
      for (int j = 0; j < edis.length; j++) {
        if (ve.contains(edis[j]) == false) {
          ve.addElement(edis[j]);
        }
      }
    }
    EntityCache eCache;
    String edName;
    for (int i = 0; i < ve.size(); i++) {
      edName = ((EntityDefImpl)ve.elementAt(i)).getFullName();
      eCache = (EntityCache)mRowCache.get(edName);
      if (eCache != null) {
        w.println("+++++ " + edName + " +++++");
        eCache.showCursorUsage(wrt);
      }
    }
  }

  protected void doCommit() {
    // The dirty flag is cleared only if the handler returns normally.
    mTxnHandler.handleCommit();
    mIsDirty = false;
  }

  protected void doRollback() {
    mTxnHandler.handleRollback();
    mIsDirty = false;
  }

  /*
   * Connects to the database using the connection passed as a parameter.
   *
   * @param conn         The database connection to be used for the transaction.
   * @return             None.
   */
  @SneakyThrows
  public void connect(Connection conn) {
    // A transaction is connected from construction, so every connect overload throws. Use
    // reconnect to replace a connection.
    throw new AlreadyConnectedException();
  }

  /*
   *  Connects to the database using the specified parameters.
   *
   *  @param url          The database url.
   *  @return             None.
   */
  @SneakyThrows
  public void connect(String url) {
    throw new AlreadyConnectedException();
  }

  /*
   *  Connects to the Database using the specified parameters.
   *
   *  @param url          The database url.
   *  @param info         Additional JDBC connection properties.
   *  @return             None.
   */
  @SneakyThrows
  public void connect(String url, Properties info) {
    throw new AlreadyConnectedException();
  }

  /*
   *  Connects to the Database using the specified parameters.
   *
   *  @param url          The database url.
   *  @param user         The database username.
   *  @param password     The database password.
   *  @return             None.
   */
  @SneakyThrows
  public void connect(String url, String user, String password) {
    throw new AlreadyConnectedException();
  }

  /*
   * Determines if the current connection is active.
   *
   * @return          return true if the current connection is still active
   */
  public boolean isConnected() {
    boolean txn = false;

    try {
      // Connectivity is probed by creating and closing a statement. Any SQLException means not
      // connected.
      if (mjdbcConnection != null) {
        Statement stmt = mjdbcConnection.createStatement();
        txn = true;
        stmt.close();
      }
    } catch (SQLException e) {
    }
    return txn;
  }

  /*
   * Explicitly requests a reconnection to the database to replenish
   * a closed connection.
   *
   * @param force      Indicates whether or not forcing the reconnection to
   *                   the database is necessary even if the connection is still
   *                   active.
   */
  public void reconnect(boolean force) {
    if (force || !isConnected()) {
      // tell the Callback it should reset and clean up
      mCallback.resetState(true);

      // close any existing transaction
      try {
        closeTransaction();
      } catch (Exception ignore) {
      }

      // use it to create a connection
      DatabaseTransactionFactory tf =
          DatabaseTransactionFactory.getFactory();
      DBTransactionImpl txn =
        tf.create(mConnectionCredentials.mjdbcURL,
                  mConnectionCredentials.mjdbcUser,
                  mConnectionCredentials.mjdbcPassword,
                  mConnectionCredentials.mjdbcInfo);

      // now associate this transaction and Callback
      initTxn(txn);
    }
  }

  /*
   * Disconnects from the database by closing the current database connection.
   *
   * @return             None.
   */
  public void disconnect() {
    // tell the Callback to clean up
    mCallback.resetState(false);

    // now close this transaction
    try {
      closeTransaction();
    } catch (Exception ignore) {
    } finally {
      // The module is told that this transaction is gone even if closing failed.
      mCallback.txnRemoved(this);
    }
  }

  /**
   * Gets the handler notified during transaction callbacks.
   * @return the TransactionHandler
   */
  public TransactionHandler getTransactionHandler() {
    return mTxnHandler;
  }

  /**
   * Sets the handler notified during transaction callbacks.
   * @param theHandler the TransactionHandler
   */
  public void setTransactionHandler(TransactionHandler theHandler) {
    // A null handler is rejected, because commit, rollback and close call it without checking.
    if (theHandler == null)
      throw new IllegalArgumentException();
    mTxnHandler = theHandler;
  }

  /*
   * Sets the ApplicationModule with which this transaction is associated.
   */
  void setTxnApplicationModuleImpl(ApplicationModuleImpl callback) {
    mCallback = callback;

    // A connected transaction gets its handler from the session's factory, which opens it.
    if (mCallback != null && mjdbcConnection != null && mTxnHandler == null) {
      mTxnHandler = mCallback.getSession().getTransactionHandlerFactory().createTransactionHandler(mjdbcConnection);
      mTxnHandler.handleOpen();
    }

    // The persistent collection manager takes the application module's name.
    if (mCallback != null && mPCollMgr != null) {
      mPCollMgr.setName(mCallback.getName());
    }
  }

  ApplicationModuleImpl getTxnApplicationModuleImpl() {
    return mCallback;
  }

  public EntityImpl createEntityInstance(EntityDefImpl def,
                                         AttributeList attr_list) {
    return def.createInstance(this, attr_list);
  }

  public EntityImpl createEntityInstance(String full_def_name,
                                         AttributeList attr_list) {
    EntityDefImpl def = EntityDefImpl.findDefObject(full_def_name);
    return def.createInstance(this, attr_list);
  }

  public EntityImpl findByPrimaryKey(EntityDefImpl def, Key key) {
    return def.findByPrimaryKey(this, key);
  }

  public EntityImpl findByPrimaryKey(String full_def_name, Key key) {
    EntityDefImpl def = EntityDefImpl.findDefObject(full_def_name);
    return def.findByPrimaryKey(this, key);
  }

  // ViewObject creators
  public ViewObject createViewObject(String full_def_name) {
    return mCallback.createViewObject(null, full_def_name);
  }

  public ViewObject createViewObjectFromQueryClauses(String select,
      String from,
      String where,
      String orderBy,
      String groupBy) {
    return mCallback.createViewObjectFromQueryClauses("", select, from, where,
        orderBy, groupBy);
  }

  public ViewObject createViewObjectFromQueryStmt(String baseQueryStmt) {
    return mCallback.createViewObjectFromQueryStmt("", baseQueryStmt);
  }

  // ApplicationModule creator
  public ApplicationModule createApplicationModule(String full_def_name) {
    return mCallback.createApplicationModule(null, full_def_name);
  }

  // ViewLink creators
  public ViewLink createViewLink(String name,
                                 ViewObject srcView,
                                 ViewObject dstView) {
    return mCallback.createViewLink(null, name, srcView, dstView);
  }

  public ViewLink createViewLinkFromEntityAssocName(String name,
      ViewObject srcView,
      ViewObject dstView) {
    return mCallback.createViewLinkFromEntityAssocName(null, name, srcView,
        dstView);
  }

  public ViewLink createViewLinkBetweenViewObjects(String linkName,
      ViewObject viewTwo,
      AttributeDef[]
      viewAttrs,
      ViewObject
      viewThree,
      AttributeDef[]
      viewThreeAttrs,
      String isAssociative) {
    return mCallback.createViewLinkBetweenViewObjects(null, linkName, viewTwo,
        viewAttrs, viewThree,
        viewThreeAttrs,
        isAssociative);
  }

  public void addWarning(JboWarning warning) {
    mCallback.addWarning(warning);
  }

  public Session getSession() {
    return mCallback.getSession();
  }

  /*
   * Associates the given transaction with this transaction's application
   * module and notifies the application module of it.
   */
  private void initTxn(DBTransactionImpl txn) {
    txn.setTxnApplicationModuleImpl(mCallback);
    mCallback.txnCreated(txn); // propagate it to the callback
  }

  /**
   * Returns the JDBC connection used by this transaction.
   */
  protected Connection getJdbcConnection() {
    return mjdbcConnection;
  }

  @SneakyThrows
  public Object createRef(String name, byte[] data) {
    try {
      return new REF(new StructDescriptor(name, mjdbcConnection),
                     mjdbcConnection, data);
    } catch (Exception ex) {
      // Any failure building the REF is reported as a DataCreationException naming the REF class.
      throw new DataCreationException(oracle.sql.REF.class.getName(), ex);
    }
  }
}
