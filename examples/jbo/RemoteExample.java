package jbo;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.JboContext;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.Number;

/**
 * The remote (three-tier) mode example: on the VB platform the naming context gives a client
 * module that reaches its server module only through the remote calls and the piggyback streams
 * (the ORB is an in-process stand-in). With LocalExample's tables and definitions, the client
 * queries with a bind parameter, pages through the rows two at a time, follows the view link's
 * master-detail rows, changes a row and commits.
 * Args: [jdbcUrl].
 */
public class RemoteExample {
  public static void main(String[] args) throws Exception {
    String url = args.length > 0 ? args[0] : LocalExample.URL;
    LocalExample.createTables(url);

    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, JboContext.JBO_CONTEXT_FACTORY);
    env.put(JboContext.DEPLOY_PLATFORM, JboContext.PLATFORM_VB);
    ApplicationModuleHome home = (ApplicationModuleHome) new InitialContext(env).lookup("jbo.model.DeptEmpModule");
    ApplicationModule am = home.create();
    System.out.println("client module " + am.getClass().getName() + " for " + am.getName());
    am.getTransaction().connect(url, "scott", "tiger");

    ViewObject dept = am.createViewObject("Depts", "jbo.model.DeptView");
    dept.setWhereClause("DEPTNO >= :1");
    dept.setWhereClauseParams(new Object[] {new Number(10)});
    dept.setRangeSize(2);
    dept.executeQuery();
    System.out.println("Departments, two rows to a range:");
    while (dept.hasNext()) {
      Row r = dept.next();
      System.out.println("  " + r.getAttribute("Deptno") + " " + r.getAttribute("Dname") + " " + r.getAttribute("Loc")
          + " (range starts at " + dept.getRangeStart() + ")");
    }

    // master-detail through the module's view link: EmpView follows DeptView's current row
    ViewObject master = am.findViewObject("DeptView");
    ViewObject detail = am.findViewObject("EmpView");
    master.executeQuery();
    for (Row d = master.first(); d != null; d = master.next()) {
      StringBuffer sb = new StringBuffer("  " + d.getAttribute("Dname") + ":");
      for (Row e = detail.first(); e != null; e = detail.next())
        sb.append(' ').append(e.getAttribute("Ename")).append(" (").append(e.getAttribute("Hiredate")).append(')');
      System.out.println(sb);
    }

    Row first = dept.first();
    first.setAttribute("Loc", "BOSTON");
    am.getTransaction().commit();
    dept.executeQuery();
    System.out.println("after commit: " + dept.first().getAttribute("Dname") + " is in " + dept.first().getAttribute("Loc"));
    am.remove();
  }
}
