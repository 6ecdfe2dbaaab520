/*
 * Turns on JDBC tracing with a system property, then builds the example tables and module. It runs
 * a connect, a Dept query, a first-row fetch and a rollback while System.out goes to a buffer, and
 * restores the stream in finally. The assertions look for the traced connect with URL and user,
 * the tail of the generated SELECT, and the rollback, each followed by two spaces and the marker
 * comment.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

import org.junit.Test;

/**
 * jbo.jdbc.trace=true (read once, so set before the runtime starts in this JVM) traces the JDBC calls of the
 * example's module, flagged by the JBO-JDBC-INTERACT marker.
 */
public class JdbcTraceTest
{
  @Test
  public void jdbcTraceShowsTheCallsWithTheMarker() throws Exception
  {
    System.setProperty("jbo.jdbc.trace", "true");
    String url = "jdbc:oracle:thin:@localhost:1521:jbotrace";
    jbo.LocalExample.createTables(url);
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      ApplicationModule am = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
      am.getTransaction().connect(url, "scott", "tiger");
      ViewObject dept = am.createViewObject("Depts", "jbo.model.DeptView");
      dept.executeQuery();
      dept.first();
      am.getTransaction().rollback();
      am.remove();
    }
    finally
    {
      System.setOut(out);
    }
    String trace = buf.toString();
    assertTrue(trace, trace.contains("connect " + url + " user scott  // JBO-JDBC-INTERACT"));
    assertTrue(trace, trace.contains("FROM DEPT Dept ORDER BY Dept.DEPTNO  // JBO-JDBC-INTERACT"));
    assertTrue(trace, trace.contains("rollback  // JBO-JDBC-INTERACT"));
  }
}
