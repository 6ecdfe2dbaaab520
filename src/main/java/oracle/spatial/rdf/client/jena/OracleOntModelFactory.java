package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.JenaException;

import java.sql.SQLException;

/**
 * A model-factory for Oracle. Creates a model where all statements are
 * persisted to the Oracle RDF network.
 */
class OracleOntModelFactory {
    
    
    static SimpleLog log = SimpleLog.getLog(OracleOntModelFactory.class);
    /** Creates an OracleOntModelFactory. */
    OracleOntModelFactory(Oracle oracle, String szModelPrefixName, boolean bStrictMode) {
        
        m_szModelPrefixName = szModelPrefixName;

        m_oracle = oracle;
        m_bStrictMode = bStrictMode;
    }

    /** Returns a model backed by Oracle in the default (OWL_MEM) profile. */
    public OntModel createOntologyModel() {
        return createOntologyModel(OntModelSpec.OWL_MEM);
    }
    
    /** Returns a model backed by Oracle in the profile specified by the parameter. */
    public OntModel createOntologyModel(OntModelSpec spec, Model base) {
        // A non-null base is refused; the Oracle-backed graph always serves as the base.
        if(base != null)
            throw new JenaException("createOntologyModel: expecting null base");
        else
            return createOntologyModel(spec);
    }
        /** Returns a model backed by Oracle in the profile specified by the parameter. */
    public OntModel createOntologyModel(OntModelSpec spec) {
        // Only these four specs are accepted; any other spec ends in the JenaException below.
        if(   OntModelSpec.OWL_MEM.equals(spec) 
           || OntModelSpec.OWL_DL_MEM.equals(spec)
           || OntModelSpec.OWL_LITE_MEM.equals(spec)
           || OntModelSpec.RDFS_MEM.equals(spec)) {

            // Each accepted call builds a new model name from the prefix and a running counter,
            // e.g. prefix "m" gives "m1", then "m2".
            m_iCounter++;
            String szModelName = m_szModelPrefixName + m_iCounter;

            if(log.isDebugEnabled())
            	log.debug("createOntologyModel: creating gos with name = ", szModelName);

            GraphOracleSem gos = null;
            try {
                gos = new GraphOracleSem(m_oracle, szModelName);
            } catch (SQLException e) {
            	if(log.isDebugEnabled())
            		log.debug("createOntologyModel: SQLException ", e);
                // A database failure creating the graph surfaces as an unchecked JenaException
                // wrapping the SQLException.
                throw new JenaException(e);
            }

            log.debug("createOntologyModel: creating OracleGraphWrapperForOntModel"); 
            OracleGraphWrapperForOntModel gom = OracleGraphWrapperForOntModel.getInstance(gos);

            log.debug("createOntologyModel: createModelForGraph");
            Model om = ModelFactory.createModelForGraph( gom );

            
            log.debug("createOntologyModel: createOntologyModel");
            OntModel oracleOntoJenaModel = ModelFactory.createOntologyModel(spec, om);
            // The strict mode given at factory construction applies to every model this factory
            // returns.
            oracleOntoJenaModel.setStrictMode(m_bStrictMode);
            
            return oracleOntoJenaModel;
            
        }
        throw new JenaException("createOntologyModel: expecting OWL_MEM, OWL_DL_MEM, OWL_LITE_MEM, " +
        		"DAML_MEM, or RDFS_MEM, but getting " + spec.getClass().getName() );
    }

    /** Returns a default in-memory model. */
    public Model createDefaultModel() {
      // Unlike the ontology models, this one is in memory and not backed by Oracle.
      return ModelFactory.createDefaultModel();          
    }

    int m_iCounter = 0;
    private String m_szModelPrefixName;
    Oracle m_oracle;
    boolean m_bStrictMode;
  }
