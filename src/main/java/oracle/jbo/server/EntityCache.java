package oracle.jbo.server;

import java.io.PrintWriter;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.jbo.Row;
import oracle.jbo.Key;
import oracle.jbo.common.Diagnostic;

/**
 * The entity rows of one entity definition in one transaction, by primary key: rows read or
 * created once per key, the modified rows, the listeners (view objects) told of row changes, and
 * the prepared statements of the entity's select (one for the plain select, one for the locking
 * select), kept for reuse.
 */
public class EntityCache
{
  private DBTransactionImpl mTxn;
  private EntityDefImpl mDef;
  private Hashtable mRows = new Hashtable();
  private Vector mNoKeyRows = new Vector();
  private Vector mModified = new Vector();
  private Vector mListeners = new Vector();
  private PreparedStatement[] mFreeSelects = new PreparedStatement[2];
  private Vector mInUse = new Vector();

  public EntityCache(DBTransactionImpl txn, EntityDefImpl def)
  {
    mTxn = txn;
    mDef = def;
  }

  public EntityDefImpl getEntityDef()
  {
    return mDef;
  }

  public synchronized EntityImpl get(Key key)
  {
    return (key == null) ? null : (EntityImpl) mRows.get(key);
  }

  /**
   * Files the entity under its primary key and returns it; when an entity with that key is already
   * filed, that one is returned instead. An entity without a key yet is kept aside.
   */
  public synchronized EntityImpl add(EntityImpl entity)
  {
    Key key = entity.getPrimaryKey();
    if (key == null || key.isNull())
    {
      if (!mNoKeyRows.contains(entity))
        mNoKeyRows.addElement(entity);
      return entity;
    }
    EntityImpl old = (EntityImpl) mRows.get(key);
    if (old != null && old != entity)
      return old;
    mNoKeyRows.removeElement(entity);
    mRows.put(key, entity);
    return entity;
  }

  public synchronized void removeRow(EntityImpl entity)
  {
    Key key = entity.getPrimaryKey();
    if (key != null && mRows.get(key) == entity)
      mRows.remove(key);
    mNoKeyRows.removeElement(entity);
    mModified.removeElement(entity);
  }

  /**
   * Refiles the entity after its primary key changed from oldKey.
   */
  public synchronized void replace(EntityImpl entity, Key oldKey)
  {
    if (oldKey != null && mRows.get(oldKey) == entity)
      mRows.remove(oldKey);
    mNoKeyRows.removeElement(entity);
    add(entity);
  }

  public synchronized Iterator iterator()
  {
    Vector v = new Vector(mRows.values());
    v.addAll(mNoKeyRows);
    return v.iterator();
  }

  public synchronized void addModifiedRow(EntityImpl entity)
  {
    if (!mModified.contains(entity))
      mModified.addElement(entity);
  }

  public synchronized void removeModifiedRow(EntityImpl entity)
  {
    mModified.removeElement(entity);
  }

  /**
   * The new (not yet posted) entities whose attributes at the indexes hold the values.
   */
  public synchronized Vector findUnpostedRows(int[] indexes, Object[] values)
  {
    Vector v = new Vector();
    for (Iterator it = iterator(); it.hasNext();)
    {
      EntityImpl e = (EntityImpl) it.next();
      if (e.getPostState() != Row.STATUS_NEW)
        continue;
      boolean match = true;
      for (int i = 0; match && i < indexes.length; i++)
      {
        Object a = e.getAttribute(indexes[i]);
        Object b = values[i];
        match = (a == null) ? b == null : a.equals(b);
      }
      if (match)
        v.addElement(e);
    }
    return v;
  }

  // ---- listeners

  public void addEntityListener(EntityListener l)
  {
    if (!mListeners.contains(l))
      mListeners.addElement(l);
  }

  public void removeEntityListener(EntityListener l)
  {
    mListeners.removeElement(l);
  }

  private EntityListener[] listeners()
  {
    synchronized (mListeners)
    {
      EntityListener[] ls = new EntityListener[mListeners.size()];
      mListeners.copyInto(ls);
      return ls;
    }
  }

  private void fire(EntityEvent ev)
  {
    EntityListener[] ls = listeners();
    for (int i = 0; i < ls.length; i++)
      ls[i].sourceChanged(ev);
  }

  /**
   * Tells the listeners that attributes of the entity changed; oldValues are the values before.
   */
  public void notifyColumnChange(EntityImpl entity, int[] indexes, Object[] oldValues)
  {
    fire(new EntityEvent(entity, EntityEvent.EVENT_UPDATE, indexes, oldValues));
  }

  /**
   * Tells the listeners that the entity's post state changed from oldState.
   */
  public void notifyStateChange(EntityImpl entity, byte oldState)
  {
    fire(new EntityEvent(entity, EntityEvent.EVENT_STATE_CHANGE, new int[0], new Object[0]));
  }

  /**
   * Tells the listening view objects that the entity is about to be removed.
   */
  public void notifyBeforeRemove(EntityImpl entity, byte state)
  {
    EntityListener[] ls = listeners();
    for (int i = 0; i < ls.length; i++)
    {
      if (ls[i] instanceof ViewObjectImpl)
        ((ViewObjectImpl) ls[i]).beforeEntityRemove(entity);
    }
  }

  // ---- statements

  /**
   * The freed select statement (locking or not) for reuse, or null when there is none.
   */
  public synchronized PreparedStatement getPreparedSelectStatement(boolean lock)
  {
    int i = lock ? 1 : 0;
    PreparedStatement ps = mFreeSelects[i];
    mFreeSelects[i] = null;
    if (ps != null)
      mInUse.addElement(ps);
    return ps;
  }

  public synchronized PreparedStatement createPreparedStatement(String sql, boolean lock, int prefetch)
  {
    PreparedStatement ps = mTxn.createPreparedStatement(sql, prefetch);
    mInUse.addElement(ps);
    mLockOf.put(ps, Boolean.valueOf(lock));
    return ps;
  }

  private Hashtable mLockOf = new Hashtable();

  /**
   * Keeps the statement for reuse, or closes it when the transaction counts it as single-use or
   * a statement of that kind is already kept.
   */
  public synchronized void freeStatement(PreparedStatement ps)
  {
    if (ps == null)
      return;
    mInUse.removeElement(ps);
    Boolean lock = (Boolean) mLockOf.get(ps);
    int i = (lock != null && lock.booleanValue()) ? 1 : 0;
    if (lock == null || mTxn.isSingleUseStatement(ps) || mFreeSelects[i] != null)
    {
      close(ps);
    }
    else
    {
      mFreeSelects[i] = ps;
    }
  }

  private void close(PreparedStatement ps)
  {
    mLockOf.remove(ps);
    try
    {
      mTxn.closeStatement(ps, true);
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void closeStatements()
  {
    for (int i = 0; i < mFreeSelects.length; i++)
    {
      if (mFreeSelects[i] != null)
        close(mFreeSelects[i]);
      mFreeSelects[i] = null;
    }
  }

  public synchronized void showCursorUsage(Writer w)
  {
    PrintWriter pw = new PrintWriter(w, true);
    int free = (mFreeSelects[0] != null ? 1 : 0) + (mFreeSelects[1] != null ? 1 : 0);
    pw.println("EntityCache " + mDef.getFullName() + ": " + mInUse.size() + " statements in use, "
               + free + " free");
  }

  public synchronized void dump(Writer w)
  {
    PrintWriter pw = new PrintWriter(w, true);
    pw.println("EntityCache " + mDef.getFullName() + " (" + (mRows.size() + mNoKeyRows.size()) + " rows)");
    for (Iterator it = iterator(); it.hasNext();)
    {
      EntityImpl e = (EntityImpl) it.next();
      pw.println(" Key: " + e.getPrimaryKey());
      e.dump(w, 2);
    }
  }
}
