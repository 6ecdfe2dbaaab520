package oracle.dacf.control.swing;

import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;
import javax.swing.ComboBoxModel;

/**
 * The model of a ComboBoxControl: the list holds the values of a column
 * (the list data item), the selected item is the value of the data item
 * the combo box is bound to.
 */
public class ComboBoxDataSource extends ColumnModelSupport implements ComboBoxModel
{
  protected ComboBoxControl _comboBox;

  public ComboBoxDataSource(ComboBoxControl comboControl, String dataItemName)
  {
    _comboBox = comboControl;
    setListDataItemName(dataItemName);
  }

  public void setListDataItemName(String listDataItemName)
  {
    setDataItemName(listDataItemName);
  }

  public String getListDataItemName()
  {
    return getDataItemName();
  }

  public Object getSelectedItem()
  {
    Object dataItem = _comboBox.getDataItem();
    return (dataItem instanceof ImmediateAccess)
      ? ((ImmediateAccess)dataItem).getValueAsObject() : null;
  }

  public void setSelectedItem(Object item)
  {
    Object dataItem = _comboBox.getDataItem();
    if (dataItem instanceof ImmediateAccess)
    {
      try
      {
        Object old = ((ImmediateAccess)dataItem).getValueAsObject();
        if (item == null ? old != null : !item.equals(old))
          ((ImmediateAccess)dataItem).setValue(item);
      }
      // the data item reports the rejected value itself
      catch (InvalidDataException e) { }
    }
    _selectionChanged();
  }

  /**
   * Tells the combo box that the selected item changed.
   */
  void _selectionChanged()
  {
    fireContentsChanged(this, -1, -1);
  }
}
