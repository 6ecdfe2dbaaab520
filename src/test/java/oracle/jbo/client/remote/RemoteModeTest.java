/*
 * Obtains the example's DeptEmpModule through JNDI with the VB deploy platform, so the module is a
 * client-side ApplicationModuleImpl whose calls reach a server module. Each test first builds the
 * tables, then connects and drives view objects from the client. Results are checked through the
 * client API, or by reading the table directly over JDBC after a commit. Errors raised on the
 * server must arrive at the client as JboException.
 */
package oracle.jbo.client.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.JboContext;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.Number;

import org.junit.Test;

/** Remote mode on the VB platform, with the definitions and tables of the jbo example (jbo.model). */
public class RemoteModeTest {
  static final String URL = "jdbc:oracle:thin:@localhost:1521:remote";

  /**
   * The lookup name is the module definition's full name. The instanceof check confirms that the
   * VB platform produced the client class and not a local module.
   */
  static ApplicationModule connectedClientModule() throws Exception {
    jbo.LocalExample.createTables(URL);
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, JboContext.JBO_CONTEXT_FACTORY);
    env.put(JboContext.DEPLOY_PLATFORM, JboContext.PLATFORM_VB);
    ApplicationModule am = ((ApplicationModuleHome) new InitialContext(env).lookup("jbo.model.DeptEmpModule")).create();
    assertTrue(am instanceof ApplicationModuleImpl);
    am.getTransaction().connect(URL, "scott", "tiger");
    return am;
  }

  @Test
  public void clientModuleQueriesPagesAndCommitsThroughTheServerModule() throws Exception {
    ApplicationModule am = connectedClientModule();

    ViewObject dept = am.createViewObject("Depts", "jbo.model.DeptView");
    dept.setWhereClause("DEPTNO > :1");
    // Binding 10 to :1 keeps only departments above 10. With a range size of 1, the loop must page
    // through the server one row at a time to collect RESEARCH and SALES.
    dept.setWhereClauseParams(new Object[] {new Number(10)});
    dept.setRangeSize(1);
    dept.executeQuery();
    List<String> names = new ArrayList<>();
    while (dept.hasNext()) {
      names.add((String) dept.next().getAttribute("Dname"));
    }
    assertEquals(List.of("RESEARCH", "SALES"), names);

    // first() is department 20, RESEARCH. The direct JDBC query then reads its Loc back, showing
    // that the commit reached the database.
    Row first = dept.first();
    first.setAttribute("Loc", "BOSTON");
    am.getTransaction().commit();
    try (Connection c = DriverManager.getConnection(URL)) {
      ResultSet rs = c.createStatement().executeQuery("select loc from DEPT where deptno = 20");
      rs.next();
      assertEquals("BOSTON", rs.getString(1));
    }
    am.remove();
  }

  @Test
  public void rowChangeRejectedOnTheServerReachesTheClient() throws Exception {
    ApplicationModule am = connectedClientModule();
    ViewObject emp = am.createViewObject("Emps", "jbo.model.EmpView");
    emp.executeQuery();
    Row row = emp.first();
    // A salary of 20000 is expected to fail validation on the server. The failure shows up when
    // navigating away with next(), not at setAttribute, and its message must name Sal.
    row.setAttribute("Sal", new Number(20000));
    try {
      emp.next();
      fail("the server's validation failure did not reach the client");
    } catch (JboException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Sal"));
    }
    am.remove();
  }

  @Test
  public void removingTheRowAfterTheCurrentOneInAScrolledRangeKeepsThePosition() throws Exception {
    ApplicationModule am = connectedClientModule();
    ViewObject emp = am.createViewObject("Emps", "jbo.model.EmpView");
    emp.setRangeSize(2);
    emp.executeQuery();
    // Starting before the first row, four next() calls make row index 3 current. previous() moves
    // back to index 2 (WARD), and with a range size of 2 the range starts at 2.
    for (int i = 0; i < 4; i++) {
      emp.next();
    }
    assertEquals("WARD", emp.previous().getAttribute("Ename"));
    assertEquals(2, emp.getRangeStart());
    // Range index 1 is absolute row 3, the one after the current row. After it is removed, the
    // current index must still be 2, and next() must land on CLARK, the row that followed the
    // removed one.
    emp.getRowAtRangeIndex(1).remove();
    assertEquals(2, emp.getCurrentRowIndex());
    assertEquals("CLARK", emp.next().getAttribute("Ename"));
    // Rollback brings the removed employee back.
    am.getTransaction().rollback();
    am.remove();
  }
}
