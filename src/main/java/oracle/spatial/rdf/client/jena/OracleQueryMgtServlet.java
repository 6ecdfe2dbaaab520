/*
 * Records query-abort requests in a database table and clears them on request. init gets a
 * connection from the data source named by Parameters, requires an OracleConnection, makes sure
 * the table and its index exist, and prepares the insert and delete-all statements kept for the
 * servlet's life. doGet answers each request with a small XML document. An abortqid parameter
 * inserts that query ID and then deletes rows older than the cleanup interval; removeall=1 deletes
 * every row. The write methods are synchronized because all request threads share the one
 * connection and its prepared statements, which destroy closes.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.shared.JenaException;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jdbc.OracleConnection;

/**
 * This servlet manages any pending query requests: it records query abort
 * requests and removes all recorded requests.
 *
 */
public class OracleQueryMgtServlet extends HttpServlet {
  static SimpleLog log = SimpleLog.getLog(OracleQueryMgtServlet.class);

  // jdbc connection
  private Connection m_conn = null;
  private ServletContext m_servletContext = null;

  ////////////////////////////////////////////////////////////////////
  ////// Servlet part
  ////////////////////////////////////////////////////////////////////

  // set up the database connection, the table and the statements
  // used for query management.
  @Override
  public void init(ServletConfig config) throws ServletException {
    Connection conn = null;
    super.init(config);

    try {
      m_servletContext = config.getServletContext();
      try {
        log.debug("init: starts");

        conn = OracleUtils.getDataSource(Parameters.getInstance()
            .getDSNameForQueryMgt()).getConnection();
        log.debug("init: get database connection");
        // With autocommit off, persistRequest, removeAllRequest and cleanup each commit on their
        // own.
        conn.setAutoCommit(false);
        if (!(conn instanceof OracleConnection)) {
          throw new JenaException(
              "open: the connection from the datasource is not of OracleConnection type. Got "
                  + conn.getClass().getName());
        }
        // set connection and set up table for query mgt
        createTableIfAbsent(conn);

        // create the add statement
        addRequestStmt = conn.prepareStatement("INSERT INTO " + getTableName()
            + "(QID, CREATION_TIME) VALUES(?,SYSDATE)");

        // create the remove-all statement
        removeAllStmt = conn
            .prepareStatement("DELETE FROM " + getTableName());
        // m_conn is set only after both statements are prepared. The finally block tests m_conn ==
        // null to spot a failure part way through and close the local connection.
        m_conn = conn;

        log.debug("init: VALID_QID_THRESHOLD ", VALID_QID_THRESHOLD);
      } catch (NamingException me) {
        log.error("open: init data source ", me);
        throw me;
      } catch (SQLException sqle) {
        log.error("open: init data source ", sqle);
        throw sqle;
      } finally {
        if (m_conn == null && conn != null) {
          try {
            conn.close();
          } catch (SQLException ce) {
            log.debug("init: close exception ", ce);
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      // Every failure, including the JenaException for a connection that is not an
      // OracleConnection, becomes a ServletException, so the container does not put the servlet
      // into service.
      throw new ServletException(e);
    }
  }

  // getter
  public static String getTableName() {
    // The fixed table name is shared by table creation, both prepared statements and cleanup; the
    // method is static, so createTableIfAbsent works without a servlet instance.
    return "oracle_orardf_query_mgt_tab";
  }

  // add query
  private PreparedStatement addRequestStmt = null;

  // remove query
  private PreparedStatement removeAllStmt = null;

  // create the table and its index if absent
  public static void createTableIfAbsent(Connection conn) throws SQLException {
    // create the query management table
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("CREATE TABLE ").append(getTableName()).append(
          " (QID NUMBER, CREATION_TIME DATE) compress nologging");
      Oracle.executeUpdate(conn, sb.toString());
    } catch (SQLException sqlex) {
      // Error 955 means the name is taken and is treated as the table already existing; any other
      // error propagates.
      if (sqlex.getErrorCode() == 955) {
        // table already exists
      } else {
        throw sqlex;
      }
    }
    // create an index on the creation time
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("CREATE INDEX ").append(getTableName()).append("_idx")
          .append(" ON ").append(getTableName()).append(
              "(CREATION_TIME) nologging");
      Oracle.executeUpdate(conn, sb.toString());
    } catch (SQLException sqlex) {
      // Every error from index creation is dropped, not only 955, so init goes on even when the
      // index is not created.
      if (sqlex.getErrorCode() == 955) {
        // index already exists
      }
    }
  }

  private synchronized boolean removeAllRequest() throws SQLException {
    boolean rc = false;
    log.debug("removeAllRequest: starts");
    // With a two-second timeout, a delete blocked by locks from another session gives up with
    // error 1013 instead of waiting, and the method returns false.
    removeAllStmt.setQueryTimeout(2);
    try {
      removeAllStmt.executeUpdate();
      rc = true;
    } catch (SQLException sqle) {
      if (sqle.getErrorCode() == 1013) {
        // if this is because of time out, then that means the
        // lock is held by another JVM when it itself is removing
        // the request. It is safe to go away.
        log.debug("removeAllRequest: cannot be done");
        return rc;
      }
      throw sqle;
    }
    // The commit is reached only on success; the timeout path returns before it.
    m_conn.commit();
    log.debug("removeAllRequest: done");
    return rc;
  }

  private synchronized void persistRequest(long qid) throws SQLException {
    log.debug("persistRequest: starts");
    // CREATION_TIME is filled by SYSDATE in the prepared INSERT, and cleanup compares against that
    // value later.
    addRequestStmt.setLong(1, qid);
    addRequestStmt.executeUpdate();
    m_conn.commit();
    log.debug("persistRequest: done");
  }

  // cleanup interval in minutes, expressed in days
  static final String VALID_QID_THRESHOLD = Parameters.getInstance()
      .getQueryMgtCleanupInterval() + "/1440";

  private synchronized void cleanup() throws SQLException {
    log.debug("cleanup: starts");
    PreparedStatement cleanupStmt = null;
    try {
      StringBuilder sb2 = new StringBuilder();
      // VALID_QID_THRESHOLD is text such as "30/1440" for a 30-minute interval. Subtracting a
      // number from an Oracle date subtracts days, so rows older than 30 minutes are deleted.
      sb2.append("DELETE FROM ").append(getTableName()).append(
          " WHERE CREATION_TIME < SYSDATE - ").append(VALID_QID_THRESHOLD);
      // This statement is prepared on each call and closed in finally, unlike the two kept from
      // init.
      cleanupStmt = m_conn.prepareStatement(sb2.toString());
      cleanupStmt.setQueryTimeout(2);
      cleanupStmt.executeUpdate();
      m_conn.commit();
    } catch (SQLException sqle) {
      if (sqle.getErrorCode() == 1013) {
        // if this is because of time out, then that means the
        // lock is held by another JVM when it itself is performing
        // cleanup. It is safe to go away.
        log.debug("cleanup: time out, probably lock held by other JVM");
      } else {
        // Other SQL errors are only logged, so a failed delete does not fail the request.
        log.warn("cleanup: ", sqle);
      }
    } finally {
      if (cleanupStmt != null) {
        cleanupStmt.close();
      }
    }
    log.debug("cleanup: done");
    return;
  }

  ////////////////////////////////////////////////////////////////
  // doGet and doPost implementation
  ////////////////////////////////////////////////////////////////
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    try {
      Writer writer = resp.getWriter();
      resp.setContentType("text/xml; charset=utf-8");
      writer.write("<?xml version='1.0'?>");
      String strQID = req.getParameter("abortqid");
      String strRemoveAll = req.getParameter("removeall");
      // abortqid takes precedence: when it is present, removeall is ignored.
      if (strQID != null) {

          long qid = 0;
          try {
            try {
              // Text that does not parse leaves qid at 0, and 0 counts as no valid ID, so "abc"
              // and "0" get the same reply.
              qid = Long.parseLong(strQID);
            } catch (Exception ex) {
            }

            if (qid != 0) {
              persistRequest(qid);
              writer.write("<oraclesem xmlns='http://www.oracle.com/semtech#'>");
              writer.write("<command type='abort'><qid>");
              writer.write(Long.toString(qid));
              writer
                  .write("</qid><mesg>Request noted.</mesg></command>");
              writer.write("</oraclesem>");
              writer.flush();
              // Cleanup runs after the reply is flushed, so stale rows are pruned on every abort
              // request, whether or not the ID was valid.
              cleanup();
              return;
            }

            cleanup();
            writer.write("<oraclesem xmlns='http://www.oracle.com/semtech#'>");
            writer.write("<command type='abort'>");
            writer.write("<mesg>No valid query ID specified.</mesg></command>");
            writer.write("</oraclesem>");
            writer.flush();
            return;
          } catch (Throwable e) {
            log.debug("doGet: exception ", e);
            throw new ServletException(e);
          }
      }
      try {
        // Only the exact value "1" deletes rows. Any other value, or none, gets the "Request
        // noted" reply and leaves the table untouched.
        if ("1".equals(strRemoveAll)) {
          boolean rc = removeAllRequest();
          writer.write("<oraclesem xmlns='http://www.oracle.com/semtech#'>");
          writer.write("<command type='removeall'>");
          if (rc) {
            writer
                .write("<mesg>Request performed.</mesg></command>");
          } else {
            writer
                .write("<mesg>Request cannot be performed.</mesg></command>");
          }
          writer.write("</oraclesem>");
          writer.flush();
          return;
        }
        writer.write("<oraclesem xmlns='http://www.oracle.com/semtech#'>");
        writer.write("<command type='removeall'>");
        writer.write("<mesg>Request noted.</mesg></command>");
        writer.write("</oraclesem>");
        writer.flush();
        return;
      } catch (Throwable e) {
        // Errors in this branch are logged and not rethrown, unlike the abortqid branch, whose
        // ServletException the outer catch wraps a second time.
        log.debug("doGet: exception ", e);
      }
    } catch (Throwable t) {
      throw new ServletException(t);
    }
    return;
  }

  public void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    // POST is handled exactly like GET and reads the same parameters.
    doGet(req, resp);
  }

  ////////////////////////////////////////////////////////////////
  // destroy and others
  ////////////////////////////////////////////////////////////////
  /*
   * clean up
   */
  public void destroy() {
    try {
      if (m_conn != null) {
        // Per JDBC, closing the connection also closes the statements prepared on it.
        m_conn.close();
      }
    } catch (Throwable e) {
      log.debug("destroy exception: ", e);
    }
  }
}
