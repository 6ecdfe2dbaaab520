/*
 * Defines the RDF terms (resource types and properties in one namespace) that assembler
 * descriptions use to configure Oracle connections and datasets, and registers the dataset
 * assembler with Jena. All constants are built when the class loads, and the static initializer
 * then calls init. init registers at most once: it is synchronized and guarded by a flag. register
 * binds only the Dataset type to an OracleDatasetAssembler. The other types and the properties are
 * terms that the assemblers read from a description.
 */
package oracle.spatial.rdf.client.jena.assembler;

import com.hp.hpl.jena.assembler.Assembler;
import com.hp.hpl.jena.assembler.assemblers.AssemblerGroup;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import oracle.spatial.rdf.client.jena.SimpleLog;

/* class to provide vocab for the assembler */
public class OracleAssemblerVocab { 
	
	
	//debug the class
	static SimpleLog log = SimpleLog.getLog( OracleAssemblerVocab.class);
	
	/** <p>The namespace of the vocabulary as a string</p>
	
	*/
	private static final String NS="http://www.oracle.com/2009/05/orardf/jena-joseki-ns#";
	
	/*  get uri */
	public static String getURI(){return NS;}
	
	
	// types
	public static final Resource OracleConnectionAssemblerType = Vocab.type(NS,"OracleConnection");
	/**
	 * The only type that register binds to an assembler, so a description whose root has this type
	 * is opened by OracleDatasetAssembler.
	 */
	public static final Resource OracleDatasetAssemblerType = Vocab.type(NS,"Dataset");
	
	public static final Resource ModelType = Vocab.type(NS,"Model");
	public static final Resource GraphType = Vocab.type(NS,"Graph");
	

	// properties
	public static final Property pDefaultModel = Vocab.property(NS,"defaultModel");
	/**
	 * May repeat on a dataset root; each value is a model resource whose namedModelURI gives its
	 * name in the dataset.
	 */
	public static final Property pNamedModel = Vocab.property(NS,"namedModel");
	public static final Property pQueryOptions = Vocab.property(NS,"queryOptions");
	/**
	 * Read as NO_UPDATE or UPDATE_WHEN_COMMIT, compared case-sensitively; a missing or
	 * unrecognised value falls back to NO_UPDATE.
	 */
	public static final Property pIMM = Vocab.property(NS,"inferenceMaintenanceMode");
	public static final Property pUseVM = Vocab.property(NS,"useVM");
	public static final Property pUseLI = Vocab.property(NS,"useLocalInference");
	public static final Property pDefGraphForLI = Vocab.property(NS,"defGraphForLocalInference");
	public static final Property pInferenceOption = Vocab.property(NS,"inferenceOption");
	/**
	 * When present on a dataset root, defaultModel and namedModel on that root are ignored and
	 * this object is opened as one Oracle dataset graph.
	 */
	public static final Property pAllGraphs = Vocab.property(NS,"allGraphs");
	public static final Property pNamedModelURI = 
		Vocab.property(NS, "namedModelURI");
	/**
	 * Only the first value is used; if absent, a virtualModelName must be given instead.
	 */
	public static final Property pFirstModel = 
		Vocab.property(NS, "firstModel");
	public static final Property pModelName = 
		Vocab.property(NS, "modelName");
	public static final Property pRulebaseName = 
		Vocab.property(NS, "rulebaseName");

	public static final Property pDataset = Vocab.property(NS,"dataset");
	public static final Property pGraphData = Vocab.property(NS,"graph");
	public static final Property pNamedGraph = Vocab.property(NS,"namedGraph");
	
	public static final Property pDataSourceName = 
		Vocab.property(NS, "dataSourceName");
	public static final Property pVirtualModelName =
		Vocab.property(NS, "virtualModelName");
	
	// Java function
	public static final Property pMain = Vocab.property(NS,"main");
	public static final Property pClassname = Vocab.property(NS,"classname");
	public static final Property pArgs = Vocab.property(NS,"args");
	public static final Property pArgName = Vocab.property(NS,"name");
	public static final Property pArgValue = Vocab.property(NS,"value");
	public static final Property pOutputFormat = Vocab.property(NS,"outputFormat");
	
	public static final Property pDriver = 
		Vocab.property(NS, "driver");
	
	public static final Property pJDBC = 
		Vocab.property(NS, "jdbcURL");
	public static final Property pPoolSize = 
		Vocab.property(NS, "poolSize");
	
	public static final Property pUser = 
		Vocab.property(NS, "User");
	public static final Property pPassword = 
		Vocab.property(NS, "Password");
	
	public static final Property pLayout = 
		Vocab.property(NS, "layout");
	
	public static final Property pConnection = 
		Vocab.property(NS, "connection");
	
	public static final Property featureProperty = 
		Vocab.property(NS, "feature");
	
	/**
	 * Same local name as pArgName (and featureValueProperty below shares it with pArgValue), so
	 * each pair denotes one property URI.
	 */
	public static final Property featureNameProperty = 
		Vocab.property(NS, "name");
	
	public static final Property featureValueProperty = 
		Vocab.property(NS, "value");

	/* registration
	 */

	private static boolean initialized = false ;
	
	static { init(); } 

	/**
	 * The static initializer already calls this at class load, so later explicit calls return at
	 * once without registering a second assembler.
	 */
	public static synchronized void init()
	{
		if ( initialized ) return ;

		// Register with AssemblerGroup
		register(Assembler.general);
		initialized = true ;
	}
	
	/**
	 * Binds to the given group, or to Assembler.general when group is null, since the helper
	 * substitutes it.
	 */
	public static void register(AssemblerGroup group) {
		
		assemblerClass(group, OracleDatasetAssemblerType, new OracleDatasetAssembler());
	}
	
	// Helper
	private static void assemblerClass(AssemblerGroup group, Resource type, Assembler a)
	{ 
		// fall back to the global assembler group
		if ( group == null )
			group = Assembler.general ;
		
		// One OracleDatasetAssembler instance serves every open of this type, so its oracle field
		// holds the connection from the most recent open.
		group.implementWith(type, a); 
	}
}
