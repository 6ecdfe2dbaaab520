package oracle.jbo;

/**
 * Event about one row of a row set iterator.
 */
public class RowEvent extends JboEvent
{
    Row mRow;
    int mRowIndex;

    public RowEvent(RowSetIterator rsi, Row row, int rowIndex)
    {
        super(rsi);
        mRow = row;
        mRowIndex = rowIndex;
    }

    public Row getRow()
    {
        return mRow;
    }

    /**
     * The index of the row in the iterator's range.
     */
    public int getRowIndex()
    {
        return mRowIndex;
    }

    protected String toString(String name)
    {
        return super.toString(name) + " row=" + mRow + " rowIndex=" + mRowIndex;
    }
}
