package dacf;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dacf.control.swing.ComboBoxControl;
import oracle.dacf.control.swing.GridControl;
import oracle.dacf.control.swing.InfoFrame;
import oracle.dacf.control.swing.LabelControl;
import oracle.dacf.control.swing.NavigationBar;
import oracle.dacf.dataset.AttributeInfo;
import oracle.dacf.dataset.ModuleInfo;
import oracle.dacf.dataset.QueryViewInfo;
import oracle.dacf.dataset.RowSetInfo;
import oracle.dacf.dataset.SessionInfo;
import oracle.dacf.dataset.ViewLinkInfo;

/**
 * The oracle.dacf example: a session on the application module
 * dacf.DacfExampleAM (its definitions are the XML files beside this class)
 * publishes the row sets Emp and Dept on the InfoBus "oracle"; an InfoFrame
 * shows Emp in a grid with a navigation bar, labels bound to the current
 * employee and the status columns, and a combo box choosing the employee's
 * department from Dept; beside it a navigation bar over Dept and a grid of the
 * row set DeptEmp, the employees of the current department (view link
 * dacf.DeptEmpLink). The tables live in the database stand-in (H2).
 * Args: [seconds to stay open, 0 = until closed].
 */
public class DacfExample
{
  static final String SESSION = "infobus:/oracle/DacfExample";

  public static void main(String[] args) throws Exception
  {
    createTables();

    SessionInfo session = new SessionInfo();
    session.setName("DacfExample");
    session.setAppModuleInfo(new ModuleInfo("dacf", "DacfExampleAM"));
    session.setConnectionName("Local");
    session.addRowSet(rowSet("Emp", new String[] { "Empno", "Ename", "Job", "Sal", "Deptno" }));
    RowSetInfo dept = rowSet("Dept", new String[] { "Deptno", "Dname" });
    session.addRowSet(dept);
    // the employees of the current department, through the view link dacf.DeptEmpLink
    RowSetInfo deptEmp = rowSet("DeptEmp", new String[] { "Empno", "Ename", "Deptno" });
    deptEmp.setQueryInfo(new QueryViewInfo("Emp"));
    deptEmp.setMasterLinkInfo(new ViewLinkInfo(dept, "dacf.DeptEmpLink"));
    session.addRowSet(deptEmp);
    session.publishSession();

    InfoFrame frame = new InfoFrame("Employees");
    frame.setDataItemName(SESSION);

    GridControl grid = new GridControl();
    grid.setDataItemName(SESSION + "/Emp");
    NavigationBar navigation = new NavigationBar();
    navigation.setDataItemName(SESSION + "/Emp");

    JPanel fields = new JPanel(new GridLayout(0, 2, 4, 2));
    fields.add(new JLabel("Name"));
    fields.add(label(SESSION + "/Emp/Ename"));
    fields.add(new JLabel("Job"));
    fields.add(label(SESSION + "/Emp/Job"));
    fields.add(new JLabel("Department"));
    ComboBoxControl department = new ComboBoxControl();
    department.setDataItemName(SESSION + "/Emp/Deptno");
    department.setListDataItemName(SESSION + "/Dept/Deptno");
    fields.add(department);
    fields.add(new JLabel("Row"));
    fields.add(label(SESSION + "/Emp/" + RowSetInfo.CURROW_ATTR_NAME));
    fields.add(new JLabel("Rows"));
    fields.add(label(SESSION + "/Emp/" + RowSetInfo.ROWCNT_ATTR_NAME));

    frame.getContentPane().add(navigation, BorderLayout.NORTH);
    frame.getContentPane().add(grid, BorderLayout.CENTER);
    frame.getContentPane().add(fields, BorderLayout.SOUTH);
    JPanel detail = new JPanel(new BorderLayout());
    NavigationBar departments = new NavigationBar();
    departments.setDataItemName(SESSION + "/Dept");
    detail.add(departments, BorderLayout.NORTH);
    GridControl employees = new GridControl();
    employees.setDataItemName(SESSION + "/DeptEmp");
    detail.add(employees, BorderLayout.CENTER);
    detail.add(label(SESSION + "/Dept/Dname"), BorderLayout.SOUTH);
    frame.getContentPane().add(detail, BorderLayout.EAST);
    frame.setSize(900, 420);
    frame.setVisible(true);

    int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    if (seconds > 0)
    {
      Thread.sleep(seconds * 1000L);
      frame.dispose();
      System.exit(0);
    }
  }

  static RowSetInfo rowSet(String name, String[] attributes)
  {
    RowSetInfo rowSet = new RowSetInfo();
    rowSet.setName(name);
    rowSet.setQueryInfo(new QueryViewInfo(name));
    for (int i = 0; i < attributes.length; i++)
    {
      AttributeInfo attribute = new AttributeInfo();
      attribute.setName(attributes[i]);
      rowSet.addAttribute(attribute);
    }
    return rowSet;
  }

  static LabelControl label(String dataItemName)
  {
    LabelControl label = new LabelControl();
    label.setDataItemName(dataItemName);
    return label;
  }

  static void createTables() throws Exception
  {
    Class.forName("oracle.jdbc.OracleDriver");
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:orcl", "scott", "tiger");
         Statement s = c.createStatement())
    {
      s.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))");
      s.execute("CREATE TABLE EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), JOB VARCHAR2(9),"
                + " SAL NUMBER(7,2), DEPTNO NUMBER(2))");
      s.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING'), (20, 'RESEARCH'), (30, 'SALES')");
      s.execute("INSERT INTO EMP VALUES (7782, 'CLARK', 'MANAGER', 2450, 10),"
                + " (7369, 'SMITH', 'CLERK', 800, 20), (7499, 'ALLEN', 'SALESMAN', 1600, 30),"
                + " (7521, 'WARD', 'SALESMAN', 1250, 30)");
    }
  }
}
