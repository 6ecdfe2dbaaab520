package oracle.dacf.dataset;

/**
 *  This interface should be implemented by query events listeners.
 *  The listener should implement this interface so that it can be notified
 *  when any of the methods to change query clauses is called.
 *
 */
public interface QueryListener {

    /** Notifies the listener that the where clause of a query is changed
     *
     *  @param   aWhereClause  the new where clause
     */    
    public void whereClauseChanged (String aWhereClause);

    /** Notifies the listener that the order by clause of a query is changed
     *
     *  @param   anOrderByClause  the new order by clause
     */    
    public void orderbyClauseChanged (String anOrderByClause);

    /** Notifies the listener that the parameter of a query is changed
     *  <br> provides a list of parameter values.
     *
     *  @param   queryParams  the new list of query params
     */    
    public void queryParamsChanged (Object[] queryParams);    

    /** Notifies the listener that an entire query definition is set ( a new
     * query )
     *
     *  @param query The new query that should be set
     *  
     */
    public void queryDefChanged (Query query);
    
    /** Notifies the listener that a query has been executed, and the QueryDataItem
     * should refresh its view of the query. */
    public void queryExecuted();
}
