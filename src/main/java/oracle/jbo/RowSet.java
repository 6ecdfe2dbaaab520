/*
 * Adds to a row set iterator a name, the owning view object and application module, query
 * execution with positional where-clause parameters, forward-only and association-consistent
 * flags, master iterators and listeners.
 */
package oracle.jbo;

/**
 * A collection of rows with a default iterator, queried by its view object.
 */
public interface RowSet extends RowSetIterator, Properties
{
    public String getName();

    public ViewObject getViewObject();

    public ApplicationModule getApplicationModule();

    public void executeQuery();

    public RowSetIterator createRowSetIterator(String name);

    public long getEstimatedRowCount();

    public Object[] getWhereClauseParams();

    /**
     * setWhereClauseParams replaces the whole parameter array; setWhereClauseParam sets one
     * position.
     */
    public void setWhereClauseParams(Object[] params);

    public void setWhereClauseParam(int index, Object value);

    public boolean isForwardOnly();

    public void setForwardOnly(boolean forwardOnly);

    public boolean isAssociationConsistent();

    public void setAssociationConsistent(boolean consistent);

    /**
     * A row set may have several master iterators; setting or removing one reports its outcome as
     * a boolean.
     */
    public RowSetIterator[] getMasterRowSetIterators();

    public boolean setMasterRowSetIterator(RowSetIterator masterRSI);

    public boolean removeMasterRowSetIterator(RowSetIterator masterRSI);

    public void addListener(Object listener);

    public void removeListener(Object listener);

}
