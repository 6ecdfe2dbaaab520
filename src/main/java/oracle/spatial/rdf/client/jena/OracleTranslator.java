/*
 * Converts Jena nodes to and from the text forms used in SQL against the Oracle semantic store.
 * encode sends each node by kind to encodeURI, encodeLiteral or encodeBNode, which call the static
 * escaping helpers; decode, decodeBNode and unescapeLiteral reverse those forms. The
 * fixOracleQuotes argument (ADD_REMOVE or SELECT) chooses how quotes are escaped. Blank-node
 * encoding in SELECT mode also uses the modelID and Oracle handle, so setModelID and setOracle
 * should be called before encoding. Several choices read Parameters at call time rather than
 * caching them.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.n3.turtle.ParserBase;
import com.hp.hpl.jena.n3.turtle.TurtleParseException;
import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.shared.JenaException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringTokenizer;

public class OracleTranslator {
	
	static SimpleLog log = SimpleLog.getLog(OracleTranslator.class);

	private static final String BNODE_NAMESPACE = "_:oraBN";
	/**
	 * Values for the fixOracleQuotes argument: SELECT turns on SQL quote doubling in escapeQuote
	 * and unescapeQuote; any other value leaves quotes as they are there.
	 */
	public static final int ADD_REMOVE = 0;
	public static final int SELECT = 1;

	/**
	 * register writes both maps together, so each node and its string stay paired in both
	 * directions.
	 */
	private Map id2Node = new HashMap();
	private Map node2ID = new HashMap();
	
	/**
	 * Prefix and namespace pairs: even indexes hold prefixes and the next index holds the
	 * namespace. decode and encodeURI both walk it in steps of two.
	 */
	private final String[] namespaceDefaults = {
		"rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#",
		"rdfs", "http://www.w3.org/2000/01/rdf-schema#",
		"xsd", "http://www.w3.org/2001/XMLSchema#"
	};
	

	/*	Translation between Ontology Model Nodes and Triple */
	private Node decode(String value, int fixOracleQuotes) {
		// SQL quote escaping is removed first, so the prefix tests below see the plain encoded
		// form.
		String v = unescapeQuote(value, fixOracleQuotes);
		if (v.startsWith("\"")){
			// The search starts at index 1 so the opening quote itself never matches; a datatype
			// suffix wins over a language tag, and everything after "^^ is used as the datatype
			// name.
			int datatypeSeparatorPos = v.indexOf("\"^^", 1);
			int langPos = v.indexOf("\"@", 1);
			if (datatypeSeparatorPos != -1)
				return Node.createLiteral(
					v.substring(1, datatypeSeparatorPos), 
					null, 
					getRDFDatatype(v.substring(datatypeSeparatorPos + 3, v.length())));
			else
			    if (langPos != -1)
				return Node.createLiteral(
					v.substring(1, langPos), 
					v.substring(langPos + 2, v.length()), 
					false);
			    else
				// plain literal
				return Node.createLiteral(v.substring(1, v.length() - 1));
		}
		
		else if (v.startsWith("<")) {
			// Strips the first and last characters, the surrounding angle brackets.
			return Node.createURI(v.substring(1,  v.length() - 1));
		}
	
		// Limit 2 splits only at the first colon, so "rdf:type" gives "rdf" and "type", which
		// becomes the rdf namespace followed by "type".
		String[] prefixAndValue = v.split(":", 2); // e.g. rdf:type
		for (int i = 0; i < namespaceDefaults.length; i += 2) {
			String prefix = namespaceDefaults[i];
			String nsValue = namespaceDefaults[i + 1];
			if (prefix.equals(prefixAndValue[0])) {
				return Node.createURI(nsValue + prefixAndValue[1]);
			}
		}

		// Only the three built-in prefixes are known; any other text that is neither quoted nor
		// bracketed ends here.
		throw new UnsupportedOperationException("Unknown prefix: " + v);
	}

	/**
	 * Given a BNODE label of any form, encode it into an "ugly"
	 * BNODE that should never collide with user-entered BNODES.
	 */
	public String encodeBNode(String rawBNodeLabel) {

		int passes = 0;
		StringBuilder deltas = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		
		char[] a = rawBNodeLabel.toCharArray();
		int startIndex = 0;
		// A leading "_:" is dropped before encoding, so "_:x" and "x" both encode to the same
		// label.
		if (a[0] == '_' && a[1] == ':') {
			startIndex = 2;
		}
		
		for (int i = startIndex; i < a.length; i++) {
			char c = a[i];
			// Only ASCII digits and letters are copied unchanged; every other character is
			// replaced by its decimal code.
			boolean legal =
				(c <= '9' && c >= '0' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z');
			
			if (legal) {
				sb.append(c);
			} else {
				int escapeIndex = 1;
				String charCode = Integer.toString((int) c);
				// passes counts the escaped characters and becomes the number written before 'P'.
				passes++;
				// position of the escaped character code within the encoded text
				deltas.append(sb.length()).append('H');
				sb.append(charCode).append('E');
			}
		}
		
		StringBuilder result = new StringBuilder();
		// Trace for "_:a-b": 'a' is copied, '-' (code 45) is written at position 1 as "45E", then
		// 'b' follows, giving "_:ORABNENC1P1HCa45Eb".
		result.append("_:ORABNENC").append(passes).append('P').append(deltas).append('C').append(sb);
		return result.toString();
	}

	public Node decodeBNode(String rawBNodeID) {
		int position;
		
		String encodedName = null;
	
		// e.g. _:ORABNENC1P3H58Eabc
		if (rawBNodeID.startsWith("_:ORABNENC")) {
			// The fixed prefix contains no 'P', so the first 'P' is the separator; the deltas hold
			// only digits and 'H', so the first 'C' after it ends them.
			int pPosition = rawBNodeID.indexOf("P");
			int cPosition = rawBNodeID.indexOf("C", pPosition);
					
			String deltaList = rawBNodeID.substring(pPosition + 1, cPosition);
			String hexValues = rawBNodeID.substring(cPosition + 1);
			position = 0;
			StringTokenizer st = new StringTokenizer(deltaList, "H");
	
			StringBuilder sb = new StringBuilder();
			// Each delta is an absolute position in the encoded text. For "_:ORABNENC1P1HCa45Eb",
			// delta 1 copies "a", reads "45" up to the next 'E' as '-', and the text after the
			// loop adds "b", giving "a-b".
			while (st.hasMoreTokens()) {
				String deltaStr = st.nextToken();
				int delta = Integer.parseInt(deltaStr);
				sb.append(hexValues.substring(position, delta));
				position = hexValues.indexOf("E", delta);
				sb.append((char) Integer.parseInt(hexValues.substring(delta, position)));
				position++;
			}
					
			sb.append(hexValues.substring(position, hexValues.length()));
			encodedName = sb.toString();
		} else if (rawBNodeID.startsWith("_:")) {
			// Labels without the encoded prefix only lose the "_:" marker.
			encodedName = rawBNodeID.substring(2);
		}
		
		return Node.createAnon(AnonId.create(encodedName));
	}

	public Node decodeURI(String val) {
		// A null value is passed through as null instead of making a node.
		if (val == null) return null;
		return Node.createURI(val);
	}

	/* Translation between Oracle Model Nodes and Triples */
	private String concat(String s1, String s2) {
		StringBuilder sb = new StringBuilder();
		sb.append(s1).append(s2);
		return sb.toString();
	}

	private String concat(String s1, String s2, String s3) {
		StringBuilder sb = new StringBuilder();
		sb.append(s1).append(s2).append(s3);
		return sb.toString();
	}

	private String concat(String s1, String s2, String s3, String s4) {
		StringBuilder sb = new StringBuilder();
		sb.append(s1).append(s2).append(s3).append(s4);
		return sb.toString();
	}

	public String encode(Node node, int fixOracleQuotes) {
		return encode(node, fixOracleQuotes, false);
	}
	String encode(Node node, int fixOracleQuotes, String context) {
		return encode(node, fixOracleQuotes, false, getModelID(), context);
	}
	
	String encodeURI(Node node, int fixOracleQuotes, boolean useNamespaces) {
		String value = node.getURI();
		return encodeURI(value, fixOracleQuotes, useNamespaces);
	}


	String encodeURI(String value, 	int fixOracleQuotes, boolean useNamespaces) {
		if (useNamespaces) {
			for (int i = 0; i < namespaceDefaults.length; i += 2) {
				String nsValue = namespaceDefaults[i + 1];
				// The value must be longer than the namespace, so a bare namespace stays in angle
				// brackets. For example ".../rdf-schema#label" becomes "rdfs:label".
				if (value.startsWith(nsValue) && 
					value.length() > nsValue.length()) {
					String prefix = namespaceDefaults[i];
					
					// With URI UTF encoding on, the local name gets full literal escaping;
					// otherwise only SQL quote escaping.
					if ( Parameters.getInstance().useUriUtfEncoding()) {
						return concat(prefix, ":", 
								escapeLiteralObjectVal(value.substring(nsValue.length()), fixOracleQuotes));
					} else {
						return concat(prefix, ":", 
								escapeQuote(value.substring(nsValue.length()), fixOracleQuotes));
					}
				}
			}
		}
		if ( Parameters.getInstance().useUriUtfEncoding()) {
			return concat("<", escapeLiteralObjectVal(value, fixOracleQuotes), ">");
		} else {
			return concat("<", escapeQuote(value, fixOracleQuotes), ">");
		} 
	}

	/**
	 * Datatypes whose lexical forms are trimmed in encodeLiteral; besides numbers it also includes
	 * boolean, date, time and duration types.
	 */
	static HashSet ms_hsXsdNumericTypes = new HashSet();
		
	static {
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#integer");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#float");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#double");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#int");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#long");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#short");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#byte");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#unsignedByte");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#unsignedShort");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#unsignedInt");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#unsignedLong");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#decimal");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#nonPositiveInteger");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#nonNegativeInteger");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#positiveInteger");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#negativeInteger");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#boolean");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#date");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#time");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#dateTime");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#duration");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#gDay");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#gMonth");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#gYear");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#gYearMonth");
		ms_hsXsdNumericTypes.add("http://www.w3.org/2001/XMLSchema#gMonthDay");
	}
	
	
	String encodeLiteral(Node node, int fixOracleQuotes, boolean useNamespaces) {
		String lexicalForm = node.getLiteralLexicalForm();
		// The value is quoted and escaped here; a language tag or datatype is appended below.
		String val  = concat(
					"\"", 
					escapeLiteralObjectVal(node.getLiteralLexicalForm(), fixOracleQuotes), 
					"\""
				);
		
		// A non-empty language tag takes precedence, so a datatype is not written for
		// language-tagged literals.
		if ((node.getLiteralLanguage() != null)
			&& (node.getLiteralLanguage().length() > 0)) {
			val = concat(val, "@", escapeQuote(node.getLiteralLanguage(), fixOracleQuotes));
			if (log.isDebugEnabled()) {
				log.debug("encode: hit a literal, lang = ", node.getLiteralLanguage());
				log.debug("encode: val = ", val);
			}
		} else if (node.getLiteralDatatype() != null) {
			RDFDatatype t = node.getLiteralDatatype();
			
			// use case-by-case treatment here instead of use a generic 
			// setting so to avoid affecting string types which may want
			// the space before/after to be included, left open for now
			if (ms_hsXsdNumericTypes.contains(t.getURI())) {
				// Only these types are trimmed, so " 42 " typed xsd:int is written as "42" while
				// string literals keep their spaces.
				if (lexicalForm != null) {
					val  = concat(
							"\"",
							escapeLiteralObjectVal(lexicalForm.trim(), fixOracleQuotes),
							"\""
						);
					if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
						log.debug("encode: trim executed ", val);
					}
				}
			}
			
			if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) {
				log.debug("encode: hit a literal, type  = ", node.getLiteralDatatype());
				log.debug("encode: val = ", val);
			}
			// The closing '>' goes through escapeQuote along with the URI; escapeQuote never
			// changes it.
			val = concat(
					val, 
					"^^<", 
					escapeQuote(t.getURI() + ">", fixOracleQuotes));
		} else {
			if (log.isDebugEnabled()) {
				log.debug("encode: hit a plain literal, val = ", node.getLiteralLexicalForm());
			}
		}
		
		return val;
	}
	 
	String encodeBNode(Node node, int fixOracleQuotes, boolean useNamespaces, 
			int modelID, String context) {
		// The label is always encoded first; outside SELECT mode that encoded "_:ORABNENC..." text
		// is the whole result.
		String id = encodeBNode(node.getBlankNodeLabel());
		
		if (fixOracleQuotes == SELECT) {
			boolean needModelPrefix = true;
			StringBuilder result = new StringBuilder();
			
			if ( getOracle() != null ) {
				try {
					// For this server version the encoded label is looked up by ORIG_NAME; the
					// stored node_value is used when a row is found, otherwise the label itself,
					// both inside angle brackets.
					if (oracle.isVer10gR2()) {
						needModelPrefix = false;
						ResultSet rs = null;
						try {
							rs = oracle.executeQueryWithArg("SELECT node_value FROM MDSYS.RDF_BLANK_NODE$ WHERE ORIG_NAME=:1", id);
							if (rs.next()) {
								String nodeValue = rs.getString(1);
								if ( log.isDebugEnabled() ) {
									log.debug("encode: hit a bn with orig_name = ", 
										id + ", nodeValue = " + nodeValue
									);
								}
								result.append("<").append(rs.getString(1)).append(">");
							} else {
								result.append("<").append(id).append(">");
							}
						} finally {
							if (rs != null) {
								// The result set's statement is closed in finally, so it is
								// released whether or not a row matched.
								rs.getStatement().close();
							}
						}
					}
				} catch (SQLException e) {
					throw new JenaException(e);
				}
			}		
			
			// Reached when there is no Oracle handle or the version check fails. With modelID 7,
			// context "c1" and id "_:ORABNENC0PCab", the result is "<_:m7gc1gmORABNENC0PCab>".
			if (needModelPrefix) {
				// prefix bNode with special modelID tag
				result.append("<_:m").append("" + modelID);
			
				if (context != null) {
					result.append("g");
					result.append(context);
					result.append("g");
				}
				
				result.append("m").append(id.substring(2)).append(">");
			}
			
			if ( log.isDebugEnabled() ) {
				log.debug("encode: hit a bnode:" , result.toString());
			}
			
			return result.toString();
		} else {
			if ( log.isDebugEnabled() ) {
				log.debug("encode: hit a bnode:" , id);
			}
			return id;			
		}
	}
	
	String encode(Node node, int fixOracleQuotes, 
			boolean useNamespaces, int modelID) {
		return encode(node, fixOracleQuotes, useNamespaces, modelID, null);
	}

	/**
	 * A null node gives null; variables and unknown kinds fall back to the node's toString.
	 */
	String encode(Node node, int fixOracleQuotes, 
			boolean useNamespaces, int modelID, String context) {
		String ret = null;
		if (node == null) {
			ret = null;
		} else if (node.isURI()) {
			// URI node
			ret = encodeURI(node, fixOracleQuotes, useNamespaces);
		} else if (node.isLiteral()) {
			// LITERAL node
			ret = encodeLiteral(node, fixOracleQuotes, useNamespaces);
		} else if (node.isBlank()) {
			ret = encodeBNode(node, fixOracleQuotes,useNamespaces, modelID, context);
			
		} else if (node.isVariable()) {
			ret = node.toString();
		} else {
			log.fatal("encode: unknown type");
			ret = node.toString();
		}

		return ret;
	}
	
	/**
	 * semanticErrors is passed on as the useNamespaces flag, with the current modelID and no
	 * context.
	 */
	public String encode(Node node, int fixQuotes, boolean semanticErrors) {
		return encode(node, fixQuotes, semanticErrors, getModelID());
	}
		
	/**
	 * Starts at 0 until setModelID is called; it is used only as the blank-node prefix in SELECT
	 * mode.
	 */
	private int modelID = 0;
	void setModelID(int _modelID) {
		modelID = _modelID;
	}
	
	int getModelID() {
		return modelID;
	}
	
	/**
	 * While null, blank nodes are never looked up in the database and always get the model prefix.
	 */
	Oracle oracle = null;
	void setOracle(Oracle oracle) {
		this.oracle = oracle;
	}
	
	Oracle getOracle() {
		return oracle;
	}

	static private boolean ms_bUseUtfEncoding = true;	
	static {
		// Captured once when the class loads from the current Parameters.
		ms_bUseUtfEncoding = Parameters.getInstance().useUtfEncoding();
	}
	
	
	/**
	 * Reverses the escaping of special characters in a literal value.
	 * Unknown escapes are kept as they are.
	 */
	static String unescapeLiteral(String escaped) {
		// Null is returned as is rather than raising an error.
		if (escaped == null) return escaped;
		
		// Without UTF encoding the common backslash escapes are reversed by hand; with it, Jena's
		// Turtle unescaping is used, and its parse errors are logged and rethrown.
		if ( !performUtfEncoding()) {			
			int len = escaped.length();
			StringBuilder sb = new StringBuilder(len);
			
			for (int i = 0; i < len; ++i) {
				char c = escaped.charAt(i);
				// Requiring i <= len - 2 ensures a following character exists, so a trailing
				// backslash is copied as is. An unknown escape such as "\x" keeps the backslash,
				// and 'x' is copied on the next pass.
				if (i <= len - 2 && c == '\\') {
					if (escaped.charAt(i + 1) == 'n') {
						c = '\n';	
						++i;
					} else if (escaped.charAt(i + 1) == 'r') {
						c = '\r';
						++i;
					} else if (escaped.charAt(i + 1) == 't') {
						c = '\t';
						++i;
					} else if (escaped.charAt(i + 1) == 'f') {
						c = '\f';
						++i;
					} else if (escaped.charAt(i + 1) == 'b') {
						c = '\b';
						++i;
					} else if (escaped.charAt(i + 1) == '\\') {
						c = '\\';
						++i;
					} else if (escaped.charAt(i + 1) == '"') {
						c = '\"';
						++i;	
					} else if (escaped.charAt(i + 1) == '\'' ) {
						c = '\'';
						++i;	
					}
				}
				
				sb.append(c);
			}
			
			return sb.toString();
		} else {
			try {
				return ParserBase.unescapeStr(escaped);
			} catch (TurtleParseException e) {
				log.debug("unescapeLiteral: error with [" + escaped + "] mesg ", e);
				throw e;
			}
			
		} 
	}
	
	public static String escapeLiteralObjectVal(String literalWithoutQuotes, int fixOracleQuotes) {
		int len = literalWithoutQuotes.length();
		StringBuilder sb = new StringBuilder(len + 10);
		
		for (int i = 0; i < len; i++) {
			char c = literalWithoutQuotes.charAt(i);
			
			if ( c == 0x0A ) { // newline
				sb.append("\\").append("n");
			} else if ( c == 0x0D ) { // carriage return
				sb.append("\\").append("r");
			} else if ( c == 0x09 ) { // horizontal tab
				sb.append("\\").append("t");	
			} else if ( c == 0x08 ) { // backspace
				sb.append("\\").append("b");
			} else if ( c == 0x0C ) { // form feed
				sb.append("\\").append("f");
			} else if ( c == 0x5C ) { // reverse solidus 
				sb.append("\\").append("\\");
			} else if ( c == 0x27 ) { // apostrophe 
				// In SELECT mode an apostrophe becomes a backslash followed by two apostrophes,
				// which is SQL quote doubling; in ADD_REMOVE mode it is a backslash and one
				// apostrophe.
				if ( fixOracleQuotes == ADD_REMOVE) {
					sb.append("\\").append("\'");
				} else {
					sb.append("\\").append("\'\'");
				}	
			} else if ( c == 0x22 ) { // quotation mark
				if ( fixOracleQuotes == ADD_REMOVE) {
					sb.append("\\").append("\"");
				} else {
					sb.append("\\").append("\"");
				}
			} else if ( !performUtfEncoding()) {
				sb.append(c);
			} else if (c >= 0x20 && c <= 0x7E) { // printable ASCII
				sb.append(c);
			} else {
				sb.append("\\u");
				String hexCode = Integer.toHexString((int)c).toUpperCase();
				int fillIn = 4 - hexCode.length();
				while(fillIn > 0){ sb.append("0"); fillIn--;}
				sb.append(hexCode);	
			}
		}
			
		return sb.toString();
	}
	
	private static boolean performUtfEncoding() {
		return Parameters.getInstance().useUtfEncoding();
	}
	
	// doubles single quotes for use inside SQL string literals
	static String simpleEscape(String val){
		if ( val == null) {
			return null;
		} else {
			// Returns the same string when there is no apostrophe; otherwise each apostrophe is
			// doubled, so "it's" becomes "it''s".
			if ( val.indexOf("\'") == -1) {
				return val;
			} 
		}
		
		int len = val.length();
		StringBuilder sb = new StringBuilder(len + 10);
		
		for (int i = 0; i < len; i++) {
			char c = val.charAt(i);
			if ( c == '\'') {
				sb.append("\'\'");
			} else {
				sb.append(c);
			} 
		}
			
		return sb.toString();
	}
	
	// escapes quotes for SQL SELECT statements; percent-encoded
	// characters are decoded only when the value contains quotes
	static String escapeForSqlSelect(String val){
		// Unlike simpleEscape, a null value is rejected with an exception.
		if ( val == null) {
			throw new IllegalArgumentException();
		} else if ( val.indexOf("\'") == -1 && val.indexOf('\"') == -1) {
			return val;
		}
		
		if ( val.indexOf("%") >= 0 ) {
			// The replacements run in order, so "%2520" becomes "%20" after the %25 step and is
			// not turned into a space.
			val = val.replaceAll("%20"," ");
			val = val.replaceAll("%25","%");
			val = val.replaceAll("%2C",",");
			val = val.replaceAll("%3C","<");
			val = val.replaceAll("%3E",">");
		}
		
		int len = val.length();
		StringBuilder sb = new StringBuilder(len + 10);
		
		for (int i = 0; i < len; i++) {
			char c = val.charAt(i);
			if ( c == '\'') {
				sb.append("\'\'");
			} else if ( c == '\"') {
				sb.append("\\").append("\"");
			} else {
				sb.append(c);
			} 
		}
			
		return sb.toString();
	}

	/**
	 * Escapes quotes, newlines and carriage returns for SQL when
	 * fixOracleQuotes is SELECT and the value contains a quote.
	 */
	public static String escapeQuote(String literalWithoutQuotes, int fixOracleQuotes) {
		// For example, "it's" in SELECT mode becomes "it''s"; in any other mode the text is
		// returned unchanged.
		if ( literalWithoutQuotes == null) {
			throw new IllegalArgumentException();
		} else if ( fixOracleQuotes != SELECT ||  
				( literalWithoutQuotes.indexOf("\'") == -1 && 
				  literalWithoutQuotes.indexOf('\"') == -1 )) 
		{
			return literalWithoutQuotes;
		}
		
		int len = literalWithoutQuotes.length();
		StringBuilder sb = new StringBuilder(len + 10);
		
		for (int i = 0; i < len; i++) {
			char c = literalWithoutQuotes.charAt(i);
			if ( c == '\'') {
				sb.append("\'\'");
			} else if ( c == '\"') {
				sb.append("\\").append("\"");
			} else if ( c == '\n') { 
				sb.append("\\").append("n");
			} else if ( c == '\r') {
				sb.append("\\").append("r");
			} else {
				sb.append(c);
			} 
		}
			
		return sb.toString();
	}
	
	public RDFDatatype getRDFDatatype(String uri) {
		// Looks the name up in Jena's global TypeMapper.
		return TypeMapper.getInstance().getTypeByName(uri);
	}

	private boolean isRegistered(Node node) {
		return node2ID.containsKey(node);
	}

	private void register(String uri, Node node) {
		id2Node.put(uri, node);
		node2ID.put(node, uri);
	}
	
	/*
	 * Used to turn SQL-ready fields to original unescaped.
	 */
	protected String unescapeQuote(String literalWithoutQuotes, int fixOracleQuotes) {
		if ( literalWithoutQuotes == null) {
			throw new IllegalArgumentException();
		} else if ( fixOracleQuotes != SELECT || 
				( literalWithoutQuotes.indexOf("\'") == -1 && 
				  literalWithoutQuotes.indexOf("\\\"") == -1 )) 
		{
			return literalWithoutQuotes;
		}
		
		int len = literalWithoutQuotes.length();
		StringBuilder sb = new StringBuilder(len);
		
		for (int i = 0; i < len; i++) {
			char c = literalWithoutQuotes.charAt(i);
			// An apostrophe is dropped and the next character kept, so "it''s" becomes "it's". The
			// i < len - 2 bound leaves a quote within the last two characters untouched.
			if (i < len - 2 && c == '\'') {
				c = literalWithoutQuotes.charAt(++i);
			} else if (i < len - 2 && c == '\\' && literalWithoutQuotes.charAt(i + 1) == '"') {
				c = literalWithoutQuotes.charAt(++i);  // go past this one
			}
			
			sb.append(c);
		}
			
		return sb.toString();
	}
	
}
