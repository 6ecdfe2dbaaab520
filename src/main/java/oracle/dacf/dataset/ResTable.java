/*
 * Supplies the user-visible strings of the dataset package as a resource bundle: getContents
 * returns one flat array of strings, and resourceName holds the fully qualified name of the bundle
 * class. The array is arranged in blocks by area: ImmediateAccess, row sets, database access,
 * application definition, sessions, queries, columns, attributes, validation, query criteria and
 * module management. Most blocks open with a run of numeric code strings, such as "301" to "318",
 * and then list message texts whose {0}, {1} slots are filled in when a message is built. After
 * the blocks come dialog labels ("OK", "Summary", "Details" and the letters "O", "S", "D") and the
 * severity words "Warning" to "Panic". The entries carry no keys of their own, so only a string's
 * position in the array ties a text to its area or code.
 */
package oracle.dacf.dataset;

import oracle.dacf.util.OracleResourceBundle;

/** Resource bundle holding the message strings of the dataset package.
 */
    public class ResTable extends OracleResourceBundle
{
    /**
     * Fully qualified name of this very class, which is the base name
     * java.util.ResourceBundle.getBundle takes to locate a class-based bundle. The field is static
     * but neither final nor private, so any class in the package can reassign it.
     */
    static String resourceName = "oracle.dacf.dataset.ResTable";

    /** Returns the message keys and message texts of this bundle.
     */
    protected Object[] getContents()  
    {
    	
        // Each call builds a new array, so a caller that writes into its result changes only its
        // own copy. The runtime type is String[] even though the declared return type is Object[],
        // so storing a non-String through the returned reference throws ArrayStoreException. Codes
        // and texts sit in separate slots; for example, "DAC" and "101" to "106" come before the
        // six ImmediateAccess texts. Inserting or deleting any single string therefore moves every
        // later entry to a new index. The placeholders use java.text.MessageFormat syntax, in
        // which a literal apostrophe in a new text has to be written twice. Texts ending in "\n"
        // carry their own trailing line break.
        return (new String [] {
            // DAC messages
            "DAC",
            "101",
            "102",
            "103",
            "104",
            "105",
            "106",

            // ImmediateAccess - 1xx
           "ImmediateAccess: getValueAsObject failed. ColumnView: {0} row: {1}",
           "ImmediateAccess: getPresentationString failed. ColumnView: {0} row: {1}",
           "{0}-{1}: ImmediateAccess: parse of {2} using format mask {3} failed at offset {4}.",
           "ImmediateAccess: setValue format parse failed. ColumnView: {0} row: {1}",
           "ImmediateAccess: setAttribute failed. ColumnView: {0} row: {1}",
           "ImmediateAccess: setAttribute failed. Cannot set the value on a readonly attribute; Column: {0}",

	   // RowSet  201-214
	   "201",
	   "202",
	   "203",
	   "204",
	   "205",
	   "206",
	   "207",
	   "208",
	   "209",
	   "210",
	   "211",
	   "212",
	   "213",
	   "214",

	   "RowsetAccess: getColumnItem; Column {0}; column number out of bounds.",
	   "RowsetAccess: getColumnItem; Column {0}; duplicate column.",
	   "RowsetAccess: Column {0} not found.", 
	   "RowsetAccess: SetColumnValue failed: RowSet: {0} row: {1}",
	   "RowsetAccess: deleteRow failed: RowSet: {0} row: {1}",
	   "RowsetAccess: newRow failed: RowSet: {0} row: {1}",
	   "RowsetAccess: getColumnName: colIndex={0}: value out of range",
	   "RowsetAccess: Cannot set the value on a readonly attribute; Column: {0}",
	   "RowsetAccess: Cannot insert a new row into a readonly row set.  RowSet: {0} ",
	   "RowsetAccess: Cannot delete a row from a readonly row set.  RowSet: {0} ",
	   "RowsetAccess: Cannot insert a Detail row when the Master row does not exist:  Master RowSet: {0}; Detail RowSet: {1}",
	   "RowsetAccess: Error while navigating: RowSet: {0}",
	   "RowsetAccess: Cannot delete rows from an empty row set: RowSet: {0}",

	   // DBAccess 301-318
	   "301",
	   "302",
	   "303",
	   "304",
	   "305",
	   "306",
	   "307",
	   "308",
	   "309",
	   "310",
	   "311",
	   "312",
	   "313",
	   "314",
	   "315",
	   "316",
	   "317",
	   "318",
           "Unknown ConnectionMode: {0} Session: {1}",
           "Unknown DriverType: {0} Session: {1}",
           "Invalid server timeout: {0} Session: {1}",
           "Unknown connection property: {0} Session: {1}",
	   "DbAccess commitTransaction failed.  Session: {0}\nOne or more row locks could not be acquired.",
	   "DbAccess commitTransaction failed. Session: {0}",
	   "DbAccess rollbackTransaction failed. Session: {0}",
	   "DbAccess validation failed. Session: {0}",
	   "DbAccess flush failed. Session: {0}",
	   "Unknown connection property: {0} Session: {1}",
	   "Reinitializing query after commit for  RowSet {0} failed.\nSession: {1}",
	   "Reinitializing query after rollback for RowSet {0} failed.\nSession: {1}",
	   "DbAccess priorRollback failed. Session: {0}",
	   "DbAccess postRollback failed. Session: {0}",
	   "DbAccess pre-commit validation failed.  Session: {0}",

	   //  ApplicationDef
	   "DataItem {0} does not name an ImmediateAccess item",
	   "{0} names a DataItem associated with an AttributeInfo object",
           "Unknown ModuleType: {0} Session: {1}",
	   "Invalid HostPort: {0} Session: {1}",
           "Unknown DeploymentType: {0} Session: {1}",
           "Associated SessionInfo is inactive.",



	   // SessionInfo   401-408
	   "401",
	   "402",
	   "403",
	   "404",
	   "405",
	   "406",
	   "407",
	   "408",
	   "SessionInfo: {0}",
	   "SessionInfo: Cannot connect to Session {0}",
	   "SessionInfo {0} could not be opened because of problems opening one of the result sets.\n",
	   "SessionInfo {0} has changes pending. Close request ignored.  Commit or rollback changes before closing session.\n",
	   "SessionInfo: Application module creation failed; className: {0}",
	   "Unnamed sessions not supported yet.\n",
	   "ApplicationModuleName property is null.\n",
	   "ApplicationModuleClass property is null.\n",
	   "Database URL property is null.\n",
           "Named connection {0} could not be opened.\n",
           "Exception occured during SYNC_LAZY processing.",       
           "Warning occured during SYNC_LAZY processing.",

	  // queryInfo  501-512
           "501",
           "502", 
	   "503",
	   "504",
	   "505",
           "507",
	   "508",
           "509",
           "510",
           "511",
	   "512",
           "ResultSetInfo: Bad connection property: {0}",
           "ResultSetInfo: ResultSet {0} could not be opened because of problems opening one or more attributes.",
           "ResultSetInfo: Error getting attribute {0} because {1}",
           "ResultSetInfo: Error setting attribute {0} because {1}.",
	   "ResultSetInfo: Query already defined.",
	   "ResultSetInfo: Changes are pending.\nPlease commit or rollback these changes",
	   "ResultSetInfo: Cannot navigate to the first row after (re)executing the query.",
	   "ResultSetInfo: Query execution returned an empty result set.",
	   "ResultSetInfo: QueryInfo not defined.",
	   "ResultSetInfo: could not execute the query.",
	   "ResultSetInfo: could not determin size of the result set.",

	  // rowsetInfo 
	  "RowSet has not been opened.\n",

	  // ColumnInfo 601-604
	  "601",
	  "602",
	  "603",
	  "604",
	  "RowSet has not been opened.\n",
	  "ColumnInfo name is null.\n",
          "ColumnInfo:  Bad properties: {0}",
          "ColumnInfo:  Bad propcol properties: {0}",
	  "ColumnInfo: AttributeDef {0} missing from RowSet",
	  "ColumnInfo: {0} has not been opened yet.",
	  "No AttributeRef object defined.",


	  // AttributeInfo
	  "AttributeInfo: Null values not allowed for {0}.",
	  "AttributeInfo: LOV validation failed: {0}",

	  // RowSetInfo
	  "701",
	  "RowSetInfo: MasterLinkInfo already defined",

         // ValidationManager
          "801",
          "ValidationManager: Validation level out of range",


	// QueryCriteria 901...
	"901",
	"902",
	"903",
	"904",
	"905",
	"906",
	"907",
	"908",
	"909",
	"QueryCriteriaRowset: Adding new rows is not allowed: QueryCriteria: {0}",
	"QueryCriteriaRowset: Row insert failed: QueryCriteria: {0}",
	"QueryCriteriaRowset: Rowset is read-only: QueryCriteria: {0} column: {1}",
	"QueryCriteriaRowset: SetColumnValue failed: QueryCriteria: {0}  column: {1} row: {2}",
	"QueryCriteriaRowset: Deleting rows is not allowed: QueryCriteria: {0}",
	"QueryCriteriaRowset: Row deletion failed: QueryCriteria: {0} row: {1}",
	"QueryCriteriaRowset: Duplicate column: QueryCriteria: {0} column: {1}",
	"QueryCriteriaRowset: Column not found: QueryCriteria: {0} column: {1}",
	"QueryCriteriaRowset: Column index out of bounds: QueryCriteria: {0} index: {1}",


	// QueryCriteriaValue 1101-1105...
	"1101",
	"1102",
	"1103",
	"1104",
	"1105",
        "QueryCriteriaValue: Format for display failed: column: {0}",
        "QueryCriteriaValue: Column is not updatable: column: {0}",
        "{0}-{1}: QueryCriteriaValue: parse of {2} using format mask {3} failed.",
        "QueryCriteriaValue: setValue failed while parsing value: column: {0}",
        "QueryCriteriaValue: setValue failed: column: {0}",


	// ModuleManager
        "Invalid module type specified.",
        "Cannot use module type MODULE together with the DEFAULT_MODULENAME",

	   "OK",
	   "Summary",
	   "Details",
	   "O",
	   "S",
	   "D",
           "User is invalid., The user name or the connection name has to be defined",
           "Password is null or invalid., The connection name has to be defined or a valid password specified",

	   "Application module class not found. Please check your classpath.",
	   " file not found. Please make sure the JPX file is reachable from your classpath.",
	   "SessionInfo object setup incomplete.",
	   "Warning",
	   "Error",
	   "Fatal Error",
	   "Panic"

    });

    }
}
