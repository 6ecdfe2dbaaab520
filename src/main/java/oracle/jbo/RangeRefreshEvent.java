/*
 * Carries the start and row count of a refreshed range of a row set iterator, plus the rows that
 * changed; the iterator is the event source.
 */
package oracle.jbo;

/**
 * Event that records the range of a <code>RowSetIterator</code> being refreshed, with the rows that
 * changed.
 */
public class RangeRefreshEvent extends JboEvent
{
    int mRangeStart;
    int mRowCountInRange;
    Row[] mChangedRows;

    public RangeRefreshEvent(RowSetIterator rsi, int rangeStart, int rowCountInRange, Row[] changedRows)
    {
        super(rsi);
        mRangeStart = rangeStart;
        mRowCountInRange = rowCountInRange;
        // The array is kept as given, not copied, so later changes to it show through
        // getAllRowsInRange.
        mChangedRows = changedRows;
    }

    public int getRangeStart()
    {
        return mRangeStart;
    }

    public int getRowCountInRange()
    {
        return mRowCountInRange;
    }

    /**
     * Returns the changedRows array from the constructor.
     */
    public Row[] getAllRowsInRange()
    {
        return mChangedRows;
    }

    public String toString()
    {
        // The changed rows are left out of this text; only the two counts are printed.
        return "[" + toString("RangeRefreshEvent") + " rangeStart=" + mRangeStart
               + " rowCountInRange=" + mRowCountInRange + "]";
    }
}
