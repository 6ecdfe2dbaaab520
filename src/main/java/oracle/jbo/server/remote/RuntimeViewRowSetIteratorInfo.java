package oracle.jbo.server.remote;

import java.util.Hashtable;

import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.ObjectMarshaller;
import oracle.jbo.common.PiggybackEntry;
import oracle.jbo.common.PiggybackEventEntry;
import oracle.jbo.common.PiggybackExceptionEntry;
import oracle.jbo.common.PiggybackNavigEntry;
import oracle.jbo.common.PiggybackRowEntry;
import oracle.jbo.common.PiggybackViewEntry;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.server.ViewRowSetIteratorImpl;

/**
 *
 * The RuntimeViewRowSetIteratorInfo holds the registered  RowSetIterator
 *
 *
**/
public final class RuntimeViewRowSetIteratorInfo implements RowSetListener {
	private PiggybackManager mMgr = null;
    private ObjectMarshaller mMarshaller = null;

	// The current Iterator of interest
	private ViewRowSetIteratorImpl rv;

	// This id is used by the client and server to synchronize their iterators.
	private int          mRSIId      = -1;

	// If the special bit is set, we follow with range refresh and navigation.
	private boolean      mRefreshCache = false;

    // New rows that have not yet been inserted into the iterator
	private Hashtable mNewRows   = new Hashtable(10);
    
    /**
     * A view object resolves to its default row set's default iterator, and a row set to its own
     * default iterator. Anything else must already be a ViewRowSetIteratorImpl, or the cast throws
     * ClassCastException.
     */
    public static ViewRowSetIteratorImpl extractViewRowSetIterator(RowSetIterator aRsi) {
        ViewRowSetIteratorImpl rsi;
        if (aRsi instanceof ViewObjectImpl)
            rsi = ((ViewObjectImpl)aRsi).getDefaultRowSet().
                    getDefaultRowSetIterator();
        else if (aRsi instanceof ViewRowSetImpl)
            rsi = ((ViewRowSetImpl)aRsi).
                    getDefaultRowSetIterator();
        else
            rsi = (ViewRowSetIteratorImpl)aRsi;
        return rsi;                
    }
    
	RuntimeViewRowSetIteratorInfo() {
		super();
	}

    RuntimeViewRowSetIteratorInfo(PiggybackManager aMgr, RowSetIterator aRsi) {
		super();
		initRowSetIterator(aMgr, aRsi);  
	}

	RuntimeViewRowSetIteratorInfo(PiggybackManager aMgr, RowSetIterator aRsi, int attributeListId[]) {
		super();
        initRowSetIterator(aMgr, aRsi);        
	}
    
    private void initRowSetIterator(PiggybackManager aMgr, RowSetIterator aRsi){
        mMgr = aMgr;
        mMarshaller = aMgr.getMarshaller();
       
        rv = extractViewRowSetIterator(aRsi);

		// Registering as listener is what makes server-side changes reach the piggyback queue.
		// aMgr must not be null.
		rv.addListener(this);
    }

    public void setRefreshCache(boolean refresh) {
        mRefreshCache = refresh;
    }

    /**
	 * Set this client iterator's id, used during piggyback.
	 */
	public void setIteratorId(int id) {
		mRSIId = id;
	}

	/**
	 * Mechanism for client side to queue up changes to server RSI. Those
	 * changes are piggybacked at the end of each interface method before
	 * returning to the client.
	 */
	public void addEntry(PiggybackEntry ent) {
		mMgr.addEntry(ent);
	}

	/**
	 * Read the piggyback data submitted. This may cause the event mechanism...
	 * to add events to the piggyback queue.
	 * @param ent
	 */
	public void readPiggyback(PiggybackViewEntry ent) {
		// Every entry must be a PiggybackRowEntry; the cast sits outside the try, so any other
		// kind throws out of this method and skips the remaining entries.
		PiggybackEntry entries[] = ent.getEntries();
		if (entries == null) {
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			PiggybackRowEntry rowEnt = (PiggybackRowEntry)entries[i];
			try {
				switch (rowEnt.getType()) {
				case PiggybackRowEntry.PIGGYBACK_INSERT: // row inserted
					insertRow(rowEnt);
					break;
                // The row is removed from the range only; it is not deleted physically.
                case PiggybackRowEntry.PIGGYBACK_DELETE: // row deleted
                    // remove by range index (rather than deleting the row physically)
                    rv.removeRowAtRangeIndex(rowEnt.getIndex());
                    break;
				case PiggybackRowEntry.PIGGYBACK_REMOVE_HDL: // cached row removed
					rv.removeRowHandle(rowEnt.getHandle());
					break;
                // Any type other than 1, 10 or 99 is applied as an attribute update to the row at
                // that range index.
                default:
					Row row = rv.getRowAtRangeIndex(rowEnt.getIndex());
					updateRow(row, rowEnt);
				}
			} catch (Exception ex) {
				// A failed client delete leaves the row in the server range. Type 12 sends that
				// row back at the same index so the client restores its slot before the exception
				// entry arrives.
				if ( rowEnt.getType() == PiggybackRowEntry.PIGGYBACK_DELETE) {
                    //the exception thrown from the delete event the client will not be removed the 
                    //from the client. So we are sending this back to the client so that it dosent
                    //attemo to re-remove it. Maintain client/server consistency.
                    Row row = rv.getRowAtRangeIndex(rowEnt.getIndex());
					addEntry(new PiggybackRowEntry(mMarshaller,
                                                   PiggybackRowEntry.PIGGYBACK_REVERT,
                                                   mRSIId,
                                                   rowEnt.getIndex(),
                                                   row,
                                                   ((ViewRowImpl)row).getHandle(),
                                                   null));
				}
				// Render exception to client
				addException(rowEnt.getIndex(), 0, ex);
			}
		}
	}

	/**
	 * Get row object in this iterator based on the row handle.
	 */
	public Row getRowFromHandle(Object entHandle) {
		return rv.getRowFromHandle(entHandle);
	}


	/**
	 * Insert a row as send from the client. The row has not been resynced (done during
	 * piggyback read), so we have to create the row to piggyback over to the client
	 * by resyncing the client copy dummy row with the new server copy.
	 */
	private void insertRow(PiggybackRowEntry rowEnt) {
		// For this to work, we need to piggyback the first row as the row will
		// be needed while the event is fired.  The row must be created and inserted
		// into the row set iterator (, otherwise we get funny exceptions.
		try {
			ObjectMarshallerImpl m = (ObjectMarshallerImpl)mMarshaller;

			// The inserted row lives in the iterator named by getRowRSIId, which may differ from
			// this one. Its attributes are applied before insertion so listeners see the final
			// values.
			RuntimeViewRowSetIteratorInfo rsiinfo = (RuntimeViewRowSetIteratorInfo)
                        m.getObject(rowEnt.getRowRSIId(), RuntimeViewRowSetIteratorInfo.class);

			ViewRowSetIteratorImpl rsi = (ViewRowSetIteratorImpl)rsiinfo.getRowSetIterator();

			Row row = rsi.getRowFromHandle(rowEnt.getHandle());

			updateRow(row, rowEnt);

			int index = rowEnt.getIndex();

			// A negative index means the client named no slot, and the iterator's own insertRow
			// places the row.
			if (index >= 0) {
				// was not -1 from client
				rv.insertRowAtRangeIndex(index, row);
                deregisterNewRow(row);
			} else {
				rv.insertRow(row);
                deregisterNewRow(row);
			}
		} catch (Throwable t) {
			// what about insertRowAtRange exceptions in the model? It throws from here.
			// these should not be masqueraded.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Update a row with the attribute values sent within the PiggybackRowEntry.
	 */
	private void updateRow(Row row, PiggybackRowEntry rowEnt) {
		// Updating the rows. First update client, then propagate it up...
		int[] indices = rowEnt.getIndexes();
		if (indices == null) {  // probably an insert, attributes not send up
			return;
		}
		Object[] values = rowEnt.getDataRow();
		int size = indices.length;
		// A failing attribute does not stop the remaining ones. Each failure queues the row back
		// (type 2) with all indices, plus an exception tagged with that attribute index. values
		// must be parallel to indices.
		for (int i = 0; i < size; i++) {
			try {
				row.setAttribute(indices[i],values[i]);       
			} catch (Exception ex) {
				// TODO: we may want to piggyback all values back over. For
				// this we have to return also the first indices, otherwise the client
				// can not find out which value is the proper one anymore.
				addEntry(new PiggybackRowEntry(mMarshaller, PiggybackRowEntry.PIGGYBACK_ROW, 
																						mRSIId, rowEnt.getIndex(),
																						row,((ViewRowImpl)row).getHandle(),
																						indices));
				addException(rowEnt.getIndex(), indices[i], ex);
			}
		}
	}

	public RowSetIterator getRowSetIterator() {
		return rv;
	}

	/**
	 * Add an exception for this client iterator, queued as a piggyback entry.
	 */
	public void addException(int rangeIndex, int attrIndex, Exception ex) {
		PiggybackExceptionEntry entry = new PiggybackExceptionEntry(mRSIId, rangeIndex, attrIndex, ex);
		ex.printStackTrace();
		addEntry(entry);
	}

	/**
	 * Add an exception for this client iterator, queued as a piggyback entry.
	 */
	public void addException(Exception ex) {
		PiggybackExceptionEntry entry = new PiggybackExceptionEntry(ex);
		ex.printStackTrace();
		addEntry(entry);
	}

	public void refreshCache() {
		processRangeRefresh(rv.getRangeStart(), rv.getRowCountInRange(), rv.getAllRowsInRange(), false);
	}

	/**
	 * Event Listener callback for range refresh. Sends the refreshed range
	 * over to the client.
	 */
	public void rangeRefreshed(RangeRefreshEvent e) {
		Diagnostic.println(e.toString());
		processRangeRefresh(e.getRangeStart(), e.getRowCountInRange(), e.getAllRowsInRange(), true);
	}
    
	/**
	 * Begin (0) and end (1) entries bracket the rows. clientInSynch is false when the refresh is
	 * forced through refreshCache and true when it comes from a server event.
	 */
	void processRangeRefresh(int newRangeStart, int newRowCountInRange, Row[] allRowsInRange, boolean clientInSynch) {
		int rsiid = mRSIId;
		int indices[] = null;
		// range refresh begin
		addEntry(new PiggybackEventEntry(PiggybackEventEntry.PIGGYBACK_RANGE_REFRESHED_BEGIN,
                                         rsiid, newRowCountInRange, -1, newRangeStart,
                                         clientInSynch));
		if (newRowCountInRange != 0) {
			for (int i = 0; i < allRowsInRange.length; i++) {
				Row row = allRowsInRange[i];
				// Null rows are skipped, but i still advances, so each sent row keeps its range
				// slot.
				if (row == null) {
					continue;
				}

				// row range refreshed
				addEntry(new PiggybackRowEntry(mMarshaller,
                                               PiggybackRowEntry.PIGGYBACK_RANGE_REFRESHED,
                                               rsiid, i, row , ((ViewRowImpl)row).getHandle(),
                                               indices));
			}
		}
		// range refresh end
		addEntry(new PiggybackEventEntry(PiggybackEventEntry.PIGGYBACK_RANGE_REFRESHED_END,
                                         rsiid, newRowCountInRange, -1, newRangeStart,
                                         clientInSynch));
		// Turn off special bit
		mRefreshCache = false;
	}

	/**
	 * Event Listener for range scroll. We post the rows that are
	 * new in the range.
	 */
	public void rangeScrolled(ScrollEvent e) {
		Diagnostic.println(e.toString());
		int rsiid = mRSIId;
		int newRowCountInRange = e.getRowCountInRange();
		int newRangeStart = e.getRangeStart();
		int oldRangeStart = e.getRangeStartBefore();
		int newRangeCount = e.getNewRowCountInRange();
		int firstNewRowDataRangeIndex = e.getFirstNewRowRangeIndex();

		// range scroll begin
		addEntry(new PiggybackEventEntry(PiggybackEventEntry.PIGGYBACK_RANGE_SCROLLED_BEGIN,
                                         rsiid, newRowCountInRange, oldRangeStart, newRangeStart, false));
		// Indices advance even past null rows. Example: first new index 7 with 3 new rows sends
		// slots 7, 8 and 9. Types 2 and 3 bracket the scroll.
		for (int i = 0; i < newRangeCount; ++i) {
			Row row = ((RowSetIterator)e.getSource()).getRowAtRangeIndex(firstNewRowDataRangeIndex);
			if (row != null) {
				// row scrolled
				addEntry(new PiggybackRowEntry(mMarshaller, 
                        PiggybackRowEntry.PIGGYBACK_RANGE_SCROLLED, 
                        rsiid, firstNewRowDataRangeIndex, 
                        row,((ViewRowImpl)row).getHandle(),
                        (int[])null));
            }  
			firstNewRowDataRangeIndex++;
		}
		// range scroll end
		addEntry(new PiggybackEventEntry(PiggybackEventEntry.PIGGYBACK_RANGE_SCROLLED_END, rsiid,
                                         newRowCountInRange, oldRangeStart, newRangeStart, false));
	}

	/**
	 * Listens for row updates that occur on the server.
	 */
	public void rowUpdated(UpdateEvent e) {
		Diagnostic.println(e.toString());
		// each rowEntry must have the rowindex, so it can be restored
		// in the proper slot on the client side.
		addEntry(new PiggybackRowEntry(mMarshaller, PiggybackRowEntry.PIGGYBACK_UPDATE,
                                       mRSIId, e.getRowIndex(), e.getRow(),
                                       ((ViewRowImpl)e.getRow()).getHandle(),
                                       e.getChangedAttrIndices()));
	}

    /**
	 * Listens for row navigated on the server.
	 */
	public void navigated(NavigationEvent e) {
		Diagnostic.println(e.toString());
		// The full range is queued before the caret entry, so the client already holds the row the
		// caret points to.
		if (mRefreshCache) {
			refreshCache();
		}

        RowSetIterator vrsi = (RowSetIterator)e.getSource();
		int caretIndex  = vrsi.getRangeIndexOf( e.getRow() );
		addEntry(new PiggybackNavigEntry(mRSIId, caretIndex, vrsi.getCurrentRowSlot()));
    }

	/**
	 * Listens for row deleted.
	 */
	public void rowDeleted(DeleteEvent e) {
		Diagnostic.println("Delete " + e.toString());
		int rsiid = mRSIId;
		ObjectMarshaller m = mMarshaller;
		int newRowCountInRange = e.getRowCountInRange();
		int indices[] = null;

		ViewRowSetIteratorImpl source = (ViewRowSetIteratorImpl)e.getSource();
		// A single delete must shrink the range by exactly one row.
		Diagnostic.ASSERT((newRowCountInRange == e.getRowCountInRangeBefore()-1), "New row count in range is not (old - 1)");

		// The row that now follows the range is sent along, so the client
		// can fill the slot freed by the deleted row.
		Row row = source.getRowSetImpl().getRow(source.getRangeStart() + newRowCountInRange);
		Object handle = null;
		if (row != null) {
			handle = ((ViewRowImpl)row).getHandle();
		}
		
		// row deleted
		addEntry(new PiggybackRowEntry(m, PiggybackRowEntry.PIGGYBACK_DELETE,
                                       rsiid, e.getRowIndex(), row, handle,
                                       indices));
	}

	/**
	 * Listens for row inserted. Send over the client.
	 */
	public void rowInserted(InsertEvent e) {
		Diagnostic.println("Insert " + e.toString());
		ObjectMarshaller m = mMarshaller;
		int rsiid = mRSIId;
		int indices[] = null;

		Row row = e.getRow();
		// row inserted
		addEntry(new PiggybackRowEntry(m, PiggybackRowEntry.PIGGYBACK_INSERT,
                                       rsiid, e.getRowIndex(), row,
                                       ((ViewRowImpl)row).getHandle(),
                                       indices));
	}

	/**
	 * Tracks a new row until it is inserted into the iterator.
	 */
	void registerNewRow(Row row) {
		// Only insertRow removes a tracked row, once it is in the iterator.
		mNewRows.put(row, row);    
	}

	void deregisterNewRow(Row row) {
		mNewRows.remove(row);
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
    
}
