package oracle.apps.fnd.security.menufunction.server;

import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.jbo.Row;
import oracle.jbo.server.ViewObjectImpl;

/**
 * View object over menu entries that can be requeried by a single bind value and reordered in
 * memory.
 */
public class MenuBuildVOImpl extends OAViewObjectImpl {

  public static final String RCS_ID="$Header: MenuBuildVOImpl.java 115.3 2004/02/11 14:26:15 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

  
  /**
   * Binds the given value as the first where clause parameter and runs the query.
   * Does nothing when the value is null or blank.
   */
   public void initQuery( String where )
   {      
     // Null or blank input leaves the current query and its rows as they are.
     if ((where == null) || "".equals(where.trim())==true) return ;
     
     // Clears binds from any earlier query before binding position 0. The where clause is kept, so
     // it must already use a bind at position 0.
     setWhereClauseParams(null);
     setWhereClauseParam(0, where);
     // Run the query
     executeQuery();
   }

   /**
    * Rearranges the entry values of the rows so that each row takes the values of
    * the entry whose sequence is given at its position in entrySequenceValues.
    */
   public void reorderRows(String[] entrySequenceValues){
     final String ENTRY_SEQUENCE = "entrySequence";
     final String PROMPT         = "prompt";
     final String DESCRIPTION    = "description";
     final String SUBMENU_ID     = "subMenuId";
     final String SUBMENU_CODE   = "subMenuCode";
     final String FUNCTION_ID    = "functionId";
     final String FUNCTION_CODE  = "functionCode";
      
     // turn off paging before getting all rows
     int rangeStart = getRangeStart();
     int rangeSize  = getRangeSize();
     setRangeStart(0);
     // A range size of -1 makes the range cover every row, so all rows are read whatever page was
     // shown; the old range is restored at the end.
     setRangeSize(-1);
     Row[] rows = getAllRowsInRange();  // store all rows
     
     // store value for all rows
     int numberOfEntrySequences = entrySequenceValues.length;
     // Preconditions: the row set holds at least as many rows as entrySequenceValues, and no row
     // among them has a null entry sequence.
     HashMap[] allValues = new HashMap[numberOfEntrySequences];
     // All values are copied before any row changes, because the second pass overwrites rows in
     // place and would otherwise read values that were already moved.
     for(int entry=0; entry<numberOfEntrySequences; entry++){
       MenuBuildVORowImpl currentRow =(MenuBuildVORowImpl)rows[entry];
       HashMap values = new HashMap();
       values.put(ENTRY_SEQUENCE, currentRow.getEntrySequence().toString());
       values.put(PROMPT, currentRow.getPrompt());
       values.put(DESCRIPTION, currentRow.getDescription());
       values.put(SUBMENU_ID, currentRow.getSubMenuId());
       values.put(SUBMENU_CODE, currentRow.getSubMenuCode());
       values.put(FUNCTION_ID, currentRow.getFunctionId());
       values.put(FUNCTION_CODE, currentRow.getFunctionCode());
       allValues[entry] = values;
     }
     // for all rows, replace values with new ones
     for(int entry=0; entry<numberOfEntrySequences; entry++){
       MenuBuildVORowImpl currentRow =(MenuBuildVORowImpl)rows[entry];
       String currentEntrySequence   = entrySequenceValues[entry];
       for(int i=0; i<numberOfEntrySequences; i++){
         HashMap currentValues = allValues[i];
         // Matches on the string form of the stored number. With sequences 10, 20, 30 and input
         // {"30","10","20"}, the first row takes row 30's prompt, description and ids, and so on;
         // each row keeps its own entry sequence. A row with no match keeps its values, and with
         // duplicate sequences the first match wins.
         if(((String)currentValues.get(ENTRY_SEQUENCE))
                                          .equals(currentEntrySequence)==false) continue;
         
         currentRow.setPrompt((String)currentValues.get(PROMPT));
         currentRow.setDescription((String)currentValues.get(DESCRIPTION));
         currentRow.setSubMenuId((oracle.jbo.domain.Number)currentValues.get(SUBMENU_ID));
         currentRow.setSubMenuCode((String)currentValues.get(SUBMENU_CODE));
         currentRow.setFunctionId((oracle.jbo.domain.Number)currentValues.get(FUNCTION_ID));
         currentRow.setFunctionCode((String)currentValues.get(FUNCTION_CODE));
         break;
       }
     }
     //reset paging to what it was before
     setRangeStart(rangeStart);
     setRangeSize(rangeSize);
   }
}
