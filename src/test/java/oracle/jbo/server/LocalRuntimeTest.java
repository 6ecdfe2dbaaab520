/*
 * Shares one connected DeptEmpModule across all tests: it is created in @BeforeClass and removed
 * in @AfterClass. Each test therefore creates view objects under names of its own, removes them in
 * finally, and rolls back changes it does not mean to keep. Some tests commit changes that remain
 * in the tables, such as department 10 renamed to BOOKS and the MILLER row. Beyond the module,
 * tests build SQL directly through OracleSQLBuilderImpl and ViewLinkDefImpl and check validators,
 * messages and row-set events.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttrValException;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSetIterator;
import oracle.jbo.RowSetListener;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.ScrollEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.DeleteEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.NavigationEvent;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.Number;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local runtime on the database stand-in, through the example's module (examples/jbo/model).
 */
public class LocalRuntimeTest
{
  static final String URL = "jdbc:oracle:thin:@localhost:1521:jbotest";
  /**
   * The single module every test uses. Its transaction is connected once in setUp.
   */
  static ApplicationModule sAm;

  @BeforeClass
  public static void setUp() throws Exception
  {
    jbo.LocalExample.createTables(URL);
    sAm = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    sAm.getTransaction().connect(URL, "scott", "tiger");
  }

  @AfterClass
  public static void tearDown()
  {
    sAm.remove();
  }

  @Test
  public void queriesWithBindParametersPagesAndMasterDetail()
  {
    ViewObject emp = sAm.createViewObject("Emps1", "jbo.model.EmpView");
    emp.setWhereClause("SAL > :1");
    // Binding 2500 to :1 leaves JONES and KING. The null from the third next() shows that only
    // those two came back.
    emp.setWhereClauseParam(0, new Number(2500));
    emp.executeQuery();
    assertEquals(2, emp.getRowCount());
    assertEquals("JONES", emp.first().getAttribute("Ename"));
    assertEquals("KING", emp.next().getAttribute("Ename"));
    assertNull(emp.next());

    // Both the clause and its parameters are cleared. Otherwise the old SAL > :1 would still
    // filter the next query.
    emp.setWhereClause(null);
    emp.setWhereClauseParams(null);
    emp.executeQuery();
    emp.setRangeSize(2);
    emp.first();
    // With a range size of 2, scrolling by 2 from the first row shows the third and fourth rows of
    // the unfiltered query, WARD and JONES.
    emp.scrollRange(2);
    Row[] page = emp.getAllRowsInRange();
    assertEquals("WARD", page[0].getAttribute("Ename"));
    assertEquals("JONES", page[1].getAttribute("Ename"));

    // These are the module's own instances, linked as master and detail. Moving DeptView to its
    // second row, RESEARCH, makes EmpView show only that department: first Empno 7369, two rows in
    // all.
    ViewObject dept = sAm.findViewObject("DeptView");
    ViewObject deptEmps = sAm.findViewObject("EmpView");
    dept.executeQuery();
    dept.first();
    dept.next();
    assertEquals("RESEARCH", dept.getCurrentRow().getAttribute("Dname"));
    assertEquals(new Number(7369), deptEmps.first().getAttribute("Empno"));
    assertEquals(2, deptEmps.getRowCount());
  }

  @Test
  public void newRowStateOnAViewObjectWithoutEntities()
  {
    // A view object built from a plain query has no entities. The dynamic attribute RowKey gives
    // the new row something it can set.
    ViewObject vo = sAm.createViewObjectFromQueryStmt("Params", "SELECT DNAME FROM DEPT");
    try
    {
      vo.addDynamicAttribute("RowKey");
      vo.executeQuery();
      Row r = vo.createRow();
      vo.insertRow(r);
      r.setAttribute("RowKey", new Number(1));
      // After the row is marked initialized, it must still be the current row and keep its RowKey
      // of 1.
      r.setNewRowState(Row.STATUS_INITIALIZED);
      assertEquals(new Number(1), vo.getCurrentRow().getAttribute("RowKey"));
    }
    finally
    {
      vo.remove();
    }
  }

  @Test
  public void queriesRefreshCachedRowsAndRollbackLeavesNoStaleValues() throws Exception
  {
    // A second module with its own transaction commits BOOKS for department 10. mine must then
    // show BOOKS on re-execution, not the ACCOUNTING it cached earlier.
    ApplicationModule other = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    other.getTransaction().connect(URL, "scott", "tiger");
    ViewObject mine = sAm.createViewObject("Depts5", "jbo.model.DeptView");
    ViewObject emp = sAm.createViewObject("Emps5", "jbo.model.EmpView");
    try
    {
      mine.setWhereClause("DEPTNO = :1");
      mine.setWhereClauseParam(0, new Number(10));
      mine.executeQuery();
      assertEquals("ACCOUNTING", mine.first().getAttribute("Dname"));
      ViewObject theirs = other.createViewObject("Depts5", "jbo.model.DeptView");
      theirs.setWhereClause("DEPTNO = :1");
      theirs.setWhereClauseParam(0, new Number(10));
      theirs.executeQuery();
      theirs.first().setAttribute("Dname", "BOOKS");
      other.getTransaction().commit();
      mine.executeQuery();
      assertEquals("BOOKS", mine.first().getAttribute("Dname"));

      Row r = emp.createRow();
      r.setAttribute("Empno", new Number(7950));
      r.setAttribute("Ename", "ADAMS");
      r.setAttribute("Sal", new Number(1100));
      emp.insertRow(r);
      sAm.getTransaction().commit();
      // The raw UPDATE goes around the entity cache, and the re-query shows 1200. Rollback must
      // return the cached row to its committed 1100, not keep the stale 1200. ADAMS is then
      // deleted and committed, leaving no row behind.
      sAm.getTransaction().executeCommand("UPDATE EMP SET SAL = SAL + 100");
      emp.setWhereClause("ENAME = :1");
      emp.setWhereClauseParam(0, "ADAMS");
      emp.executeQuery();
      assertEquals(new Number(1200), emp.first().getAttribute("Sal"));
      sAm.getTransaction().rollback();
      assertEquals(new Number(1100), emp.first().getAttribute("Sal"));
      emp.first().remove();
      sAm.getTransaction().commit();
      emp.executeQuery();
      assertEquals(0, emp.getRowCount());
    }
    finally
    {
      mine.remove();
      emp.remove();
      other.remove();
    }
  }

  @Test
  public void associationAccessorsReachTheOtherEnd()
  {
    ViewObject dept = sAm.createViewObject("Depts6", "jbo.model.DeptView");
    ViewObject emp = sAm.createViewObject("Emps6", "jbo.model.EmpView");
    try
    {
      dept.setWhereClause("DEPTNO = :1");
      dept.setWhereClauseParam(0, new Number(20));
      dept.executeQuery();
      // getEntity(0) is the view row's first entity. Its "Emp" accessor iterates that department's
      // employees: SMITH, JONES, then nothing.
      EntityImpl research = ((ViewRowImpl) dept.first()).getEntity(0);
      RowIterator emps = (RowIterator) research.getAttribute("Emp");
      assertEquals("SMITH", emps.first().getAttribute("Ename"));
      assertEquals("JONES", emps.next().getAttribute("Ename"));
      assertNull(emps.next());

      emp.setWhereClause("ENAME = :1");
      emp.setWhereClauseParam(0, "ALLEN");
      emp.executeQuery();
      EntityImpl allen = ((ViewRowImpl) emp.first()).getEntity(0);
      assertEquals("SALES", ((Row) allen.getAttribute("Dept")).getAttribute("Dname"));
      // Setting the "Dept" accessor to the RESEARCH entity changes ALLEN's foreign key, so the
      // view row's Deptno reads 20. The rollback below undoes it.
      allen.setAttribute("Dept", research);
      assertEquals(new Number(20), emp.first().getAttribute("Deptno"));
      sAm.getTransaction().rollback();
    }
    finally
    {
      dept.remove();
      emp.remove();
    }
  }

  @Test
  public void maxFetchSizeIsTheViewObjectsOwn() throws Exception
  {
    ApplicationModule other = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    other.getTransaction().connect(URL, "scott", "tiger");
    ViewObject limited = sAm.createViewObject("Emps7", "jbo.model.EmpView");
    ViewObject emp = sAm.createViewObject("Emps8", "jbo.model.EmpView");
    try
    {
      // The cap of 2 applies to this view object only. emp, and the other module's view object
      // with the same name, must still fetch every row, more than 2.
      limited.setMaxFetchSize(2);
      limited.executeQuery();
      int count = 0;
      for (Row r = limited.first(); r != null; r = limited.next())
        count++;
      assertEquals(2, count);
      emp.executeQuery();
      ViewObject theirs = other.createViewObject("Emps7", "jbo.model.EmpView");
      theirs.executeQuery();
      assertEquals(emp.getRowCount(), theirs.getRowCount());
      assertTrue(emp.getRowCount() > 2);
      try
      {
        // -2 is refused with IllegalArgumentException, and the earlier value 2 stays in place. -1
        // is accepted, as a later test shows.
        limited.setMaxFetchSize(-2);
        fail("a max fetch size of -2 was taken");
      }
      catch (IllegalArgumentException e)
      {
        assertEquals(2, ((ViewObjectImpl) limited).getMaxFetchSize());
      }
    }
    finally
    {
      limited.remove();
      emp.remove();
      other.remove();
    }
  }

  @Test
  public void messagesTakeTheParametersTheirExceptionsPass()
  {
    ViewObject emp = sAm.createViewObject("Emps9", "jbo.model.EmpView");
    try
    {
      emp.executeQuery();
      // Giving a string where a Number belongs raises JBO-25009 with the domain class and the
      // value filled into the text, which is compared exactly.
      emp.first().setAttribute("Sal", "twelve");
      fail("twelve was taken as a number");
    }
    catch (JboException e)
    {
      assertEquals("JBO-25009: Cannot create a value of domain oracle.jbo.domain.Number from twelve", e.getMessage());
    }
    finally
    {
      emp.remove();
    }
    try
    {
      // A null command yields JBO-25024 naming the method, the parameter and the value null.
      sAm.getTransaction().executeCommand(null);
      fail("a null command was run");
    }
    catch (JboException e)
    {
      assertEquals("JBO-25024: Method DBTransactionImpl.executeCommand: parameter command is not valid: null",
                   e.getMessage());
    }
  }

  @Test
  public void clobAttributesAreCommittedFetchedChangedAndCommittedAgain() throws Exception
  {
    java.sql.Connection c = java.sql.DriverManager.getConnection(URL, "scott", "tiger");
    // This test creates DOC and never drops it. The other CLOB test uses CREATE TABLE IF NOT
    // EXISTS and drops DOC afterwards, so the two tests pass in either order.
    c.createStatement().execute("CREATE TABLE DOC (ID NUMBER PRIMARY KEY, BODY CLOB)");
    ViewObject docs = sAm.createViewObject("Docs", "jbotest.DocView");
    try
    {
      for (int i = 1; i <= 2; i++)
      {
        Row r = docs.createRow();
        r.setAttribute("Id", new Number(i));
        r.setAttribute("Body", clob("notes of mine, part " + i));
        docs.insertRow(r);
      }
      sAm.getTransaction().commit();
      docs.executeQuery();
      // The first row is ID 1. After the second commit its stored CLOB must read "changed notes",
      // while row 2 keeps its original text.
      docs.first().setAttribute("Body", clob("changed notes"));
      sAm.getTransaction().commit();
      java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT BODY FROM DOC ORDER BY ID");
      rs.next();
      assertEquals("changed notes", rs.getString(1));
      rs.next();
      assertEquals("notes of mine, part 2", rs.getString(1));
    }
    finally
    {
      docs.remove();
      c.close();
    }
  }

  @Test
  public void clobTextOfCharactersBeyondOneByteIsFetchedWhole() throws Exception
  {
    String text = "Grüße aus Köln";
    java.sql.Connection c = java.sql.DriverManager.getConnection(URL, "scott", "tiger");
    c.createStatement().execute("CREATE TABLE IF NOT EXISTS DOC (ID NUMBER PRIMARY KEY, BODY CLOB)");
    java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO DOC VALUES (11, ?)");
    ps.setString(1, text);
    ps.executeUpdate();
    ViewObject docs = sAm.createViewObject("Docs2", "jbotest.DocView");
    try
    {
      docs.setWhereClause("Doc.ID = 11");
      docs.executeQuery();
      // ClobDomain keeps the text as bytes of the platform charset
      assertEquals(new String(text.getBytes()), docs.first().getAttribute("Body").toString());
    }
    finally
    {
      docs.remove();
      c.createStatement().execute("DROP TABLE DOC");
      c.close();
    }
  }

  /**
   * Builds a ClobDomain from the string's bytes in the platform charset, the same encoding the
   * fetch test compares against.
   */
  static ClobDomain clob(String s)
  {
    ClobDomain d = new ClobDomain();
    d.setBytes(s.getBytes());
    return d;
  }

  @Test
  public void maxFetchSizeMinusOneFetchesEveryRow()
  {
    ViewObject emp = sAm.createViewObject("Emps3", "jbo.model.EmpView");
    // -1 lifts the cap, so both rows above 2500 come back.
    emp.setMaxFetchSize(-1);
    try
    {
      emp.setWhereClause("SAL > :1");
      emp.setWhereClauseParam(0, new Number(2500));
      emp.executeQuery();
      assertEquals(2, emp.getRowCount());
    }
    finally
    {
      emp.setMaxFetchSize(0);
      emp.remove();
    }
  }

  @Test
  public void rollbackLeavesRowSetsNeverExecutedUnqueried()
  {
    ViewObject emp = sAm.createViewObject("Emps4", "jbo.model.EmpView");
    emp.setWhereClause("EMPNO = :1");
    try
    {
      // The row set has an unbound :1 and was never executed. The test passes only if rollback
      // does not fail on it.
      emp.insertRow(emp.createRow());
      sAm.getTransaction().rollback();
    }
    finally
    {
      emp.remove();
    }
  }

  @Test
  public void transactionConnectsWithUrlUserPasswordAndProperties() throws Exception
  {
    // The transaction is built directly from URL, user, password and empty Properties. No module
    // owns it, so its JDBC connection is closed by hand.
    DBTransactionImpl txn = new DBTransactionImpl(URL, "scott", "tiger", new java.util.Properties());
    try
    {
      java.sql.ResultSet rs = txn.createStatement(1).executeQuery("SELECT DNAME FROM DEPT WHERE DEPTNO = 20");
      assertTrue(rs.next());
      assertEquals("RESEARCH", rs.getString(1));
    }
    finally
    {
      txn.getJdbcConnection().close();
    }
  }

  @Test
  public void selectListSkipsAttributesThatAreNoColumns()
  {
    AttributeDefImpl[] dept = EntityDefImpl.findDefObject("jbo.model.Dept").getAttributeDefImpls();
    // The last Dept attribute is passed first, then the first one. Only DEPTNO reaches the select
    // list, so the last attribute is one with no column.
    AttributeDefImpl[] attrs = { dept[dept.length - 1], dept[0] };
    StringBuffer sql = new StringBuffer();
    new OracleSQLBuilderImpl().buildSelectString(sql, "DEPT", "Dept", attrs, true, 0);
    assertEquals("SELECT DEPTNO INTO ? FROM DEPT Dept", sql.toString());
  }

  @Test
  public void transactionsDoNotShareTheBuildersBindCounter() throws Exception
  {
    ApplicationModule other = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    try
    {
      // Each transaction must have its own SQL builder, so bind numbering in one never shifts the
      // numbering in another.
      assertNotSame(((DBTransactionImpl) sAm.getTransaction()).getSQLBuilder(),
                    ((DBTransactionImpl) other.getTransaction()).getSQLBuilder());
    }
    finally
    {
      other.remove();
    }
  }

  @Test
  public void viewLinkClauseIsNumberedFromEachCallsBindStart()
  {
    ViewLinkDefImpl link = ViewLinkDefImpl.findDefObject("jbo.model.DeptEmpLink");
    // mNoBindVars is the bind start plus the link's one attribute: a start of 0 gives :1 and 1, a
    // start of 2 gives :3 and 3. With 0 as the second argument the clause uses ? instead, and a
    // start of 1 still yields 2.
    StmtWithBindVars first = link.getAssociationClause(0, 1);
    assertEquals("Emp.DEPTNO = :1", first.mStmt);
    assertEquals(1, first.mNoBindVars);
    StmtWithBindVars second = link.getAssociationClause(2, 1);
    assertEquals("Emp.DEPTNO = :3", second.mStmt);
    assertEquals(3, second.mNoBindVars);
    StmtWithBindVars positional = link.getAssociationClause(1, 0);
    assertEquals("Emp.DEPTNO = ?", positional.mStmt);
    assertEquals(2, positional.mNoBindVars);
  }

  @Test
  public void stylesThatCannotBeWrittenRaiseAnError() throws Exception
  {
    // A plain temp file is given as the styles directory, so writing the styles must fail with an
    // IOException as the first detail of the JboException. The shared server property is removed
    // in finally.
    java.io.File notADirectory = java.io.File.createTempFile("styles", ".txt");
    notADirectory.deleteOnExit();
    java.util.Properties props = MetaObjectManager.getServerProperties();
    props.put("DACStylesDirectory", notADirectory.getPath());
    try
    {
      sAm.setStyles("jbo.Styles", new oracle.jbo.common.ClientDocument(new oracle.jbo.common.ClientElement("Styles")));
      fail("styles under a plain file were taken as saved");
    }
    catch (JboException e)
    {
      assertTrue(e.getDetails()[0] instanceof java.io.IOException);
    }
    finally
    {
      props.remove("DACStylesDirectory");
    }
  }

  @Test
  public void newEntitiesGetRowIdsOfTheirOwn()
  {
    DBTransactionImpl txn = (DBTransactionImpl) sAm.getTransaction();
    java.util.HashSet keys = new java.util.HashSet();
    try
    {
      // 5000 new Note entities created without key values must each get a distinct primary key.
      // Rollback discards them all.
      for (int i = 0; i < 5000; i++)
        keys.add(txn.createEntityInstance("jbotest.Note", null).getPrimaryKey());
      assertEquals(5000, keys.size());
    }
    finally
    {
      txn.rollback();
    }
  }

  @Test
  public void zeroFitsAColumnOfFractionsOnly()
  {
    // Precision 2 with scale 2 leaves room only for fractional digits. Zero has no integer digits
    // and must pass.
    JboPrecisionScaleValidator v = new JboPrecisionScaleValidator();
    v.setPrecision(2);
    v.setScale(2);
    assertTrue(v.validateValue(new Number(0)));
  }

  @Test
  public void entitiesAreValidatedCommittedAndRolledBack()
  {
    ViewObject emp = sAm.createViewObject("Emps2", "jbo.model.EmpView");
    Row r = emp.createRow();
    r.setAttribute("Empno", new Number(7934));
    r.setAttribute("Ename", "MILLER");
    try
    {
      // -1 fails the salary range validator with error code 27010. The row stays usable and then
      // takes 1300, is inserted and is committed, so MILLER remains in the table afterwards.
      r.setAttribute("Sal", new Number(-1));
      fail("the range validator let -1 through");
    }
    catch (AttrValException e)
    {
      assertEquals("27010", e.getErrorCode());
    }
    r.setAttribute("Sal", new Number(1300));
    emp.insertRow(r);
    sAm.getTransaction().commit();

    emp.setWhereClause("ENAME = :1");
    emp.setWhereClauseParam(0, "MILLER");
    emp.executeQuery();
    Row miller = emp.first();
    assertEquals(new Number(1300), miller.getAttribute("Sal"));
    // The uncommitted 5000 is discarded by rollback, and the re-query reads the committed 1300.
    miller.setAttribute("Sal", new Number(5000));
    sAm.getTransaction().rollback();
    emp.executeQuery();
    assertEquals(new Number(1300), emp.first().getAttribute("Sal"));
  }

  @Test
  public void removingTheRowJustAfterAFullRangeFiresNoDeleteForTheRange()
  {
    ViewObject emp = sAm.createViewObject("Emps24c", "jbo.model.EmpView");
    try
    {
      // Employees below 7800 are ordered by EMPNO with a range size of 2, so emp's range holds the
      // first two rows. A second iterator moves to the second row, and its next() returns the row
      // just past the range. Removing that row must fire no rowDeleted to emp's listener, and
      // rollback in finally brings it back.
      emp.setWhereClause("EMPNO < 7800");
      emp.setOrderByClause("EMPNO");
      emp.executeQuery();
      emp.setRangeSize(2);
      emp.first();
      RowSetIterator it = emp.createRowSetIterator("Emps24cIter");
      it.first();
      it.next();
      final int[] deleted = new int[1];
      emp.addListener(new RowSetListener()
      {
        public void rangeRefreshed(RangeRefreshEvent event) { }
        public void rangeScrolled(ScrollEvent event) { }
        public void rowInserted(InsertEvent event) { }
        public void rowDeleted(DeleteEvent event) { deleted[0]++; }
        public void rowUpdated(UpdateEvent event) { }
        public void navigated(NavigationEvent event) { }
      });
      it.next().remove();
      assertEquals(0, deleted[0]);
    }
    finally
    {
      sAm.getTransaction().rollback();
      emp.remove();
    }
  }
}
