/*
 * A log record that also carries database-side values (sequence, DATE timestamp, audsid, instance
 * and transaction id). All five are set together through setDBInfo and read back through plain
 * getters. The constructor marks the record with type 21.
 */
package oracle.apps.fnd.common.logging;

import oracle.apps.fnd.common.VersionInfo;
import oracle.sql.DATE;

public class DebugLogRecord extends LogRecord
{
	public static final String RCS_ID = "$Header: DebugLogRecord.java 115.2 2004/01/12 18:38:15 devuser1 noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.logging");
	
	private long mDbSequence;
	private DATE mDbTime;
	private long mDbAudsid;
	private long mDbInstance;
	private long mTxnId;
	
	public DebugLogRecord()
	{
		super();
		this.mType = 21;
	}
	
	public void setDBInfo(long sequence, DATE audtime, long audsid, 
										    long instance, long txnid)
	{
		this.mDbSequence = sequence;
		this.mDbTime = audtime;
		this.mDbAudsid = audsid;
		this.mDbInstance = instance;
		this.mTxnId   = txnid;
	}

	public long getDbSequence() {return this.mDbSequence;}
	public DATE getDbTimeStamp() {return this.mDbTime;}
	public long getDbAudsid() {return this.mDbAudsid;}
	public long getDbInstance() {return this.mDbInstance;}
	public long getTxnId() {return this.mTxnId;}
	
}
