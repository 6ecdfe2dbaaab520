package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.impl.TransactionHandlerBase;
import com.hp.hpl.jena.shared.Command;
import com.hp.hpl.jena.shared.JenaException;

import java.sql.SQLException;
import java.sql.Savepoint;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * Transactions map directly onto the JDBC connection held by the Oracle object: begin switches
 * auto-commit off, and commit and abort act on that same connection.
 */
public class OracleTransactionHandler extends TransactionHandlerBase {
    static SimpleLog log = SimpleLog.getLog(OracleTransactionHandler.class);
    private Oracle oracle;

    public OracleTransactionHandler(Oracle conn) {
        this.oracle = conn;
    }

    public boolean transactionsSupported() {
        return true;
    }  
     
    public void begin() {
        log.debug("begin: start");
        
        // Swith the autoCommit mode to false so that multiple 
        // SQL statements can be grouped into a single transaction.
        try {
            oracle.getConnection().setAutoCommit(false);
        } catch (SQLException e) {
            log.error("begin: " ,e );
            throw new JenaException(e);
        }
    } 
     
    public synchronized void abort() {
        log.debug("abort: start"); 
        try {
            oracle.getConnection().rollback();        
        } catch (SQLException e) {
            log.error("abort: " ,e );
            throw new JenaException(e);
        }
    }
     
    public synchronized void commit() {
        log.debug("commit: start");
        OracleCallableStatement ps = null;
        try {  
            OracleConnection cn = oracle.getConnection();
            // The refresh call runs only after the commit succeeds; a failed commit skips it.
            cn.commit();
            boolean runit = Parameters.getInstance().performRefreshQueryStateInTransHandler();
            if ( runit ) {
                ps = (OracleCallableStatement)cn.prepareCall("begin sem_apis.REFRESH_QUERY_STATE; end;");
                log.debug("commit: call REFRESH_QUERY_STATE");
                ps.execute();
                log.debug("commit: call REFRESH_QUERY_STATE done");
            }
        } catch (SQLException e) {
            log.error("commit: " ,e );
            throw new JenaException(e);
        } finally {
            // A failure to close is thrown as well, and it takes the place of any exception
            // already leaving the try block.
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    log.error("commit: close " ,e );
                    throw new JenaException(e);
                }
            }
        }
    } 
    
    /** 
     * Runs the command inside a transaction and commits it; if the command fails
     * its work is rolled back to a savepoint taken before the command.
     */
    public synchronized Object executeInTransaction(Command cmd) {   
        if ( log.isDebugEnabled() ) {
            log.debug("executeInTransaction: starts with command ", cmd.toString());
        }

        Object retVal = null;
        try {  
            begin();
            // The savepoint is taken after begin because JDBC rejects setSavepoint while
            // auto-commit is on.
            Savepoint spt = oracle.getConnection().setSavepoint();
            try {
                retVal = cmd.execute();
            } catch (Throwable e) {
                // undo everything done since the savepoint
                OracleConnection cn = oracle.getConnection();
                cn.rollback(spt);
                throw new JenaException(e);
            }
            // Outside the rollback: commit releases the savepoint, so its own failure is thrown
            // as it is.
            commit();
        } catch (JenaException e) {
            throw e;
        } catch (SQLException e) {
            throw new JenaException(e);
        }
        
        return retVal;
    } 
}
