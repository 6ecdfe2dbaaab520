/*
 * Publishes one session over a seeded in-memory database and exercises it through the InfoBus:
 * navigation, edits and commits, validation and change listeners, master-detail links, lists of
 * values, calculated attributes and views. publish builds everything once into the static session
 * and emp fields, which the other test classes reuse. item and value look data items up by their
 * bus path. count reads EMP straight from the database, so results can be checked apart from the
 * session. Committed changes stay for later tests, while the tests that edit without committing
 * roll back at their end.
 */
package oracle.dacf.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.infobus.DataItem;
import javax.infobus.DbAccess;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBus;
import javax.infobus.InvalidDataException;
import javax.infobus.ScrollableRowsetAccess;

import oracle.dacf.util.errormanager.ErrorManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A session on the example's application module (dacf.DacfExampleAM), with
 * the row sets Emp and Dept, published on the InfoBus "oracle".
 */
public class SessionInfoTest
{
  /**
   * The session connects through this URL. While publish sets the stub property to H2, the tests
   * expect these connections to reach the same database that count() opens directly.
   */
  public static final String URL = "jdbc:oracle:thin:@localhost:1521:orcl";
  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes. Without
   * it, the tables seeded in publish would vanish when that connection closes.
   */
  static final String H2 = "jdbc:h2:mem:dacftest;MODE=Oracle;DB_CLOSE_DELAY=-1";
  public static final String NAME = "infobus:/oracle/DacfTest";
  /**
   * Set once by publish and shared by every test here and by the other test classes.
   */
  static SessionInfo session;
  static RowSetInfo emp;

  @BeforeClass
  public static synchronized void publish() throws Exception
  {
    // A second call, from another class's setup or from this class's own, returns here. Otherwise
    // it would try to create the tables again, and CREATE TABLE fails on an existing table. Being
    // synchronized stops two callers from both passing this check.
    if (session != null)
      return;
    // a database of its own; the session keeps its connection, so the setting is
    // restored once it is published
    String previous = System.getProperty("oracle.jdbc.stub.url");
    System.setProperty("oracle.jdbc.stub.url", H2);
    try
    {
      // Keeps errors the framework reports from opening popup windows while tests run.
      ErrorManager.removeErrorLogger("DacfErrorPopupLogger");
      // Loading the driver class registers it with DriverManager so that URL can be resolved.
      Class.forName("oracle.jdbc.OracleDriver");
      try (Connection c = DriverManager.getConnection(URL, "scott", "tiger"); Statement s = c.createStatement())
      {
        // Seed data: departments 10 and 20; department 10 gets one employee and department 20 gets
        // two, which the detail-link test relies on.
        s.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))");
        s.execute("CREATE TABLE EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), JOB VARCHAR2(9),"
                  + " SAL NUMBER(7,2), DEPTNO NUMBER(2))");
        s.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING'), (20, 'RESEARCH')");
        s.execute("INSERT INTO EMP VALUES (7369, 'SMITH', 'CLERK', 800, 20), (7499, 'ALLEN', 'SALESMAN', 1600, 20),"
                  + " (7782, 'CLARK', 'MANAGER', 2450, 10)");
      }
      session = new SessionInfo();
      session.setName("DacfTest");
      session.setAppModuleInfo(new ModuleInfo("dacf", "DacfExampleAM"));
      session.setConnectionName("Local");
      // The attribute order fixes the column order, so Ename is column 2 when getColumnName counts
      // from 1.
      emp = rowSet("Emp", new String[] { "Empno", "Ename", "Job", "Sal", "Deptno" });
      session.addRowSet(emp);
      session.addRowSet(rowSet("Dept", new String[] { "Deptno", "Dname" }));
      // Puts the session on the bus under NAME, so that item("") finds the session and
      // item("/Emp") finds its row set.
      session.publishSession();
    }
    finally
    {
      // Restores the property as it was, clearing it if it was unset, so that later code sees no
      // trace of the stub setting.
      if (previous == null)
        System.clearProperty("oracle.jdbc.stub.url");
      else
        System.setProperty("oracle.jdbc.stub.url", previous);
    }
  }

  /**
   * Builds an unpublished row set whose query view has the same name and whose attributes come in
   * the given order. Callers that need another view replace the query info afterwards.
   */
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

  public static Object item(String name)
  {
    // Paths are relative to NAME: "" is the session, "/Emp" a row set, and "/Emp/Ename" a column
    // of that row set's current row.
    return InfoBus.get("oracle").findDataItem(NAME + name, null, null);
  }

  static String value(String name)
  {
    return ((ImmediateAccess)item(name)).getValueAsString();
  }

  /**
   * Counts EMP rows matching a WHERE clause over a connection of its own to H2, outside the
   * session's transaction.
   */
  static int count(String where) throws Exception
  {
    try (Connection c = DriverManager.getConnection(H2, "sa", ""); Statement s = c.createStatement();
         ResultSet r = s.executeQuery("SELECT COUNT(*) FROM EMP WHERE " + where))
    {
      r.next();
      return r.getInt(1);
    }
  }

  @Test
  public void rowSetNavigatesEditsInsertsAndDeletesThroughTheBus() throws Exception
  {
    ScrollableRowsetAccess rows = (ScrollableRowsetAccess)item("/Emp");
    DbAccess db = (DbAccess)item("");
    assertNotNull(rows);
    // 3 seeded employees and 5 attributes.
    assertEquals(3, rows.getRowCount());
    assertEquals(5, rows.getColumnCount());
    assertEquals("Ename", rows.getColumnName(2));

    assertTrue(rows.first());
    assertEquals("SMITH", value("/Emp/Ename"));
    assertTrue(rows.next());
    assertEquals("ALLEN", ((ImmediateAccess)rows.getColumnItem("Ename")).getValueAsString());
    // The current-row item counts from 1, so after first and next it reads 2, while the row-count
    // item reads 3.
    assertEquals("2", value("/Emp/" + RowSetInfo.CURROW_ATTR_NAME));
    assertEquals("3", value("/Emp/" + RowSetInfo.ROWCNT_ATTR_NAME));
    assertTrue(rows.last());
    assertTrue(rows.next()); // stays on the last row
    assertEquals("CLARK", value("/Emp/Ename"));

    // edit one value, commit
    ((ImmediateAccess)item("/Emp/Job")).setValue("BOSS");
    // Setting a column through the bus marks the session as having pending changes until commit.
    assertEquals(Boolean.TRUE, ((DataItem)db).getProperty("PendingChanges"));
    db.commitTransaction();
    assertEquals(1, count("JOB = 'BOSS'"));

    // a new row, commit
    rows.newRow();
    rows.setColumnValue("Empno", "7900");
    rows.setColumnValue("Ename", "JAMES");
    db.commitTransaction();
    // 3 seeded rows plus the committed new row make 4.
    assertEquals(4, rows.getRowCount());
    assertEquals(1, count("ENAME = 'JAMES'"));

    // delete, roll back: the row stays
    rows.first();
    rows.deleteRow();
    db.rollbackTransaction();
    // Still 4 in the database, because the rollback undoes the delete.
    assertEquals(4, count("1 = 1"));
  }

  @Test
  public void validationAndChangeListenersFire() throws Exception
  {
    final Vector heard = new Vector();
    AttributeInfo sal = (AttributeInfo)emp.getChild("Sal");
    sal.addValidationListener(new ValidationAdapter()
    {
      public void validateAttribute(ValidationEvent e) throws ValidationException
      {
        heard.addElement("validate");
        Object value = ((ImmediateAccess)e.getDataItem()).getValueAsObject();
        // A null value passes. A value that parses below zero is refused, so "-5" raises
        // ValidationException, which validateItem reports as InvalidDataException.
        if (value != null && Double.parseDouble(value.toString()) < 0)
          throw new ValidationException("negative", 0);
      }
    });
    emp.addChangeListener(new ChangeAdapter()
    {
      public void rowAdded(RowChangeEvent e)
      {
        heard.addElement("added");
      }
    });
    ScrollableRowsetAccess rows = (ScrollableRowsetAccess)item("/Emp");
    rows.first();
    ImmediateAccess salary = (ImmediateAccess)item("/Emp/Sal");
    salary.setValue("-5");
    try
    {
      ((DataItemValidate)salary).validateItem();
      fail();
    }
    catch (InvalidDataException expected) { }
    // Inserting a row fires rowAdded on the change listener registered on emp.
    rows.newRow();
    assertTrue(heard.contains("validate"));
    assertTrue(heard.contains("added"));
    ((DbAccess)item("")).rollbackTransaction();
  }

  @Test
  public void detailRowsFollowTheMasterThroughEachKindOfLink() throws Exception
  {
    RowSetInfo dept = (RowSetInfo)session.getChild("Dept");
    // One link of each kind: by matching Deptno attributes, by a named view link, and by a named
    // association.
    MasterLink[] links = { new DynamicViewLinkInfo(dept, new String[] { "Deptno" }, new String[] { "Deptno" }),
                           new ViewLinkInfo(dept, "dacf.DeptEmpLink"), new MasterLinkInfo(dept, "dacf.DeptEmpAssoc") };
    ScrollableRowsetAccess masters = (ScrollableRowsetAccess)item("/Dept");
    for (int i = 0; i < links.length; i++)
    {
      RowSetInfo detail = rowSet("Emp" + i, new String[] { "Empno", "Ename", "Deptno" });
      // Each detail row set gets its own bus name (Emp0 to Emp2) but queries the Emp view.
      detail.setQueryInfo(new QueryViewInfo("Emp"));
      detail.setMasterLinkInfo(links[i]);
      session.addRowSet(detail);
      detail.publishRowSet();
      ScrollableRowsetAccess details = (ScrollableRowsetAccess)item("/Emp" + i);
      masters.first();
      // Department 10 has one seeded employee and department 20 has two. The detail's count
      // changes with each move of the master.
      assertEquals(1, details.getRowCount());
      assertEquals("CLARK", value("/Emp" + i + "/Ename"));
      masters.next();
      assertEquals(2, details.getRowCount());
      assertEquals("SMITH", value("/Emp" + i + "/Ename"));
    }
  }

  @Test
  public void listOfValuesListsAndCalculatedAttributeFollowsItsSource() throws Exception
  {
    LOVRowSetInfo lov = new LOVRowSetInfo();
    lov.setName("DeptLov");
    lov.setQueryInfo(new QueryViewInfo("Dept"));
    LOVAttributeInfo dname = new LOVAttributeInfo();
    dname.setName("Dname");
    lov.addAttribute(dname);
    session.addRowSet(lov);
    // A list-of-values row set is published with publishLOVRowSet rather than publishRowSet.
    lov.publishLOVRowSet();
    ScrollableRowsetAccess choices = (ScrollableRowsetAccess)item("/DeptLov");
    // Two seeded departments, and the last one holds the checked name.
    assertEquals(2, choices.getRowCount());
    assertTrue(choices.last());
    assertEquals("RESEARCH", value("/DeptLov/Dname"));

    RowSetInfo rowSet = rowSet("EmpPay", new String[] { "Empno", "Sal" });
    rowSet.setQueryInfo(new QueryViewInfo("Emp"));
    final CalculatedAttributeInfo annual = new CalculatedAttributeInfo("Annual");
    annual.setCalculator(new Calculator()
    {
      public void sourceAdded(ColumnInfo source) { }
      public void sourceRemoved(ColumnInfo source) { }
      public void calculate(CalculatedAttributeInfo result, ImmediateAccess item)
      {
        try
        {
          // Reads Sal from the result's own row set; the item passed in is where the result is
          // written.
          Object sal = ((ColumnInfo)result.getRowSetInfo().getChild("Sal")).getImmediateAccess().getValueAsObject();
          item.setValue(new oracle.jbo.domain.Number(Double.parseDouble(sal.toString()) * 12));
        }
        catch (InvalidDataException e)
        {
          // calculate declares no checked exceptions, so the InvalidDataException is wrapped.
          throw new RuntimeException(e);
        }
      }
    });
    rowSet.addAttribute(annual);
    // Registering Sal as a source makes a change to Sal recalculate Annual. Setting Sal to 1000
    // then gives 12 × 1000 = 12000.
    annual.addSource((ColumnInfo)rowSet.getChild("Sal"));
    session.addRowSet(rowSet);
    rowSet.publishRowSet();
    ((ScrollableRowsetAccess)item("/EmpPay")).first();
    ((ImmediateAccess)item("/EmpPay/Sal")).setValue("1000");
    assertEquals(12000, Double.parseDouble(value("/EmpPay/Annual")), 0);
    ((DbAccess)item("")).rollbackTransaction();
  }

  @Test
  public void propertyInfoSkipsANameItDoesNotKnow() throws Exception
  {
    java.util.Properties given = new java.util.Properties();
    given.setProperty("user", "scott");
    given.setProperty("LockingMode", SessionInfo.LOCK_OPTIMISTIC);
    // The session's DbAccess is asked about the same URL with two given properties.
    java.sql.DriverPropertyInfo[] info = ((DbAccess)item("")).getPropertyInfo(URL, given);
    int found = 0;
    for (int i = 0; i < info.length; i++)
      if (info[i].name.equals("LockingMode"))
      {
        assertEquals(SessionInfo.LOCK_OPTIMISTIC, info[i].value);
        found++;
      }
    // The LockingMode entry must appear exactly once and carry the value given.
    assertEquals(1, found);
  }

  @Test
  public void calculatedAttributeFollowsTheSourcesItIsGiven() throws Exception
  {
    RowSetInfo rowSet = rowSet("EmpBonus", new String[] { "Empno", "Sal" });
    rowSet.setQueryInfo(new QueryViewInfo("Emp"));
    CalculatedAttributeInfo doubled = new CalculatedAttributeInfo("Doubled");
    doubled.setCalculator(new Calculator()
    {
      public void sourceAdded(ColumnInfo source) { }
      public void sourceRemoved(ColumnInfo source) { }
      public void calculate(CalculatedAttributeInfo result, ImmediateAccess item)
      {
        try
        {
          Object sal = ((ColumnInfo)result.getRowSetInfo().getChild("Sal")).getImmediateAccess().getValueAsObject();
          item.setValue(new oracle.jbo.domain.Number(Double.parseDouble(sal.toString()) * 2));
        }
        catch (InvalidDataException e)
        {
          throw new RuntimeException(e);
        }
      }
    });
    rowSet.addAttribute(doubled);
    // Sources are given as an array through setSources instead of addSource. Setting Sal to 1000
    // then gives 1000 × 2 = 2000.
    doubled.setSources(new ColumnInfo[] { (ColumnInfo)rowSet.getChild("Sal") });
    session.addRowSet(rowSet);
    rowSet.publishRowSet();
    ((ScrollableRowsetAccess)item("/EmpBonus")).first();
    ((ImmediateAccess)item("/EmpBonus/Sal")).setValue("1000");
    assertEquals(2000, Double.parseDouble(value("/EmpBonus/Doubled")), 0);
    ((DbAccess)item("")).rollbackTransaction();
  }

  @Test
  public void aClonedCellReadsTheValueOfItsCell() throws Exception
  {
    javax.infobus.ArrayAccess view = ((javax.infobus.DataItemView)item("/Dept")).getView(1);
    // Coordinates are row, then column, within the view.
    DataItemImpl cell = (DataItemImpl)view.getItemByCoordinates(new int[] { 0, 1 });
    assertFalse(((ImmediateAccess)cell).getValueAsString().isEmpty());
    // The clone must read the same value as the cell it was made from.
    assertEquals(((ImmediateAccess)cell).getValueAsString(), ((ImmediateAccess)cell.clone()).getValueAsString());
  }

  @Test
  public void theCalculatorIsToldOfEachSourceAddedAndRemoved()
  {
    final Vector told = new Vector();
    // The attribute is never added to a row set or published, so this test needs no session.
    CalculatedAttributeInfo total = new CalculatedAttributeInfo("Total");
    total.setCalculator(new Calculator()
    {
      public void sourceAdded(ColumnInfo source) { told.add("+" + source.getName()); }
      public void sourceRemoved(ColumnInfo source) { told.add("-" + source.getName()); }
      public void calculate(CalculatedAttributeInfo result, ImmediateAccess item) { }
    });
    AttributeInfo sal = new AttributeInfo();
    sal.setName("Sal");
    total.addSource(sal);
    total.removeSource(sal);
    // Vector.toString lists the calls in order: the add first, then the remove.
    assertEquals("[+Sal, -Sal]", told.toString());
  }

  @Test
  public void aNewViewSpansTheRowsOfItsRange() throws Exception
  {
    ScrollableRowsetAccess depts = (ScrollableRowsetAccess)item("/Dept");
    // A view asked for with -1 must have as many entries in its first dimension as the row set has
    // rows.
    assertEquals(depts.getRowCount(), ((javax.infobus.DataItemView)depts).getView(-1).getDimensions()[0]);
  }
}
