/*
 * Acts as the client-side proxy for a row set that lives on the server, and is known by the remote
 * id it registers with the parent application module. Most browsing, range and update calls pass
 * through to a default row set iterator, which is created on first use. Query, where-clause,
 * forward-only, association-consistency and master-iterator calls go straight to the application
 * module, tagged with the remote id. Every iterator made through this object is kept in one list.
 * resetRowSet and remove walk that list, and the forward-only rules count its entries.
 */
package oracle.jbo.client.remote;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.InvalidOperException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.RowSetHelper;
import oracle.jbo.common.remote.CompoundHandle;

/**
 *  jclient implementation of a rowset (range) object
 */
class RowSetImpl extends RowSetHelper implements RowSet {
    private ViewUsageImpl mVO; // parent view object
    private RowSetIteratorImpl defaultIter;
    private int mId; // rowSet id in server
    private Vector rowSetIterators; // child row set iterators
    private boolean hasChanged; // has the rowset changed on the server
    private boolean mIsDefaultRS = false;
    private Vector mWhereClauseParams = null;
    private boolean mIsForwardOnly = false;
    private boolean mIsAssociationConsistent = false;
    ApplicationModuleImpl am; // parent app module

    /**
     * Asks the application module for a handle to the server's default row set for the view usage.
     * It reuses the client object already registered under the handle's first id, if there is one.
     * Otherwise it builds a new proxy from that element's id, name and first boolean, and the new
     * proxy registers itself.
     */
    static RowSetImpl createDefaultRowSet(ApplicationModuleImpl am,
                                          ViewUsageImpl vo) {
        CompoundHandle ch = am.getDefaultRowSet(vo);
        RowSetImpl ret = (RowSetImpl)am.getObject(ch.hObjArray[0].id);
        if (ret != null) {
            // A reused object must already carry the default flag, or the diagnostic assertion
            // reports its name and id.
            Diagnostic.ASSERT(ret.isDefaultRS(),
                              "Default RS " + ret.getName() + " with id " +
                              ret.getRemoteId() + " not marked as default");
        } else {
            ret = new RowSetImpl(am, vo, ch.hObjArray[0].id, ch.hObjArray[0].name,
                                 ch.hObjArray[0].boolArray[0]);
        }
        return ret;
    }

    RowSetImpl(ApplicationModuleImpl am, ViewUsageImpl vo, int remoteId,
               String name, boolean isDefaultRS) {
        // The iterator list is allocated here, not in init, so a later call to init keeps the
        // tracked iterators.
        this.rowSetIterators = new Vector();
        this.am = am;
        mVO = vo;
        init(remoteId, name, isDefaultRS);
    }

    /**
     * Registering the remote id makes am.getObject(mId) return this instance, which is how
     * createDefaultRowSet finds it again.
     */
    void init(int remoteId, String name, boolean isDefaultRS) {
        this.hasChanged = false;
        this.mId = remoteId;
        mIsDefaultRS = isDefaultRS;
        setName(name);
        am.registerObject(mId, this);
    }

    /**
     * Clears the changed flag and resets every tracked iterator, including the default one once it
     * exists.
     */
    void resetRowSet() {
        this.hasChanged = false;
        for (int i = 0; i < this.rowSetIterators.size(); i++) {
            RowSetIteratorImpl rsi =
                (RowSetIteratorImpl)rowSetIterators.elementAt(i);
            rsi.resetIterator();
        }
    }

    public int getRemoteId() {
        return mId;
    }

    /**
     * For Remote, We need to create a RowSetIteratorImpl for the
     * pass-through methods in RowSetImpl.
     */
    public RowSetIteratorImpl getDefaultRowSetIteratorImpl() {
        // The default iterator is created once and added to rowSetIterators, so resetRowSet and
        // remove reach it. It also counts toward the forward-only limits in createRowSetIterator
        // and setForwardOnly.
        if (this.defaultIter == null) {
            this.defaultIter =
                    RowSetIteratorImpl.createDefaultRowSetIterator(this);
            rowSetIterators.addElement(this.defaultIter);
        }
        return this.defaultIter;
    }

    boolean isDefaultRS() {
        return mIsDefaultRS;
    }

    public RowSet getRowSet() {
        // A default row set hands back its view object's row set or iterator instead of this
        // proxy. A non-default one returns itself.
        return mIsDefaultRS ? mVO.getRowSet() : (RowSet)this;
    }

    public RowSetIterator getRowSetIterator() {
        return mIsDefaultRS ? mVO.getRowSetIterator() :
               (RowSetIterator)this;
    }

    boolean hasChanged() {
        return hasChanged;
    }

    void setChanged(boolean value) {
        this.hasChanged = value;
    }

    public void addListener(Object listener) {
        getDefaultRowSetIteratorImpl().addListener(listener);
    }

    public void removeListener(Object listener) {
        getDefaultRowSetIteratorImpl().removeListener(listener);
    }

    public Hashtable getProperties() {
        return mVO.getProperties();
    }

    public boolean setMasterRowSetIterator(RowSetIterator rsi) {
        // Only the two remote ids go to the server, so the argument must be a RowSetIteratorImpl
        // or the cast fails.
        return am.setMasterRowSetIterator(mId,
                                          ((RowSetIteratorImpl)rsi).getRemoteId(),
                                          false);
    }

    public boolean removeMasterRowSetIterator(RowSetIterator rsi) {
        return am.removeMasterRowSetIterator(mId,
                                             ((RowSetIteratorImpl)rsi).getRemoteId(),
                                             false);
    }

    public RowSetIterator[] getMasterRowSetIterators() {
        // Each iterator returned by the server call is swapped for the object its
        // getRowSetIterator gives. A null result is passed back as null.
        RowSetIterator[] masterRsis = am.getMasterRowSetIterators(mId);
        if (masterRsis != null) {
            RowSetIterator[] masterRowSetIterators =
                  new RowSetIterator [masterRsis.length];
            for (int i = 0; i < masterRsis.length; i++) {
                masterRowSetIterators[i] =
                        ((RowSetIteratorImpl)masterRsis[i]).getRowSetIterator();
            }
            return masterRowSetIterators;
        }
        return null;
    }

    public ApplicationModule getApplicationModule() {
        return (ApplicationModule)am;
    }

    // Browsing the rows
    public int setRangeStart(int startIndex) {
        // These navigation and range methods each delegate to the default iterator, so the first
        // such call creates it.
        return getDefaultRowSetIteratorImpl().setRangeStart(startIndex);
    }

    public int getRangeStart() {
        return getDefaultRowSetIteratorImpl().getRangeStart();
    }

    public int setRangeSize(int rangeSize) {
        return getDefaultRowSetIteratorImpl().setRangeSize(rangeSize);
    }

    public int getRangeSize() {
        return getDefaultRowSetIteratorImpl().getRangeSize();
    }

    public int getRangeIndexOf(Row r) {
        return getDefaultRowSetIteratorImpl().getRangeIndexOf(r);
    }

    public int scrollRange(int delta) {
        return getDefaultRowSetIteratorImpl().scrollRange(delta);
    }

    public int scrollRangeTo(Row r, int rsetIndex) {
        return getDefaultRowSetIteratorImpl().scrollRangeTo(r, rsetIndex);
    }

    public Row[] getAllRowsInRange() {
        return getDefaultRowSetIteratorImpl().getAllRowsInRange();
    }

    public Enumeration enumerateRowsInRange() {
        return getDefaultRowSetIteratorImpl().enumerateRowsInRange();
    }

    // Positioning and moving the current row
    public Row next() {
        return getDefaultRowSetIteratorImpl().next();
    }

    public Row previous() {
        return getDefaultRowSetIteratorImpl().previous();
    }

    public boolean hasNext() {
        return getDefaultRowSetIteratorImpl().hasNext();
    }

    public boolean hasPrevious() {
        return getDefaultRowSetIteratorImpl().hasPrevious();
    }

    // Get range status
    public int getRowCount() {
        return getDefaultRowSetIteratorImpl().getRowCount();
    }

    public int getFetchedRowCount() {
        return getDefaultRowSetIteratorImpl().getFetchedRowCount();
    }

    public boolean isRangeAtBottom() {
        return getDefaultRowSetIteratorImpl().isRangeAtBottom();
    }

    public boolean isRangeAtTop() {
        return getDefaultRowSetIteratorImpl().isRangeAtTop();
    }

    //Update methods
    public void insertRow(Row row) {
        getDefaultRowSetIteratorImpl().insertRow(row);
    }

    public void insertRowAtRangeIndex(int index, Row row) {
        getDefaultRowSetIteratorImpl().insertRowAtRangeIndex(index, row);
    }

    public void removeCurrentRow() {
        getDefaultRowSetIteratorImpl().removeCurrentRow();
    }

    //Random access of rows
    public Row first() {
        return getDefaultRowSetIteratorImpl().first();
    }

    public Row last() {
        return getDefaultRowSetIteratorImpl().last();
    }

    public Row getCurrentRow() {
        return getDefaultRowSetIteratorImpl().getCurrentRow();
    }

    public int getCurrentRowIndex() {
        return getDefaultRowSetIteratorImpl().getCurrentRowIndex();
    }

    public int getCurrentRowSlot() {
        return getDefaultRowSetIteratorImpl().getCurrentRowSlot();
    }

    public Row getRow(Key key) {
        return getDefaultRowSetIteratorImpl().getRow(key);
    }

    public Row getRowAtRangeIndex(int index) {
        return getDefaultRowSetIteratorImpl().getRowAtRangeIndex(index);
    }

    public boolean setCurrentRow(Row currentRow) {
        return getDefaultRowSetIteratorImpl().setCurrentRow(currentRow);
    }

    public boolean setCurrentRowAtRangeIndex(int index) {
        return getDefaultRowSetIteratorImpl().setCurrentRowAtRangeIndex(index);
    }

    public Row createRow() {
        return getDefaultRowSetIteratorImpl().createRow();
    }

    public ViewObject getViewObject() {
        return (ViewObject)mVO;
    }

    public RowSetIterator createRowSetIterator(String name) {


        // A forward-only row set allows one iterator. Once any iterator is tracked, even the
        // default one made by an earlier call such as next(), this throws message 25011 with the
        // row set name.
        if (mIsForwardOnly && rowSetIterators.size() > 0)
            throw new InvalidOperException(CSMessageBundle.class, 
                                            "25011", 
                                            new Object[] {getName()});
        
        // The new iterator is tracked so that resetRowSet, remove and the forward-only checks see
        // it.
        RowSetIterator rsi = am.createRowSetIterator(this, name, false);
        rowSetIterators.addElement(rsi);
        return rsi;
    }

    public int getRowCountInRange() {
        return getDefaultRowSetIteratorImpl().getRowCountInRange();
    }

    public void reset() {
        getDefaultRowSetIteratorImpl().reset();
    }

    public long getEstimatedRowCount() {
        return am.getEstimatedRowCount(mId);
    }

    public RowSet[] getDetailRowSets() {
        return getDefaultRowSetIteratorImpl().getDetailRowSets();
    }

    public RowSet createDetailRowSet(String relDefName, String attrName) {
        return getDefaultRowSetIteratorImpl().createDetailRowSet(relDefName,
                                                                 attrName);
    }

    public void setWhereClauseParams(Object[] params) {
        // Replaces the whole parameter list. A null array leaves the list empty, and the full list
        // is then sent to the server under this row set's id.
        if (mWhereClauseParams == null)
            mWhereClauseParams = new Vector();
        else
            mWhereClauseParams.removeAllElements();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                mWhereClauseParams.addElement(params[i]);
            }
        }
        am.setWhereClauseParams(mId, getWhereClauseParams(), true);
    }

    public void setWhereClauseParam(int index, Object value) {
        if (mWhereClauseParams == null)
            mWhereClauseParams = new Vector();
        // Grows the list with null padding up to the index. For example, on an empty list, index 2
        // gives size 3 holding [null, null, value], and the whole array is sent.
        if (index >= mWhereClauseParams.size())
            mWhereClauseParams.setSize(index + 1);
        mWhereClauseParams.setElementAt(value, index);
        am.setWhereClauseParams(mId, getWhereClauseParams(), true);
    }

    public Object[] getWhereClauseParams() {
        // Creates the list on demand and returns a copy as an array, so changes the caller makes
        // to it don't reach the stored list.
        if (mWhereClauseParams == null)
            mWhereClauseParams = new Vector();
        Object[] ret = new Object[mWhereClauseParams.size()];
        mWhereClauseParams.copyInto(ret);
        return ret;
    }

    public void executeQuery() {
        // Sends the view object's criteria before asking the server to run the query for this row
        // set's id.
        mVO.syncCriteria();
        am.executeQuery(mId, true);
    }

    public Row[] findByKey(Key key, int maxRows) {
        return getDefaultRowSetIteratorImpl().findByKey(key, maxRows);
    }

    public Row[] findByEntity(int entityIndex, int maxRows) {
        return getDefaultRowSetIteratorImpl().findByEntity(entityIndex,
                                                           maxRows);
    }

    public boolean isForwardOnly() {
        return mIsForwardOnly;
    }

    public void setForwardOnly(boolean flag) {
        // Acts only when the flag actually changes. With more than one tracked iterator, for
        // example the default plus one created, it throws 25011. Otherwise it stores the flag and
        // tells the server.
        if (mIsForwardOnly != flag) {
            if (rowSetIterators.size() > 1)
                throw new InvalidOperException(CSMessageBundle.class,
                                "25011",
                                new Object[] {getName()});
            mIsForwardOnly = flag;
            am.setForwardOnly(mId, mIsForwardOnly);
        }
    }
    
    public boolean isAssociationConsistent() {
        return mIsAssociationConsistent;
    }

    public void setAssociationConsistent(boolean flag) {
        // Like setForwardOnly, it stores the flag and calls the server only when the value
        // changes, and it does no iterator check.
        if (mIsAssociationConsistent != flag) {
            mIsAssociationConsistent = flag;
            am.setAssociationConsistent(mId, mIsAssociationConsistent);
        }
    }


    void remove() {
        // Removes each tracked iterator, empties the list and unregisters this id from the
        // application module.
        for (int i = 0; i < this.rowSetIterators.size(); i++) {
            RowSetIteratorImpl rsi =
                (RowSetIteratorImpl)rowSetIterators.elementAt(i);
            rsi.remove();
        }
       
        this.rowSetIterators.removeAllElements();
        am.unregisterObject(mId, this);
        
    }

    void clearWhereClauseParams() {
        // Only the local list is dropped and nothing goes to the server. The next get or set
        // starts again from an empty list.
        mWhereClauseParams = null;
    }

    protected void finalize() {
        // Logs the id, name and object, then tells the application module that this id was
        // finalized, if one is attached.
        Diagnostic.println("--## finlCLI RowSetImpl id=" + mId + ", name=" +
                           getName() + ", obj=" + this);
        if (am != null)
            am.objectFinalized(mId);
    }
} // class RowSetImpl
