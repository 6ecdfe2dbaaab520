/*
 * Abstract base for log event managers. It holds the application context along with the profile
 * store and log taken from it, a buffer queue Vector for pending records, queue and flush
 * settings, and a message mode. Subclasses supply the abstract parts that decide loggability,
 * record and flush events, bind records to the JDBC write call and react to failures. The
 * connection helpers delegate to AppsLogHelper. When no context was given, they do nothing and the
 * getters return null, so a manager without a context never reaches the database.
 */
package oracle.apps.fnd.common.logging;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.AppsLogHelper;
import oracle.apps.fnd.common.ProfileStore;
import oracle.apps.fnd.common.VersionInfo;

public abstract class EventManager
{
	public static final String RCS_ID = "$Header: EventManager.java 115.5 2004/05/24 17:02:54 devuser1 noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.common.logging");
	
	protected Handler mDestHandler;
	protected long mFlushInterval;
	
	protected int mBufferQueueThreshold;
	// The buffer Vector
	protected Vector mBufferQueue;
	
	protected AppsContext mAppsContext;
	protected ProfileStore mProfileStore;
	protected boolean mConfigured;
	protected AppsLog mAppsLog;
	
	protected int mMode;     // mode for message logging
  private static final int DEFAULT_MAX_MODE_QSIZE = 1000;
	protected int mModeQSize = DEFAULT_MAX_MODE_QSIZE;     // queue size for logging msgs
	
	// Base Constructor
	EventManager(AppsContext ctx)
	{
		// A null context leaves the context, profile store and log null, which the connection
		// methods below check before use.
		if (ctx != null) 
		{
			mAppsContext = ctx;
			mProfileStore = mAppsContext.getProfileStore();
			mAppsLog = (AppsLog) mAppsContext.getLog();
		}
		// create a Vector for buffer
		mBufferQueue = new Vector(200);
	}
		
	AppsContext getAppsContext()
	{
		return this.mAppsContext;
	}
  
	// resets the flush interval
	void setFlushInterval(long interval)
	{
		this.mFlushInterval = interval;
	}
	
	// only positive thresholds are accepted
	void setBufferQueueThreshold(int qThreshold)
	{
		// The field otherwise keeps its previous value, which is 0 if no positive threshold was
		// ever set.
		if(qThreshold > 0)this.mBufferQueueThreshold = qThreshold;
	}
    
    int getBufferQueueThreshold()
  {
    return mBufferQueueThreshold;
  }
	
	abstract CallableStatement setJDBCWriteParams(CallableStatement stmt,
				 								LogRecord rec) throws SQLException;
	abstract boolean isLoggingEnabled();
	abstract boolean isLoggable(int level);
	abstract void log(LogRecord rec);
	abstract void flush();
	abstract void reInitialize(AppsContext ctx);
	abstract String getSQLString();
	
	
	
	public Connection getLogConnection()
	{
		Connection conn = null;
		if (mAppsContext != null) 
			conn = AppsLogHelper.getConnection(this, mAppsContext);
		return conn;    
	}
	
	
	Connection getExtraLogConnection()
	{
		Connection conn = null;
		if (mAppsContext != null)
			conn = AppsLogHelper.getExtraConnection(this, mAppsContext);
		return conn;
	}
	
	public void releaseLogConnection(Connection conn)
	{
		if (mAppsContext != null)
			AppsLogHelper.releaseConnection(mAppsContext, conn);
		return;
	}
	
	
	void releaseExtraLogConnection(Connection conn)
	{
		if (mAppsContext != null)
			AppsLogHelper.releaseExtraConnection(mAppsContext, conn);
		return;
	}
	
	
	abstract void handlerException(Vector queue, Exception ex);
	
	public boolean setMode(int msgMode)
	{
		this.mMode = msgMode;
		return true;
	}
	
	
	public boolean resetMode()
	{
		// Restores the same 1000 default that setQSize falls back to, then flushes the destination
		// handler, if one is set, so buffered records are written.
		this.mMode = 0;
		this.mModeQSize = DEFAULT_MAX_MODE_QSIZE;
		
		// flush the buffer
		if (mDestHandler != null) 
			mDestHandler.flush();
		return true;
	}
	
	public boolean setQSize(int size)
	{
		// Sizes of 1 or less fall back to the default; for example, setQSize(0) and setQSize(1)
		// both give 1000, and the method always returns true.
		if (size > 1) 
			this.mModeQSize = size;
    else
      this.mModeQSize = DEFAULT_MAX_MODE_QSIZE;
		return true;
	}
	
	
	public int getMode() { return mMode; }
	public int getQSize() { return mModeQSize; }
}
