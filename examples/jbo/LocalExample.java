// The local runtime of oracle.jbo on the database stand-in: a root application module from JNDI (LOCAL
// platform), view object queries with where clauses and bind parameters, navigation and range paging, a view
// link's master-detail rows, an association's accessors, and entity rows created (the key from a sequence),
// validated, posted, committed and rolled back. The component definitions are the XML files beside this
// class (jbo/model/*.xml on the class path).
package jbo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.JboContext;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.Number;
import oracle.jbo.domain.Sequence;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ViewRowImpl;

public class LocalExample
{
  static final String URL = "jdbc:oracle:thin:@localhost:1521:orcl";

  /** Makes the example's tables and rows. */
  public static void createTables(String url) throws Exception
  {
    Class.forName("oracle.jdbc.OracleDriver");
    Class.forName("oracle.lite.poljdbc.POLJDBCDriver");
    Connection c = DriverManager.getConnection(url, "scott", "tiger");
    Statement s = c.createStatement();
    s.execute("DROP TABLE EMP IF EXISTS");
    s.execute("DROP TABLE DEPT IF EXISTS");
    s.execute("DROP SEQUENCE EMP_SEQ IF EXISTS");
    s.execute("CREATE SEQUENCE EMP_SEQ START WITH 7900");

    s.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14), LOC VARCHAR2(13))");
    s.execute("CREATE TABLE EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10) NOT NULL, HIREDATE DATE,"
              + " SAL NUMBER(7,2), DEPTNO NUMBER(2) REFERENCES DEPT)");
    String[] depts = {"10,'ACCOUNTING','NEW YORK'", "20,'RESEARCH','DALLAS'", "30,'SALES','CHICAGO'"};
    for (int i = 0; i < depts.length; i++)
      s.execute("INSERT INTO DEPT VALUES (" + depts[i] + ")");
    String[] emps = {"7369,'SMITH',DATE '1980-12-17',800,20", "7499,'ALLEN',DATE '1981-02-20',1600,30",
                     "7521,'WARD',DATE '1981-02-22',1250,30", "7566,'JONES',DATE '1981-04-02',2975,20",
                     "7782,'CLARK',DATE '1981-06-09',2450,10", "7839,'KING',DATE '1981-11-17',5000,10"};
    for (int i = 0; i < emps.length; i++)
      s.execute("INSERT INTO EMP VALUES (" + emps[i] + ")");
    c.commit();
    c.close();
  }

  public static ApplicationModule createModule(String amDefName) throws Exception
  {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, JboContext.JBO_CONTEXT_FACTORY);
    env.put(JboContext.DEPLOY_PLATFORM, "LOCAL");
    Context ctx = new InitialContext(env);
    ApplicationModuleHome home = (ApplicationModuleHome) ctx.lookup(amDefName);
    return home.create();
  }

  static void print(String title, RowIterator it)
  {
    System.out.println(title);
    for (Row r = it.first(); r != null; r = it.next())
    {
      StringBuffer sb = new StringBuffer("  ");
      for (int i = 0; i < r.getAttributeCount(); i++)
        sb.append(i > 0 ? " | " : "").append(r.getAttribute(i));
      System.out.println(sb);
    }
  }

  public static void main(String[] args) throws Exception
  {
    String url = args.length > 0 ? args[0] : URL;
    createTables(url);

    ApplicationModule am = createModule("jbo.model.DeptEmpModule");
    am.getTransaction().connect(url, "scott", "tiger");

    // query with a where clause and a bind parameter, on a view object of its own
    ViewObject emp = am.createViewObject("AllEmps", "jbo.model.EmpView");
    emp.setWhereClause("SAL > ?");
    emp.setWhereClauseParam(0, new Number(1500));
    emp.executeQuery();
    print("Employees earning more than 1500:", emp);

    // range paging: two rows at a time
    emp.setWhereClause(null);
    emp.setWhereClauseParams(null);
    emp.executeQuery();
    emp.setRangeSize(2);
    emp.first();
    for (int page = 0; page < 3; page++)
    {
      Row[] rows = emp.getAllRowsInRange();
      StringBuffer sb = new StringBuffer("  page " + (page + 1) + ":");
      for (int i = 0; i < rows.length; i++)
        sb.append(' ').append(rows[i].getAttribute("Ename"));
      System.out.println(sb);
      emp.scrollRange(2);
    }
    emp.setRangeSize(-1);

    // master-detail through the module's view link: EmpView follows DeptView's current row
    ViewObject dept = am.findViewObject("DeptView");
    ViewObject deptEmps = am.findViewObject("EmpView");
    dept.executeQuery();
    for (Row d = dept.first(); d != null; d = dept.next())
      print("Department " + d.getAttribute("Dname") + ":", deptEmps);
    // the same through the entities' association (jbo.model.DeptEmpAssoc) and its accessors
    EntityImpl accounting = ((ViewRowImpl) dept.first()).getEntity(0);
    RowIterator accessed = (RowIterator) accounting.getAttribute("Emp");
    for (Row e = accessed.first(); e != null; e = accessed.next())
      System.out.println("  through the association: " + e.getAttribute("Ename") + " in "
                         + ((Row) e.getAttribute("Dept")).getAttribute("Dname"));

    // a new entity row: validation, post and commit
    Row r = emp.createRow();
    Number empno = new Number(((java.lang.Number) new Sequence("EMP_SEQ", am).getData()).intValue());
    r.setAttribute("Empno", empno);
    r.setAttribute("Ename", "JAMES");
    r.setAttribute("Deptno", new Number(30));
    try
    {
      r.setAttribute("Sal", new Number(20000));
    }
    catch (JboException e)
    {
      System.out.println("Rejected: " + e.getMessage());
    }
    r.setAttribute("Sal", new Number(950));
    emp.insertRow(r);
    am.getTransaction().commit();
    System.out.println("Committed JAMES as " + empno);

    // a locked row's change that is rolled back
    emp.setWhereClause("ENAME = ?");
    emp.setWhereClauseParam(0, "KING");
    emp.executeQuery();
    Row king = emp.first();
    king.lock();
    king.setAttribute("Sal", new Number(9000));
    am.getTransaction().rollback();
    emp.executeQuery();
    System.out.println("KING after rollback: " + emp.first().getAttribute("Sal"));

    emp.setWhereClause("DEPTNO = ?");
    emp.setWhereClauseParam(0, new Number(30));
    emp.executeQuery();
    print("Department 30 now:", emp);
    System.out.print(am.getTransaction().dumpQueryResult("SELECT DEPTNO, DNAME, LOC FROM DEPT ORDER BY DEPTNO", null, null));
    am.remove();
  }
}
