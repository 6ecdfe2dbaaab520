/*
 * Declares two ways of reaching rows: moving a current row with first, next, previous, last and
 * reset, and addressing rows by index within a range, a window whose start and size the caller
 * sets and scrolls. It also declares creating, inserting, finding and removing rows, counting
 * them, and reaching detail row sets.
 */
package oracle.jbo;

/**
 * Navigation over the rows of a row set, with a range (window) of rows.
 */
public interface RowIterator
{
    public Row first();

    public Row next();

    public Row previous();

    public Row last();

    public boolean hasNext();

    public boolean hasPrevious();

    public void reset();

    public Row getCurrentRow();

    public int getCurrentRowIndex();

    public int getCurrentRowSlot();

    public boolean setCurrentRow(Row row);

    /**
     * The range-index methods here and below take positions within the range, the same positions
     * that getRangeIndexOf returns.
     */
    public boolean setCurrentRowAtRangeIndex(int index);

    public Row createRow();

    public void insertRow(Row row);

    public void insertRowAtRangeIndex(int index, Row row);

    public void removeCurrentRow();

    public Row getRow(Key key);

    /**
     * Both find methods take maxRows as the limit on the length of the returned array.
     */
    public Row[] findByKey(Key key, int maxRows);

    public Row[] findByEntity(int entityDefIndex, int maxRows);

    public Row[] getAllRowsInRange();

    public java.util.Enumeration enumerateRowsInRange();

    public Row getRowAtRangeIndex(int index);

    public int getRangeIndexOf(Row row);

    public int getRangeSize();

    /**
     * The range setters and scrolling methods return an int instead of void.
     */
    public int setRangeSize(int size);

    public int getRangeStart();

    public int setRangeStart(int start);

    public int scrollRange(int amount);

    public int scrollRangeTo(Row row, int index);

    public boolean isRangeAtTop();

    public boolean isRangeAtBottom();

    public int getRowCount();

    public int getRowCountInRange();

    public int getFetchedRowCount();

    /**
     * A detail row set is created from a link definition name and given its own name.
     */
    public RowSet[] getDetailRowSets();

    public RowSet createDetailRowSet(String rsName, String linkDefName);

    public RowSet getRowSet();

}
