/*
 * Runs the example's department and employee module through the polite4 driver against a lite
 * server with the OLite SQL builder. It checks a parameterised query, an insert and commit, an
 * attribute marked as retrieved on insert, and the primary keys of new entities. Each test starts
 * its own server and connects the module's transaction to it, then removes the module in finally.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.Number;
import oracle.lite.stub.LiteThinServer;

import org.junit.Test;

/**
 * The example's module on the OLite SQL builder (jbo.SQLBuilder=OLite, which holds for the whole JVM) over the
 * lite driver, jdbc:polite4 to the lite server stand-in on a free loopback port.
 */
public class OLiteBuilderTest
{
  /** Selects the OLite builder and starts a lite server; returns the URL of its database. */
  private static String startLiteServer() throws Exception
  {
    // Set before connect so that the transaction takes the OLite builder. As a system property it
    // stays set for the rest of the JVM.
    System.setProperty("jbo.SQLBuilder", "OLite");
    int port = new LiteThinServer().start(0);
    return "jdbc:polite4:scott/tiger@127.0.0.1:" + port + ":JBOTEST";
  }

  @Test
  public void queriesAndCommitsGoThroughTheLiteDriver() throws Exception
  {
    String url = startLiteServer();
    jbo.LocalExample.createTables(url);
    ApplicationModule am = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    am.getTransaction().connect(url, "scott", "tiger");
    try
    {
      ViewObject emp = am.createViewObject("Emps", "jbo.model.EmpView");
      emp.setWhereClause("DEPTNO = ?");
      emp.setWhereClauseParam(0, new Number(30));
      emp.executeQuery();
      // Department 30 starts with two rows, and the insert below raises the count to three.
      assertEquals(2, emp.getRowCount());
      Row r = emp.createRow();
      r.setAttribute("Empno", new Number(7952));
      r.setAttribute("Ename", "BLAKE");
      r.setAttribute("Deptno", new Number(30));
      emp.insertRow(r);
      am.getTransaction().commit();
      // Queries again after the commit, and the new row is expected last.
      emp.executeQuery();
      assertEquals(3, emp.getRowCount());
      assertEquals("BLAKE", emp.last().getAttribute("Ename"));

      // Moves DeptView to its first row before EmpView is read; that is the module's own view, not
      // the Emps instance created above.
      ViewObject dept = am.findViewObject("DeptView");
      dept.executeQuery();
      dept.first();
      assertEquals("KING", am.findViewObject("EmpView").last().getAttribute("Ename"));
    }
    finally
    {
      am.remove();
    }
  }

  @Test
  public void insertsAnEntityWhoseKeyIsRetrievedOnInsert() throws Exception
  {
    String url = startLiteServer();
    jbo.LocalExample.createTables(url);
    ApplicationModule am = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    am.getTransaction().connect(url, "scott", "tiger");
    AttributeDefImpl empno = EntityDefImpl.findDefObject("jbo.model.Emp").getAttributeDefImpl("Empno");
    // The flag lives on the entity definition looked up by name, so the change outlives this
    // module and is undone in finally.
    empno.mRetrievedOnInsert = true;
    try
    {
      ViewObject emp = am.findViewObject("EmpView");
      Row r = emp.createRow();
      r.setAttribute("Empno", new Number(7953));
      r.setAttribute("Ename", "FORD");
      r.setAttribute("Deptno", new Number(20));
      emp.insertRow(r);
      am.getTransaction().commit();
      ViewObject check = am.createViewObject("Check", "jbo.model.EmpView");
      check.setWhereClause("EMPNO = 7953");
      check.executeQuery();
      assertEquals("FORD", check.first().getAttribute("Ename"));
    }
    finally
    {
      empno.mRetrievedOnInsert = false;
      am.remove();
    }
  }

  @Test
  public void newEntitiesGetRowIdsOfTheirOwn() throws Exception
  {
    // No tables are built here, because the new entities are rolled back and never committed.
    String url = startLiteServer();
    ApplicationModule am = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    am.getTransaction().connect(url, "scott", "tiger");
    try
    {
      DBTransactionImpl txn = (DBTransactionImpl) am.getTransaction();
      assertTrue(txn.getSQLBuilder() instanceof OLiteSQLBuilderImpl);
      // Each of the 5000 new Note entities must get its own key; any repeat would leave the set
      // smaller than 5000.
      java.util.HashSet keys = new java.util.HashSet();
      for (int i = 0; i < 5000; i++)
        keys.add(txn.createEntityInstance("jbotest.Note", null).getPrimaryKey());
      assertEquals(5000, keys.size());
      txn.rollback();
    }
    finally
    {
      am.remove();
    }
  }
}
