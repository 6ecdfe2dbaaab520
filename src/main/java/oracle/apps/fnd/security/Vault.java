/*
 * Reads and writes named secrets through the FND_VAULT database package, using a connection
 * borrowed from StaticContext. Each call prepares one statement and closes it, then releases the
 * connection in a finally block, so both are given back on success or failure. Secrets are limited
 * to 175 characters, the same size used for the read out-parameter.
 */
package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.apps.fnd.common.StaticContext;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.util.JDBC;
import oracle.jdbc.OracleCallableStatement;

public class Vault
{
    public static final String RCS_ID=
        "$Header: Vault.java 115.2 2007/01/30 15:56:55 devdelta noship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, 
                                       "oracle.apps.fnd.security" );

    /** 
     * Maximum length of the secret
     */  
    public static final int MAX_SECRET_LENGTH = 175;
    

    /** 
     * Get the value of the secret for a given group_name, name
     */
    public static String get(String group, String name)
    {
        String qry = "BEGIN :1 := FND_VAULT.GET(:2,:3); END;";
    
        String secret = null;
        
        // A null group or name returns null without touching the database.
        if ( group == null || name == null )
          return null;
      

        Connection conn = StaticContext.getConnection();

        if(conn==null)
        throw new NullPointerException("null connection");

        OracleCallableStatement stmt = null;
        try
        {
            stmt = (OracleCallableStatement)conn.prepareCall(qry);
            // The 175 here is the same limit as MAX_SECRET_LENGTH and the length check in put.
            stmt.registerOutParameter(1, java.sql.Types.VARCHAR, 0, 175);
            stmt.setString(2, group);
            stmt.setString(3, name);
            stmt.execute();
            secret = stmt.getString(1);
            
        } catch (SQLException e){
            // SQL failures are rethrown unchecked with only their message, so callers need not
            // declare SQLException.
            throw new RuntimeException(e.getMessage());
        } finally{
            JDBC.close(stmt);
            StaticContext.release(conn);
        }

        return secret;  

    }

    /** 
     * Stores the secret for a given group_name, name
     */
    public static void put(String group, String name, String secret)
    {
    
        String qry = "BEGIN FND_VAULT.PUT(:1,:2,:3); END;";
    
        // Null arguments make put do nothing rather than fail.
        if ( group == null || name == null || secret== null )
          return;

        // Checked before a connection is taken, so an oversized secret never reaches the database.
        if (secret.length() > 175 ) {
          throw new IllegalArgumentException("secret too long");
        }
      

        Connection conn = StaticContext.getConnection();

        if(conn==null)
        throw new NullPointerException("null connection");

        OracleCallableStatement stmt = null;
        try
        {

            stmt = (OracleCallableStatement)conn.prepareCall(qry);

            stmt.setString(1, group);
            stmt.setString(2, name);

            stmt.setString(3, secret);

            stmt.execute();
            
        } catch (SQLException e){
            throw new RuntimeException(e.getMessage());
        }   finally{
            JDBC.close(stmt);
            StaticContext.release(conn);
        }

    }

}
