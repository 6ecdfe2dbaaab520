package oracle.dacf.dataset;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewObject;

/**
 * Contains SQL query statements
 */
public class QueryStatementInfo extends Query {

    /**
     * the actual statement.
     */
    private String _statement;

    protected QueryStatementInfo(String name, String statement) {

        _debug("using a SQL statement");
        // A null name is replaced by a generated one, for example QueryStatementInfo_0, then
        // QueryStatementInfo_1.
        setName( name == null? generateName():name );        
        _statement = statement;
    }


   /**
    * Tests whether this object is equal to the passed in object.
    * Two QueryStatementInfo objects are considered equal if they
    * have the same statement.
    *
    * @param obj 
    *
    * @return true if the two objects are equal, false otherwise
    */
    public boolean equals( final Object obj )
    { 
        if (null == obj)
            return false;

        if ( !(obj instanceof QueryStatementInfo))
            return false;

        final QueryStatementInfo otherQueryStmt = (QueryStatementInfo) obj;
        
        // Only the statement is compared; name and parameters are ignored.
        return ((_statement == null && otherQueryStmt._statement == null) ||
             (_statement != null && _statement.equals(otherQueryStmt._statement))) ;
            
    }

    public String getStatement()
    {
        return _statement;
    }

    public void setStatement(String statement)
    {
        this._statement = statement;
    }

    private static int _sNameCounter = 0;

    static synchronized String generateName(){
       // Synchronized so concurrent callers never get the same number. Because of the
       // post-increment, the first name ends in 0.
       return  "QueryStatementInfo_" + _sNameCounter++;
    }
    
    /** Create a view object usage configured for this query.  Used to give each
     * corresponding QueryDataItem instance it's own view object usage to work with.
     * Any existing view object with the same usage name is removed first.
     * 
     * @param aModule 
     * @param usageName 
     * @return the new view object usage
     */
    ViewObject _createViewUsage (ApplicationModule aModule, String usageName) {
        
        _debug("_createViewUsage");

        ViewObject rc = null;

        ViewObject vo = null;
        // Any existing usage with the same name is removed, so the name is free for the new usage.
        vo = aModule.findViewObject(usageName);
        if (vo != null) {
           vo.remove();
        }

        rc = aModule.createViewObjectFromQueryStmt( usageName, _statement);
                  
        if ( getQueryParams() != null ) 
        {
          rc.setWhereClauseParams( getQueryParams() );
        }
                  
        return rc;
    }   
    /**  Debugging aide. 
     */
    private void _debug (String s) {
    }

}
