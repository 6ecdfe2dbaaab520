package oracle.jbo.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttrSetValException;
import oracle.jbo.AttrValException;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.DeadViewRowAccessException;
import oracle.jbo.InvalidOperException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.ReadOnlyAttrException;
import oracle.jbo.ReadOnlyViewObjectException;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.ValidationException;
import oracle.jbo.ViewObject;

public class ViewRowImpl extends RowImpl implements Row
{
  private ViewRowStorage mInner;        // Wrapped around the real row data

  /**
   * Zero means no persistent id is known yet.
   */
  private long mPersistentId = 0;       // Storage for persistent cursor if avail.
  private QueryCollection mQC = null;

  /**
   * Post-state codes; remove compares an entity's post state against STATUS_DELETED.
   */
  final static byte STATUS_NEW = 0;
  final static byte STATUS_UNMODIFIED = 1;
  final static byte STATUS_MODIFIED = 2;
  final static byte STATUS_DELETED = 3;
  final static byte STATUS_DEAD = 4;

  long getPersistentId()
  {
    // Zero is never cached, so storage is asked again on each call until it returns a nonzero id.
    if (mPersistentId != 0)
      return mPersistentId;

    try
    {
      useInner();
      mPersistentId = mInner.getPersistentId();
    }
    finally
    {
      releaseInner();
    }

    return mPersistentId;
  }

  void setPersistentId(long persistentId)
  {
    mPersistentId = persistentId;
  }

  void setInner(ViewRowStorage s)
  {
    mInner = s;
  }

  /**
   * Every caller pairs this with releaseInner in a finally block, so each addUse gets one
   * releaseUse. A row with no query collection counts as dead. Storage is attached lazily:
   * persistent id 0 means fresh storage, otherwise the query collection looks it up by id.
   */
  void useInner()
  {
    if(mQC == null)
    {
      // The caller's finally still calls releaseInner, so attached storage takes a use first.
      if (mInner != null)
        mInner.addUse();
      throw new DeadViewRowAccessException();
    }
	
    if (mInner == null)
    {
      mInner = (mPersistentId == 0) 
                  ? new ViewRowStorage(this) 
                  : mQC.getRowStorageFromId(mPersistentId);
      // Storage looked up by id may already point at a row; the back-pointer is set only when it
      // has none, so an existing owner is kept.
      if (mInner.getRowImpl() == null)
        mInner.setRowImpl(this);
    }
    mInner.addUse();
  }

  void releaseInner()
  {
    // Covers a dead row, where useInner threw before any storage was attached.
    if (mInner != null)
      mInner.releaseUse();
  }

  final void init(int[] subEntityMap, EntityImpl[] entities, 
                  QueryCollection qc)
  {
    // Must be set before useInner, which rejects a row with no query collection.
    mQC = qc;
    try 
    {
      useInner();
      mInner.init(qc);
      // Entities are created only when the storage holds no rows yet, so storage found by
      // persistent id keeps its entities.
      if (mInner.mRows == null)
      {
        EntityImpl[] newEntities;

        // With no given entities, every reference gets a blank entity; otherwise the given ones
        // are placed and only the gaps are filled.
        if (entities == null)
          newEntities = createEntities(); 
        else 
          newEntities = createMissingEntities(subEntityMap, entities);

        setEntities(newEntities);
      }
    }
    finally 
    {
      releaseInner();
    }
  }

  ViewRowStorage getRowStorage()
  {
    return mInner;
  }

  /**
   * <p>
   * This API is used to accept user initialized attributes at row creation time.
   * </p>
   * @param atts The initialized attributes
   * @see oracle.jbo.AttributeList
   * @see oracle.jbo.ViewObject#createRow
   */
  protected void create(AttributeList atts)
  {
    try 
    {
      useInner();
      mInner.create(atts);
    }
    finally 
    {
      releaseInner();
    }
  }

  QueryCollection getQueryCollection()
  {
    return mQC;
  }

  void setQueryCollection(QueryCollection qc)
  {
    // A row without a collection (a new outer row of stored storage) takes it first, as useInner
    // needs one.
    if (mQC == null)
      mQC = qc;
    try 
    {
      useInner();
      mInner.setQueryCollection(qc);
      // Assigned last because useInner needs the previous collection; the field keeps its old
      // value if the storage update throws.
      mQC = qc;
    }
    finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Returns an opaque reference that identifies this row.
   * </p>
   * @return Opaque reference for getting this object back.
   */
  public Object getHandle()
  {
    Object result = null;
    if (ViewObjectImpl.mUsePersColl)
    {
      // The (int) cast keeps only the low 32 bits of the persistent id.
      result = new Integer((int)getPersistentId());
    }
    else
    {
      try
      {
        useInner();
        result = mInner.getHandle();
      }
      finally
      {
        releaseInner();
      }
    }

    return result;
  }

  /**
   * <p>
   * This API returns a Key object that can be used to uniquely identify 
   * this ViewRow object. The returned Key object is constructed with
   * the ViewRowImpl object's key attributes values, VO signature and a handle to 
   * the ViewRowImpl object.
   * </p>
   * @return Key object for this ViewRow object.
   */
  public Key getKey()
  {
    try
    {
      useInner();
      Object[] values = null;
      AttributeDef[] keyAttrs = mInner.mVO.getKeyAttributeDefs();
      values = new Object[keyAttrs.length];
      for (int i = 0; i < keyAttrs.length; i++)
      {
        // Key values are read through getAttributeInternal, so generated getters and the attribute
        // buffer are bypassed.
        values[i] = getAttributeInternal(keyAttrs[i].getIndex());
      }
    
      return new Key(values, mInner.mVO.getSignature(), getHandle());
    }
    finally
    {
      releaseInner();
    }

  }


  /**
   * <p>
   * Validate row data.
   * </p>
   * @throws JboException
   */
  public void validate()
  {
    try 
    {
      useInner();
      int eCCount = getEntityCount();
      Vector invalids = new Vector();
      // A row with no entities returns before the buffer is saved.
      if (eCCount == 0) return;

      mInner.saveBuffer();
      for (int i = 0; i < eCCount; i++)
      {
        try 
        {
          EntityImpl e = getEntity(i);
          // Only entities flagged invalid are validated. An entity leaves the validation manager
          // only after its validate call returns normally.
          if (e != null && e.isInvalid())
          {
            e.validate();
            e.removeFromValidationManager();
          }
        }
        catch (JboException je)
        {
          // A JboException stops the loop at once. Any other exception is collected so the
          // remaining entities still get validated, and all of them are raised together as one
          // ValidationException.
          throw je;
        }
        catch(Exception ex)
        {
          invalids.addElement(ex);
        }
      }
      if (invalids.size() > 0)
        ValidationException.raise(messageBundleClass(), 
                                  "27007", 
                                  new Object []{getViewObject().getName()}, 
                                  invalids);
    }
    finally 
    {
      releaseInner();
    }
  }

  /**
   * Reads an attribute that has no generated getter; a row class with typed accessors overrides it
   * to dispatch by index and calls this for the other attributes.
   */
  protected Object getAttrInvokeAccessor(int index, AttributeDefImpl attrDef) throws Exception
  {
    return getAttributeInternal(index);
  }

  /**
   * Writes an attribute that has no generated setter; overridden like getAttrInvokeAccessor.
   */
  protected void setAttrInvokeAccessor(int index, Object value, AttributeDefImpl attrDef) throws Exception
  {
    setAttributeInternal(index, value);
  }

  /**
   * Returns the value for the attribute specified by the attribute index.
   * This method does not invoke any client overrides of generated accessors.
   * @param aAttrIndex Index which uniquely identifies an attribute in the ViewDef of this ViewObjectImpl
   * @return Attribute value.
   */
  protected Object getAttributeInternal(int aAttrIndex)
  {
    Object result = null;
    try
    {
      useInner();
      result = mInner.getAttributeInternal(aAttrIndex);
    }
    finally
    {
      releaseInner();
    }
    return result;
  }

  /**
  * <p>
  * Returns the attribute defined by the attribute index specified.  
  * </p>
  * @param aAttrIndex Index which uniquely identifies an attribute in the ViewObjectImpl
  * @return The attribute value requested.
  */
  public Object getAttribute(int aAttrIndex)
  {
    try 
    {
      useInner();

      // If possible, use the buffered value.
      if (mInner.mBuffer != null && aAttrIndex >= 0 && 
          aAttrIndex < mInner.mBuffer.length )
      {
        if (mInner.mBuffer[aAttrIndex] != null)
          return mInner.mBuffer[aAttrIndex].mValue;
      }

      ViewAttributeDefImpl vad = mInner.mVO.getViewAttributeDefImpls()[aAttrIndex];
      try 
      {
        // A generated getter supplies the value when present; without one, getAttrInvokeAccessor
        // does.
        Method m = vad.getReadMethod(this);
        if (m != null)
          return m.invoke(this, (Object[])null);
        return getAttrInvokeAccessor(aAttrIndex, vad);
      }
      catch (JboException je)
      {
        throw je;
      }
      catch (Exception e)
      {
        // A JboException thrown inside the getter is unwrapped from InvocationTargetException and
        // rethrown as is. Anything else is wrapped in AttrValException with the original cause in
        // its details.
        Throwable cause = e;
        if (cause instanceof InvocationTargetException)
        {
          cause = ((InvocationTargetException)e).getTargetException();
          if (cause instanceof JboException)
            throw (JboException)cause;
        }
        JboException newException =
          new AttrValException(111, messageBundleClass(), "27019",
                         getViewObject().getName(), vad.getName());
        newException.addToDetails(cause);
        throw newException;
      }
    } 
    finally 
    {
      releaseInner();
    }
  }
  
  /**
   * <p>
   * Returns the attribute defined by the attribute name or alias specified.  
   * </p>
   * @param aAttrName Name which uniquely identifies an attribute in the ViewObjectImpl
   * @return The attribute value requested.
   */
  public final Object getAttribute(String aAttrName)
  {
    return getAttribute(getAttributeIndexOf(aAttrName));
  }
  
  /**
   * <p>
   * Sets the value of an attribute.
   * </p>
   * @param aAttrName Name which uniquely identifies an attribute in the ViewObjectImpl
   * @param aValue Value for the attribute
   */
  public final void setAttribute(String aAttrName, Object aValue)
  {
    setAttribute(getAttributeIndexOf(aAttrName), aValue);
  }///setAttribute()

  
  /**
   * <p>
   * Sets the value of an attribute.
   * </p>
   * @param aAttrIndex Index which uniquely identifies an attribute in the ViewObjectImpl
   * @param aValue Value for the attribute
   */
  public  void setAttribute(int aAttrIndex, Object aValue)
  {
    ViewAttributeDefImpl vad = null;
    try
    {
      useInner();

      vad = mInner.mVO.getViewAttributeDefImpls()[aAttrIndex];
      // Checks run in this order: updateability, then forward-only collection, then type
      // conversion. A rejected write is never converted or stored.
      if (!isAttributeUpdateable(aAttrIndex))
      {
        throw new ReadOnlyAttrException(111, 
                                         messageBundleClass(), "27008",
                                         getViewObject().getName(), vad.getName());
      }
  
      if (mQC.isForwardOnly())
        throw new InvalidOperException(messageBundleClass(), 
                                       "25011", new Object[]{mQC.getName()});

      // The converted value is what the setter receives and what the error below reports.
      aValue = vad.convertToJava(aValue);
  
      // Use the generated setter if there is one.
      Method m = vad.getWriteMethod(this);
      if (m != null)
      {
        Object[] tmp = new Object[1];
        tmp[0] = aValue;
        m.invoke(this, tmp);
      }
      else
      {
        setAttrInvokeAccessor(aAttrIndex, aValue, vad);
      }
      // Marked dirty only after the write has succeeded; any exception skips this.
      if(mQC != null) 
        mQC.setDirty(true); 
    }
    catch (JboException je)
    {
      throw je;
    }
    catch (Exception e)
    {
      // Same unwrapping as in getAttribute: a JboException from the setter propagates unchanged,
      // and other failures become AttrSetValException.
      Throwable cause = e;
      if (cause instanceof InvocationTargetException)
      {
        cause = ((InvocationTargetException)e).getTargetException();
        if (cause instanceof JboException)
          throw (JboException)cause;
      }
      JboException newException =
        new AttrSetValException(111, messageBundleClass(), "27020",
                       getViewObject().getName(), vad.getName(), aValue);
      newException.addToDetails(cause);
      throw newException;
    }
    finally 
    {
      releaseInner();
    }
  }///setAttribute()
  
  /**
   * <p> 
   * Sets the value of an attribute without going through generated accessors.
   * </p>
   * @param aAttrIndex Index which uniquely identifies an attribute in the ViewObjectImpl
   * @param aValue Value for the attribute
   */
  protected void setAttributeInternal(int aAttrIndex, Object aValue)
  {
    try 
    {
      useInner();
      mInner.setAttributeInternal(aAttrIndex, aValue);
    } 
    finally 
    {
    releaseInner();
    }
  }

  void setAttributeValue(int aAttrIndex, Object aValue)
  {
    try 
    {
      useInner();
      mInner.setAttributeValue(aAttrIndex, aValue);
    } 
    finally 
    {
      releaseInner();
    }
  }

  Object getAttributeChangeSource(int aAttrIndex)
  {
    try 
    {
      useInner();
      return mInner.getAttributeChangeSource(aAttrIndex);
    }
    finally 
    {
      releaseInner();
    }
  }

  void setAttributeBuffer(int aAttrIndex, Object aValue, Object aChangeSource)
  {
    try 
    {
      useInner();
      mInner.setAttributeBuffer(aAttrIndex, aValue, aChangeSource);
    }
    finally 
    {
      releaseInner();
    }
  }

  void saveBuffer()
  {
    try 
    {
      useInner();
      mInner.saveBuffer();
    }
    finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Does nothing.
   * </p>
   */
  void OnMessage(String xmlString, JboMessageObject msgObj) {}

  /**
   * <p>
   * Returns the viewObject associated with this ViewRow.
   * </p>
   * @return The viewObject associated with this ViewRow.
   */
  public final ViewObject getViewObject()
  {
    try 
    {
      useInner();
      return mInner.mVO;
    }
    finally 
    {
      releaseInner();
    }
  }
  
  /**
   * <p>
   * Returns the ApplicationModule associated with this ViewRow.
   * </p>
   * @return The ApplicationModule associated with this ViewRow.
   */
  public final ApplicationModule getApplicationModule()
  {
    try 
    {
      useInner();
      return mInner.mVO.getApplicationModule();
    }
    finally 
    {
      releaseInner();
    }

  }

  /**
  * <p>
  * Returns the entity of this row for the given entity reference.
  * </p>
  * @param aEntityRef Entity reference of the view definition
  * @return The entity associated with the reference.
  */
  Row getEntity(EntityReference aEntityRef)
  {
    try 
    {
      useInner();
      return mInner.getEntity(aEntityRef);
    }
    finally 
    {
      releaseInner();
    }
  }///getEntity

  /**
   * <p>
   * Returns the index of the given entity row within this row.
   * </p>
   * @param aRow The entity row
   * @return Index of the passed in Row
   */
  int getEntityIndex(Row aRow)
  {
    try 
    {
      useInner();
      return mInner.getEntityIndex(aRow) ;
    }
    finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Returns the view definition of this row's view object.
   * </p>
   * @return The ViewDef of this row.
   */
  final ViewDefImpl getViewDef()
  {
    try 
    {
      useInner();
      return mInner.mVO.getViewDef() ;
    }
    finally 
    {
      releaseInner();
    }
  }


    /**
   * <p>
   * Returns the attribute index for the given attribute name.
   * </p>
   * @param aQueryName  The attribute name.
   * @return The index of the attribute
   */
  public int getAttributeIndexOf(String aQueryName)
  {
    try 
    {
      useInner();
      return mInner.mVO.getAttributeIndexOf(aQueryName);
    }
    finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Creates a blank entity for each EntityReference.
   * Returns null if the view definition has no entity references.
   * </p>
   * @return  Array of EntityImpl referenced by the ViewDef
   */
   protected EntityImpl[] createEntities()
   {
     try 
     {
       useInner();
       EntityReference[] ers = mInner.mVO.getViewDef().getEntityReferences();
       EntityImpl[] retVal = null;
       // No entity references yields null, not an empty array.
       if (ers == null) return retVal;
       retVal = new EntityImpl[ers.length];
       for (int i=0; i < ers.length; i++)
       {
         retVal[i] = ers[i].getEntityDef().createBlankInstance(mInner.mVO.getDBTransactionImpl());
       }
       return retVal;
     }
     finally 
     {
       releaseInner();
     }
   }///createEntities
  
  /**
   * Places the given entities at their reference positions (mapped through
   * rAIndex when it is not null) and creates blank entities for the rest.
   * Returns null if the view definition has no entity references.
   * @param rAIndex positions of the given entities, or null
   * @param rep the entities already available
   * @return EntityImpl[] one entity per entity reference
   **/
  EntityImpl[] createMissingEntities(int[] rAIndex, EntityImpl[] rep)
  {
    try 
    {
      useInner();
      EntityReference[] ers = mInner.mVO.getViewDef().getEntityReferences();
      EntityImpl[] retVal = null;
      if (ers == null) return retVal;
      retVal = new EntityImpl[ers.length];
      // rep must not be longer than ers, and each rAIndex entry must be below ers.length. With
      // three references, rep [A] and rAIndex [2], the result is [blank, blank, A].
      for (int i=0; i<rep.length; i++)
      {
        if (rAIndex == null)
          retVal[i] = rep[i];
        else  
          retVal[rAIndex[i]] = rep[i];
      }
      
      // Every slot still null after placement gets a blank instance, so the returned array holds
      // no nulls.
      for (int i=0; i < ers.length; i++)
      {
        if (retVal[i]== null)
          retVal[i] = ers[i].getEntityDef().createBlankInstance(mInner.mVO.getDBTransactionImpl());
      }
      
      return retVal;
    }
    finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Locks the lock participants of this row unless the transaction's
   * locking mode is 0.
   * </p>
   * @throws JboException an error occurred during lock attempt.
   */
  public void lock()
  {
    try 
    {
      useInner();
      // Locking mode 0 skips locking entirely.
      if(mInner.mVO.getDBTransactionImpl().getLockingMode() == 0)
        return;
   
      //lock all the row participants
      int[] lockers = mInner.mVO.getLockParticipants();
      // lockers holds entity indexes within this row.
      for (int i=0; i < lockers.length; i++)
      {
        mInner.getEntity(lockers[i]).lock();
     }
      
    } 
    finally 
   {
      releaseInner();
   }
  }

  /**
   * <p>
   * Reverts every entity of this row.
   * </p>
   * @throws JboException
   */
  public void revert()
  {

    try {
      useInner();
      int x = getEntityCount();
      for (int i=0; i <x; i++)
      {
        getEntity(i).revert();
      }
    } finally {
      releaseInner();
    }
  }
  /**
   * <p>
   * Removes the delete participants of this row. Fails if the view is read-only.
   * </p>
   * @throws JboException
   */
  
  public void remove()
  {
   try 
   {
     useInner();
      if(getViewDef().isReadOnly())
        throw new ReadOnlyViewObjectException(mInner.mVO.getName());

      int[] dp = mInner.mVO.getDeleteParticipants();
      //lock them all when the locking mode is 1
      if (dp.length > 0 && mInner.mVO.getDBTransactionImpl().getLockingMode() == 1)
         lock();

      //remove participants one by one
      for (int i=0; i <dp.length; i++)
      {
        EntityImpl ei = mInner.getEntity(dp[i]);
        // Entities already in the deleted post state are skipped, so an entity is not removed a
        // second time.
        if (ei.getPostState() != STATUS_DELETED)
          ei.remove(); 
      }
    } finally 
    {
      releaseInner();
    }
  }///Remove
  int getEntityCount()
  {
    try 
    {
      useInner();
      return mInner.getEntityCount();
    } finally 
    {
      releaseInner();
    }
  }
  /**
  * <p>
  * Returns the entity at the given index of this row.
  * </p>
  * @param i Entity index
  * @return The EntityImpl at that index.
  */
  public final EntityImpl getEntity(int i)
  {
    try 
    {
      useInner();
      return mInner.getEntity(i);
    } finally 
    {
      releaseInner();
    }
  }

  final EntityImpl getEntity(String entityName)
  {
    try
    {
      useInner();
      return mInner.getEntity(entityName);
    }
    finally 
    {
      releaseInner();
    }
  }
  /**
   * <p>This method returns an Entity implementation for a given ViewAttribute.
   * The returned Entity represents the Entity implementation with which 
   * this row is associated.
   * </p>
   * @param attr ViewAttribute who's Entity representation is requested
   * @return Entity object representing the requested ViewAttribute.
   **/
  public final Entity getEntityForAttribute(String attr)
  {
    EntityImpl retVal;
    try
    {
      useInner();
      retVal = ((ViewAttributeDefImpl)getViewDef().findAttributeDef(attr)).getEntityInstance(this);
    }
    finally 
    {
      releaseInner();
    }
    return retVal;
  }

  EntityImpl[] getEntities()
  {
    try 
    {
      useInner();
      return mInner.getEntities();
    }
    finally 
    {
      releaseInner();
    }
  }

  protected final void setEntities(EntityImpl[] entities)
  {
    try 
    {
      useInner();
      mInner.setEntities(entities);
    }
    finally 
    {
      releaseInner();
    }
  }

  public String[] getAttributeNames()
  {
    AttributeDef[] defs = getViewObject().getAttributeDefs();
    String[] names = new String[defs.length];
    for (int i = 0; i < defs.length; i++)
      names[i] = defs[i].getName();
    return names;
  }

  /**
   * Sets the state of the row's entities (see Row.setNewRowState).
   */
  public void setNewRowState(byte state)
  {
    EntityReference[] ers = getViewDef().getEntityReferences();
    if (ers == null) return;
    for (int i = 0; i < ers.length; i++)
    {
      EntityImpl e = getEntity(i);
      if (e != null)
        e.setNewRowState(state);
    }
  }

  /**
   * <p>
   * Return the number of attributes in this ViewRow as defined in the ViewDef.
   * </p>
   * @return The attribute count.
   * **/
  public final int getAttributeCount()
  {
    try 
    {
      useInner();
      return mInner.mVO.getAttributeCount();
    } finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Check whether  the given attribute is updateable for the current row
   * </p>
   * @param aAttrIndex Attribute index
   * @return <code>true</code> is the attribute is updateable, <code>false otherwise</code>.
   **/
  public boolean isAttributeUpdateable(int aAttrIndex)
  {
    try
    {
      useInner();
      return mInner.isAttributeUpdateable(aAttrIndex);
    } finally 
    {
      releaseInner();
    } 
  }

  void entityCacheAdd()
  {
    try
    {
      useInner();
      mInner.entityCacheAdd();
    }
    finally 
    {
      releaseInner();
    }
  }
  //populates the row with the ResultSet data coming from the DB
  protected void populate(ResultSet aRS)
  {
    try 
    {
      useInner();

      //result set columns start at 1
      int aiDBColNum = 1;
      // Only kinds 0 and 1 advance the column counter, and a bulk group uses one column however
      // many attributes it fills. In the example below, with all kinds 0 or 1, attribute 4 reads
      // column 3.
      int attCount               = getViewDef().getViewAttributeDefImpls().length;
  
      ViewAttributeDefImpl[] attDefs = mInner.mVO.getViewAttributeDefImpls();
      DBTransactionImpl aDBInterf= (DBTransactionImpl)mInner.mVO.getDBTransaction();
  
      for (int aiColNum = 0; aiColNum < attCount; aiColNum++)
      {
        Object aObject = null;
        ViewAttributeDefImpl attDef = attDefs[aiColNum];
        byte vatt = attDef.getAttributeKind();
        
        //only attribute kinds 0 and 1 are read from the result set
        if (vatt == 0 || vatt == 1)
        {
          // A bulk attribute is not populated here; the loop below places its values, including
          // its own at bulkArray[0].
          if (attDef.getAttrLoad() == AttributeDefImpl.ATTR_LOAD_BULK)
            aObject = mInner.mVO.getSQLBuilder().doLoadBulkFromResultSet(
                                                                         attDefs, 
                                                                         aiColNum, 
                                                                         aRS, 
                                                                         aiDBColNum++,
                                                                         aDBInterf);
          else
          {
            aObject = attDef.loadFromResultSet(aRS,aiDBColNum++,aDBInterf);
            populateAttribute(aiColNum, aObject);
          }
        }
        
        if (attDef.getAttrLoad() == AttributeDefImpl.ATTR_LOAD_BULK)
        {
          Object[] bulkArray = (Object[]) aObject;
          int bulkCount = 0;

          //spread the bulk values over the following attributes with load kind 2
          while (aiColNum < attCount)
          {
            populateAttribute(aiColNum, bulkArray[bulkCount]);
            // On the last attribute this test is false, so aiColNum runs up to attCount and the
            // outer loop ends as well.
            if (aiColNum + 1 < attCount && attDefs[aiColNum+1].getAttrLoad() != AttributeDefImpl.ATTR_LOAD_SKIP) break;
            aiColNum++;
            bulkCount++;
          }
        }
      }//end all attributes
    } finally 
    {
      releaseInner();
    }
  }///populate()
  /**
   * <p>
   * Populates the value of the attribute at the given index.
   * </p>
   * @param aIndex Attribute index
   * @param aValue Attribute value
   */
  protected void populateAttribute(int aIndex, Object aValue)
  {
    try 
    {
      useInner();
      mInner.populateAttribute(aIndex,aValue);
    } finally 
    {
      releaseInner();
    }
  }

  protected void populateAttributeAsChanged(int aIndex, Object aValue)
  {
    try 
    {
      useInner();
      mInner.populateAttributeAsChanged(aIndex,aValue);
    } finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Retrieve the dynamic attribute with the index specified.
   * </p>
   * @param aIndex Index to the dynamic attribute
   * @return Dynamic attribute
   */
  Object getDynamicAttribute(int aIndex)
  {
    try 
    {
      useInner();
      return mInner.getDynamicAttribute(aIndex);
    } finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Set the dynamic attribute with the index specified.
   * </p>
   * @param aIndex Index to the dynamic attribute
   * @param aAttr Dynamic attribute value to set
   */
  void setDynamicAttribute(int aIndex, Object aAttr)
  {
    try 
    {
      useInner();
      mInner.setDynamicAttribute(aIndex, aAttr);
    } finally 
    {
      releaseInner();
    }
  }
  void setState(byte status)
  {
    try 
    {
      useInner();
      mInner.setState(status);
    } finally 
    {
      releaseInner();
    }
  }

  byte getPostState()
  {
    try 
    {
      useInner();
      return mInner.getPostState();
    } finally 
    {
      releaseInner();
    }
  }
  
  /**
   * Returns the row set held by the named attribute of this row.
   * @param associatedObject attribute name
   * @return RowSet
   */
  protected RowSet findAssociatedObjects(String associatedObject)
  {
    try
    {
      useInner();
      ViewAttributeDefImpl aVadImpl = (ViewAttributeDefImpl)mInner.mVO.findAttributeDef(associatedObject);
      // The attribute's value must be a RowSet, or the cast fails.
      return (RowSet)(aVadImpl.get(this));
    } finally 
    {
      releaseInner();
    }
  }

  void removeReference(EntityImpl eImpl)
  {
    try 
    {
      useInner();
      mInner.removeReference(eImpl);
    } finally 
    {
      releaseInner();
    }
  }

  void updateReference(EntityImpl eImpl, int aIdx)
  {
    try 
    {
      useInner();
      mInner.updateReference(eImpl,aIdx);
    } finally 
    {
      releaseInner();
    }
  }

  /**
   * <p>
   * Re-populates this row from the given result set.
   * </p>
   * @throws JboException
   */
  void rePopulate(ResultSet rs)
  {
    try 
    {
      useInner();
      mInner.rePopulate(rs);
    } finally 
    {
      releaseInner();
    }
  }

  final DBTransactionImpl getDBTransactionImpl()
  {
    try 
    {
      useInner();
      return mInner.getDBTransactionImpl();
    } finally 
    {
      releaseInner();
    }
  }


  //------------------------------------------------------------------------------------------------------------
  /**
   * <p>
   * This extracts entity key from the Key passed.  We use the index provided to indentify
   * the EntityUsage for the viewRowImpl. Returns null if all the extracted values are null.
   * </p>
   * @param key
   * @param index
   * @param vo
   * @return
   **/
  static Key getEntityKeyFromViewRowKey(Key key, int index, ViewObjectImpl vo)
  {
    AttributeDef[] attrDefs = vo.getKeyAttributeDefs();
    EntityReference[] er = vo.getViewDef().getEntityReferences();
    Object[] values = key.getKeyValues();
    Vector v = new Vector();
    boolean anyNotNull = false;

    // Picks, in key-attribute order, the values whose attribute comes from er[index], matching
    // references by identity. Take key attributes A (reference 0), B and C (reference 1), values
    // [1, null, 5] and index 1: the result is Key [null, 5].
    for (int i = 0; i < attrDefs.length; i++)
    {
      //Check if the attribute def is derived from the entity usage we are looking for
      if (((ViewAttributeDefImpl)attrDefs[i]).getEntityReference() == er[index])
      {
        // A key with fewer values than key attributes ends the scan instead of failing.
        if (i >= values.length)
          break;
        v.addElement(values[i]);
        if (values[i] != null)
          anyNotNull = true;
      }
    }
    // Also null when no key attribute belongs to that reference.
    if (anyNotNull == false)
      return null;
    values = new Object[v.size()];
    v.copyInto(values);
    return new Key(values);
  }

  // Loads the message bundle class; a lookup failure propagates unchecked.
  private static Class messageBundleClass()
  {
    try
    {
      return Class.forName("oracle.jbo.CSMessageBundle");
    }
    catch (ClassNotFoundException e)
    {
      // The checked ClassNotFoundException escapes without being declared. The throw keyword only
      // ends this path, because sneakyThrow never returns normally.
      throw ViewRowImpl.<RuntimeException>sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    // T is erased, so this cast is never checked and the original Throwable is thrown unchanged.
    throw (T) t;
  }
}
