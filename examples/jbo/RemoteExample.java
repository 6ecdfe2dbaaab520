package jbo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.JboContext;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;

/**
 * The remote (three-tier) mode example: on the VB platform the naming context gives a client
 * module that reaches its server module only through the remote calls and the piggyback streams
 * (the ORB is an in-process stand-in). The client connects the server's transaction, makes a view
 * object from a query, and pages through its rows. Args: [moduleDefName [jdbcUrl]].
 */
public class RemoteExample {
  public static void main(String[] args) throws Exception {
    String amDef = args.length > 0 ? args[0] : "$DefaultAppModule";
    String url = args.length > 1 ? args[1] : "jdbc:oracle:thin:scott/tiger@localhost:1521:orcl";

    // the example's own data
    Class.forName("oracle.jdbc.OracleDriver");
    try (Connection c = DriverManager.getConnection(url)) {
      c.createStatement().execute("create table REMOTE_DEPT(deptno number(4) primary key, dname varchar2(20))");
      PreparedStatement ps = c.prepareStatement("insert into REMOTE_DEPT values (?, ?)");
      String[] names = {"ACCOUNTING", "RESEARCH", "SALES", "OPERATIONS", "SUPPORT"};
      for (int i = 0; i < names.length; i++) {
        ps.setInt(1, (i + 1) * 10);
        ps.setString(2, names[i]);
        ps.executeUpdate();
      }
      c.commit();
    }

    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, JboContext.JBO_CONTEXT_FACTORY);
    env.put(JboContext.DEPLOY_PLATFORM, JboContext.PLATFORM_VB);
    ApplicationModuleHome home = (ApplicationModuleHome) new InitialContext(env).lookup(amDef);
    ApplicationModule am = home.create();
    System.out.println("client module " + am.getClass().getName() + " named " + am.getName());

    am.getTransaction().connect(url);
    System.out.println("connected: " + am.getTransaction().isConnected());

    ViewObject vo = am.createViewObjectFromQueryStmt("Depts", "select deptno, dname from REMOTE_DEPT order by deptno");
    vo.setRangeSize(2);
    vo.executeQuery();
    while (vo.hasNext()) {
      Row row = vo.next();
      System.out.println("row " + row.getAttribute(0) + " " + row.getAttribute(1));
    }

    vo.setWhereClause("deptno > :1");
    vo.setWhereClauseParams(new Object[] {Integer.valueOf(30)});
    vo.executeQuery();
    System.out.println("deptno > 30:");
    for (Row row = vo.first(); row != null; row = vo.next()) {
      System.out.println("row " + row.getAttribute(0) + " " + row.getAttribute(1));
    }
    am.remove();
  }
}
