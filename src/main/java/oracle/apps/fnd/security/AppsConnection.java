/*
 * Wraps a pooled java.sql.Connection and forwards every Connection method to it, refusing calls
 * once the wrapper has been released. The pooling code in this package hands out the wrapper and
 * later calls releaseWrappedConnection, which clears the one shared field mWrappedConnection. From
 * then on, each public method finds that field null and throws an SQLException carrying the
 * permission-denied text instead of reaching the database. The wrapper also keeps an AppsLog,
 * which is never left null, and writes PROCEDURE entries to it from its constructor and its
 * package-private helpers.
 */
package oracle.apps.fnd.security;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;

import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;

/**
 * Client code is meant to see only this type, so the raw connection held inside can be detached
 * without the caller's reference reaching it.
 */
public class AppsConnection implements java.sql.Connection
{
    public static final String  RCS_ID = "$Header: AppsConnection.java 115.4 2000/10/27 15:14:08 asmith ship      $";
    /**
     * Runs once when the class initializes, passing RCS_ID to VersionInfo under the package name;
     * the boolean is whatever that call returns.
     */
    public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    /************************************************************************
     *                          Fields                                       *
     ************************************************************************/
    java.sql.Connection mWrappedConnection;
    /**
     * Both fields are package-private, so the pooling code here can read them directly; mLog is
     * non-null after construction and after every setLog call, which lets the helpers call
     * mLog.write without a null check.
     */
    AppsLog             mLog;

    /**
     * One message shared by all guards, so any call on a released wrapper reports the same reason
     * whichever method it was.
     */
    private static final String mPermissionDenied =
       "Permission denied: "
       + "Connection has already been released back to the pool.";
     
    /************************************************************************
     *                          Methods                                      *
     ************************************************************************/
    public AppsConnection(java.sql.Connection pConnection)
               throws NullPointerException
    {
        // Passing a null log makes the two-argument constructor fall back to a default AppsLog.
        this(pConnection, null);
    }


    /**
     * Precondition is a non-null connection; a null log is allowed and replaced.
     */
    public AppsConnection(java.sql.Connection pConnection, AppsLog pLog)
               throws NullPointerException
    {
        // The log is set up before the connection is checked, so the constructor's entry is
        // written even when it goes on to throw.
        mLog = pLog;
        if (mLog == null)
         mLog = new AppsLog();   //Use AppsLog's default constructor if pLog is null  
        mLog.write(this, "AppsConnection(Connection, Log)", Log.PROCEDURE);
        // Rejecting null here means a null mWrappedConnection later can only come from
        // releaseWrappedConnection, which is what the guards rely on.
        if (pConnection == null) throw new NullPointerException(
         "Connection parameter is null.");
        mWrappedConnection = pConnection;
    }

    /**
     * Only drops the reference and does not close the connection, so the pool must fetch it with
     * getWrappedConnection first if it wants it back; calling this twice is harmless and leaves
     * the field null.
     */
    void releaseWrappedConnection()
    { mLog.write (this, "releaseWrappedConnection()", Log.PROCEDURE);
      mWrappedConnection = null; }
    /**
     * Unguarded, unlike the public methods: it returns the raw connection to the pooling code, or
     * null once the wrapper has been released.
     */
    java.sql.Connection getWrappedConnection()
    { mLog.write (this, "getWrappedConnection()", Log.PROCEDURE);
      return mWrappedConnection; }

    /**
     * The change is logged through the old log before it is replaced; passing null gives a fresh
     * default AppsLog so later writes never hit a null.
     */
    void   setLog(AppsLog pLog)
    { mLog.write (this, "setLog(AppsLog)", Log.PROCEDURE);
      mLog = pLog;
      if (mLog == null)
       mLog = new AppsLog();  	//Use AppsLog's default constructor if pLog is null
      }
    /**
     * Returns whatever setLog or the constructor last stored, never null.
     */
    AppsLog getLog()            { return mLog; }
    

    /************************************************************************
     *                    Implementation methods                             *
     ************************************************************************/
    public void clearWarnings()
                throws SQLException
    {
        // The guard found in every public method: a released wrapper throws before touching the
        // database, so callers cannot keep using a connection that now belongs to the pool.
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.clearWarnings();
    }

    /**
     * Closes the underlying connection but leaves mWrappedConnection set, so later calls pass the
     * guard and go on to the closed connection; only release makes the guard throw.
     */
    public void close()
         throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.close();
    }

    /**
     * Commits the work done on the underlying connection; once the wrapper is released, the commit
     * is refused before it reaches the database.
     */
    public void commit()
                throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.commit();
    }

    public java.sql.Statement createStatement()
                          throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        // The Statement comes straight from the underlying connection, so it is not wrapped and
        // stays usable after this wrapper is released.
        return mWrappedConnection.createStatement();
    }

    public boolean getAutoCommit()
                   throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getAutoCommit();
    }

    public String getCatalog()
           throws SQLException
    {
        if (mWrappedConnection == null)
             throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getCatalog();
    }

    public DatabaseMetaData getMetaData()
                            throws SQLException
    {
        if (mWrappedConnection == null)
             throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getMetaData();
    }

    public int getTransactionIsolation()
               throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getTransactionIsolation();
    }

    public SQLWarning getWarnings()
                      throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getWarnings();
    }

    /**
     * After release this throws rather than returning true, so a caller cannot use isClosed to
     * test whether the wrapper has been handed back.
     */
    public boolean isClosed()
            throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.isClosed();
    }

    public boolean isReadOnly()
            throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.isReadOnly();
    }

     public String nativeSQL(String p1)
               throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.nativeSQL(p1);
    }

     public java.sql.CallableStatement prepareCall(String p1)
                           throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareCall(p1);
    }

    /**
     * As with createStatement, the returned PreparedStatement is the driver's own object and is
     * not tied to this wrapper's released state.
     */
    public java.sql.PreparedStatement prepareStatement(String p1)
                           throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareStatement(p1);
    }

    /**
     * Rolls back the underlying connection's transaction; like commit, it throws instead once the
     * wrapper is released.
     */
    public void rollback()
         throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.rollback();
    }

    /**
     * Changes auto-commit on the underlying connection itself, so the setting stays on that
     * connection after the wrapper is released.
     */
    public void setAutoCommit(boolean p1)
                throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.setAutoCommit(p1);
    }

    public void setCatalog(String p1)
                throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.setCatalog(p1);
    }

    public void setReadOnly(boolean p1)
    throws SQLException
{
    if (mWrappedConnection == null)
        throw new SQLException (mPermissionDenied);
    mWrappedConnection.setReadOnly(p1);
}

    /**
     * The isolation level int is passed through as given; valid values are the constants of
     * java.sql.Connection, checked by the driver.
     */
    public void setTransactionIsolation(int p1)
                throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.setTransactionIsolation(p1);
    }

    // The methods of later versions of java.sql.Connection, guarded in the same way.
    public java.sql.Statement createStatement(int a, int b) throws SQLException
    {
        // Result-set type and concurrency arguments go through as given; the driver decides which
        // combinations it supports.
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createStatement(a, b);
    }
    public java.sql.Statement createStatement(int a, int b, int c) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createStatement(a, b, c);
    }
    public java.sql.PreparedStatement prepareStatement(String a, int b) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareStatement(a, b);
    }
    public java.sql.PreparedStatement prepareStatement(String a, int[] b) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareStatement(a, b);
    }
    public java.sql.PreparedStatement prepareStatement(String a, String[] b) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareStatement(a, b);
    }
    public java.sql.PreparedStatement prepareStatement(String a, int b, int c) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareStatement(a, b, c);
    }
    public java.sql.PreparedStatement prepareStatement(String a, int b, int c, int d) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareStatement(a, b, c, d);
    }
    public java.sql.CallableStatement prepareCall(String a, int b, int c) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareCall(a, b, c);
    }
    public java.sql.CallableStatement prepareCall(String a, int b, int c, int d) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.prepareCall(a, b, c, d);
    }
    /**
     * Returns the underlying connection's own map object, so changes made to it act on that
     * connection.
     */
    public java.util.Map<String, Class<?>> getTypeMap() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getTypeMap();
    }
    public void setTypeMap(java.util.Map<String, Class<?>> a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.setTypeMap(a);
    }
    public void setHoldability(int a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.setHoldability(a);
    }
    public int getHoldability() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getHoldability();
    }
    /**
     * Savepoints are created on the underlying connection, and rollback or releaseSavepoint must
     * be called through the same wrapper or connection before it is released.
     */
    public java.sql.Savepoint setSavepoint() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.setSavepoint();
    }
    public java.sql.Savepoint setSavepoint(String a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.setSavepoint(a);
    }
    public void rollback(java.sql.Savepoint a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.rollback(a);
    }
    public void releaseSavepoint(java.sql.Savepoint a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.releaseSavepoint(a);
    }
    /**
     * Each LOB factory method needs an open, unreleased wrapper; the LOB objects belong to the
     * underlying connection.
     */
    public java.sql.Clob createClob() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createClob();
    }
    public java.sql.Blob createBlob() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createBlob();
    }
    public java.sql.NClob createNClob() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createNClob();
    }
    public java.sql.SQLXML createSQLXML() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createSQLXML();
    }
    /**
     * A released wrapper throws here instead of returning false, so validity checks must be made
     * before release or caught as SQLException.
     */
    public boolean isValid(int a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.isValid(a);
    }
    public String getClientInfo(String a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getClientInfo(a);
    }
    public java.util.Properties getClientInfo() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getClientInfo();
    }
    public java.sql.Array createArrayOf(String a, Object[] b) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createArrayOf(a, b);
    }
    public java.sql.Struct createStruct(String a, Object[] b) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.createStruct(a, b);
    }
    public void setSchema(String a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.setSchema(a);
    }
    public String getSchema() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getSchema();
    }
    /**
     * Even abort goes through the guard, so once released the wrapper cannot abort the pooled
     * connection.
     */
    public void abort(java.util.concurrent.Executor a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.abort(a);
    }
    public void setNetworkTimeout(java.util.concurrent.Executor a, int b) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        mWrappedConnection.setNetworkTimeout(a, b);
    }
    public int getNetworkTimeout() throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.getNetworkTimeout();
    }
    /**
     * Unwrapping is asked of the underlying connection, so the answer is about its types and
     * chain, not about AppsConnection itself.
     */
    public <T> T unwrap(Class<T> a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.unwrap(a);
    }
    /**
     * Like unwrap, this reports on the underlying connection, so asking about AppsConnection's own
     * type is answered by that connection.
     */
    public boolean isWrapperFor(Class<?> a) throws SQLException
    {
        if (mWrappedConnection == null)
            throw new SQLException (mPermissionDenied);
        return mWrappedConnection.isWrapperFor(a);
    }
    /**
     * The interface method may throw only SQLClientInfoException, so the guard uses that type,
     * with no map of failed properties, in place of a plain SQLException.
     */
    public void setClientInfo(String a, String b) throws java.sql.SQLClientInfoException
    {
        if (mWrappedConnection == null)
            throw new java.sql.SQLClientInfoException(mPermissionDenied, null);
        mWrappedConnection.setClientInfo(a, b);
    }
    /**
     * Guarded the same way as the single-property form, with the same exception type and message.
     */
    public void setClientInfo(java.util.Properties a) throws java.sql.SQLClientInfoException
    {
        if (mWrappedConnection == null)
            throw new java.sql.SQLClientInfoException(mPermissionDenied, null);
        mWrappedConnection.setClientInfo(a);
    }
}
