package oracle.jbo;

/**
 * RowEvent that records a row being inserted in a <code>RowSetIterator</code>, with the range size before and
 * after.
 */
public class InsertEvent extends RowEvent
{
    int mRowCountInRangeBefore;
    int mRowCountInRange;

    public InsertEvent(RowSetIterator rsi, Row row, int rowIndex, int rowCountInRangeBefore, int rowCountInRange)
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
        return "[" + toString("InsertEvent") + " rowCountInRangeBefore=" + mRowCountInRangeBefore
               + " rowCountInRange=" + mRowCountInRange + "]";
    }
}
