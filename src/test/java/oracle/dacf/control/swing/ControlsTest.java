/*
 * Tests the Swing data-aware controls (grid, navigation bar, label, combo boxes, radio button, LOV
 * and find helpers) bound by name to the data items that SessionInfoTest.publish() makes
 * available. Controls are built with no window and never shown. After each change, settle() lets
 * queued event-thread work finish before anything is checked. The session is shared by all tests,
 * so tests that change data roll it back, and the assertions assume the Emp row set starts with
 * SMITH and then ALLEN.
 */
package oracle.dacf.control.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.ScrollableRowsetAccess;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.dacf.dataset.SessionInfoTest;
import oracle.dacf.util.MultiSelectDelete;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The controls bound to the data items of the session of SessionInfoTest (headless: no window).
 */
public class ControlsTest
{
  /**
   * Data item name of the Emp row set. Column items are named by appending "/Ename", "/Deptno" and
   * so on.
   */
  static final String EMP = SessionInfoTest.NAME + "/Emp";

  @BeforeClass
  public static void publish() throws Exception
  {
    // Publishes the session once before any test binds a control.
    SessionInfoTest.publish();
  }

  /**
   * Each invokeAndWait returns only after events already queued on the event thread have run. The
   * second call also covers events posted while the first batch ran. The method must be called
   * from a thread other than the event thread, because invokeAndWait throws if called from that
   * thread.
   */
  private static void settle() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
  }

  /**
   * Counts only JButtons, in component order, and returns the one at index. For example, index 2
   * is the third JButton. It throws IllegalArgumentException if there are fewer buttons.
   */
  private static JButton button(NavigationBar bar, int index)
  {
    int i = 0;
    for (Component c : bar.getComponents())
      if (c instanceof JButton && i++ == index)
        return (JButton)c;
    throw new IllegalArgumentException();
  }

  @Test
  public void gridBarAndLabelFollowTheRowSet() throws Exception
  {
    LabelControl name = new LabelControl();
    name.setDataItemName(EMP + "/Ename");
    GridControl grid = new GridControl();
    grid.setDataItemName(EMP);
    NavigationBar bar = new NavigationBar();
    bar.setDataItemName(EMP);
    ScrollableRowsetAccess rows = (ScrollableRowsetAccess)bar.getDataItem();
    // Moves to the first row and settles, so the grid, bar and label all show row 1 before
    // anything is read.
    rows.first();
    settle();

    JTable table = grid.getTable();
    int count = rows.getRowCount();
    assertEquals(count, table.getRowCount());
    // The grid has five columns, with Ename in column 1.
    assertEquals(5, table.getColumnCount());
    assertEquals("SMITH", table.getValueAt(0, 1));
    assertEquals("SMITH", name.getText());

    button(bar, 2).doClick(); // next
    settle();
    // getRow counts from 1 and the table's selected row from 0, so after one Next the row set is
    // on 2 and the table selection is on 1.
    assertEquals(2, rows.getRow());
    assertEquals("ALLEN", name.getText());
    assertEquals(1, table.getSelectedRow());

    // the delete button with MultiSelectDelete removes the selected grid rows
    MultiSelectDelete delete = new MultiSelectDelete(grid);
    bar.addNavigationBarButtonClickListener(delete);
    // Mode 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, which lets rows 0 and 1 be
    // selected together.
    table.getSelectionModel().setSelectionMode(2);
    table.setRowSelectionInterval(0, 1);
    button(bar, 5).doClick();
    settle();
    // The delete button, with MultiSelectDelete listening, removed both selected rows.
    assertEquals(count - 2, rows.getRowCount());
    button(bar, 7).doClick(); // rollback
    settle();
    // an edit in the grid reaches the row set
    table.setValueAt("ALLAN", 1, 1);
    settle();
    assertEquals("ALLAN", ((ImmediateAccess)rows.getColumnItem("Ename")).getValueAsString());
    button(bar, 7).doClick(); // rollback
    settle();

    // After both rollbacks the session reports no pending changes, so the next test starts from
    // saved data.
    assertEquals(Boolean.FALSE, ((DataItem)SessionInfoTest.item("")).getProperty("PendingChanges"));
  }

  @Test
  public void aClickOnAGridRowSelectsItAndKeepsAllRows() throws Exception
  {
    GridControl grid = new GridControl();
    grid.setDataItemName(EMP);
    ScrollableRowsetAccess rows = (ScrollableRowsetAccess)SessionInfoTest.item("/Emp");
    rows.first();
    settle();
    JTable table = grid.getTable();
    int count = rows.getRowCount();
    // Selecting table row 2 (counted from 0) makes row 3 (counted from 1) current, while the grid
    // keeps all its rows.
    SwingUtilities.invokeAndWait(() -> table.changeSelection(2, 1, false, false)); // a click on the third row
    settle();
    assertEquals(3, rows.getRow());
    assertEquals(2, table.getSelectedRow());
    assertEquals(count, table.getRowCount());
    assertEquals("SMITH", table.getValueAt(0, 1));
    // an edit on a row that is not the current one
    SwingUtilities.invokeAndWait(() -> table.setValueAt("ALLAN", 1, 1));
    settle();
    // Editing table row 1 makes row 2 of the row set current, and row 0 keeps its value.
    assertEquals(2, rows.getRow());
    assertEquals("ALLAN", table.getValueAt(1, 1));
    assertEquals("SMITH", table.getValueAt(0, 1));
    ((javax.infobus.DbAccess)SessionInfoTest.item("")).rollbackTransaction();
  }

  @Test
  public void enteringAGridColumnShowsItsAttributesListOfValues() throws Exception
  {
    // The proxy records the name of every LOVInterface method called on it and returns null, so
    // the test sees which calls the grid makes.
    final java.util.List shown = new java.util.ArrayList();
    oracle.dacf.control.swing.lov.LOVInterface lov = (oracle.dacf.control.swing.lov.LOVInterface)
      java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { oracle.dacf.control.swing.lov.LOVInterface.class }, (proxy, method, args) ->
        {
          shown.add(method.getName());
          return null;
        });
    // The attribute's info object is taken from the Deptno item's INFO_OBJECT property. The LOV is
    // then set to show when that column is entered.
    oracle.dacf.dataset.AttributeInfo deptno = (oracle.dacf.dataset.AttributeInfo)((DataItem)SessionInfoTest.item("/Emp/Deptno"))
      .getProperty(oracle.dacf.dataset.DataItemProperties.INFO_OBJECT);
    deptno.setLOV(lov);
    deptno.setDisplayLOVOnNavigateIn(true);
    try
    {
      GridControl grid = new GridControl();
      grid.setDataItemName(EMP);
      settle();
      JTable table = grid.getTable();
      oracle.dacf.control.NavigationManager navigation = oracle.dacf.control.NavigationManager.getNavigationManager();
      // a click from another control into the Ename column, then into the Deptno column
      SwingUtilities.invokeAndWait(() ->
      {
        // Each block first validates a focus change with null arguments, treated here as arriving
        // from another control, and then enters a cell.
        navigation.validateFocusChange(null, null, null, false);
        table.editCellAt(1, 1, null);
        table.changeSelection(1, 1, false, false);
      });
      // Entering the Ename column (column 1) must not show the list of values.
      assertTrue(shown.isEmpty());
      SwingUtilities.invokeAndWait(() ->
      {
        navigation.validateFocusChange(null, null, null, false);
        table.editCellAt(2, 4, null);
        table.changeSelection(2, 4, false, false);
      });
      settle();
      // Entering the Deptno column (column 4) calls show exactly once.
      assertEquals(java.util.Arrays.asList("show"), shown);
    }
    finally
    {
      // Removes the LOV and the flag again so that other grids on the shared attribute behave as
      // before.
      deptno.setLOV(null);
      deptno.setDisplayLOVOnNavigateIn(false);
    }
  }

  @Test
  public void comboBoxOffersTheListAndSetsTheItem() throws Exception
  {
    ComboBoxControl combo = new ComboBoxControl();
    combo.setDataItemName(EMP + "/Deptno");
    combo.setListDataItemName(SessionInfoTest.NAME + "/Dept/Deptno");
    ScrollableRowsetAccess rows = (ScrollableRowsetAccess)SessionInfoTest.item("/Emp");
    rows.first();
    settle();
    // The list comes from Dept/Deptno and holds two values. The first Emp row is in department 20.
    assertEquals(2, combo.getItemCount());
    assertEquals("20", String.valueOf(combo.getSelectedItem()));
    combo.setSelectedItem(combo.getItemAt(0));
    // Choosing item 0 writes "10" straight into the Emp Deptno item.
    assertEquals("10", ((ImmediateAccess)SessionInfoTest.item("/Emp/Deptno")).getValueAsString());
    settle(); // the controls' listeners finish on the event thread before the rollback
    ((javax.infobus.DbAccess)SessionInfoTest.item("")).rollbackTransaction();
    // After the rollback the combo box still has its list and stays enabled.
    assertFalse(combo.getItemCount() == 0);
    assertTrue(combo.isEnabled());
  }

  @Test
  public void lovAndFindHelpersAndRadioButtonWorkOnTheirItems() throws Exception
  {
    ((ScrollableRowsetAccess)SessionInfoTest.item("/Emp")).first();
    oracle.dacf.control.swing.lov.IBReturnItemHelper returned = new oracle.dacf.control.swing.lov.IBReturnItemHelper();
    returned.setDataItemName(EMP + "/Job");
    // setValue writes through to the Job item of the current Emp row, and the rollback just after
    // undoes it.
    returned.setValue("ANALYST");
    assertEquals("ANALYST", ((ImmediateAccess)SessionInfoTest.item("/Emp/Job")).getValueAsString());
    ((javax.infobus.DbAccess)SessionInfoTest.item("")).rollbackTransaction();

    oracle.dacf.control.swing.find.FindItemModelImpl find = new oracle.dacf.control.swing.find.FindItemModelImpl();
    find.setDataItemName(EMP + "/Ename");
    // The find models take the column name and SQL type from the bound item: ENAME as VARCHAR, and
    // DEPTNO.
    assertEquals("ENAME", find.getColumnName());
    assertEquals(java.sql.Types.VARCHAR, find.getSQLType());
    LOVFindItemModel lovFind = new LOVFindItemModel();
    lovFind.setDataItemName(EMP + "/Deptno");
    assertEquals("DEPTNO", lovFind.getColumnName());

    // a vetoed selection change keeps the radio button as it was
    RadioButtonControl radio = new RadioButtonControl("Clerk", "CLERK");
    ((CancellableButtonModel)radio.getModel()).addSelectionChangingListener(new SelectionChangingListener()
    {
      public void selectionChanging(SelectionChangingEvent event) throws ChangeVetoException
      {
        // The listener vetoes every change, so setSelected(true) leaves the button unselected and
        // its value stays CLERK.
        throw new ChangeVetoException("no");
      }
    });
    radio.setSelected(true);
    assertFalse(radio.isSelected());
    assertEquals("CLERK", radio.getValue());
  }

  @Test
  public void tabInAGridWithNoSelectedRowGoesToTheFirstRow() throws Exception
  {
    GridControl grid = new GridControl();
    grid.setDataItemName(EMP);
    settle();
    JTable table = grid.getTable();
    // Key code 9 is the Tab key. The grid's own Tab action is fetched and invoked directly.
    ActionListener tab = table.getActionForKeyStroke(KeyStroke.getKeyStroke(9, 0));
    SwingUtilities.invokeAndWait(() ->
    {
      table.clearSelection();
      tab.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
    });
    settle();
    // With nothing selected, Tab selects table row 0, which makes row 1 of the row set current.
    assertEquals(0, table.getSelectedRow());
    assertEquals(1, ((ScrollableRowsetAccess)SessionInfoTest.item("/Emp")).getRow());
  }

  @Test
  public void aMappedComboBoxListsTheKeyOfEachRow() throws Exception
  {
    ComboBoxControl combo = new ComboBoxControl();
    // The model lists the Empno of each Emp row as its key, with Deptno as the mapped value, so
    // the first two elements are the first two employees' numbers.
    MappedComboBoxDataSource model = new MappedComboBoxDataSource(combo);
    model.setListKeyDataItemName(EMP + "/Empno");
    model.setListValueDataItemName(EMP + "/Deptno");
    combo.setModel(model);
    settle();
    // SMITH and ALLEN both work in department 20
    assertEquals("7369", String.valueOf(model.getElementAt(0)));
    assertEquals("7499", String.valueOf(model.getElementAt(1)));
  }
}
