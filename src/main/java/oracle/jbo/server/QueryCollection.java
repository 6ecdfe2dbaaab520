/*
 * Holds the rows produced by a view object's query, kept in a Vector or, when
 * ViewObjectImpl.mUsePersColl is set, in PCollection objects of ViewRowStorage that can be
 * passivated and reactivated. executeQuery prepares or reuses a statement, binds the variables and
 * runs it. Rows are then pulled lazily: fetch loops over populateRow, which advances the cursor
 * with hasNext and builds or refills a ViewRowImpl. Each stored row is also put in a ViewRowCache
 * that maps entities to the view rows using them, which afterRemove, getRows and findByKey rely
 * on. Inserts and entity removals adjust mChangedRowCount so getEstimatedRowCount follows the
 * edits, and closeCollection resets everything and frees the statement.
 */
package oracle.jbo.server;

import java.io.PrintWriter;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.DMLException;
import oracle.jbo.InvalidOperException;
import oracle.jbo.Key;
import oracle.jbo.ReadOnlyViewObjectException;
import oracle.jbo.Row;
import oracle.jbo.SQLStmtException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.domain.NullValue;
import oracle.jbo.pcoll.PCollListener;
import oracle.jbo.pcoll.PCollManager;
import oracle.jbo.pcoll.PCollPersistable;
import oracle.jbo.pcoll.PCollection;
import java.util.AbstractList;

/**
  * Holds the collection of rows, notifies listeners when rows are modified.
  * It handles data transfer between the database and the object cache in
  * ViewRowSet/ViewObjects.
  */

class QueryCollection extends AbstractList implements PCollListener {
    /**
     * Row store used only when the persistent collection mode is off; forward-only mode keeps a
     * single slot here.
     */
    private Vector mRowImpls = null;
    /**
     * Row store of ViewRowStorage objects, used only when ViewObjectImpl.mUsePersColl is set.
     */
    private PCollection mPCollRows = null;
    /**
     * Created on the first new row in persistent mode; new rows wait here until add moves them
     * into mPCollRows.
     */
    private PCollection mPCollNewRows = null;
    /**
     * Column name to 1-based column position; null means not built yet, which is what lets
     * executeQuery build it only once.
     */
    private Hashtable mColumns = null;
    /**
     * Set when the cursor reaches its end or fails; populateRow returns null from then on.
     */
    private boolean mFetchComplete = false;
    private PreparedStatement mStatement = null;
    private ResultSet mResultSet;
    /**
     * Guards executeQuery against running twice; only closeCollection clears it.
     */
    private boolean mExecuted = false;
    private MapInfo[] mMap;
    private DBTransactionImpl mTransaction = null;
    private int mColumnCount;
    /**
     * Minus one means the hit count has not been queried yet.
     */
    private long mEstimatedRowCount = -1;
    /**
     * Net rows inserted minus rows removed since the last resetRowCount, added to the queried
     * estimate.
     */
    private long mChangedRowCount = 0;
    private ViewRowCache mViewRowCache;
    private ViewObjectImpl mVO;
    private Key mKey;  // linkage to the master row in the parent rowset
    /**
     * Counts rows only in forward-only mode, where the store itself never holds more than one row.
     */
    private int mRowsFetched = 0;
    private boolean mIsForwardOnly = false;
    private String mName = null;
    private boolean mIsDirty = false;
    /**
     * For each position of the master key, the view attribute index holding that value, or -1 when
     * the position is not mapped.
     */
    private int[] mFKeyMap = null;
    /**
     * Holds 1 when association consistent and 0 when not; starts from the system default mode.
     */
    private byte mViewLinkMode = -1;


    /**
     * Node sizing for the new-row collection, which is smaller than the one taken from the view
     * definition for fetched rows.
     */
    private static int NEWROW_MAX_ROWS_PER_NODE = 10;
    private static int NEWROW_MAX_ACTIVE_NODES  = 2;



    /**
     * Built for a row set, so the forward-only flag comes from that row set; the other constructor
     * leaves it false.
     */
    QueryCollection(ViewRowSetImpl vors) {
        initQC(vors.getViewObjectImpl(), vors.getName());
        mIsForwardOnly = vors.isForwardOnly();

    }

    QueryCollection(ViewObjectImpl vo) {
        initQC(vo, vo.getName());
    }


    /**
     * Chooses the row store once, based on the global persistent collection flag, so every later
     * branch on mUsePersColl relies on this choice.
     */
    private void initQC(ViewObjectImpl vo, String name)
    {
        mVO = vo;
        mName = name;
        mViewLinkMode = EntityRowSetImpl.getDefaultMode();      //Use the System Default as is
        if (!ViewObjectImpl.mUsePersColl)
            mRowImpls = new Vector();
        else
        {
            // Node limits for the fetched-row collection come from the view definition.
            int lMaxRowsPerNode = getViewObjectImpl().getViewDef().getMaxRowsPerNode();
            int lMaxActiveNodes = getViewObjectImpl().getViewDef().getMaxActiveNodes();
            mPCollRows =  getPCollManager().createCollection(mName,
                                                             lMaxRowsPerNode, lMaxActiveNodes);

            mPCollRows.setCommitThreshhold(50);
            mPCollRows.enableIdAccess();
            // Registering this object as listener is what makes afterActivateElement run when an
            // element is brought back.
            mPCollRows.setListener(this);
        }
    }

    boolean isAssociationConsistent()                        { return mViewLinkMode == 1;}
    /**
     * Any call replaces the stored mode with exactly 1 or 0, whatever the default was.
     */
    void setAssociationConsistent(boolean isAssociationConsistent)    { boolean oldValue = (mViewLinkMode == 1);
        mViewLinkMode = (isAssociationConsistent ? (byte) 1 : (byte) 0);
    }

    public void beforePassivateElement(PCollPersistable pCollPersistable)
    {
    }

    /**
     * A reactivated row storage is registered again in the view row cache so entity lookups can
     * find it; other element types are ignored.
     */
    public void afterActivateElement(PCollPersistable pCollPersistable)
    {
        if (pCollPersistable instanceof ViewRowStorage)
            mViewRowCache.addWithCheck((ViewRowStorage) pCollPersistable, true);
    }

    long getNextPersistentId()
    {
        return getPCollManager().getNextObjId();
    }

    PCollManager getPCollManager()
    {
        return getViewObjectImpl().getDBTransactionImpl().getPCollManager();
    }

    /**
     * After this call mVO is null, so executeQuery throws the unlinked error until a new view
     * object is set.
     */
    void closeCollection() {
        if (!ViewObjectImpl.mUsePersColl)
            mRowImpls.removeAllElements();
        else
        {
            mPCollRows.removeAllElements();
            if (mPCollNewRows != null)
                mPCollNewRows.removeAllElements();
        }
        mColumns = null;
        mColumnCount = 0;
        mRowsFetched = 0;
        mFetchComplete = false;
        // A failure while closing the result set is ignored so the reset still completes.
        try { if (mResultSet != null) mResultSet.close(); } catch (SQLException exc) {}
        mResultSet = null;
        mExecuted = false;
        mMap = null;
        mViewRowCache = null;
        mEstimatedRowCount = -1;
        mChangedRowCount = 0;
        mKey = null;
        mFKeyMap = null;
        mIsDirty = false;
        if (mVO != null) {
            // The statement is freed through the view object, which is why this runs before mVO is
            // cleared.
            mVO.freeStatement(mStatement);
        }
        mVO = null;
        mStatement = null;
    }

    /**
     * Returns null once closeCollection has run.
     */
    final ViewObjectImpl getViewObjectImpl() {
        return mVO;
    }

    /**
     * Returns null instead of failing when the collection is unlinked.
     */
    final SQLBuilder getSQLBuilder() {
        if (getViewObjectImpl() != null)
            return getViewObjectImpl().getSQLBuilder();
        else
            return null;
    }

    final ViewObjectImpl getQueryInfo() {
        return getViewObjectImpl();
    }

    /**
     * Prepares or reuses the view object's statement, binds the variables, runs it and, depending
     * on fetch mode, reads the first or all rows; any SQLException becomes a SQLStmtException
     * 27122 carrying the query text.
     */
    void executeQuery(Object [] bindVars, int fetchDirection)
    {
		// Running again is a no-op until closeCollection clears the flag.
		if(mExecuted) return;

        ViewObjectImpl vo;
        if ((vo = getViewObjectImpl()) == null)     // Unlinked
            throw new InvalidOperException(CSMessageBundle.class, "25015", null);

        // A value-holder view runs no SQL; marking it executed and complete makes populateRow
        // return null at once.
        if (vo.isValueHolder()) {
            mExecuted = true;
            mFetchComplete = true;
            return;
        }
        mStatement = null;
        mResultSet = null;
        boolean reuseStmt = false;
        mTransaction = vo.getDBTransactionImpl();
        try
        {
            int startFetchRow = vo.getMaxFetchSize();

            // Check if we have a pre-parsed cached statement for this vo.
            mStatement = mVO.getPreparedStatement();
            if (mStatement == null)
            {
                mStatement = mVO.createPreparedStatement(10, fetchDirection);
                Diagnostic.println("QueryCollection: Created new QUERY statement");
            }
            else
            {
                // A reused statement still carries its old bind values, so they are cleared before
                // binding new ones.
                mStatement.clearParameters();
                reuseStmt = true;
                Diagnostic.println("QueryCollection: Reusing prepared QUERY statement");
            }
            getSQLBuilder().doStatementSetRowPrefetch(mStatement, vo.getFetchSize());
            // A max fetch size of 0 or -1 leaves the JDBC default of no row limit.
            if (startFetchRow > 0)
                mStatement.setMaxRows(startFetchRow);      // it's 0 by default

            ViewRowSetImpl.bindParameters(bindVars, mStatement);

            // Column type defines are set only for views with a primary entity and only on a newly
            // created statement, never on a reused one.
            if (vo.getViewDef().hasPrimaryEntity())
            {
                ViewAttributeDefImpl[] attributes = vo.getViewAttributeDefImpls();
                if (!reuseStmt && attributes != null) {
                    //
                    // Set some of the define types to optimize the fetch performance
                    //
                    int columnIndex = 1;
                    // columnIndex advances only for attributes read from the query, so for kinds
                    // persistent, transient, SQL-derived the defines go to columns 1 and 2.
                    for (int i=0; i < attributes.length; i++)
                    {
                        ViewAttributeDefImpl attDef = attributes[i];
                        if (attDef.getAttrLoad() != AttributeDefImpl.ATTR_LOAD_SKIP &&
                            (attDef.getAttributeKind() == AttributeDef.ATTR_PERSISTENT ||
                             attDef.getAttributeKind() == AttributeDef.ATTR_SQL_DERIVED)) {
                            try {
                                getSQLBuilder().doPreparedStatementDefineColumnType(mStatement, columnIndex++, attDef.getSQLType());
                            }
                            catch (java.sql.SQLException sExc) { // some driver doesn't support define
                                // One unsupported define makes all defines cleared and the loop
                                // stop, so the query runs with none rather than a partial set.
                                getSQLBuilder().doPreparedStatementClearDefines(mStatement);
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (java.sql.SQLException exc) {
            // The statement is released before the exception is thrown so it is not left open.
            mVO.freeStatement(mStatement); // close the statement
            mStatement = null;
            Diagnostic.println("QueryCollection.executeQuery failed...");
            Diagnostic.printStackTrace(exc);
            throw new SQLStmtException(CSMessageBundle.class, "27122", vo.buildQuery(fetchDirection), exc);
        }

        try {
            mResultSet = mStatement.executeQuery();
            // The flag is set only after the query succeeds, so a failed run can be retried.
            mExecuted = true;
            if (mColumns == null)
                createColumnList(mResultSet.getMetaData());
            // With fetch-ahead the cursor is moved onto the first row now; populateRow then reads
            // the current row first and advances afterwards.
            if (mVO.getViewDef().isFetchAhead())
                hasNext();
            // FETCH_ALL mode reads every row right away through fetch(-1).
            if (vo.getFetchMode() == ViewObjectImpl.FETCH_ALL)
                fetch(-1); // simple fetch all
        }
        catch (java.sql.SQLException exc) {
            // Both the result set and the statement are released on failure; an error while
            // closing is ignored so the original exception is the one reported.
            try {
                if (mResultSet != null) {
                    mResultSet.close();
                    mResultSet = null;
                }
                if (mStatement != null) {
                    mVO.freeStatement(mStatement); // close the statement, if on error
                    mStatement = null;
                }
            } catch (java.sql.SQLException ex) {
            }
            Diagnostic.println("QueryCollection.executeQuery failed...");
            Diagnostic.printStackTrace(exc);
            throw new SQLStmtException(CSMessageBundle.class, "27122", vo.buildQuery(fetchDirection), exc);
        }
    }

    int getAttributeCount() {
        return mColumnCount; // Calculated attributes are not included here.
    }

    int getCalculatedAttributeCount() {
        return getViewObjectImpl().getCalculatedAttributeCount();
    }

    protected MapInfo[] getMapInfo() {
        return mMap;
    }

    /**
     * Builds an unbounded row set (range size -1) whose parameters are the values of this
     * collection's master key, so mKey must be set first.
     */
    ViewRowSetImpl createViewRowSet() {
        ViewRowSetImpl vors = getViewObjectImpl().createViewRowSet(null, false);
        vors.setRangeSize(-1);
        vors.setParamValues(getKey().getKeyValues());
        return vors;
    }

    /**
     * Creates a new view row, with or without the given entities, and rethrows any failure
     * unchanged through throwUnchecked; a read-only view object always throws.
     */
    RowImpl createRowWithEntities(int [] indexes, EntityImpl[] entities, ViewRowSetImpl vors) {
        try {
            ViewRowImpl rowImpl;
            if (mVO.isReadOnly()) {
                throw new ReadOnlyViewObjectException(mVO.getName());
            }
            if (entities == null || entities.length == 0)
                rowImpl = getViewObjectImpl().createInstance(vors, vors.getFKValues());
            else
                rowImpl = getViewObjectImpl().createInstanceWithEntities(indexes, entities, vors, vors.getFKValues());



            // In persistent mode the new row's storage is parked in the new-row collection until
            // add inserts it into the main store.
            if (ViewObjectImpl.mUsePersColl)
            {
                if (mPCollNewRows == null)
                {
                    mPCollNewRows =  getPCollManager().createCollection(mName,
                                                                        NEWROW_MAX_ROWS_PER_NODE,
                                                                        NEWROW_MAX_ACTIVE_NODES);
                    mPCollNewRows.setCommitThreshhold(50);
                    mPCollNewRows.enableIdAccess();
                    mPCollNewRows.setListener(this);
                }
                mPCollNewRows.addElement(rowImpl.getRowStorage());
            }
            return rowImpl;
        }
        catch (Throwable ex) { throw throwUnchecked(ex); }
    }

    /**
     * Only integer handles are understood: "12" gives Integer 12, while "abc" gives null.
     */
    Object convertStringToHandle(String handle) {
        try { // try integer index
            return new Integer(handle);
        } catch (NumberFormatException exc) {
            return null; // I can't convert to anything else
        }
    }

    // The following methods will see all of the rows (fetched or not fetched)

    public int size() {
        // Forces every remaining row to be read, so size is as costly as a full fetch.
        fetch(-1);
        return getFetchedRowCount();
    }

    public Object get(int index) {
        // fetch returns false when the rows run out before index; in forward-only mode slot 0, the
        // last row read, is returned for any reachable index.
        if (index >= 0 && fetch(index)) {
            if (!ViewObjectImpl.mUsePersColl)
                return (mIsForwardOnly) ? mRowImpls.elementAt(0) : mRowImpls.elementAt(index);
            else
                return ((ViewRowStorage) ((mIsForwardOnly) ? mPCollRows.elementAt(0) : mPCollRows.elementAt(index))).getRowImpl() ;
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    /**
     * Looks a persistent id up among fetched rows first, then among new rows not yet added.
     */
    public ViewRowStorage getRowStorageFromId(long persistentId)
    {
        ViewRowStorage lRow = null;
        lRow =  (ViewRowStorage) mPCollRows.elementWithId(persistentId);
        if (lRow == null && mPCollNewRows != null)
            lRow =  (ViewRowStorage) mPCollNewRows.elementWithId(persistentId);

        return lRow;
    }

    /**
     * Replacement is a remove followed by an add at the same index, returning the removed row.
     */
    public Object set(int index, Object o) {
        Object oldObject = remove(index);
        add(index, o);
        return oldObject;
    }

    public void add(int index, Object o) {
        ViewRowImpl rowImpl = (ViewRowImpl)o;
        rowImpl.setQueryCollection(this);
        boolean lAppend = false;

        // A negative index means append to the end.
        if (index < 0) {
            lAppend = true;
        } else if (index > getFetchedRowCount() && (!fetch(index)) && (index != size())) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Only rows still new are added to the entity cache, so re-adding a posted row does not
        // register it twice.
        if (rowImpl.getPostState() == Row.STATUS_NEW) { // Do it only if not yet added.
            rowImpl.entityCacheAdd();
        }

        // A new row leaves the parking collection before entering the main store so it is not held
        // in both.
        if (ViewObjectImpl.mUsePersColl && mPCollNewRows != null)
            if (rowImpl.getPostState() == Row.STATUS_NEW)
            {
            long pos = mPCollNewRows.indexOf(rowImpl.getRowStorage());
            if (pos >= 0)
            {
                mPCollNewRows.removeElementAt(pos);
            }
        }
        if (lAppend) { // add at the bottom after adding to entity cache
            if (!ViewObjectImpl.mUsePersColl)
            {
                mRowImpls.addElement(rowImpl);
            }
            else
            {
                mPCollRows.addElement(rowImpl.getRowStorage());
            }
            mViewRowCache.add(rowImpl);
        } else { // Insert somewhere
            if (!ViewObjectImpl.mUsePersColl)
            {
                mRowImpls.insertElementAt(rowImpl, index);
            }
            else
            {
                mPCollRows.insertElementAt(rowImpl.getRowStorage(), index);
            }
            mViewRowCache.add(rowImpl);
        }
        // Counting the insert keeps getEstimatedRowCount in step and marks the collection dirty.
        changedRowCount(1);
        // For an append the reported index is the last position, which is where the row was just
        // placed.
        getViewObjectImpl().notifyRowInserted(this, rowImpl, (index == -1) ? getFetchedRowCount()-1 : index); // -1 means add
    }

    /**
     * The row is found by position and asked to remove itself; this method does not take it out of
     * the store directly.
     */
    public Object remove(int index) {
        if (index >= 0 && fetch(index)) {
            ViewRowImpl rowImpl;
            if (!ViewObjectImpl.mUsePersColl)
            {
                rowImpl = (ViewRowImpl) mRowImpls.elementAt(index);
            }
            else
            {
                ViewRowStorage lViewRowStorage =  ((ViewRowStorage) mPCollRows.elementAt(index));
                rowImpl = lViewRowStorage.getRowImpl();
            }
            rowImpl.remove();
            return rowImpl;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Forward-only mode reports the counter because its store holds only one row.
     */
    int getFetchedRowCount() {
        if (!ViewObjectImpl.mUsePersColl)
        {
            return ((mIsForwardOnly) ? mRowsFetched : mRowImpls.size());
        }
        else
        {
            return ((mIsForwardOnly) ? mRowsFetched : (int) mPCollRows.size());
        }
    }

    /**
     * Reads one more row and appends it; returns false when nothing is left, and is not supported
     * for forward-only collections (error 25011).
     */
    boolean hasMoreRow() {
        if (mIsForwardOnly) {
            throw new InvalidOperException(CSMessageBundle.class, "25011",
                                           new Object [] {getName()}); // op not supported for forward only
        }

        ViewRowImpl rowImpl = populateRow();
        boolean more = (rowImpl != null);
        if (more) { // rowImpl has followed all the steps except being added.
            if (!ViewObjectImpl.mUsePersColl)
            {
                mRowImpls.addElement(rowImpl);
            }
            else
            {
                mPCollRows.addElement(rowImpl.getRowStorage());
            }
            mViewRowCache.add(rowImpl);
        }
        return  more;
    }

    int getRowCount() { // NOTE: This is slow since we have to fetch all the rows
        return size();
    }

    boolean isFetchComplete() {
        return mFetchComplete;
    }

    protected int[] getIndexes(EntityImpl lookupEntity) {
        return mViewRowCache.getViewRowIndexes(lookupEntity);
    }

    //
    // Support Methods
    //

    private boolean fetch(int index) {
        // index is 0-based
        ViewRowImpl rowImpl;
        // Index -1 means read everything: the loop then runs until mFetchComplete; a positive
        // index stops once that many rows plus one are stored, so with 3 fetched, fetch(4) reads
        // rows 3 and 4.
        while (index >= getFetchedRowCount() ||
               (index < 0 && !mFetchComplete)) {
            if ((rowImpl = populateRow()) == null) {
                // Running out is success for fetch-all but failure for a positive index that was
                // never reached.
                return (index < 0);
            }
            // rowImpl has followed all the steps except being added.
            if (mIsForwardOnly) {
                // Forward-only rows overwrite slot 0 and bump the counter, and they are not added
                // to the view row cache.
                if (!ViewObjectImpl.mUsePersColl)
                {
                    if (mRowImpls.size() == 0) // first time only
                    {
                        mRowImpls.addElement(rowImpl);
                    }
                    else
                    {
                        mRowImpls.setElementAt(rowImpl, 0);
                    }
                }
                else
                {
                    if (mPCollRows.size() == 0) // first time only
                    {
                        mPCollRows.addElement(rowImpl.getRowStorage());
                    }
                    else
                    {
                        mPCollRows.setElementAt(rowImpl.getRowStorage(), 0);
                    }
                }
                mRowsFetched++;
            } else {
                if (!ViewObjectImpl.mUsePersColl)
                {
                    mRowImpls.addElement(rowImpl);
                }
                else
                {
                    mPCollRows.addElement(rowImpl.getRowStorage());
                }
                mViewRowCache.add(rowImpl);
            }
        }
        return true;
    }

    /**
     * Reads the next row from the result set, or returns null before execution or after the end;
     * with fetch-ahead the cursor already sits on the row to read, otherwise hasNext moves onto it
     * first.
     */
    private ViewRowImpl populateRow() {
        if (!mExecuted || mFetchComplete)
            return null;
        if (mVO.getViewDef().isFetchAhead() || hasNext())
        {
            int size;
            if (!ViewObjectImpl.mUsePersColl)
            {
                size = mRowImpls.size();
            }
            else
            {
                size = (int) mPCollRows.size();
            }

            ViewRowImpl rowImpl;
            // Forward-only mode refills its single row object from the cursor instead of creating
            // a new one.
            if (mIsForwardOnly && size > 0)
            {
                if (!ViewObjectImpl.mUsePersColl)
                {
                    rowImpl = (ViewRowImpl) mRowImpls.elementAt(0);
                }
                else
                {
                    rowImpl = ((ViewRowStorage) mPCollRows.elementAt(0)).getRowImpl();
                }
                rowImpl.rePopulate(mResultSet);
            }
            else
            {
                rowImpl = getViewObjectImpl().createInstanceFromResultSet(this, mResultSet);
            }

            // Fetch-ahead advances the cursor after reading, so the next call finds it already
            // positioned.
            if (mVO.getViewDef().isFetchAhead())
                hasNext();
            // A row the view object declines to build is skipped by reading the next one.
            if (rowImpl == null && !mFetchComplete)
                rowImpl = populateRow();

           // When a foreign key attribute of the row's parent entity has changed and the resulting
           // key differs from mKey, the row is moved to the collection for the new key, the next
           // row is read instead, and the count drops by one.
           if (rowImpl != null && mFKeyMap != null)
           {
                if (isForeignKeyChanged(rowImpl))
                {
                    Key newKey = getForeignKey(rowImpl);
                    if (!mKey.equals(newKey))
                    {
                        mVO.moveRow(rowImpl, newKey);

                        rowImpl = populateRow();
                        changedRowCount(-1);
                    }
                }
           }
            return rowImpl;
        }
        return null;
    }

    /**
     * Maps each column name to its 1-based position, skipping null names: columns A and B give A=1
     * and B=2; failures become DMLException 26070.
     */
    private void createColumnList(ResultSetMetaData md) {
        try {
            mColumnCount = md.getColumnCount();
            Diagnostic.println("Column count: " + mColumnCount);
            mColumns = new Hashtable();
            for (int i = 1; i <= mColumnCount; i++) {
                String columnName = md.getColumnName(i);
                if (columnName != null) {
                    mColumns.put(columnName, new Integer(i));
                }
            }
            createMap();
        }
        catch (java.sql.SQLException exc) {
            Diagnostic.println("QueryCollection.createColumnList failed...");
            Diagnostic.printStackTrace(exc);
            throw new DMLException(CSMessageBundle.class, "26070", new Object[] {getViewObjectImpl().getName()}, exc);
        }
    }

    /**
     * Builds the column list from the attribute definitions instead of result set metadata, using
     * i+1 so positions match 1-based JDBC numbering; does nothing if a list exists.
     */
    void createColumnList() {
        if (mColumns != null) return; // List already created
        AttributeDef[] attrDefs = mVO.getViewDef().getAttributeDefs();
        mColumnCount =  ((attrDefs == null) ? 0 : attrDefs.length);
        Diagnostic.println("Column count: " + mColumnCount);
        mColumns = new Hashtable();
        for (int i = 0; i < mColumnCount; i++) {
            String columnName = attrDefs[i].getName();
            if (columnName != null) {
                mColumns.put(columnName, new Integer(i+1));
            }
        }
        createMap();
        mTransaction = mVO.getDBTransactionImpl();
    }

    boolean isExecuted() {
        return mExecuted;
    }

    /**
     * The hit count is queried once and cached; with a count of 100, two inserts and one removal
     * it reports 101.
     */
    long getEstimatedRowCount(ViewRowSetImpl vors) {
        if (mEstimatedRowCount == -1) { // estimate only if not done previously
            mEstimatedRowCount = getViewObjectImpl().getQueryHitCount(vors);
        }
        Diagnostic.println("ViewObject: "+mVO.getName() + " Runtime Estimated Row Count : " +
                            (mEstimatedRowCount + mChangedRowCount));
        return (mEstimatedRowCount + mChangedRowCount);
    }

    void resetRowCount() { // wipe the slate clean
        mEstimatedRowCount = -1;
        mChangedRowCount = 0;
        mIsDirty = false;
    }

    /**
     * With no map from the view object each column maps to itself, index i to (i, -1); each call
     * also replaces the view row cache with an empty one.
     */
    private void createMap() {
        mMap = mVO.getMapInfo(); // take it from the query
        if (mMap == null) { // passthru
            mMap = new MapInfo[mColumnCount]; // allocate and fill
            for (int i = 0; i < mColumnCount; i++)
                mMap[i] = new MapInfo(i, -1);
        }
        mViewRowCache = new ViewRowCache(this);
        int entCount = ((mVO == null) ? 0 : mVO.getEntityDefCount());
        if (entCount == 0) return; // no entity - do nothing

    }

    void dumpViewRowCache(Writer w) {
        mViewRowCache.dump(w);
    }

    /**
     * Null is never found; in persistent mode the row's storage is what gets compared, so the
     * argument must be a ViewRowImpl.
     */
    public int indexOf(Object o) {
        if (o == null) return -1;
        if (!ViewObjectImpl.mUsePersColl)
        {
            return mRowImpls.indexOf(o);
        }
        else
        {
            return (int) mPCollRows.indexOf(((ViewRowImpl) o).getRowStorage());
        }
    }

    // This gets the references back from the cache.
    //
    // If the ViewRowImpl is no longer referenced by any entity, it is removed
    //   from the collection as well.
    // Otherwise only the reference to the removed entity is dropped.

    protected void afterRemove(EntityImpl ent) {

        // Works on an array copy of the rows, so taking rows out of the store during the loop does
        // not disturb the iteration.
        Row [] rowImpls = getRows(ent);
        if (rowImpls == null) {
            return;
        }
        for (int i=0; i < rowImpls.length; i++) {
            ViewRowImpl currRowImpl = (ViewRowImpl)rowImpls[i];
            int index = indexOf(currRowImpl);
            if (index != -1)  {
                Diagnostic.println("QueryCollection: afterRemove(" + index + ")");
                // When the cache reports no entity reference left, the row leaves the store at its
                // index, the count drops, listeners are told and the row is unlinked if it still
                // points here.
                if (mViewRowCache.remove(currRowImpl, ent)) { // No ref left on any entity - remove it
                        if (!ViewObjectImpl.mUsePersColl)
                        {
                            mRowImpls.removeElementAt(index);
                        }
                        else
                        {
                            mPCollRows.removeElementAt(index);
                        }
                        changedRowCount(-1);
                        getViewObjectImpl().notifyRowDeleted(this, currRowImpl, index);
                        if (currRowImpl != null) {
                            if (currRowImpl.getQueryCollection() == this)
                                currRowImpl.setQueryCollection(null); //query Collection was set to self
                        }
                } else
                    removeReference(currRowImpl, ent);
            }
            else
                removeReference(currRowImpl, ent);
        }
    }

    /**
     * Copies the cached rows for the entity into an array; returns null when there is no cache or
     * no rows for it.
     */
    protected Row [] getRows(EntityImpl ent) {
        Vector rowImpls = null;
        if (mViewRowCache != null) {
            rowImpls = mViewRowCache.getRows(ent);
            if (rowImpls != null) {
                Row [] rows = new Row[rowImpls.size()];
                rowImpls.copyInto(rows);
                return rows;
            }
        }
        return null;
    }

    /**
     * Drops the entity from the row and from the cache, then reports the row as updated.
     */
    protected  void removeReference(ViewRowImpl rowImpl, EntityImpl ent) {
        int index = indexOf(rowImpl);
        Diagnostic.println("QueryCollection: removeReference(" + index + ")");
        rowImpl.removeReference(ent);
        mViewRowCache.removeReference(rowImpl, ent);
        Diagnostic.println("RemoveReference on rowindex: " + index);
        mVO.notifyRowUpdated(this, rowImpl, ent);
    }

    protected void updateReference(ViewRowImpl rowImpl, EntityImpl ent, int entityIndex) {
        int index = indexOf(rowImpl);
        Diagnostic.println("QueryCollection: updateReference, ViewRow index: " + index + ", Entity index: " + entityIndex);

        // The previous entity is read before the row is changed so the cache can move the mapping
        // from it to the new one.
        EntityImpl prevEnt = rowImpl.getEntity(entityIndex);
        rowImpl.updateReference(ent, entityIndex);
        // reset our references
        mViewRowCache.updateReference(rowImpl, ent, prevEnt);
    }

    boolean isDirty() {
        return mIsDirty;
    }

    void setKey(Key key) {
        mKey = key;
    }

    Key getKey() {
        return mKey;
    }

    /**
     * Advances the cursor. At the end the statement is freed and the result set dropped, so later
     * calls must go through the mFetchComplete check in populateRow. A SQLException is logged and
     * rethrown, so a read error is not mistaken for end of data.
     */
    private boolean hasNext() {
        try {
            if (!mResultSet.next()) {
                mFetchComplete = true;
                mVO.freeStatement(mStatement); // close the statement
                mStatement = null;
                mResultSet = null;
                return false;
            }
            return true;
        }catch (java.sql.SQLException exc) {
            if (mStatement != null) {
                mVO.freeStatement(mStatement); // close the statement, if on error
                mFetchComplete = true; // Otherwise it will keep trying to use the rset
                mStatement = null;
                mResultSet = null;
            }
            Diagnostic.printStackTrace(exc);
            throw throwUnchecked(exc);
        } catch (Exception exc) {
            Diagnostic.printStackTrace(exc);
        }
        return false;
    }

    boolean isForwardOnly() {
        return mIsForwardOnly;
    }

    String getName() {
    return mName;
    }

    /**
     * Any change, positive or negative, marks the collection dirty.
     */
    void changedRowCount(int count) {
        mIsDirty = true;
        mChangedRowCount += count;
    }

    void setDirty(boolean isDirty) {
        mIsDirty = isDirty;
    }

    void setForeignKeyMap(int[] map) {
        mFKeyMap = map;
    }

    int[] getForeignKeyMap() {
        return mFKeyMap;
    }

    /**
     * Starts from a copy of the master key and replaces each mapped position with the row's
     * attribute: mKey (10, X) with map [-1, 3] gives (10, value of attribute 3).
     */
    private Key getForeignKey(ViewRowImpl row)
    {
        Object[] fkValues = mKey.getKeyValues();
        Object[] newValues = new Object[fkValues.length];

        System.arraycopy(fkValues, 0, newValues, 0, fkValues.length);

        for (int i = 0; i < mFKeyMap.length; i++)
        {
            if (mFKeyMap[i] != -1)
                newValues[i] = row.getAttributeInternal(mFKeyMap[i]);
        }
        return new Key(newValues);
    }

    /**
     * Returns true at the first mapped attribute whose source entity reports it changed; unmapped
     * positions and attributes without an entity reference are skipped.
     */
    boolean isForeignKeyChanged(ViewRowImpl row)
    {
        ViewAttributeDefImpl[] vaDefs = mVO.getViewAttributeDefImpls();
        ViewAttributeDefImpl vaDef;
        EntityReference vaDefEntRef;
        EntityImpl parentEntity;

        for (int i = 0; i < mFKeyMap.length; i++)
        {
            if (mFKeyMap[i] == -1)
                continue;

            vaDef = vaDefs[mFKeyMap[i]];
            vaDefEntRef = vaDef.getEntityReference();
            if (vaDefEntRef == null)
                continue;

            parentEntity = (EntityImpl)row.getEntity(vaDefEntRef);
            if (!parentEntity.isAttributeChanged(vaDef.getAttributeDefImpl().getIndex()))
                continue;
            else
                return true;
	    }
        return false;
    }

    /**
     * key can be identical for different attributes in different entity references. We try to find
     * the attribute in each of the entity references.
     *
     * The entity is found (using view object entity references) from the known key values,
     * then every view row referencing it is matched against the remaining entity references.
     * @param key
     * @param max - max number of rows to return
     * @return the matching view rows
     */
    Vector findByKey(Key key, int max) {
        EntityReference[] entityRefs = mVO.getViewDef().getEntityReferences();
        Vector rows = new Vector();
        // No entity references or a max of 0 gives an empty result at once.
        if (entityRefs == null || max == 0)
            return rows;

        EntityImpl entity = null;
        Key entityKey = null;
        int i;
        // The first entity reference whose part of the key finds an entity becomes the anchor; the
        // later references are checked per row.
        for (i = 0; i < entityRefs.length; i++) { // go through all the entities referenced by the view
            entityKey = ViewRowImpl.getEntityKeyFromViewRowKey(key, i, mVO);
            entity = ((entityKey == null) ? null :
                      entityRefs[i].getEntityDef().findByPrimaryKey(mVO.getDBTransactionImpl(), entityKey));
            if (entity != null)
                break  ; // we got our entity
        }
        if (entity == null)    return rows; // no matching row found
        // You got the entity. Now, get all the viewRows referencing this entity!
        Row [] rowImpls = getRows(entity);
        if (rowImpls != null && rowImpls.length > 0) {
            // References up to i are already satisfied by the anchor, so matching resumes at the
            // next one.
            int startEntityref = i + 1; // we have already collected the key for i
            for (int j = 0; j < rowImpls.length; j++) {
                boolean matched = true; // need to match the entity ref and all the attribute references
                ViewRowImpl rowImpl = (ViewRowImpl)rowImpls[j];
                i = startEntityref;
                while (i < entityRefs.length && matched) {
                    entityKey = ViewRowImpl.getEntityKeyFromViewRowKey(key, i, mVO);
                    Key key2 = (rowImpl.getEntity(i) != null) ? rowImpl.getEntity(i).getKey() : null;
                    if (entityKey == null) {    // No Entities referenced from this ViewLink - ignore key match
                    } else if (key2 == null) { // The rowImpl does not have any Entity reference but the key does... (outer join)
                        Object [] keyValues = entityKey.getKeyValues();
                        int kvCount = 0;
                        // With no entity on the row, the key still matches only if every value is
                        // NullValue; (NullValue, 5) fails.
                        while (kvCount < keyValues.length && (keyValues[kvCount] instanceof NullValue))
                            kvCount++;
                        if (kvCount < keyValues.length) // all of them not nulls
                            matched = false;
                    } else if (!entityKey.equals(key2)) {
                        matched = false;
                    }
                    // i advances only on a match, so the loop ends on the first mismatch.
                    if (matched)
                        i++;
                }
                if (matched) {
                    rows.addElement(rowImpl);
                }
                // A max of -1 means no limit.
                if (max != -1 && rows.size() == max) { // Got max
                    break;
                }
            }
        }
        return rows;
    }

    // testing methods

    public void printActiveObjsTab(PrintWriter pw)
    {
        // The print methods that follow show internal state only in persistent mode and do nothing
        // otherwise.
        if (ViewObjectImpl.mUsePersColl)
            mPCollRows.printActiveObjsTab(pw);
    }

    public void printRUChain(PrintWriter pw)
    {
        if (ViewObjectImpl.mUsePersColl)
            mPCollRows.printRUChain(pw);
    }

    public void printColl(PrintWriter pw, int version)
    {
        if (ViewObjectImpl.mUsePersColl)
            mPCollRows.printColl(pw, version);
    }

    // Rethrows the given throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception passes without being declared; the
        // RuntimeException return type only lets callers write throw throwUnchecked(ex), and the
        // method never returns.
        throw (T) thrown;
    }
}
