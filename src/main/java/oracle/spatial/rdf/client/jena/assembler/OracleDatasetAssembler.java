/*
 * Opens a Jena Dataset from an assembler description. It first opens the resource under the
 * connection property through OracleConnectionAssembler, and every model built afterwards shares
 * that one Oracle connection. If allGraphs is present, the work is delegated to
 * OracleDatasetGraphAssembler and its dataset is returned. Otherwise an in-memory dataset is
 * filled with a default model and any named models, built by OracleDefaultModelAssembler.
 * getOracle exposes the connection from the latest open.
 */
package oracle.spatial.rdf.client.jena.assembler;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.Mode;
import com.hp.hpl.jena.assembler.assemblers.AssemblerBase;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.util.graph.GraphUtils;

import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.spatial.rdf.client.jena.ModelOracleSem;
import oracle.spatial.rdf.client.jena.Oracle;
import oracle.spatial.rdf.client.jena.SimpleLog;

public class OracleDatasetAssembler extends AssemblerBase {

	
	static SimpleLog log = SimpleLog.getLog( OracleDatasetAssembler.class);
	
	OracleConnection conn = null;
	/**
	 * Overwritten by each open; getOracle returns null before the first open.
	 */
	Oracle oracle = null;
	
	@Override
	public Dataset open(Assembler asmblr, Resource root, Mode mode) {
		
		if ( log.isDebugEnabled() ) {
			log.debug("open: root " + root.toString());
		}
		
		// obtain the connection
		Resource from = 
			GraphUtils.getResourceValue(root, OracleAssemblerVocab.pConnection);
		OracleConnectionAssembler oca = new OracleConnectionAssembler();
		// The connection is opened before any model so that both branches below can hand the same
		// Oracle to their sub-assemblers.
		oracle = oca.open(asmblr, from, mode);
		
		// check the special case of all models
		Resource allGraphs = 
			GraphUtils.getResourceValue(root, 
					OracleAssemblerVocab.pAllGraphs);
		// allGraphs takes precedence: defaultModel and namedModel on the root are not read in this
		// branch.
		if ( allGraphs != null ) {
			log.debug("open: check all graphs");
			OracleDatasetGraphAssembler odga = 
				new OracleDatasetGraphAssembler();
			odga.setOracle(oracle);
			return odga.open(asmblr, allGraphs, mode);
		} else {
			log.debug("open: non all graphs case");
			// A general in-memory dataset that only holds the Oracle-backed models added below.
			Dataset ds = DatasetFactory.create();
			
			OracleDefaultModelAssembler odma = 
				new OracleDefaultModelAssembler();
			log.debug("open: set oracle");
			// One assembler instance is reused for the default model and every named model, so all
			// of them use this Oracle.
			odma.setOracle(oracle);
			
			// the default model
			from = 
				GraphUtils.getResourceValue(root, OracleAssemblerVocab.pDefaultModel);
			log.debug("open: set graph/model");
			ds.setDefaultModel(odma.open(asmblr, from, mode));
			// the named model
			List graphs =  
				GraphUtils.multiValue(root, OracleAssemblerVocab.pNamedModel);
			for ( int i = 0; i < graphs.size(); i++ ) {
				log.debug("open: odma named graph ");
				ModelOracleSem mos = odma.open(asmblr, (Resource)graphs.get(i), mode);
				// The graph name comes from the named model resource's own namedModelURI property,
				// not from the dataset root.
				String usri = 
					GraphUtils.getAsStringValue((Resource)graphs.get(i), 
							OracleAssemblerVocab.pNamedModelURI);
				log.debug("open: named model URI = " + usri);
				ds.addNamedModel(usri, mos);
			}
			return ds;
		}
		
	}
	
	/**
	 * Returns the connection opened by the latest open, or null if open has not run.
	 */
	public Oracle getOracle() {
		log.debug("getOracle: starts")	;
		return oracle;
	}
}
