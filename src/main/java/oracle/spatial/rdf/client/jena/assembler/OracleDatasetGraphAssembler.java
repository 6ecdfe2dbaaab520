/*
 * Builds a Dataset backed by the Oracle semantic store from an allGraphs description. open reads
 * the list-valued properties and turns each into an option with a default. Properties that allow
 * only one value throw when given several, and the others use only their first value. It then
 * builds a temporary ModelOracleSem: from the first model with an attachment, or read-only from a
 * virtual model. It derives a DatasetGraphOracleSem from that model's graph, closes the temporary
 * model and wraps the result as a Dataset. The Oracle connection is never opened here and must be
 * supplied through setOracle before open.
 */
package oracle.spatial.rdf.client.jena.assembler;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.core.DatasetImpl;
import com.hp.hpl.jena.sparql.util.graph.GraphUtils;

import java.sql.SQLException;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.spatial.rdf.client.jena.Attachment;
import oracle.spatial.rdf.client.jena.DatasetGraphOracleSem;
import oracle.spatial.rdf.client.jena.GraphOracleSem;
import oracle.spatial.rdf.client.jena.InferenceMaintenanceMode;
import oracle.spatial.rdf.client.jena.ModelOracleSem;
import oracle.spatial.rdf.client.jena.Oracle;
import oracle.spatial.rdf.client.jena.QueryOptions;
import oracle.spatial.rdf.client.jena.SimpleLog;

public class OracleDatasetGraphAssembler extends AssemblerBase{
	
	static SimpleLog log = SimpleLog.getLog( OracleDatasetGraphAssembler.class);		
	
	OracleConnection conn = null;
	/**
	 * Supplied through setOracle and passed on to the model construction methods; open uses
	 * whatever value is here.
	 */
	Oracle oracle = null;
	
	/**
	 * Creates an Attachment only when models or rulebases are non-empty. With both empty, it stays
	 * null and the local inference, default graph and inference option settings are dropped. A
	 * non-null virtualModelName selects that graph constructor, and useVirtualModel is then
	 * ignored. Inference runs on the new graph before the model is returned.
	 */
	ModelOracleSem constructModel( 
			String firstModel, 
			List<String> models, 
			List<String> rulebases,
			Oracle oracle, 
			QueryOptions queryOptions, 
			InferenceMaintenanceMode imm, 
			boolean useVirtualModel, 
			String virtualModelName,
			boolean useNGLI,
			String defGraphsForLocalInference,
			String inferenceOptions ) {
		
		log.debug("constructModel: firstModelName ", firstModel);
			
		Attachment at = null;
		if ( models.size() > 0 || rulebases.size() > 0 ) {
			at = Attachment.createInstance(
				models.toArray(new String[0]),
				rulebases.toArray(new String[0]),
				imm, queryOptions )	; 	
				
			if ( useNGLI ) {
				log.debug("constructModel: set local inference to Attachment");
				at.setUseLocalInference(true);
			}
		
			// set global default graph
			if ( defGraphsForLocalInference !=null && defGraphsForLocalInference.trim().length() > 0 ) {
				log.debug("constructModel: setDefGraphForLocalInference ", defGraphsForLocalInference);
				at.setDefGraphForLocalInference(defGraphsForLocalInference);
			}
			
			// set inference option
			if ( inferenceOptions != null && inferenceOptions.trim().length() > 0 ) {
				log.debug("constructModel: setInferenceOption ", inferenceOptions);
				at.setInferenceOption(inferenceOptions);				
			}
		}
		try {
			GraphOracleSem g = null;
			if ( virtualModelName != null ) { // has a virtualmodelname
				g = new GraphOracleSem(oracle, firstModel, at, virtualModelName);	
			} else {
				g = new GraphOracleSem(oracle, firstModel, at, useVirtualModel);		
			}
			ModelOracleSem mos = new ModelOracleSem(g);
				
			// run inference on the graph attached to the model
			try {
				mos.getGraph().performInference();
			} catch ( SQLException e) {
				// check the error code for readonly = 16000
				if ( e.getErrorCode() == 16000 ) {
					log.info("constructModel: ignore inference problem in READONLY mode");
				} else {
				// This JenaException is caught by the outer catch below, which logs it and wraps
				// it again. For example, error code 1234 surfaces as "Error while constructing
				// GraphOracleSem:" with the inference exception as its cause.
				throw new JenaException("Error in performing inference", e);
				}
			}
			return mos;
		} catch ( Exception e ) {
			// Any failure here, including one from graph construction, becomes a JenaException, so
			// callers see a single exception type.
			log.error("Constructing GraphOracleSem: ", e);
			throw new JenaException("Error while constructing GraphOracleSem:",e);
		}
	}
	
	
	@Override
	public Dataset open(Assembler asmblr, Resource root, Mode mode) {

		if ( log.isDebugEnabled() ) {
			log.debug("open: root " + root.toString());
		}
		
		// parameters
		// first model name
		List firstModels =  
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pFirstModel );
		
		// models
		List models = 
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pModelName); 	
		
		// virtual model name
		List virtualModels = 
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pVirtualModelName); 	
		// At most one virtual model name is allowed: two values throw, and none leaves it null.
		String virtualModelName = null;
		if ( virtualModels != null ) {
			if ( virtualModels.size() > 1 ) {
				throw new JenaException("Cannot specify more than one virtual model name!");
			} else if ( virtualModels.size() == 1 ) {	
				virtualModelName = (String)virtualModels.get(0);
			}
		}
		
		// query options
		QueryOptions queryOptions = null;
		List queryOptionsL =  
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pQueryOptions );
		// Only the first value is matched, case-sensitively; a missing or unrecognised value gives
		// ALLOW_QUERY_INVALID_AND_DUP. For example, "query_valid_only" in lower case falls through
		// to that default.
		if ( queryOptionsL == null || queryOptionsL.size() == 0 ) {
			queryOptions = QueryOptions.ALLOW_QUERY_INVALID_AND_DUP;
		} else 	if ( "ALLOW_QUERY_INVALID".equals(queryOptionsL.get(0)) ) {
			queryOptions = QueryOptions.ALLOW_QUERY_INVALID;
		} else if ( "ALLOW_QUERY_INCOMPLETE".equals(queryOptionsL.get(0)) ) {
			queryOptions = QueryOptions.ALLOW_QUERY_INCOMPLETE;
		} else if ( "QUERY_VALID_ONLY".equals(queryOptionsL.get(0)) ) {
			queryOptions = QueryOptions.QUERY_VALID_ONLY;	
		} else if ( "ALLOW_QUERY_INVALID_AND_DUP".equals(queryOptionsL.get(0)) ) {
			queryOptions = QueryOptions.ALLOW_QUERY_INVALID_AND_DUP;
		} else if ( "ALLOW_QUERY_INCOMPLETE_AND_DUP".equals(queryOptionsL.get(0))) {
			queryOptions = QueryOptions.ALLOW_QUERY_INCOMPLETE_AND_DUP;
		} else if ( "ALLOW_QUERY_VALID_AND_DUP".equals(queryOptionsL.get(0) )) {
			queryOptions = QueryOptions.ALLOW_QUERY_VALID_AND_DUP;
		} else { // default to add invalid and dup
			queryOptions =  QueryOptions.ALLOW_QUERY_INVALID_AND_DUP;
		}
		
		// inference maintenance mode
		InferenceMaintenanceMode imm = null;
		List immL =  
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pIMM );
		// NO_UPDATE is used unless the first value is exactly "UPDATE_WHEN_COMMIT".
		if ( immL == null || immL.size() == 0) {
			imm = InferenceMaintenanceMode.NO_UPDATE;
		} else if ( "NO_UPDATE".equals(immL.get(0)) ) {
			imm = InferenceMaintenanceMode.NO_UPDATE;
		} else if ( "UPDATE_WHEN_COMMIT".equals(immL.get(0) )) {
			imm = InferenceMaintenanceMode.UPDATE_WHEN_COMMIT;
		} else {  // default to no update model
			imm = InferenceMaintenanceMode.NO_UPDATE;
		}
		
		// useVirtualModel
		boolean useVirtualModel = false;
		List useVirtualModelL = 
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pUseVM );
		if ( useVirtualModelL == null || useVirtualModelL.size() == 0 ) {
			useVirtualModel = false;
		} else if ( "true".equalsIgnoreCase((String)useVirtualModelL.get(0))) {
			useVirtualModel = true;
		}

		// useLocalInference
		boolean useNGLI = false;
		List useNGLIL = 
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pUseLI );
		if ( useNGLIL == null || useNGLIL.size() == 0 ) {
			useNGLI = false;
		} else if ( "true".equalsIgnoreCase((String)useNGLIL.get(0) ) ) {
			useNGLI = true;
		}
		
		// defGraphsForLocalInference;
		String defGraphsForLI = null;
		List defGraphsForLIL = 
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pDefGraphForLI );
		// Same single-value rule as the virtual model name; a second value throws rather than
		// being ignored.
		if ( defGraphsForLIL != null ) {
			if ( defGraphsForLIL.size() > 1 ) {
				throw new JenaException("Cannot specify more than one default graph name for NGLI!");
			} else if ( defGraphsForLIL.size() == 1 ) {
				defGraphsForLI = (String)defGraphsForLIL.get(0);
			}
		}

		// inferenceOptions
		String inferenceOptions = null;
		List inferenceOptionsL = 
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pInferenceOption );
		if ( inferenceOptionsL != null ) {
			if ( inferenceOptionsL.size() > 1 ) {
				throw new JenaException("Cannot specify more than one inference options!");
			} else if ( inferenceOptionsL.size() == 1 ) {
				inferenceOptions = (String)inferenceOptionsL.get(0);
			}
		}
		
		// debug
		if ( log.isDebugEnabled() ) {
			log.debug("open: model names = ", models );
			log.debug("open: query option ", queryOptions.toString());
			log.debug("open: imm ",imm.toString());
			log.debug("open: useVirtualModel ", Boolean.toString(useVirtualModel));
			log.debug("open: virtual model name = ", virtualModelName);
			log.debug("open: useLocalInference ", Boolean.toString(useNGLI));
			log.debug("open: defGraphsForLocalInference ", defGraphsForLI);
			log.debug("open: inferenceOptions ", inferenceOptions);
		}
		
		// rulebase
		List rulebases =  
			GraphUtils.multiValueString(root, OracleAssemblerVocab.pRulebaseName );
		Dataset ds = null;
		if ( log.isDebugEnabled() ) {
			log.debug("open: rulebase names = " + rulebases);
		}
		
		DatasetGraphOracleSem dgos = null;
		// With a firstModel value, only the first one is used, together with all model and
		// rulebase names.
		if ( firstModels.isEmpty() == false ) {
			// construct the model first
			ModelOracleSem mos = 
				constructModel((String) firstModels.get(0),models, rulebases, 
						oracle, queryOptions, imm, useVirtualModel,
						virtualModelName,
						useNGLI, defGraphsForLI, inferenceOptions);
			// now construct the dataset graph
			try {
				// The temporary model is closed once the dataset graph is built, and it is also
				// closed before rethrowing if creation fails.
				dgos = DatasetGraphOracleSem.createFrom(mos.getGraph());
			} catch (SQLException e) {
				log.debug("open: Error in creating DatasetGraphOracleSem! ",e);
				mos.close();
				throw new JenaException("Error in creating DatasetGraphOracleSem! ", e);
			}
			
			// close the original mos
			(mos).close();
		} else { // with virtual model 
			// Without a firstModel, a virtual model name is required, and the models, rulebases
			// and other options are not used.
			if ( virtualModelName == null ) {
				throw new JenaException("Must specify the firstModel name!");
			}
			ModelOracleSem mos = constructReadOnlyModel(oracle, virtualModelName);
			// now construct the dataset graph
			try {
				dgos = DatasetGraphOracleSem.createFrom(mos.getGraph());
			} catch (SQLException e) {
				log.debug("open: Error in creating DatasetGraphOracleSem! ",e);
				mos.close();
				throw new JenaException("Error in creating DatasetGraphOracleSem! ", e);
			}
			
			// close the original mos
			(mos).close();
		}
		
		// make one dataset based on this
		return DatasetImpl.wrap(dgos);
	}
	
	/**
	 * Returns whatever setOracle stored, or null if it was never called.
	 */
	public Oracle getOracle() {
		log.debug("getOracle: starts")	;
		return oracle;
	}
	
	/**
	 * Package-private; OracleDatasetAssembler calls it before open so that this assembler reuses
	 * its connection.
	 */
	void setOracle( Oracle o ) {
		log.debug("setOracle: starts");
		oracle = o;
	}
	
	/**
	 * Builds a model over the named virtual model with no attachment. Unlike constructModel, it
	 * runs no inference step, and any failure is wrapped in a JenaException.
	 */
	ModelOracleSem constructReadOnlyModel( Oracle oracle, String vmName) {
		
		log.debug("constructReadOnlyModel: vmName ", vmName);
		ModelOracleSem mos = null;
		try {
			GraphOracleSem g = 
				new GraphOracleSem(oracle, (String)null, null, null, null, 
						   false, false, false, false, null, true, vmName);	
			mos = new ModelOracleSem(g);
			return mos;
		} catch ( Exception e) {
			log.error("Constructing GraphOracleSem: ", e);
			throw new JenaException("Error while constructing GraphOracleSem:",e);
		}
	}
}
