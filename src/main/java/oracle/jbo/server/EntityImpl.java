package oracle.jbo.server;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.BitSet;
import java.util.Vector;

import oracle.jbo.AttrValException;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.DMLException;
import oracle.jbo.DeadEntityAccessException;
import oracle.jbo.InvalidOwnerException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.NoDefException;
import oracle.jbo.ReadOnlyAttrException;
import oracle.jbo.RemoveWithDetailsException;
import oracle.jbo.RowIterator;
import oracle.jbo.TooManyObjectsException;
import oracle.jbo.ValidationException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.domain.BFileDomain;
import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

public class EntityImpl extends RowImpl implements Entity, DomainOwnerInterface
{

  protected static final String ORACLE_ROWID_COLUMN = "ROWID";

  protected static final int MAXATTRCONST = 0;

  protected static final int DML_INSERT = 1;
  protected static final int DML_UPDATE = 2;
  protected static final int DML_DELETE = 3;

  /**
   * Transaction Validation constants
   */
  static final byte IS_VALID = 0;
  static final byte BEING_VALIDATED = 1;
  static final byte IS_INVALID = 2;

  /**
   * Listener List constants
   */
  static final byte IN_POST_LISTENER_LIST = 0x01;
  static final byte IN_TRANS_LISTENER_LIST = 0x02;

  /**
   * Maximum retries for a generated ROWID
   */
  static final int MAX_ROWID_GEN_TRIES = 100;

  // container may be an Entity or the transaction
  private Object mContainer = null;

  private Vector mValidationListeners = null;
  private Vector mTransactionListeners = null;
  private int mTransPostHdl = -1;
  // Current attribute data
  SparseArray mData;

  // Original Data
  SparseArray mOrigData;

  // Bitset to differentiate changed and non changed attributes
  private BitSet mChanged;

  // Backup bitset to restore if error in postChanges
  private BitSet mErrChanged;

  // State transition variable to set back if error in postChanges()
  private byte mErrState = STATUS_UNMODIFIED;

  // Post State
  private byte mState = STATUS_UNMODIFIED;

  /**
   * State reported by getEntityState: 0 NEW, 1 CLEAN, 2 DIRTY, 3 DELETED, 4 DEAD. After a post it
   * still holds the pre-post state while mState is CLEAN (see setState).
   */
  private byte mEffectiveState = STATUS_UNMODIFIED;

  // Validation state
  private byte mValidated = IS_VALID;

  /**
   * Bits IN_POST_LISTENER_LIST and IN_TRANS_LISTENER_LIST record where this entity is registered,
   * so it is never registered twice.
   */
  private byte mInListenerList = 0;

  /**
   * Set to 1 when a changed primary key has replaced the cache entry; cleared when the entity
   * becomes CLEAN.
   */
  private byte mPKChanged = 0;

  // Flag to see if the entity is in the cache
  private boolean mInCache = false;

  // Flag indicates whether this Entity is currently locked
  private boolean mLocked = false;

  private boolean mInitialized = false;

  // The related transaction object
  private DBTransaction mDBTransaction;

  // Cached reference to the entity cache
  private EntityCache mEntityCache = null;

  EntityDefImpl mEbi;

  void init(DBTransaction trans, EntityDefImpl eb)
  {
    mDBTransaction = trans;
    mEbi = eb;

    AttributeDefImpl[] attrs = getEntityDef().getAttributeDefImpls();
    mData = new SparseArray(attrs.length);
    mOrigData = new SparseArray(attrs.length);
    mChanged = new BitSet(getAttributeCount());
    for (int i = 0; i < attrs.length; ++i)
    {
      // Initialize the attributes of kind 3
      if (attrs[i].getAttributeKind() == AttributeDef.ATTR_TRANSIENT)
      {
         populateAttribute(attrs[i].getIndex(), null);
      }
    }
  }

  protected void create(AttributeList proto)
  {
    // The body runs only once per entity; later calls return at once.
    if (mInitialized) return;

    AssociationDefImpl[] assocs = getEntityDef().getAssociationDefImpls();
    if (assocs != null)
    {
      for (int i = 0; i < assocs.length; i++)
      {
        // If this entity has a container, set the initial value of the
        // referenced attribute(s) from the proto, so that the container can
        // be found, then verify that a container exists.
        if (assocs[i].hasContainer())
        {
          if (proto != null)
          {
            AttributeDefImpl[] refAttrs = assocs[i].getAttributeDefImpls();
            AttributeDefImpl[] contAttrs = assocs[i].getOtherAttributeDefImpls();

            for (int j = 0; j < refAttrs.length; j++)
            {
              // The referencing attribute is taken from the proto by its own name, else by the
              // name of the container attribute at the same position. Without either it keeps its
              // current value.
              if (proto.getAttributeIndexOf(refAttrs[j].getName()) > -1)
              {
                populateAttributeAsChanged(refAttrs[j].getIndex(),
                                           proto.getAttribute(refAttrs[j].getName()));
              }
              else
                if (proto.getAttributeIndexOf(contAttrs[j].getName()) > -1)
                {
                  populateAttributeAsChanged(refAttrs[j].getIndex(),
                                             proto.getAttribute(contAttrs[j].getName()));
                }
            }
          }
          // This check runs even with a null proto; when no container is found, 25030 is raised.
          if (assocs[i].getContainer(this) == null)
          {
            throw new
                InvalidOwnerException(
                    messageBundleClass(),
                    "25030",
                    getEntityDef().getName(),
                    getPrimaryKey());
          }
        }
      }
    }

    mInitialized = true;
  }

  /**
   * Sets the entity to the NEW state and initializes the attributes
   * with their default values.
   */
  void initDefaults()
  {
    // NEW
    setState(STATUS_NEW);

    AttributeDefImpl[] attrs = getEntityDef().getAttributeDefImpls();

    for (int i = 0; i < attrs.length; i++)
    {
      Object defval = attrs[i].getDefaultValue();
      // The loop index is used as the attribute index. Attributes whose default is null are stored
      // but not marked changed.
      populateAttribute(i, defval);
      if (defval != null)
        mChanged.set(i);
    }

    if (getEntityDef().isOIDInPrimaryKey())
    {
      // Create the REF and OID.
      initialRefAndOID();
    }
    else if (getEntityDef().isRowIDPrimaryKey())
    {
      // Create the ROWID.
      initialRowID();
    }
  }

  public final int getAttributeCount()
  {
    return getEntityDef().getAttributeDefImpls().length;
  }

  public Object getAttribute(String name)
  {
    return getAttributeDefImpl(name).resolveGet(this);
  }

  public Object getAttribute(int index)
  {
    return getAttributeDefImpl(index).resolveGet(this);
  }

  public final void setAttribute(String name, Object value)
  {
    setAttribute(getAttributeIndexOf(name), value);
  }

  public final void setAttribute(int attrIndex, Object value)
  {
    getAttributeDefImpl(attrIndex).resolveSet(this, value);
  }

  protected void setAttributeInternal(int attrIndex, Object value)
  {
    getAttributeDefImpl(attrIndex).set(this, value);
  }

  void OnMessage(String arg, JboMessageObject mo)
  {
  }

  void validateAttribute(String attrName) throws JboException
  {
    AttributeDefImpl ai = getAttributeDefImpl(attrName);
    // An unknown name and any failing validation both raise 27006; the original exception is not
    // passed on.
    if (ai != null)
    {
      try
      {
        ai.validate(this, ai.get(this));
        return;
      }
      catch (JboException jbo)
      {
      }
    }
    throw new AttrValException(
        121,
        messageBundleClass(),
        "27006",
        getEntityDef().getName(),
        attrName);
  }

  protected EntityDefImpl getEntityDef()
  {
    return mEbi;
  }

  SQLBuilder getSQLBuilder()
  {
    return getDBTransactionImpl().getSQLBuilder();
  }

  void validateAttribute(int attrIndex) throws JboException
  {
    AttributeDefImpl ai = getAttributeDefImpl(attrIndex);
    // A ValidationException propagates unchanged; any other JboException becomes 27006.
    try
    {
      ai.validate(this, ai.get(this));
    }
    catch (ValidationException v)
    {
      throw v;
    }
    catch (JboException jbo)
    {
      throw new AttrValException(
          121,
          messageBundleClass(),
          "27006",
          getEntityDef().getName(),
          ai.getName());
    }
  }

  protected Vector getTransactionListeners()
  {
    Vector listeners = new Vector();

    if (mTransactionListeners != null)
    {
      for (int i = 0; i < mTransactionListeners.size(); i++)
      {
        listeners.addElement(mTransactionListeners.elementAt(i));
      }
    }
    // While this entity is not valid, its pending validation listeners are returned as well. The
    // result is a new Vector, so callers may iterate it while listeners remove themselves.
    if (!isValid() && (mValidationListeners != null))
    {
      for (int i = 0; i < mValidationListeners.size(); i++)
      {
        listeners.addElement(mValidationListeners.elementAt(i));
      }
    }
    return listeners;
  }

  protected Vector getValidationListeners()
  {
    Vector listeners = new Vector();

    if (mValidationListeners != null)
    {
      for (int i = 0; i < mValidationListeners.size(); i++)
      {
        listeners.addElement(mValidationListeners.elementAt(i));
      }
    }
    return listeners;
  }

  /*
     Method: validateChildren
     Descr: Validate the children by performing a validation
     on each in the list; valid children are removed from the list.
     */
  void validateChildren() throws JboException
  {
    if (mValidationListeners != null)
    {
      int sz = mValidationListeners.size();
      // The list shrinks as valid listeners are removed, so j counts the sz listeners present on
      // entry while i only moves past listeners that stay. With [A, B, C] where only B becomes
      // valid, i goes 0, 1, 1, 2 and the list ends as [A, C]. Listeners added during a pass are
      // first visited in the next pass.
      for (int i = 0, j = 0; j < sz; j++)
      {
        ValidationListener vl = (ValidationListener)mValidationListeners.elementAt(i);
        vl.validate();
        if (vl.isValid())
        {
          mValidationListeners.removeElementAt(i);
        }
        else
          i++;

      }
    }
  }

  /*
     Method: validateEntity
     Descr: Validates the children up to the validation threshold of the
     transaction, then validates the entity through its definition.
     */
  protected void validateEntity()
  {
    if (mValidationListeners != null)
    {
      // At most getValidationThreshold() passes run, stopping early once every child has become
      // valid. With a threshold of 0 no child is validated, and any listener left raises 27015
      // with the remaining count.
      for (int v = 0; v < getDBTransaction().getValidationThreshold() &&
             mValidationListeners.size() > 0; v++)
      {
        validateChildren();
      }

      // if any listeners left then throw exception
      if (mValidationListeners.size() > 0)
      {
        ValidationException.raise(
            messageBundleClass(),
            "27015",
            new Object[]
            {new Integer(mValidationListeners.size())},
            new Vector());
      }
    }

    // The entity's own rules run only after every child listener has become valid.
    getEntityDef().validate(this);
  }

  public final void validate() throws JboException
  {
    if (isInvalid())
    {
      // BEING_VALIDATED lets a setValidated(false) made during validateEntity be seen: it turns
      // the flag to IS_INVALID, and the check below then leaves the entity invalid instead of
      // marking it valid.
      mValidated = BEING_VALIDATED;
      try
      {
        validateEntity();
      }
      catch (ValidationException v)
      {
        mValidated = IS_INVALID;
        throw v;
      }
      // Only an entity still BEING_VALIDATED becomes valid, and setValidated then registers it
      // with the transaction manager. A ValidationException instead leaves it IS_INVALID and is
      // rethrown.
      setValidated(mValidated == BEING_VALIDATED);
    }
  }

  AttributeDefImpl getAttributeDefImpl(String attrName)
  {
    return getEntityDef().getAttributeDefImpl(attrName);
  }

  AttributeDefImpl getAttributeDefImpl(int attrIndex)
  {
    return (AttributeDefImpl)getEntityDef().mAttrAccessors.elementAt(attrIndex);
  }

  /**
   * Method: addToValidationListeners
   * Descr: method will add the listener vl to the list of validation
   * listeners and mark this entity as invalid.
   */
  public void addToValidationListeners(ValidationListener vl)
  {
    if (mValidationListeners == null)
    {
      mValidationListeners = new Vector();
    }

    if (!mValidationListeners.contains(vl))
      mValidationListeners.addElement(vl);
    setValidated(false);
  }

  /**
   * Method: removeFromValidationListeners
   * Descr: method removes the specified Listener
   * vl from the list of entities to validate, if it is valid.
   */
  void removeFromValidationListeners(ValidationListener vl)
  {
    if (mValidationListeners != null)
    {
      if (mValidationListeners.contains(vl) && vl.isValid())
        mValidationListeners.removeElement(vl);
    }
  }

  /**
   * Method: setInvalid
   * Descr: Method performs an explicit invalidate.
   */
  protected void setInvalid()
  {
    this.setValidated(false);
  }

  /*
     Method: getContainer
     Descr: returns the containing entity, or the transaction if there is none.
     */
  Object getContainer()
  {
    // The container is resolved once and cached. Setting mContainer to null forces a new lookup
    // with the current attribute values. The first association whose container is an Entity wins;
    // without one the transaction is the container.
    if (mContainer == null)
    {
      AssociationDefImpl[] assocs = getEntityDef().getAssociationDefImpls();
      // It is possible that there is no association.
      if (assocs != null)
      {
        for (int i = 0; i < assocs.length; i++)
        {
          Object container = assocs[i].getContainer(this);
          if (container instanceof Entity)
          {
            mContainer = container;
            break;
          }
        }
      }

      if (mContainer == null)
      {
        mContainer = (Object)getDBTransaction();
      }
    }
    return mContainer;
  }

  /**
   * Method: setValidated
   * Descr: marks the entity as valid or invalid and registers it with
   * the validation or transaction manager.
   */
  void setValidated(boolean valflag)
  {
    // An entity already IS_INVALID is already registered with its container, so it is not added
    // again. In every case the flag ends as IS_VALID or IS_INVALID, never BEING_VALIDATED.
    if (mValidated != IS_INVALID)
    {
      if (!valflag)
      {
        ((ValidationManager)getContainer()).addToValidationListeners(this);
      }
      else
      {
        // An entity that was being validated is now valid and is
        // added to the transaction listeners list.
        if (mValidated == BEING_VALIDATED)
        {
          addToTransactionManager();
        }
      }
    }

    mValidated = valflag ? IS_VALID : IS_INVALID;
  }

  /**
   * Is the entity in a valid state.
   */
  public boolean isValid()
  {
    return mValidated == IS_VALID;
  }

  /**
   * Is the entity in an invalid state.
   */
  public boolean isInvalid()
  {
    return mValidated == IS_INVALID;
  }

  protected final Object getAttributeValue(AttributeDefImpl ai)
  {
    if (ai == null)
      return null;
    if (isAttributePopulated(ai.getIndex()))
      return mData.get(ai.getIndex());
    return null;
  }

  final Object getROWID()
  {
    return getAttributeValue(getEntityDef().getAttributeDefImplByColumnName(ORACLE_ROWID_COLUMN));
  }

  protected final Object getChangeIndicator()
  {
    return getAttributeValue(getEntityDef().getChangeIndicatorColumn());
  }

  Key retrievePrimaryKey(boolean useOriginal)
  {
    AttributeDefImpl[] keyAttrs = getEntityDef().getPrimaryKeys();
    Object[] objs = new Object[keyAttrs.length];
    boolean allNulls = true;
    // Original values are used when available to retrieve the original key.
    for (int i = 0; i < objs.length; i++)
    {
      Object oval = null;
      // Each key part uses the saved original when it is non-null, otherwise the current value.
      // For example, original (7, null) and current (8, 3) give (7, 3).
      if (useOriginal)
      {
        oval = mOrigData.get(keyAttrs[i].getIndex());
      }
      if (oval == null)
      {
        oval = mData.get(keyAttrs[i].getIndex());
      }
      objs[i] = oval;
      if (objs[i] != null)
        allNulls = false;
    }
    // With every part null there is no key yet, and null is returned rather than a Key of nulls.
    if (allNulls)
    {
      return null;
    }
    return new Key(objs);
  }

  Key getOrigPrimaryKey()
  {
    return retrievePrimaryKey(true);
  }

  public Key getPrimaryKey()
  {
    return retrievePrimaryKey(false);
  }

  protected Object getAttributeInternal(int attrIndex)
  {
    // Attributes of kind 2 and 6 are retrieved through their definition.
    AttributeDefImpl attr = getEntityDef().getAttributeDefImpl(attrIndex);
    if (attr.getAttributeKind() == AttributeDef.ATTR_ASSOCIATED_ROW || attr.getAttributeKind() == AttributeDef.ATTR_ASSOCIATED_ROWITERATOR)
    {
      return attr.get(this);
    }
    // An attribute not yet loaded triggers populate(), which selects the whole row, not just this
    // column.
    if (!isAttributePopulated(attrIndex)) {
        populate();
    }
    return mData.get(attrIndex);
  }

  void setAttributeValue(int attrIndex, Object value)
  {
    Object oldValue = mData.get(attrIndex);
    setAttributeValueInternal(attrIndex, value);
    notifyColumnChange(new int[]
                                        {attrIndex},
                                        new Object[]
                                        {oldValue},
                                        1);
  }

  void setAttributeValueInternal(int attrIndex, Object value)
  {
    byte state = getPostState();
    // DEAD or DELETED
    if (state == STATUS_DEAD || state == STATUS_DELETED)
      throw new DeadEntityAccessException(getEntityDef().getName(),
                                          getPrimaryKey());

    if (!isAttributeUpdateable(attrIndex))
      throw new
          ReadOnlyAttrException(
              121,
              messageBundleClass(),
              "27004",
              getEntityDef().getName(),
              getAttributeDefImpl(attrIndex).getName());

    AttributeDefImpl attr = getAttributeDefImpl(attrIndex);

    // With locking mode 1, a row that is not NEW is locked on the first change to an attribute of
    // kind 0, before any value is touched, so a failed lock leaves the data unchanged. Locking
    // mode 2 locks in beforePost instead.
    if (state != STATUS_NEW && getDBTransaction().getLockingMode() == 1 &&
        attr.getAttributeKind() == AttributeDef.ATTR_PERSISTENT && !isLocked())
      lock();
    Key oldKey = null,
        newKey = null;

    // The old key must be read before the new value is stored, both for the comparison below and
    // to find the cache entry to replace.
    if (attr.isPrimaryKey())
      oldKey = getPrimaryKey();

    if (mValidated != IS_INVALID)
      setValidated(false);

    mChanged.set(attrIndex);
    Object prevData = mData.get(attrIndex);

    // Save original data (if entity is CLEAN or DIRTY).
    if (state == STATUS_MODIFIED ||
        state == STATUS_UNMODIFIED)
    {
      // Only the first change since loading or posting is saved, so mOrigData keeps the value the
      // database holds, not an intermediate one. NEW rows keep no original.
      if (!mOrigData.isPopulated(attrIndex))
        mOrigData.set(attrIndex, prevData);
    }

    populateAttribute(attrIndex, value);
    try
    {
      // A move is attempted only while the container is unresolved or an entity. Once the
      // container is the transaction, changing a foreign key does not move the entity.
      boolean associationHasContainer =
                       (mContainer instanceof EntityImpl || mContainer == null);
      if (associationHasContainer)
      {

        AttributeDefImpl[] fkAttrs = getEntityDef().getForeignKeyAttrs();

        int i;
        for (i = 0; i < fkAttrs.length; i++)
        {
          if (fkAttrs[i].equals(attr))
            break;
        }
        // If a foreign key attribute changed, the container may have changed,
        // and the entity needs to be moved to the proper container.
        if (i < fkAttrs.length)
        {
          // getContainer returns the cached container when one is set. Clearing mContainer then
          // makes the next lookup use the foreign key value stored above.
          TransactionManager oldContainer = (TransactionManager)getContainer();
          mContainer = null;
          TransactionManager newContainer = (TransactionManager)getContainer();
          if (newContainer instanceof EntityImpl)
          {
            adjustContainership(oldContainer, newContainer , attrIndex);
          }
          else
          {
            // Could not navigate to EntityImpl, throw exception.
            mContainer = oldContainer;

            // On failure the old container is kept, and the catch below restores the previous
            // value before rethrowing.
            throw new
                InvalidOwnerException(
                    messageBundleClass(),
                    "25030",
                    getEntityDef().getName(),
                    getPrimaryKey());
          }
        }
      }
      // A CLEAN entity becomes DIRTY only after any container move has succeeded.
      if (state == STATUS_UNMODIFIED)
        setState(STATUS_MODIFIED);
      // If primary key changed, update EntityCache
      if (attr.isPrimaryKey())
        newKey = getPrimaryKey();
      // This keeps the entity cache keyed by the current primary key. A key that becomes all null
      // removes the row, a first non-null key adds it, and a changed key replaces the entry under
      // the old key and sets mPKChanged.
      if (attr.isPrimaryKey())
      {
        if (newKey == null)
        {
          if (oldKey != null)
            getEntityCache().removeRow(this);
        }
        else
        {
          if (oldKey == null || !newKey.equals(oldKey))
          {
            if (oldKey == null)
            {
              getEntityCache().add(this);
            }
            else
            {
              mPKChanged = 1;
              getEntityCache().replace(this, oldKey);
            }
          }
        }
      }
    }
    catch (RuntimeException e)
    {
      // restore the previous value
      populateAttribute(attrIndex, prevData);
      throw e;
    }
  }

  void setAttributeValues(int[] indexes, Object[] values)
  {
    int numIndexes = indexes.length;
    Object[] previousValues = new Object[numIndexes];
    for (int i = 0; i < numIndexes; ++i)
    {
      previousValues[i] = mData.get(indexes[i]);
      setAttributeValueInternal(indexes[i], values[i]);
    }
    notifyColumnChange(indexes, previousValues, numIndexes);
  }

  public final DBTransaction getDBTransaction()
  {
    return mDBTransaction;
  }

  final DBTransactionImpl getDBTransactionImpl()
  {
    return (DBTransactionImpl)mDBTransaction;
  }

  EntityCache getEntityCache()
  {
    // The cache is looked up once per entity and kept.
    if (mEntityCache == null)
    {
      mEntityCache =
          getDBTransactionImpl().findEntityCache(getEntityDef());
    }
    return mEntityCache;
  }

  boolean isAttributeChanged(int ndx)
  {
    return mChanged.get(ndx);
  }

  protected Object getPostedAttribute(int ndx)
  {
    if (isAttributeChanged(ndx))
    {
      // For a changed attribute a saved original wins even when it is null; without one, the
      // current value is returned.
      boolean populated = mOrigData.isPopulated(ndx);
      return populated ? /* this one may be null, no original val */
          mOrigData.get(ndx) : getAttributeInternal(ndx);
    }

    return getAttributeInternal(ndx);
  }

  boolean isAttributePopulated(int ndx)
  {
    return mData.isPopulated(ndx);
  }

  void setLocked(boolean flag)
  {
    mLocked = flag;
    //only add if it is top level entity object
    if (mLocked && !(getContainer() instanceof EntityImpl))
    {
      addToTransactionManager();
    }
  }

  public boolean isLocked()
  {
    return mLocked;
  }

  void setInCache(boolean flag)
  {
    mInCache = flag;
  }

  boolean isInCache()
  {
    return mInCache;
  }

  boolean isPKChanged()
  {
    if (mPKChanged == 0)
      return false;
    Key newKey = getPrimaryKey();
    Key oldKey = getOrigPrimaryKey();
    if (newKey == null)
      return oldKey != null;
    return !newKey.equals(oldKey);
  }

  /**
   * Method: getEntityState
   * Descr: Method returns the state of this Entity.
   */
  public byte getEntityState()
  {
    return mEffectiveState;
  }

  /**
   * Method: getPostState returns the state that a row will be in after
   * posting.
   */
  public byte getPostState()
  {
    return mState;
  }

  String getPostStateAsString()
  {
    String statestr = null;

    switch (getPostState())
    {
      case STATUS_NEW:
        statestr = "NEW";
        break;

      case STATUS_MODIFIED:
        statestr = "DIRTY";
        break;

      case STATUS_DELETED:
        statestr = "DELETED";
        break;

      case STATUS_UNMODIFIED:
        statestr = "CLEAN";
        break;

      case STATUS_DEAD:
        statestr = "DEAD";
        break;

      default:
        statestr = "UNKNOWN";
        break;
    }
    return statestr;

  }

  private void setState(byte s)
  {
    EntityCache cache = getEntityCache();
    byte oldState = mState;

    mState = s;
    // Once CLEAN, the current key counts as the original, so the key-change flag is cleared.
    if (s == STATUS_UNMODIFIED)
    {
      mPKChanged = 0;
    }
    cache.notifyStateChange(this, oldState);
    switch (s)
    {
      // Entering CLEAN leaves mEffectiveState unchanged, so after a post getEntityState still
      // reports NEW or DIRTY until afterCommit or afterRollback sets it. Every other state is
      // visible at once.
      case STATUS_UNMODIFIED:
        break;
      // DEAD also drops the row from the entity cache before the effective state follows.
      case STATUS_DEAD:
        cache.removeRow(this);
        // falls through
      default:
        mEffectiveState = s;
    }
  }

  protected void handlePostChangesError()
  {
    EntityCache cache = getEntityCache();
    // mErrState is CLEAN when afterPost has not run since the last reset or the entity was CLEAN
    // before posting. In that case there is no earlier state to restore.
    if (mErrState != STATUS_UNMODIFIED)
    {
      byte oldState = mState;
      mState = mErrState;
      // Bits from before the failed post are OR-ed into mChanged, so attributes changed since the
      // post stay marked as well.
      for (int i = 0; i < mErrChanged.size(); i++)
      {
        if (mErrChanged.get(i))
          mChanged.set(i);
      }
      cache.notifyStateChange(this, oldState);
      switch (oldState)
      {
        // An entity that had become DEAD was removed from the cache by setState, so it is added
        // back and its effective state follows the restored state.
        case STATUS_DEAD:
          cache.add(this);
          mEffectiveState = mState;
          break;
      }

      mErrState = STATUS_UNMODIFIED;
      mErrChanged = null;
    }

    // Child entities among the listeners are restored the same way, depth first.
    Vector trl = getTransactionListeners();
    for (int i = 0; i < trl.size(); i++)
    {
      if (trl.elementAt(i) instanceof EntityImpl)
        ((EntityImpl)trl.elementAt(i)).handlePostChangesError();
    }
  }

  public int getAttributeIndexOf(String attrname)
  {
    AttributeDefImpl[] ai = getEntityDef().getAttributeDefImpls();
    for (int i = 0; i < ai.length; i++)
    {
      if (ai[i].getName().equals(attrname))
        return i;
    }
    // An unknown name throws NoDefException rather than returning -1.
    throw new NoDefException(131, attrname);
  }

  public String[] getAttributeNames()
  {
    AttributeDefImpl[] ai = getEntityDef().getAttributeDefImpls();
    String[] names = new String[ai.length];
    for (int i = 0; i < ai.length; i++)
      names[i] = ai[i].getName();
    return names;
  }

  /**
   * For a new entity: STATUS_INITIALIZED takes it out of the transaction's post list, so it is not
   * inserted unless an attribute is set again; STATUS_NEW puts it back.
   */
  public void setNewRowState(byte state)
  {
    if (getPostState() != STATUS_NEW)
      return;
    if (state == STATUS_INITIALIZED)
    {
      removeFromTransactionPostManager();
      removeFromValidationManager();
    }
    else if (state == STATUS_NEW)
      addToTransactionManager();
  }

  public void revert()
  {
    if (getPostState() != STATUS_NEW)
    {
    	int attrCount = getAttributeCount();

      setState(STATUS_UNMODIFIED);
      removeFromValidationManager();
      removeFromTransactionManager();

      EntityDefImpl def = getEntityDef();
      doSelect(false);

      // Restore the original values of the updateable attributes
      for (int i = 0; i < attrCount; i++)
      {
        if (isAttributeUpdateable(i))
        {
        	// setAttribute runs the normal change path, marking the entity DIRTY and registering
        	// it again. That is why the state and registrations are reset once more below.
        	if (mOrigData.isPopulated(i)) setAttribute(i, mOrigData.get(i));
        }
      }

      // The restored values must not count as changes, so container, originals and changed bits
      // are cleared.
      mContainer = null;
      mOrigData = new SparseArray(attrCount);
      mChanged = new BitSet(attrCount);
      setState(STATUS_UNMODIFIED);
      removeFromValidationManager();
      removeFromTransactionManager();
    }
    else
      // new row: just initialize it
      create(null);
  }

  public void lock()
  {
    // Only lock entities that are not new, not yet locked, and when
    // the transaction uses locking.
    if (getPostState() == STATUS_NEW ||
        isLocked() || (getDBTransaction().getLockingMode() == 0))
    {
      return;
    }

    if (getPostState() == STATUS_DEAD)
    {
      throw new DeadEntityAccessException(getEntityDef().getName(),
                                          getPrimaryKey());
    }

    // The outermost containing entity is locked before this row is selected for update.
    lockTopLevelEntity();
    doSelect(true);
  }

  protected void lockTopLevelEntity()
  {
    EntityImpl topLevel = null;
    Object container = getContainer();

    while (container instanceof EntityImpl)
    {
      topLevel = (EntityImpl)container;
      container = topLevel.getContainer();
    }

    // topLevel.lock() locks that entity itself. It has no entity container, so its own
    // lockTopLevelEntity does nothing further.
    if (topLevel != null)
      topLevel.lock();
  }

  private void doAddTransactionPostListener(TransactionPostListener listener, boolean checkDup)
  {
    if (mTransactionListeners == null)
    {
      mTransactionListeners = new Vector();
    }

    synchronized (mTransactionListeners)
    {
      // With checkDup false the contains search is skipped; addToTransactionManager guards against
      // duplicates through mInListenerList.
      if (!checkDup || !mTransactionListeners.contains(listener))
      {
        mTransactionListeners.addElement(listener);
        if (listener.isTransientTransactionPostListener())
          getDBTransactionImpl().setNextTransactionPostHandle(listener);

        // Adding an entity listener also registers this entity with its own container, so a
        // changed child pulls its whole parent chain into the post.
        if (listener instanceof EntityImpl)
        {
          addToTransactionManager();
        }
      }
    }
  }

  public void addTransactionPostListener(TransactionPostListener tdl)
  {
    doAddTransactionPostListener(tdl, true);
  }

  public void addTransactionPostListenerNoCheck(TransactionPostListener tdl)
  {
    doAddTransactionPostListener(tdl, false);
  }

  /**
   * Registers this entity with its container as a transaction post
   * listener and, if the container is the transaction, as a transaction
   * listener; also adds it to the modified rows of the entity cache.
   */
  protected void addToTransactionManager()
  {
    TransactionManager tm = (TransactionManager)getContainer();

    // The flags make registration idempotent, which is why the unchecked add is used.
    if ((mInListenerList & IN_POST_LISTENER_LIST) == 0)
    {
      getEntityCache().addModifiedRow(this);
      tm.addTransactionPostListenerNoCheck(this);
      mInListenerList |= IN_POST_LISTENER_LIST;
    }

    // Only a top-level entity, whose container is the transaction, becomes a transaction listener.
    // Contained entities get afterCommit and afterRollback from their parent's loops.
    if ((mInListenerList & IN_TRANS_LISTENER_LIST) == 0 &&
        tm instanceof DBTransaction)
    {
      ((DBTransaction)tm).addTransactionListenerNoCheck(this);
      mInListenerList |= IN_TRANS_LISTENER_LIST;
    }
  }

  void adjustContainership(TransactionManager oldContainer,TransactionManager newContainer, int attrIndex)
  {
    // If the entity is currently being managed...
    if (mValidated != IS_VALID)
    {
      // Remove from the management as though the old container
      // were still installed (see getContainer).
      mContainer = oldContainer;
      // removeFromTransactionManager sets mTransactionListeners to null, so the children
      // registered with this entity are kept aside and put back afterwards.
      Vector tmpListener = mTransactionListeners;
      removeFromTransactionManager();

      //restore listeners
      mTransactionListeners = tmpListener;
      // removeFromValidationManager forces mValidated to IS_VALID, so the current status is saved
      // and restored to keep the entity's validation state under its new container.
      byte valstat = mValidated;
      mValidated = IS_VALID;
      removeFromValidationManager();
      mValidated = valstat;
    }

    // Set the new container.
    mContainer = newContainer;
    // The new top-level entity is locked before this entity joins the new container's validation
    // listeners, which also marks that container invalid.
    lockTopLevelEntity();
    // Add the entity to its new parent as a validation listener.
    ((EntityImpl)mContainer).addToValidationListeners(this);
  }

  public void removeTransactionPostListener(TransactionPostListener tdl)
  {
    int i = -1;
    if (mTransactionListeners != null)
      i = mTransactionListeners.indexOf(tdl);
    if (i >= 0)
    {
      if (tdl.isTransientTransactionPostListener())
        getDBTransaction().removeTransactionPostListener(tdl);

      mTransactionListeners.removeElementAt(i);
    }
    else
      Diagnostic.println("***removeTransactionPostListener --- not found***");
  }

  void removeFromTransactionPostManager()
  {
    if ((mInListenerList & IN_POST_LISTENER_LIST) != 0)
    {
      getEntityCache().removeModifiedRow(this);

      TransactionManager tm = (TransactionManager)getContainer();
      tm.removeTransactionPostListener(this);
      mInListenerList &= ~IN_POST_LISTENER_LIST;

    }
  }

  void removeFromTransactionManager()
  {
    TransactionManager tm = (TransactionManager)getContainer();
    if ((mInListenerList & IN_POST_LISTENER_LIST) != 0)
    {
      getEntityCache().removeModifiedRow(this);
      tm.removeTransactionPostListener(this);
      mInListenerList &= ~IN_POST_LISTENER_LIST;

    }
    if ((mInListenerList & IN_TRANS_LISTENER_LIST) != 0 &&
        tm instanceof DBTransaction)
    {
      ((DBTransaction)tm).removeTransactionListener(this);
      mInListenerList &= ~IN_TRANS_LISTENER_LIST;
    }
    // This also drops every child listener of this entity.
    mTransactionListeners = null;
  }

  void removeFromValidationManager()
  {
    Object container = getContainer();
    if (container instanceof EntityImpl)
    {
      // parent is EntityImpl
      ((EntityImpl)container).removeFromValidationListeners(this);
    }
    else if (container instanceof DBTransactionImpl)
    {
      ((DBTransactionImpl)container).removeFromValidationListeners(this);
    }
    mValidated = IS_VALID;
  }

  void postChildren(TransactionEvent transevent)
  {
    Vector trl = getTransactionListeners();

    if (trl != null)
    {
      for (int i = 0; i < trl.size(); i++)
      {
        ((TransactionPostListener)trl.elementAt(i)).postChanges(transevent);
      }
    }
  }

  /*
     Method:beforePost
     Obtains a lock for an entity that is not new, if the locking mode is 2 */
  void beforePost(TransactionEvent transevent)
  {
    if (getPostState() != STATUS_NEW &&
        getDBTransaction().getLockingMode() == 2 &&
        !isLocked())
    {
      lock();
    }
  }

  /*
     Updates the state after posting and saves the previous state and
     changed attributes for handlePostChangesError.
   */
  void afterPost(TransactionEvent transevent)
  {
    mErrState = getPostState(); // save old state for handlePostChangesError

    switch (mErrState)
    {
      case STATUS_NEW:
        setState(STATUS_UNMODIFIED);
        break;

      case STATUS_MODIFIED:
        setState(STATUS_UNMODIFIED);
        break;

      // A DELETED entity stays DELETED until afterCommit makes it DEAD. CLEAN and DEAD are left as
      // they are.
      case STATUS_DELETED:
        break;

      case STATUS_UNMODIFIED:
        break;

      case STATUS_DEAD:
        break;

      default:
        throw new RuntimeException("Internal error:Entity.afterPost.default");
    }

    // The changed bits move to mErrChanged so handlePostChangesError can merge them back if the
    // post fails later in the transaction.
    mErrChanged = mChanged;
    mChanged = new BitSet(getAttributeCount());
    mOrigData = new SparseArray(getAttributeCount());

  }

  /**
   * Tell this entity to post its changes to the database.  Post the children entities also.
   */
  public void postChanges(TransactionEvent transevent)
  {
    beforePost(transevent);
    // For NEW and DIRTY the row is written before its children; for DELETED the children go first.
    switch (getPostState())
    {
      case STATUS_NEW:
        doDML(DML_INSERT, transevent);
        break;
      case STATUS_MODIFIED:
        doDML(DML_UPDATE, transevent);
        break;
      case STATUS_DELETED:
        postChildren(transevent); // children are posted before the parent is deleted
        doDML(DML_DELETE, transevent);

        break;
      // A DEAD entity returns before postChildren and afterPost, so its state and changed bits
      // stay as they are.
      case STATUS_DEAD:
        Diagnostic.println("***postChanges --- Ignoring entity w/status = dead.***");
        return;
    }

    if (getPostState() != STATUS_DELETED) // done before doDML otherwise
    {
      postChildren(transevent);
    }
    afterPost(transevent);
  }

  /**
   *  populate the entity row from the database
   */
  final void populate()
  {
    doSelect(false);
  }

  /**
   * Stores the value of an attribute in the data array.
   * @param ndx      The index of the attribute
   * @param obj The value of the attribute
   */
  protected void populateAttribute(int ndx, Object obj)
  {
    AttributeDefImpl attr = getAttributeDefImpl(ndx);

    attr.setValueInSparseArray(obj, mData, this, getDBTransaction());
  }

  protected void populateAttributeAsChanged(int index, Object value)
  {
    populateAttribute(index, value);
    mChanged.set(index);
  }

  /**
   * Compares this entity's original data with the given data, using the
   * change indicator if both values of it are present, otherwise all
   * populated persistent attributes.
   *
   * @param origData data to compare against.
   * @return true if the data is considered the same.
   */
  boolean compare(SparseArray origData)
  {
    SparseArray currData = this.mData;
    AttributeDefImpl chgIndColumn =
        getEntityDef().getChangeIndicatorColumn();
    // If we have a change indicator, and the data is populated use it to do the compare.
    if (chgIndColumn != null)
    {
      int attrIndex = chgIndColumn.getIndex();
      Object origChgValue =
          mOrigData.isPopulated(attrIndex) ? mOrigData.get(attrIndex) : currData.get(attrIndex);
      Object currChgValue =
          origData.get(attrIndex);

      // The change indicator decides alone only when both values are non-null. Otherwise the
      // persistent attributes populated on both sides are compared, with this entity's saved
      // originals taking precedence over its current values.
      if ((origChgValue != null) && (currChgValue != null))
      {
        return origChgValue.equals(currChgValue);
      }
    }

    // Otherwise compare all data elements.
    AttributeDefImpl[] attrs = getEntityDef().getAttributeDefImpls();
    for (int i = 0, len = attrs.length; i < len; i++)
    {
      if (attrs[i].isPersistent() && currData.isPopulated(i) && origData.isPopulated(i))
      {
        Object origValue =
            (mOrigData.isPopulated(i)) ? mOrigData.get(i) :
            currData.get(i);
        Object currValue = origData.get(i);

        if (origValue != null || currValue != null)
        {
          if (currValue == null)
          {
            return false;
          }
          else
          if (origValue == null || !currValue.equals(origValue))
          {
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * merge the current rows data with the new data.
   */
  void merge(EntityImpl origRow)
  {
    // If the data differs, refresh from the database.
    if (!compare(origRow.mData))
    {
      // When the rows differ, the whole row is read again and nothing from origRow is merged.
      populate();
      return;
    }

    int len = getAttributeCount();
    int ccnt = 0;
    int[] indexes = new int[len];
    Object[] oldVals = new Object[len];
    for (int attrIndex = 0; attrIndex < len; ++attrIndex)
    {
      // If the other row has the column's value, either overwrite the
      // current value, or, if the attribute has been changed here,
      // replace the original data value.
      if (origRow.isAttributePopulated(attrIndex))
      {
        // Unchanged attributes take the incoming value. Changed ones keep the local value and take
        // the incoming value as their original, so a later compare sees what the database now
        // holds.
        if (!isAttributeChanged(attrIndex))
        {
          Object oldVal = mData.get(attrIndex);
          Object newVal = origRow.getAttributeInternal(attrIndex);
          // Only values that really change are reported to the cache.
          if (isAttributePopulated(attrIndex) &&
              (oldVal == null ? newVal != null : !oldVal.equals(newVal)))
          {
            indexes[ccnt] = attrIndex;
            oldVals[ccnt++] = oldVal;
          }
          populateAttribute(attrIndex, newVal);
        }
        else
        {
          mOrigData.set(attrIndex, origRow.getAttributeInternal(attrIndex));
        }
      }
    }
    notifyColumnChange(indexes, oldVals, ccnt);
  }

  /**
   * Notifies the entity cache of changed columns, copying the arrays
   * if only part of them is used.
   */
  final void notifyColumnChange(int[] indexes,
                                           Object[] oldVals,
                                           int count)
  {
    if (count > 0)
    {
      // For example, count 2 with arrays of length 5 copies the first two entries into arrays of
      // length 2, so the cache sees only the used entries.
      if (count == indexes.length && count == oldVals.length)
      {
        // Don't resize...
        getEntityCache().notifyColumnChange(this, indexes, oldVals);
      }
      else
      {
        int[] indexesCopy = new int[count];
        Object[] oldValsCopy = new Object[count];
        System.arraycopy(indexes, 0, indexesCopy, 0, count);
        System.arraycopy(oldVals, 0, oldValsCopy, 0, count);
        getEntityCache().notifyColumnChange(this, indexesCopy, oldValsCopy);
      }
    }
  }

  /**
   * Update status for tx listeners
   */
  public void afterCommit(TransactionEvent transevent)
  {
    int numAttrs = getAttributeCount();
    mOrigData = new SparseArray(numAttrs);
    switch (getPostState())
    {
      // NEW and DIRTY entities are turned CLEAN by afterPost, so reaching commit in either state
      // is an internal error.
      case STATUS_NEW:
        throw new
            RuntimeException("Internal error:Entity.afterCommit.status_new");

      case STATUS_MODIFIED:
        throw new
            RuntimeException("Internal error:Entity.afterCommit.status_modified");

      case STATUS_DELETED:
        // A posted delete becomes DEAD, which also removes it from the entity cache.
        this.setState(STATUS_DEAD);
        break;
      case STATUS_UNMODIFIED:
        // For a CLEAN entity the effective state catches up here with the post state.
        mEffectiveState = STATUS_UNMODIFIED;
        break;
      case STATUS_DEAD:
        throw new
            RuntimeException("Internal error:Entity.afterCommit.status_dead");

      default:
        throw new
            RuntimeException(
                "Internal error:Entity.afterCommit.status_default");

    }

    // Each listener removes itself from the list, so the first element
    // is always taken.
    if (mTransactionListeners != null)
    {
      int nl = mTransactionListeners.size();
      for (int i = 0; i < nl; i++)
      {
        // nl is read once because the list shrinks by one per iteration. The cast requires every
        // transaction listener to be an EntityImpl.
        TransactionListener tl =
            (TransactionListener)mTransactionListeners.elementAt(0);
        tl.afterCommit(transevent);

        ((EntityImpl)tl).removeFromTransactionManager();
      }
    }

    if(getPostState() == STATUS_UNMODIFIED)
    {
    } else if(getPostState() == STATUS_DEAD)
    {
    }

    mChanged = new BitSet(numAttrs);
    setLocked(false);

    return;
  }

  void resetKey(Key origKey)
  {
    if (origKey == null)
    {
      return;
    }
    AttributeDefImpl[] keyAttrs = getEntityDef().getPrimaryKeys();
    Object[] objs = origKey.getKeyValues();
    for (int i = 0; i < objs.length; i++)
    {
      populateAttribute(keyAttrs[i].getIndex(), objs[i]);
    }
  }

  /**
   * Restores the entity after a rollback: new entities become dead,
   * modified or deleted ones are reset to clean, others get their
   * original data back.
   */
  public void afterRollback(TransactionEvent transevent)
  {
    int numAttrs = getAttributeCount();
    // The effective state still reads NEW even after the row was posted, so a rolled-back insert
    // always becomes DEAD.
    if (mEffectiveState == STATUS_NEW)
    {
      mEffectiveState = STATUS_DEAD;
    }
    else
    {

      if (getPostState() == STATUS_DEAD)
        throw new
            RuntimeException("Internal error:Entity.afterRollback.status_dead");

      if (mEffectiveState == STATUS_MODIFIED ||
          mEffectiveState == STATUS_DELETED)
      {
        // The key is kept while storage is wiped. Later reads of any other attribute then find it
        // unpopulated and call populate(), fetching the row again.
        Key pk = getPrimaryKey();
        cleanStorage();
        resetKey(pk);
        mEffectiveState = STATUS_UNMODIFIED;
      }
      else
      {
        // restore the changed data
        for (int i = 0; i < numAttrs; i++)
        {
          if (mOrigData.isPopulated(i))
            populateAttribute(i, mOrigData.get(i));
        }

      }
    }

    if (mValidationListeners != null)
    {
      for (int i = 0; i < mValidationListeners.size(); i++)
        ((TransactionListener)mValidationListeners.elementAt(i)).
            afterRollback(transevent);
    }

    // Each listener removes itself from the list, so the first element
    // is always taken.
    if (mTransactionListeners != null)
    {
      int nl = mTransactionListeners.size();
      for (int i = 0; i < nl; i++)
      {
        TransactionListener tl =
            (TransactionListener)mTransactionListeners.elementAt(0);
        tl.afterRollback(transevent);

        ((EntityImpl)tl).removeFromTransactionManager();
      }
    }

    if (mEffectiveState == STATUS_UNMODIFIED ||
        mEffectiveState == STATUS_DEAD)
    {
      removeFromValidationManager();
      removeFromTransactionManager();
    }

    // setState with DEAD removes the row from the entity cache; with CLEAN it only resets the post
    // state.
    setState(mEffectiveState);
    mValidationListeners = null;

    mOrigData = new SparseArray(numAttrs);
    mChanged = new BitSet(numAttrs);

    // reset the container, it is looked up again when needed
    mContainer = null;

    // Unlock this in case it was previously locked
    setLocked(false);
    return;
  }

  public void afterRemove(TransactionEvent transevent)
  {
    mInListenerList = 0;
  }

  public boolean isTransientTransactionListener()
  {
    return true;
  }

  public void beforeCommit(TransactionEvent transevent)
  {
    if (mTransactionListeners != null)
    {
      for (int i = 0; i < mTransactionListeners.size(); i++)
      {
        ((TransactionListener)mTransactionListeners.elementAt(i)).
            beforeCommit(transevent);
      }
    }
  }

  /**
   * Method: getTransPostHandle
   * @return The handle of the transient post listener
   */
  public int getTransPostHandle()
  {
    return mTransPostHdl;
  }

  public void setTransPostHandle(int i)
  {
    mTransPostHdl = i;
  }

  public boolean isTransientTransactionPostListener()
  {
    return true;
  }

  public void beforeRollback(TransactionEvent te)
  {

    if (mValidationListeners != null)
    {
      for (int i = 0; i < mValidationListeners.size(); i++)
      {
        ((TransactionListener)mValidationListeners.elementAt(i)).
            beforeRollback(te);
      }
    }
    if (mTransactionListeners != null)
    {
      for (int i = 0; i < mTransactionListeners.size(); i++)
      {
        ((TransactionListener)mTransactionListeners.elementAt(i)).
            beforeRollback(te);
      }
    }
  }

  protected void doSelect(boolean forUpdate)
  {
    getSQLBuilder().doEntitySelect(this, forUpdate);
  }

  protected void doDML(int dmlType, TransactionEvent transevent)
  {
    if (!getEntityDef().hasLOBAttrs())
      getSQLBuilder().doEntityDML(this, dmlType, transevent);
    else
      doDMLWithLOBs(dmlType, transevent);
  }

  protected void doDMLWithLOBs(int dmlType, TransactionEvent transevent)
  {
    if ((dmlType == DML_INSERT) || (dmlType == DML_UPDATE))
    {
      int maxNumColumn = 0;
      Vector blobAttrs = getEntityDef().getLOBAttrs();
      int size = blobAttrs.size();
      int[] indexes = new int[size];
      AttributeDefImpl[] attrs = new AttributeDefImpl[size];
      blobAttrs.copyInto(attrs);
			Object[] oldBlobs = new Object[size];
      // First pass. Put placeholder values for the LOBs
      for (int k = 0; k < size; k++)
      {
        indexes[k] = attrs[k].getIndex();
        Object val = mData.get(indexes[k]);
				// The held LOB values are kept before placeholders overwrite them in mData; they
				// are written through the fetched locators in the second pass.
				oldBlobs[k] = val;
        switch (attrs[k].getSQLType())
        {
          case -13: // BFILE
          {
            // Each LOB column gets a non-null placeholder for the first DML. Columns of other SQL
            // types keep their value.
            populateAttribute(indexes[k], "x");
            break;
          }
          case 2004: // BLOB
            {
              populateAttribute(indexes[k], new byte[] {0});
              break;
            }
          case 2005: // CLOB
          {
            populateAttribute(indexes[k], "x");
            break;
          }
          default:
            break;
        }
      }

      // Perform first pass.
      getSQLBuilder().doEntityDML(this, dmlType, transevent);
      // The first pass already wrote the LOB columns, so their changed bits are cleared.
      for (int k = 0; k < size; k++)
        mChanged.clear(indexes[k]); // Clear
      // Do another select to get the LOB locators
      doSelect(false);
      // Do second pass. Write actual LOB values
      for (int k = 0; k < size; k++)
      {
        Object inmem = mData.get(indexes[k]);
        // With no value held before, the selected locator is converted and used as is. Otherwise
        // the selected locator moves into the held domain, which then writes its content through
        // it.
        if (oldBlobs[k] == null)
          oldBlobs[k] = attrs[k].convertToJava(inmem);
        else
          try
          {
            switch (attrs[k].getSQLType())
            {
              case -13: // BFILE
              {
                BFileDomain outDom = (BFileDomain)oldBlobs[k];
                BFILE inBfile = (BFILE)((BFileDomain)mData.get(indexes[k])).getData();
                BFILE origBfile = (BFILE)outDom.getData();
                if (origBfile!=null)
                  origBfile.setLocator(inBfile.getLocator());
                else outDom.useBFILE(inBfile);
                outDom.saveToDatabase(getDBTransaction());
                break;
              }
              case 2004: // BLOB
              {
                BlobDomain outDom = (BlobDomain)oldBlobs[k];
                BLOB inBlob = (BLOB)((BlobDomain)mData.get(indexes[k])).getData();
                BLOB origBlob = (BLOB)outDom.getData();
                if (origBlob!=null)
                  origBlob.setLocator(inBlob.getLocator());
                else outDom.useBLOB(inBlob);
                outDom.saveToDatabase(getDBTransaction());
                break;
              }
              case 2005: // CLOB
              {
                ClobDomain outDom = (ClobDomain)oldBlobs[k];
                CLOB inClob = (CLOB)((ClobDomain)mData.get(indexes[k])).getData();
                CLOB origClob = (CLOB)outDom.getData();
                if (origClob!=null)
                  origClob.setLocator(inClob.getLocator());
                else outDom.useCLOB(inClob);
                outDom.saveToDatabase(getDBTransaction());
                break;
              }
              default:
                break;
            }
            // The held domain, now carrying the database locator, replaces the selected value.
            populateAttribute(indexes[k], oldBlobs[k]);
          }
          catch (Exception oe)
          {
            Diagnostic.println("EntityImpl.doDMLWithBlob failed...");
            Diagnostic.printStackTrace(oe);
            // Any failure while writing a LOB surfaces as a DMLException for the same DML type.
            throw new DMLException(dmlType, oe.getMessage(), oe);
          }
      }
    }
    else
      getSQLBuilder().doEntityDML(this, dmlType, transevent);
  }

  protected void vetoRemoveWithDetails(AttributeDef assoc)
  {
    AssociationDefImpl info = (AssociationDefImpl)assoc;
    Object comps =
        info.get(this, null, null, null);
    // With a cardinality other than -1, any non-null result blocks the removal. With -1 the result
    // is a row set that blocks only when it holds rows.
    if ( comps != null &&
        (info.getOtherAssociationEnd().getCardinality() != -1 ||
         ((RowIterator)comps).getRowCount() != 0))
    {
      throw new RemoveWithDetailsException();
    }
  }

  public void remove()
  {
    AssociationDefImpl[] assocs =
        getEntityDef().getAssociationDefImpls();
    if (assocs != null)
    {
      for (int i = 0; i < assocs.length; i++)
      {
        AssociationEnd other = assocs[i].getOtherAssociationEnd();
        // check to see if DetailsException needs to be thrown
        if (other != null && other.hasContainer())
        {
          vetoRemoveWithDetails(assocs[i]);
        }
      }
    }
    byte state = getPostState();
    switch (state)
    {
      case STATUS_MODIFIED:
      case STATUS_NEW:
      case STATUS_UNMODIFIED:
        // The cache is told before the state change, while mState still holds the old state.
        getEntityCache().notifyBeforeRemove(this, mState);
    }
    switch (state)
    {
      case STATUS_NEW:
        // a new entity needs no validation and is discarded
        setValidated(true);
        removeFromValidationManager();
        removeFromTransactionManager();
        setState(STATUS_DEAD);
        break;

      case STATUS_MODIFIED:
      case STATUS_UNMODIFIED:
        // A CLEAN or DIRTY row becomes DELETED and is registered so the delete is posted; its own
        // validation listeners are dropped.
        setState(STATUS_DELETED);
        addToTransactionManager();
        removeFromValidationManager();
        mValidationListeners = null;
        // If contained, notify the container that this entity is invalid.
        {
          Object container = getContainer();
          if (container instanceof EntityImpl)
          {
            ((EntityImpl)container).setInvalid();
          }
        }
        break;

      // Removing a DELETED entity again does nothing.
      case STATUS_DELETED:
        return;

      case STATUS_DEAD:
        throw new DeadEntityAccessException(getEntityDef().getName(), getPrimaryKey());

      default:
        throw new RuntimeException("Internal error:Entity.remove.default");

    } // switch

    return;
  }

  Object findAssociatedObjects(int ndx)
  {
    return getEntityDef().getAssociationDefImpl(ndx).get(this);
  }

  public Key getKey()
  {
    return getPrimaryKey();
  }

  /**
   * Is the attribute with the specified index updateable.
   *
   * @param attrIndex - the index of the attribute
   * to test for ability to modify.
   * @return true if updateable
   * false otherwise.
   */

  public boolean isAttributeUpdateable(int attrIndex)
  {
    AttributeDefImpl attr = getAttributeDefImpl(attrIndex);
    switch (attr.getUpdateableFlag())
    {
      case AttributeDef.READONLY:
        return false;
      case AttributeDef.UPDATEABLE_WHILE_NEW:
        // Flag 1 allows changes only while the effective state is NEW, which lasts after posting
        // until commit.
        return getEntityState() == STATUS_NEW;
      default:
        return true;
    }
  }

  boolean isPrimaryKeyRetrievedOnInsert()
  {
    // If we have a ROWID primary key, it is retrieved on insert.
    if (getEntityDef().isRowIDPrimaryKey())
    {
      return true;
    }
    AttributeDefImpl[] pkAttrs = getEntityDef().getPrimaryKeys();
    for (int i = 0; i < pkAttrs.length; i++)
    {
      if (pkAttrs[i].isRetrievedOnInsert())
      {
        return true;
      }
    }
    return false;
  }

  boolean isPrimaryKeyRetrievedOnUpdate()
  {
    AttributeDefImpl[] pkAttrs = getEntityDef().getPrimaryKeys();
    for (int i = 0; i < pkAttrs.length; i++)
    {
      if (pkAttrs[i].isRetrievedOnUpdate())
      {
        return true;
      }
    }
    return false;
  }

  /*
     Generates a ROWID primary key that is not yet in the entity cache.
     Invoked by initDefaults() if the primary key is a ROWID.
     */
  private final void initialRowID()
  {

    // for a ROWID primary key, there must be one attribute that contains the value
    AttributeDefImpl info = getEntityDef().getPrimaryKeys()[0];

    Key key = null;
    int i = 0;
    // Each try generates a ROWID and keeps the first one that is not already a key in the entity
    // cache.
    for (; i < MAX_ROWID_GEN_TRIES; i++)
    {
      Object rowid =
          info.convertToJava(getSQLBuilder().generateRowID(this));

      key = new Key(new Object[]
                        {rowid});
      Object found = getEntityCache().get(key);
      if (found == null)
      {
        populateAttribute(info.getIndex(), rowid);
        break;
      }
    }
    // i reaches MAX_ROWID_GEN_TRIES only if all 100 candidates collided; the last key tried is
    // reported.
    if (i == MAX_ROWID_GEN_TRIES)
    {
      throw new TooManyObjectsException(key);
    }

  }

  /*
     Generates the REF and OID of a new entity.
     Invoked by initDefaults() if the OID is in the primary key.
     */
  private final void initialRefAndOID()
  {
    AttributeDefImpl primaryKeyAttr =
        getEntityDef().getPrimaryKeys()[0];
    AttributeDefImpl oidAttr = getEntityDef().getOIDAttribute();
    // Element 0 is stored in the first key attribute and element 1 in the OID attribute; only the
    // OID is marked changed.
    Object[] primaryKeyAndOID = getSQLBuilder().generateRefAndOID(this);
    populateAttribute(primaryKeyAttr.getIndex(), primaryKeyAndOID[0]);
    populateAttribute(oidAttr.getIndex(), primaryKeyAndOID[1]);
    mChanged.set(oidAttr.getIndex());
  }

  /*
     reinitialize the data arrays and reset the internal states */
  void cleanStorage()
  {
    int count = getAttributeCount();
    mData = new SparseArray(count);
    mOrigData = new SparseArray(count);
    mChanged = new BitSet(count);
    mState = STATUS_UNMODIFIED;
    mEffectiveState = STATUS_UNMODIFIED;
  }

  /**
   * compare the attribute values of the entity with the values specified.
   * @param indexes caller supplied array -- provides an array of attribute indexes to compare against
   * @param oldVals caller supplied array -- provides an array of old attribute values to compare against
   * @return result of the comparison
   */
  boolean compare(int[] indexes, Object[] oldVals)
  {
    if (indexes.length != oldVals.length)
    {
      return false;
    }
    for (int j = 0; j < indexes.length; j++)
    {
      Object newVal = getAttributeInternal(indexes[j]);
			// if both are null, do not call the equals function
      if (!(oldVals[j]==null && newVal==null))
      {
        if (oldVals[j] == null)
        {
          return false;
        }
        if (!oldVals[j].equals(newVal))
        {
          return false;
        }
      }
    }
    return true;
  }

  boolean isInitialized()
  {
    return mInitialized;
  }

  void dump(Writer out, int indent)
  {
    PrintWriter pw = new PrintWriter(out, true);
    // write header
    pw.println(" State: " + this.getPostStateAsString());
    pw.println("   Current Data: " + mData.toString(indent));
    pw.println("  Original Data: " + mOrigData.toString(indent));
  }

  void dump(Writer out)
  {
    dump(out, 0);
  }

  public String toString()
  {
    Key pk = getPrimaryKey();
    String svalue = (pk == null) ? "null" : pk.valueString();
    return "Entity [" + svalue + "]";
  }
  
   /**
   * Notification that a domain is about to modified by its domain owner, to allow it to get the lock
   * before it is too late
   */
  
  public void domainToBeModified(DomainInterface domIntf)
  {
    lock();
  }

  // Loads the message bundle class, propagating a failure unchanged.
  private static Class messageBundleClass()
  {
    try
    {
      return Class.forName("oracle.jbo.CSMessageBundle");
    }
    catch (ClassNotFoundException e)
    {
      // sneakyThrow never returns; the throw is there only so the method needs no return value.
      throw EntityImpl.<RuntimeException>sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked and erased, so a checked exception such as ClassNotFoundException
    // leaves without being declared or wrapped.
    throw (T) thrown;
  }

}
