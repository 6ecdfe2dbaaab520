package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.rdf.model.RDFErrorHandler;

/**
 * This is a class used as the default error handler for Jena RDF parser.
 * Errors and warnings are only logged at debug level.
 */
public class OracleRDFErrorHandler implements RDFErrorHandler {
	static SimpleLog m_log = SimpleLog.getLog (OracleRDFErrorHandler.class);
	
	public void warning(Exception e) {
		m_log.debug("warning: ", e);
	}

	/**
	 * Fatal errors are also only logged and never rethrown from this handler.
	 */
	public void fatalError(Exception e) {
		m_log.debug("fatalError: ", e);
	}

	public void error(Exception e) {
		// this can generate a lot of logs for some data, so only debug it.
		m_log.debug("error: ", e);
	}
	
	/**
	 * The constructor is private; getInstance returns the single shared instance.
	 */
	private OracleRDFErrorHandler() {};
	
	private static OracleRDFErrorHandler m_oreh = new OracleRDFErrorHandler();
	public static OracleRDFErrorHandler getInstance () {
		return m_oreh;
	}

}
