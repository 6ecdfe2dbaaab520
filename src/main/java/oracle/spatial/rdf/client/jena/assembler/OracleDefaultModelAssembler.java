/*
 * Builds a ModelOracleSem from an assembler description resource. open reads the first-model name,
 * the other model names, an optional single virtual model name, a query option, an inference
 * maintenance mode, a use-virtual-model flag and the rulebase names from properties of root.
 * Absent or unrecognised option strings fall back to defaults. open then calls constructModel when
 * a first model is given, or constructReadOnlyModel over the virtual model otherwise. Both paths
 * use the Oracle held in the field, which only setOracle assigns, so it must be called before open
 * or null reaches the graph constructors.
 */
package oracle.spatial.rdf.client.jena.assembler;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.util.graph.GraphUtils;

import java.sql.SQLException;
import java.util.List;

import oracle.spatial.rdf.client.jena.Attachment;
import oracle.spatial.rdf.client.jena.GraphOracleSem;
import oracle.spatial.rdf.client.jena.InferenceMaintenanceMode;
import oracle.spatial.rdf.client.jena.ModelOracleSem;
import oracle.spatial.rdf.client.jena.Oracle;
import oracle.spatial.rdf.client.jena.QueryOptions;
import oracle.spatial.rdf.client.jena.SimpleLog;

class OracleDefaultModelAssembler extends AssemblerBase {
	static SimpleLog log = SimpleLog.getLog(OracleDefaultModelAssembler.class);
	private Oracle oracle;

	public ModelOracleSem open(Assembler a, Resource root, Mode mode) {
		log.debug("open: model assembler");
		ModelOracleSem result = null;
		QueryOptions queryOption = null;
		List<String> definedRbs = null;
		InferenceMaintenanceMode imm = null;
		String vmName = null;
		boolean useVirtualModel = false;
		List<String> rdfmodelNames = null;
		List<String> firstModelNames = null;
		List<String> mvmNames = null;

		// find out the rdf model name and existent rulebase names, if possible
		Object existent = GraphUtils.multiValueString(root, OracleAssemblerVocab.pFirstModel);
		firstModelNames = (List<String>) existent;
		existent = GraphUtils.multiValueString(root, OracleAssemblerVocab.pModelName);
		rdfmodelNames = (List<String>) existent;
		// More than one virtual model name is rejected. Exactly one sets vmName, and none leaves
		// it null.
		mvmNames = GraphUtils.multiValueString(root, OracleAssemblerVocab.pVirtualModelName);
		if(mvmNames != null) {
			if(mvmNames.size() > 1)
				throw new com.hp.hpl.jena.shared.JenaException("Cannot specify more than one virtual model name!");
			else if(mvmNames.size() == 1)
				vmName = mvmNames.get(0);
		}

		existent = GraphUtils.multiValueString(root, OracleAssemblerVocab.pQueryOptions);
		List<String> qos = (List<String>) existent;
		// Only the first value is looked at, and any unrecognised string maps to
		// ALLOW_QUERY_INVALID_AND_DUP, the same default used when the property is absent. For
		// example "QUERY_VALID_ONLY" gives QUERY_VALID_ONLY, while "foo" gives
		// ALLOW_QUERY_INVALID_AND_DUP.
		if (qos != null && qos.size() != 0) {
			if ("ALLOW_QUERY_INVALID".equals(qos.get(0)))
				queryOption = QueryOptions.ALLOW_QUERY_INVALID;
			else if ("ALLOW_QUERY_INCOMPLETE".equals(qos.get(0)))
				queryOption = QueryOptions.ALLOW_QUERY_INCOMPLETE;
			else if ("QUERY_VALID_ONLY".equals(qos.get(0)))
				queryOption = QueryOptions.QUERY_VALID_ONLY;
			else if ("ALLOW_QUERY_INVALID_AND_DUP".equals(qos
					.get(0)))
				queryOption = QueryOptions.ALLOW_QUERY_INVALID_AND_DUP;
			else if ("ALLOW_QUERY_INCOMPLETE_AND_DUP".equals(qos
					.get(0)))
				queryOption = QueryOptions.ALLOW_QUERY_INCOMPLETE_AND_DUP;
			else if ("ALLOW_QUERY_VALID_AND_DUP".equals(qos.get(0)))
				queryOption = QueryOptions.ALLOW_QUERY_VALID_AND_DUP;
			else
				queryOption = QueryOptions.ALLOW_QUERY_INVALID_AND_DUP;
		} else
			queryOption = QueryOptions.ALLOW_QUERY_INVALID_AND_DUP;

		existent = GraphUtils.multiValueString(root, OracleAssemblerVocab.pIMM);
		List<String> imms = (List<String>) existent;
		// Only the first value counts, and anything other than "UPDATE_WHEN_COMMIT" yields
		// NO_UPDATE.
		if (imms != null && imms.size() != 0) {
			if ("NO_UPDATE".equals(imms.get(0)))
				imm = InferenceMaintenanceMode.NO_UPDATE;
			else if ("UPDATE_WHEN_COMMIT".equals(imms
					.get(0)))
				imm = InferenceMaintenanceMode.UPDATE_WHEN_COMMIT;
			else
				imm = InferenceMaintenanceMode.NO_UPDATE;
		} else
			imm = InferenceMaintenanceMode.NO_UPDATE;

		List<String> useVMs = GraphUtils.multiValueString(root, OracleAssemblerVocab.pUseVM);
		// The comparison ignores case, so "TRUE" enables the virtual model while "yes" leaves it
		// false.
		if(useVMs != null && useVMs.size() != 0) {
			if("true".equalsIgnoreCase(useVMs.get(0)))
				useVirtualModel = true;
		} else
			useVirtualModel = false;
		// Every branch above assigns queryOption and imm, so the toString calls below cannot meet
		// null.
		if (log.isDebugEnabled()) {
			log.debug("open: model names = ", rdfmodelNames);
			log.debug("open: query option ", queryOption.toString());
			log.debug("open: imm ", imm.toString());
			log.debug("open: useVirtualModel ", Boolean.toString(useVirtualModel));
			log.debug("open: virtual model name = ", vmName);
		}
		existent = GraphUtils.multiValueString(root, OracleAssemblerVocab.pRulebaseName);
		List<String> rulebaseNames = (List<String>) existent;
		if (log.isDebugEnabled()) {
			log.debug("open: rulebase names = " + rulebaseNames);
		}

		// now: pick up the main task of open an existent model
		if(!firstModelNames.isEmpty())
			result = constructModel(firstModelNames.get(0),
					rdfmodelNames, rulebaseNames,
					this.oracle, queryOption, imm, useVirtualModel, vmName);
		else {
			// Without a first model, a virtual model name is required. The model is then opened
			// read-only, and the model names, rulebases and options read above are not used.
			if(vmName == null)
				throw new com.hp.hpl.jena.shared.JenaException("Must specify at least the firstModel or virtual model name!");
			result = constructReadOnlyModel(oracle, vmName);
		}
	    return result;
	}

	/**
	 * Must run before open, since both construct methods take this connection.
	 */
	void setOracle(Oracle oracle) {
		log.debug("setOracle: starts");
		this.oracle = oracle;
	}
	
	/**
	 * An Attachment is built only when there is at least one extra model name or rulebase;
	 * otherwise the graph gets a null attachment. Both lists must be non-null because their sizes
	 * are read directly. A given vmName picks the virtual-model constructor, and otherwise the
	 * useVM flag is passed.
	 */
	ModelOracleSem constructModel(String firstModelName, List<String> rdfmodelNames,
			List<String> rulebaseNames, Oracle oracle, QueryOptions queryOption, 
			InferenceMaintenanceMode inference_opt, boolean useVM, String vmName) {

		GraphOracleSem go;
		ModelOracleSem model;
		Attachment attachment = null;
		log.debug("constructModel: firstModelName ", firstModelName);
		
		if (rdfmodelNames.size() <= 0 && rulebaseNames.size() <= 0) {
			attachment = null;
		} else {
			attachment = Attachment.createInstance(
					rdfmodelNames.toArray(new String[0]),
					rulebaseNames.toArray(new String[0]), inference_opt,
					queryOption);
		}

		try {
			if(vmName != null)
				go = new GraphOracleSem(oracle, firstModelName, attachment, vmName);
			else
				go = new GraphOracleSem(oracle, firstModelName, attachment, useVM);
			model = new ModelOracleSem(go);
			try {
				// Inference runs on every model built here, before it is returned.
				model.getGraph().performInference();
			} catch (SQLException e) {
				throw new com.hp.hpl.jena.shared.JenaException(
						"Error in performing inference", e);
			}
		} catch (Exception ex) {
			log.error("Constructing GraphOracleSem: ", ex);
			throw new com.hp.hpl.jena.shared.JenaException(
					"Error while constructing GraphOracleSem:", ex);
		}
		return model;
	}

	/**
	 * Open a model object over a virtual model as read only model
	 */
	ModelOracleSem constructReadOnlyModel(Oracle oracle, String vmName) {
		GraphOracleSem go;
		ModelOracleSem model;
		Attachment attachment = null;
		log.debug("constructReadOnlyModel: vmName ", vmName);
		
		// Unlike constructModel, no attachment is built and no inference is run. Any construction
		// failure is logged and rethrown as a JenaException.
		try {
			go = new GraphOracleSem(oracle, null, null, null, null, 
					false, false, false, false, attachment, true, vmName);
			model = new ModelOracleSem(go);
		} catch (Exception ex) {
			log.error("Constructing GraphOracleSem: ", ex);
			throw new com.hp.hpl.jena.shared.JenaException(
					"Error while constructing GraphOracleSem:", ex);
		}
		return model;
	}

}
