package oracle.jbo.pcoll;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

import oracle.jbo.common.Diagnostic;

/**
 * Internal class used by PCollection.
 */
public class PCollNode implements PCollPersistable, Serializable
{
  /** never changed, unique across all nodes within one PCollection */
  long          mNodeId       = 0L;
  /* can be initialized when PCollection is created or when it is deserialized */
  PCollNode     mLeftSib      = null;
  /**
   * Id 0 means there is no left sibling. The reference may be null while the id is non-zero, when
   * the sibling is passivated or not yet resolved.
   */
  long          mLeftSibId    = 0L; // the same as mNodeId of left sibling  
  PCollNode     mRightSib     = null;
  long          mRightSibId   = 0L; // the same as mNodeId of right sibling  
  /** should be initialized when PCollection is created or when it is deserialized
   *  should not changed while node is in active memory, so it''s save to use it
   */
  PCollection   mColl         = null; // ptr to parent pcoll, assume PCollection should never been passivated
  /* can be initialized when PCollection is created or when it is deserialized */
  PCollNode     mParent       = null; 
  long          mParentId     = 0L; // the same as mNodeId of parent
  PCollNode     mPrevRUNode   = null;
  PCollNode     mNextRUNode   = null;
  boolean       mIsLeaf       = false;
  /**
   * For a branch this must equal the sum of its children's counts, markers included. For a leaf it
   * must equal mElems.size().
   */
  long          mNumOfObjs    = 0;     // num of actual objects, in any descendant leaf node
  /**
   * A leaf holds objects or markers. A branch holds child nodes or markers of passivated children.
   */
  Vector        mElems        = null;
  boolean       mPCollChanged = false; // if true, need to re-persist in passivate
  boolean       mHasBeenPersisted = false;
  /**
   * Must equal the number of markers in mElems.
   */
  int           mNumPassivatedElems = 0;
  int           mLockCount          = 0; // if lock count is greater than 0, cannot be passivated
  final static  String   mIndent = "   ";

  public PCollNode(PCollection pColl, PCollNode parent, boolean isLeaf)
  {
    // Every new node starts changed, so its first passivation inserts it into the store.
    mNodeId = pColl.getNextNodeId();
    mColl = pColl;
    setParent(parent);
    mElems = new Vector();
    mIsLeaf = isLeaf;
    mColl.registerNode(this);
    // Only leaves count as active leaf nodes and join the recently-used chain at creation.
    if (mIsLeaf)
    {
      mColl.nodeRecentlyUsed(this);
      mColl.incrNumActiveLeafNodes();
    }
    mColl.addToActiveTab(this);
    setPCollChanged(true);
  }

  void ASSERT(boolean condition, String msg)
  {
    oracle.jbo.common.Diagnostic.ASSERT( condition,
        msg +
        "\n---Node " + getNodeInfo() +
        "\n---Pers " + getNodePersInfo()        
        );
  }
  /*
   * the entire pcoll tree can be persisted, so no need to check leaf node only here
   */
  public boolean canBePersisted()
  {
    return true;
  }
  public boolean getHasBeenPersisted()
  {
    return mHasBeenPersisted;
  }
  public void setHasBeenPersisted(boolean flag)
  {
    mHasBeenPersisted = flag;
  }
  public boolean getPCollChanged()
  {
    return mPCollChanged;
  }
  public void setPCollChanged(boolean flag)
  {
    mPCollChanged = flag;
  }
  /*
   * object id
   */
  public long getPersistentId()
  {
    return mNodeId;
  }
  // node id is set at construction time
  public void setPersistentId(long id)
  {
  }
  /*
   * parent id
   */
  public long getPCollParentId()
  {
    return mParentId;
  }

  public void setPCollParentId(long parentId)
  {
    mParentId = parentId;
  }

  void setParent(PCollNode parent)
  {
    mParent = parent; 
    mParentId = (mParent != null)  ? mParent.mNodeId : 0L; 
    setPCollChanged(true); 
  }

  PCollNode getLeftSib(boolean activate)
  {
    // A left sibling exists only when the id is non-zero. The reference is resolved from the
    // element just before this one in the parent, which requires mParent to be set. With activate
    // false, a sibling that is still a marker leaves the result null.
    if (mLeftSibId != 0)
    {
      if (mLeftSib == null)
      {
        int sibIndex = mParent.mElems.indexOf(this);
        if (sibIndex < 0)
        {
          Diagnostic.ASSERT(false, "Node not in parent: " + getNodeInfo());
        }
        if (activate)
        {
          // activate left sib
          mLeftSib = (PCollNode)mParent.getElemAt(sibIndex-1);
        }
        else
          // not activate left sib
        {
          Object obj = mParent.mElems.elementAt(sibIndex-1);
          if (obj instanceof PCollNode)
          {
            mLeftSib = (PCollNode)obj;
          }
        }
      }
      return mLeftSib;
    }
    else
    {
      return null;
    }
  }

  void setLeftSib(PCollNode leftSib)
  {
    mLeftSib = leftSib; 
    mLeftSibId = (mLeftSib != null) ? mLeftSib.mNodeId : 0L;
    setPCollChanged(true);
  }

  PCollNode getRightSib(boolean activate)
  {
    // Same as getLeftSib, using the element just after this one in the parent.
    if (mRightSibId != 0)
    {
      if (mRightSib == null)
      {
        int sibIndex = mParent.mElems.indexOf(this);
        if (sibIndex < 0)
        {
          Diagnostic.ASSERT(false, "Node not in parent: " + getNodeInfo());
        }
        if (activate)
        {
          // activate right sib
          mRightSib = (PCollNode)mParent.getElemAt(sibIndex+1);
        }
        else
          // not activate right sib
        {
          Object obj = mParent.mElems.elementAt(sibIndex+1);
          if (obj instanceof PCollNode)
          {
            mRightSib = (PCollNode)obj;
          }
        }
      }
      return mRightSib;
    }
    else
    {
      return null;
    }
  }

  void setRightSib(PCollNode rightSib)
  {
    mRightSib = rightSib; 
    mRightSibId = (mRightSib != null) ? mRightSib.mNodeId : 0L;
    setPCollChanged(true);
  }
  
  /* 
  * returns the element at index, activating it first if it is passivated
  */
  PCollPersistable getElemAt(int index)
  {
    Object elem = mElems.elementAt(index);
    if (elem instanceof PersistentMarker)
    {
      elem = activateElemAt(index, (PersistentMarker)elem);
    }

    return (PCollPersistable)elem;
  }

  /*
   * closes the stream, ignoring any IOException
   * this is just a helper function
   */
  static void closeInputStream(InputStream is)
  {
    try
    {
      is.close();
    }
    catch (java.io.IOException ie)
    {
    }
  }
  /*
   * see comment in closeInputStream
   * this is just a helper function
   */
  static void closeOutputStream(OutputStream os)
  {
    try
    {
      os.close();
    }
    catch (java.io.IOException ie)
    {
    }
  }

  static PCollPersistable activateElemWithId(PCollection pColl, long id)
  {
    try
    {
      PCollPersistable activatedObj = null;
      // One-element array used as an out-parameter: retrieve() fills in the stored parent id.
      long[]                parentId = new long[1];
      InputStream                 is = pColl.getPersistManager().retrieve(id, pColl.getId(), parentId);

      // A missing stored copy gives null rather than an exception, and activateElemAt then leaves
      // the marker in place.
      if (is == null)
      {
        return null;
      }

      ObjectInputStream ois = null;
      try
      {
        ois = new PCollInputStream(pColl, pColl.getListener(), is);
        activatedObj = (PCollPersistable)ois.readObject();
        // Marked as persisted so that the next passivation updates the stored copy instead of
        // inserting a second one.
        activatedObj.setHasBeenPersisted(true);
        // we don''t need to set mPCollChanged flag here to false, compared to other serializion/deserialization function
        activatedObj.setPCollParentId(parentId[0]);

        // The listener is only told about objects with a positive id.
        if (id > 0 && pColl.getListener() != null)
        {
          pColl.getListener().afterActivateElement(activatedObj);
        }
      }
      catch (Exception e)
      {
        Diagnostic.printStackTrace(e);
        PCollException.throwException(
          Class.forName("oracle.jbo.CSMessageBundle"),
          "28011",
          new Object[]{pColl.getName(), new Long(id)},
          e);
      }
      finally
      {
        if (ois != null) // ois is PCollInputStream
        {
          closeInputStream(ois);
          ois = null;
        }
        // The raw stream is closed as well, because ois is still null if the PCollInputStream
        // constructor failed.
        if (is != null)
        {
          closeInputStream(is);
          is = null;
        }
      }
      return activatedObj;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /*
   * replaces the persistent marker at index with the activated object and
   * registers the activated object with the collection
   */
  void replacePersistentMarker(int index, PCollPersistable activatedObj)
  {
    mElems.setElementAt(activatedObj, index);
    if (activatedObj instanceof PCollNode)
    {
      // A node from the store has no collection or parent reference, so both are linked again here
      // and the node is counted as active.
      PCollNode n = (PCollNode)activatedObj;    
      n.mColl = mColl;
      n.setParent(this);
      mColl.nodeRecentlyUsed(n);
      if (n.mIsLeaf)
      {
        mColl.incrNumActiveLeafNodes();
      }
    }
    mColl.addToActiveTab(activatedObj);

    mNumPassivatedElems--;
  }
  /*
   * activates the element referenced by marker and puts it in place of the marker at index
   */
  PCollPersistable activateElemAt(int index, PersistentMarker marker)
  {
    PCollPersistable activatedObj = activateElemWithId(mColl, marker.mPersistentId);
    if (activatedObj != null) // legal node/leaf
    {
      replacePersistentMarker(index, activatedObj);
    }
    return activatedObj;
  }

  /*
    * activates the object with the given id and its inactive ancestors, up to the first active ancestor
    */
  public static PCollPersistable activateObjWithId(PCollection pColl, long id)
  {
    try
    {
      PCollPersistable activatedObj = activateElemWithId(pColl, id);
      PCollPersistable returnObj = null;

      if (activatedObj != null)
      {
        returnObj = activatedObj;
        long parentId = id;
        boolean foundParentInactive = false;
        // Walks upward one level per pass. The object just activated replaces its marker in its
        // parent, and that parent becomes the next object to place. The walk stops at the first
        // parent that was already in the active table.
        do
        {
          parentId = activatedObj.getPCollParentId();
          PCollNode n = (PCollNode)pColl.activeObjWithId(parentId);
          if (n == null) // if parent does not exist in active tab, it''s inactive, activate again
          {
            // The parent is inactive too. It is activated and linked to the collection here, and
            // its own marker is replaced on the next pass.
            n = (PCollNode)activateElemWithId(pColl, parentId);
            pColl.nodeRecentlyUsed(n);
            n.mColl = pColl;
          }
          else
          {
            // the parent is active, no need to refresh more layers, just replace the leaf object in this parent.
            foundParentInactive = true;
          }
          // replace the object in the parent, just to refresh info, skip checkForSplit(),checkForMerge(),nodeRecentlyUsed()
          int i;
          for (i = 0; i < n.mElems.size(); i++)
          {
            Object obj = n.mElems.elementAt(i);
            if (obj instanceof PersistentMarker)
            {
              if (((PersistentMarker)obj).mPersistentId == id)
              {
                n.replacePersistentMarker(i, activatedObj);
                break;
              }
            }
            else if (obj instanceof PCollPersistable)
            {
              // An active element that already has this id means the object was active while its
              // marker was being sought, so the call fails with "28026".
              if (((PCollPersistable)obj).getPersistentId() == id)
              {
                PCollException.throwException(
                        Class.forName("oracle.jbo.CSMessageBundle"),
                        "28026",
                        new Object[]{pColl.getName(), new Long(id), new Long(parentId)},
                        null);
              }
            }
          }

          // The loop ran to the end without a break, so the parent holds neither a marker nor an
          // element with this id; that fails with "28027".
          if (i >= n.mElems.size())
          {
            PCollException.throwException(
                    Class.forName("oracle.jbo.CSMessageBundle"),
                    "28027",
                    new Object[]{pColl.getName(), new Long(id), new Long(parentId)},
                    null);
          }

          activatedObj = n; // to the next layer
          id = parentId;
        }
        while (foundParentInactive == false);
      }
      return returnObj;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  static boolean passivateElem(PCollPersistable pObj, PCollNode toplevelNode, long oldNumOfObjs)
  {
    try
    {
      // Returns false, leaving the object active, when it refuses persistence. passivate() uses
      // this to keep the whole leaf in memory.
      if (pObj.canBePersisted() == false)
      {
        return false;
      }

      ByteArrayOutputStream ba = null;
      ObjectOutputStream oos = null;

      long id          = pObj.getPersistentId();
      long parentId    = pObj.getPCollParentId();
      // Id 0 means the object never got an id, so a new one is drawn from the collection before it
      // is stored or marked.
      if (id == 0)
      {
        id = toplevelNode.mColl.getNextObjId();
        pObj.setPersistentId(id);
      }
      try
      {
        // Unchanged objects are not written again; the copy already stored is reused and only the
        // marker swap below happens.
        if (pObj.getPCollChanged())
        {
          if (id > 0 && toplevelNode.mColl.getListener() != null) 
          {
            toplevelNode.mColl.getListener().beforePassivateElement(pObj);
          }

          ba = new ByteArrayOutputStream();
          oos = new ObjectOutputStream(ba);
          oos.writeObject(pObj);

          ba.flush();
          byte[] bs = ba.toByteArray();

          // First write inserts a row, later writes update it, keyed by the persistent id.
          if (pObj.getHasBeenPersisted() == false)
          {
            toplevelNode.mColl.getPersistManager().insert(id, parentId, toplevelNode.mColl.getId(), bs);
          }
          else
          {
            toplevelNode.mColl.getPersistManager().update(id, parentId, bs);
          }
        }
        else
        {
          Diagnostic.print("$$skip for no change$$ id=" + id);
        }

        toplevelNode.mColl.removeFromActiveTab(id);
        int idx = toplevelNode.mElems.indexOf(pObj);
        oracle.jbo.common.Diagnostic.ASSERT( idx >= 0, "Persistable obj not in parent, obj: " + pObj );
        // The marker records oldNumOfObjs so a branch can keep counting positions through this
        // subtree without activating it. Leaves pass -1 for their elements, because leaf positions
        // are counted by element index.
        toplevelNode.mElems.setElementAt(new PersistentMarker( id, oldNumOfObjs), idx);
        toplevelNode.mNumPassivatedElems++;
      }
      catch (Exception e)
      {
        PCollException.throwException(
          Class.forName("oracle.jbo.CSMessageBundle"),
          "28010",
          new Object[]{toplevelNode.mColl.getName(), new Long(id)},
          e);
      }
      finally
      {
        if (oos != null)
        {
          closeOutputStream(oos);
          oos = null;
        }
        if (ba != null)
        {
          closeOutputStream(ba);
          ba = null;
        }
      }
      return true;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  void passivate()
  {
    // do not passivate node which iterator locks
    if (mLockCount > 0)
    {
      return;
    }

    boolean hasAllChildrenPassiviated = true;
    if (mIsLeaf)
    {
      for (int i = 0; i < mElems.size(); i++)
      {
        Object obj = mElems.elementAt(i);
        // Markers are already passivated and are skipped.
        if (obj instanceof PersistentMarker) // persistent marker
        {
        }
        else
          if (passivateElem( (PCollPersistable) obj, this, -1) == false)
          {
            hasAllChildrenPassiviated = false;
          }
      }
    }
    // If any element refused, the elements written so far stay as markers but the leaf itself
    // stays active.
    if (hasAllChildrenPassiviated == false)
    {
      // at least one element of this leaf cannot be persisted, so the node stays active
      return;
    }
    // need this parent''s info before passivating node
    getLeftSib(false);
    getRightSib(false);
    passivateElem(this, mParent, mNumOfObjs);
    // disaffiliate node itself
    if (mLeftSib != null)
    {
      mLeftSib.mRightSib = null;
    }
    if (mRightSib != null)
    {
      mRightSib.mLeftSib = null;
    }
    if (mIsLeaf)
    {
      mColl.decrNumActiveLeafNodes();
    }
  }

  // called by deserialization
  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
  {
    // Fields must be read in exactly the order writeObject writes them. mColl, mParent, the
    // sibling references and mLockCount are not stored; they come back as null, false or 0 until
    // replacePersistentMarker or activateObjWithId links the node again.
    mNodeId       = in.readLong();
    mLeftSibId    = in.readLong();
    mRightSibId   = in.readLong();
    mIsLeaf       = in.readBoolean();
    mNumOfObjs    = in.readLong();
    mElems        = (Vector)in.readObject();

    mHasBeenPersisted   = true;
    // Every element read back is counted as passivated. This matches passivate(), which replaces
    // all of a leaf's elements with markers before the leaf itself is written.
    mNumPassivatedElems = mElems.size();
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeLong(mNodeId);
    out.writeLong(mLeftSibId);
    out.writeLong(mRightSibId);
    out.writeBoolean(mIsLeaf);
    out.writeLong(mNumOfObjs);
    out.writeObject(mElems);

    // Writing the node also drops it from the recently-used chain. Serialising a node therefore
    // has a side effect, and must only happen when the node is being passivated.
    mColl.dropFromRUChain(this);
  }
  //////////////////////////////////////////////////////////////////////////////////////////////
  // debug routines
  //////////////////////////////////////////////////////////////////////////////////////////////
  String indent(int level)
  {
    String ind = "";
    for (int i = 0; i < level; i++)
    {
      ind += mIndent;
    }
    return ind;
  }

  // not check for parent
  boolean isInTree(PCollPersistable obj)
  {
    // Only active elements are searched; a marker's subtree is not activated and counts as not
    // found.
    if (obj == this)
    {
      return true;
    }
    for (int i = 0; i < mElems.size(); i++)
    {
      Object o = mElems.elementAt(i);
      if (o instanceof PCollPersistable)
      {
        if (o == obj)
        {
          return true;
        }
        if (o instanceof PCollNode)
        {
          if (((PCollNode)o).isInTree(obj))
          {
            return true;
          }
        }
      }
    }
    return false;
  }
  String getNodeInfo()
  {
    String parentId = mParent == null ? "null" : ""+mParent.mNodeId;
    return
      "id=" + mNodeId +
      (mIsLeaf ? ", Leaf " : ", Branch " ) +
      "#Objs=" + mNumOfObjs +
      ",#Elems=" + mElems.size() +
      ",Par=" + parentId;
  }
  String getNodePersInfo()
  {
    return
      "#PsvElems=" + mNumPassivatedElems +
      ",Pers?=" + mHasBeenPersisted +
      ",LSib=" + mLeftSibId + "(" + (mLeftSib != null ? mLeftSib.mNodeId : 0L) + ")" +
      ",RSib=" + mRightSibId + "(" + (mRightSib != null ? mRightSib.mNodeId : 0L) + ")";
  }
  // positon info of current node
  // lev=2 index(rev)=3,1 means the node is 2 levels below the root, and lists its index in each parent, from this node up to the root
  String getNodePosInfo()
  {
    String revPos = "";
    int level = 0;
    PCollNode n = this;
    while(n.mParent != null)
    {
      level++;
      int id = n.mParent.mElems.indexOf(n);
      ASSERT(id >= 0, "Node not in parent");
      if (revPos.length() > 0)
      {
        revPos +=  ",";
      }
      revPos += id;
      n = n.mParent;
    }
    if (revPos.length() == 0)
    {
      revPos = "root";
    }
    ASSERT(n == mColl.getRoot(), "Different root found");
    return
       "lev=" + level + " index(rev)=" + revPos;
  }

  // flag : 1 - normal node info, 2-persistable info, 4 - position info, 8 - no node lock
  void printNode(PrintWriter pw, int flag, int level)
  {
    if (flag == 0)
    {
      flag = 1;
    }
    if (pw != null)
    {
      // The first line printed gets a plain label, and later lines for the same node are prefixed
      // with "-".
      int completeFlag = 1;
      if ((flag & 0x1) != 0)
      {
        pw.println(indent(level) + "Node " + getNodeInfo());
        completeFlag = 0;
      }

      if ((flag & 0x2) != 0)
      {
        pw.println(indent(level) + (completeFlag != 0 ? "Pers " : "-Pers ") + getNodePersInfo());
        completeFlag = 0;
      }
      if ((flag & 0x4) != 0)
      {
        pw.println(indent(level) + (completeFlag != 0 ? "Pos " : "-Pos ") + getNodePosInfo());
        completeFlag = 0;
      }
    }
    // if it''s active, it need be added to active tab
    if (mColl.activeObjsTab() != null)
    {
      ASSERT(mColl.activeObjWithId(getPersistentId()) == this, "Object found in active tab " +
        mColl.activeObjWithId(getPersistentId()) +
        " not the same as this node " + this
      ); 
    }
    ASSERT(mLockCount >= 0, "Lock count is negative");
    ASSERT(mElems.size() <= mColl.getNodeCapacity(), "Elem size " + mElems.size() +
      " greater than capacity " + mColl.getNodeCapacity());
    if ((flag & 0x8) != 0)
    {
      ASSERT(mLockCount == 0, "Lock count is not zero");
    }
    ASSERT(mNumPassivatedElems >= 0, "Num of passivated elems is negative");

    // root
    int nodeIndex = -1; 
    if (mParent == null)
    {
      ASSERT(mLeftSib == null, "Root left sib is not null");
      ASSERT(mLeftSibId == 0, "Root left sib id is not 0");
      ASSERT(mRightSib == null, "Root right sib is not null");        
      ASSERT(mRightSibId == 0, "Root right sib id is not 0");        
    }
    else
    {
      nodeIndex = mParent.mElems.indexOf(this);
      ASSERT(nodeIndex >= 0, "Node not in parent");

      if (nodeIndex == 0)
      {
        ASSERT(mLeftSib == null, "Index in parent 0, but left sib not null");
        ASSERT(mLeftSibId == 0, "Index in parent 0, but left sib id not 0");
      }
      else
      {
        // A sibling's id must match the neighbouring element, whether that is a live node or a
        // marker. A sibling held as a marker must also have a null reference.
        Object o = mParent.mElems.elementAt(nodeIndex - 1);
        if (o instanceof PCollNode)
        {
          // non-persistent left sib, check both
          if (mLeftSib != null)
          {
            ASSERT(o == mLeftSib, "Left sib not same as elem with index - 1");
          }
          ASSERT(((PCollNode)o).mNodeId == mLeftSibId, "Left sib not same as elem with index - 1");
        }
        else
        {
          ASSERT(mLeftSib == null, "Left sib is persistent, but mLeftSib is not null");
          ASSERT(((PersistentMarker)o).mPersistentId == mLeftSibId,
                  "Persistent left sib's id does not match mLeftSibId");
        }
      }
      if (nodeIndex == mParent.mElems.size() - 1)
      {
        ASSERT(mRightSib == null, "Index in parent (size - 1), but right sib not null");
        ASSERT(mRightSibId == 0, "Index in parent (size - 1), but right sib id not 0");
      }
      else
      {
        Object o = mParent.mElems.elementAt(nodeIndex + 1);
        if (o instanceof PCollNode)
        {
          if (mRightSib != null)
          {
            ASSERT(o == mRightSib, "Right sib not same as elem with index + 1");
          }
          ASSERT(((PCollNode)o).mNodeId == mRightSibId, "Right sib not same as elem with index + 1");
        }
        else
        {
          ASSERT(mRightSib == null, "Right sib is persistent, but mRightSib is not null");
          ASSERT(((PersistentMarker)o).mPersistentId == mRightSibId,
                  "Persistent right sib's id does not match mRightSibId");
        }
      }
    }
    if (mLeftSib != null)
    {
      if (mLeftSib.mRightSib != null)
      {
        ASSERT(mLeftSib.mRightSib == this, "Left sib''s right sib is not this");
      }
      ASSERT(mLeftSib.mRightSibId == mNodeId, "Left sib''s right sib id is not this node''s id");
    }
    if (mRightSib != null)
    {
      if (mRightSib.mLeftSib != null)
      {
        ASSERT(mRightSib.mLeftSib == this, "Right sib''s left sib is not this");
      }
      ASSERT(mRightSib.mLeftSibId == mNodeId, "Right sib''s left sib id is not this node''s id");
    }

    // if it''s not leaf, loop through all children.
    // children must be normal node or PersistentMarker. Also checks mNumOfObjs match children''s mNumOfObjs.
    if (mIsLeaf == false)
    {
      int count = 0;
      int passivatedObjs = 0;
      for (int i = 0; i < mElems.size(); i++)
      {
        Object obj = mElems.elementAt(i);
        if (obj instanceof PCollNode)
        {
          PCollNode elemNode = (PCollNode)obj;
          // if it''s active, it need be added to active tab
          if (mColl.activeObjsTab() != null)
          {
            ASSERT(mColl.activeObjWithId(elemNode.getPersistentId()) == elemNode, "Child found in active tab " +
              mColl.activeObjWithId(elemNode.getPersistentId()) +
              " not the same as child " + elemNode
            ); 
          }
          ASSERT(elemNode.mParent == this,
               "Child node at index " + i + " has bad parent");
          if (i == 0)
          {
            ASSERT(elemNode.mLeftSib == null, "Youngest child''s left sib is not null");
            ASSERT(elemNode.mLeftSibId == 0, "Youngest child''s left sib id is not 0");
          }

          if (i == mElems.size() - 1)
          {
            ASSERT(elemNode.mRightSib == null, "Oldest child''s right sib is not null");        
            ASSERT(elemNode.mRightSibId == 0, "Oldest child''s right sib id is not 0");
          }
          elemNode.printNode(pw, flag, level+1);
          count += elemNode.mNumOfObjs;
        }
        else
        {
          ASSERT(obj instanceof PersistentMarker, "Found a child which is not a node nor marker: " +
             obj.getClass().getName());
          PersistentMarker marker = (PersistentMarker)obj;
          if (pw != null)
          {
            pw.println(indent(level+1) + "PersistentMarker " + marker);
          }
          count += marker.mNumOfObjs;
          passivatedObjs++; // one for each PersistentMarker
        }
      }
      // Markers add their recorded counts, so the check works without activating anything.
      ASSERT(count == mNumOfObjs,
             "Count from children (" + count + ") different from mNumOfObjs (" + mNumOfObjs + ")"
      );
      ASSERT(passivatedObjs == mNumPassivatedElems,
             "Count of passivated elems from children (" + passivatedObjs + ") different from mNumPassivatedElems (" + mNumPassivatedElems + ")"
      );
    }
    else
    {
      ASSERT(mElems.size() == mNumOfObjs,
             "Elem vec size (" + mElems.size() + ") different from mNumOfObjs (" + mNumOfObjs + ")");

      if (pw != null)
      {
        for (int i = 0; i < mElems.size(); i++)
        {
          Object obj = mElems.elementAt(i);
          if (obj == null)
          {
            pw.println("Elem null");
          }
          else
          {
            if (obj instanceof PersistentMarker)
            {
              pw.println(indent(level+1) + "PersistentMarker " + obj);
            }
            else
            {
              ASSERT(obj instanceof PCollPersistable, "Element " + obj +" is not a PCollPersistable");
              // if it''s active, it need be added to active tab
              if (mColl.activeObjsTab() != null)
              {
                long oid = ((PCollPersistable)obj).getPersistentId();
                ASSERT(mColl.activeObjWithId(oid) == obj, "Elem found in active tab " +
                  mColl.activeObjWithId(oid) +
                  " not the same as elem " + obj
                ); 
              }
              pw.println(indent(level+1) + "Elem id=" + ((PCollPersistable)obj).getPersistentId() + " (" + obj.getClass().getName() + ") " + obj);
            }
          }
        }
      }
    }
  }
  void printNode(PrintWriter pw, int flag)
  {
    printNode(pw, flag, 0);
  }

  // move elems from this objStart(included) to this objEnd(excluded) to the end of the left sibling newParent
  void moveElemsToLeft(PCollNode newParent, int objStart, int objEnd)
  {
    // Lock counts keep this node, the target and the child being relinked from being passivated
    // while the move runs.
    PCollNode prevChild = null;
    PCollNode child = null;
    try
    {
      mLockCount++;
      if (mIsLeaf == false)
      {
        if (newParent.mElems.size() > 0)
        {
          prevChild = (PCollNode)newParent.getElemAt(newParent.mElems.size() - 1);
          prevChild.mLockCount++;
        }
        // The first child that stays behind loses its left neighbour, because everything before it
        // moves away.
        if (objEnd < mElems.size()) // parent still has children
        {
          ((PCollNode)getElemAt(objEnd)).setLeftSib(null);
        }
      }
      for (int i = objStart; i < objEnd; i++)
      {
        // The element is always taken from objStart, because each removal below shifts the rest
        // down. The loop only counts objEnd - objStart moves.
        Object obj = mElems.elementAt(objStart); // objStart, do not inc
        if (mIsLeaf == false)
        {
          child = (PCollNode)this.getElemAt(objStart);
          child.mLockCount++;
          newParent.mElems.addElement(child);
          newParent.setPCollChanged(true);
          child.setParent(newParent);
          if (prevChild != null)
          {
            prevChild.setRightSib( child );
          }
          child.setLeftSib(prevChild);
          if (prevChild != null)
          {
            prevChild.mLockCount--;
          }
          prevChild = child;
          newParent.mNumOfObjs += child.mNumOfObjs;
          mNumOfObjs -= child.mNumOfObjs;     // keep sync for this.mNumOfObjs
        }
        else // leaf, obj
        {
          newParent.mElems.addElement(obj);
          newParent.setPCollChanged(true);
          // A passivated element's parent id lives in the store, so it is changed there. An active
          // element's id is changed on the object, and the object is marked for rewriting.
          if (obj instanceof PersistentMarker)
          {
            mColl.getPersistManager().changeParent(((PersistentMarker)obj).mPersistentId, newParent.mNodeId);
            newParent.mNumPassivatedElems++;
          }
          else
          {
            ((PCollPersistable)obj).setPCollParentId(newParent.mNodeId);
            ((PCollPersistable)obj).setPCollChanged(true);
          }
          newParent.mNumOfObjs++;
          mNumOfObjs--;     // keep sync for this.mNumOfObjs
        }
        setPCollChanged(true);
        // remove the moved elem from this node
        if(mElems.elementAt(objStart) instanceof PersistentMarker)
        {
          mNumPassivatedElems--;
        }
        mElems.removeElementAt(objStart);
      }
      if (child != null)
      {
        // right-most child of the new parent
        child.setRightSib(null);
      }
      mColl.nodeRecentlyUsed(newParent);
      if (mElems.size() > 0)
      {
        mColl.nodeRecentlyUsed(this);
      }
    }
    finally
    {
      // b/c they both need unlock, so cannot put prevChild==child here
      if (prevChild != null)
      {
        prevChild.mLockCount--;
      }
      if (prevChild != child && child != null)
      {
        child.mLockCount--;
      }
      mLockCount--;
    }
  }

  // move elems from objEnd(exclusive) down back to objStart(inclusive) to the front of the right sibling newParent
  void moveElemsToRight(PCollNode newParent, int objStart, int objEnd)
  {
    PCollNode prevChild = null;
    PCollNode child = null;
    try
    {
      mLockCount++;
      if (mIsLeaf == false)
      {
        if (newParent.mElems.size() > 0)
        {
          prevChild = (PCollNode)newParent.getElemAt(0);
          prevChild.mLockCount++;
        }
        if (objStart > 0)
        {
          ((PCollNode)getElemAt(objStart-1)).setRightSib(null);
        }
      }
      // Elements move from the end backwards and each is inserted at index 0 of newParent, so
      // their original order is kept.
      for (int i = objEnd - 1; i >= objStart ; i--)
      {
        Object obj = mElems.elementAt(i);
        if (mIsLeaf == false)
        {
          child = (PCollNode)getElemAt(i);
          child.mLockCount++;
          newParent.mElems.insertElementAt(child, 0);
          newParent.setPCollChanged(true);
          child.setParent(newParent);
          if (prevChild != null)
          {
            prevChild.setLeftSib(child);
          }
          child.setRightSib(prevChild);
          if (prevChild != null)
          {
            prevChild.mLockCount--;
          }
          prevChild = child;
          newParent.mNumOfObjs += child.mNumOfObjs;
          mNumOfObjs -= child.mNumOfObjs;
        }
        else // leaf
        {
          newParent.mElems.insertElementAt(obj, 0);
          newParent.setPCollChanged(true);
          if (obj instanceof PersistentMarker)
          {
            mColl.getPersistManager().changeParent(((PersistentMarker)obj).mPersistentId, newParent.mNodeId);
            newParent.mNumPassivatedElems++;
          }
          else
          {
            ((PCollPersistable)obj).setPCollParentId(newParent.mNodeId);
            ((PCollPersistable)obj).setPCollChanged(true);
          }
          newParent.mNumOfObjs++;
          mNumOfObjs--;
        }
        setPCollChanged(true);
        // remove the moved elem from this node
        if (mElems.elementAt(i) instanceof PersistentMarker)
        {
          mNumPassivatedElems--;
        }
        mElems.removeElementAt(i);
      }
      // The new first child of newParent has no left neighbour.
      if (newParent.mIsLeaf == false)
      {
        ((PCollNode)newParent.getElemAt(0)).setLeftSib(null);
      }
      mColl.nodeRecentlyUsed(newParent);
      if (mElems.size() > 0)
      {
        mColl.nodeRecentlyUsed(this);
      }
    }
    finally
    {
      if (prevChild != null)
      {
        prevChild.mLockCount--;
      }
      if (prevChild != child && child != null)
      {
        child.mLockCount--;
      }
      mLockCount--;
    }
  }

  // remove this node from parent
  // if parent would be empty after the removal of this node, call parent.removeFromParent.
  // this method will never save any node or leaf to passivater, just clear them from parent
  // the node is removed from active tab here, and its data in passivater is deleted too.
  void removeFromParent()
  {
    // The siblings are spliced to each other first. Both may be activated here, and each is locked
    // while its links change.
    if (getLeftSib(true) != null)
    {
      try
      {
        mLeftSib.mLockCount++;
        mLeftSib.mRightSib = getRightSib(true); // may be null here
        mLeftSib.mRightSibId = mRightSibId;
      }
      finally
      {
        mLeftSib.mLockCount--;
      }
    }
    if (getRightSib(true) != null)
    {
      try
      {
        mRightSib.mLockCount++;
        mRightSib.mLeftSib = getLeftSib(true); // may be null here
        mRightSib.mLeftSibId = mLeftSibId;
      }
      finally
      {
        mRightSib.mLockCount--;
      }
    }
    // The root has no parent and is never removed this way. Other nodes leave the recently-used
    // chain, the store and the active table.
    if (mParent != null)
    {
      mColl.dropFromRUChain(this);
      if (mIsLeaf)
      {
        mColl.decrNumActiveLeafNodes();
      }
      mParent.mElems.removeElementAt(mParent.mElems.indexOf(this));

      if (mColl.getPersistManager() != null && getHasBeenPersisted())
      {
        mColl.getPersistManager().delete(getPersistentId());
      }
      // remove it from active tab 
      mColl.removeFromActiveTab(getPersistentId());
      // An emptied parent is removed in turn. Otherwise the parent may now be under the merge
      // threshold.
      if (mParent.mElems.size() == 0)
      {
        mParent.removeFromParent();
      }
      else
      {
        mParent.checkForMerge();
      }
    }
  }

  // check if this node is below the minimum density, and merge or balance if needed.
  // return the sib the elems were merged into, if this node is removed because of merging
  PCollNode checkForMerge()
  {
    int cap = mColl.getNodeCapacity();
    // Example with cap 8: thresh is 2, so only nodes with 0 or 1 elements are merged or balanced.
    int thresh = cap/4;
    PCollNode adjacentNode = null;
    try
    {
      mLockCount++;
      int sz;
      if ((sz = mElems.size()) == 0)
      {
        removeFromParent();
        return null;
      }
      if (sz >= thresh)
      {
        return null;
      }
      // first look to right sib
      if (getRightSib(true) != null && mRightSib.mElems.size() + sz < cap)
      {
        adjacentNode = mRightSib;
        Diagnostic.println("$$merge-to-right$$ this node=" + mNodeId + ", sib=" + adjacentNode.mNodeId);
        adjacentNode.mLockCount++;
        moveElemsToRight(adjacentNode, 0, sz);
      }
      else if (getLeftSib(true) != null && mLeftSib.mElems.size() + sz < cap)
      {
        adjacentNode = mLeftSib;
        Diagnostic.println("$$merge-to-left$$ this node=" + mNodeId + ", sib=" + adjacentNode.mNodeId);
        adjacentNode.mLockCount++;
        moveElemsToLeft(adjacentNode, 0, sz);
      }
      else
      {
        adjacentNode = null;
      }
      if (adjacentNode == null && sz != 0)
      {
        // no merge possible, balance from a sibling instead
        if (getRightSib(true) != null && mRightSib.mElems.size() >= cap * 3 / 4)
        {
          // balance from sibling at right side to this
          adjacentNode = mRightSib;
          Diagnostic.println("$$balance-right-to-this$$ this node=" + mNodeId + ", sib=" + adjacentNode.mNodeId);
          adjacentNode.mLockCount++;		
          adjacentNode.moveElemsToLeft(this, 0, cap / 2);
          return null;
        }
        if (getLeftSib(true) != null && mLeftSib.mElems.size() >= cap * 3 / 4)
        {
          // balance from sibling at left side to this
          adjacentNode = mLeftSib;
          Diagnostic.println("$$balance-left-to-this$$ this node=" + mNodeId + ", sib=" + adjacentNode.mNodeId);
          adjacentNode.mLockCount++;
          adjacentNode.moveElemsToRight(this, cap / 2, adjacentNode.mElems.size());		
        }
        return null;
      }
      // Reached only after a merge, when this node is empty. The sibling that received the
      // elements is returned.
      removeFromParent();
      return adjacentNode;
    }
    finally
    {
      if (adjacentNode != null)
      {
        adjacentNode.mLockCount--;
      }
      mLockCount--;
    }
  }

  // if parent is empty, create; finally, parent checkForSplit().
  // return sibling node
  PCollNode checkForSplit()
  {
    int cap = mColl.getNodeCapacity();
    PCollNode sibling = null;
    PCollNode nextSibling = null;

    try
    {
      mLockCount++;
      int sz = mElems.size();
      // A split happens only once the node is one element over capacity. Elements are added one at
      // a time, so sz is exactly cap+1 here.
      if (sz > cap)
      {
        // Example with cap 8: sz is 9, nodeLeft is 4, and elements 4 to 8 (five of them) move to
        // the new sibling, leaving four here.
        int nodeLeft = cap / 2;
        int nodeRight = cap - nodeLeft;
        int nodeIndex;
        if (mParent == null)
        {
          //  if it is root, have to create a new node. set up fields.
          PCollNode parent = new PCollNode(mColl, null, false);
          setParent(parent);
          mParent.mElems.addElement(this);
          nodeIndex = 0;
          mParent.mNumOfObjs = mNumOfObjs;
          Diagnostic.println("$$added root$$ id=" + mParent.mNodeId);

          // set up new root for pcoll
          mColl.setRoot(mParent);
        }
        else
        {
          nodeIndex = mParent.mElems.indexOf(this);
        }

        // need new sibling
        sibling = new PCollNode(mColl, mParent, mIsLeaf);
        sibling.mLockCount++;
        nextSibling = getRightSib(true);
        if (nextSibling != null)
        {
          nextSibling.mLockCount++;
        }
        setRightSib(sibling);
        sibling.setLeftSib(this);
        sibling.setRightSib(nextSibling);
        if (nextSibling != null)
        {
          nextSibling.setLeftSib(sibling);
        }

        // update sibling and parent
        // for leaf, there is no child still, for node, the children''s parent will be reset already 
        moveElemsToRight(sibling, nodeLeft, cap+1); 
        // The new sibling goes right after this node in the parent. The parent may now be over
        // capacity itself, so the split can run up to the root.
        mParent.mElems.insertElementAt(sibling, nodeIndex+1);
        mParent.checkForSplit();
      }
    }
    finally
    {
      mLockCount--;
      if (nextSibling != null)
      {
        nextSibling.mLockCount--;
      }
      if (sibling != null)
      {
        sibling.mLockCount--;
      }
    }
    return sibling;
  }

  // add an obj to the end of me; well, fix it up.
  void addObject(PCollPersistable obj)
  {
    if (mIsLeaf == false)
    {
      mNumOfObjs++;
      // Every branch on the path to the last leaf gets one more object. getElemAt activates the
      // last child if needed.
      setPCollChanged(true);
      // must get the child from getElemAt(index), cannot be return directly from mElems,
      // b/c it might not be in memory
      ((PCollNode)getElemAt(mElems.size() - 1)).addObject(obj);
    }
    else
    {
      mColl.nodeRecentlyUsed(this);
      mNumOfObjs++;
      obj.setPCollParentId(mNodeId);
      setPCollChanged(true);
      mElems.addElement(obj);
      mColl.addToActiveTab(obj);
      // The leaf may now hold cap+1 elements, so a split is checked.
      checkForSplit(); 
    }
  }

  // get pos-th object from me
  PCollPersistable objectAt(long pos)
  {
    long currentPos = pos;
    if (mIsLeaf == false)
    {
      int sz = mElems.size();
      for (int i = 0; i < sz; i++)
      {
        long subElemObjCount;
        Object obj = mElems.elementAt(i); // PCollNode or PersistentMarker
        if (obj instanceof PCollNode)
        {
          subElemObjCount = ((PCollNode)obj).mNumOfObjs;
        }
        else
        {
          subElemObjCount = ((PersistentMarker)obj).mNumOfObjs;
        }
        // Counts come from live nodes and from markers alike, so only the child that holds pos is
        // activated. Example with child counts 5, 3, 4 and pos 7: the first child is skipped, pos
        // becomes 2, and the search goes on in the second child.
        if (subElemObjCount > pos)
        {
          return ((PCollNode)getElemAt(i)).objectAt(pos); // subElem could be leaf or branch
        }
        pos -= subElemObjCount;
      }
      throw new ArrayIndexOutOfBoundsException( "PCollNode.objectAt index=" + currentPos);
    }
    mColl.nodeRecentlyUsed(this);

    return getElemAt((int)pos);
  }

  // get pos-th object''s id from me
  long idAt(long pos)
  {
    long currentPos = pos;
    if (mIsLeaf == false)
    {
      int sz = mElems.size();
      for (int i = 0; i < sz; i++)
      {
        long subTreeSize;
        Object obj = mElems.elementAt(i); // PCollNode or PersistentMarker
        if (obj instanceof PCollNode)
        {
          subTreeSize = ((PCollNode)obj).mNumOfObjs;
        }
        else
        {
          subTreeSize = ((PersistentMarker)obj).mNumOfObjs;
        }
        if (subTreeSize > pos)
        {
          // sub elm contains pos
          if (obj instanceof PCollNode) // node is in memory
          {
            return ((PCollNode)obj).idAt(pos);
          }
          else // node maker
          {
            // The position lies inside a passivated subtree. It is not activated, and -1 is
            // returned instead of an id.
            return -1L;
          }
        }
        pos -= subTreeSize;
      }
      throw new ArrayIndexOutOfBoundsException("PCollNode.idAt index=" + currentPos);
    }
    else
    {
      // leaf level
      Object obj = mElems.elementAt((int)pos);
      if (obj instanceof PCollPersistable)
      {
        return ((PCollPersistable)obj).getPersistentId();
      }
      else
      {
        return ((PersistentMarker)obj).mPersistentId;
      }
    }
  }

  // insert obj at pos and fix up
  void insertObjectAt(PCollPersistable obj, long pos)
  {
    long currentPos = pos;
    // Appending, when pos equals the count, goes through addObject, which always descends into the
    // last child.
    if (pos == mNumOfObjs)
    {
      addObject(obj);
      return;
    }
    if (mIsLeaf == false) // insert into the correct leaf, then fix up
    {
      int sz = mElems.size();
      for (int i = 0; i < sz; i++)
      {
        long subElemObjCount;
        Object objElem = mElems.elementAt(i);  // PCollNode or PersistentMarker
        if (objElem instanceof PCollNode)
        {
          subElemObjCount = ((PCollNode)objElem).mNumOfObjs;
        }
        else
        {
          subElemObjCount = ((PersistentMarker)objElem).mNumOfObjs;
        }
        // The test is strict, so a position on a boundary goes to the start of the next child:
        // with child counts 5 and 3, pos 5 is inserted at index 0 of the second child.
        if (subElemObjCount > pos)
        {
          // Counts are raised on the way down, before the leaf changes.
          mNumOfObjs++;
          setPCollChanged(true);
          ((PCollNode)getElemAt(i)).insertObjectAt(obj, pos); // subElm is leaf or node
          return;
        }
        pos -= subElemObjCount;
      }
      throw new ArrayIndexOutOfBoundsException( "PCollNode.insertObjectAt index=" + currentPos);
    }
    else   // insert into leaf, then fixup
    {
      mColl.nodeRecentlyUsed(this);
      mNumOfObjs++;
      obj.setPCollParentId(mNodeId);
      setPCollChanged(true);
      mElems.insertElementAt(obj, (int)pos);
      mColl.addToActiveTab(obj);
      // may have to fix up
      checkForSplit();
    }
  }

  /**
    * replaces the pos-th oid. Throws ArrayIndexOutOfBoundsException if pos is out of bounds, just as
    * Vector.elementAt().
    */
  void setObjectAt(PCollPersistable obj, long pos)
  {
    long currentPos = pos;
    if (!mIsLeaf)
    {
      int sz = mElems.size();
      for (int i = 0; i < sz; i++)
      {
        long subElemObjCount;
        Object objElem = mElems.elementAt(i);  // PCollNode or PersistentMarker
        if (objElem instanceof PCollNode)
        {
          subElemObjCount = ((PCollNode)objElem).mNumOfObjs;
        }
        else
        {
          subElemObjCount = ((PersistentMarker)objElem).mNumOfObjs;
        }
        if (subElemObjCount > pos)
        {
          ((PCollNode)getElemAt(i)).setObjectAt(obj, pos);
          return;
        }
        pos -= subElemObjCount;
      }
      throw new ArrayIndexOutOfBoundsException("PCollNode.setObjectAt index=" + currentPos);
    }
    else
    {
      // Replacing an element leaves the counts unchanged, so no split or merge check is needed.
      mColl.nodeRecentlyUsed(this);
      obj.setPCollParentId(mNodeId);
      setPCollChanged(true);
      mElems.setElementAt(obj, (int)pos);
      mColl.addToActiveTab(obj);
    }
  }

  /**
  * removes all objects from underneath me
  */
  void removeAllObjects()
  {
    if (!mIsLeaf)
    {
      int sz = mElems.size();
      for (int i = 0; i < sz; i++)
      {
        PCollNode objElem = (PCollNode)getElemAt(i);

        try
        {
          objElem.mLockCount++;
          objElem.removeAllObjects();
          mColl.dropFromRUChain(objElem);
          if (objElem.mIsLeaf)
          {
            mColl.decrNumActiveLeafNodes();
          }
        }
        finally
        {
          objElem.mLockCount--;
        }
      }
      mNumOfObjs = 0;
      setPCollChanged(true);
    }
    else
    {
      for (int i = 0; i < mElems.size(); i++)
      {
        Object objElem = mElems.elementAt(i);
        long   id;
        boolean isPersisted;
        if (objElem instanceof PCollPersistable)
        {
          id          = ((PCollPersistable)objElem).getPersistentId();
          isPersisted = ((PCollPersistable)objElem).getHasBeenPersisted();
        }
        else
        {
          id          = ((PersistentMarker)objElem).mPersistentId;
          // A marker always stands for a stored copy, so it is always deleted from the store.
          isPersisted = true;
        }
        if (objElem != null && mColl.getPersistManager() != null && isPersisted)
        {
          mColl.getPersistManager().delete(id);
        }
        // remove it from active tab if it has been
        mColl.removeFromActiveTab(id);
      }
      mElems.removeAllElements();
      setPCollChanged(true);
      mNumOfObjs = 0;
    }
  }

  /**
  * removes the pos-th object underneath me
  */
  void removeObjectAt(long pos)
  {
    long currentPos = pos;
    if (mIsLeaf == false)
    {
      int sz = mElems.size();
      for (int i = 0; i < sz; i++)
      {
        long subElemObjCount;
        Object objElem = mElems.elementAt(i);
        if (objElem instanceof PCollNode)
        {
          subElemObjCount = ((PCollNode)objElem).mNumOfObjs;
        }
        else
        {
          subElemObjCount = ((PersistentMarker)objElem).mNumOfObjs;
        }
        if (subElemObjCount > pos)
        {
          // Counts are lowered on the way down. The leaf then removes the element and may merge.
          mNumOfObjs--;
          setPCollChanged(true);
          ((PCollNode)getElemAt(i)).removeObjectAt(pos);
          return;
        }
        pos -= subElemObjCount;
      }
      throw new ArrayIndexOutOfBoundsException("PCollNode.removeObjectAt index=" + currentPos);
    }
    else
    {
      mColl.nodeRecentlyUsed(this);
      mNumOfObjs--;
      setPCollChanged(true);
      Object objElem = mElems.elementAt((int)pos);
      long dbid;
      boolean isPersisted;
      if (objElem instanceof PCollPersistable)
      {
        dbid        = ((PCollPersistable)objElem).getPersistentId();
        isPersisted = ((PCollPersistable)objElem).getHasBeenPersisted();
      }
      else
      {
        dbid        = ((PersistentMarker)objElem).mPersistentId;
        isPersisted = true;
      }
      if (objElem != null && mColl.getPersistManager() != null && isPersisted)
      {
        mColl.getPersistManager().delete(dbid);
      }
      mElems.removeElementAt((int)pos);
      // remove it from active tab
      mColl.removeFromActiveTab(dbid);
      // may have to fix up
      checkForMerge();
    }
  }

  long indexOfFirstObj()
  {
    long firstObj;

    if (mParent == null)
    { // root node
      firstObj = 0;
    }
    else
    {
      // First index of this node is the left sibling's first index plus its count, or the parent's
      // first index when there is none. Example: left siblings with counts 5 and 3 under a parent
      // starting at 10 give 18. This may activate every left sibling on the path.
      PCollNode leftSib = getLeftSib(true);
      firstObj = leftSib != null ? leftSib.indexOfFirstObj() + leftSib.mNumOfObjs : mParent.indexOfFirstObj();
    }
    return firstObj;
  }

  long indexOf(PCollPersistable obj)
  {
    // Searches only this node's own elements, so a result is meaningful only on a leaf; a negative
    // result means not found.
    long index = mElems.indexOf(obj);
    if (index < 0)
    {
      return index; // not found
    }
    return indexOfFirstObj() + index;
  }

  void addToActiveTabRecurse()
  {
    mColl.addToActiveTab(this);
    
    for (int i = 0; i < mElems.size(); i++)
    {
      Object obj = mElems.elementAt(i);
      if (obj instanceof PCollNode)
      {
        ((PCollNode)obj).addToActiveTabRecurse();
      }
      else if (obj instanceof PCollPersistable)
      {
        mColl.addToActiveTab((PCollPersistable)obj);
      }
    }
  }

  // rethrows any throwable unchanged, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Rethrows any Throwable, checked ones too, without declaring it: the cast to the type
    // variable T is unchecked and erased, so nothing is checked at run time. The declared
    // RuntimeException return lets callers write "throw rethrow(t)", so the compiler sees that the
    // catch block always ends in a throw.
    throw (T) thrown;
  }
}
