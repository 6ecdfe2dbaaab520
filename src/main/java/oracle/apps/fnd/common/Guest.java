/*
 * Reads the guest account's combined name/password value from the database once, when the class
 * loads, through the FND_VAULT.GET PL/SQL call. It then parses the value with UserPwd, checks it
 * through the session manager and resolves the account's user ID. The single GUEST instance holds
 * the results for the accessors and for both static isGuest checks.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.apps.fnd.security.SessionManager;
import oracle.apps.fnd.security.UserPwd;
import oracle.apps.fnd.util.JDBC;
import oracle.jdbc.OracleCallableStatement;

/**
 * Class representing the anonymous / guest user being used for visitors visiting 
 * publicly-accessible web pages.
 */

public class Guest implements DatabaseClass
{
  public static  final String RCS_ID=
    "$Header: Guest.java 115.7 2007/02/02 17:11:48 stadepal noship $";
  public  static final String RCS_ID_RECORDED =
    VersionInfo.recordVersion(RCS_ID,
                              Guest.class);

  private final String mName;
  private final String mPwd;
  private final String mSlashName;
  private final int    mUserId;
  /**
   * Upper length bound on the fetched value, passed to registerOutParameter as the out parameter's
   * maximum size.
   */
  public static final int MAX_SECRET_LENGTH = 175;
  /**
   * Built eagerly when the class loads; if the constructor throws, class initialization fails, so
   * every later use of Guest fails too.
   */
  public static final Guest GUEST = new Guest();

  private Guest()
  {
    // use a plain webappscontext to get guest userid/pwd combination from the
    // currently connected db
    WebAppsContext sysCtx = null;
    String up = null;
    try
    {
      sysCtx = new WebAppsContext();
      // Cleared first so that, if validatePwd returns null below, the stack holds only messages
      // raised during this construction.
      sysCtx.getErrorStack().clear();

      String sqlStatement = "BEGIN :1 := FND_VAULT.GET(:2,:3); END;"; 

      Connection con = sysCtx.getJDBCConnection();
      // A missing connection is turned into an exception here instead of failing later at
      // prepareCall.
      if (null == con) throw new NullPointerException("null connection");

      OracleCallableStatement ocs = null;
      try
      {
        ocs = (OracleCallableStatement)con.prepareCall(sqlStatement);
        ocs.registerOutParameter(1, Types.VARCHAR, 0, MAX_SECRET_LENGTH);
        ocs.setString(2, "FND");
        ocs.setString(3, "GUEST_USER_PWD");
        ocs.execute();
        up = ocs.getString(1);
      }
      catch (SQLException sqle)
      {
        // Only the message is carried over; the SQLException itself is not attached as the cause.
        throw new RuntimeException(sqle.getMessage());
      }
      finally
      {
        JDBC.close(ocs);
        // Releasing the connection in finally returns it even when execute fails; the context
        // itself is freed by the outer finally.
        sysCtx.releaseJDBCConnection();
      }
  
      UserPwd userPwd = null;
      try
      {
        // A null or malformed value makes UserPwd throw IllegalArgumentException, which is
        // rethrown as a RuntimeException with a fixed message.
        userPwd = new UserPwd(up);  // to process userid/pwd
      }
      catch (IllegalArgumentException e)
      {
        throw new RuntimeException ("Undefined guest user or invalid guest user format");
      }
  
      // go make sure user/pwd combination exists
      SessionManager.AuthStatusCode statusCode = sysCtx.getSessionManager().validatePwd(userPwd);
      // A null status means validation could not finish, so the collected error messages are
      // reported instead of a credential mismatch.
      if (statusCode == null)
      {
        throw new RuntimeException(sysCtx.getErrorStack().getAllMessages());
      }
      else if (statusCode == SessionManager.AuthStatusCode.INVALID)
      {
        throw new RuntimeException("Guest user/pwd does not exist or match: " + userPwd.getUsername());
      }
  
      mName = userPwd.getUsername();
      mPwd= userPwd.getPassword();
      mSlashName= userPwd.toString();
      mUserId = sysCtx.getUserIdFromName(mName);
      // -1 is the not-found result checked here, so the guest name must map to a user ID for the
      // class to load.
      if (-1 == mUserId) throw 
        new RuntimeException("Unable to get userid for guest user " + mName);

    }
    finally
    {
      // sysCtx is still null if the WebAppsContext constructor threw.
      if (null != sysCtx)
      {
        sysCtx.freeWebAppsContext();
      }
    }   
  }

  public String getUser()
  {
    return mName;
  }

  public String getPwd()
  {
    return mPwd;
  }

  public String getUserPwd()
  {
    return mSlashName;
  }

  public String toString()
  {
    return mSlashName;
  }

  public static boolean isGuest(String user)
  {
    // The comparison ignores case, and a null user gives false.
    return GUEST.mName.equalsIgnoreCase(user);
  }

  public static boolean isGuest(int userId)
  {
    if (GUEST.mUserId != userId) 
    {
      return false;
    }
    return true; 
  }

}
