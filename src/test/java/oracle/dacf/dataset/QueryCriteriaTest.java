/*
 * Builds query criteria over the Emp and Dept row sets that SessionInfoTest publishes, and checks
 * four things: how the criteria filter a query, that they refuse rows once closed, how their cells
 * are formatted, and how their cursors move. Each test adds a criteria under a new name to the one
 * shared session and binds it to a row set with setResultSet. It then fills criteria rows through
 * the QueryCriteriaRowset data item and reads the outcome back through the bus, a view or a
 * cursor.
 */
package oracle.dacf.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.infobus.ImmediateAccess;
import javax.infobus.RowsetValidationException;
import javax.infobus.ScrollableRowsetAccess;

import oracle.dacf.formatter.DefaultFormatManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryCriteriaTest
{
  @BeforeClass
  public static void publish() throws Exception
  {
    // Publishing happens only once across classes, so this class can run before or after
    // SessionInfoTest.
    SessionInfoTest.publish();
  }

  @Test
  public void criteriaRowsRestrictTheQuery() throws Exception
  {
    RowSetInfo emp = SessionInfoTest.emp;
    QueryCriteria criteria = new QueryCriteria("EmpCriteria");
    SessionInfoTest.session.addChild(criteria);
    criteria.setResultSet(emp);
    QueryCriteriaRowset rows = (QueryCriteriaRowset)criteria.getDataItem();
    rows.newRow();
    rows.setColumnValue("Ename", "S%");
    rows.newRow();
    rows.setColumnValue("Sal", ">= 2000");

    // Criteria rows are alternatives. Of the three seeded employees, the one whose name starts
    // with S (salary 800) matches the first row and the one earning 2450 matches the second. The
    // one earning 1600 matches neither, which leaves 2 rows.
    emp.setQueryCriteria(criteria);
    emp.executeQuery();
    ScrollableRowsetAccess emps = (ScrollableRowsetAccess)SessionInfoTest.item("/Emp");
    assertEquals(2, emps.getRowCount());
    emps.first();
    assertEquals("SMITH", ((ImmediateAccess)emps.getColumnItem("Ename")).getValueAsString());
    emps.next();
    assertEquals("CLARK", ((ImmediateAccess)emps.getColumnItem("Ename")).getValueAsString());

    emp.setQueryCriteria(null);
    emp.executeQuery();
    // Compared with a direct count rather than 3, because other tests may have committed extra
    // rows to EMP.
    assertEquals(SessionInfoTest.count("1 = 1"), emps.getRowCount());
  }

  @Test
  public void aClosedCriteriaRefusesEveryNewRow() throws Exception
  {
    QueryCriteria criteria = new QueryCriteria("DeptCriteria");
    SessionInfoTest.session.addChild(criteria);
    criteria.setResultSet((RowSetInfo)SessionInfoTest.session.getChild("Dept"));
    criteria.close(); // closing drops the criteria store
    QueryCriteriaRowset rows = (QueryCriteriaRowset)criteria.getDataItem();
    // the second new row is refused too, not silently ignored
    for (int i = 0; i < 2; i++)
    {
      try
      {
        rows.newRow();
        fail();
      }
      catch (RowsetValidationException expected) { }
    }
  }

  @Test
  public void aCriteriaCellIsFormattedByTheAttributeOfItsColumn() throws Exception
  {
    QueryCriteria criteria = new QueryCriteria("EmpCells");
    SessionInfoTest.session.addChild(criteria);
    criteria.setResultSet(SessionInfoTest.emp);
    QueryCriteriaRowset rows = (QueryCriteriaRowset)criteria.getDataItem();
    rows.newRow();
    rows.setColumnValue("Ename", "S%");
    QueryCriteriaAttribute ename = (QueryCriteriaAttribute)criteria.getChild("Ename");
    ename.setFormatter(DefaultFormatManager.getInstance().getFormatter(DefaultFormatManager.MESSAGE_FORMATTER));
    ename.setFormatString("like {0}");
    // The view comes from a fresh cursor, and shapeChanged plus resize(1) size it before its first
    // row is read.
    QueryCriteriaView view = (QueryCriteriaView)((QueryCriteriaRowset)rows.newCursor()).getView(1);
    view.shapeChanged();
    view.resize(1);
    // The attribute's position in the criteria's attribute array is its column index in the view.
    int column = java.util.Arrays.asList(criteria.getAttributeInfo()).indexOf(ename);
    ImmediateAccess cell = (ImmediateAccess)view.getItemByCoordinates(new int[] { 0, column });
    assertEquals("like S%", cell.getPresentationString(null));
    // The clone must keep the column's formatter, so it presents the same text as the cell.
    assertEquals("like S%", ((ImmediateAccess)((DataItemImpl)cell).clone()).getPresentationString(null));
  }

  @Test
  public void aNewCursorMovesOnItsOwn() throws Exception
  {
    QueryCriteria criteria = new QueryCriteria("EmpCursors");
    SessionInfoTest.session.addChild(criteria);
    criteria.setResultSet(SessionInfoTest.emp);
    QueryCriteriaRowset rows = (QueryCriteriaRowset)criteria.getDataItem();
    rows.newRow();
    rows.setColumnValue("Ename", "S%");
    rows.newRow(); // goes in before the current row
    rows.setColumnValue("Ename", "C%");
    // After the second insert, rows sits on row 1 holding C% and the earlier S% row is row 2.
    // Moving the new cursor to the last row must leave rows where it was.
    ScrollableRowsetAccess cursor = rows.newCursor();
    cursor.last();
    assertEquals(2, cursor.getRow());
    assertEquals(1, rows.getRow());
    assertEquals("C%", ((ImmediateAccess)rows.getColumnItem("Ename")).getValueAsString());
  }
}
