/*
 * Base for a tree of producer nodes, each owning one InfoBus data item plus a list of cloned data
 * items. open and close run a fixed sequence of subclass hooks: one for the node itself, one for
 * its children and one for its data items. A per-instance lock and an open flag make a repeated
 * call do nothing. Name lookups strip this node's prefix and name, then descend one child per
 * token. The InfoBus producer is taken from the root of the parent chain when that root is a
 * SessionInfo.
 */
package oracle.dacf.dataset;

import java.util.Vector;

import javax.infobus.DataItem;
import javax.infobus.InfoBusDataProducer;

import oracle.dacf.util.ItemNameTokenizer;

/**
 * Implements a Java Bean that can be configured
 * to provide a data set using the InfoBus interfaces.
 */
public abstract class ProducerObject extends DacObject implements Cloneable
{
  protected transient Object _openLock = new Object();

  /**
   * Data items cloned from the main one; addClonedDataItem keeps them free of duplicates, and they
   * are read through snapshot arrays.
   */
  private Vector _clonedDataItems;
  private DataItem _dataItem;
  private String _dataSourceName;
  private boolean _opened = false;

  protected ProducerObject()
  {
    this(null, null, null);
  }
  
  protected ProducerObject(String name)
  {
    this(name, null, null);
  }

  protected ProducerObject(String          name,
                           ProducerObject  cloned,
                           ProducerObject[] clones)
  {
    super(name, cloned, clones);
    _clonedDataItems = new Vector(3);
    setDataSourceName(name);
  }

  /**
   * The main data item is cleared around super.clone and restored afterwards, so the copy starts
   * without it; the copy gets an empty clone list, the same parent and data source name, and its
   * own lock so opening it never waits on the original.
   */
  public synchronized Object clone()
  {
    ProducerObject clone;
    DataItem       dataItem;

    dataItem = _dataItem;
    _dataItem = null;
    clone = (ProducerObject) super.clone();
    _dataItem = dataItem;

    clone._clonedDataItems = new Vector(3);
    clone._dataItem = null;
    clone.setParent(this.getParent());
    clone._dataSourceName = _dataSourceName;
    clone._openLock = new Object();

    return clone;
  }

  protected void open(boolean children)
  {
    synchronized (_openLock)
    {
      // The flag is set before children and data items are opened, so a nested open of this node
      // from within those steps re-enters the lock on the same thread, sees it open and returns at
      // once.
      if (!isOpen())
      {
        openProducerObject();
        setOpen(true);
        if (children == true)
          openChildren();
        openDataItems();
      }
    }
  }

  protected abstract void openProducerObject();
  protected abstract void openChildren();
  protected abstract void openDataItems();

  protected void close()
  {
    synchronized (_openLock)
    {
      if (isOpen())
      {
        // Children and data items are closed before the node itself, and the flag is cleared last.
        closeCheck();
        closeChildren();
        closeDataItems();
        closeProducerObject();
        setOpen(false);
      }
    }
  }
  
  protected abstract void closeCheck();
  protected abstract void closeProducerObject();
  protected abstract void closeChildren();
  protected abstract void closeDataItems();

  protected ProducerObject findProducerObject(String name)
  {
    String objName;

    if (name == null)
      return null;
    
    // The name must begin with this node's prefix, the delimiter and its own name; whatever
    // follows is split into tokens naming a path of children below this node.
    objName = getPrefix() + ITEMNAME_DELIMITER + getName();
    if (name.startsWith(objName))
      return findProducerObject(new ItemNameTokenizer(name.substring(objName.length())));
    return null;
  }

  protected ProducerObject findProducerObject(ItemNameTokenizer tokens)
  {
    ProducerObject finalObj;
    DacObject      nextObj;

    finalObj = this;
    // No tokens left means this node is the target; otherwise one token selects a child and the
    // rest are resolved there, and a missing child ends the search with null.
    if (tokens.hasMore() == true)
    {
      nextObj = (ProducerObject) this.getChild(tokens.next());
      finalObj = (nextObj != null) ? ((ProducerObject) nextObj).findProducerObject(tokens) : null;
    }
    return finalObj;
  }

  protected synchronized boolean isOpen()
  {
    return _opened;
  }

  protected synchronized void setOpen(boolean open)
  {
    _opened = open;
  }

  public void setName(String name)
  {
    super.setName(name);

    // The data source name follows the object name only while it has never been set.
    if (_dataSourceName == null)
      setDataSourceName(name);

    if (_dataItem != null)
      ((DataItemImpl) _dataItem).setName(name);
  }

  public void setDataSourceName(String dataSourceName)
  {
    _dataSourceName = dataSourceName;
  }

  public String getDataSourceName()
  {
    return _dataSourceName;
  }

  /**
   * Built recursively from the root down, joining each ancestor's full name and this name with the
   * delimiter; a node without a parent gives its bare name.
   */
  public String getFullName()
  {
    InfoObject io;

    io = (InfoObject)getParent();
    if (io == null)
      return getName();
    else
      return io.getFullName() + ITEMNAME_DELIMITER + getName();
  }

  public void revokeDataItem()
  {
    DataItemImpl[] clonedDataItems;
    int            i;

    clonedDataItems = getClonedDataItems();
    if (_dataItem != null)
      ((DataItemImpl) _dataItem).revoke();

    for (i = 0; i < clonedDataItems.length; i++)
      clonedDataItems[i].revoke();
  }

  public void publishDataItem()
  {
    publishDataItem(true);
  }

  /**
   * The main and every cloned data item get the flag; only when publishing are the data items of
   * direct ProducerObject children published too, one level deep, and unpublishing leaves children
   * alone.
   */
  public void publishDataItem(boolean publish)
  {
    DataItemImpl dataItem;
    DataItemImpl[] clonedDataItems;
    DacObject[] children;
    int i;

    dataItem = (DataItemImpl) getDataItem();
    clonedDataItems = getClonedDataItems();
    dataItem.publish(publish);
    for (i = 0; i < clonedDataItems.length; i++)
      clonedDataItems[i].publish(publish);

    if (publish == true)
    {
      children = getChildren();
      for (i = 0; i < children.length; i++)
      {
        if (children[i] instanceof ProducerObject)
          ((DataItemImpl) ((ProducerObject) children[i]).getDataItem()).publish(publish);
      }
    }

  }

  protected DataItem findDataItem(String name)
  {
    DataItemImpl    item;
    DataItemImpl    currentItem;
    DataItem       foundItem;
    ProducerObject producer;

    foundItem = null;
    if (isOpen() == true)
    {
      // The data item tree is searched first; failing that the producer tree is searched, and the
      // found producer's data item is added under its parent's data item, that one under its
      // parent's, and so on up to this node or the root.
      foundItem = (DataItem) ((DacObject) getDataItem()).findDescendant(name);
      if (foundItem == null)
      {
        producer = (ProducerObject) findDescendant(name);
        if (producer != null)
        {
          foundItem = producer.getDataItem();
          currentItem = (DataItemImpl) foundItem;

          // Link the found item into the data item tree of each ancestor
          do
          {
            producer = (ProducerObject) producer.getParent();
            if (producer != null)
            {
              item = ((DataItemImpl) producer.getDataItem());
              item.addChild((DacObject)currentItem);
              currentItem = item;
            }
          } while (producer != null && producer != this);
        }
      }
    }

    // A found item is returned only if it is published and its producer exists and is open;
    // otherwise the result is null, even after linking.
    if (foundItem != null)
    {
      producer = ((DataItemImpl) foundItem).getProducerObject();
      foundItem = (((DataItemImpl) foundItem).isPublished() == true && producer != null && producer.isOpen() == true)
                  ? foundItem : null;
    }

    return foundItem;
  }

  protected DataItem getDataItem()
  {
    return _dataItem;
  }

  protected DataItemImpl getDataItemImpl()
  {
    return (DataItemImpl) _dataItem;
  }

  /**
   * The previous data item is revoked before being replaced, so passing null both revokes and
   * detaches it.
   */
  protected void setDataItem(DataItem dataItem)
  {
    if (_dataItem != null)
      ((DataItemImpl) _dataItem).revoke();
    _dataItem = dataItem;
  }

  protected void addClonedDataItem(DataItemImpl dataItem)
  {
    if (!(_clonedDataItems.contains(dataItem)))
      _clonedDataItems.addElement(dataItem);
  }

  protected void removeClonedDataItem(DataItemImpl dataItem)
  {
    _clonedDataItems.removeElement(dataItem);
  }

  /**
   * Returns a copy so callers can iterate while the list is cleared or changed.
   */
  protected DataItemImpl[] getClonedDataItems()
  {
    DataItemImpl[] items;

    items = new DataItemImpl[_clonedDataItems.size()];
    _clonedDataItems.copyInto(items);
    return items;
  }

  protected void setClonedDataItems(DataItemImpl[] items)
  {
    int i;

    _clonedDataItems.removeAllElements();
    if (items != null)
    {
      for (i = 0; i < items.length; i++)
        _clonedDataItems.addElement(items[i]);
    }
  }

  protected InfoBusDataProducer getDataProducer()
  {
    // Null unless the topmost ancestor is a SessionInfo.
    InfoObject root = _findRoot();
    if (root instanceof SessionInfo)
    {
      SessionInfo session = (SessionInfo) root;
      return session.getInfoBusDataProducer();
    }
    return null;
  }

  InfoObject _findRoot()
  {
    DacObject current = this;
    DacObject parent  = current.getParent();
    while (parent != null)
    {
      current = parent;
      parent = current.getParent();
    }
    return (InfoObject)current;
  }

// Debugging//{{{
  private static final boolean _DEBUG = true;
  private void _debug(String msg)
  { 
    System.out.println("ProducerObject: " + msg); 
  }//}}}
}
