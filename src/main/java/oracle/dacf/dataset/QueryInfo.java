package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

/**
 * Contains information about a query and provides
 * the definition of the ADF Business Component view object which
 * represents this query.
 *
 */
public class QueryInfo extends QueryClauses {

    /**
     * Entity or View defination
     */
    private String _entityClassName;
    
    /**
     * SQL SELECT clause
     */
    private String _select;
    
    /**
     * SQL FROM clause
     */
    private String _from;
    
  /** Create an new QueryInfo.

    * @param name The name of the query.
    */
    public QueryInfo (String name, String entityClassName, String select, String from, String where, String orderBy) {
        // The name, where clause and order-by clause go through the inherited setters. The entity,
        // select and from values are held in this class.
        super();
        setName( name );
        _entityClassName = entityClassName;
        _select = select;
        _from = from;
        setWhereClause(where);
        setOrderByClause(orderBy);
    }

	/** 
	 * Constructor for all the saved state.
	 * <br>The includeSubClasses value is ignored.
	 * 
	 * @param name
	 * @param entityClassName
	 * @param select
	 * @param from
	 * @param where
	 * @param orderBy
	 * @param includeSubClasses
	 */	
	public QueryInfo(String name, String entityClassName, String select, String from,
						String where, String orderBy, String includeSubClasses)  {
		// The includeSubClasses argument is dropped.
		this( name, entityClassName, select, from, where, orderBy );
	}
   
   
  /** Is this QueryInfo object considered to be equal to another QueryInfo object?
    * Two QueryInfo objects are considered equal if their query information is
    * equal. This includes the name, entityClassName, select, from, where and orderBy properties.
    */
    public boolean equals( final Object object ) { 
        if (null == object)
            return false;

        if ( !(object instanceof QueryInfo))
            return false;

        final QueryInfo otherQueryDef = (QueryInfo) object;
        
        // Each field is compared null-safely: two nulls are equal, and null against non-null is
        // not. The design-time change flag must also match. Query parameters are not compared.
        return ((_entityClassName == null && otherQueryDef._entityClassName == null) ||
             (_entityClassName != null && _entityClassName.equals(otherQueryDef._entityClassName)) ) &&
            ((_select == null && otherQueryDef._select == null) ||
             (_select != null && _select.equals(otherQueryDef._select) ) ) &&
            ((_from == null && otherQueryDef._from == null) ||
             (_from != null && _from.equals(otherQueryDef._from) ) ) &&
            ((_where == null && otherQueryDef._where == null) ||
             (_where != null && _where.equals(otherQueryDef._where) ) ) &&
            ((_orderby== null && otherQueryDef._orderby == null) ||
             (_orderby != null && _orderby.equals(otherQueryDef._orderby) ) ) &&
            ((getName() == null && otherQueryDef.getName() == null) ||
             (getName() != null && getName().equals( otherQueryDef.getName()))) &&
            (_DesignTimeHasChanged_ == otherQueryDef._DesignTimeHasChanged_);

    }

	public String getEntityClassName()
	{
		return _entityClassName;
	}

	public void setEntityClassName(String entityClassName)
	{
        this._entityClassName = entityClassName;
	}

	public String getSelectClause()
	{
		return _select;
	}

	public void setSelectClause(String select)
	{
        this._select = select;
	}	

	public String getFromClause()
	{
		return _from;
	}

	public void setFromClause(String from)
	{
        this._from  = from;
	}	
	   
  /** Create a view object usage configured for this query.  Used to give each
    * corresponding QueryDataItem instance it's own view object usage to work with.
    *
    * @param aModule The ADF Business Components application module to which this
    * instance is attached.
    *
    * @param usageName The name to give the view object usage for management purposes.
    */
    ViewObject _createViewUsage (ApplicationModule aModule, String usageName) {

        // Each call creates a new usage from the stored clauses. Any existing usage with this name
        // is removed first.
        ViewObject rc = aModule.findViewObject( usageName );
        if ( rc != null )
        {
          rc.remove();
          rc = null;
        }

    // Always use the ADFBC factory method to create a view object usage.

        rc = aModule.createViewObjectFromQueryClauses( 
                  usageName,
                  _entityClassName,
                  _select,
                  _from,
                  getWhereClause(),
                  getOrderByClause()
                );

        // Parameters are applied only when present; with none set, the new usage keeps the
        // parameters it was created with.
        if ( getQueryParams() != null ) 
        {
          rc.setWhereClauseParams( getQueryParams() );
        }
        
        return rc;

    }

  /** Debugging aide. */
    private void _debug (String s) {
    }
    
} 



/*==========================================================================*/
