package oracle.jbo;

/**
 * Event that records the range of a <code>RowSetIterator</code> being scrolled.
 */
public class ScrollEvent extends JboEvent
{
    int mRangeStartBefore;

    public ScrollEvent(RowSetIterator rsi, int rangeStartBefore)
    {
        super(rsi);
        mRangeStartBefore = rangeStartBefore;
    }

    public int getRangeStartBefore()
    {
        return mRangeStartBefore;
    }

    /**
     * The range start after the scroll, read from the iterator.
     */
    public int getRangeStart()
    {
        return ((RowSetIterator) getSource()).getRangeStart();
    }

    public int getRowCountInRange()
    {
        return ((RowSetIterator) getSource()).getRowCountInRange();
    }

    /**
     * The number of rows that came into the range with the scroll.
     */
    public int getNewRowCountInRange()
    {
        return Math.min(Math.abs(getRangeStart() - mRangeStartBefore), getRowCountInRange());
    }

    /**
     * The range index of the first row that came into the range: the top after a scroll up,
     * below the rows kept after a scroll down.
     */
    public int getFirstNewRowRangeIndex()
    {
        return (getRangeStart() > mRangeStartBefore) ? getRowCountInRange() - getNewRowCountInRange() : 0;
    }

    public String toString()
    {
        return "[" + toString("ScrollEvent") + " rangeStartBefore=" + mRangeStartBefore + "]";
    }
}
