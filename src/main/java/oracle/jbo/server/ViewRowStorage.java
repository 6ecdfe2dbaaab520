/*
 * Backs a view row: it holds the row's entities, calculated and dynamic attribute values, a buffer
 * of deferred changes and a state byte, while an outer ViewRowImpl wraps it. Reads and writes of
 * an attribute index are routed through the view object's MapInfo. An entry with a source index
 * refers to an attribute of the entity in that slot, an entry without one refers to the calculated
 * array, and indexes past the MapInfo array are dynamic attributes. For a persistent collection,
 * entities are written as primary keys and fetched again on read, and the outer rows are detached
 * after writing. Most mutators set the changed flag, and a positive use count blocks persisting.
 */
package oracle.jbo.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.DeadEntityAccessException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.ReadOnlyAttrException;
import oracle.jbo.Row;
import oracle.jbo.ValidationException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.WeakVector;
import oracle.jbo.pcoll.PCollException;
import oracle.jbo.pcoll.PCollInputStream;
import oracle.jbo.pcoll.PCollPersistable;

/**
 * Serialized through its own readObject and writeObject, which must read and write fields in
 * exactly the same order.
 */
class ViewRowStorage implements PCollPersistable, Serializable {
  /**
   * Null after deserialization until getRowImpl builds a new instance from mViewRowClass.
   */
  private ViewRowImpl mOuter = null;

  /**
   * Set only by readObject, from the outer row's class name that writeObject wrote.
   */
  private Class mViewRowClass = null;

  /**
   * Further view rows sharing this storage; writeObject detaches each one just as it detaches
   * mOuter.
   */
  private WeakVector mSecViewRows = null;

  /**
   * One slot per entity reference of the view definition, in the same order; a slot may be null
   * when no entity is present.
   */
  EntityImpl[] mRows;

  /**
   * Indexed by MapInfo.getIndex for attributes whose source index is -1, sized to the view
   * object's calculated attribute count.
   */
  private Object[] mCalcs;

  ViewObjectImpl mVO;

  /**
   * Indexed by view attribute index minus the dynamic attribute offset; created on first write.
   */
  private Vector mDynAttrs;

  private byte mState = STATUS_UNMODIFIED;

  /**
   * Cached only when persistent collections are off; rePopulate clears it so a new handle is made.
   */
  private Object mHandle = null;

  /**
   * Pending deferred-mode changes, one slot per view attribute index, null where nothing is
   * pending.
   */
  BufferAttribute[] mBuffer;

  private QueryCollection mQC;

  private int mUseCount = 0;

  /**
   * Zero means no id yet; getPersistentId then draws one from the query collection.
   */
  private long mPersistId = 0;

  // Links the PCollParent of this.
  private long mPCollParentId = 0;

  private boolean mHasBeenPersisted = false;

  // false, as that is state when this is loaded and unmodified.
  private boolean mPCollChanged = false;

  /**
   * Only mValue is serialized, so mSource is null in a buffer entry read back from a stream.
   */
  class BufferAttribute implements Serializable {
    Object mValue;

    Object mSource;

    BufferAttribute(Object value, Object source) {
      mValue = value;
      mSource = source;
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
      mValue = in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeObject(mValue);
    }
  };

  static final byte STATUS_NEW = 0;

  static final byte STATUS_UNMODIFIED = 1;

  static final byte STATUS_MODIFIED = 2;

  static final byte STATUS_DELETED = 3;

  static final byte STATUS_DEAD = 4;

  /**
   * mQC and mVO stay null until init or setQueryCollection binds this storage to a collection.
   */
  ViewRowStorage(ViewRowImpl container) {
    mOuter = container;
    setPCollChanged(true);
  }

  /**
   * Call this when this is being used for coordination.
   */
  void addUse() {
    mUseCount++;
  }

  /**
   * Releases a use taken by addUse.
   */
  void releaseUse() {
    // An unmatched release pushes the count below zero, and an assertion then names the view
    // object.
    mUseCount--;
    if (mUseCount < 0) {
      String vo = mVO == null ? "null" : mVO.getName();
      Diagnostic.ASSERT(false, "Object use count is negative on VR of VO " + vo);
    }
  }

  /**
   * Only storage that is not in use may be persisted.
   */
  public boolean canBePersisted() {
    return mUseCount == 0;
  }

  public boolean getHasBeenPersisted() {
    return mHasBeenPersisted;
  }

  public void setHasBeenPersisted(boolean value) {
    mHasBeenPersisted = value;
  }

  public boolean getPCollChanged() {
    return mPCollChanged;
  }

  public void setPCollChanged(boolean value) {
    mPCollChanged = value;
  }

  public long getPersistentId() {
    // Grab a new persistent id, for the first, and return same for subsequent:
    if (mPersistId == 0) {
      mPersistId = mQC.getNextPersistentId();
    }

    return mPersistId;
  }

  public void setPersistentId(long key) {
    mPersistId = key;
  }

  public long getPCollParentId() {
    return mPCollParentId;
  }

  public void setPCollParentId(long key) {
    mPCollParentId = key;
  }

  /**
   * Fills the caller's preallocated array in order; the caller sizes it from the count that
   * writeArray wrote.
   */
  private static void readArray(Object[] array, ObjectInputStream in) throws ClassNotFoundException,
                                                                       IOException {
    for (int i = 0; i < array.length; i++)
      array[i] = in.readObject();
  }

  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    // The stream's listener must be the owning query collection; setting it first gives mVO, which
    // is needed for the entity references below.
    Diagnostic.ASSERT(in instanceof PCollInputStream,
                      "ObjectInputStream " + in + " is not a PCollInputStream");
    setQueryCollection((QueryCollection)((PCollInputStream)in).getListener());
    int length = in.readInt();
    EntityImpl[] rows = null;
    EntityReference[] refs = mVO.getViewDef().getEntityReferences();
    if (refs != null) {
      rows = new EntityImpl[refs.length];
      for (int i = 0; i < length; i++) {
        // True means the slot was null when written, so no key follows.
        boolean mNull = in.readBoolean();
        EntityImpl row = null;
        if (!mNull) {
          Key key = (Key)in.readObject();
          // Each key is resolved against the entity definition of the reference in the same slot,
          // within the view object's transaction.
          row =
refs[i].getEntityDef().findByPrimaryKey(mVO.getDBTransactionImpl(),
                                                    key);
        }

        rows[i] = row;
      }

    }

    setEntities(rows);
    mViewRowClass = Class.forName(in.readUTF());
    mPersistId = in.readLong();

    length = in.readInt();
    // A count of -1 from writeArray marks an array that was null.
    if (length < 0)
      mCalcs = null;
    else {
      mCalcs = new Object[length];
      readArray(mCalcs, in);
    }

    // True stands for a null vector, so the vector is read only on false.
    mDynAttrs = in.readBoolean() ? null : (Vector)in.readObject();

    mState = in.readByte();

    length = in.readInt();
    if (length < 0)
      mBuffer = null;
    else {
      mBuffer = new BufferAttribute[length];
      readArray(mBuffer, in);
    }
}

  /**
   * Writes a length prefix, or -1 for a null array, followed by the elements.
   */
  private static void writeArray(Object[] array,
                                 ObjectOutputStream out) throws IOException {
    if (array != null) {
      out.writeInt(array.length);
      for (int i = 0; i < array.length; i++)
        out.writeObject(array[i]);
    } else {
      out.writeInt(-1);
    }
  }

  /**
   * Entities are written as a null flag plus a primary key rather than as objects, so readObject
   * fetches them again by key.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    int count = getEntityCount();
    out.writeInt(count);
    for (int i = 0; i < count; i++) {
      EntityImpl row = getEntity(i);
      boolean mNull = row == null;
      out.writeBoolean(mNull);
      if (!mNull) {
        out.writeObject(row.getPrimaryKey());
      }
    }
    out.writeUTF(mOuter.getClass().getName());
    out.writeLong(mPersistId);

    writeArray(mCalcs, out);

    out.writeBoolean(mDynAttrs == null);
    if (mDynAttrs != null)
      out.writeObject(mDynAttrs);

    out.writeByte(mState);

    writeArray(mBuffer, out);

    // Before dropping their link to this storage, the outer row and every secondary row are given
    // the persistent id so they can reach it again.
    mOuter.setPersistentId(getPersistentId());
    mOuter.setInner(null);

    if (mSecViewRows != null) {
      for (int i = 0; i < mSecViewRows.size(); i++) {
        ViewRowImpl vr = (ViewRowImpl)mSecViewRows.elementAt(i);
        vr.setPersistentId(getPersistentId());
        vr.setInner(null);
      }
    }
  }

  /**
   * Rebuilds the outer row after deserialization with the recorded class's no-argument
   * constructor, then links it to this storage and collection. If construction fails, a
   * PCollException is raised with the collection name and the persistent id. Any throwable passes
   * through rethrow unchanged.
   */
  ViewRowImpl getRowImpl() {
    try {
      if (mOuter == null) {
        try {
          mOuter = (ViewRowImpl)mViewRowClass.newInstance();
        } catch (Exception e) {
          // The view row class could not be instantiated.
          PCollException.throwException(Class.forName("oracle.jbo.CSMessageBundle"),
                                        "28011",
                                        new Object[] { mQC.getName(),
                                                       new Long(this.getPersistentId()) }, null);

        }
        mOuter.setInner(this);
        mOuter.setQueryCollection(mQC);
      }
      return mOuter;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  void setRowImpl(ViewRowImpl row) {
    // The primary row and null are ignored; any other row is added to the secondary list once
    // only.
    if (mOuter == row) {

      return;
    }
    // Track additional view rows that share this storage.
    if (row == null) {
      return;
    }

    if (!mSecViewRows.contains(row)) {
      mSecViewRows.addElement(row);
    }
  }

  /**
   * Binds to a collection, sizes the calculated array and clears dynamic values; entities are left
   * as they are.
   */
  final void init(QueryCollection collection) {
    mQC = collection;
    mVO = mQC.getViewObjectImpl();
    setPCollChanged(true);
    mCalcs = new Object[mVO.getCalculatedAttributeCount()];
    mDynAttrs = null;
  }

  /**
   * Marks this row as new and creates those of its entities that are
   * new and not yet initialized.
   */
  void create(AttributeList key) {
    setPCollChanged(true);
    // Because the state is set first, the loop compares each entity's post state with STATUS_NEW,
    // so only new, uninitialized entities receive the key.
    mState = STATUS_NEW;

    int rc = getEntityCount();

    for (int i = 0; i < rc; i++) {
      EntityImpl row = mOuter.getEntity(i);
      if (row != null && row.getPostState() == mState && !row.isInitialized()) {
        this.mRows[i].create(key);
      }
    }
  }

  QueryCollection getQueryCollection() {
    return mQC;
  }

  void setQueryCollection(QueryCollection qc) {
    mQC = qc;
    mVO = mQC != null ? mQC.getViewObjectImpl() : null;
  }

  Object getHandle() {
    // Without persistent collections, a forward-only collection takes the view object's next
    // sequential handle and others get one made for the outer row, cached after the first call.
    // With persistent collections, the handle is the persistent id cast to int.
    if (!ViewObjectImpl.mUsePersColl) {
      if (mHandle == null)
        mHandle = mQC.isForwardOnly() ? mVO.nextRowHandle() : mVO.createRowHandle(mOuter);
      return mHandle;
    }
    return new Integer((int)getPersistentId());
  }

  /**
   * Example: with five MapInfo entries and a dynamic offset of 5, index 7 skips both branches for
   * mapped attributes and reads dynamic slot 2 through the outer row. An entity row set result is
   * handed back as its view row set.
   */
  Object getAttributeInternal(int idx) {
    if (idx == -1)
      return null;
    Object result = null;
    ViewAttributeDefImpl attrDef = mVO.getViewAttributeDefImpls()[idx];
    MapInfo mapInfos[] = mVO.getMapInfo();
    if (idx < mapInfos.length) {
      MapInfo map = mapInfos[idx];
      if (map.getSourceIndex() != -1) {
        EntityImpl e = mRows[map.getSourceIndex()];
        result = e == null ? null : e.getAttribute(map.getIndex());
      } else {
        // attribute kinds 2 and 6 compute their own value
        if (attrDef.getAttributeKind() != AttributeDef.ATTR_ASSOCIATED_ROW &&
            attrDef.getAttributeKind() != AttributeDef.ATTR_ASSOCIATED_ROWITERATOR) {

          result = mCalcs[map.getIndex()];
        } else {
          result = attrDef.get(mOuter);
        }
      }
    } else {
      if (attrDef.getAttributeKind() != AttributeDef.ATTR_ASSOCIATED_ROW &&
          attrDef.getAttributeKind() != AttributeDef.ATTR_ASSOCIATED_ROWITERATOR) {

        result = mOuter.getDynamicAttribute(getDynamicAttributeIndex(idx));

      } else {
        result = attrDef.get(mOuter);
      }
    }


    if (result instanceof EntityRowSetImpl)
      result = ((EntityRowSetImpl)result).getViewRowSetImpl();
    return result;
  }

  /**
   * Outside deferred mode the value is written at once; in deferred mode it waits in the buffer,
   * with the view object as its source, until saveBuffer applies it.
   */
  void setAttributeInternal(int idx, Object value) {
    ApplicationModuleImpl am = (ApplicationModuleImpl)mVO.getApplicationModule();

    if (!am.isDeferredMode()) {
      setAttributeValue(idx, value);
    } else {
      //set/save change into buffer for deferred processing
      setPCollChanged(true);
      if (mBuffer == null)
        mBuffer = new BufferAttribute[mVO.getAttributeCount()];

      mBuffer[idx] = new BufferAttribute(value,
                                         mVO/*mVO is the passed in source object*/);
    }
    // nothing more to do unless attached to a query collection
    if (mQC == null)
      return;
    // setState keeps a new row new, so this marks only unmodified or other rows as modified.
    setState(STATUS_MODIFIED);

    // update reference entities associated with this attribute:
    Vector attrs = new Vector();
    ViewAttributeDefImpl attrDef = (ViewAttributeDefImpl)mVO.getAttributeDef(idx);
    mVO.associatedReferenceEntities(attrDef, attrs);
    // Only for a new row not yet in its query collection: the reference entities tied to this
    // attribute are refreshed, with this row as the only row passed.
    if (mState == STATUS_NEW && attrs.size() > 0) {
      if (mQC.indexOf(mOuter) == -1) {
        EntityImpl e = (EntityImpl)getEntity(attrDef.getEntityReference());
        int[] newIndex = new int[mVO.getAttributeCount()];
        mVO.updateReferenceEntities(mQC, e, 0, newIndex, attrs,
                                    new Row[] { mOuter });
      }
    }
  }

  void setAttributeValue(int idx, Object value) {
    try {
      MapInfo mi[] = mVO.getMapInfo();

      // Checked before any routing, so a read-only attribute leaves every store untouched.
      if (!isAttributeUpdateable(idx))
        throw new ReadOnlyAttrException(111,
                                        Class.forName("oracle.jbo.CSMessageBundle"),
                                        "27008", mVO.getName(),
                                        mVO.getViewAttributeDefImpls()[idx].getName());
      if (idx < mi.length) {
        // passthru to owner Row associated with the alias attribute
        MapInfo map = mi[idx];
        if (map.getSourceIndex() != -1) {
          // Entity-backed values return here, so the column-changed notice below is sent only for
          // calculated and dynamic attributes.
          getEntity(map.getSourceIndex()).setAttribute(map.getIndex(), value);
          return;
        } else {
          setPCollChanged(true);
          // set/save change into calculated attribute array
          mCalcs[map.getIndex()] = value;
        }
      } else {
        // set/save change into dynamic attribute vector
        setDynamicAttribute(getDynamicAttributeIndex(idx), value);
      }
      mVO.notifyColumnChanged(mQC, mOuter, idx);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  Object getAttributeChangeSource(int idx) {
    ViewAttributeDefImpl attrDef = mVO.getViewAttributeDefImpls()[idx];
    // Null when there is no buffer, the index falls outside it or no change is pending.
    if (mBuffer != null && idx < mBuffer.length && idx >= 0 && mBuffer[idx] != null)
      return mBuffer[idx].mSource;
    return null;
  }


  void setAttributeBuffer(int idx, Object value, Object source) {
    try {
      ViewAttributeDefImpl viewAttrDefImpl = mVO.getViewAttributeDefImpls()[idx];
      // Only attributes that have both an entity attribute and an entity reference can be
      // buffered; the rest raise a read-only error.
      if (viewAttrDefImpl.getAttributeDefImpl() == null ||
          viewAttrDefImpl.getEntityReference() == null) {
        throw new ReadOnlyAttrException(111,
                                        Class.forName("oracle.jbo.CSMessageBundle"),
                                        "27008",
                                        mVO.getName(), viewAttrDefImpl.getName());
      }

      setPCollChanged(true);
      if (mBuffer == null)
        mBuffer = new BufferAttribute[mVO.getAttributeCount()];

      mBuffer[idx] = new BufferAttribute(value, source);
      setState(STATUS_MODIFIED);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Does nothing for unmodified rows. Each pending value is applied through the outer row, and its
   * slot is cleared only if that succeeds, so one failure does not stop the others. Failures are
   * bundled into one validation exception, which skips the reset to unmodified and leaves the
   * failed values buffered.
   */
  void saveBuffer() {
    try {
      if (getPostState() != STATUS_UNMODIFIED && mBuffer != null) {
        Vector exceptions = new Vector();
        for (int i = 0; i < mBuffer.length; i++) {
          if (mBuffer[i] != null) {
            try {
              mOuter.setAttribute(i, mBuffer[i].mValue);
              setPCollChanged(true);
              mBuffer[i] = null;
            } catch (JboException ex) {
              exceptions.addElement(ex);
            }
          }
        }
        if (exceptions.size() > 0) {
          ValidationException.raise(Class.forName("oracle.jbo.CSMessageBundle"),
                                    "27009",
                                    new Object[] { mVO.getName() }, exceptions);
        }
        setState(STATUS_UNMODIFIED);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  Row getEntity(EntityReference reference) {
    return getEntity(mVO.getViewDef().getEntityIndex(reference));
  }

  /**
   * Compares by identity and searches from the end, so duplicates give the highest slot; the
   * result is -1 when nothing matches.
   */
  int getEntityIndex(Row row) {
    int index = -1;
    for (int i = getEntityCount() - 1; i >= 0; i--) {
      if (getEntity(i) == row) {
        index = i;
        break;
      }
    }
    return index;
  }

  int getEntityCount() {
    return mRows == null ? 0 : mRows.length;
  }

  final EntityImpl getEntity(int i) {
    return mRows[i];
  }


  /**
   * The view definition returns index -1 for an unknown name, which becomes null here.
   */
  final EntityImpl getEntity(String s) {
    int index = mVO.getViewDef().getEntityIndex(mVO.getViewDef().getEntityReference(s));
    return index == -1 ? null : getEntity(index);
  }

  /**
   * Copies the array so callers cannot change mRows; the entities themselves are shared.
   */
  EntityImpl[] getEntities() {
    if (mRows == null)
      return null;
    EntityImpl[] result = new EntityImpl[mRows.length];
    System.arraycopy(mRows, 0, result, 0, mRows.length);
    return result;
  }

  /**
   * Keeps the caller's array itself, without a copy.
   */
  final void setEntities(EntityImpl[] rows) {
    setPCollChanged(true);
    mRows = rows;
  }

  /**
   * Returns whether the attribute may be updated.
   * Attributes of kind 0 whose entity reference does not take part in
   * locking are never updateable. Otherwise the updateable flag decides:
   *  0     not updateable
   *  1     updateable only while the row (or its source entity) is new
   *  other updateable
   */
  boolean isAttributeUpdateable(int idx) {
    // Example for UPDATEABLE_WHILE_NEW: an attribute mapped to source index 1 is editable only
    // while mRows[1] is new, whereas a calculated one follows this row's own state.
    ViewAttributeDefImpl vadi = mVO.getViewAttributeDefImpls()[idx];
    if (vadi.getAttributeKind() == AttributeDef.ATTR_PERSISTENT &&
        !vadi.getEntityReference().isLockParticipant()) {

      return false;
    }

    switch (vadi.getUpdateableFlag()) {
    case AttributeDef.READONLY:
      return false;
    case AttributeDef.UPDATEABLE_WHILE_NEW:
      MapInfo mi[] = mVO.getMapInfo();
      return idx < mi.length && mi[idx].getSourceIndex() != -1 ?
             mRows[mi[idx].getSourceIndex()].getEntityState() ==
             STATUS_NEW : getPostState() == STATUS_NEW;
    default:
      return true;
    }
  }

  void entityCacheAdd() {
    // Forward-only collections skip the entity cache entirely.
    if (mRows != null && !mQC.isForwardOnly()) {
      mVO.getViewDef().getEntityReferences();
      for (int i = 0; i < mRows.length; i++) {
        if (mRows[i] != null)
          try {
            setPCollChanged(true);
            // The cache may hand back another instance for the same entity; that one is kept,
            // with the fetched values merged into the attributes the transaction has not changed.
            EntityImpl cached = mRows[i].getEntityCache().add(mRows[i]);
            if (cached != mRows[i] && mRows[i].getPostState() == STATUS_UNMODIFIED)
              cached.merge(mRows[i]);
            mRows[i] = cached;
          } catch (DeadEntityAccessException dxx) {
            // A dead entity is tolerated only in a reference slot, which is cleared; in any other
            // slot the exception propagates.
            if (!mVO.getViewDef().getEntityReference(i).isReference())
              throw dxx;
            setPCollChanged(true);
            mRows[i] = null;
          }
      }
    }
  }

  /**
   * Unlike setAttributeValue, this neither checks updateability nor notifies the view object, and
   * the index must lie within the MapInfo array.
   */
  protected void populateAttribute(int attr, Object value) {
    MapInfo map = mVO.getMapInfo()[attr];
    if (map.getSourceIndex() == -1) {
      setPCollChanged(true);
      mCalcs[map.getIndex()] = value;
    } else {
      getEntity(map.getSourceIndex()).populateAttribute(map.getIndex(), value);
    }
  }

  protected void populateAttributeAsChanged(int attr, Object value) {
    MapInfo map = mVO.getMapInfo()[attr];
    if (map.getSourceIndex() == -1) {
      setPCollChanged(true);
      mCalcs[map.getIndex()] = value;
    } else {
      // Same routing as populateAttribute, but the entity records the value as a change.
      getEntity(map.getSourceIndex()).populateAttributeAsChanged(map.getIndex(),
                                                        value);
    }
  }

  /**
   * Example: with offset 10, view attribute 12 maps to dynamic slot 2.
   */
  private int getDynamicAttributeIndex(int vadi) {
    return vadi - mVO.getDynamicAttributeOffset();
  }

  Object getDynamicAttribute(int attrIndex) {
    // A missing vector or an index past its size reads as null instead of failing.
    return mDynAttrs == null || attrIndex >= mDynAttrs.size() ? null : mDynAttrs.elementAt(attrIndex);
  }

  /**
   * The vector is grown to the view object's current dynamic count, so attributes added later
   * still fit; an index at or past that count makes Vector.setElementAt throw.
   */
  void setDynamicAttribute(int attrIndex, Object value) {
    int size = mVO.getDynamicAttributeCount();
    setPCollChanged(true);
    if (mDynAttrs == null) {
      mDynAttrs = new Vector();
      mDynAttrs.setSize(size);
    } else if (size >= mDynAttrs.size())
      mDynAttrs.setSize(size);
    mDynAttrs.setElementAt(value, attrIndex);
  }

  void setState(byte state) {
    setPCollChanged(true);
    //a new row stays new when modified
    if (mState == STATUS_NEW && state == STATUS_MODIFIED)
      mState = STATUS_NEW;
    else
      mState = state;
  }

  byte getPostState() {
    return mState;
  }

  void removeReference(EntityImpl ref) {
    // Clears every slot holding that exact instance, not just the first one.
    for (int i = 0; i < mRows.length; i++) {
      if (mRows[i] == ref) {
        setPCollChanged(true);
        mRows[i] = null;
      }
    }
  }

  void updateReference(EntityImpl ref, int i) {
    setPCollChanged(true);
    mRows[i] = ref;
  }

  /**
   * Resets the state, clears each entity's storage (every slot must be non-null), starts a fresh
   * calculated array and drops the handle before the outer row reads the result set.
   */
  void rePopulate(ResultSet rs) {
    setPCollChanged(true);
    mState = STATUS_UNMODIFIED;
    int rc = getEntityCount();
    for (int i = 0; i < rc; i++)
      mRows[i].cleanStorage();

    mCalcs = new Object[mVO.getCalculatedAttributeCount()];
    mHandle = null;

    mOuter.populate(rs);
  }

  final DBTransactionImpl getDBTransactionImpl() {
    return mVO.getDBTransactionImpl();
  }

  // Rethrows any throwable unchanged, checked ones included.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
