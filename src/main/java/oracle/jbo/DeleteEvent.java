package oracle.jbo;

/**
 * RowEvent that records a row being removed in a <code>RowSetIterator</code>, with the range size before and
 * after.
 */
public class DeleteEvent extends RowEvent
{
    int mRowCountInRangeBefore;
    int mRowCountInRange;

    public DeleteEvent(RowSetIterator rsi, Row row, int rowIndex, int rowCountInRangeBefore, int rowCountInRange)
    {
        super(rsi, row, rowIndex);
        mRowCountInRangeBefore = rowCountInRangeBefore;
        mRowCountInRange = rowCountInRange;
    }

    public int getRowCountInRangeBefore()
    {
        return mRowCountInRangeBefore;
    }

    public int getRowCountInRange()
    {
        return mRowCountInRange;
    }

    public String toString()
    {
        return "[" + toString("DeleteEvent") + " rowCountInRangeBefore=" + mRowCountInRangeBefore
               + " rowCountInRange=" + mRowCountInRange + "]";
    }
}
