package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * A JDBC connection for type2 driver. The focus is to connect
 * to liteClient running in the same jvm.
 *
 */

class LiteType2JDBCConnection extends LiteEmbJDBCConnection
{
   
    /**
     * uses default constructor for connection.
     */
    LiteType2JDBCConnection() throws SQLException
    {
        super("dummy");
        // The native driver must be initialised before jniAllocConnect, whose handle is kept in
        // jhdbc.
        jniInitOdbcDriver((short) 1);
        jhdbc     = jniAllocConnect((short) 1);
    }


    LiteType2JDBCConnection(int type) throws SQLException
    {
        super(type);
    }

    // builds the url from the database file name reported by the driver
    public String getURL()   throws SQLException
    {
        return "jdbc:polite@::" + (String)getDBInfo((short) 2);
    }
}
