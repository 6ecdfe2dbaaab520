/*
 * Implements a JDBC connection over a socket protocol: each operation packs its arguments into a
 * Vector, sends it as a numbered request through a LiteThinRequest, and reads the reply from a
 * LiteThinResult on the same channel. The constructor expands the connect string from an odbc.ini
 * client DSN if one is named, opens the channel, and obtains an environment handle and then a
 * connection handle. connect() then logs in and fetches the database character encoding. In most
 * calls a reply status of 0 or 1 carries a payload, 1 also triggers a follow-up request whose text
 * joins the warning chain, and -1 triggers a follow-up request that becomes a thrown SQLException.
 * Closing disconnects, frees both handles and closes the channel, while a static counter tracks
 * connection handles across instances.
 */
package oracle.lite.poljdbc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Calls must come in this order: the constructor, then connect(), then any public operation, then
 * close(). Most public operations first check the connected flag, and the thin helpers first check
 * that jhdbc is nonzero.
 */
class LiteThinJDBCConnection implements LiteJDBCConnection
{
  // Class Variables
  int jhdbc;                    // Connection Handle
  /**
   * Both handles are 0 while not allocated. The thin helpers test for 0 before sending, and
   * thinFreeConnect and thinFreeEnv set them back to 0 on success.
   */
  int jhenv;                    // Environment Handle

  // Instance Variables
  private boolean connected = false;
  // The connect string passed to the server by thinDriverConnect. If a client DSN is used,
  // it is expanded with the properties found in odbc.ini.
  private String conn_str;

  // Character encoding of the database. It is fetched from the server once connected and
  // handed on to the request and result objects.
  private String db_char_encoding="latin1";
  
  /**
   * Head of a linked SQLWarning chain. appendWarning adds to its tail and clearWarnings drops it;
   * neither connect nor close resets it.
   */
  private SQLWarning warning;
  /**
   * Socket channel created by initLiteThinChannel in the constructor. lt_req and lt_res wrap its
   * output and input sides, and closeChannel closes it, which thinFreeConnect does at its end.
   */
  private LiteThinChannel ltc;
  /**
   * Also used as a lock. Every exchange in this class locks lt_req and then lt_res, in that order,
   * and holds both from send to read, so a request and its result are not interleaved with another
   * exchange on this connection. The fixed order also keeps two exchanges from deadlocking each
   * other.
   */
  private LiteThinRequest lt_req;
  private LiteThinResult lt_res;

  // Other class level stuff
  private static int numOpenConnections = 0;    // Number of open connections

  /**
   * Wire values of a boolean option: thinSetConnectOptionBool sends 1 for true and 0 for false,
   * and thinGetConnectOptionBool treats any reply other than 0 as true.
   */
  private static final int OPTION_ON = 1;               // Options Values
  private static final int OPTION_OFF = 0;


// Constructor of the Class - called from Driver

  LiteThinJDBCConnection(String connStr) throws SQLException
  {
    // Order matters: the connect string must be final before the channel reads the host and port
    // from it, and the request and result objects need the channel's streams.
    try
    {
        // If a DSN is being used, map to complete connect string
        initWithClientDSN(connStr);  
        
        // Open the socket connection to the server named in the connect string.
        initLiteThinChannel(conn_str);

        lt_req = new LiteThinRequest(ltc.getOutputChannel());
        lt_res = new LiteThinResult(ltc.getInputChannel());   
    }
    catch (IOException e)
    {
        // Any IOException from setup is reported as an invalid connect string, including a bad
        // SERVERPORTNUMBER value or a failed local host lookup, and the original exception is not
        // attached.
        POLJDBCErrMsg.throwSQLException(3, "Invalid Connect String");    
    }

    // Get Environment handle. Environment Handle needs to be passed to the 
    // AllocConnect call
    // thinAllocEnv returns 0 in case of error.
    try
    {
    // Communication failures also come back as 0 rather than as exceptions, so the single check
    // below covers every failure, and only a reply status of 0 yields a handle.
    jhenv = thinAllocEnv();
    // No connection handle has been allocated yet; the catch below closes the channel.
    if (jhenv == 0)
    {
        POLJDBCErrMsg.throwSQLException(3, "Environment Creation Failed");
    }

    // Get Connection handle. thinAllocConnect returns 0 in case of error.
    jhdbc = thinAllocConnect();
    // thinAllocConnect increments numOpenConnections only when it actually gets a handle, so a
    // failure here leaves the counter unchanged.
    if (jhdbc == 0)
    {
        // The counter is static, so 0 means no instance holds a connection handle. A successful
        // thinFreeEnv sets jhenv to 0, which makes the later call in the catch block return at
        // once.
        if (numOpenConnections == 0)    // If we're last one out, free env
        {
            thinFreeEnv();
        }
        POLJDBCErrMsg.throwSQLException(3, "Connection Handle Creation Failed");
    }
    }
    catch (SQLException e)
    {
        // Free this instance's environment, if still allocated, and close the channel.
        try
        {
            // thinFreeEnv returns at once when jhenv is 0, so this is harmless whether the
            // environment was never allocated or was already freed. Its own failure is ignored so
            // that the original exception is the one rethrown.
            thinFreeEnv();
        }
        catch (SQLException e2)
        {
        }
        // thinFreeConnect normally closes the channel but is not run on this path, so the channel
        // is closed here before rethrowing.
        closeChannel();
        throw e;
    }

    // Runs after both handles exist because thinSetConnectOptionBool rejects a zero jhdbc, and it
    // runs before connect() because it does not need the connected flag. It lies outside the catch
    // above, so a failure here propagates without that cleanup.
    thinSetConnectOptionBool((short)1700, true);   // Turn connection option 1700 on
  }


// Return the connection handle

  public int getConnectionHdl()
  {
    return jhdbc;
   }


// Build the URL of the server and database this connection uses

  public String getURL() throws SQLException
  { 
      // Needs a connected object because getDBInfo refuses calls before connect(). For host h,
      // port 1160 and an info-2 string s, the fixed prefix is followed by "h:1160:s".
      return "jdbc:polite4@" + ltc.getHostName() + ":" + ltc.getServerPort() + ":" + 
             (String)getDBInfo((short)2);
  }


// Connect to database

  public void connect(String connStr) throws SQLException
  {
    try                                           // Try to connect
    {
      // Uses the conn_str field prepared by the constructor, which may have been rewritten from
      // odbc.ini. thinDriverConnect sets connected on a status of 0 or 1.
      thinDriverConnect(conn_str);

      // Once connected, fetch the database char encoding and use it for converting
      // character data sent to and read from the server.

      db_char_encoding = thinGetDbCharEncoding();

      // Set only after the login, because thinGetDbCharEncoding needs the server connection.
      // Requests sent before this point, the login included, were made without this value.
      lt_req.setNLSEncoding(db_char_encoding);
      lt_res.setNLSEncoding(db_char_encoding);
    }
    catch (SQLException e)
    {
      // Disconnects if the driver connect succeeded, then frees the handles. Once they are freed
      // jhdbc is 0, so a further connect() on this object is rejected. The original exception is
      // rethrown.
      try
      {
        // connected is true only if thinDriverConnect got a status of 0 or 1. A failed login
        // therefore skips the disconnect, while a failure in the later encoding fetch still
        // disconnects.
        if (connected)
          thinDisconnect();
      }
      catch (SQLException e2)
      {
      }
      try
      {
        // thinFreeConnect also frees the environment and, in its finally block, closes the channel
        // even when the free itself fails.
        thinFreeConnect();
      }
      catch (SQLException e2)
      {
      }
      throw e;
    }
  }

// Perform a savepoint operation of the given type on the named savepoint

  public void savepointOperation(String name, short type) 
    throws SQLException
  {
    // The checks run in this order, so a not-connected error takes precedence over a zero handle
    // or a null name.
    if (!connected)
    {
      POLJDBCErrMsg.throwSQLException(17);
    }

    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3,
        "savepointOperation: Invalid Connection handle.");
    }

    if(name == null)
    {
      POLJDBCErrMsg.throwSQLException(1, 
        "savepointOperation: NULL Savepoint name.");
    }

    int numDims = 0;
    int nBytes = -1;
    int initSize = 0;

    // Create a new Vector object
    Vector params = new Vector(3);
    // Sent as the connection handle, the savepoint name, then the operation type. The type value
    // is passed through without a local check.
    params.addElement(new Integer(jhdbc));
    params.addElement(name);
    params.addElement(new Short(type));

    // Both locks are held across send and read so that the result read belongs to this request.
    // thinSQLError and thinSQLWarning lock the same objects again from inside, which Java allows
    // because monitors are reentrant.
    synchronized(this.lt_req)
    {
      try 
      {
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_SAVEPOINT_OPERATION, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "savepointOperation: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "savepointOperation: Request Communication Failed"); 
      }
      synchronized(lt_res)
      {
        try
        {
          lt_res.readResult();
          // No payload is read for this call. A status of 0 matches no case and does nothing, 1
          // fetches the server's warning with a second request and appends it, and -1 turns the
          // server's error into a thrown SQLException.
          switch(lt_res.getStatus())
          {
            case -2 :
              POLJDBCErrMsg.throwSQLException(3, 
                "savepointOperation: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0)); 
              break;
          }
        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
          "savepointOperation: Result Communication Failed");
        }
      } // sync end
    } // sync end
  }

// Set a connection option. Boolean, integer and string options are sent to the server;
// any other option number is rejected.

  public void setOption(short o, Object p) throws SQLException
  {
    // The option number decides which Java type p must have, and the call is refused before
    // connect().
    if (!connected)
      POLJDBCErrMsg.throwSQLException(17);

    switch (o)
    {
        // For 101 and 102 p must be a Boolean, for 108 an Integer, and for 109 a String; any other
        // type fails the cast with ClassCastException. A null p fails with NullPointerException
        // for 101, 102 and 108, while for 109 the null is sent on.
        case 101 :
        case 102 :
            thinSetConnectOptionBool(o, ((Boolean)p).booleanValue());
            break;
                                                                       
        case 108 :
            thinSetConnectOptionInt(o, ((Integer)p).intValue());
            break;

        case 109:
            thinSetConnectOptionStr(o, (String)p);
            break;

        default:
            POLJDBCErrMsg.throwSQLException(3);
    }
  }

// Returns the value of a connection option as a Boolean, Integer or String, depending on
// the option. An unknown option raises an SQLException.
 
  public Object getOption(short o) throws SQLException
  {
    if (!connected)
      POLJDBCErrMsg.throwSQLException(17);
    
    Object op = null;

    // Uses the same option numbers as setOption, so a value set there reads back as a Boolean for
    // 101 and 102, an Integer for 108, and a String for 109.
    switch (o)
    {
        case 101 :
        case 102 :
            boolean b = thinGetConnectOptionBool(o);
            op = new Boolean(b);
            break;
                    
        case 108 :
            int i = thinGetConnectOptionInt(o);
            op = new Integer(i);
            break;

        case 109:
            op = thinGetConnectOptionStr(o);
            break;

        default:
            POLJDBCErrMsg.throwSQLException(3);
    }
    return op;
  }


// Disconnect and close socket connection

  public void close() throws SQLException
  {
    // The disconnect goes before the handle is freed, and if thinDisconnect throws,
    // thinFreeConnect is not reached. A second close() fails at the first step because
    // thinFreeConnect has reset jhdbc to 0.
    thinDisconnect();
    thinFreeConnect();
  }


// Return information about the database. Most values are fixed; a few are asked of the server.

  public Object getDBInfo(short info_type) throws SQLException
  {
    // Only info types 2, 16, 18, 47 and 26 cost a server round trip; every other listed type is
    // answered from the constants below. The wrapper type returned, Integer, Short, Boolean or
    // String, depends on the case.
    if (!connected)
    {
        POLJDBCErrMsg.throwSQLException(17);
    }

    // Return value
    Object value = null;

    switch(info_type)
    {   
    case 0:
      value  = new Integer(16);
      break;

    case 1:
    case 104:
    case 105:
    case 106:
      value  = new Integer(0);
      break;

    case 2:
    case 16:
    case 18:
    case 47:
      value  = thinGetInfoStr(info_type);
      break;

    case 14:
      // The Java literal is a single backslash character.
      value  = "\\";
      break;

    case 15:
      value  = new Short((short)1);
      break;

    case 17:
      value  = "Oracle Lite ORDBMS";
      break;

    case 19:
    case 20:
    case 36:
    case 37:
    case 87:
    case 90:
    case 113:
      value  = new Boolean(true);
      break;

    case 21:
    case 25:
    case 73:
    case 103:
      value  = new Boolean(false);
      break;

    case 22:
      value  = new Short((short)0);
      break;

    case 23:
      value  = new Short((short)2);
      break;

    case 24:
      value  = new Short((short)1);
      break;

    case 26:
      // 26 is the only type answered with a server int, so thinGetInfoInt's special layout for 26
      // is the only branch of it reached from here.
      value  = new Integer(thinGetInfoInt(info_type));
      break;

    case 29:
      // A one-character string holding a double quote.
      value  = "\"";
      break;

    case 30:
    case 31:
    case 32:
    case 34:
    case 35:
      value  = new Integer(128);
      break;

    case 33:
    case 107:
      value  = new Integer(128);
      break;

    case 38:
      value  = "Y";
      break;

    case 39:
      value  = "Schema";
      break;

    case 40:
      // An empty string, not null, is returned for types 40 and 42.
      value  = "";
      break;

    case 41:
      value  = ".";
      break;

    case 42:
      value  = "";
      break;

    case 46:
      value  = new Short((short)2);
      break;

    case 48:
      value  = new Integer(1);
      break;

    case 49:
      value  = new Integer(12583456);
      break;

    case 50:
      value  = new Integer(97659);
      break;

    case 51:
      value  = new Integer(7);
      break;

    case 52:
      value  = new Integer(32670);
      break;

    case 53:
      value  = new Integer(29183);
      break;

    case 54:
    case 69:
      value  = new Integer(3329);
      break;

    case 55:
    case 58:
    case 59:
    case 60:
    case 61:
    case 63:
    case 64:
    case 65:
    case 68:
      value  = new Integer(29183);
      break;

    case 56:
    case 70:
      value  = new Integer(261631);
      break;

    case 57:
      value  = new Integer(164097);
      break;

    case 62:
      value  = new Integer(0);
      break;

    case 66:
      value  = new Integer(196865);
      break;

    case 67:
      value  = new Integer(229633);
      break;

    case 71:
      value  = new Integer(0);
      break;

    case 72:
      value  = new Integer(15);
      break;

    case 74:
      value  = new Short((short)1);
      break;

    case 75:
      value  = new Short((short)1);
      break;

    case 80:
      value  = new Integer(7);
      break;

    case 84:
      value  = new Short((short)2);
      break;

    case 85:
      value  = new Short((short)1);
      break;

    case 86:
      value  = new Integer(3);
      break;

    case 88:
      value  = new Short((short)2);
      break;

    case 89:
      // Returned as a single comma-separated string with no spaces, so callers that need single
      // words have to split it on commas.
      value  = "ADD_MONTHS,AFTER,ARGS,ASCII,ATTACH,AUTOCOMMIT,BEFORE,BIGINT,BINARY," +
               "BIT_LENGTH,BOTH,CALL,CEIL,CHARACTER,CHR,CLASS,COMMENT,COMMITTED," +
               "CONCAT,CONSTRUCTOR,CURDATE,CURTIME,DATABASE,DATABASE_ID,DATABASE_SIZE," +
               "DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,DECODE,DEFAULT,DETACH,EACH,EXTENT_SIZE," +
               "FLOOR,GRANT,GREATEST,IFNULL,INCREMENT,INITCAP,INSTR,INSTRB,INT," +
               "JAVA,LAST_DAY,LCASE,LEADING,LEAST,LENGTHB,LOCATE,LONG,LPAD," +
               "LTRIM,MAXVALUE,MINUS,MINVALUE,MOD,MONTHS_BETWEEN,NEXT_DAY,NOMAXVALUE," +
               "NOMINVALUE,NOW,NOWAIT,NUMBER,NVL,RAW,READ,REAL,REFERENCES,REPEATABLE," +
               "REPLACE,ROUND,ROW,RPAD,RTRIM,SERIALIZABLE,SESSION,SQL_BIGINT," +
               "SQL_CHAR,SQL_DATE,SQL_DECIMAL,SQL_DOUBLE,SQL_FLOAT,SQL_INTEGER," +
               "SQL_LONGVARCHAR,SQL_REAL,SQL_SMALLINT,SQL_TIME,SQL_TIMESTAMP," +
               "SQL_TSI_DAY,SQL_TSI_FRAC_SECOND,SQL_TSI_HOUR,SQL_TSI_MINUTE," +
               "SQL_TSI_MONTH,SQL_TSI_QUARTER,SQL_TSI_SECOND,SQL_TSI_WEEK," +
               "SQL_TSI_YEAR,SQL_VARCHAR,START,STDDEV,SUBSTR,SUBSTRB," +
               "SYNONYM,SYSDATE,TIMESTAMPADD,TIMESTAMPDIFF,TINYINT,TO_CHAR," +
               "TO_DATE,TO_NUMBER,TRAILING,TRIGGER,TRIM,TRUNC,UCASE," +
               "UNCOMMITTED,VARBINARY,VARCHAR2,VARIANCE,WEEK,ZONE";
       break;

    case 91:
    case 92:
      value  = new Integer(29); 
      break;

    case 93:
      value  = new Short((short)3); 
      break;

    case 94:
      value  = "$";
      break;

    case 95:
      value  = new Integer(31);
      break;

    case 96:
      value  = new Integer(3);
      break;

    case 97:
    case 99:
    case 100:
      value  = new Integer(0);
      break;

    case 98:
      value  = new Integer(16);
      break;

    case 101:
      value  = new Integer(254);
      break;

    case 102:
      value  = new Integer(1024);
      break;

    case 108:
      value  = new Integer(4096);
      break;

    case 112:
      value  = new Integer(0);
      break;

    case 114:
      value  = new Short((short)1);
      break;

    default:
      // Any type not listed, such as 3, 27 or 43, is refused here without contacting the server.
      POLJDBCErrMsg.throwSQLException(3, "GetInfo: Invalid option");
    }
    return value;
  }


// End a transaction. 0 - Commit. 1 - Rollback

  public void endTxn(short completionType) throws SQLException
  {
    // Both handles are sent, so both must be nonzero, and completionType is checked locally before
    // anything goes to the server.
    if (!connected)
      POLJDBCErrMsg.throwSQLException(17);
    if ((jhenv == 0) || (jhdbc == 0))
      POLJDBCErrMsg.throwSQLException(3, "endTxn: Invalid environment or Connection handle");

    // Check if input parameters are valid
    if ((completionType != 0) && (completionType != 1))
      POLJDBCErrMsg.throwSQLException(1, "endTxn: Invalid transaction mode");

    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    
    // Create a new Vector object
    Vector params = new Vector(3);
    // Sent as the environment handle, the connection handle, then the completion type.
    params.addElement(new Integer(jhenv));
    params.addElement(new Integer(jhdbc));
    params.addElement(new Short(completionType));
    
    synchronized(this.lt_req)
    {
      try 
      {
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_TRANSACT, params))
        {
          POLJDBCErrMsg.throwSQLException(3, "endTxn: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, "Transact: Request Communication Failed"); 
      }
      
      synchronized(lt_res)
      {
        try
        {
          lt_res.readResult();
          switch(lt_res.getStatus())
          {
            case -2 :
              POLJDBCErrMsg.throwSQLException(3, "endTxn: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0)); 
              break;
          }
        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, "Transact: Result Communication Failed");
        }
      } // sync end
    } // sync end
}


// Convert native SQL string to a form in which all JDBC escape sequences have been replaced 
// by the driver's equivalent SQL

  public String nativeSql(String OrigSQL) throws SQLException
  {
    if (!connected)
    {
      POLJDBCErrMsg.throwSQLException(17);
    }

    if (jhdbc == 0)
      POLJDBCErrMsg.throwSQLException(3,
        "nativeSql: Invalid Connection handle");

    if (OrigSQL == null)
      POLJDBCErrMsg.throwSQLException(1, 
        "nativeSql: NULL Sql string");

    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    String sql=null;

    // Create a new Vector object
    Vector params = new Vector(3);
    // Sent as the connection handle, the SQL text, then a fixed int.
    params.addElement(new Integer(jhdbc));
    params.addElement(OrigSQL);
    params.addElement(new Integer(128));

    synchronized(this.lt_req)
    {
      try 
      {
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_NATIVE_SQL, params))
        {
          POLJDBCErrMsg.throwSQLException(3,
            "nativeSql: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3,
          "NativeSql: Request Communication Failed");
      }
      
      synchronized(lt_res)
      {   
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          // The payload is read before the status switch because a status of 1 makes
          // thinSQLWarning send a new request and read its reply through the same lt_res. The
          // reply is a length-prefixed string followed by a trailing int that is read and not
          // used.
          if (status == 0 || status == 1)
          {
            int len = lt_res.getInt();
            // The int length is narrowed to short for getString, so a length above 32767 turns
            // negative; for 40000 the cast gives -25536.
            sql = lt_res.getString((short)len);
            len = lt_res.getInt();  // Return Value
          }
          switch(status)
          {
            case -2 :
              POLJDBCErrMsg.throwSQLException(3, "nativeSql: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));  
              break;
          }
        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3,
            "NativeSql: Result Communication Failed");
        }
      } // sync end
    } // sync end
    // sql is still null when the status was neither 0 nor 1 and nothing was thrown.
    return sql;
  }

// Add an warning to the warning chain

  public void appendWarning(SQLWarning sw)
  {
    // Each append walks the chain from its head to find the tail. A null sw leaves an empty chain
    // empty; on a non-empty chain it sets an already null next link, which changes nothing.
    if (warning == null)
    {
      warning = sw;
    } else
    {
      SQLWarning w = warning;
      while (w.getNextWarning() != null)
        w = w.getNextWarning();
      w.setNextWarning(sw);
    }
  }


  public SQLWarning getWarnings()                // Return to caller
  {
    // Returns the head of the chain itself, and the warnings stay until clearWarnings is called.
    return warning;
  }
  
  
   public void clearWarnings()                   // Clear all warnings
   {
      warning = null;
   }

// Nothing to free here; handles are released by close() or the finalizer

     public void free() throws SQLException
     {

     }

/********************************************************************************************
    All the thinXXX methods from here on send a request to the server and read its result.
 ********************************************************************************************/


// A thinAllocEnv call establishes an Environment, which in turn is needed to get a Connection 
// handle. Returns 0 on failure.

  private int thinAllocEnv() throws SQLException
  {
    int returnval;    
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    
    synchronized(this.lt_req)
    {

      try 
      {
        // A call with no arguments passes null to prepareRequest rather than an empty Vector.
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_ALLOC_ENV, null))
        {
 	  POLJDBCErrMsg.throwSQLException(3,
            "thinAllocEnv: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        // Returns 0 instead of throwing, so the constructor's zero check also covers communication
        // failures.
        return 0;
      }
      
      synchronized(lt_res)
      {   
        try
        {
          lt_res.readResult();
          // Only a status of 0 yields a handle. Any other status, 1 included, gives 0, and no
          // warning or error is fetched from the server.
          switch(lt_res.getStatus())
          {
            case 0:
              returnval = lt_res.getInt();   // JHENV
              break;
            default:
              returnval = 0;
          }
        } catch (IOException e)
        {
          return 0;
        }
      } // sync end
    } // sync end
    return returnval;
  }

// Create a new Connection handle within the existing environment handle. 
// Returns 0 on failure.

  private int thinAllocConnect() throws SQLException
  {
    // Needs the environment handle from thinAllocEnv, which is sent as the only parameter.
    if (jhenv == 0)
      POLJDBCErrMsg.throwSQLException(3, "AllocConnect: Invalid environment");

       // return value
      int returnval=0;
      int numDims = 0;
      int type = 0;
      int nBytes = -1;
      int initSize = 0;
      
      Vector params = new Vector(1);
      params.addElement(new Integer(jhenv));
      
      synchronized(this.lt_req)
      {

        try 
        {
          if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_ALLOC_CONNECT, params))
          {
 	      POLJDBCErrMsg.throwSQLException(3,
              "thinAllocConnect: Prepare Request Failed");         
          }
          lt_req.sendRequest();
        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, "AllocConnect: Request Communication Failed");
        }
      
        synchronized(lt_res)
        {   
          try
          {
            lt_res.readResult();
            short status = lt_res.getStatus();
            // The static counter is shared by every instance, so it changes under the class lock.
            // The constructor assigns jhdbc only after this method returns, so the follow-up error
            // and warning calls here send 0 for it.
            if (status == 0 || status == 1)
            {
              returnval = lt_res.getInt();   // JHDBC
              synchronized (LiteThinJDBCConnection.class)
              {
                numOpenConnections++;
              }
            }
            switch(status)
            {
              case -2:
              POLJDBCErrMsg.throwSQLException(3, "thinAllocConnect: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;

              case -1:
                 thinSQLError(jhenv, jhdbc, 0);
                 break;
              case 1:
                 appendWarning(thinSQLWarning(jhenv, jhdbc, 0)); 
                 break;
            }
          } catch (IOException e)
          {
            POLJDBCErrMsg.throwSQLException(3, "AllocConnect: Result Communication Failed");
          }
        } // sync end
      } // sync end  
      return returnval;
   }


// thinDriverConnect Call establishes a connection to a driver and a data source.

  private void thinDriverConnect(String connStr) throws SQLException
  {   
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "DriverConnect: Invalid connection handle");
    }

    if(connStr==null)
    {
      POLJDBCErrMsg.throwSQLException(1, 
        "DriverConnect: NULL connect string");
    }

    Vector params = new Vector(2);
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;

    params.addElement(new Integer(jhdbc));
    params.addElement(connStr);
    // Sent as the connection handle, the connect string, then two fixed shorts.
    params.addElement(new Short((short)0));
    params.addElement(new Short((short)0));
     
    synchronized(this.lt_req)
    {
      try 
      {
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_DRIVER_CONNECT, params))
        {
          POLJDBCErrMsg.throwSQLException(3, "DriverConnect: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "DriverConnect: Request Communication Failed");
      }

      synchronized(lt_res)
      {
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          if (status == 0 || status == 1)
          {
            // Set before the switch so that a login returning a warning still counts as connected.
            // connect() relies on this flag to decide whether to disconnect after a later failure.
            connected = true;
          }
          switch(status)
          {
            case -2 :
              POLJDBCErrMsg.throwSQLException(3, "DriverConnect: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0)); // get warning list
              break;
          }
        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "DriverConnect: Result Communication Failed");
        }   
      } // sync end
    } // sync end
  }


// Close the connection associated with a specific connection handle.

  private void thinDisconnect() throws SQLException
  {
    // Checks only the handle, not connected, so close() sends a disconnect even if connect() was
    // never called.
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, "DisConnect: Invalid connection handle");
    }

    Vector params = new Vector(1);
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    
    params.addElement(new Integer(jhdbc));

    synchronized(this.lt_req)
    {   
      try 
      {
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_DISCONNECT, params))
        {
          POLJDBCErrMsg.throwSQLException(3, "DisConnect: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, "DisConnect: Request Communication Failed");
      }
      
      synchronized(lt_res)
      {   
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          if (status == 0 || status == 1)
          {
            // Cleared only on a status of 0 or 1, so after a failed disconnect the object still
            // reports itself connected.
            connected = false;
          }
          switch(status)
          {
            case -2 :
              POLJDBCErrMsg.throwSQLException(3, "DisConnect: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "DisConnect: Result Communication Failed");
        }
      } // sync end
    } // sync end
  }


// Free the connection handle and the environment handle, then close the channel to the server.

  private void thinFreeConnect() throws SQLException
  {
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, "FreeConnect: Invalid connection handle");
    }

    Vector params = new Vector(1);
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    
    params.addElement(new Integer(jhdbc));

    synchronized(this.lt_req)
    {
      try 
      {
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_FREE_CONNECT, params))
        {
          POLJDBCErrMsg.throwSQLException(3, "FreeConnect: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        // The channel is closed before reporting, because no reply can follow a request that could
        // not be sent.
        closeChannel(); // close socket connection
        POLJDBCErrMsg.throwSQLException(3, "FreeConnect: Request Communication Failed");
      }
      
      synchronized(lt_res)
      {   
        try
        {
          lt_res.readResult();

          short status = lt_res.getStatus();
          // On success the connection handle is cleared and the static counter drops without going
          // below 0. The environment is then freed inside the same locked region, which
          // thinFreeEnv can enter because the locks are reentrant.
          if (status == 0 || status == 1)
          {
            jhdbc = 0; 
            synchronized (LiteThinJDBCConnection.class)
            {
              if (numOpenConnections > 0)
                numOpenConnections--;
            }
            thinFreeEnv();
            jhenv = 0;    // Reset Flag
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, "FreeConnect: Invalid Handle");
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }

        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "FreeConnect: Result Communication Failed");
        }
        finally
        {
          // Runs whether or not the status handling above threw.
          closeChannel(); // close socket connection
        }
      } // sync end
    } // sync end
  }


// Free the environment handle, if one is allocated.

  private void thinFreeEnv() throws SQLException
  {
      // The early return for a zero handle means repeated frees send nothing, as in the
      // constructor's cleanup and in finalize.
      if (jhenv == 0)
        return;
      int numDims = 0;
      int type = 0;
      int nBytes = -1;
      int initSize = 0;
      Vector params = new Vector(1);
      params.addElement(new Integer(jhenv));

      synchronized(this.lt_req)
      {
        try 
        {
          if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_FREE_ENV, params))
          {
            POLJDBCErrMsg.throwSQLException(3, "FreeEnv: Prepare Request Failed");
          }
          lt_req.sendRequest();
        } catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, "FreeEnv: Request Communication Failed");;
        }

        synchronized(lt_res)
        {
          try
          {
            lt_res.readResult();
            // No warning is fetched here; a status of 0 or 1 both count as freed and clear jhenv.
            switch(lt_res.getStatus())
            {
              case -2:
                POLJDBCErrMsg.throwSQLException(3, "FreeEnv: Invalid Handle");
                thinSQLError(jhenv, jhdbc, 0);
                break;
              case -1 :
                thinSQLError(jhenv, jhdbc, 0);
                break;
              case 0:
              case 1:
                jhenv = 0;
                break;
            }
          } catch (IOException e)
          {
            POLJDBCErrMsg.throwSQLException(3, 
              "FreeEnv: Result Communication Failed");
          }
        } // sync end
      } // sync end
  }


// Set connection options to be used implicitly by subsequent statements when the connection handle 
// is passed as their parent. 

  private void thinSetConnectOptionBool(short fOption, boolean option) throws SQLException  
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "SetConnectOptionBool: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    
    Vector params = new Vector(3);
    // Sent as the handle, the option number as a short, and the value as an int. This is the same
    // layout the int variant uses, so both go through SQL_SET_CONNECT_OPTION.
    params.addElement(new Integer(jhdbc));
    
    params.addElement(new Short(fOption));
    if(option)
    {  
      params.addElement(new Integer(OPTION_ON));
    }
    else
    { 
      params.addElement(new Integer(OPTION_OFF));        
    }

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_SET_CONNECT_OPTION, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "SetConnectOptionBool: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "SetConnectOptionBool: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          switch(lt_res.getStatus())
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "SetConnectOptionBool: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "SetConnectOptionBool: Result Communication Failed");
        }
      } // Sync end
    } // Sync end
  }


  /**
   * Sends an int option value with the same request number and layout as the boolean variant,
   * passing the value unchanged.
   */
  private void thinSetConnectOptionInt(short fOption, int nValue) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "SetConnectOptionInt: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    
    Vector params = new Vector(3);
    params.addElement(new Integer(jhdbc));
    
    // Option number
    params.addElement(new Short(fOption));

    // Option value
    params.addElement(new Integer(nValue));

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_SET_CONNECT_OPTION, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "SetConnectOptionInt: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "SetConnectOptionInt: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          switch(lt_res.getStatus())
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "SetConnectOptionInt: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "SetConnectOptionInt: Result Communication Failed");
        }
      } // sync end
    } // Sync end
  }


  /**
   * Uses the same request as the other setters, but the third parameter is the String itself
   * rather than a number.
   */
  private void thinSetConnectOptionStr(short fOption, String Option) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "SetConnectOptionStr: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    
    Vector params = new Vector(3);
    params.addElement(new Integer(jhdbc));
    
    // Option number
    params.addElement(new Short(fOption));

    // Set Value as String value
    params.addElement(Option);

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_SET_CONNECT_OPTION, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "SetConnectOptionStr: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "SetConnectOptionStr: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          switch(lt_res.getStatus())
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "SetConnectOptionStr: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1 :
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "SetConnectOptionStr: Result Communication Failed");
        }
      } // Sync end
    } // Sync end
  }
  

  // Get the value of a boolean connection option from the server.
  private boolean thinGetConnectOptionBool(short fOption) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "GetConnectOptionBool: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    int intval = 0;
    
    Vector params = new Vector(2);
    params.addElement(new Integer(jhdbc));
    
    // Option number
    params.addElement(new Short(fOption));

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_CONNECT_OPTION, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetConnectOptionBool: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "GetConnectOptionBool: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          // The reply int is read only on a status of 0 or 1. Any other status that does not throw
          // leaves intval at 0, which yields false below.
          if (status == 0 || status == 1)
          {
            intval = lt_res.getInt();
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "GetConnectOptionBool: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1:
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetConnectOptionBool: Result Communication Failed");
        }
      }
    }  
    // Any nonzero reply counts as true, so a server value of 2 also returns true.
    if (intval == OPTION_OFF)
      return false;
    else  
      return true; 
  }


  /**
   * Same exchange as the boolean getter, returning the reply int unchanged, or 0 when no payload
   * was read.
   */
  private int thinGetConnectOptionInt(short fOption) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "GetConnectOptionInt: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    int intval = 0;
    
    Vector params = new Vector(2);
    params.addElement(new Integer(jhdbc));
    
    // Option number
    params.addElement(new Short(fOption));


    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_CONNECT_OPTION, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetConnectOptionInt: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "GetConnectOptionInt: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          if (status == 0 || status == 1)
          {
            intval = lt_res.getInt();
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "GetConnectOptionInt: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1:
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetConnectOptionInt: Result Communication Failed");
        }
      }
    }  
    return intval;
  }


  /**
   * Same exchange as the other getters, but the reply is a length followed by the string. It
   * returns "" when no payload was read.
   */
  private String thinGetConnectOptionStr(short fOption) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "GetConnectOptionBool: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    String strval = "";
    
    Vector params = new Vector(2);
    params.addElement(new Integer(jhdbc));
    
    // Option number
    params.addElement(new Short(fOption));


    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_CONNECT_OPTION, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetConnectOptionStr: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "GetConnectOptionStr: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          if (status == 0 || status == 1)
          {
            int len = lt_res.getInt();  // String Length
            strval = lt_res.getString((short)len);
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "GetConnectOptionStr: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1:
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetConnectOptionStr: Result Communication Failed");
        }
      }
    }  
    return strval;
  }
  

// Retrieves general information about a data source. 

  private String thinGetInfoStr(short fInfoType) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "GetInfoStr: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    String strval = "";
    
    Vector params = new Vector(3);

    // Connection handle
    params.addElement(new Integer(jhdbc));
    
    // fInfoType 
    params.addElement(new Short(fInfoType));
    // The third value is a fixed short that differs by getter: 4096 here, 2 for the boolean and
    // short variants, and 4 for the int variant.
    params.addElement(new Short((short)4096));

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_INFO, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetInfoStr: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "GetInfoStr: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          // The reply is an int length, the string, then a short that is read and not used.
          if (status == 0 || status == 1)
          {
            int len = lt_res.getInt();  // String Length
            strval = lt_res.getString((short)len);
            lt_res.getShort();
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "GetInfoStr: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1:
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetInfoStr: Result Communication Failed");
        }
      }
    }  
    return strval;
  }


  // Retrieves general information about a data source. 

  private boolean thinGetInfoBool(short fInfoType) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "GetInfoBool: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    String strval = "";
    
    Vector params = new Vector(3);
    params.addElement(new Integer(jhdbc));
    
    // fInfoType 
    params.addElement(new Short(fInfoType));
    params.addElement(new Short((short)2));

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_INFO, params))
        {
          POLJDBCErrMsg.throwSQLException(3, "GetInfoBool: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "GetInfoBool: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          if (status == 0 || status == 1)
          {
            int len = lt_res.getInt();  // String Length
            strval = lt_res.getString((short)len);
            lt_res.getShort();
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "GetInfoBool: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1:
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetInfoBool: Result Communication Failed");
        }
      }
    }  

    // Only the reply "Y", in either case, gives true; "N", "" or any other text gives false.
    if (strval.equalsIgnoreCase("Y"))
      return true;
    else 
      return false;
  }


  // Retrieves general information about a data source. 

  private short thinGetInfoShort(short fInfoType) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "GetInfoShort: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    short shortval = 0;
    
    Vector params = new Vector(3);
    params.addElement(new Integer(jhdbc));
    
    // fInfoType 
    params.addElement(new Short(fInfoType));
    params.addElement(new Short((short)2));

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_INFO, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetInfoShort: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "GetInfoShort: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          if (status == 0 || status == 1)
          {
            // The reply is an int length that is skipped, the short value, then a trailing short
            // that is discarded.
            lt_res.getInt();  // Length
            shortval = lt_res.getShort();
            lt_res.getShort();
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, 
              "GetInfoShort: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1:
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetInfoShort: Result Communication Failed");
        }
      }
    }  
    return shortval;
  }


// Retrieves general information about a data source. 

  private int thinGetInfoInt(short fInfoType) throws SQLException   
  { 
    if (jhdbc == 0)
    {
      POLJDBCErrMsg.throwSQLException(3, 
        "GetInfoInt: Invalid Connection handle");
    }
  
    int numDims = 0;
    int type = 0;
    int nBytes = -1;
    int initSize = 0;
    int intval = 0;
    
    Vector params = new Vector(3);
    params.addElement(new Integer(jhdbc));
    
    // fInfoType 
    params.addElement(new Short(fInfoType));
    params.addElement(new Short((short)4));

    synchronized(this.lt_req)  
    {  
      try
      {  
        if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_INFO, params))
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetInfoInt: Prepare Request Failed");
        }
        lt_req.sendRequest();
      } catch (IOException e)
      {
        POLJDBCErrMsg.throwSQLException(3, 
          "GetInfoInt: Request Communication Failed");
      }

      synchronized(lt_res)  
      {  
        try
        {
          lt_res.readResult();
          short status = lt_res.getStatus();
          if (status == 0 || status == 1)
          {
            // Info type 26 carries the value without a leading length
            if (fInfoType == 26)
            {
              intval = lt_res.getInt();
            } else 
            {
              // Every type other than 26 has a length int ahead of the value, and in both layouts
              // a trailing short follows and is discarded.
              lt_res.getInt();  // Length
              intval = lt_res.getInt();
            }
            lt_res.getShort();
          }
          switch(status)
          {
            case -2:
              POLJDBCErrMsg.throwSQLException(3, "GetInfoInt: Invalid Handle");
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case -1:
              thinSQLError(jhenv, jhdbc, 0);
              break;
            case 1:
              appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
              break;
          }
        } 
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "GetInfoInt: Result Communication Failed");
        }
      }
    }  
    return intval;
  }


/*********************************************************************
 Error handling methods.
 ********************************************************************/


// Fetch the error from the server and throw it as an SQLException

    void thinSQLError(int  mJHDBC,  // Must specify env/connection/both
                       int mJHSTMT,
                       int mJHDESC)
    throws SQLException                 // Throw to driver
    {
      // Refused only when all three handles are 0. Every caller in this class passes jhenv, jhdbc
      // and 0, so once an environment is allocated the guard passes.
      if ((mJHDBC == 0)&&(mJHSTMT == 0)&&(mJHDESC == 0))
        POLJDBCErrMsg.throwSQLException(3, "thinSQLError: Invalid handles");

      // Create a new Vector object
      int numDims = 0;
      int type = 0;
      int nBytes = -1;
      int initSize = 0;
      Vector params = new Vector(4);
      
      // Fill in the parameters to the dispatcher function's byte array
      params.addElement(new Integer(mJHDBC));
      params.addElement(new Integer(mJHSTMT));
      params.addElement(new Integer(mJHDESC));
      // The fourth value is a fixed short; the lengths in the reply come from the server.
      params.addElement(new Short((short)512));

      synchronized(this.lt_req)  
      {
        try
        {    
          // Send a request to server to execute function
          if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_ERROR, params)) 
          {
            POLJDBCErrMsg.throwSQLException(3, "thinSQLError: Prepare Request Failed");
          }
          lt_req.sendRequest();
        }
        catch (IOException e)
        {
          POLJDBCErrMsg.throwSQLException(3, 
            "SQLError: Request Communication Failed: Server Error Unavailable");   
        }

        synchronized(lt_res)  
        {   
          try
          {
            lt_res.readResult();
            short status = lt_res.getStatus();
            // Every branch of this switch throws. A readable reply becomes an SQLException
            // carrying the server's message, SQLSTATE and native code, and any other status
            // becomes a generic one.
            switch(status)
            {
              case 0:
              case 1:
              String sqlstate = "";
              // The reply holds an int length and the SQLSTATE string, an int native code, an int
              // length and the message string, then a trailing short.
              int i = lt_res.getInt();  // LiteLength
          
              sqlstate = lt_res.getString((short)i);
              
              int nativerrorcode = lt_res.getInt();   // Driver specific
              
              i = lt_res.getInt();  // LiteLength
              String errmsg = lt_res.getString((short)i);
              
              i = (int)(lt_res.getShort());  // Actual Length of error message
              throw new SQLException(errmsg, sqlstate, nativerrorcode);

              default:
              throw new SQLException("Error Not Available", "", 0);
              
            }
          } catch (IOException e)
          {
            POLJDBCErrMsg.throwSQLException(3, 
            "SQLError: Result Communication Failed: Server Error Unavailable"); 
          } 
        }
      }
  }


// Return a SQLWarning string to driver

    SQLWarning thinSQLWarning(int  mJHDBC, int mJHSTMT, int mJHDESC)
    {           
      // This local shadows the warning field. The method never touches the chain itself; callers
      // pass its result to appendWarning.
      SQLWarning warning;

      // Failures here return a SQLWarning that describes them instead of throwing, so a failed
      // warning fetch does not turn a successful call into a failed one.
      if ((mJHDBC == 0)&&(mJHSTMT == 0)&&(mJHDESC == 0))
        return new SQLWarning("thinSQLWarning: Internal error: Invalid handles");

      // Create a new Vector object
      int numDims = 0;
      int type = 0;
      int nBytes = -1;
      int initSize = 0;
      Vector params = new Vector(4);
      
      // Fill in the parameters to the dispatcher function's byte array
      params.addElement(new Integer(mJHDBC));
      params.addElement(new Integer(mJHSTMT));
      params.addElement(new Integer(mJHDESC));
      params.addElement(new Short((short)512));

      synchronized(this.lt_req)  
      {
        try
        {    
          // Send a request to server to execute function
          if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_ERROR, params))
          {
            return new SQLWarning("Internal Error: thinSQLWarning: Prepare Request Failed");
          }
          lt_req.sendRequest();
        }
        catch (IOException e)
        {
          return new SQLWarning("Internal Error: Request Communication Failed: Server Warning Unavailable" );
        }

        synchronized(lt_res)  
        {   
          try
          {
            lt_res.readResult();
            short status = lt_res.getStatus();
            switch(status)
            {
              case 0:
              case 1:
                String sqlstate = "";
              
                int i = lt_res.getInt();   // LiteLength
              
                sqlstate = lt_res.getString((short)i);
              
                int nativerrorcode = lt_res.getInt();   // Driver specific
              
                i = lt_res.getInt();   // LiteLength
                String errmsg = lt_res.getString((short)i);

                i = (int)(lt_res.getShort());   // Actual length is returned
                // if the native error code is positive, add it after sqlstate
                if (nativerrorcode > 0)
                  errmsg = sqlstate + " " + nativerrorcode + " " + errmsg;
                else 
                  errmsg = sqlstate + " " + errmsg;
                // For SQLSTATE "01000", native code 42 and message "text", the warning reads
                // "01000 42 text"; with a native code of 0 or below it reads "01000 text".
                warning = new SQLWarning(errmsg);
                break;

              default:
                warning = new SQLWarning("Error Not Available");
                break;
            }
          } catch (IOException e)
          {
            return new SQLWarning(
              "Internal Error: SQLError: Result Communication Failed: Server Warning Unavailable");
          } 
        }
      }
      return warning;
  }


// Disconnect if still connected and free the connection and environment handles.
  protected void finalize() throws SQLException 
  {
    // If there's an open connection, disconnect
    if (connected)
    {
        // Follows the same steps as close(), but each step is guarded by its flag, so an object
        // that was already closed sends nothing. If any step throws, the remaining steps are
        // skipped.
        thinDisconnect();
        connected = false;
    }

    // Free-up the HDBC
    if (jhdbc != 0) 
    {
      // thinFreeConnect already clears jhenv on success, so the last block acts only when jhdbc
      // was 0 while an environment handle remained.
      thinFreeConnect();
      jhdbc = 0;
    }

    if (jhenv != 0) 
    {
      thinFreeEnv();
    }
  }


    LiteThinRequest getRequestObject()
    { 
      return lt_req;
    }


    LiteThinResult getResultObject()
    {
      return lt_res;
    }


// Set up LiteThinChannel Class instance object and thereby create the socket connection

    private void initLiteThinChannel(String connStr) throws IOException
    {
        // The defaults are the local machine's host name and port 1160. getLocalHost can throw
        // UnknownHostException, an IOException, which the constructor reports as an invalid
        // connect string.
        String host_name = InetAddress.getLocalHost().getHostName();  // Set default
        int port = 1160; // Default port
        String portStr = null;
        int idx = -1;
        int semiColonIdx = 0;

        // Keys are matched case-sensitively anywhere in the string, and a value runs to the next
        // ';' or the end. For "DSN=x;SERVERHOSTNAME=db1;SERVERPORTNUMBER=2000" the host becomes
        // "db1" and the port 2000.
        idx = connStr.indexOf("SERVERHOSTNAME=");        
        if (idx >= 0)
        {
          // 15 is the length of "SERVERHOSTNAME=", so idx moves to the first character of the
          // value.
          idx += 15; 
          semiColonIdx = connStr.indexOf(";", idx);
          if (semiColonIdx == -1)
            host_name = connStr.substring(idx);
          else
            host_name = connStr.substring(idx, semiColonIdx);
        }

        idx = connStr.indexOf("SERVERPORTNUMBER=");        
        if (idx >= 0)
        {
          portStr = null; 
          // 17 is the length of "SERVERPORTNUMBER=", so idx moves to the first digit.
          idx += 17; 
          semiColonIdx = connStr.indexOf(";", idx);
          if (semiColonIdx == -1)
            portStr = connStr.substring(idx);
          else
            portStr = connStr.substring(idx, semiColonIdx);

          try 
          {
            // The value is not trimmed, so "2000 " fails to parse. The NumberFormatException
            // becomes an IOException so that the constructor's catch handles it.
            port  = Integer.parseInt(portStr);
          } catch (NumberFormatException e) 
          {
            throw new IOException("Invalid port number");
          }  
        }
        ltc = new LiteThinChannel(host_name, port);
    }


// Return current connection state indicating whether open or not using variable 'connected's val

   public boolean getConnectionState()
   {
     return( connected );
   }


   public String getDbCharEncoding()
   {
      // Returns "latin1" until connect() has fetched and stored the server's value.
      return db_char_encoding;
   }


   public String thinGetDbCharEncoding() throws SQLException
   { 
      // This method is public but sends a server request, so it needs a connection handle.
      // connect() calls it right after login and stores the result.
      if (jhdbc == 0)
      {
          POLJDBCErrMsg.throwSQLException(3,
              "thinGetDbCharEncoding: Invalid Connection handle");
      }
  
      int i=0;
      int numDims = 0;
      int type = 0;
      int nBytes = -1;
      int initSize = 0;
      String strval = "";
    
      Vector params = new Vector(2);
      params.addElement(new Integer(jhdbc));
    
      // fInfoType 
      params.addElement(new Short((short)64));

      synchronized(this.lt_req)  
      {  
          try
          {  
              if (!lt_req.prepareRequest(LiteThinFunctionIndex.SQL_GET_DB_LANG, params))
              {
                  POLJDBCErrMsg.throwSQLException(3, "thinGetDbCharEncoding: Prepare Request Failed");
              }
              lt_req.sendRequest();
          } catch (IOException e)
          {
              POLJDBCErrMsg.throwSQLException(3, 
                                              "thinGetDbCharEncoding: Request Communication Failed");
          }

          synchronized(lt_res)  
          {  
              try
              {
                  lt_res.readResult();
                  short status = lt_res.getStatus();
                  if (status == 0 || status == 1)
                  {
                      i = lt_res.getInt();  // String Length
                      strval = lt_res.getString((short)i);
                      lt_res.getShort();
                  }
                  switch(status)
                  {
                      case -2:
                          POLJDBCErrMsg.throwSQLException(3, 
                                                          "thinGetDbCharEncoding: Invalid Connection Handle");                     
                          thinSQLError(jhenv, jhdbc, 0);
                          break;
                          
                      case -1:
                          thinSQLError(jhenv, jhdbc, 0);
                          break;
                    
                      case 1:
                          appendWarning(thinSQLWarning(jhenv, jhdbc, 0));
                          break;
                  }
              } 
              catch (IOException e)
              {
            	  POLJDBCErrMsg.throwSQLException(3, 
                                                      "thinGetDbCharEncoding: Result Communication Failed");
              }
          }
      }  
      
      // Returns "" when the status was not 0 or 1 and nothing was thrown, and connect() then
      // stores that empty encoding.
      return strval;
  }


  LiteThinChannel getLiteThinChannel()
  {
      return ltc;
  }

  // Close the channel to the server, ignoring any failure to do so.
  private void closeChannel()
  {
      // Swallowing every exception lets cleanup paths, such as the constructor's catch and
      // thinFreeConnect's finally, call this without replacing the error they are reporting.
      try
      {
          ltc.close();
      }
      catch (Exception e)
      {
      }
  }

  
// Get initialization file name. Get path name from driver object name and append file name.

   static FileReader getIniFile(String fname)
   { 
      FileReader ft = null;
    
      try 
      
      {
         String pathSepchar = System.getProperty("file.separator");
       
         // Get the path name where this class is located, either inside a jar file
         // (path ending in "!/...") or as a plain .class file

         String name = URLDecoder.decode(
           LiteThinJDBCConnection.class.getResource("LiteThinJDBCConnection.class").getFile(), "UTF-8");

         // Remove everything up to and including the first forward slash
         int index = name.indexOf('/');
         // For a jar, the resource URL's file part starts with "file:/", so cutting through the
         // first '/' leaves "opt/app/lib/drv.jar!/" followed by the package folders and class
         // name. For a class folder it leaves "work/classes/" followed by the same.
         if (index >= 0)
            name = name.substring(index+1); // +1 because we don't need the leading forward slash either	
    
         // Inside a jar file: keep the jar path and drop its last path element
         index = name.indexOf('!');
         // '!' separates the jar path from the entry inside it. "opt/app/lib/drv.jar" then loses
         // its file name and becomes "opt/app/lib", the folder holding the jar.
         if (index > 0)
         {   
            name = name.substring(0, index).trim();           
            index = name.lastIndexOf('/');
            if (index > 0)
               name = name.substring(0, index);		       
         }
         else   // Development mode, i.e. .class files are being used   
         { 
	     // Because this pattern starts with '/', the match removes the package folders and the
	     // class name, so "work/classes/.../LiteThinJDBCConnection.class" becomes "work/classes".
	     String className = "/oracle/lite/poljdbc/LiteThinJDBCConnection.class";
	     index = name.indexOf(className);
             if (index > 0)
                name = name.substring(0, index);
         }
         // URL paths use '/', so they are converted to the platform separator. The leading
         // separator cut off earlier is restored only for a relative result: "opt/app/lib" becomes
         // "/opt/app/lib", while "C:\dir" is already absolute and stays as is.
         name = name.replace('/', pathSepchar.charAt(0));

         // When the path is not absolute, prepend the file separator
         if (!new File(name).isAbsolute())
             name = pathSepchar + name ; 
         
         try
         {
            // The file is looked for only next to the jar or class folder. A missing file gives
            // null, as does any Throwable caught by the outer handler.
            ft = new FileReader((name.concat(pathSepchar)).concat(fname));
         }
         catch (FileNotFoundException e)  { return null; }
      }
      catch (Throwable e)
      {
         return null;
      }
      return( ft );
   }

// Parse contents of *.ini file to parse out properties
    private static Properties parseDSN(String dsnName)
    {
       // A null name means the connect string had no DSN key, and a missing odbc.ini means there
       // is nothing to merge. Both return null, so initWithClientDSN leaves the connect string as
       // given.
       if (dsnName==null) 
         return null;
       FileReader ft = getIniFile("odbc.ini");
       if (ft == null) 
         return null;
       
       BufferedReader in = new BufferedReader(ft);
       String line;
       String section = '[' + dsnName + ']';
       
       // Any exception while reading makes the whole lookup return null, so the connect string is
       // then used unexpanded.
       try{
          //locate the Client entry for the specific DSN
          while((line=in.readLine())!=null)
          {
             // First pass: find the line whose key, compared without case, is the DSN name. Its
             // value must contain "(Client)" after the '=', as in "mydb=Some driver (Client)",
             // otherwise the DSN is not expanded.
             int sepIndex = line.indexOf('=');
             if (sepIndex==-1) 
               continue;
             if (line.substring(0, sepIndex).equalsIgnoreCase(dsnName)) {
                 if (line.indexOf("(Client)", sepIndex+1)==-1) {
                     //it is not a client DSN
                     in.close();
                     return null;
                 } else
                     break;
             }
          }
          
          //locate the section describing the DSN
          while((line=in.readLine())!=null)
          {
             // This pass continues from where the first stopped, so "[mydb]" is found only if it
             // comes after the list entry. If the name was never listed, the first loop already
             // reached end of file and this one reads nothing.
             if (line.trim().equalsIgnoreCase(section))
               break;
          }

          if (line==null) 
          {
            in.close();
            return null;
          }
          else
          {
             // parse the section to parse out properties
             Properties defs = new Properties();
             while((line=in.readLine())!=null)
             {
                if (line.trim().length()==0)  // skip blank lines
                    continue;
                // Only a '[' in the first column ends the section; the blank-line check above
                // trims the line, but this one does not.
                if (line.charAt(0)=='['){ //reached the end of this section
                     break;
                }
                int i = line.indexOf('=');
                if (i==-1)  // not a key=value line
                    continue;
                // Keys are upper-cased, but neither key nor value is trimmed, so "Port = 1" stores
                // key "PORT " and value " 1".
                String key = line.substring(0, i).toUpperCase();
                String val = line.substring(i+1);

                // Empty values, DESCRIPTION and DRIVER32 are left out. A SERVERDSN entry is stored
                // under DSN, so its value becomes the DSN in the rebuilt connect string.
                if (val.trim().length()==0)  
                    continue;
                else if (key.equals("DESCRIPTION"))
                    continue;
                else if (key.equalsIgnoreCase("DRIVER32"))
                    continue;
                else if (key.equalsIgnoreCase("ServerDSN") )
                	 key="DSN";
                
                // A repeated key keeps its last value, because put replaces the earlier one.
                defs.put(key, val);
             }

             in.close();
             return defs; 
          }   
        }catch(Exception e){ return null; }
    }

// Parse connect string
    private static Properties parseConnStr(String str)
    {
       Properties props = new Properties();
       // StringTokenizer skips the empty segments left by ";;" or a trailing ';'. Each segment
       // splits at its first '=', so "PWD=a=b" gives key "PWD" and value "a=b", and a segment
       // without '=' is dropped.
       StringTokenizer st = new StringTokenizer(str, ";");

       while(st.hasMoreElements())
       {
           String s = st.nextToken();
           int index = s.indexOf('=');
           if (index < 0)  // not a key=value segment
               continue;
           // Keys keep their case and spaces, so "dsn=x" is stored under "dsn" and is not taken as
           // the "DSN" key. A repeated key keeps its last value.
           props.put(s.substring(0,index), s.substring(index+1));
       }
       return props;
    }

// If a client DSN is named, merge its odbc.ini properties with the connect string
    private void initWithClientDSN(String str)
    {
        // Set first so that whenever no client DSN is found, the connect string goes on to the
        // server exactly as given, DSN key included.
        this.conn_str = str;
        
         // parse the connect string
        Properties props = parseConnStr(conn_str);

        String dsn = null;
         
        //check if DSN is used.
        String DSNConst = "DSN";
        // The DSN key is removed so that the client-side name is not copied into the rebuilt
        // string.
        if (props.containsKey(DSNConst))
            dsn = (String)props.remove(DSNConst);
         

        //Look up the client DSN; nothing to merge if there is none
        Properties defProps = parseDSN(dsn);
        // Null covers a missing odbc.ini, a DSN not marked (Client), a missing section and a read
        // error. An empty section also leaves the string as given.
        if (defProps==null || defProps.isEmpty())
            return;

        if (defProps.containsKey(DSNConst))
        	props.remove(DSNConst);
        
        // Connect-string keys replace ini keys only on an exact match. Ini keys are upper-cased,
        // so "uid=a" in the connect string sits beside an ini "UID" rather than replacing it.
        defProps.putAll(props); // props will always override default properties
         
        //convert it back to connection string
        Enumeration enum1 = defProps.keys();
        StringBuffer buf = new StringBuffer();
        String key;

        // Pairs come out in the Hashtable's own order, not in the order of either source. For
        // "DSN=mydb;UID=a" and an ini section with SERVERDSN=srv and UID=b, the result holds
        // DSN=srv and UID=a, each followed by ';'.
        while(enum1.hasMoreElements()){
            key = (String)enum1.nextElement();
            buf.append(key + '=' + defProps.get(key) + ';');
        }
        
        int i = buf.length();
        // Drops the ';' after the last pair. buf is never empty here, because defProps held at
        // least one entry and putAll only adds entries.
        if (i>0) 
          buf.deleteCharAt(i-1);
           
        // initLiteThinChannel scans this rebuilt string next, so SERVERHOSTNAME and
        // SERVERPORTNUMBER from the ini section, written in any case, choose the socket target.
        conn_str = buf.toString(); 
    }
   
}
