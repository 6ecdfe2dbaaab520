package oracle.lite.poljdbc;

import java.sql.SQLException;

/**
 * A JDBC factory for type2 driver . The focus is to connect
 * to liteClient  runing in the same jvm.
 *
 */

class LiteType2JDBCFactory extends LiteEmbJDBCFactory
{

    // loads the native driver library
    public void init() throws SQLException
    {
        // The library name ends in POLJDBC.version, so the native library must match this driver's
        // version.
        try
        {
            System.loadLibrary("oljdbc" + POLJDBC.version);
        }
        catch (UnsatisfiedLinkError e)
        {
            POLJDBCErrMsg.throwSQLException(12, e.getMessage());
        }
    }


    public LiteJDBCConnection createConnection(String url)
        throws SQLException
    {
        // Each call opens a new connection, and failures from connect propagate to the caller.
        LiteJDBCConnection con = new LiteType2JDBCConnection();
        con.connect(url);
        return con;
    }

}
