package oracle.apps.fnd.common;

/**
 * Stores a formatted logging message
 */
public class LogRecord
{
  public static final String RCS_ID="$Header: LogRecord.java 115.0 2002/10/29 20:39:29 kkapur noship $";
  private static final String _self = LogRecord.class.getName();
  /**
   * Package name is the class name cut at the last dot, e.g. "oracle.apps.fnd.common".
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,_self.substring(0,_self.lastIndexOf(".")));
  /**
   * Index equals level number: 0 OFF through 6 UNEXPECTED.
   */
  private static final String[] AOLJ_LABELS = {"OFF","STATEMENT","PROCEDURE","EVENT","EXCEPTION","ERROR","UNEXPECTED"};

  /** Constructor */
  public LogRecord(String module, String msg, int levelInt, long millis, boolean encoded, int type, String user, int sessionId)
  {
    this.module = module;
    message = msg;
    level = levelInt;
    this.millis = millis;
    this.encoded = encoded;
    this.type = type;
    this.user = user;
    this.sessionId = sessionId;
  }

  /**
   * Gets the module name.
   * @return the module
   */
  public String getModule()
  {
    return module;
  }

  /**
   * Gets the message
   * @return the message
   */
  public String getMessage()
  {
    return message;
  }

  /**
   * Gets the level, from OFF (0) to UNEXPECTED (6).
   * @return the level
   */
  public int getLevel()
  {
    return level;
  }

  /**
   * Get the time, in milliseconds, when this record was created
   * @return the time in milliseconds
   */
  public long getMillis()
  {
    return millis;
  }

  /**
   * Checks whether this records contains an embedded decode string
   * @return true if the log record is encoded
   */
  public boolean isEncoded()
  {
    return encoded;
  }

  /**
   * Gets the record type.
   * @return the type
   */
  public int getType()
  {
    return type;
  }

  /**
   * Gets the name of the user that generated the record.
   * @return the user name or null
   */
  public String getUser()
  {
    return user;
  }

  /**
   * Gets the session id that applies to the record.
   * @return the session id
   */
  public int getSessionId()
  {
    return sessionId;
  }

  /**
   * Makes the record's time relative to the given start time.
   * This should not be part of the public API.
   */
  void setToElapsedTime(long elapsed)
  {
    // Subtracts the start time, e.g. 1500 with start 1000 gives 500; calling twice subtracts
    // twice.
    millis = millis - elapsed;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("[");
    buf.append(millis);
    buf.append("]:");
    // Level 0 and out-of-range levels print as numbers; level 5 at 500 ms gives
    // "[500]:ERROR:[module]:message" plus a newline.
    if (level > 0 && level <= 6)
      buf.append(AOLJ_LABELS[level]);
    else
      buf.append(level);
    buf.append(":[");
    buf.append(module);
    buf.append("]:");
    buf.append(message);
    buf.append("\n");
    return buf.toString() ;
  }

  private String   module;
  private String   message;
  private int      level;
  private long     millis;
  private boolean  encoded;
  private int      type;
  private String   user;
  private int      sessionId;

}
