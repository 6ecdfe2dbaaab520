/*
 * Provides a read-only property whose data item is a StatusImmediateAccessImpl bound to the RowSet
 * of the parent's data item. getDataItem builds and caches that item on first use. openDataItems
 * pushes the main item's RowSet onto each cloned item. closeDataItems detaches and shuts down the
 * clones and the main item, then clears both, so a later getDataItem builds a fresh item.
 */
package oracle.dacf.dataset;

import javax.infobus.DataItem;

import oracle.jbo.RowSet;

public class StatusInfo extends PropertyInfo {
  private static final boolean _DEBUG = false;

  public StatusInfo() {
    this(null);
  }

  public StatusInfo(String lName) {
    super(lName);
    setReadOnly(true);
  }

  /**
   * Going through getDataItem creates the main item if none exists yet, so the clones pick up the
   * parent's current RowSet; a null clone array leaves nothing to update.
   */
  protected void openDataItems() {
    RowSetPropertyAccess lDataItem =
      (StatusImmediateAccessImpl)getDataItem();

    if (lDataItem != null) {
      DataItemImpl[] lClones = getClonedDataItems();
      RowSet lRowSet = lDataItem.getRowSet();

      for (int i = 0; lClones != null && i < lClones.length; i++) {
        ((StatusImmediateAccessImpl)lClones[i]).setRowSet(lRowSet);
      }
    }
  }

  protected void closeDataItems() {
    DataItemImpl[] lDataItems = getClonedDataItems();
    ((IBItemProducer)getDataProducer()).getInfoBus();
    getPrefix();
    StatusImmediateAccessImpl lClone =
      null;

    revokeDataItem();

    // Each clone is detached from its RowSet before shutdown, and then the clone array is cleared.
    for (int i = 0; lDataItems != null && i < lDataItems.length; i++) {
      lClone = (StatusImmediateAccessImpl)lDataItems[i];
      lClone.setRowSet((RowSet)null);
      lClone.shutdown();
    }

    setClonedDataItems(null);

    lClone =
      (StatusImmediateAccessImpl)getDataItemImpl();

    if (lClone != null) {
      lClone.setRowSet((RowSet)null);
      lClone.shutdown();
      setDataItem(null);
    }
  }

  protected DataItem getDataItem() {
    StatusImmediateAccessImpl lDataItem =
      (StatusImmediateAccessImpl)super.getDataItem();

    // If there is no parent, or the parent has no data item, the item is built with a null RowSet
    // and a null parent item.
    if (lDataItem == null) {
      ProducerObject lProducer = (InfoObject)getParent();
      DataItemImpl lParentItem = (lProducer == null ? null : lProducer.getDataItemImpl());
      RowSet lRowSet = (lParentItem == null ? null : ((RowsetAccessImpl) lParentItem).getRowSet());

      lDataItem = new StatusImmediateAccessImpl(getName(),
                                                getDataProducer(),
                                                this,
                                                lRowSet,
                                                lParentItem);
      // The item is cached, so later calls return the same item until closeDataItems sets it to
      // null.
      setDataItem(lDataItem);

    }

    return lDataItem;
  }

  private void _debug(String lMessage) {
    if (_DEBUG) {
      System.out.println("StatusInfo: " + lMessage);
    }
  }
}
