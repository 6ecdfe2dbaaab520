package oracle.dacf.control.swing;

import javax.infobus.ImmediateAccess;

/**
 *  <B>
 *  Used for controlling ComboBox object.
 *  </B>
 *
 * A combo box data source which keeps a parallel "key" list next to the
 * "value" list that is displayed. Unless the combo box is used for columns,
 * the selected item and the list elements are mapped from the displayed
 * value to the corresponding key, and keys passed in are mapped back to
 * the displayed value. <p>
 */
public class MappedComboBoxDataSource extends ComboBoxDataSource
{
  //
  // the key for the selected item (don't use if usage is being done for columns) 
  //
  protected ColumnModelSupport _key;

  // debug output is disabled
  private static final boolean _DEBUG = false; 

  /**
   * Constructor without dataItemName.
   */
  public MappedComboBoxDataSource(ComboBoxControl comboControl)
  {
    // Passing null leaves the data item name unset; the other constructor still creates the key
    // list.
    this(comboControl, null);
  }

  /**
   * Constructor with dataItemName.
   *
   * NOTE:  the list attribute for this object is the value of the item
   * in the ComboBox.  If you are using this ComboBox for Attributes, then
   * you may need to set the 'list key' independently of the 'list value'.
   */
  public MappedComboBoxDataSource(ComboBoxControl comboControl, String dataItemName)
  {
    super(comboControl, dataItemName);
    // _key has no field initializer, so a key model created by setListKeyDataItemName while
    // super() was running is kept here. The null check stops it from being replaced by an empty
    // one.
    if(_key==null)
      _key = new ColumnModelSupport();

    // _DEBUG is a compile-time constant false, so this call and all other debug output never run.
    if(_DEBUG)
      _debug("Constructor: existing =" + comboControl);
  }

  /**
   * Set the list dataItemName.  Sets both the list key and list value
   * to the same value
   */
  public void setListDataItemName(String listDataItemName)
  {
    // The key is set first, then the value. Both lists then come from the same data item, so each
    // key equals the value at its index.
    setListKeyDataItemName(listDataItemName);
    setListValueDataItemName(listDataItemName);
  }

  /**
   * return the "list key" dataItemName. returns the same value as
   * getListKeyDataItemName()
   */
  public String getListDataItemName()
  {
    // Answers with the key name; the value name is read through getListValueDataItemName instead.
    return(getListKeyDataItemName());
  }

  /**
   * Sets the key (value) dataItemName for the list
   * @param listKeyDataItemName the key dataItemName
   */
  public void setListKeyDataItemName(String listKeyDataItemName)
  {
    // This setter can be reached from within super() before the constructor body runs, while _key
    // is still null, so it creates the key model itself.
    if(_key==null)
      _key = new ColumnModelSupport();
    _key.setDataItemName(listKeyDataItemName);
  }

  /**
   *  return the current key (value) dataItemName for item
   */
  public String getListKeyDataItemName()
  {
    // Null when no key model exists yet.
    return(_key==null?null:_key.getDataItemName());
  }

  /**
   * Sets the value dataItemName for the list
   * @param listValueDataItemName the description dataItemName
   */
  public void setListValueDataItemName(String listValueDataItemName)
  {
    // Must call super directly: setListDataItemName is overridden here to set the key as well, so
    // calling it would also overwrite the key name.
    super.setListDataItemName(listValueDataItemName);
  }

  /**
   *  return the current description dataItemName for item
   */
  public String getListValueDataItemName()
  {
    // Goes to super for the same reason, because the overridden getter returns the key name.
    return(super.getListDataItemName());
  }

  /**
   * Returns the dataItem value that is currently selected in the ComboBox
   * @return the selected, mapped, dataItem value
   */
  public final Object getSelectedItem()
  {
    // get selected "VO" item
    Object selectedItem = super.getSelectedItem();

    // Outside column mode the caller receives the key at the selected value's position, or "" when
    // the value is not in the list. A null selection stays null.
    return(_mapValueItemToKeyItem(selectedItem));
  }

  /**
   * Sets the row set's appropriate dataItem value to that which is
   * specified.
   * @param selectedItem if the dataItemName of this object does not represent
   * a column, then this parameter shall be the corresponding key value
   * for the DataItemName of this component
   */
  public void setSelectedItem(Object selectedItem)
  {
    // A null item is ignored, so this method never clears the selection.
    if(selectedItem != null)
    {
      // get VO's list value
      Object listValItem;
      
      // if this combo box is being used exclusively for the values
      // of columns (usage mode 1), then the item is used as it is
      if(_comboBox.getDataItemUsageMode()==1)
      {
        // just save off the item to be set into the VO
        listValItem = selectedItem;
      }
      else
      {
        // this must be an attribute, so find the value for the
        // selectedItem passed into this method (the "listValue"), and then
        // save that off as the item to be set into the VO
        listValItem = _mapKeyItemToValueItem(selectedItem);
      }
      
      // set the value
      super.setSelectedItem(listValItem);
    }
  }

  /**
   * retrieve the item at the specified index
   * @param index the index of the item, if it represents an attribute, then
   * the value will be retrieved from the parallel list and returned
   */
  public Object getElementAt(int index)
  {
    Object item = super.getElementAt(index);
    // Elements are reported as keys. The key at the same index is returned, so repeated values
    // still map to their own keys.
    return _mapValueItemToKeyItem(item, index);
  }

  /**
   * If there is a parallel value item for the passed key item, then
   * return its value, else just return the keyItem passed into this
   * method
   * @param keyItem the "list key" item.  If it is found in the key list,
   * the value item at the same index is returned ("" if none), else the
   * empty String is returned
   */
  protected Object _mapKeyItemToValueItem(Object keyItem)
  {
    // Starts as the key itself, which is returned unchanged in column mode or when keyItem or _key
    // is null.
    Object mapValue = keyItem;
    
    // if the combo box is used for columns (usage mode 1)
    if(_comboBox.getDataItemUsageMode() == 1)
    {
      // a column item has no "list value" available
    }
    else
    {
      // lookup the passed item
      if(_key != null && keyItem != null)
      {
        int index = _key.lookup(keyItem);
        // -1 means not found. An unknown key and a key whose value entry is null both yield "",
        // never null.
        mapValue = (index != -1 ? super.getElementAt(index) : "");
        if(mapValue == null)
          mapValue = "";
      }
    }
    
    // returns the mapped item
    return(mapValue);
  }

  /**
   * If there is a parallel key item for the passed value list item, then
   * return its value, else just return the valueItem passed into this
   * method
   * @param valueItem the "list value" item.  If it is found in the value
   * list, the key item at the same index is returned ("" if none), else the
   * empty String is returned
   */
  protected Object _mapValueItemToKeyItem(Object valueItem)
  {
    // Starts as the value itself, returned unchanged in column mode or when valueItem or _key is
    // null.
    Object mapKeyItem = valueItem;

    // if the combo box is used for columns (usage mode 1)
    if(_comboBox.getDataItemUsageMode() == 1)
    {
      // a column item has no "list value" available
    }
    else
    {
      // lookup the passed item
      if(_key != null && valueItem != null)
      {
        // get the index of the passed item
        int index = this.lookup(valueItem);

        // use that index to return
        mapKeyItem = (index != -1 ? _key.getElementAt(index) : "");
        // A value not in the list, or one whose key entry is null, maps to "".
        if(mapKeyItem == null)
          mapKeyItem = "";
      }
    }

    // returns the mapped item
    return(mapKeyItem);
  }

  /**
   * @param valueItem the "list value item" which is to be mapped. 
   * @param valueListIndex the index of the item in the parallel list model
   * @return the corresponding value for valueItem which is identifed in
   * the parallel "key list" by 'valueListIndex', else valueItem if there is
   * no parallel key item for the passed value list item
   */
  protected Object _mapValueItemToKeyItem(Object valueItem, int valueListIndex)
  {
    Object listItem = valueItem;

    // if the combo box is used for columns (usage mode 1)
    if(_comboBox.getDataItemUsageMode() == 1)
    {
      // a column item has no "list value" available
    }
    else
    {
      // if the index passed is valid, then return the corresponding
      // value.
      if(valueListIndex != -1 && _key != null)
      {
        // valueListIndex is not range-checked here; it goes straight to the key model.
        Object valueObj = _key.getElementAt(valueListIndex);
        
        // if there is an associated value to return, then return it
        listItem = (valueObj != null ? valueObj : "");
      }
    }

    // return the mapped item (the empty String if the key is null)
    return(listItem);
  }

  /**
   * Debug helpers; with _DEBUG false their bodies are skipped.
   */
  private void _debugItem(String prefix, Object item, int listItemIndex)
  {
    if(_DEBUG)
    {
      _debug(prefix +
             ", item = " + _itemToString(item) +
             ", listIndex = " + listItemIndex);
    }
  }

  /**
   * convert the passed item to a string for debugging purposes
   * @param item the Object to be string-ized.  If the passed object is of type
   * ImmediateAccess, then getValueAsString will be invoked, else toString will
   * be invoked on the object to obtain its string value.
   * @return the String repesentation of 'item", else item.toString()
   */
  private String _itemToString(Object item)
  {
    // Null is handled first because toString would otherwise throw. ImmediateAccess items are
    // shown by their value rather than by the wrapper's toString.
    if(item == null)
      return("item is null");

    // get the string representation of the selectedItem
    if(item instanceof ImmediateAccess)
      return (((ImmediateAccess)item).getValueAsString());
      
    // else return the object's string
    return(item.toString());
    
  }
  

  private void _debug(String s)
  {
    if(_DEBUG)
      System.out.println("##>...MappedComboBoxDataSource:  " + s);
  }
}
