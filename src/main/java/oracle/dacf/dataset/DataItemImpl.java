package oracle.dacf.dataset;

import javax.infobus.DataItem;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemChangeManagerSupport;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;

/**
 * Base DataItem implementation, incorporates the DataItemChangeManager interface.
 */
abstract class DataItemImpl
  extends DacObject
  implements Cloneable, DataItem, DataItemChangeManager, DataItemValidate {


  private ProducerObject _producerObject;
  private InfoBusEventListener _source;
  private DataItemChangeManagerSupport _dataItemChangeSupport;
  private boolean _published= false;
  private Object _publishLock= new Object();

  static private int _sNameCounter= 0;


  static private final boolean _DEBUG= false;


  // Constructors
  //---------------------------------------------------------------------------
  protected DataItemImpl() {
    this(null, null, null, null);
  }

  protected DataItemImpl(String name, InfoBusEventListener source) {
    this(name, source, null, null);
  }

  /**
   * Full constructor. The change support is created first, so listeners can be added as soon as
   * the object exists. Attaching to the parent is the last step, after the name and producer are
   * set.
   */
  protected DataItemImpl(String name,
                         InfoBusEventListener source, 
                         ProducerObject producer, 
                         DacObject parent)
  {
    _dataItemChangeSupport= new DataItemChangeManagerSupport(this);
    _source= source;
    setName(name);
    setProducerObject(producer);
    if (parent != null)
    {
      parent.addChild(this);
    }
  }


  /**
   * Create a copy of this object. The clone object does not share any locks
   * (_publishLock) with the original object.
   */
  @Override
  public Object clone() {

    // After the shallow copy, the clone gets its own lock and starts unpublished. Publishing or
    // revoking one copy then never blocks on, or flips the state of, the other.
    DataItemImpl clone= (DataItemImpl)super.clone();

    clone._publishLock= new Object();
    clone._published= false;
    clone._dataItemChangeSupport= new DataItemChangeManagerSupport(clone);

    // Reset parent. TODO: Should clone re-register itself with the parent?
    //
    clone.setParent(getParent());

    return clone;
  }

  // Accessors
  // ---------------------------------------------------------------------------
  /**
   * Returns the ProducerObject delegate of this DataItem.
   *
   * @return  ProducerObject
   */
  final public ProducerObject getProducerObject() {
    return _producerObject;
  }

  /**
   * Set the _producerObject.
   *
   */
  protected void setProducerObject(ProducerObject producer) {
    _producerObject= producer;
  }

  /**
   * Shutdown this DataItem.  Revokes this DataItem and removes all references
   * to itself from the Data Bus and references to the parent DataSet. Listeners
   * must be removed outside the scope of this method.  Overriding this method
   * should call this superclass implementation.
   */
  protected void shutdown() {

    // Remove from bus
    //
    revoke();

    //  Remove anything else we were watching.
    setProducerObject(null);

    // Remove from the parent DataSet, if we've got one.
    //
    DacObject parent= getParent();

    // revoke() has already run by this point. It has to come before the producer is cleared,
    // because it reaches the bus through the producer.
    if (parent != null)
    {
      parent.removeChild(this);
    }
    setParent(null);
  }

  protected DataItem findDataItem(String name)
  {
    return (DataItem)findDescendant(name);
  }

  /**
   * Allows a data item to take any actions that are necessary before a rollback.
   * This can be used to store data, restore compenstation, etc. The object
   * itself is processed first, then its children are processed recursively.
   */
  protected void preRollback() {

    // The item's own hook runs first, then the children in array order, depth first.
    DacObject[] children= getChildren();

    // Do prerollback ops for this object here
    //
    doPreRollback();

    // Do prerollback for this objects kids
    //
    for (int i= 0; i < children.length; i++)
    {
      // Children that are not DataItemImpl are skipped, and their descendants are not reached
      // either.
      if (children[i] instanceof DataItemImpl)
      {
        ((DataItemImpl)children[i]).preRollback();
      }
    }
  }

  /**
   * Override to provide additional implementations specific logic to preroll.
   */
  protected void doPreRollback() {
  }

  /**
   * Allows a data item to take any actions that are necessary after the framework
   * itself has processed a rollback, for example to restore values or compensation
   * ops saved duing preRollback(). The object itself is processed first, then
   * its children are processed recursively.
   */
  protected void postRollback() {

    DacObject[] children= getChildren();

    // Do postrollback ops for this object here
    //
    doPostRollback();

    // Do postrollback for this objects kids
    //
    for (int i= 0; i < children.length; i++)
    {
      if (children[i] instanceof DataItemImpl)
      {
        ((DataItemImpl)children[i]).postRollback();
      }
    }
  }

  /**
   * Override to provide additional implementations specific logic to postroll.
   */
  protected void doPostRollback() {
  }

  /**
   * Counter is shared by all instances and guarded by the class lock, giving DataItem_0,
   * DataItem_1, and so on, unique within one class load.
   */
  static synchronized String generateName()
  {
    return "DataItem_"+ _sNameCounter++;
  }

  /**
   * Publishes this DataItem and its children to the InfoBus.
   */
  protected void publish() {
    publish(true);
  }
  /**
   * Publish this DataItem to the InfoBus. If publishDescendants is true, its
   * unpublished children are published as well.
   */
  protected void publish(boolean publishDescendants) {
    // Requires a non-null producer object whose data producer is an IBItemProducer.
    IBItemProducer dp = (IBItemProducer)_producerObject.getDataProducer();
    fireItemsAvailable(dp.getInfoBus(),
                       getPrefix(),
                       dp, publishDescendants);
  }


  /**
   * Checks if this object is currently published.
   */
  protected boolean isPublished() {
    return _published;
  }

  /**
   * Revoke from InfoBus. Must deal with the entire DataItem Tree.  Children
   * are revoked prior to parents.
   */
  protected void revoke() {
    // Only a published item is revoked, so repeated calls or calls on an unpublished item do
    // nothing.
    if (_published) {
      IBItemProducer dp =  (IBItemProducer)_producerObject.getDataProducer();
      fireItemsRevoked(dp.getInfoBus(),
                       getPrefix(),
                       dp);
    }
  }

  protected void fireItemsAvailable(InfoBus theBus, String superName, InfoBusDataProducer producer)
  {
    fireItemsAvailable(theBus, superName, producer, true);
  }

  protected void fireItemsAvailable(InfoBus theBus, String superName, InfoBusDataProducer producer, boolean publishDescendants)
  {
    DacObject[] children = getChildren();
    
    // Example: prefix "DS" and name "Emp" give "DS", the delimiter, then "Emp". Children use this
    // full name as their own prefix.
    String name = superName + DacObject.ITEMNAME_DELIMITER + getName();
    
    // The flag is tested and set under the lock, so concurrent publishers announce the item only
    // once, and the source is set in the same step.
    synchronized (_publishLock) {
      if (! _published)
      {
        // Register as source and announce the item on the bus.
        //
        _published = true;
        setSource(producer);
        theBus.fireItemAvailable(name, null, producer);
      }
    }

    // Children are visited outside the lock. A child that is already published is skipped along
    // with its whole subtree.
    if (publishDescendants)
    {
      for (int i=0; i<children.length; i+=1)
        if ((children[i] instanceof DataItemImpl) && (!((DataItemImpl)children[i]).isPublished()))
            ((DataItemImpl)children[i]).fireItemsAvailable(theBus, name, producer, publishDescendants);
      }
    }

  /**
   *  Revoke this DataItem and any published children from the Databus.
   *  Do not process children that are not published. Children must be revoked
   *  before parents.
   */
  protected void fireItemsRevoked(InfoBus theBus, String superName, InfoBusDataProducer producer)
  {
    DacObject[] children = getChildren();

    String name = superName + DacObject.ITEMNAME_DELIMITER + getName();

    if (children != null)
    {
      // Children are revoked first, depth first, so leaves disappear from the bus before the item
      // they belong to.
      for (int i=0; i<children.length; i+=1)
        if ((children[i] instanceof DataItemImpl) && (((DataItemImpl)children[i]).isPublished()))
            ((DataItemImpl)children[i]).fireItemsRevoked(theBus, name, producer);
    }

    // The same check-and-clear under the lock limits the revoke announcement to once per
    // publication.
    synchronized (_publishLock) {
      if (_published)
      {
        _published = false;
        theBus.fireItemRevoked(name, producer);
      }
    }
  }

  /**
   *  Gets the value of the given name.
   */
  public Object getProperty(String propertyName)
  {
    // propertyName must not be null. NAME joins prefix and name with "/", not the bus delimiter.
    // Unknown names return null.
    if (propertyName.equals(DataItemProperties.INFO_OBJECT))
    {
      return getProducerObject();
    }
    else if (propertyName.equals(DataItemProperties.NAME))
      return getPrefix()+"/"+getName();
    else if (propertyName.equals(DataItemProperties.DATASOURCE_NAME))
      return _producerObject.getDataSourceName();
    else
      return null;
  }


  /**
   *  Gets the InfoBusEventListener for this DataItem.
   */
  public InfoBusEventListener getSource()
  {
    return _source;
  }


  /**
   *  Sets the InfoBusEventListener for this DataItem.
   */
  public void setSource(InfoBusEventListener source)
  {
    _source= source;
  }

  public void release()
  {
  }

  public final void addDataItemChangeListener(DataItemChangeListener listener)
  {
    _dataItemChangeSupport.addDataItemChangeListener(listener);
  }

  public void removeDataItemChangeListener(DataItemChangeListener listener)
  {
     _dataItemChangeSupport.removeDataItemChangeListener(listener);
  }


  public void validateItem() throws InvalidDataException
  {
    // Only an InfoObject producer validates. Otherwise the item always passes. A
    // ValidationException is rethrown carrying only its message.
    if (_producerObject != null && _producerObject instanceof InfoObject)
    {
      try 
      {
        ((InfoObject)_producerObject).processValidationEvent(null, 0);
      }
      catch(ValidationException e)
      { 
        throw new InvalidDataException(e.getMessage());
      }
    }
  }

  protected final DataItemChangeManagerSupport getDataItemChangeSupport()
  {
    return _dataItemChangeSupport;
  }


  @Override
  public String toString()
  {
    return "["+ getClass().getName() +" Name="+ getName() +"]"; // NOI18N
  }


  private void _debug(String msg) {
  }

}
