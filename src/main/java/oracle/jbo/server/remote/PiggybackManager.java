/*
 * Keeps one info object per tracked row set iterator and per registered component object, found by
 * linear search with equals, and queues entries to be sent in the piggyback stream. getPiggyback
 * turns queued entries into bytes only for incoming calls, and either way tells the marshaller to
 * finish piggybacking so its pending removals are flushed.
 */
package oracle.jbo.server.remote;

import java.util.Vector;

import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ObjectMarshaller;
import oracle.jbo.common.PiggybackOutput;
import oracle.jbo.server.ComponentObjectImpl;
import oracle.jbo.server.ViewRowSetIteratorImpl;

/**
*  Tracks the row set iterators and component objects that have been
*  marshalled, and collects the entries to be sent out in the piggyback stream.
*/

public class PiggybackManager {
    
    PiggybackManager(ObjectMarshaller marshaller) {
        mMarshaller = marshaller;
        rvInfos = new Vector();
        rcInfos = new Vector();
    }
  
    public ObjectMarshaller getMarshaller() {
        return mMarshaller;
    }
  
    // clear the cached row set iterator infos.
    public void resetIterators() {
        // Clears only iterator infos; component infos and queued entries stay.
        rvInfos.removeAllElements();
    }
  
    public void reset() {
        // Clears only component infos; iterator infos and queued entries stay.
        rcInfos.removeAllElements();
    }

  
    // return the RuntimeViewRowSetIteratorInfo for the given iterator,
    // adding a new one if it is not yet tracked.
    public RuntimeViewRowSetIteratorInfo addRowSetIterator(RowSetIterator rsi) {
        int vrsindex = indexOfRowSetIterator(rsi);
        RuntimeViewRowSetIteratorInfo rvRSII;
        // A new info is made only when no equal iterator is tracked, so marshalling the same
        // iterator again returns the same info and hence the same marshaller id.
        if (vrsindex == -1) {
            rvRSII = new RuntimeViewRowSetIteratorInfo(this,rsi);
            rvInfos.addElement(rvRSII);
        } else
            rvRSII = (RuntimeViewRowSetIteratorInfo)rvInfos.elementAt(vrsindex);
      
        return rvRSII;
    }


  
    public RuntimeComponentObjectInfo addComponentObject(ComponentObjectImpl cObj) {
    
        int cindex = indexOfComponentObject(cObj);
    
        RuntimeComponentObjectInfo rcoii;
        if (cindex == -1) {
            rcoii = new RuntimeComponentObjectInfo(this,cObj);
            rcInfos.addElement(rcoii);
        } else
            rcoii = (RuntimeComponentObjectInfo)rcInfos.elementAt(cindex);
      
        return rcoii;
    }

  
    // Finds the info belonging to rset in the rvInfos vector.
    // returns -1 if not found.
    public int indexOfRowSetIterator(RowSetIterator rset) {
      
        int renCount = rvInfos.size();
        for (int i = 0; i < renCount; i++) {
            // The argument is converted on each pass; with an empty list no conversion happens,
            // and a null conversion result matches nothing, giving -1.
            ViewRowSetIteratorImpl rsi= RuntimeViewRowSetIteratorInfo.extractViewRowSetIterator(rset);
            if (rsi != null) {
                if (rsi.equals(((RuntimeViewRowSetIteratorInfo)rvInfos.
                                elementAt(i)).getRowSetIterator()))
                    return i;
            }
        }
        return -1;
    }

    public int indexOfComponentObject(ComponentObjectImpl compObject) {
        
        int renCount = rcInfos.size();
        for (int i = 0; i < renCount; i++) {
            RuntimeComponentObjectInfo rcoi = (RuntimeComponentObjectInfo)rcInfos.elementAt(i);
            // compObject must be non-null whenever the list is not empty, since equals is called
            // on it.
            if (compObject.equals(rcoi.getObject()))
                return i;
        }
        return -1;
    }

    public void addEntry(Object o) {
        mPiggyElements.addElement(o);
    }

    public byte[] getPiggyback(boolean incomingCall, AbstractRemoteApplicationModuleImpl amImpl) {
        // With entries queued on an incoming call, amImpl must be non-null to supply the session
        // locale and adaptee; the queue is cleared once the stream is built.
        if (incomingCall && (mPiggyElements.size() != 0)) {
            byte[] retVal = new PiggybackOutput(mPiggyElements,
                    amImpl.getAdaptee().getSession().getLocale(), amImpl.getAdaptee()).getPiggybackStream();
            mPiggyElements.removeAllElements();

            mMarshaller.finishedPiggybacking();
            return retVal;
        }
        mMarshaller.finishedPiggybacking();
        // Otherwise the result is a one-byte array holding 0, and any queued entries are kept for
        // a later incoming call.
        return new byte[]{0};
    }

    private Vector mPiggyElements = new Vector();
    private ObjectMarshaller mMarshaller;
    private Vector rvInfos;
    private Vector rcInfos;
}
