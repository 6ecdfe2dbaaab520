/*
 * Turns server-side view links, view objects, row sets, row set iterators and component objects
 * into numbered handles a client can hold, and turns those handles back into the objects. Each
 * marshal method registers its object in a pair of inverse tables under an id from a counter
 * shared by every instance. It then builds an ObjectHandle or CompoundHandle tagged with a type
 * code and attaches the piggyback bytes from the PiggybackManager, which must be set before any
 * marshal call. marshal flattens these handles into PiggybackHandleEntry trees, while unMarshal
 * and getObject look ids up again. Removal can be deferred: queued ids are dropped in
 * finishedPiggybacking unless addObject reclaims them first.
 */
package oracle.jbo.server.remote;

import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ViewLink;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.ObjectMarshaller;
import oracle.jbo.common.PiggybackHandleEntry;
import oracle.jbo.common.remote.CompoundHandle;
import oracle.jbo.common.remote.ObjectHandle;
import oracle.jbo.server.ComponentObjectImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.server.ViewRowSetIteratorImpl;

public class ObjectMarshallerImpl implements ObjectMarshaller {
    public ObjectMarshallerImpl() {
    }

    public void setPiggybackManager(PiggybackManager mgr) {
        mPiggybackManager = mgr;
    }

    public PiggybackManager getPiggybackManager() {
        return mPiggybackManager;
    }


 
    
    /**
     * Maps null to an empty string so the names and class names placed in handles are never null;
     * any other string is returned unchanged.
     */
    String marshalString(String str) {
        if( str == null)
            return new String("");
        else
            return str;
    }


    CompoundHandle marshalViewLink(ViewLink viewLink, boolean incomingCall,
                                   AbstractRemoteApplicationModuleImpl amImpl) {
        // The piggyback is fetched before the null check, so even a null link makes the manager
        // run finishedPiggybacking and flush queued removals.
        byte[] piggyback = getPiggybackManager().getPiggyback(incomingCall, amImpl);

        if (viewLink == null) {
          return new CompoundHandle(0);
        }
      
      	int vlId = addObject(viewLink);
        ViewObjectImpl srcVO = (ViewObjectImpl) viewLink.getSource();
        ViewObjectImpl dstVO = (ViewObjectImpl) viewLink.getDestination();
        // Nested calls pass false, so their own piggyback is only the one-byte placeholder; the
        // piggyback fetched above is the one attached to the compound handle, whose order is link,
        // source, destination.
        ObjectHandle srcHandle = marshalViewObject(srcVO, false, amImpl);
        ObjectHandle dstHandle = marshalViewObject(dstVO, false, amImpl);
        // Unlike the other names, the definition names are not passed through marshalString, so a
        // null value stays null here.
        String[] sNames =
          { viewLink.getDefName(), viewLink.getDefFullName() };
        String vlName = marshalString(viewLink.getName());
        String vlFullName = marshalString(viewLink.getFullName());
        // handle type 2: view link
        ObjectHandle vlHandle =
          new ObjectHandle(2, vlName, vlFullName,vlId , null,
                           sNames , null);
        CompoundHandle holder =
          new CompoundHandle(new ObjectHandle[] { vlHandle, srcHandle, dstHandle });
        holder.setPiggyback(piggyback);
        return holder;
    }


    //   These are called by the marshall method to return the marshalled 
    //    versions  /////////////////////////////////////////////////////////

    ObjectHandle marshalViewObject(ViewObjectImpl viewObj, boolean incomingCall, 
                                   AbstractRemoteApplicationModuleImpl amImpl) {
        byte[] piggyback = getPiggybackManager().getPiggyback(incomingCall, amImpl);
        if (viewObj == null) {
          return new ObjectHandle(0);
        }

        //we should add this viewObject to the HashTables.
        int voId = addObject(viewObj);
      
        String vo_name = marshalString(viewObj.getName());
        String vo_fullName = marshalString(viewObj.getFullName());
        String interfaceClassName= viewObj.getProxyClassName();
        String rvoClassName = viewObj.getRowProxyClassName();
        // String slots hold, in order, the definition name, definition full name, proxy class name
        // and row proxy class name; the boolean slot carries the read-only flag.
        String[] sNames =
          { marshalString(viewObj.getDefName()), marshalString(viewObj.getDefFullName()), marshalString(interfaceClassName),marshalString(rvoClassName) };
        // handle type 1: view object
        ObjectHandle generator =
          new ObjectHandle(1, vo_name, vo_fullName,voId, null,
                           sNames, new boolean[] { viewObj.isReadOnly() });
        generator.setPiggyback(piggyback);
        return generator;
    
    }


    ObjectHandle marshalComponentObject(ComponentObjectImpl cObj, 
                                        boolean incomingCall, 
                                        AbstractRemoteApplicationModuleImpl amImpl) {

        byte[] piggyback = getPiggybackManager().getPiggyback(incomingCall, amImpl);

        RuntimeComponentObjectInfo rcoii = null;
        // Only components flagged by isRegWithPiggyMan are tracked by the manager;
        // addComponentObject returns the existing info for an equal component, so repeated
        // marshalling reuses one info.
        if (cObj != null && cObj.isRegWithPiggyMan()) {
            rcoii = getPiggybackManager().addComponentObject(cObj);
          }
        
        if (cObj == null) {
          return new ObjectHandle(0);
        }

        //we should add this component object to the HashTables.
        int oid = addObject(cObj);
        // The info learns the marshaller id, so it refers to the component by the same number the
        // client holds.
        if (rcoii != null) 
            rcoii.setCompId(oid);

        String cObj_name = marshalString(cObj.getName());
        String cObj_fullName = marshalString(cObj.getFullName());
        String interfaceClassName= cObj.getProxyClassName();
        String[] sNames =
          { marshalString(cObj.getDefName()), marshalString(cObj.getDefFullName()), marshalString(interfaceClassName)};
        // handle type 5: component object
        ObjectHandle generator =
          new ObjectHandle(5, cObj_name, cObj_fullName, oid, null,
                           sNames, null);
        generator.setPiggyback(piggyback);
        return generator;
    
    }


     CompoundHandle marshalRowSet(ViewRowSetImpl rs, boolean incomingCall, 
                                AbstractRemoteApplicationModuleImpl amImpl) {
                                    
        byte[] piggyback = getPiggybackManager().getPiggyback(incomingCall, amImpl);

        if (rs == null) {
          return new CompoundHandle(0);
        }

        // Row set handles carry no full name and no string array; the boolean slot flags whether
        // this is the default row set.
        int rsid = addObject(rs);
        String rsName = marshalString(rs.getName());
        // handle type 3: row set
        ObjectHandle rsHandle =
          new ObjectHandle(3, rsName, "", rsid, null, null,
                           new boolean[] { rs.isDefaultRS()});

        ViewObjectImpl voImpl = (ViewObjectImpl) rs.getViewObject();
        // The owning view object is registered too, so a client receiving the row set can also
        // resolve its view object; the compound handle is row set first, view object second.
        ObjectHandle vH = marshalViewObject(voImpl, false, amImpl);

        CompoundHandle hHolder =
          new CompoundHandle(new ObjectHandle[] { rsHandle, vH });
        hHolder.setPiggyback(piggyback);
        return hHolder;
    }

    CompoundHandle marshalRowSetIterator(RowSetIterator rsi, boolean incomingCall, 
                                         AbstractRemoteApplicationModuleImpl amImpl) {
    
        byte[] piggyback = getPiggybackManager().getPiggyback(incomingCall, amImpl);
      
          // The info wrapper, not the iterator itself, is stored in the id tables and learns its
          // own id; unMarshal of type 4 unwraps it back to the iterator.
          RuntimeViewRowSetIteratorInfo rvRSII =
          getPiggybackManager().addRowSetIterator(rsi);
          if (rvRSII == null) 
              return new CompoundHandle(0);
          int iteratorid = addObject(rvRSII);
          rvRSII.setIteratorId(iteratorid);

          String iteratorName =
          marshalString(rvRSII.getRowSetIterator().getName());
          
          // The tracked iterator must be a ViewRowSetIteratorImpl, otherwise this cast throws
          // ClassCastException.
          ViewRowSetIteratorImpl iterator =
            (ViewRowSetIteratorImpl)rvRSII.getRowSetIterator();
          // The row set handle is built only to borrow its two elements, giving three handles in
          // order: iterator, row set, view object. The iterator's int slot carries its range size.
          CompoundHandle bH = marshalRowSet(iterator.getRowSetImpl(), false, amImpl);
          
          // handle type 4: row set iterator
          ObjectHandle tH = 
            new ObjectHandle(4, iteratorName, "", 
                             iteratorid, new int[] { iterator.getRangeSize() }, 
                             null, 
                             new boolean[] { iterator.isDefaultRSI() });
          CompoundHandle hHolder =
          new CompoundHandle(new ObjectHandle[] { tH, bH.hObjArray[0], bH.hObjArray[1] });
          hHolder.setPiggyback(piggyback);
          return hHolder;
    }

    // Methods that convert the "local" marshal() versions of the handles to 
    // handles that can be serialized.
    PiggybackHandleEntry makeSerializable(ObjectHandle h) {
        // Type 0 marks an empty handle and maps to null; other handles copy each field one to one.
        if (h.typ == 0) return null;
        PiggybackHandleEntry entry = new PiggybackHandleEntry();
        entry.mType = h.typ;
        entry.mName = h.name;
        entry.mFullName = h.fullName;
        entry.mId = h.id;
        entry.mIntArray = h.intArray;
        entry.mStrArray = h.strArray;
        entry.mBoolArray = h.boolArray;
        return entry;
    }
        
    PiggybackHandleEntry makeSerializable(CompoundHandle handle) {
        // Only the first element's type is checked; children are converted one by one, so any
        // child of type 0 becomes a null slot in the array.
        if (handle.hObjArray[0].typ == 0) return null;
        PiggybackHandleEntry entry = new PiggybackHandleEntry();
        PiggybackHandleEntry[] children = new PiggybackHandleEntry[handle.hObjArray.length];
        for (int i = 0; i < handle.hObjArray.length; i++) 
            children[i] = makeSerializable(handle.hObjArray[i]);
        // entry type 100: compound handle
        entry.mType = 100;
        entry.mHObjArray = children;
        return entry;
    }

    /**
     * Server objects go through the matching marshal method with incomingCall false, so no
     * piggyback stream is built and amImpl may be null. Checks run in the order shown and the
     * first match wins; any other value is returned unchanged.
     */
    public Object marshal(Object val) {
        if (val == null)
          return null;
      
        if (val instanceof ViewLink) {
          return makeSerializable(marshalViewLink((ViewLink)val, false, null));
        } 
      
        if (val instanceof ViewObjectImpl) {
          return makeSerializable(marshalViewObject((ViewObjectImpl)val,false,null));
        }
      
        if (val instanceof ViewRowSetImpl) {
            return makeSerializable(marshalRowSet((ViewRowSetImpl)val,false,null));
        }
      
        if (val instanceof ViewRowSetIteratorImpl) {
            return makeSerializable(marshalRowSetIterator((ViewRowSetIteratorImpl)val,false,null));
        }
      
        if (val instanceof ComponentObjectImpl) {
          return makeSerializable(marshalComponentObject((ComponentObjectImpl)val,false,null));
        }
        return val;
    }
  
    public Object unMarshal(Object val) {
    try {
        // Only ObjectHandle types 1, 3, 4 and 5 are resolved; type 2 view link handles and all
        // other values come back as given. An id that is missing or registered under another class
        // yields null.
        if (val instanceof ObjectHandle) {
            ObjectHandle obj = ((ObjectHandle)val);
            if (obj.typ == 3) {
                return getObject(obj.id,Class.forName("oracle.jbo.server.ViewRowSetImpl"));
            } else if (obj.typ == 4) {
                RuntimeViewRowSetIteratorInfo info = (RuntimeViewRowSetIteratorInfo)getObject(obj.id,
                                               Class.forName("oracle.jbo.server.remote.RuntimeViewRowSetIteratorInfo"));
                // Type 4 ids refer to the info wrapper registered by marshalRowSetIterator, so the
                // iterator is taken from it.
                return (info == null) ? null : info.getRowSetIterator();
            } else if (obj.typ == 1) {
                return getObject(obj.id,Class.forName("oracle.jbo.server.ViewObjectImpl"));
            } else if (obj.typ == 5) {
                return getObject(obj.id,Class.forName("oracle.jbo.server.ComponentObjectImpl"));
            }
        }
        return val;        
    }
    catch(ClassNotFoundException e) {
        // ClassNotFoundException is rethrown unchecked, since unMarshal declares no checked
        // exceptions.
        throw sneakyThrow(e);
    }
    }

    /**
     * A null class accepts any registered object. For example, if id 7 maps to a view object,
     * getObject(7, ViewRowSetImpl.class) returns null unless that object is also a ViewRowSetImpl.
     */
    public Object getObject(int id, Class c) {
    Object ret = null;
    Object obj = mIdToObject.get(new Integer(id));
    if ( obj!=null  && (c==null || c.isInstance(obj)) )
      ret = obj;
    return ret;
  }

    public Row getRowFromHandle(int infoId, int rowHandle) {
    try {
        // infoId must name a registered iterator info; otherwise getObject returns null and the
        // next call throws NullPointerException. The row lookup itself is left to the info.
        RuntimeViewRowSetIteratorInfo rvRSII =
          (RuntimeViewRowSetIteratorInfo)getObject(infoId,Class.forName("oracle.jbo.server.remote.RuntimeViewRowSetIteratorInfo"));
        return rvRSII.getRowFromHandle(new Integer(rowHandle));
    }
    catch(ClassNotFoundException e) {
        throw sneakyThrow(e);
    }
    }

    public int addObject(Object obj) {
        Integer incomingId = null;
        // Lookup uses the object's equals and hashCode, so an equal object gets the id already
        // issued; taking it off the removal queue keeps a re-marshalled object resolvable past
        // finishedPiggybacking.
        if ((incomingId = (Integer)mObjectToId.get(obj)) != null) {
            //if this object is already in the hash, then reclaim it from
            //the to be removed list. It may also not have been placed there.
            if (mObjsToRemove.removeElement(incomingId)) 
                Diagnostic.println("--## finlMT obj reclaimed from to-remove list: id=" + incomingId);
            return incomingId.intValue();
       
        }
        int id;
        // The counter is static, so ids are unique across all marshallers and the class lock
        // guards the increment. With a fresh counter the first two objects get 0 and 1, and adding
        // the first again returns 0.
        synchronized (ObjectMarshallerImpl.class) {
            id = mObjIdCtr++;
        }
        // Both tables are updated together so each stays the inverse of the other.
        mObjectToId.put(obj,new Integer(id));
        mIdToObject.put(new Integer(id),obj);
        return id;
    }
  
    /**
     * Removes at once in both directions; an unknown object is ignored.
     */
    public void removeObject(Object obj) {
        Integer id = (Integer)mObjectToId.get(obj);
        if (id != null) {
            mObjectToId.remove(obj);
            mIdToObject.remove(id);
        }
    }

    /**
     * Same as removeObject but keyed by id; an unknown id is ignored.
     */
    public void removeId(int id) {
        Integer inte = new Integer(id);
        Object obj = mIdToObject.get(inte);
        if (obj != null) {
            mObjectToId.remove(obj);
            mIdToObject.remove(inte);
        }
    }

    /**
     * Removal is deferred: the id stays resolvable until finishedPiggybacking runs, and addObject
     * may pull it back out of the queue before then.
     */
    void addObjectToRemove(int reqID) {
    Diagnostic.println("--## finlMT added to to-remove list: id=" + reqID);
    mObjsToRemove.addElement(new Integer(reqID));
    }

    /**
     * PiggybackManager.getPiggyback calls this on every request, so each marshal method flushes
     * the queue when it starts; the queue is emptied after each id is removed.
     */
    public void finishedPiggybacking() {
        for (int i = 0; i < mObjsToRemove.size(); i++) {
            Diagnostic.println("--## finlMT removed: id=" + mObjsToRemove.elementAt(i));
            removeId(
            ((Integer)mObjsToRemove.elementAt(i)).intValue());
        }
        mObjsToRemove.removeAllElements();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so the checked exception escapes without a
        // throws clause; the method never returns, and its return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    
    //////////////////////////////////////////////////////////////////////////////
    //LOCAL DATA
    //////////////////////////////////////////////////////////////////////////////
    
    private static int mObjIdCtr = 0;

    /**
     * Inverse maps between issued ids, boxed as Integer, and the marshalled objects.
     */
    private Hashtable mIdToObject = new Hashtable(10);
    private Hashtable mObjectToId = new Hashtable(10);
    private PiggybackManager mPiggybackManager;
    /**
     * Ids queued by addObjectToRemove, waiting for finishedPiggybacking.
     */
    private Vector mObjsToRemove = new Vector();
}
