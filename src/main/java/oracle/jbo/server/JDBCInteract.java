/*
 * Writes one trace line for each JDBC step the runtime takes; none of these methods calls the
 * driver. Every public method builds a short text and passes it to trace. trace prefixes it with
 * [JDBC] and sends it to Diagnostic at level 5. When the flag read at class load is on, trace also
 * prints it to standard output with the marker appended.
 */
package oracle.jbo.server;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;

import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.PropertyConstants;
import oracle.jbo.common.PropertyMetadata;

/**
 * Trace of the JDBC calls the runtime makes: each method follows the driver call it names and
 * writes one line to the Diagnostic channel at TRACE_LEVEL (shown when
 * jbo.logging.trace.threshold is at least that level). With jbo.jdbc.trace=true every line goes
 * to the standard output as well, flagged by the JBO-JDBC-INTERACT marker.
 */
public class JDBCInteract
{
  public static final int TRACE_LEVEL = 5;

  /**
   * Read once when the class loads, so changing the property afterwards neither starts nor stops
   * output to standard output.
   */
  private static final boolean s_jdbcTrace = PropertyMetadata.PN_JBO_JDBC_TRACE.getPropertyAsBoolean();

  private static void trace(String s)
  {
    Diagnostic.println("[JDBC] " + s, TRACE_LEVEL);
    if (s_jdbcTrace)
      System.out.println("[JDBC] " + s + PropertyConstants.JDBC_MARKER);
  }

  private static String id(Object o)
  {
    // Names an object by class and identity hash in hex, which stays the same for one object, so a
    // statement's execute and close lines can be matched; a hash of 255 ends in @ff.
    return (o == null) ? "null" : o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
  }

  public static void init() { trace("init"); }
  public static void header() { trace("----"); }
  public static void connect(String url) { trace("connect " + url); }
  /**
   * Only the URL is written out; the connection properties are not.
   */
  public static void connect(String url, Properties info) { trace("connect " + url); }
  /**
   * The user is written out but the password is not.
   */
  public static void connect(String url, String user, String password) { trace("connect " + url + " user " + user); }
  public static void closeConn() { trace("close connection"); }
  public static void setAutoCommit(boolean autoCommit) { trace("setAutoCommit " + autoCommit); }
  public static void commit() { trace("commit"); }
  public static void rollback() { trace("rollback"); }
  public static void createStatement() { trace("createStatement"); }
  public static void prepareStatement(String sql) { trace("prepareStatement " + sql); }
  public static void prepareCall(String sql) { trace("prepareCall " + sql); }
  public static void execute(PreparedStatement stmt) { trace("execute " + id(stmt)); }
  public static void executeQuery(PreparedStatement stmt) { trace("executeQuery " + id(stmt)); }
  public static void executeUpdate(Statement stmt, String sql) { trace("executeUpdate " + sql); }
  public static void closeStmt(Statement stmt) { trace("close " + id(stmt)); }

  public static void setObject(PreparedStatement stmt, int index, Object value, AttributeDefImpl attr)
  {
    // The value goes through string concatenation, so null prints as null; index 2, value 10 and
    // attribute Sal give bind 2 = 10 (Sal).
    trace("bind " + index + " = " + value + (attr != null ? " (" + attr.getName() + ")" : ""));
  }

  public static void setNull(PreparedStatement stmt, int index, int sqlType, AttributeDefImpl attr)
  {
    trace("bind " + index + " = null type " + sqlType + (attr != null ? " (" + attr.getName() + ")" : ""));
  }

  public static void registerOutParameter(PreparedStatement stmt, int index, int sqlType)
  {
    trace("out " + index + " type " + sqlType);
  }
}
