package oracle.lite.poljdbc;

/**
 * The "Oracle" version of GenericDatabaseMetaData extending POLJDBCDatabaseMetaData class.
 * Almost all of POLJDBCDatabaseMetaData's functions inherit
 * directly to OracleDatabaseMetaData.  Some functions of POL JDBC's DatabaseMetaData
 * haven't been implemented but may be provided by OracleDatabaseMetaData for
 * future compatibility.
 *
 * @see POLJDBCDatabaseMetaData
 */
class OracleDatabaseMetaData extends POLJDBCDatabaseMetaData
{
    /**
     * Constructor
     * 
     * @param conn the connection this metadata belongs to
     */
    OracleDatabaseMetaData(OracleConnection conn)
    {
        // All behaviour comes from POLJDBCDatabaseMetaData, and this class only binds it to an
        // OracleConnection.
        super(conn);
    }

}
