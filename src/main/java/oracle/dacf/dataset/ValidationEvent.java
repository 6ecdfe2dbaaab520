package oracle.dacf.dataset;

import java.util.EventObject;

import javax.infobus.DataItem;

/**
 * Has no setters, so level, data item and child name stay as constructed. The level is stored as
 * given and is not range-checked here.
 */
public class ValidationEvent extends EventObject {
  private int _level;
  private String _childItemName;
  private DataItem _dataItem;

  public ValidationEvent(Object source,
                         DataItem dataItem,
                         String childItemName,
                         int level) {
    super(source);
    _level = level;
    _childItemName = childItemName;
    _dataItem = dataItem;
  }

  /**
   * Returns information about the item that caused this event.
   *
   * @return Either the name of a child item on this data item,
   *    or null if this ValidationEvent applies to this data item.
   */
  public final String getChildItemName() {
    return _childItemName;
  }

  public final int getLevel() {
    return _level;
  }

  public final DataItem getDataItem() {
    return _dataItem;
  }

  public String toString() {
    return
      "ValidationEvent: source=" + getSource() +
      " level=" + _level +
      " dataItem=" + _dataItem +
      " childItemName=" + _childItemName;
  }
}
