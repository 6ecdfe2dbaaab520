/*
 * Holds the data of one log event: its timestamp in milliseconds, user, session, thread, level,
 * module, message, encoded flag and type. Fields are set through the full constructor or the
 * mutators and read back through the accessors. JDBCHandler reads these getters to fill its
 * bulk-insert arrays, and it clones records to split long messages over several copies. toString
 * renders a record as a single colon-separated line, adding node, address and JVM details from
 * EventManagerUtil.
 */
package oracle.apps.fnd.common.logging;

import java.util.Date;

import oracle.apps.fnd.common.VersionInfo;

/**
  * <p>
  *   This class describes a logging record, which represents
  *   one log event.
  * </p>
  */
public class LogRecord implements Cloneable
{
	public final static String RCS_ID = "$Header: LogRecord.java 115.2 2003/08/28 23:42:13 devuser2 noship $";

  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.logging" );
  /**
   * Resolved through classForName while the class initializes, so a failed lookup surfaces as
   * NoClassDefFoundError rather than a checked exception.
   */
  private static final String _self = classForName("oracle.apps.fnd.common.logging.LogRecord").getName();

	//
	//  members of LogRecord
	//  ================
	//  referenced as protected for ease of access.


	protected long mMillis;

	protected int mSessionId;
	protected int mUserId;
	protected String mThreadId;
	protected int mLevel;

	protected String mModule;
	protected String mMessage;

	/**
	 * JDBCHandler's bulk write sends this flag as "Y" or "N".
	 */
	protected boolean mEncoded;
	protected int mType;
	//
	//  constructors
	//  ================

	/**
	  * LogRecord constructor
	  */
	public LogRecord()
	{
	}


	/**
	  * LogRecord constructor
	  */
	public LogRecord(long pLtimeStamp, int pLuserId, int pLsessionId,
		             String pLthreadId, int pLlevel,
		             String pLmodule, String pLmessage, boolean pLencoded, int pLtype)
	{
		mMillis=pLtimeStamp;
		mUserId=pLuserId;
		mSessionId=pLsessionId;
		mThreadId=pLthreadId;
		mLevel=pLlevel;
		mModule=pLmodule;
		mMessage=pLmessage;
		mEncoded=pLencoded;
		mType=pLtype;
	}


	//
	//  accessors
	//  ================

	public long getMillis()
	{
		return mMillis;
	}

	public int getUserId()
	{
		return mUserId;
	}

	public int getSessionId()
	{
		return mSessionId;
	}

	public String getThreadId()
	{
		return mThreadId;
	}

	public int getLevel()
	{
		return mLevel;
	}

	public String getModule()
	{
		return mModule;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public boolean getEncoded()
	{
		return mEncoded;
	}

	public int getType()
	{
		return mType;
	}

	//
	//  mutators
	//  ================

	public void setMillis(long pLmillis)
	{
		mMillis=pLmillis;
	}


	public void setUserId(int pLuserId)
	{
		mUserId=pLuserId;
	}

	public void setSessionId(int pLsessionId)
	{
		mSessionId=pLsessionId;
	}

	public void setThreadId(String pLthreadId)
	{
		mThreadId=pLthreadId;
	}

	public void setLevel(int pLlevel)
	{
		mLevel=pLlevel;
	}

	public void setModule(String pLmodule)
	{
		mModule=pLmodule;
	}

	public void setMessage(String pLmessage)
	{
		mMessage=pLmessage;
	}

	public void setEncoded(boolean pLencoded)
	{
		mEncoded=pLencoded;
	}

	public void setType(int pLtype)
	{
		mType=pLtype;
	}


  /**
    * Turns the absolute timestamp into the time elapsed
    * since the given start millis.
    */
	public void setToElapsedTime(long pLmillis)
	{
		// Subtracts in place: with mMillis 5000 and a start of 3000, mMillis becomes 2000. A
		// second call subtracts again, so call it once per record.
		mMillis = mMillis-pLmillis;
	}

	public String toString()
	{
		// The date is built from mMillis, so after setToElapsedTime it shows an offset from the
		// epoch rather than a wall-clock time.
		return "[" + EventManagerUtil.DATE_FORMAT.format(new Date(mMillis)) + "]"
					+ ":"
					+ String.valueOf(mMillis)
					+ ":"
					+ mThreadId
					+ ":"
					+ mUserId
					+ ":"
					+ mSessionId
					+ ":"
					+ EventManagerUtil.NODE
					+ ":"
					+ EventManagerUtil.NODE_IP_ADDRESS
          + ":"
          + EventManagerUtil.JVM_ID
          + ":"
					+ EventManagerUtil.stringValue(mLevel)
					+ ":"
					+ "[" + mModule +"]"
					+ ":"
          + mMessage
					+ "\n";
	}

	// Object.clone() is protected; this makes it public.
	public Object clone() {
		Object o = null;
		try {
			// Object.clone copies the fields shallowly, and the String fields are immutable, so
			// setMessage on a copy leaves the original's message unchanged.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
		}
    return o;
	}

  /**
   *  Method to retrieve class by name.
   */
  static Class classForName(String className) {
    Class cls = null;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Rethrown as an Error so callers such as the _self initializer need no try block.
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
    return cls;
  }

}
