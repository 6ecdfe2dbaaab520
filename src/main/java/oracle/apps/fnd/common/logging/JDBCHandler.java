package oracle.apps.fnd.common.logging;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 *  <p>This Handler outputs log records to a log database using JDBC.</p>
 *
 *  <pre>
 *  o immediate writes use a JDBC-statement built from the EventManager's
 *    SQL string, which runs the PL/SQL logging package.
 *
 *  o buffered log records are written when the async Q reaches
 *    the Q size of the EventManager.
 *
 *  o log records with a logging level >= 4 are written
 *  to the log database immediately, irrespective of the mode of operation.
 *  </pre>
 */
// note: asynchronous writers for asynchronous mode reside here,
// not with the EventManager.
// setJDBCWriteParams of EventManager sets the JDBC statement parameters.
class JDBCHandler extends Handler implements DatabaseClass {
	public static final String RCS_ID = "$Header: JDBCHandler.java 115.15 2007/07/24 20:42:56 devuser1 noship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.logging");
  private static final String _self = JDBCHandler.class.getName();

	private String mSQLString;
	private java.util.Hashtable mThreadLogRecordsBuffer = new java.util.Hashtable();

  private static final String SQL_XTIER_SEQUENCING =
    "begin fnd_log_repository.get_bulk_context_pvt(:1, :2, :3, :4, :5); end;";
  private static final String SQL_BULK_INSERT =
    "begin :1:=fnd_log_repository.bulk_insert_pvt(:2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12, :13, :14, :15, :16, :17, :18); end;";

  // ASYNCH-mode related
	private static java.util.Vector mStaticAsynchLogQ = new java.util.Vector();
	private java.util.Vector mAsynchLogQ = new java.util.Vector();

	// modes of operation, as reported by EventManager.getMode().
  public static final int SYNCH = 0;           // write immediately, report exceptions
  public static final int ASYNCH = 1;           // buffer in a Q before bulk-bind insert
  public static final int ASYNCH_XTIER_SEQUENCED = 2;  // same as ASYNCH, plus xtier sequence numbers.


  /**
   * In xtier-sequenced mode each handler queues into its own instance Q. In every other mode all
   * handlers share the static Q, so flushing it writes records from every handler.
   */
  private Vector getAsyncQ() {
		if (mEventManager.getMode() == ASYNCH_XTIER_SEQUENCED)
			return mAsynchLogQ;
		else
			return mStaticAsynchLogQ;
  }

	/**
   *  Constructor. JDBC Handler publishes to LOG DATABASE.
   */
	JDBCHandler(EventManager aEventHandler) {
  	super(aEventHandler, 10);

		// The SQL string is read once here, and this handler keeps using that copy.
		mSQLString = mEventManager.getSQLString();
	}


	/**
	 * Every record is accepted, because this handler does no level filtering of its own.
	 */
	boolean isLoggable(LogRecord lrec) {
		return true;
	}


	/**
	 * Publishes a log record to JDBC-database.
	 */
  boolean publish(LogRecord aLogRecord) {
    // The record always goes into the calling thread's buffer first, so it is kept even when no
    // write happens on this call.
    boolean result = true;

    Connection logConnection = null;
    boolean writingSet = false;
    try {
			bufferLogRecord(aLogRecord);

			// The buffer is written only when ifNotWritingSet(true) returns true. Otherwise the
			// records wait in the buffer for a later publish from this thread.
			if (((DebugEventManager)mEventManager).ifNotWritingSet(true)) {
				writingSet = true;
				// get log database connection
        logConnection = mEventManager.getLogConnection();
				// Without a connection the buffered records stay where they are, and the call
				// still reports success.
				if (logConnection == null)
					return result;

        Thread t = Thread.currentThread();
        // Only the calling thread's buffer is written here. Records buffered by other threads wait
        // for their own publish.
        Vector logRecordsBuffer = (Vector)mThreadLogRecordsBuffer.get(t);
        // Splitting comes before both write paths, so no message passed on is longer than 4000
        // characters.
        splitMessages(logRecordsBuffer);

        if (logRecordsBuffer != null && logRecordsBuffer.size() > 0) {
				// write buffered log records to database
          if (mEventManager.getMode() != SYNCH)
          writeBufferedToDatabase(logConnection, logRecordsBuffer);
          else
            writeImmediateToDatabase(logConnection, logRecordsBuffer);

          // Dropping the emptied entry keeps the table from holding one Vector for every thread
          // that ever logged.
          if (logRecordsBuffer.size() == 0)
  					mThreadLogRecordsBuffer.remove(t);
				}
      }
		}
    catch(Exception ex) {
      // Only the record passed to this call is reported, even if other buffered records were part
      // of the failed write.
      Vector txt = new Vector(1);
      txt.addElement(aLogRecord);
      reportException(txt, ex);
      result = false;
    } finally {
      // The connection is released when one was obtained, and the writing flag is reset whenever
      // this call set it.
      if (logConnection != null) {
        mEventManager.releaseLogConnection(logConnection);
      }
      if (writingSet)
        ((DebugEventManager)mEventManager).ifNotWritingSet(false);
		}

		return result;
	}



  // log records are written one at a time, each with its own statement,
  // until the buffer is empty.
  private void writeImmediateToDatabase(Connection aConnection, Vector logRecordsBuffer) throws SQLException {
		// The buffer must be non-empty on entry. firstElement throws NoSuchElementException on an
		// empty Vector, and the loop exits only through the size check below.
		CallableStatement sqlUpdateLog = null;

    LogRecord lr;

      while((lr = (LogRecord)logRecordsBuffer.firstElement()) != null) {
        try {
			    sqlUpdateLog = aConnection.prepareCall(mSQLString);
			    sqlUpdateLog = mEventManager.setJDBCWriteParams(sqlUpdateLog, lr);

		      sqlUpdateLog.execute();
          // A record is removed only after its execute succeeds. On a SQLException the failing
          // record and all after it stay in the buffer, and the exception propagates.
          logRecordsBuffer.removeElementAt(0);

          if (logRecordsBuffer.size() == 0)
            break;
			  } finally {
			    if (sqlUpdateLog != null)
				    try { sqlUpdateLog.close(); } catch (SQLException sqlExc) {}
			  }
      }
  }


	/**
	 * Always empties logRecordsBuffer. Records of level 4 or more are written now, and all others
	 * move to the async Q. That Q is flushed on a background thread once it holds getQSize()
	 * records.
	 */
	private void writeBufferedToDatabase(Connection aConnection, Vector logRecordsBuffer) throws SQLException {
		OracleCallableStatement sqlUpdateLog = null;

		// moves log records from logRecordsBuffer into the async Q
    if (logRecordsBuffer == null) return;
    for (int n = 0; n < logRecordsBuffer.size(); n++) {
      LogRecord lrec = (LogRecord)logRecordsBuffer.elementAt(n);

      if (lrec.getLevel() >= 4) {
        // do not add to Q, but write
        // to the database right away.
        Vector txt = new Vector(1);
        txt.addElement(lrec);

        writeImmediateToDatabase(aConnection, txt);
        // Stepping n back after each removal makes the loop revisit the index the next record has
        // shifted into.
        logRecordsBuffer.removeElementAt(n);
        n--;          
      }
      else {
        // Generate Sequence Numbers, if the Asynch mode is xtier-sequenced.
        if (mEventManager.getMode() == ASYNCH_XTIER_SEQUENCED) {
          try {
            // This costs one database round trip per record. The five out values are stored on the
            // record for bulkWrite to bind.
            sqlUpdateLog = (OracleCallableStatement)aConnection.prepareCall(SQL_XTIER_SEQUENCING);
            sqlUpdateLog.registerOutParameter(1, java.sql.Types.INTEGER);
            sqlUpdateLog.registerOutParameter(2, java.sql.Types.DATE);
            sqlUpdateLog.registerOutParameter(3, java.sql.Types.INTEGER);
            sqlUpdateLog.registerOutParameter(4, java.sql.Types.INTEGER);
            sqlUpdateLog.registerOutParameter(5, java.sql.Types.INTEGER);
            sqlUpdateLog.execute();
 
            ((DebugLogRecord)lrec).setDBInfo(
              sqlUpdateLog.getLong(1),
              sqlUpdateLog.getDATE(2),
              sqlUpdateLog.getLong(3),
              sqlUpdateLog.getLong(4),
              sqlUpdateLog.getLong(5) );
          } finally {
            if (sqlUpdateLog != null)
              try { sqlUpdateLog.close(); } catch (SQLException sqlExc) {}
          }
    		}

        logRecordsBuffer.removeElementAt(n);
        getAsyncQ().addElement(lrec);
        n--;      
      }
		}

		// With a Q size of 50, the 50th queued record triggers a flush of all 50.
		if (mEventManager.getQSize() <= getAsyncQ().size()) {
			this.flushToDB(getAsyncQ(), true);
		}
	}
	
	
	/**
	 * Enabling extra long messages. If a log-record message is longer than 4000 characters,
	 * it replicates the DebugLogRecord to continue writing the remaining text.
	 *
	 * @param v the log records to split
	 */
	private static void splitMessages(Vector v) {
		// A null Vector is ignored. Every element must be a DebugLogRecord with a non-null
		// message.
		if (v == null) return;
		
		final int MAX = 4000;		
		// Holding the Vector's lock keeps other threads from adding or removing elements while
		// parts are inserted.
		synchronized(v) {
			for (int i = 0; i < v.size(); i++) {
				LogRecord r = (DebugLogRecord)v.elementAt(i);

				final String msg = r.getMessage();

				int totalLen = msg.length();

				if (totalLen > MAX)
				{
					// Example: a 9,500-character message gives count 2. The record keeps [0,4000),
					// a clone gets [4000,8000), and a remainder clone gets the last 1,500
					// characters from 8000. At exactly 8,000 characters no remainder clone is
					// made.
					int count = totalLen / MAX;
					int from = 0;
					int to = MAX;
					for (int j = 0; j < count; j++) {

						if (j == 0) {
							// set the temp values to the message of this
							//  DebugLogRecord
							r.setMessage(msg.substring(from, to));
						}
						else {
							// create a new record for each subsequent
							//  part of the message
							LogRecord r1 = (DebugLogRecord)r.clone();
							//  update the message
							r1.setMessage(msg.substring(from, to));

							// insert the record
							v.insertElementAt(r1, ++i);
						}

						// shift from and to by the value MAX
						totalLen -= MAX;
						from = to;
						to += MAX;
					}

					// a few characters left
					if (totalLen > 0) {
						LogRecord r1 = (DebugLogRecord)r.clone();
						r1.setMessage(msg.substring(from));
						// Advancing i past each inserted clone keeps the outer loop from splitting
						// that clone again.
						v.insertElementAt(r1, ++i);
					}
				}
			}
		}
	}


	/**
	 * Any records from any thread/session can be published through this method.
	 * This is meant for bulk publishes: the records are written
	 * to DB in a single bulk-write, irrespective of the mode.
	 */
	synchronized boolean publish(Vector logRecordsBuffer) {
		// Writes synchronously on the caller's thread whatever the mode. flushToDB empties the
		// passed Vector and failures go to reportException, so the result is always true.
		splitMessages(logRecordsBuffer);

		flushToDB(logRecordsBuffer, false);
		return true;
	}


	/**
	 * Drains both the instance Q and the shared static Q. The count sums only synchronous writes,
	 * since an asynchronous flush returns 0.
	 */
	private int flushToDB(boolean aAsynch) {
    int count = 0;

		if (mAsynchLogQ.size() > 0) {
			count = count + flushToDB(mAsynchLogQ, aAsynch);
    }
			
    if (mStaticAsynchLogQ.size() > 0) {
			count = count + flushToDB(mStaticAsynchLogQ, aAsynch);
    }
		
		return count;
	}


	private int flushToDB(Vector vAsyncQ, boolean aAsynch) {
    if (vAsyncQ == null || vAsyncQ.size() == 0)
      return 0;

    // reset the Q, while we pass it along to the other thread.
    Vector vToWrit;
    // Copying and clearing under the Q's own lock, which Vector's methods also use, means a record
    // added concurrently lands in either this batch or the next one. It is never lost or written
    // twice.
    synchronized(vAsyncQ) {
      vToWrit = (Vector)vAsyncQ.clone();
      vAsyncQ.removeAllElements();
    }

      // The writer thread gets the copy, so the Q is free for new records while the write runs.
      if (aAsynch == true) {
        // start asynchronous-thread for Log Q writeup.
        AsyncWriterThread w = new AsyncWriterThread(this, vToWrit);
        w.start();
        return 0;
      }
      else {
        // note: synchronous.
        return bulkWrite(vToWrit);
      } 
  }
	
	
	/**
	 * Writes records out of the async or any other queue to the database
	 * in a single bulk insert. Returns the count reported by the insert,
	 * or -1 on failure.
	 */
	private int bulkWrite(Vector v) {		
    // Returns 0 for an empty batch, -1 if no connection was obtained or the insert failed, and
    // otherwise the count the insert reports.
    if (v == null || v.size() == 0) {
			return 0;
    }
    Connection logConnection = null;
    int count = -1;

    int size = v.size();
    try {
        // Uses the extra log connection, separate from the one publish holds, and releases it in
        // the finally below.
        logConnection = mEventManager.getExtraLogConnection();
      if (logConnection == null) {
        reportException(v, new Exception("fnd.common.logging.JDBCHandler failed to get Connection"));
        return -1;
      }
      ARRAY v_MODULE = null;                 // 255
      ARRAY v_LOG_LEVEL = null;
      ARRAY v_MESSAGE = null;                // 4000

      ARRAY v_SESSION_ID = null;
      ARRAY v_USER_ID = null;
      ARRAY v_ENCODED = null;                // 1

      ARRAY v_LOG_DATE = null;

      // These SQL collection types carry the column widths: module 255, message 4000, encoded flag
      // 1, and thread id 120 characters.
      ArrayDescriptor camModule = ArrayDescriptor.createDescriptor( "FND_TABLE_OF_VARCHAR2_255", logConnection );
      ArrayDescriptor camNumber = ArrayDescriptor.createDescriptor( "FND_TABLE_OF_NUMBER", logConnection );
      ArrayDescriptor camMessage = ArrayDescriptor.createDescriptor( "FND_TABLE_OF_VARCHAR2_4000", logConnection );

      ArrayDescriptor camTimeStamp = ArrayDescriptor.createDescriptor( "FND_TABLE_OF_DATE", logConnection );
      ArrayDescriptor camEncoded = ArrayDescriptor.createDescriptor( "FND_TABLE_OF_VARCHAR2_1", logConnection );

      ArrayDescriptor camStringNumber = ArrayDescriptor.createDescriptor( "FND_TABLE_OF_VARCHAR2_120", logConnection );

      Object[] aModule = new Object[size];
      Object[] aLogLevel = new Object[size];
      Object[] aMessage = new Object[size];
      Object[] aSessionId = new Object[size];
      Object[] aUserId = new Object[size];
      Object[] aDbSequence = new Object[size];
      Object[] aDbTimeStamp = new Object[size];
      Object[] aDbAudsid = new Object[size];
      Object[] aDbInstance = new Object[size];
      Object[] aTxnId = new Object[size];
      Object[] aEncoded = new Object[size];
      Object[] aThreadId = new Object[size];

      CallableStatement smt = null;
      for(int n = 0; n < size; n++) {
        DebugLogRecord r = (DebugLogRecord)v.elementAt(n);
        aModule[n] = r.getModule();

        // NUMBER collections are filled with Integer and Long wrappers, and null entries bind as
        // SQL NULL.
        aLogLevel[n] = new Integer(r.getLevel());
        aMessage[n] = r.getMessage();

        aSessionId[n] = new Integer(r.getSessionId());

        aEncoded[n] = r.getEncoded() ? "Y" : "N";
        aUserId[n] = new Integer(r.getUserId());

        aThreadId[n] = r.getThreadId();

        // db info only for records that got a sequence number.
        if (r.getDbSequence() > 0) {
          aDbSequence[n] = new Long(r.getDbSequence());
          aDbTimeStamp[n] = r.getDbTimeStamp();
          aDbAudsid[n] = new Long(r.getDbAudsid());
          aDbInstance[n] = new Long(r.getDbInstance());
          aTxnId[n] = new Long(r.getTxnId());
        }
        else {
          aDbSequence[n] = null;
          aDbTimeStamp[n] = null;
          aDbAudsid[n] = null;
          aDbInstance[n] = null;
          aTxnId[n] = null;
        }
      }

      // Bind positions must follow SQL_BULK_INSERT: the out count comes first, then the arrays and
      // scalars in order.
      smt = logConnection.prepareCall(SQL_BULK_INSERT);
      try {
        v_MODULE = new ARRAY(camModule, logConnection, aModule);          // 255
        v_LOG_LEVEL = new ARRAY(camNumber, logConnection, aLogLevel);
        v_MESSAGE = new ARRAY(camMessage, logConnection, aMessage);          // 4000
        v_SESSION_ID = new ARRAY(camNumber, logConnection, aSessionId);
        v_USER_ID = new ARRAY(camNumber, logConnection, aUserId);

        v_LOG_DATE = new ARRAY(camTimeStamp, logConnection, aDbTimeStamp);
        ARRAY v_LOG_SEQUENCE = new ARRAY(camNumber, logConnection, aDbSequence);
        v_ENCODED = new ARRAY(camEncoded, logConnection, aEncoded);
        ARRAY v_THREAD_ID = new ARRAY(camStringNumber, logConnection, aThreadId); // 120

        ARRAY v_AUDIT_SID = new ARRAY(camNumber, logConnection, aDbAudsid);
        ARRAY v_INSTANCE = new ARRAY(camNumber, logConnection, aDbInstance);
        ARRAY v_TRANSACTION_ID = new ARRAY(camNumber, logConnection, aTxnId);

        smt.registerOutParameter(1, java.sql.Types.INTEGER);
        ((OraclePreparedStatement)smt).setARRAY(2, v_MODULE);
        ((OraclePreparedStatement)smt).setARRAY(3, v_LOG_LEVEL);
        ((OraclePreparedStatement)smt).setARRAY(4, v_MESSAGE);
        ((OraclePreparedStatement)smt).setARRAY(5, v_SESSION_ID);
        ((OraclePreparedStatement)smt).setARRAY(6, v_USER_ID);
        ((OraclePreparedStatement)smt).setARRAY(7, v_LOG_DATE);

        ((OraclePreparedStatement)smt).setARRAY(8, v_LOG_SEQUENCE);
        ((OraclePreparedStatement)smt).setARRAY(9, v_ENCODED);
        // Node, IP address and JVM id are single values shared by every row of the batch.
        // Parameter 12 is always bound NULL.
        smt.setString(10, EventManagerUtil.NODE);
        smt.setString(11, EventManagerUtil.NODE_IP_ADDRESS);
        smt.setString(12, null);
        smt.setString(13, EventManagerUtil.JVM_ID);

        ((OraclePreparedStatement)smt).setARRAY(14, v_THREAD_ID);
        ((OraclePreparedStatement)smt).setARRAY(15, v_AUDIT_SID);
        ((OraclePreparedStatement)smt).setARRAY(16, v_INSTANCE);
        ((OraclePreparedStatement)smt).setARRAY(17, v_TRANSACTION_ID);

        // This row count is passed along with the arrays, and each array holds exactly this many
        // elements.
        smt.setInt(18, size);

        smt.execute();
        // bulk-bind insert returns the count successfully written.
        count = smt.getInt(1);
			} 
      catch (SQLException sqlExc) {
        // On a SQL failure the whole batch is reported and count stays -1.
        reportException(v, sqlExc);
			} 
			finally {
			  if (smt != null)
				  try { smt.close(); } catch (SQLException sqlExc) {}
			}
    }
    catch (SQLException sqlExc) {
      reportException(v, sqlExc);
    }
    finally {
			if (logConnection != null) {
        mEventManager.releaseExtraLogConnection(logConnection);
      }
    }

    return count;
	}


	/**
	 * Flushes the buffer.
	 */
	void flush() {
    // This is synchronous, so both Qs are written before flush returns.
    flushToDB(false);
	}


	/**
	 * Does nothing. Does NOT flush the buffer - caller
	 * job to do that.
	 */
	void close() {
  }


	// note: builds the LogRecord buffer, before publish.
	private void bufferLogRecord(LogRecord aRecord) {
		// Buffers are keyed by Thread, so publish only ever writes the calling thread's own
		// records.
		Thread t = Thread.currentThread();
 		Vector records = (Vector)mThreadLogRecordsBuffer.get(t);

		if (records == null) {
   		records = new Vector(100, 50);  // vector will grow 50 logrcds at a time
   		mThreadLogRecordsBuffer.put(t, records);
  	}
		
		records.addElement(aRecord);
	}


	// flush the last partial Q
	// before finalizing this class.
	protected void finalize() {
		// Only the Q that getAsyncQ returns is flushed, on a background thread. Outside
		// xtier-sequenced mode that is the static Q shared by all handlers.
		flushToDB(getAsyncQ(), true);
	}


	private void reportException(Vector v, Exception e) {
    mEventManager.handlerException(v, e);
	}


}
