package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsSQLException;
import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Abstract class, used to capture external schema information.
 * The ORACLE username and password associated with a lookup code are
 * fetched through the FND_ORACLE_SCHEMA API.  If no schema is found
 * for the lookup code, an InvalidExternalSchemaException is thrown.
 */
public abstract class ExternalSchema extends Context implements Cloneable {

  public static final String RCS_ID = "$Header: ExternalSchema.java 115.0 2003/10/10 17:14:40 devone noship $";

  public static final String RCS_ID_RECORDED = VersionInfo.recordVersion ("$Header: ExternalSchema.java 115.0 2003/10/10 17:14:40 devone noship $", (ExternalSchema.externalSchemaClass != null) ? ExternalSchema.externalSchemaClass :
		(ExternalSchema.externalSchemaClass = classForName ("oracle.apps.fnd.security.ExternalSchema")));

  private String       mLookupCode;
  private boolean      mReleaseConnection = false;

  /**
   * Binds :1 as the lookup code and :2 as the decrypted password. Out binds :3 and :4 return the
   * schema name and password, each declared as varchar2(200).
   */
  private static final String SQL_FND_ORACLE_SCHEMA =
    "DECLARE " +
    " tag varchar2(200); " +
    " pwd varchar2(200);" +
    "BEGIN " +
    " tag := FND_ORACLE_SCHEMA.GetOuValue(:1); " +
    " pwd := FND_ORACLE_SCHEMA.GetOpValue(tag,:2); " +
    " :3 := tag; " +
    " :4 := pwd;" +
    "END;";

  /**
   * Constructs an ExternalSchema object with the given DBC file
   * connection information and a lookup code.
   * @param dbcName The DBC name used to create the AppsContext
   * @param lookupCode A lookup code with which to fetch associated ORACLE schema code and password
   */
  protected ExternalSchema(String dbcName, String lookupCode) {
    // by default, will close the connection internally
    setReleaseConnection(true);
    // Constructors that build their own AppsContext release the JDBC connection after the lookup.
    // The one taking a caller's context leaves it open. The flag must be set before initialize,
    // because initialize reads it through getUserPwd(ctx).
    initialize(new AppsContext(dbcName), lookupCode);
  }

  /**
   * Constructs an ExternalSchema object with a DBC name, username, password,
   * server id and a lookup code.
   * @param dbcName The DBC name used to create the AppsContext
   * @param username The ORACLE username as which to connect to the database
   * @param password The ORACLE password for username
   * @param serverId The Appl Top Server Id
   * @param lookupCode A lookup code with which to fetch associated ORACLE schema code and password
   */
  protected ExternalSchema (String dbcName, String username, String password, String serverId, String lookupCode) {
    // by default, will close the connection internally
    setReleaseConnection(true);
    initialize(new AppsContext(dbcName, username, password, serverId), lookupCode);
  }
	
  /**
   * Constructs an ExternalSchema with an AppsContext object and a lookup code.
   * @param ctx An AppsContext
   * @param lookupCode A lookup code
   */
  protected ExternalSchema (AppsContext ctx, String lookupCode) {
    // by default, will not close the connection internally
    setReleaseConnection(false);
    initialize (ctx, lookupCode);
  }
	
  /**
   * Performs initialization for the constructors.
   */
  protected final ExternalSchema initialize (AppsContext ctx, String lookupCode) {
    // The lookup code must be stored before getUserPwd(ctx), which reads it back through
    // getLookupCode.
    if (ctx == null)
      throw new IllegalArgumentException("AppsContext argument is null");

    setLog(ctx.getLog());
		
    setLookupCode(lookupCode);
	
    // get the user password in association with the lookupCode
    UserPwd up = getUserPwd (ctx);
    // A missing or empty schema name or password ends construction with
    // InvalidExternalSchemaException carrying the context's error stack.
    if (up == null) {
      throw new InvalidExternalSchemaException(lookupCode, ctx.getErrorStack());
    }
	
    // Passes the found credentials and the context's connect string on to Context.initialize.
    return (ExternalSchema) super.initialize (up,
                                               ctx.getConnectionManager ().getConnectString ());	
  }

  /**
   * Queries the database for the ORACLE username and password associated
   * with the lookupCode.
   * @throws AppsSQLException the call to FND_ORACLE_SCHEMA failed.
   * @return the ORACLE username and password, or null if none was found.
   */
  public static final UserPwd getUserPwd(AppsContext ctx, String lookupCode) {
  	// This form never releases the connection; the caller keeps it.
  	return getUserPwd (ctx, lookupCode, false);
  }
	
  /**
   * Queries the database for the ORACLE username and password associated
   * with the lookupCode.
   * @param releaseConnection whether to release the JDBC connection afterwards
   * @throws AppsSQLException the call to FND_ORACLE_SCHEMA failed.
   * @return the ORACLE username and password, or null if none was found.
   */
  public static final UserPwd getUserPwd(AppsContext ctx, String lookupCode, boolean releaseConnection) {
    // Reads the guest user password from the environment and uses its username to fetch the
    // encrypted applsys password. That password is decrypted and bound as :2. Returns null when
    // either output is null or empty. A SQLException is added to the context's error stack as FND
    // SQL_PLSQL_ERROR and rethrown as AppsSQLException.
    Connection conn = null;
    // userName holds only the routine label reported in the ROUTINE token.
    String userName = "getUserPwd(AppsContext,String)";
    OracleCallableStatement call = null;

    // The connection is obtained outside the try, so a failure here skips the finally block.
    conn = ctx.getJDBCConnection();		

    try {
      call = (OracleCallableStatement) conn.prepareCall (SQL_FND_ORACLE_SCHEMA);

      AppsConnectionManager connMgr = (AppsConnectionManager) ctx.getConnectionManager();
      UserPwd guestUserPwd = new UserPwd (ctx.getEnvironmentStore().getEnv(Const.GUEST_USER_PWD));	
      UserPwd encApplsys = connMgr.getEncApplsysPwd (guestUserPwd.getUsername (), conn);
      // the String bound to :2 is the decrypted Applsys password
      String applsysPwd = new AolSecurity().decryptAolUser (guestUserPwd.toString (), encApplsys.getPassword ());

      // bind in the input parameter.
      call.setString(1, lookupCode);
      call.setString(2, applsysPwd);
      // register the out parameter (Types.VARCHAR, 200 = maximum length)
      call.registerOutParameter(3, Types.VARCHAR, 0, 200);
      call.registerOutParameter(4, Types.VARCHAR, 0, 200);
      // issue the API
      call.execute();

      String username = call.getString(3);
      String password = call.getString(4);
      // Empty strings count as not found, the same as null.
      if (username == null || password == null || "".equals(username) || "".equals(password))
        return null;
      return new UserPwd(username, password);
    } catch (SQLException e) {
      ErrorStack stack = ctx.getErrorStack();
      stack.addMessage("FND", "SQL_PLSQL_ERROR");
      stack.addToken("ERRNO", e.getErrorCode());
      stack.addToken("REASON", e.toString());
      stack.addToken("ROUTINE",
		             new StringBuffer("ExternalSchema.").append(userName).toString());
      stack.addStackTrace(e);
      throw new AppsSQLException(e, stack);
    } finally {
      // Close errors are ignored so they cannot replace the result or the exception being thrown.
      // The connection is released only when releaseConnection is true.
      if (call != null) try { call.close(); } catch (SQLException e) { }
      if (conn != null) {
        if (releaseConnection)
        	ctx.releaseJDBCConnection();
      }
    }
  }
	
  /*
   * Returns the stored user and password, fetching them for the
   * lookup code if not yet set.
   */
  private UserPwd getUserPwd(AppsContext ctx) {
    // The database is queried only when no user and password are stored yet.
    UserPwd up = getUserPwd();
    if (up == null)
      up = setUserPwd(getUserPwd(ctx, getLookupCode(), getReleaseConnection()));
    return up;
  }

  /**
   * Get an ORACLE lookup code
   * @return lookupCode The ORACLE lookup code with which the username and password will be returned.
   */
  public String getLookupCode() {
    return mLookupCode;
  }
  /**
   * Set an ORACLE lookup code.
   * @param lookupCode The ORACLE lookup code with which the username and password will be returned
   */
  private String setLookupCode(String lookupCode) {
    return mLookupCode = lookupCode;
  }
	
  protected boolean getReleaseConnection() { return mReleaseConnection; }
  protected boolean setReleaseConnection( boolean b ) { return mReleaseConnection = b; }
	
  /**
   * Returns true exactly when this object does not release the connection itself, leaving that to
   * the caller.
   */
  public boolean mustReleaseConnection() {
    if ( getReleaseConnection())
      return false;
    return true;
  }
		
  public String toString() {
    StringBuffer buff = new StringBuffer();
    // Format: "[class name@hex hash extends super {lookupCode}]".
    buff.append('[').append(((externalSchemaClass != null) ? externalSchemaClass :
		(externalSchemaClass = classForName ("oracle.apps.fnd.security.ExternalSchema"))).getName()).append('@');
    buff.append(Integer.toHexString(hashCode())).append(" extends ");
    buff.append(super.toString()).append(" {");
    try { buff.append(mLookupCode); } catch(Exception e) { }
    buff.append("}]");
    return buff.toString();
  }

  static Class externalSchemaClass;

  static Class classForName (String name) {
    try {
      return Class.forName (name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
