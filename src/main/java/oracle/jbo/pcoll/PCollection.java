package oracle.jbo.pcoll;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.common.Diagnostic;

/**
* Object collection with support for partial collection in memory
 */
public class PCollection {
  /**
   * Flags are bit values, so several can be OR-ed together into the printFlags argument of
   * printColl.
   */
  public static final int PRINT_NODE_INFO          = 0x01;
  public static final int PRINT_NODE_PERS_INFO     = 0x02;
  public static final int PRINT_NODE_POS_INFO      = 0x04;
  //for all nodes , if lock count is 0 then check if the node is on the MRU chain.
  public static final int PRINT_NODE_CHECK_LOCK_COUNT      = 0x08;
  /**
   * A constant true, so the extra assertions in checkRUChain and the checks at the end of
   * printColl always run.
   */
  public static final boolean mDebuggOn =  true ;

  private PCollListener    mListener = null; 
 //hashtab for active objects for which id access is enabled
 private Hashtable          mActiveObjsTab = null;
 private PCollManager      mManager;
 // root of tree
 private PCollNode          mRoot;
 private PCollNode          mLRUNode = null; //will be on active leaf when set.
 private PCollNode          mMRUNode    = null;
 private String             mName;
 private int                mNodeCapacity;
 // if negative disables PM activity, zero means choose best default
 private int                mMaxActiveLeafNodes;
 private int                mNumActiveLeafNodes = 0;
 private int                mCollId = -1;
  private static final int DEFAULT_NODE_CAPACITY   = 100;
  private static final int MINIMUM_NODE_CAPACITY   = 4;
  private static final int DEFAULT_MAX_ELEMS_ACTIVE= 1000; //default number of active objects in memory
  private static final int ACTIVE_OBJ_TAB_CAPACITY = 10;
  /**
   * Node ids count down from -1, keeping them apart from object ids, which elementWithId only
   * accepts above zero.
   */
  private long mNodeId = -1;

  public PCollection(PCollManager manager, String aCollName, int aNodeCapacity) {
      // Passing -1 turns off persistent activity: getPersistManager returns null and registerNode
      // never passivates.
      this(manager,aCollName,aNodeCapacity,-1);
  }
  /**
    * Constucts a new proxy pcollecdtion object.
    * @param manager the PCollManager object for this collection
    * @param aCollName name of the collection
    * @param aNodeCapacity nodes capacity in the persistent area
    * @param maxActLeafNodes max active leaf nodes in memory(0 for system default
    *  negative for no persistent activity) 
    */
  public PCollection(PCollManager manager,
                     String aCollName, int aNodeCapacity,
                     int maxActLeafNodes) {
      mManager  = manager;
      mName     = aCollName;

      // A negative capacity selects the default of 100, and 0 to 3 are raised to 4.
      if (aNodeCapacity < 0) 
          mNodeCapacity = DEFAULT_NODE_CAPACITY;
      else if (aNodeCapacity < MINIMUM_NODE_CAPACITY) 
          mNodeCapacity = MINIMUM_NODE_CAPACITY;
      else 
          mNodeCapacity = aNodeCapacity;

      // the default leaf count is derived from the node capacity
      setMaxActiveLeafNodes(maxActLeafNodes);

      // Registration comes before the root is built, so the id is already set when the root is
      // constructed with this collection.
      mCollId = mManager.register(this);
      
      mRoot = new PCollNode(this, null, true);
  }      

  PCollListener getListener() {
    return mListener;
  }
  
  public void setListener(PCollListener listener) {
    this.mListener = listener;
  }       

  public int getId() {
   return mCollId;
 }

 public String getName() {
     return mName;
 }

  /**
   * Enable element iteration using persistent id's.
   * Maintains a hash table with all the objects in the tree that have
   * not been passivated.
   * Note: this method will activate all the nodes in the tree immediately.
   * Best used only when the collection size is small.
   */
  public void enableIdAccess() {
      // Id access can only be switched on here; removeAllElements rebuilds the table if it was on.
      mActiveObjsTab = new Hashtable(ACTIVE_OBJ_TAB_CAPACITY);

      // add all currently active objects
      mRoot.addToActiveTabRecurse();
  }

  /**
   * Add object to the active objects hash tab.
   * Add only if the hashtable is not null.
   * This means that id access was enabled
   */
  void addToActiveTab(PCollPersistable aPersistObj) {
      if (mActiveObjsTab != null) {
          long objId = aPersistObj.getPersistentId();

          // An id of 0 means none is assigned yet. The new id is stored on the object so the table
          // key matches getPersistentId, which checkActiveObjsTab asserts.
          if (objId == 0)  { 
              objId = getNextObjId();
              aPersistObj.setPersistentId(objId); // the persistent id for this object
          } 
          mActiveObjsTab.put(new Long(objId), aPersistObj);
      }
  }

  /**
   * Remove object from the active objects hash tab.
   * If the hashtab is not null
   */
  void removeFromActiveTab(long objId) {
      if (mActiveObjsTab != null) {
          mActiveObjsTab.remove(new Long(objId));
      }
  }
  
  /**
   * return the PCollPersistable object of a particular id
   * if the object is in memory.
   * Null if collection does not support persistent id access
   * or if no such object exists in memory
   */   
  PCollPersistable activeObjWithId(long objId) {
      if (mActiveObjsTab != null) {
          return (PCollPersistable) mActiveObjsTab.get(new Long(objId));
      } else {
          return null;
      }
  }

  public Hashtable activeObjsTab() {
      return mActiveObjsTab;
  }


  /**
   * Remove the node from MRU chain
   */
  void dropFromRUChain(PCollNode aNode) {
      // make sure this node is a leaf node
      if (!aNode.mIsLeaf) return;
      
      // Move the chain ends before unlinking, so a node at either end leaves a valid head or tail
      // behind.
      if (aNode == mLRUNode) {
          mLRUNode = aNode.mNextRUNode;
      }                
      if (aNode == mMRUNode) {
          mMRUNode = aNode.mPrevRUNode;
      }
      if (aNode.mPrevRUNode != null) {
          aNode.mPrevRUNode.mNextRUNode = aNode.mNextRUNode;
      }        
      if (aNode.mNextRUNode != null) {
          aNode.mNextRUNode.mPrevRUNode = aNode.mPrevRUNode;
      }                
  }

  /**
   * The argument node was just used(added or accessed), move it to 
   * the end of the LRU chain
   */
  void nodeRecentlyUsed(PCollNode aNode) {
      // Only leaves are kept on the chain, and a node that is already most recent needs no move.
      if (aNode.mIsLeaf == false || aNode == mMRUNode) return;

      dropFromRUChain(aNode);

      if (mLRUNode == aNode) mLRUNode = aNode.mNextRUNode;
      // On an empty chain the node becomes both the least and the most recently used.
      if (mLRUNode == null)   mLRUNode = aNode;

      if (mMRUNode == null) {
        mMRUNode = aNode;
      } else {
          mMRUNode.mNextRUNode = aNode;
          aNode.mPrevRUNode =     mMRUNode;
          aNode.mNextRUNode =   null;
          mMRUNode  =    aNode;
      }                        
  }

  /**
   * Return the LRU leaf node that is not locked.
   * If the LRU node is the root, nothing is returned as the root
   * is never passivated.
   */
  PCollNode findLRULeafNode() {
      PCollNode result = mLRUNode;

      // The root is only returned when it is the LRU node, and then nothing is passivated.
      if (result == mRoot) return null;
      // Locked nodes are skipped toward the MRU end. The result is null when every leaf on the
      // chain is locked.
      while (result     != null &&
             result.mLockCount > 0       ) {
          result = result.mNextRUNode;
      }
      return  result;

  }


  void incrNumActiveLeafNodes() {
      mNumActiveLeafNodes++;
  }

  void decrNumActiveLeafNodes() {
      mNumActiveLeafNodes--;
  }


  /**
   * Passivate the LRU leaf node and and parents if needed
   */
  boolean passivateLRULeafNode() {
      PCollNode lruLeafNode = findLRULeafNode();
      // make sure there is something to Passivate
      if (lruLeafNode != null) {
          lruLeafNode.passivate();
          // propagate number of storage elements
          PCollNode parentNode = lruLeafNode.mParent;
          // A parent whose elements are all passivated is passivated too, climbing upward. The
          // root always stays in memory.
          while (parentNode != mRoot &&
                 parentNode.mNumPassivatedElems == parentNode.mElems.size()) {
              parentNode.passivate();
              parentNode = parentNode.mParent;
          }
          return true;
      }
      return false;
  }


  long getNextObjId() {
    return getManager().getNextObjId();
  }

  long getNextNodeId() {
      // Post-decrement: the first call returns -1, the next -2, and so on.
      return mNodeId--;
  }


  /** called when the collection becomes persistent capable
   * or a new node is created
   */
  void registerNode(PCollNode node) {
      // A negative limit means no passivation at all.
      if (mMaxActiveLeafNodes >= 0) { 
          while (0<=mMaxActiveLeafNodes &&
                 mNumActiveLeafNodes > mMaxActiveLeafNodes) {
              // Stop when nothing can be passivated, for example when all leaves are locked.
              // Otherwise the loop would never end, and the active count is left above the limit.
              if (!passivateLRULeafNode()) {
                  if (mDebuggOn) {
                      Diagnostic.println("passivateLRULeafNode ret false, #activeLeaves: ".concat(String.valueOf( mNumActiveLeafNodes)).concat(String.valueOf(", #maxActiveLeaves: ")).concat(String.valueOf( mMaxActiveLeafNodes)));
                  }
                  break;
              }
          }
      }
  }


  /**
   * Set the number of modifications to commit to the RDBMS.
   * @param threshhold threshhold number.
   */  
  public void setCommitThreshhold(int threshhold) {
      PersistManager persistManager = getPersistManager();
      // A memory only collection has nothing to commit.
      if (persistManager != null) {
          persistManager.setCommitThreshhold(threshhold);
      }
  }


  public int getMaxActiveLeafNodes() {
      return mMaxActiveLeafNodes;
  }

  public void setMaxActiveLeafNodes(int aMaxActiveLeafNodes) {
      if (aMaxActiveLeafNodes == 0) {
          // Zero picks a limit from the default active element count. A capacity of 100 gives 1000
          // / 100 = 10 leaves, and a capacity of 2000 gives 0, which is raised to 1.
          aMaxActiveLeafNodes = DEFAULT_MAX_ELEMS_ACTIVE / mNodeCapacity;
          if (aMaxActiveLeafNodes <= 0) {
            aMaxActiveLeafNodes = 1;
          }
      }
          
      mMaxActiveLeafNodes = aMaxActiveLeafNodes;
  }

   /**
   * Returns the PCollManager for connection and db pooling
   * @return the pcollmanager.
   */  
   public PCollManager getManager() {
       return mManager;
   }


   /**
   * Returns the PersistManager for RDBMS synchronization
   * @return the PersistManager, or null if persistent activity is disabled.
   */  
  PersistManager getPersistManager() {
      // A negative limit marks the collection as memory only, so callers must handle null.
      if (this.mMaxActiveLeafNodes < 0) return null;
      return getManager().getPersistManager();
  }


    /**
   * Returns the connection of this collection manager
   */
  public Connection getConnection() {
      return mManager.getConnection();
  }


  public int getNodeCapacity() {
    return mNodeCapacity;
  }

  PCollNode getRoot() {
      return mRoot;
  }

  void setRoot(PCollNode aNode) {
    // The new root is put at the MRU end (this only has an effect if it is a leaf). Its parent
    // link is cleared, so no upward walk goes past it.
    nodeRecentlyUsed(aNode);
    mRoot = aNode;
    mRoot.mParent = null;
  }

  /**
   * If the root is a non-leaf node with only one entry,
   * that entry becomes the new root.
   * @return true if trimming occurs
   */
  boolean checkTrimFromTop() {
      // Collapse a non-leaf root with a single child. The old root's id is removed from the active
      // table before the child replaces it.
      if (!mRoot.mIsLeaf && mRoot.mElems.size() == 1) {
          Diagnostic.print("$$removed root$$ id=".concat(String.valueOf( mRoot.mNodeId)));
          removeFromActiveTab(mRoot.mNodeId);
          setRoot((PCollNode) mRoot.mElems.elementAt(0));
          Diagnostic.println(", new root=".concat(String.valueOf( mRoot.mNodeId)));
          return true;
      }
      return false;
  }

  
/**
 * Count the current number of leaves in the tree
 * Used for test and check methods
 */
 long countActiveLeafNodes(PCollNode node0) {
     long result = 0;
     
     if (node0.mIsLeaf) {
         return 1;
     }
     for (int i = 0; i < node0.mElems.size(); i++) {
         Object elem = node0.mElems.elementAt(i);
         // A marker stands for a passivated subtree, so none of its leaves are active.
         if (elem instanceof PersistentMarker) continue;

         if (elem instanceof PCollNode) {
             result = result + countActiveLeafNodes((PCollNode) elem);
         }
     }
     
     return result;
  }
 /**
  * check contents of active objects hash tab
  * and ensure that all these objects are in the tree
  */
  void checkActiveObjsTab(PrintWriter printWriter) {
      if (mActiveObjsTab == null) return;

      Enumeration idsEnum = mActiveObjsTab.keys();

      while (idsEnum.hasMoreElements()) {
          Long objKey = (Long) idsEnum.nextElement();
          PCollPersistable obj = (PCollPersistable) mActiveObjsTab.get(objKey);
            
          Diagnostic.ASSERT(objKey.longValue() == obj.getPersistentId(),
                            "Key in active tab (".concat(String.valueOf( objKey)).concat(String.valueOf( ") does not match object id (")).concat(String.valueOf( obj.getPersistentId())).concat(String.valueOf( ")")));
          Diagnostic.ASSERT(mRoot.isInTree(obj),
                            "Object ".concat(String.valueOf( obj)).concat(String.valueOf( " of id (")).concat(String.valueOf( obj.getPersistentId())).concat(String.valueOf( ") not found in tree")));
      }
      
  }


  /**
   * Tests that the RU chain is OK: the links are consistent, it holds
   * only leaf nodes, and its length matches the active leaf counts
   */
  void checkRUChain(PrintWriter printWriter) {
      PCollNode currNode = mLRUNode;
      PCollNode prevNode = null;
      long nodeIndx = 0;
      long numLeaves = countActiveLeafNodes(mRoot);
      // A consistent chain holds at least one leaf.
      Diagnostic.ASSERT(currNode != null, "LRU node is null");
      
      while (currNode != null) {
          // Each node's back link must point to the node visited just before it.
          Diagnostic.ASSERT(currNode.mPrevRUNode == prevNode, "mPrevRUNode problem");
          if (currNode.mNextRUNode != null)
              Diagnostic.ASSERT(currNode.mNextRUNode.mPrevRUNode == currNode, "mNextRUNode problem");

          String strInfo = currNode.getNodeInfo();
          if (printWriter != null) {
              printWriter.println("Node id=".concat(String.valueOf( currNode.mNodeId)).concat(String.valueOf( ", indx=")).concat(String.valueOf( nodeIndx)).concat(String.valueOf( ": ")).concat(String.valueOf( strInfo)));
          }
          if (mDebuggOn)
            Diagnostic.ASSERT(currNode.mIsLeaf, "Non leaf found on RU chain");
          nodeIndx++;
          prevNode = currNode;
          currNode = currNode.mNextRUNode;
      }
      if (mDebuggOn) {
        // The chain length must agree with both a tree walk and the running counter kept by
        // incr/decrNumActiveLeafNodes.
        Diagnostic.ASSERT(numLeaves == nodeIndx, "Count from countActiveLeafNodes (" + numLeaves + ") different from count through RU chain (" + nodeIndx + ")");
        Diagnostic.ASSERT(nodeIndx == mNumActiveLeafNodes, "Count of active leaf nodes (" + mNumActiveLeafNodes + ") different from count through RU chain (" + nodeIndx + ")");
      }
   }
   
   

  public void printActiveObjsTab(PrintWriter printWriter) {
      try {
          checkActiveObjsTab(printWriter);
      } finally {
          // Flush even when an assertion throws, so the partial output is not lost.
          if (printWriter != null) {
              printWriter.flush();
          }
      }       
  }

  public void printRUChain(PrintWriter printWriter) {
      try {
          checkRUChain(printWriter);
      } finally {
          if (printWriter != null) {
              printWriter.flush();
          }
      }       
  }


  public void printColl(PrintWriter printWriter) {
      printColl(printWriter, 0);
  }

  /**
   * print the collections
   * @param printWriter the PrintWriter
   * @param printFlags combination of the PRINT_NODE_* flags
   */
  public void printColl(PrintWriter printWriter,
                        int printFlags) 
  {
        try {
            mRoot.printNode(printWriter, printFlags);
        } finally {
            if (printWriter != null) {
                printWriter.flush();
            }
        }       
        
        // perform tests
        if (mDebuggOn)  {
            // With a null writer these checks only assert and print nothing. They run after the
            // tree has been printed and flushed.
            checkRUChain(null);
            checkActiveObjsTab(null);
        }
    }


    /**
   * Adds the persistble object to the end of the collection.
    * @param aPersistObj the persistble object.
   */
  public void addElement(PCollPersistable aPersistObj) {
    mRoot.addObject(aPersistObj);
  }

     
  /**
   * Returns the element at the specified index.
   * @param elemIdx the index.
   * @return the persistble object at the specified index.
   */

  public PCollPersistable elementAt(long elemIdx) {
      return  mRoot.objectAt(elemIdx);
  }


  /**
   * Returns the element id  at the specified index.
   * @param elemIdx the index.
   * @return the element id at the specified index.
   */
  public long idAt(long elemIdx) {
      return  mRoot.idAt(elemIdx);
  }


  /**
   * Returns the element with the specified Id.
   * @param anElemId the id.
   * @return the persistble object with the specified id.
   * throws a PCollException if the collection does not support persist id access
   */
  public PCollPersistable elementWithId(long anElemId) {
      PCollPersistable obj = null;

      // Lookup by id needs the table that enableIdAccess builds.
      if (mActiveObjsTab == null) {
          PCollException.throwException(CSMessageBundle.class,
                                        "28024",
                                        new Object[] {getName()}, null);
      }

      // Ids of zero or less are rejected: zero means unassigned and negative values are node ids.
      if (anElemId <= 0 ) {
          PCollException.throwException(CSMessageBundle.class,
                                        "28025",
                                        new Object[] {getName(), new Long(anElemId)}, null);
      }

      obj = activeObjWithId(anElemId);

      // if element not in tree then activate by itereatiing through ids.
      if (obj == null) {
          // An object that is not in memory is brought back from storage by its id.
          obj = PCollNode.activateObjWithId(this, anElemId);
      }

      return obj;
   }

  /**
   * Inserts the specified persistble object as an element at the specified index
   * @param aObject the persistble object.
   * @param aIndex the rindex.
   */
   public void insertElementAt(PCollPersistable aObject,long aIndex) {
      mRoot.insertObjectAt(aObject,aIndex); 

   }

  /**
   * Sets the specified persistble object as the element at the spcified index
   * @param aObject the persistble object.
   * @param aIndex the index.
   */
  public void setElementAt(PCollPersistable aObject,long aIndex) {
      mRoot.setObjectAt(aObject,aIndex);

    }


  /**
   * Removes all elements from the collection. Also clears the active hash tab if any.
   * and calls <code>PersistManager.deleteAll()</code>
   */
  public void removeAllElements() {
      boolean idAccessEnabled = mActiveObjsTab != null;

      // Reset the chain, table and counter before replacing the root, so nothing refers to the
      // discarded tree.
      mLRUNode = null;
      mMRUNode = null;

      mActiveObjsTab = null;
      mNumActiveLeafNodes = 0;

      mRoot = new PCollNode(this, null, true);

      // Rebuilt after the new root exists, because enableIdAccess walks the tree from mRoot.
      if (idAccessEnabled) enableIdAccess();
      
      PersistManager persistManager = getPersistManager();
      // Stored rows are deleted only when persistence is enabled for this collection.
      if (persistManager != null) {
          persistManager.deleteAll(getId());
      }
  }

  /**
   * Removes an element from the collection.
   * @param aIndex the index of the element to be deleted.
   */
  public void removeElementAt(long aIndex) {
      mRoot.removeObjectAt(aIndex);
      // see if the top node(root) can now be trimmed
      while (checkTrimFromTop());
  }


  /**
   * Returns the index of the element in the collection.
   * @param aObject the persistable object.
   * @return the index of the element in the collection.
   * @throws PCollException if the colection has not enabled persistent access
   */
   public long indexOf(PCollPersistable aObject) {
       PCollNode objNode = null;

       if (mActiveObjsTab == null) {
           PCollException.throwException(CSMessageBundle.class,
                                         "28024",
                                         new Object[] {getName()}, null);
       }
       
       // The index is asked of the object's parent node, which is looked up by id and activated
       // from storage if it is not in memory.
       long pId = aObject.getPCollParentId();
       objNode = (PCollNode) activeObjWithId(pId);
       if (objNode == null) {
           objNode = (PCollNode) PCollNode.activateObjWithId(this, pId);
       }
       return objNode.indexOf(aObject);
   }


   /**
    * returns the number of elements in the collection.
    * @return the number of elements in the collection.
    */
   public long size() {
       return mRoot.mNumOfObjs;
   }


}
