/*
 * Builds an Oracle connection wrapper from an assembler resource. If the jdbcUrl system property
 * is set, the resource is ignored and the dbUser and dbPassword system properties are used.
 * Otherwise the allowAP system property is copied into the shared Parameters singleton, and the
 * data source name, JDBC URL, user and password are read from the resource. A blank JDBC URL
 * selects a data source lookup, and any other URL is used directly. The static initializer starts
 * the query progress monitor singleton once, when the class first loads, before any open runs.
 */
package oracle.spatial.rdf.client.jena.assembler;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.util.graph.GraphUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

import oracle.jdbc.OracleConnection;
import oracle.spatial.rdf.client.jena.Oracle;
import oracle.spatial.rdf.client.jena.OracleQueryProgressMonitor;
import oracle.spatial.rdf.client.jena.OracleUtils;
import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * Package-private and not registered in OracleAssemblerVocab; OracleDatasetAssembler creates it
 * directly to open the connection resource.
 */
class OracleConnectionAssembler extends AssemblerBase {

	static SimpleLog log = 
		SimpleLog.getLog( OracleConnectionAssembler.class );
	
	private static OracleQueryProgressMonitor m_oqpm = null;

	static {
		m_oqpm = OracleQueryProgressMonitor.getInstance();
		m_oqpm.startMonitor(); // start the query progress monitor
	}
	
	@Override
	public Oracle open(Assembler asmblr, Resource res, Mode mode) {
		
		String jdbcUrl = null; 
		String user = null; 
		String password = null; 
		String dataSourceName = null;
		 

		// Short cut solution for testing given the system parameters
		if ( System.getProperty("jdbcUrl") != null ) {
			 // dbUser and dbPassword may be null and are passed to Oracle unchanged.
			 String jdbcUrl_ = System.getProperty("jdbcUrl");
			 String dbUser = System.getProperty("dbUser");
			 String dbPassword = System.getProperty("dbPassword");
			 
			 log.debug("open: using the testing shortcut given the system parameters");
			 Oracle.setLocale();
			 return new Oracle(jdbcUrl_, dbUser, dbPassword);
		}
		
		// get the parameters from the resource
		try {
			
			// check the system parameter for Allow AP support
			boolean allAPval = false;
			String _allAP = System.getProperty("oracle.spatial.rdf.client.jena.allowAP");
			if ( _allAP != null ) {
			// Only a case-insensitive "true" enables the flag; any other value, such as "yes",
			// leaves it false.
			if ( "true".equalsIgnoreCase(_allAP ) ) 
				allAPval = true;
			}
			
			Parameters pr = Parameters.getInstance();
			pr.allowAP();
			// Parameters is a singleton, so every open resets this flag for all later users from
			// the current system property.
			pr.setAllowAP( allAPval);
			
			log.debug("open: set allow AP to ", Boolean.toString(allAPval));
			
			// Any exception while reading these values is wrapped in a JenaException, and no
			// connection is attempted.
			dataSourceName = GraphUtils.getStringValue(res, OracleAssemblerVocab.pDataSourceName);
			jdbcUrl = GraphUtils.getStringValue(res, OracleAssemblerVocab.pJDBC);
			user = GraphUtils.getStringValue(res, OracleAssemblerVocab.pUser);
			password = GraphUtils.getStringValue(res, OracleAssemblerVocab.pPassword);
		} catch ( Exception e ) {
			log.debug("open: ", e);
			throw new JenaException("open: cannot read the connection parameters", e);
		}
		
		if ( log.isDebugEnabled() ) {
		// The password is masked, so only whether one was given reaches the log.
		log.debug("open: " + jdbcUrl + " " + user + " " + (password == null ? null : "********") + " " + dataSourceName );
		}
		
		// Blank means null, empty or whitespace-only; for example "  " trims to length 0 and
		// selects the data source path.
		if ( jdbcUrl == null || jdbcUrl.trim().length() == 0 ) {
			// try the data source name
			Connection con = null;
			try {
				Oracle.setLocale();
				con = OracleUtils.getDataSource(dataSourceName).getConnection();
				// Auto-commit is off, so changes made through this connection become durable only
				// on an explicit commit.
				con.setAutoCommit(false);
				if ( con instanceof OracleConnection ) {
					return new Oracle((OracleConnection)con);
				} else {
					// The unusable connection is closed before throwing, and only its class name
					// is reported.
					String conClass = con.getClass().getName();
					try { con.close(); } catch ( SQLException ce ) { log.debug("open: close ", ce); }
					throw new JenaException("open: the connection from the datasource is not of OracleConnection type. Got " + conClass);
				}
			} catch (NamingException e) {
				// On a naming or SQL error the lookup is logged and the open fails, rather than
				// falling through to the JDBC URL path below with the URL still blank.
				log.error("open: init data source ", e);
				throw new JenaException("open: init data source", e);
			} catch ( SQLException e ) {
				log.error("open: init data source ", e);
				// con is still null if getConnection itself failed, so it is closed only when it
				// was obtained.
				if ( con != null ) try { con.close(); } catch ( SQLException ce ) { log.debug("open: close ", ce); }
				throw new JenaException("open: init data source", e);
			}
		}
		Oracle.setLocale();
		// user and password may be null here if the resource lacked them.
		return new Oracle(jdbcUrl, user, password);
	}
	
}
