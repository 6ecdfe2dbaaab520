/*
 * Owns one native connection handle and forwards connection work (connecting, options, metadata,
 * transactions, savepoints, SQL translation) to native calls on it. The handle is obtained in a
 * constructor, used by connect, and zeroed on a failed connect or on close; every guarded method
 * throws error 17 while it is 0. Warnings are kept as a chain on the Java side. The database
 * character encoding starts as "latin1" and is replaced by the native value once connect succeeds.
 */
package oracle.lite.poljdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

class LiteEmbJDBCConnection implements LiteJDBCConnection
{
  /**
   * Native connection handle; 0 means there is none, and the guarded methods test for that.
   */
  protected int jhdbc;
  private SQLWarning warning;
  /**
   * Stays at this default until connect asks the native side; LiteEmbLob uses it to convert CLOB
   * text.
   */
  private String db_char_encoding = "latin1";
 
  protected static final short DRV_TYPE_NATIVE = 0;
  protected static final short DRV_TYPE_TYPE2 = 1;

  /* native methods */
  protected native boolean jniInitOdbcDriver(short driverType)
    throws SQLException;
  protected native int jniAllocConnect(short driverType)
    throws SQLException;
  protected native void jniDriverConnect(int hdl, String connStr)
    throws SQLException;
  private native void jniFreeConnect(int hdl)
    throws SQLException;
  private native void jniDisconnect(int hdl)
    throws SQLException;
  private native int jniMakeConnectHdl(int hdl, short drvType);
  private native void jniDeleteConnectHdl(int hdl);
  private native void jniSetConnectOptionBool(int hdl, short option,
					      boolean val)
    throws SQLException;
  private native void jniSetConnectOptionInt(int hdl, short option, int val)
    throws SQLException;
  private native void jniSetConnectOptionStr(int hdl, short option, String val)
    throws SQLException;
  private native boolean jniGetConnectOptionBool(int hdl, short option)
    throws SQLException;
  private native int jniGetConnectOptionInt(int hdl, short option)
    throws SQLException;
  private native String jniGetConnectOptionStr(int hdl, short option)
    throws SQLException;
  private native String jniGetInfoStr(int hdl, short infoType)
    throws SQLException;
  private native boolean jniGetInfoBool(int hdl, short infoType)
    throws SQLException;
  private native short jniGetInfoShort(int hdl, short infoType)
    throws SQLException;
  private native int jniGetInfoInt(int hdl, short infoType)
    throws SQLException;
  private native void jniTransact(int hdl, short opt)
    throws SQLException;
  private native String jniNativeSql(int hdl, String sql)
    throws SQLException;
  private native void jniSavepointOperation(int hdl, String sp, short op)
    throws SQLException;
  private native String jniGetDbCharEncoding(int hdl)
    throws SQLException;

  /**
   * Initialises the native driver and allocates a fresh connection handle, which still needs
   * connect before use.
   */
  LiteEmbJDBCConnection()
    throws SQLException
  {
    if (false == jniInitOdbcDriver(DRV_TYPE_NATIVE))
      throw new SQLException(
		  "LiteEmbJDBCConnection(void): jniInitOdbcDriver failed!");
    jhdbc = jniAllocConnect(DRV_TYPE_NATIVE);
  }

  /**
   * Takes a non-zero handle from the caller, rejecting 0 with error 17, and stores the handle the
   * native call returns for it.
   */
  LiteEmbJDBCConnection(int hdbc)
    throws SQLException
  {
    if (false == jniInitOdbcDriver(DRV_TYPE_NATIVE))
      throw new SQLException(
		  "LiteEmbJDBCConnection(int): jniInitOdbcDriver failed!");
    if (hdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);
    jhdbc = jniMakeConnectHdl(hdbc, DRV_TYPE_NATIVE);
  }

  /* constructor */

  LiteEmbJDBCConnection(String dsn_dummy)
  {
    /* do nothing */
  }

  public int getConnectionHdl()
  {
    return jhdbc;
  }

  /**
   * Appends the string for info type 2 to the prefix, so a value of "mydb" gives
   * "jdbc:polite:mydb".
   */
  public String getURL()
    throws SQLException
  {
    String dbn_lm = (String) getDBInfo((short) 2);
    StringBuffer buf = new StringBuffer("jdbc:polite:");
    buf.append(dbn_lm);
    return buf.toString();       
  }

  /**
   * After the driver connect returns, option 1700 is set to true and the database encoding is
   * read; if any of these steps fails, the handle is cleaned up.
   */
  public void connect(String connStr)
    throws SQLException
  {
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    boolean connected = false;
    try
    {
      jniDriverConnect(jhdbc, connStr);
      connected = true;
      jniSetConnectOptionBool(jhdbc, (short) 1700, true);
      db_char_encoding = jniGetDbCharEncoding(jhdbc);
    }
    catch (SQLException sqle)
    {
      // Disconnects if the connect step succeeded, then frees the handle.
      int hdl = jhdbc;
      // Zeroed before cleanup, so later calls get error 17 and close does nothing; errors from the
      // cleanup calls are dropped so that the caller sees the original exception.
      jhdbc = 0;
      if (connected)
      {
        try
        {
          jniDisconnect(hdl);
        }
        catch (SQLException ignored)
        {
        }
      }
      try
      {
        jniFreeConnect(hdl);
      }
      catch (SQLException ignored)
      {
      }
      throw sqle;
    }
  }

  /**
   * The value's class must match the option: Boolean for 101 and 102, Integer for 108, String for
   * 109. A mismatch raises ClassCastException, a null Boolean or Integer raises
   * NullPointerException, and any other code throws error 3.
   */
  public void setOption(short option, Object value)
    throws SQLException
  {
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    switch (option)
    {
      case 101:
      case 102:
        jniSetConnectOptionBool(jhdbc, option, ((Boolean)value).booleanValue());
        break;
      case 108:
        jniSetConnectOptionInt(jhdbc, option, ((Integer)value).intValue());
        break;
      case 109:
        jniSetConnectOptionStr(jhdbc, option, (String) value);
        break;
      default:
        POLJDBCErrMsg.throwSQLException(3);
    }
  }

  /**
   * Mirrors setOption, boxing the native result in the matching wrapper type.
   */
  public Object getOption(short option)
    throws SQLException
  {
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    switch (option)
    {
      case 101:
      case 102:
        return new Boolean(jniGetConnectOptionBool(jhdbc, option));
      case 108:
        return new Integer(jniGetConnectOptionInt(jhdbc, option));
      case 109:
        return (Object) jniGetConnectOptionStr(jhdbc, option);
      default:
        POLJDBCErrMsg.throwSQLException(3);
        return null; //make the compiler happy
    }
  }

  public Object getDBInfo(short infoType)
    throws SQLException
  {
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    // Each group of codes selects the native getter whose result type fits that code, and the
    // result is boxed; a code in none of the groups throws error 3.
    switch (infoType)
    {
      /* cases for jniGetInfoStr */
      case 2:
      case 14:
      case 16:
      case 17:
      case 18:
      case 29:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 47:
      case 89:
      case 94:
        return (Object) jniGetInfoStr(jhdbc, infoType);

      /* cases for jniGetInfoShort */
      case 15:
      case 22:
      case 23:
      case 24:
      case 46:
      case 74:
      case 75:
      case 84:
      case 85:
      case 88:
      case 93:
      case 114:
        return new Short(jniGetInfoShort(jhdbc, infoType));

      /* cases for jniGetInfoBool */
      case 19:
      case 20:
      case 21:
      case 25:
      case 36:
      case 37:
      case 73:
      case 87:
      case 90:
      case 103:
      case 113:
        return new Boolean(jniGetInfoBool(jhdbc, infoType));

      /* cases for jniGetInfoInt */
      case 0:
      case 1:
      case 26:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58:
      case 59:
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 72:
      case 80:
      case 86:
      case 91:
      case 92:
      case 95:
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 112:
        return new Integer(jniGetInfoInt(jhdbc, infoType));

      default:
        POLJDBCErrMsg.throwSQLException(3);
        return null; //make the compiler happy
    }
  }

  /**
   * The option is passed unchecked to the native transaction call.
   */
  public void endTxn(short opt)
    throws SQLException
  {
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    jniTransact(jhdbc, opt);
  }

  public String nativeSql(String strIn)
    throws SQLException
  {
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);

    return jniNativeSql(jhdbc, strIn);
  }

  /**
   * Disconnects before freeing, then clears the handle so that a second close does nothing.
   */
  public void close()
    throws SQLException
  {
    if (jhdbc != 0)
    {
      jniDisconnect(jhdbc);
      jniFreeConnect(jhdbc);
      jhdbc = 0;
    }
  }

  /**
   * Releases nothing; the handle is released only by close or by a failed connect.
   */
  public void free()
    throws SQLException
  {
  }

  public void savepointOperation(String sp, short op)
    throws SQLException
  { 
    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(17);
    jniSavepointOperation(jhdbc, sp, op);
  }             

  public SQLWarning getWarnings() 
   throws SQLException
  {
    return warning;
  }

  /**
   * Walks to the tail of the chain so warnings stay in the order they were appended; a warning
   * that is itself a chain is appended whole.
   */
  public void appendWarning(SQLWarning sqlwarning) 
   throws SQLException
  {
    if (warning == null)
      warning = sqlwarning;
    else
    {
      SQLWarning last = warning;
      while (last.getNextWarning() != null)
        last = last.getNextWarning();
      last.setNextWarning(sqlwarning);
    }
  }

  /**
   * Drops the whole chain, including warnings appended after getWarnings was last called.
   */
  public void clearWarnings()
   throws SQLException
  {
    warning = null;
  }

  public String getDbCharEncoding()
  {
    return db_char_encoding;
  }
}
