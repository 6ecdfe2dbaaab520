package oracle.jbo.server;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.Key;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.WeakKeyHashtable;

/**
  * Cache manager for keeping track of mappings from entity instances to the view rows which they
  * populate.
  * Serves as bookkeeper when: 
  *
  * 1. Entity references of a view row are added, updated or removed
  * 2. Entities are dropped from the cache because a delete participant row is removed
  * 3. Dump the cache for diagnostic purposes
  */
class ViewRowCache
{
  /**
   * Holds on to parent QueryCollection
   */
  private QueryCollection mQC;
  /**
   * We key on EntityDefImpl, each of which holds on to a hashtable keyed on entity with a
   * Vector of view row references as values. The references are persistent row ids when
   * the use pers coll flag is on, otherwise the view rows themselves.
   */
  private Hashtable       mEntityDefs;
  /**
   * Banner that frames the dump output.
   */
  final static String     CACHE_DOTS = "*-*-*-*";

  /**
   * Constructor for ViewRowCache which is a bookkeeper of maintaining mappings between entity
   * instance an the view rows which will be invalided upon refresh or entity instance changing
   * @param qc View QueryCollection
   */
  public ViewRowCache(QueryCollection qc)
  {
    this.mQC = qc;
    // We key all the hashtables on the specific EntityDefImpl that it caches rows for:
    mEntityDefs = new Hashtable(4);

    EntityDefImpl[] entityDefs = qc.getViewObjectImpl().getViewDef().getEntityDefs();

    // entityDefs array could be legitimately null if view is stand alone
    if (entityDefs == null)
      return;

    for (int i = 0; i < entityDefs.length; i++)
    {
      // if more than one entity def pointing to the same entity
      // def (self join case), use the same hashtable 
      if (mEntityDefs.get(entityDefs[i]) == null)
      {
        // The methods below read mUsePersColl again on every call and cast to the table type
        // chosen here, so they assume the flag keeps the value it had when this cache was built.
        if (ViewObjectImpl.mUsePersColl)
          mEntityDefs.put(entityDefs[i], new WeakKeyHashtable());
        else
          mEntityDefs.put(entityDefs[i], new Hashtable());
      }
    }
  }

  /**
   * Add entity-view row mapping using the row's persistent id or the view row itself
   * @param vrs ViewRowStorage to add to mapping cache
   * @param checkDuplicates when set to true, ensures there are no duplicate persistent ids in the cache
   */
  protected void addWithCheck(ViewRowStorage vrs, boolean checkDuplicates)
  {
    int entityCount = vrs.getEntityCount();
    // Vector for keeping track of mapping added so far via this
    // input row. Prevents adding multiple copies of the same
    // entity if entity plugs into multiple attributes in the
    // view row.
    Vector addedEntities = new Vector();
    EntityImpl e;

    for (int i = 0; i < entityCount; i++)
    {
      e = vrs.getEntity(i);

      // addedEntities only dedupes within this one row. Across calls, duplicates are filtered only
      // in persistent-id mode when checkDuplicates is true; otherwise adding the same row again
      // appends it again.
      if ( (e != null) && !(addedEntities.contains(e)))
      {
        Vector v;

        // Get any ViewRows references for this object
        if (ViewObjectImpl.mUsePersColl)
          v = getRowIds(e);
        else
          v = getRows(e);

        if (v == null)
        {
          v = new Vector();

          // Assumes e's entity def was registered in the constructor. Hashtable.get returns null
          // for any other def.
          if (ViewObjectImpl.mUsePersColl)
            ((WeakKeyHashtable) mEntityDefs.get(e.getEntityDef())).put(e, v);
          else
            ((Hashtable) mEntityDefs.get(e.getEntityDef())).put(e, v);
        }

        if (ViewObjectImpl.mUsePersColl)
        {
          // Vector.contains and removeElement compare with equals, so a new Long with the same id
          // value matches the stored one.
          Long l = new Long(vrs.getPersistentId());

          boolean flag = true;

          // ensure we dont add multiple dupe entries in the vector 
          if (checkDuplicates)
          {
            if (v.contains(l))
              flag = false;
          }

          if (flag)
            v.addElement(l);
        }
        else
        {
          v.addElement(vrs.getRowImpl());
        }

        addedEntities.addElement(e);
      }
    }
  }

  /**
   * Add entity-view row mapping 
   * @param vri ViewRowImpl to add to mapping cache
   */
  protected void add(ViewRowImpl vri)
  {
    // Adds with no duplicate check.
    addWithCheck(vri.getRowStorage(), false);
  }


  /**
   * Removes any entry in mapping cache for the input entity instance.
   * @param vri ViewRowImpl which changed which could be a candidate for removal when some
   *        parent is deleted and this row has lost its meaning
   * @param e EntityImpl which is the subject of this call. 
   * @return true if the entity was a delete candidate and its mappings were removed
   */
  protected boolean remove(ViewRowImpl vri, EntityImpl e)
  {
    // Order matters: removeReferenceRows reads e's row list, and removeReference may drop that
    // list once it becomes empty, so e's own link to vri is removed last.
    if (isDeleteCandidate(vri, e))
    {
      removeReferenceRows(e);
      removeReferenceFromOthers(vri, e);
      removeReference(vri, e);
      return true;
    }
    return false;
  }
  
  /**
   * Get the cache of view row references for this entity instance
   * @param e EntityImpl whose master rows we are seeking
   * @return index references to ViewRowImpl instances
   */
  protected int[] getViewRowIndexes(EntityImpl e)
  {
    Vector v = getRows(e);
    
    if (v == null)
      return null;
    
    int[] indexArray = new int[v.size()]; 
    for (int i=0; i<v.size(); i++)
    {
      // One index per cached reference, in the same order as the Vector.
      indexArray[i] = mQC.indexOf(v.elementAt(i));
    }
    
    return indexArray;
  }
  
  /**
   * Removes the reference to the entity from every cached view row
   * in which it is plugged in through a reference entity usage.
   * @param e Entity for which mastered references are to be retrieved
   */
  protected void removeReferenceRows(EntityImpl e)
  {
    EntityReference[] entityRefs =
      mQC.getViewObjectImpl().getViewDef().getEntityReferences();

    Vector v = getRows(e);
    ViewRowImpl vr;

    // iterate backwards as removing references can shrink the row list
    for (int i = v.size()-1; i>=0 ; )
    {
      vr = (ViewRowImpl) v.elementAt(i);
      for (int j = 0; j < entityRefs.length; j++)
      {
        if (e == vr.getEntity(j) && entityRefs[j].isReference())
        {
          mQC.removeReference(vr, e);
          break;
        }

      }
        --i;

    }
    
  }

  /**
   * Remove a mapping between the entity and its view row.
   * Drops the entity's entry entirely once no view rows refer to it.
   * @param vri ViewRow to unlink
   * @param e entity which must also be unlinked
   */
  protected void removeReference(ViewRowImpl vri, EntityImpl e)
  {
	// A null entity is accepted, for example when updateReference is called for a row that had no
	// old entity.
	if (e== null)
		return;

    Dictionary referenceCache;
    Vector v;

    if (ViewObjectImpl.mUsePersColl)
    {
      referenceCache = (WeakKeyHashtable) mEntityDefs.get(e.getEntityDef());
      v = (Vector) referenceCache.get(e);
    }
    else
    {
      referenceCache = (Hashtable) mEntityDefs.get(e.getEntityDef());
      v = (Vector) referenceCache.get(e);
    }

    if (v != null)
    {
      Diagnostic.println("ViewRowCache: removeReference");

      if (ViewObjectImpl.mUsePersColl)
        v.removeElement(new Long(vri.getPersistentId()));
      else
        v.removeElement(vri);

      // Empty Vectors are dropped so later lookups return null and callers create a fresh one.
      // This also keeps dump's entry count limited to entities that still have references.
      if (v.size() == 0)
      {
        referenceCache.remove(e);
      }
    }
  }

  /**
   * Get the view row for a persistent row id
   * @param persId persistent id of the row
   * @return ViewRowImpl for the id
   */
  ViewRowImpl getRowFromId(long persId)
  {
    return mQC.getRowStorageFromId(persId).getRowImpl();
  }
  
  Vector getRowIds(EntityImpl e)
  {
    // Always null when mUsePersColl is off; in that mode use getRows.
    return ViewObjectImpl.mUsePersColl ? (Vector)
      ((WeakKeyHashtable) mEntityDefs.get(e.getEntityDef())).get(e) : null;
  }

  /**
   * Get the reference to rows for an entity instance
   * @param e EntityImpl
   * @return Vector or ViewRowImpl instances
   */
  protected Vector getRows(EntityImpl e)
  {
    if (e == null )
    {
      return null;
    }

    Vector v1;

    if (ViewObjectImpl.mUsePersColl)
    {
      // Each id is resolved to its row on every call, so the returned Vector is a snapshot and
      // editing it leaves the cache unchanged.
      v1 = getRowIds(e);
      if (v1 == null)
        return null;
      Vector ret = new Vector();

      for (int i=0; i<v1.size(); i++)
      {
        ret.addElement(getRowFromId(((Long)(v1.elementAt(i))).longValue()));
      }

      return ret;
    }
    else
    {
      // Returns the cached Vector itself, so removals made through it or through removeReference
      // show up in it. In persistent-id mode getRows returns a new Vector instead.
      return  (Vector) ((Hashtable)
                          (mEntityDefs.get(e.getEntityDef()))).get(e);
    }
  }

  /**
   * Adjusts the table to reflect a changed relationship establishing new parent of this view row
   * @param vri View Row whose mapping is to be adjusted
   * @param neue New entity instance to be linked
   * @param old Old entity instance to be unlinked
   */
  protected void updateReference(ViewRowImpl vri, EntityImpl neue, EntityImpl old)
  {
    Diagnostic.println("ViewRowCache: updateReference");
    // first remove vr from references to old entites
    removeReference(vri, old);

    if (neue == null)
    {
      return;
    }

    // check for view row reference cache
    Object entityRefs;

    // In persistent-id mode this must be the live id Vector from getRowIds, because getRows would
    // return a copy and the addition below would then be lost.
    if (ViewObjectImpl.mUsePersColl)
      entityRefs = getRowIds(neue);
    else
      entityRefs = getRows(neue);

    if (entityRefs == null)
    {
      entityRefs = new Vector();
      if (ViewObjectImpl.mUsePersColl)
        ((WeakKeyHashtable) mEntityDefs.get(neue.getEntityDef())).put(neue, entityRefs);
      else
        ((Hashtable) mEntityDefs.get(neue.getEntityDef())).put(neue, entityRefs);
    }

    // add new reference if not in the cache already
    Object o;

    if (ViewObjectImpl.mUsePersColl)
      o = new Long(vri.getPersistentId());
    else
      o = vri;
 
    // The contains check lets the same row be linked to neue more than once without creating
    // duplicate entries.
    if (!((Vector)entityRefs).contains(o))
      ((Vector)entityRefs).addElement(o);
  }
  
  /**
   * Dump the contents of the ViewRowCache for diagnostic purposes
   * @param w Writer to receive the dump
   */
  public void dump(Writer w)
  {
    for (int z = 0;z < mQC.getFetchedRowCount(); z++)
    {
      ViewRowImpl dp = (ViewRowImpl) mQC.get(z);
      dp.getHandle();
    }
    
    PrintWriter pln = new PrintWriter(w,true);
    int total = 0;
    pln.println(CACHE_DOTS + " " + mQC.getViewObjectImpl().getName() + 
                " ViewRow cache listing " + CACHE_DOTS);

    EntityDefImpl[] defs = mQC.getViewObjectImpl().getViewDef().getEntityDefs();

    Vector doneDefs = new Vector();
    
    // The following piece of code does the following:
    //
    // For each unique definition of entityDef that we Cache entities
    // for in the current view, start listing all the entities from
    // matching entityDefs
    // This is only complicated because we can have multiple entities
    // plugging into these view attributes so we have to check for those
    for(int i = 0; defs != null && i < defs.length; i++)
    {
      if (doneDefs.contains(defs[i]))
        continue;
        
      doneDefs.addElement(defs[i]);    

      pln.println(" EntityDefImpl: " + defs[i].getName());
      
      Dictionary entityRefs; 
      
      if (ViewObjectImpl.mUsePersColl)
        entityRefs = (WeakKeyHashtable) mEntityDefs.get(defs[i]);
      else
        entityRefs = (Hashtable) mEntityDefs.get(defs[i]);
      
      Vector namedEntities = new Vector();
      Vector nullEntities = new Vector();
      // Starting at i picks up every later usage of the same def (self join), so entities plugged
      // into any of those attribute slots are listed once under this def.
      for (int j = i; j < defs.length; j++)
      {
        if (defs[j] ==  defs[i])
        {
          for (int z = 0; z<mQC.getFetchedRowCount(); z++)
          {
            EntityImpl ei = ((ViewRowImpl)mQC.get(z)).getEntity(j);
            if (ei != null &&
               !namedEntities.contains(ei) && 
               !nullEntities.contains(ei))
            {
              // Entities without a key cannot be printed by entity key, so they are listed
              // separately using the handle of their first view row.
              if (ei.getKey()==null)
                nullEntities.addElement(ei);
              else
                namedEntities.addElement(ei);
            }
          }
        }
      } 
      dumpEntities(namedEntities, entityRefs, pln, false); 

      if (nullEntities.size() > 0)
      {
        pln.println(" Entities with NULL key...");
        dumpEntities(nullEntities, entityRefs, pln, true);
      }
      
      // Counts cached entities for this def, including ones not found among the fetched rows.
      pln.println(" (" + entityRefs.size() + ") entries");
      total += entityRefs.size();
      pln.println();
    }
    pln.println(CACHE_DOTS + " (" +total + 
                 ") total entries " + CACHE_DOTS );
  }

  /**
   * Dump all primary key entity instances stored 
   * in a Dictionary of entity to view row references
   * @param namedEntities Entities with either a defined primary key or a null key
   *                      depending on 'viewRowKey' parameter
   * @param entityRefs Dictionary keyed on EntityImpl to view row references
   * @param pln Writer to where info is dumped for diagnostic purposes
   * @param viewRowKey Flag to indicate if entities with null primary key are to be dumped
   */
  private void dumpEntities(Vector namedEntities, Dictionary entityRefs, 
                            PrintWriter pln, boolean viewRowKey )
  {
    String keyHeader = viewRowKey ? "  ViewRow key: " : "  Entity key: ";
    for (int y = 0; y<namedEntities.size();  y++)
    {
      EntityImpl ei = (EntityImpl)namedEntities.elementAt(y);
      Vector rowRefs = (Vector)entityRefs.get(ei);
      // Entities seen in fetched rows but absent from the cache are skipped.
      if (rowRefs == null)
        continue;

      Key k;
      if (viewRowKey)
      {
        ViewRowImpl vri;

        if (ViewObjectImpl.mUsePersColl)
          vri = getRowFromId(((Long) rowRefs.elementAt(0)).longValue());
        else
          vri = (ViewRowImpl) rowRefs.elementAt(0);

        Object handle = vri.getHandle();
        k = new Key(new Object[] {handle});
      }
      else
      {
        k = ei.getKey();      
      }
      pln.println(keyHeader + k.toString());

      String s = new String("[ ");

      for (int z=0; z<rowRefs.size(); z++)
      {
        ViewRowImpl vri;

        if (ViewObjectImpl.mUsePersColl)
          vri = getRowFromId(((Long) rowRefs.elementAt(z)).longValue());
        else
          vri = (ViewRowImpl) rowRefs.elementAt(z);

        s = s + mQC.indexOf(vri) + " ";
      }

      s = s + "]";
      pln.println("   Row indexes: " + s);
    }
  }
 
  /**
   * Can this entity instance be a candidate for removal
   * from memory because view row created from it is to be
   * displayed no longer ?
   * @param vri ViewRow whose mapping is to be removed
   * @param e Entity instance link to remove
   * @return true if candidate, false otherwise
   */ 
  private boolean isDeleteCandidate(ViewRowImpl vri, EntityImpl e)
  {
    int count = vri.getEntityCount();

    for (int i = 0; i < count; i++)
    {
      // Compares entity instances by identity, not by key.
      if (e == vri.getEntity(i) &&
          mQC.getViewObjectImpl().getViewDef().getEntityReference(i).
            isDeleteParticipant())
        return true;
    }

    return false;
  }

  
  /**
   * Unlinks the view row from all its other non-null entities.
   */
  private void removeReferenceFromOthers(ViewRowImpl vri, EntityImpl e)
  {
    int count = vri.getEntityCount();

    for (int i = 0; i < count; i++)
    {
      EntityImpl ve = vri.getEntity(i);
      if (e != ve && ve!= null)
        removeReference(vri,ve);
    }
  }
}
