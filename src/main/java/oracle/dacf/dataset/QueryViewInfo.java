package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

/**
 * Contains information about a query and provides
 * the definition of the ADF Business Component view object which
 * represents this query.
 *
 */
public class QueryViewInfo extends QueryClauses {
    /** Constructs an instance of a QueryViewInfo.
     *
     * @param queryName 
     */
    public QueryViewInfo (String queryName) {
        super();
        setName( queryName );
    }

    /** Constructs an instance of a QueryViewInfo.
    *
    * @param queryName 
    *
    * @param queryWhereClause
    * @param queryOrderBy 
    */
    public QueryViewInfo (String queryName, String queryWhereClause, String queryOrderBy)
    {
        super();
        setName( queryName );
        setWhereClause( queryWhereClause );
        setOrderByClause( queryOrderBy );
    }

   /**
    * Tests whether this object is equal to the passed in object.
    * Two QueryViewInfo objects are considered equal if they
    * have the same query view definition attributes.
    *
    * @param obj The object to compare against.
    *
    * @return true if the two objects are equal, false otherwise
    */
    public boolean equals(final Object obj) {

        if (null == obj)
            return false;

        if ( !(obj instanceof QueryViewInfo))
            return false;

        final QueryViewInfo otherQueryViewInfo = (QueryViewInfo) obj;
        
        // Name, where clause, order-by clause and the design-time change flag are compared
        // null-safely. Query parameters are ignored.
        return ((getName() == null && otherQueryViewInfo.getName() == null) ||
            (getName() != null && getName().
            equals(otherQueryViewInfo.getName()))) &&
            ((_where == null && otherQueryViewInfo._where == null) ||
            (_where != null && _where.equals(otherQueryViewInfo._where))) &&
            ((_orderby== null && otherQueryViewInfo._orderby == null) ||
            (_orderby != null && _orderby.equals(otherQueryViewInfo._orderby))) &&
            (_DesignTimeHasChanged_ == otherQueryViewInfo._DesignTimeHasChanged_);
            
    }

  /** Create a view object usage configured for this query.  Used to give each
    * corresponding QueryDataItem instance it's own view object usage to work with.
    *
    * @param aModule The ADF Business Components application module to which this
    * instance is attached.
    *
    * @param usageName The name to give the view object usage for management purposes.
    * @return the view object usage
    */
    ViewObject _createViewUsage (ApplicationModule aModule, String usageName) {

        ViewObject rc = null;

        String whereClause;
        String orderByClause;

        // An existing usage with this name is reused as it is.
        rc = aModule.findViewObject( usageName );
        
        if ( rc == null )
        {
  // The usage has not been created, such as when there are multiple QueryDataItems
  // bound to the same definition

            rc = aModule.findViewObject( getName() );
  
            // When the usage name equals the query name, the view object found under that name is
            // used directly. Otherwise a new usage is created from its definition.
            if (usageName.equals( getName() ) ) {
                // no op.
            } 
            else {
                rc = aModule.createViewObject( usageName, rc.getDefFullName() );
            }
        
        } 
        
        whereClause = getWhereClause();

        // A null clause leaves the view object's current clause untouched, so a reused usage keeps
        // clauses set by earlier calls.
        if (whereClause != null )
        {
            rc.setWhereClause(whereClause);
        }

        orderByClause = getOrderByClause();

        if (orderByClause != null)
        {
            rc.setOrderByClause(orderByClause);
        }

        if ( getQueryParams() != null ) 
        {
            // Parameters are applied only when present.
            rc.setWhereClauseParams( getQueryParams() );
        }

        return rc;

    }   // end method _createViewUsage

    
    
  /** Debugging aide. */
    private void _debug (String s) {
    }

} 
// end of class QueryViewInfo



/*==========================================================================*/
