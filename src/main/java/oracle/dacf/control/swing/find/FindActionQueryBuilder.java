/*
 * Declares how a query string is built from an array of find-item models, whether it can be
 * re-executed, and how named settings are stored and read as Object values.
 */
package oracle.dacf.control.swing.find;

public interface FindActionQueryBuilder
{
    public final String ROW_COUNT  = "RowCount";
    public final String CASE_SENSITIVE_SEARCH  = "SearchType";

    public void setFindItemModel ( FindItemModel[] models );

    public FindItemModel[] getFindItemModel();

    public boolean canReExecuteQuery ();

    public String buildQuery ();

    public String modifyQuery ( );     


    public void setProperty    ( String propName, Object propValue );     

    public Object getProperty  ( String propName );        
}
