/*
 * Builds in-memory Jena copies of a named Oracle semantic model, either plain or as an OWL
 * ontology model, and provides string helpers for hex and MD5 output, identifier cleaning and
 * random ids. The two model builders follow the same steps: open the database model, copy its
 * statements into a fresh in-memory model, then close the database graph in a finally block. The
 * digest is created separately by getMessageDigest and passed into md5hash, so the caller decides
 * whether to reuse one instance.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OntologyUtils defines access to the general utility methods.
 *
 */
public class OntologyUtils {
	static SimpleLog log = SimpleLog.getLog(OntologyUtils.class);
	private static OntModel tModel = null;
	/**
	 * The three document IRIs have no trailing '#', while CDMURI is the CDM namespace ending in
	 * '#'.
	 */
	private static String CDM = "http://www.ontology-site.example/Ontology/CDM.owl";
	private static String Tmhhs = "http://www.ontology-site.example/Ontology/Tmhhs.owl";
	private static String Amhhs = "http://www.ontology-site.example/Ontology/Amhhs.owl";
	private static String CDMURI = "http://www.ontology-site.example/Ontology/CDM.owl#";
	
	/**
	 * PREFIX declarations, one per line, meant to be placed in front of SPARQL query text.
	 */
	public static String SPARQL_Prefixes = "PREFIX jfn: <java:com.hp.hpl.jena.query.function.library.> \n"
			+ "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> \n"
			+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#> \n"
			+ "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#> \n"
			+ "PREFIX owl: <http://www.w3.org/2002/07/owl#> \n"
			+ "PREFIX base: <http://www.ontology-site.example/ontology/CXML.owl#> \n"
			+ "PREFIX CDM: <http://www.ontology-site.example/Ontology/CDM.owl#> \n"
			+ "PREFIX DT: <http://www.ontology-site.example/ontology/DataTypeModel.owl#> \n"
			+ "PREFIX JenaRules: <http://www.ontology-site.example/ontology/JenaRules.owl#> \n";

	/**
	 * The OWL_MEM spec with a null base model gives an in-memory ontology model with no reasoner.
	 * If opening the database model throws, g is still null and nothing is closed.
	 */
	public static OntModel createInMemOwlModel(Oracle odb, String ModelName) throws SQLException
	{
		Model dbModel = null;
		Graph g = null;
		Object graphobject = null;
		OntModel model = null;
		try {
			dbModel = ModelOracleSem.createOracleSemModel(odb, ModelName);
			g = dbModel.getGraph();
			 model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM,null);
			 
			 // The statements are copied before the finally block closes the database graph, so
			 // the returned model keeps its contents.
			 model.add(dbModel);
			  
		}finally{
			 if (g != null) g.close();
		}
		
		return model;
	}


	public static MessageDigest getMessageDigest()
			throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5");
	}


	/**
	 * Each digest byte is looked up in Constants.HEXMAP by its unsigned value. A negative byte
	 * such as -1 maps to index 256 - 1 = 255, and 0x10 maps to 16. The input is encoded with the
	 * platform default charset.
	 */
	public static final String md5hash(MessageDigest MD, String str) {

		// create hash
		byte[] hash = MD.digest(str.getBytes());

		// now compose a string
		StringBuffer sb = new StringBuffer();

		// loop through the hash bytes
		for (int k = 0; k < hash.length; k++) {
			if (hash[k] < 0) {
				sb.append(Constants.HEXMAP[256 + (int) hash[k]]);
			} else {
				sb.append(Constants.HEXMAP[(int) hash[k]]);
			}
		}

		return sb.toString();
	}
	
	/**
	 * Returns the TripleFilter itself, wrapped around the given iterator and given the mapping, as
	 * the iterator.
	 */
	public static Iterator filter(Iterator it, Map mapping)
	{
		TripleFilter tripleFilter = TripleFilter.createInstance(it);
		tripleFilter.setMapping(mapping);
		return tripleFilter;
	}

	/**
	 * Same steps as createInMemOwlModel, but the copy goes into a plain default model.
	 */
	public static Model createInMemModel(Oracle odb, String ModelName)throws SQLException {
		Model dbModel = null;
		Graph g = null;
		Object graphobject = null;
		Model model = null;
		try {
			dbModel = ModelOracleSem.createOracleSemModel(odb, ModelName);
			g = dbModel.getGraph();
			 model = ModelFactory.createDefaultModel();
			 
			 model.add(dbModel);
			  
		}finally{
			 if (g != null) g.close();
		}
		
		return model;
	}

	/**
	 * Masking with 0xff gives 0..255. Values below 0x10 get a leading '0', so every byte yields
	 * two characters. For example, -1 becomes "FF" and 10 becomes "0A".
	 */
	private static String byteArrayToHexString(byte[] bytes) {
		StringBuffer hexStr = new StringBuffer(
				bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			int byteInt = ((int) bytes[i]) & 0xff;
			if (byteInt < 0x10)
				hexStr.append('0');
			hexStr.append(Integer.toHexString(byteInt));

		}
		return hexStr.toString().toUpperCase();
	}

	/**
	 * Turns a name into an identifier-like string. For example, "3a-b!" becomes "3a_b_", then gets
	 * a leading "_" because it starts with a digit, then loses its last "_", giving "_3a_b". An
	 * empty name throws at substring.
	 */
	private static String alphaNumeric(String name) {
		String alpha_1 = "";
		Pattern word1 = Pattern.compile("\\W");
		Matcher match = word1.matcher(name);
		String alphaName = match.replaceAll("_");

		int nameLen = alphaName.length();
		String firstChar = alphaName.substring(0, 1);
		String lastChar = alphaName.substring(nameLen - 1, nameLen);
		try {
			// A parse that succeeds means the first character is a digit. A failure is swallowed,
			// and the name is left as it is.
			Integer.parseInt(firstChar);
			alphaName = "_" + alphaName;
		} catch (Exception e) {
		}
		;

		// lastChar is taken before any "_" is prepended, and an underscore that was already in the
		// input is dropped too. For example, "a_" becomes "a".
		if (lastChar.equals("_")) // If character is "_" , we drop. It is a
		// result of replaceAll("_")
		{
			alphaName = alphaName.substring(0, alphaName.length() - 1);
		}
		return alphaName;
	}

	/**
	 * Returns the decimal form of a fresh random int, which can be negative, such as "-42".
	 */
	private static String getUniqueID() {
		String IDstring = "";
		Random generator = new Random();
		int randomID = generator.nextInt();
		IDstring = Integer.toString(randomID);
		return IDstring;
	}

}
