package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.util.JDBC;
import oracle.jdbc.OracleCallableStatement;

/**
 *  This class maintains environment variables in memory. The constructor
 *  gets the values from fnd_global and stores them in this class. You are
 *  responsible for managing this class and setting any of the environment
 *  variable values.
 */

public class ServerEnvironmentStore implements EnvironmentStore {

   public static final String RCS_ID="$Header: ServerEnvironmentStore.java 115.12 2005/03/23 03:35:20 devalpha ship $";
   public static final boolean RCS_ID_RECORDED =
   VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security" );

  private Properties mServerEnvVars = new Properties();

  /**
   * Reads eleven FND_GLOBAL values of the database session behind conn in one round trip. The
   * statement is closed whether or not this succeeds, and any SQLException reaches the caller.
   */
  public ServerEnvironmentStore(Connection conn) throws SQLException {
    OracleCallableStatement stmt = null;
    try {
     stmt = (OracleCallableStatement) conn.prepareCall("BEGIN  :1:=FND_GLOBAL.USER_ID; "
                                                   +" :2:=FND_GLOBAL.RESP_ID; "
                                                   +" :3:=FND_GLOBAL.RESP_APPL_ID; "
                                                   +" :4:=FND_GLOBAL.SECURITY_GROUP_ID; "
                                                   +" :5:=FND_GLOBAL.LOGIN_ID; "
                                                   +" :6:=FND_GLOBAL.NLS_LANGUAGE; "
                                                   +" :7:=FND_GLOBAL.NLS_DATE_FORMAT; "
                                                   +" :8:=FND_GLOBAL.NLS_DATE_LANGUAGE; "
                                                   +" :9:=FND_GLOBAL.NLS_TERRITORY; "
                                                   +" :10:=FND_GLOBAL.NLS_NUMERIC_CHARACTERS; "
                                                   +" :11:=FND_GLOBAL.NLS_SORT;"
						                   +"END;");

      // Each index must match its :n placeholder in the block above. Indices 1 to 5 are numeric
      // IDs and 6 to 11 are NLS strings.
      stmt.registerOutParameter(1, java.sql.Types.INTEGER);
      stmt.registerOutParameter(2, java.sql.Types.INTEGER);
      stmt.registerOutParameter(3, java.sql.Types.INTEGER);
      stmt.registerOutParameter(4, java.sql.Types.INTEGER);
      stmt.registerOutParameter(5, java.sql.Types.INTEGER);
      // Each NLS out value is bound with a maximum length of 120.
      stmt.registerOutParameter(6, java.sql.Types.VARCHAR, 0, 120);
      stmt.registerOutParameter(7, java.sql.Types.VARCHAR, 0, 120 );
      stmt.registerOutParameter(8, java.sql.Types.VARCHAR, 0, 120 );
      stmt.registerOutParameter(9, java.sql.Types.VARCHAR, 0, 120 );
      stmt.registerOutParameter(10, java.sql.Types.VARCHAR, 0, 120 );
      stmt.registerOutParameter(11, java.sql.Types.VARCHAR, 0, 120 );

      stmt.execute();

      // Properties holds strings, so the IDs are stored as decimal text. Under JDBC, getInt
      // returns 0 for SQL NULL, so a null ID is stored as "0".
      mServerEnvVars.put("USER_ID", String.valueOf( stmt.getInt(1)));
      mServerEnvVars.put("RESP_ID", String.valueOf( stmt.getInt(2)));
      mServerEnvVars.put("RESP_APPL_ID", String.valueOf(stmt.getInt(3)));
      mServerEnvVars.put("SECURITY_GROUP_ID", String.valueOf(stmt.getInt(4)));
      mServerEnvVars.put("LOGIN_ID", String.valueOf(stmt.getInt(5)));
    
      // Properties cannot hold a null value. A null NLS setting therefore gets no key of its own;
      // a marker key "ERROR[name]" with value "null" is added instead, and getEnv(name) returns
      // null.
      String str = stmt.getString(6);
      if ( str != null ) {
        mServerEnvVars.put("NLS_LANGUAGE", str);
      } else {
        mServerEnvVars.put("ERROR[NLS_LANGUAGE]", "null");
      }

      str = stmt.getString(7);
      if ( str != null ) {
         mServerEnvVars.put( "NLS_DATE_FORMAT" , str);
      } else {
        mServerEnvVars.put("ERROR[NLS_DATE_FORMAT]", "null");
      }
   
      str = stmt.getString(8);
      if ( str != null ) {
         mServerEnvVars.put("NLS_DATE_LANGUAGE", str);
      } else {
         mServerEnvVars.put( "ERROR[NLS_DATE_LANGUAGE]", "null");
      } 

      str = stmt.getString(9);
      if ( str != null ) {
         mServerEnvVars.put("NLS_TERRITORY", str );
      } else {
         mServerEnvVars.put("ERROR[NLS_TERRITORY]", "null");
      }

      str = stmt.getString(10);
      if ( str != null ) {
        mServerEnvVars.put("NLS_NUMERIC_CHARACTERS", str );
      } else {
        mServerEnvVars.put( "ERROR[NLS_NUMERIC_CHARACTERS]", "null");
      }

      str = stmt.getString(11);
      if ( str != null ) {
        mServerEnvVars.put("NLS_SORT", str);
      } else {
        mServerEnvVars.put("ERROR[NLS_SORT]", "null");
      }
    } catch ( SQLException s ) {
      throw s;
    } finally {
      // Runs on both success and failure, so the statement is always closed.
      JDBC.close( stmt );
    }
  }

  /**
   *  Use this method to set an environment variable.
   *  @param name This is the name of the
   *  environment variable being added to this class's variable list.
   *  @param value This is the value added to this class's variable list.
   */
  public void setEnv(String name, String value) {
    // A null name or value is ignored without error, because Properties would reject it.
    if ( name != null && value != null ) {
      mServerEnvVars.put( name, value );
    }
  }

  /**
   *  Use this method to get the values of an
   *  environment variable.
   *  @param name This is the name of the environment
   *  variable.  
   */
  public String getEnv(String name) {
    // Returns null for an unknown name, including an NLS name that was stored only as an ERROR
    // marker.
    return mServerEnvVars.getProperty(name);
  }

  /**
   *  Use this method to get the names of the
   *  environment variables currently stored in this class.
   */
  public Enumeration getEnvNames() {
    return mServerEnvVars.keys();
  }

  /**
   *  Use this method to clear everything stored 
   *  in this class.  
   */
  public void clear() {
    mServerEnvVars.clear();
  }

  /**
  * Use this method to clear the NLS portion of the environment variables
  * stored in this class.
  */
  public void clearNLSSetting() {
     // Removes only keys beginning with "NLS". ERROR[...] markers begin with "ERROR", so they
     // stay.
     String str = null;
     Enumeration e = mServerEnvVars.keys();
     while ( e.hasMoreElements() ) {
       str = (String) e.nextElement();
       if (str.startsWith("NLS")) mServerEnvVars.remove( str );
     }
   }

  /**
  *  Use this method to reset a particular environment
  *  variable.
  *  @param name This is the name of the environment variable to be
  *  cleared from this class.
  */
  public void reset(String name) {
    mServerEnvVars.remove(name);
  }

  /**
 * Returns useful information about the store
 * @return String representation of the store and its contents
 */
  public String toString()
  {

    String name = ServerEnvironmentStore.class.getName();

    String propStr = mServerEnvVars.toString();
    // The 50 spare characters cover the brackets, '@', the hex hash and the revision text. The
    // number only sizes the buffer.
    int size = 50 + name.length() + propStr.length();

    return (new StringBuffer(size))
               .append("[").append(name).append("@")
               .append(Integer.toHexString(hashCode()))
               .append(" $Revision").append(": ")
    .append("115.12")
               .append(" $ ").append("{")
               .append(propStr).append("}]").toString();
   }

}
