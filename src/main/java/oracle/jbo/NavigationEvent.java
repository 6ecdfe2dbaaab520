package oracle.jbo;

/**
 * Event that records the current row of a <code>RowSetIterator</code> changing.
 */
public class NavigationEvent extends JboEvent
{
    Row mPrevious;
    Row mNew;

    public NavigationEvent(RowSetIterator rsi, Row previous, Row newRow)
    {
        super(rsi);
        mPrevious = previous;
        mNew = newRow;
    }

    public Row getPrevious()
    {
        return mPrevious;
    }

    /**
     * The new current row.
     */
    public Row getRow()
    {
        return mNew;
    }

    public String toString()
    {
        return "[" + toString("NavigationEvent") + " previous=" + mPrevious + " new=" + mNew + "]";
    }
}
