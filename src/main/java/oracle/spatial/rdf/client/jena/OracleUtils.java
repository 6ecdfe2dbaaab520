/*
 * Static helpers for a Jena client over an Oracle RDF store. They turn stored value columns into
 * Jena nodes and turn nodes into argument text for the SQL helper function oracle_orardf_res2vid.
 * They also build nested SQL CASE expressions and run model maintenance (drop, merge, rename,
 * swap, duplicate removal, index migration) through the Oracle wrapper's executeCall and
 * executeQuery. getDataSource resolves a JNDI DataSource, and addHelperFunctions installs the
 * oracle_orardf_* PL/SQL routines that SQL calling them relies on.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_Fluid;
import com.hp.hpl.jena.n3.turtle.TurtleParseException;

import java.nio.charset.Charset;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

/**
 * A collection of methods that can be used when working with an Oracle database
 * containing RDF data.
 */
public class OracleUtils
{
  /**
   * Shared logger; most debug output is also gated by the verbosity switches in Parameters, so it
   * costs nothing when those are off.
   */
  static SimpleLog log = SimpleLog.getLog(OracleUtils.class);

  /**
   * PL/SQL text for a procedure that takes one value ID and returns its name, value type, literal
   * type, language, long CLOB value and composed RDF term. For blank nodes the name becomes "_:"
   * followed by the text after the first 'm' found from position 4 onward, and a CPLL value gets a
   * null term.
   */
  static final String GET_VALUE_NAME_AND_TYPE = " create or replace procedure oracle_orardf_vid2name_type(  \n"
    + 
    " vid IN number, vname OUT varchar2, vtype OUT varchar2,\n" + 
    " ltype OUT varchar2, lang_type OUT varchar2, long_value OUT CLOB, rdf_term OUT varchar2) \n parallel_enable as  \n begin \n   execute immediate '\n" + 
    "    select \n" + 
    "       decode(value_type,''CPLL'', null, decode(value_type,''BN'',(''_:''||substr(value_name, instr(value_name,''m'',4)+1)),\n" + 
    "       mdsys.rdf_apis.compose_rdf_term(value_name, value_type, literal_type, language_type))) rdf_term,\n" + 
    "       decode(value_type,''BN'',(''_:''||substr(value_name, instr(value_name,''m'',4)+1)), value_name) \n" + 
    "       value_name,\n" + 
    "           value_type, literal_type, language_type, long_value \n" + 
    "      from mdsys.rdf_value$ \n" + 
    "     where value_id =:1 ' into rdf_term, vname, vtype, ltype, lang_type, long_value using vid;\n" + 
    " end;";

  /**
   * PL/SQL text for a cached, deterministic function that maps a value ID to its name only when
   * the value is of type UR; an unknown ID returns null through the no_data_found handler.
   */
  static final String GET_URI =" create or replace function oracle_orardf_vid2uri(vid number) return varchar2 " + 
    "   deterministic parallel_enable result_cache relies_on (mdsys.rdf_value$) " + 
    " as " + 
    "    valueuri varchar2(4000); " + 
    " begin " + 
    "   execute immediate '   "+ 
    "select value_name from mdsys.rdf_value$ " + 
    "     where value_id =:1 and VALUE_TYPE=''UR''' into valueuri using vid; " + 
    "  return valueuri; exception " + 
    "  when no_data_found then "+
    "    return null; end;";

  /**
   * PL/SQL text for the reverse lookup used with formatForRes2Vid. Input starting with "_:" is
   * looked up as a blank node prefix. Input starting with a double quote has its first and last
   * characters removed and goes to lookup_literal with the type and language arguments. Anything
   * else is split into prefix and suffix and looked up as a URI.
   */
  static final String GET_VID = "create or replace function oracle_orardf_res2vid("+ 
    "uri in varchar2, lt in varchar2 default null, "+ 
    " lang in varchar2 "+ 
    " default null) return number "+ 
    " deterministic parallel_enable  "+ 
    " result_cache relies_on (mdsys.rdf_value$) as  "+ 
    "vid number; oid number; pre varchar2(4000); suf varchar2(512); begin "+ 
    "if (substr(uri,1,2)='_:') then "+ 
    " SELECT /*+ INDEX(v RDF_VAL_NAMETYLITLNG_IDX) */ VALUE_ID into vid "+ 
    "     FROM MDSYS.RDF_VALUE$ v "+ 
    "     WHERE VALUE_TYPE='BN' "+ 
    "       AND VNAME_PREFIX=uri; elsif (substr(uri,1,1)='\"') then "+ 
    " sem_apis.lookup_literal(substr(uri,2, length(uri)-2), lt, lang, vid, oid); else "+ 
    " pre := sem_apis.value_name_prefix(uri,'UR'); "+ 
    " if (pre = uri) then " +" suf := null; "+ 
    " else  " +" suf := substr(uri, length(pre) + 1); "+ 
    " end if; " +" if (suf is null) then "+ 
    "  SELECT /*+ INDEX(v RDF_VAL_NAMETYLITLNG_IDX) */ VALUE_ID into vid "+ 
    "   FROM MDSYS.RDF_VALUE$ v "+ 
    "   WHERE VALUE_TYPE='UR' "+ 
    "     AND VNAME_PREFIX= pre and VNAME_SUFFIX is null; "+ 
    " else "+ 
    " SELECT /*+ INDEX(v RDF_VAL_NAMETYLITLNG_IDX) */ VALUE_ID into vid "+ 
    "   FROM MDSYS.RDF_VALUE$ v "+ 
    "   WHERE VALUE_TYPE='UR' "+ 
    "     AND (VNAME_PREFIX,VNAME_SUFFIX) IN ((pre,suf)); "+ 
    " end if; end if; return vid; end; ";

  /**
   * PL/SQL text that walks the p_value_id column of MDSYS."RDF<name>" by repeated "min greater
   * than previous" queries, returning the distinct IDs in ascending order. For example, 5, 9 and
   * 12 give "5,9,12". An empty table gives the string 'null', and any error gives null with suc
   * left at 0.
   */
  static final String GET_PLIST =
    "create or replace function oracle_orardf_getplist(name VARCHAR2, suc out int) return varchar2 as "+
    "  val varchar2(32767);   mn  varchar2(4000);   minv number;   v    number; begin "+
    "  val := '';   suc := 0;    begin "+
    "     mn := dbms_assert.qualified_sql_name(trim(upper(name)));"+
    "     execute immediate 'select min(p_value_id) from \"MDSYS\".\"RDF' || mn || '\" ' into minv;"+
    "     val := minv;     while true loop       execute immediate "+
    "       'select min(p_value_id) from \"MDSYS\".\"RDF' || mn || '\" where p_value_id > :1' "+
    "         into v using minv;       if (v is null) then "+
    "        exit;       end if;       minv := v;       begin"+
    "         val := val ||','|| v;       exception"+
    "         when others then"+
    "            return null;        end;     end loop;   exception"+
    "     when others then "+
    "       return null;   end;   "+
    " suc := 1;   return nvl(val,'null'); end; ";

  /**
   * Hex-encodes a string: each US-ASCII byte becomes two uppercase hex digits, high nibble first,
   * so "A" (65, 0x41) gives "41" and "AB" gives "4142". Characters outside US-ASCII are replaced
   * by String.getBytes with the charset's replacement byte before encoding.
   */
  static String castToRaw(String str)
  {
	// first convert string into bytes
	byte[] bytes = str.getBytes(Charset.forName("US-ASCII"));
	  
    StringBuilder sb = new StringBuilder();
    short hi, lo; //high and low nibbles
    
    char[] hexDig =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
        'F' };
    
    for (byte b : bytes)
    {
      // extract two 4bits nibbles
      int mask = 0x0f;
      // The 0x0f mask drops the sign-extension bits that >> brings in for negative bytes, so both
      // nibbles fall in 0..15 and index hexDig directly.
      hi = (short)(mask & (b >> 4));
      lo = (short)(mask & b);
      for(short s : new short[]{hi, lo}) {
	      if (s >= 0 && s < hexDig.length)
	    	/*
	    	 * every nibble will point to one of the 16 hexadecimal values typically
	    	 * displayed in a dump, so append one at a time.
	    	 */
	        sb.append(hexDig[s]);
	      else {
	    	  log.error("castToRaw: unexepected hi/lo value for byte '" + b + "': " + s + ". hi = " + hi + ", lo = " + lo);
	      }
      }
    }
    return sb.toString();
  }

  /**
   * When the UTF URI encoding option is on, the stored text is unescaped before decoding. A
   * TurtleParseException from that path falls back to decoding the raw text, so either way the
   * caller gets the translator's node.
   */
  public static Node createUriNode(String str, OracleTranslator ot)
  {
	Node n = null;
	try {
		if (!Parameters.getInstance().useUriUtfEncoding()) {
			n = ot.decodeURI(str);
		} else {
			n = ot.decodeURI(OracleTranslator.unescapeLiteral(str));
		}
	} catch (TurtleParseException e) {
		// The fallback decode runs outside the try, so a parse failure here reaches the caller.
		n = ot.decodeURI(str);
	}
    return n;
  }

  /**
   * Delegates entirely to the translator's blank-node decoding of the stored name.
   */
  public static Node createBNode(String str, OracleTranslator ot)
  {
    return ot.decodeBNode(str);
  }

  /*
   * Create (or get - caching is implied) a Jena node
   * corresponding to a literal given Oracle type representation:
   *  - lexical form
   *  - datatype URI
   *  - language code
   * From them, one can rebuild the triple, so no encoding is necessary.
   */
  public static Node createLiteralNode(
      String str,
      String ltype,
      String llang,
      Clob long_value,
      OracleTranslator ot) throws SQLException
  {
    Node n = null;

    if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
    {
      log.debug("createLiteralNode: str = " + str + ", ltype = " + ltype
          + ", llang = " + llang);
    }
    /*
     * Given a long object value, the value is taken from long_value.
     */
    if (long_value != null)
    {
      log.debug("createLiteralNode: hit long literal");
      // A non-null CLOB replaces str entirely; its length is checked first because a Java String
      // index can't exceed Integer.MAX_VALUE.
      long length = long_value.length();
      if (length > Integer.MAX_VALUE)
      {
        throw new UnsupportedOperationException("Lexical form is larger than maximum String length.");
      }
      // getSubString is one-based. See JDBC spec.
      str = long_value.getSubString(1, (int)length);
    }
    String tmpstr;
    // Null or empty lexical forms both become the empty string, so the created literal never
    // carries a null lexical form.
    if (str != null && str.length() != 0)
    {
      tmpstr = OracleTranslator.unescapeLiteral(str);
    }
    else
    {
      tmpstr = "";
    }
    if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
    {
      log.debug("createLiteralNode:  str = ", tmpstr);
    }
    // The datatype wins over the language: if both ltype and llang are set, the language is
    // ignored and a typed literal is built with the translator's datatype for ltype.
    if (ltype != null)
    { // typed literal
      if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
      {
        log.debug("createLiteralNode: creating a datatype literal:",
            ot.getRDFDatatype(ltype));
      }
      n = Node.createLiteral(tmpstr, null, ot.getRDFDatatype(ltype));
    }
    else if (llang != null)
    { // lang string
      n = Node.createLiteral(tmpstr, llang, null);
    }
    else
    { // simple literal
      n = Node.createLiteral(tmpstr);
    }
    return n;
  }

  private OracleUtils()
  {
    // no instances
  }

  
  /**
   * Drop the model from the database.
   * @param modelName model name to drop
   * @param tplTable application table to drop
   * @throws SQLException exception on SQL error
   */
  public static void dropSemanticModel(Oracle oracle, 
                                       String modelName,
                                       String tplTable) 
      throws SQLException
  {

    // Drop the model
    try
    {
      // Three independent drops run in order: model, application table, then namespace table. Each
      // swallows only its "does not exist" code, so the call can be repeated on a partly dropped
      // model, while any other error stops the remaining drops.
      oracle.executeCall("BEGIN SDO_RDF.DROP_RDF_MODEL(?); END;", modelName);
    }
    catch (SQLException sqle)
    {
      if (sqle.getErrorCode() != 55300) throw sqle;
      // Ignore 55300: Model does not exist
    }

    // Drop the tpl table
    try
    {
      // dbms_assert.qualified_sql_name validates the bound name before it is concatenated into the
      // dynamic DROP TABLE.
      oracle.executeCall("BEGIN EXECUTE IMMEDIATE 'DROP TABLE ' || dbms_assert.qualified_sql_name(?); END;", tplTable);
    }
    catch (SQLException sqle)
    {
      if (sqle.getErrorCode() != 942) throw sqle;
      // Ignore 942: Table does not exist
    }

    // Drop the NS table
    try
    {
      // The namespace table name is derived, not passed in: model "M" gives "M_NS".
      oracle.executeCall("BEGIN EXECUTE IMMEDIATE 'DROP TABLE ' || dbms_assert.qualified_sql_name(?); END;", modelName + "_NS");
    }
    catch (SQLException sqle)
    {
      if (sqle.getErrorCode() != 942) throw sqle;
      // Ignore 942: Table does not exist
    }
  }
  

  /**
   * Uses the conventional application table name, so model "M" drops "M_TPL" and "M_NS".
   */
  public static void dropSemanticModel(Oracle oracle, 
                                       String modelName)
      throws SQLException
  {
    dropSemanticModel(oracle, modelName, modelName + "_TPL");
  }
  
  
  /**
   * Lists models whose MDSYS RDFM_ view the current user can select. substr(...,6) strips the
   * five-character "RDFM_" prefix, so "RDFM_FOO" yields "FOO", and rows come back ordered by view
   * name.
   */
  private static final String STMT_GET_ALL_SELECTABLE_MODELS = 
      "select substr(table_name,6) from all_tab_privs" +
      " where table_name like 'RDFM_%' " + 
      " and PRIVILEGE='SELECT' " +
      " and table_schema='MDSYS' order by table_name";
  
  /**
   * Returns null rather than an empty list when no Oracle wrapper is given.
   */
  public static List<String> getAllReadableModels(Oracle oracle) throws SQLException {
    
    if (oracle == null) return null;
    
    ResultSet rs = null;
    List <String> models = new ArrayList <String>();
      
    try {
      // modelName does not have "RDFM_"
      rs = oracle.executeQuery(STMT_GET_ALL_SELECTABLE_MODELS);
      while(rs.next())
        models.add(rs.getString(1));
      return models;
    }
    finally {
      // Closing the statement also closes its result set, so the early return inside the try leaks
      // neither.
      if (rs != null)
        rs.getStatement().close();
    }
  }
  
  /**
   * Returns quietly when oracle is null. Booleans are bound as "1"/"0" strings, and the SQL
   * comparison (?<>'0') turns each into the boolean argument of sem_apis.merge_models.
   */
  public static void mergeModels(Oracle oracle,
                                 String modelNameSrc, 
                                 String tableName,
                                 boolean populateCanonicLongStrings, boolean setNewIDs,
                                 String rebuildApptIndex) throws SQLException {
    // MERGE_MODELS
    if (oracle == null) return;

    Object result = null;

    oracle.executeCall("begin sem_apis.merge_models(?,?,(?<>'0'),(?<>'0'),?); end;", modelNameSrc, 
        tableName, 
        (populateCanonicLongStrings ? "1" : "0"), 
        (setNewIDs ? "1" : "0"), 
        (rebuildApptIndex));
  }

  private static String getApplicationTableIndexToDrop(Oracle oracle, GraphOracleSem sem) throws SQLException
  {
    String name = sem.getModelName().toUpperCase();

    ResultSet rs = null;

    // Fetches each candidate index on the application table with its column count. The candidates
    // are the model name plus "_IDX" and plus "_TRIPLE_IDX", upper-cased; for example, model "m"
    // checks "M_IDX" and "M_TRIPLE_IDX".
    String commad = "  select   UPPER(index_name), count(column_name)     from   user_ind_columns    where   table_name = ? and            UPPER(index_name) in " +
      "(?,?)" + " group by index_name";

    try
    {
      rs = oracle.executeQueryWithArg(commad, sem.getApplicationTableName().toUpperCase(), name + "_IDX", name + "_TRIPLE_IDX");

      // No matching index is signalled with IllegalArgumentException, which
      // migrateApplicationTableIndex catches and treats as nothing to drop.
      if (!rs.next()) throw new IllegalArgumentException("No index found for application table '" + sem.getApplicationTableName() + "'");

      String indexName = rs.getString(1);
      int howMany = rs.getInt(2);

      // Only the first returned row is examined, and the grouped rows are unordered. A
      // "_TRIPLE_IDX" name is returned for dropping, a four-column "_IDX" gives null (keep it),
      // and an "_IDX" with any other column count is returned for dropping.
      if (indexName.endsWith("_TRIPLE_IDX")) return indexName;
      if (howMany == 4) return null; // this is what we want

      return indexName; // this will be old style index that needs to go.
    }
    finally
    {
      OracleSemIterator.quietlyCloseResultSetAndStmt(rs);
    }
  }

  /**
   * 
   * Drops old style application table index (i.e. if "_TRIPLE_IDX" is not present), and then rebuilds new index (or rebuilds existing index). Nothing happens if old index is already dropped.
   * 
   * @throws SQLException 
   * @throws IllegalArgumentException if application table is null
  
   */
  public static void migrateApplicationTableIndex(Oracle oracle, GraphOracleSem sem, int rebuildMode)
    throws SQLException
  {
    if (log.isDebugEnabled() && Parameters.getInstance().isVerboseDebugOn()) 
       log.debug("migrating application table index for '" + sem.getApplicationTableName() + "'");

    // This check sits outside the try below, so a missing table name reaches the caller instead of
    // being swallowed as "no index".
    if (sem.getApplicationTableName() == null) throw new IllegalArgumentException("No application table name specified for graph");

    Object ret = null;

    try
    {
      // A null result returns before the rebuild, so a four-column "_IDX" index is left untouched.
      String s = getApplicationTableIndexToDrop(oracle, sem);
      if (log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn()) log.debug("dropping application table index '" + s + "'");

      if (s == null) return; // no old index to drop;

      oracle.executeSQL("drop index " + s);
    }

    catch (IllegalArgumentException iae)
    {
      // index did not exist. so no need to drop.
    }

    // Reached both after dropping an index and when no candidate index existed; the rebuild mode
    // is passed through unchanged.
    sem.rebuildApplicationTableIndex(rebuildMode); // rebuild index

  }

  /**
   * Renames the model, then the application table to newGraphName + "_TPL", then its index to
   * newGraphName + "_IDX". For example, "G" gives "G_TPL" and "G_IDX". The model base is updated
   * after each step, so if a later step fails it still matches the renamed objects.
   */
  public static void renameGraph(Oracle oracle, GraphOracleSem sem, String newGraphName) throws SQLException
  {
    String oldName = sem.getModelName();
    OracleModelBase mb = sem.getOracleModelBase();

    renameModel(oracle, oldName, newGraphName);
    mb.setModelName(newGraphName);

    // Both target names are derived from the new graph name, not the old one.
    String oldITT = newGraphName + "_TPL";
    String oldIndex = newGraphName + "_IDX";

    oracle.executeCall("begin execute immediate 'rename ' || dbms_assert.qualified_sql_name(?) || ' to ' || dbms_assert.qualified_sql_name(?); end;",
        sem.getApplicationTableName(), oldITT);
    mb.setApplicationTableName(oldITT);

    // The current index name is read from the model base before it is overwritten with the new
    // name on the next line.
    oracle.executeCall("begin execute immediate 'alter index ' || dbms_assert.qualified_sql_name(?) || ' rename to ' || dbms_assert.qualified_sql_name(?); end;",
        mb.getApplicationTableIndexName(), oldIndex);
    mb.setApplicationTableIndexName(oldIndex);

  }
  
  /**
   * No-op when oracle is null; otherwise sem_apis.rename_model does the work, with its errors
   * propagating as SQLException.
   */
  public static void renameModel(Oracle oracle, String oldName, String newName) throws SQLException {
    if (oracle == null) return;

    oracle.executeCall("begin sem_apis.rename_model(?,?); end;", oldName, newName);
  }
  
  /**
   * No-op when oracle is null; sem_apis.swap_names exchanges the two names in one call.
   */
  public static void swapNames(Oracle oracle, String name1, String name2) throws SQLException
  {
    if (oracle == null) return;

    Object result = null;

    oracle.executeCall("begin sem_apis.swap_names(?,?); end;", name1, name2);
  }

  /**
   * 
   * @param oracle
   * @param modelName
   * @param rebuildApptIndex if true, will attempt to re-build the application table index
   * @throws SQLException
   */
  public static void removeDuplicates(Oracle oracle,
                                      String modelName, 
                                      boolean rebuildApptIndex) throws SQLException
  {
    if (oracle == null) return;

    Object result = null;

    // Same "1"/"0" string-to-boolean binding as mergeModels, here passed by parameter name.
    oracle.executeCall("begin sem_apis.remove_duplicates(MODEL_NAME =>?, REBUILD_APPTAB_INDEX=> (?<>'0')); end;", modelName, 
        rebuildApptIndex ? "1" : "0");
  }
  
  /*
   * Looks up JNDI to get a data source. Under JBoss, or when
   * the first lookup fails, the data source is wrapped in InternalDS.
   */
  public static DataSource getDataSource(String dsname) 
      throws SQLException, NamingException
  {
    log.debug("getDataSource: starts");
    // Environment detection is by class presence. The JBoss check comes first, and a system
    // property "true" forces JBoss mode even when its detection class is absent.
    InitialContext ic = new InitialContext();
    
    String prefix = "";
    boolean isJBoss = false;
    
    String classToDetectJBoss = Parameters.getInstance().getJBossEnvDetectionClassName();
    log.debug("getDataSource: detect jboss by class ", classToDetectJBoss);
    try {
      Class.forName(classToDetectJBoss);
      isJBoss = true;
      log.debug("getDataSource: in jboss ");
    } catch (ClassNotFoundException ce) {
      isJBoss = false; // not needed, but for code's sake
      log.debug("getDataSource: not in jboss");
    }
    // system property override
    if ("true".equalsIgnoreCase(System.getProperty("oracle.spatial.rdf.client.jena.inJBoss"))) {
    	isJBoss = true;
    }
    
    // In JBoss mode the Tomcat check below is skipped, so the JBoss prefix always applies there.
    if (isJBoss) {
      /* 
       * Under JBoss, JNDI namespace is "in view" or local,
       * so it helps to preffix. 
       */
      prefix = Parameters.getInstance().getJBossDatasourcePrefix();
      log.debug("getDataSource: in jboss, add a prefix ", prefix);
    }
    
    boolean isTomcat = false;
    
    if (!isJBoss) {
	    String classToDetectTomcat = Parameters.getInstance().getTomcatEnvDetectionClassName();
	    log.debug("getDataSource: detect tomcat by class ", classToDetectTomcat);
	    try {
	      Class.forName(classToDetectTomcat);
	      isTomcat = true;
	      log.debug("getDataSource: in tomcat ");
	    } catch (ClassNotFoundException e) {
	      isTomcat = false; // not needed, but for code's sake
	      log.debug("getDataSource: not in tomcat");
	    }
	    
	    if (isTomcat) {
	      // Under Tomcat, the configured prefix is added to the JNDI name.
	      prefix = Parameters.getInstance().getTomcatDatasourcePrefix();
	      log.debug("getDataSource: in tomcat, add a prefix ", prefix);
	    }
    } 

    // A null or blank name falls back to "OracleSemDS", so "" and "  " both look up prefix +
    // "OracleSemDS".
    if (dsname == null || dsname.trim().length() == 0) 
        dsname = "OracleSemDS";

    log.debug("getDataSource: dsName: ", dsname);
    DataSource toreturn = null;
    try { // first attempt
      // In JBoss mode the looked-up source is always wrapped in InternalDS; elsewhere it is
      // returned as found.
      toreturn = (DataSource) ic.lookup(prefix + dsname);
      if (isJBoss){
          if (log.isDebugEnabled()) {
            log.debug("getDataSource: in JBoss, use InternalDS");
            if (toreturn != null) {
              log.debug("getDataSource: in JBoss, the data source got is actually ", toreturn.getClass().getName());
            }
          }
          toreturn = InternalDS.getInstance(toreturn);
        } 
    } catch (NameNotFoundException e) { // x4 jboss, second attempt
      log.debug("getDataSource: first attempt failed ", e);
      // Any NameNotFoundException retries with the JBoss prefix and wraps the result in
      // InternalDS, even outside JBoss. A failing second lookup, or any other NamingException,
      // propagates.
      toreturn = InternalDS.getInstance((DataSource)ic.lookup(Parameters.getInstance().getJBossDatasourcePrefix() + dsname));
      log.debug("getDataSource: use InternalDS");
    }
    
    log.debug("getDataSource: type of datasource: ", toreturn.getClass().getName());
    
    // For an OracleDataSource, the caching settings and connection properties are only logged;
    // nothing is changed.
    if (toreturn instanceof OracleDataSource) {
      OracleDataSource ods = (OracleDataSource) toreturn;
      log.debug("getDataSource: implicit cache enabled: ", ods.getImplicitCachingEnabled());
      log.debug("getDataSource: connection properties: ", ods.getConnectionProperties());
      Properties props = ods.getConnectionCacheProperties();
      if (props != null) {
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
          log.debug("getDataSource:" + entry.getKey() + " :" + entry.getValue());
        }
      }
    }
    return toreturn;
  }

  /**
   * True exactly when n is a Jena Node_Fluid; a null node gives false because instanceof is false
   * for null.
   */
  static boolean isVariable(Node n) {
        return n instanceof Node_Fluid;
  }
 
  /**
   * Same as the three-argument form with no graph, so no graph ID reaches the encoder.
   */
  static CharSequence formatForRes2Vid(
          OracleModelBase model, 
          Node node) {
      return formatForRes2Vid(model, node, null);
  }
  
  /**
   * Builds the argument list text for oracle_orardf_res2vid. URIs and blank nodes become one
   * quoted argument; literals become a quoted, double-quoted lexical form followed by datatype and
   * language arguments.
   */
  static CharSequence formatForRes2Vid(
          OracleModelBase model, 
          Node node, 
          Node origGraphNode) {

      StringBuffer res2id = new StringBuffer();
      String graphId      = null;
      OracleTranslator ot = model.getTranslator();

      // A graph ID is looked up only when the original graph node is a URI, and is passed to the
      // encoder for the node being formatted.
      if ((origGraphNode != null) && origGraphNode.isURI()) {
          graphId = model.getGraphIDForBNode(origGraphNode.getURI());
      }

      if (node.isURI() || node.isBlank()) {
          res2id.append("'");
          String encodedUri = ot.encode(node, OracleTranslator.SELECT, graphId);
          // The encoder's first and last characters are cut off and single quotes put around the
          // rest; if encode returned "<x>", the text is 'x'.
          res2id.append(encodedUri.substring(1, encodedUri.length() - 1));
          res2id.append("'");
      } else {
          // The double quotes here are what res2vid tests for and strips before calling
          // lookup_literal.
          res2id.append("'").append("\"").append(OracleTranslator.escapeLiteralObjectVal(
                  node.getLiteralLexicalForm(),
                  1))
                  .append("\"");
          res2id.append("'");
          if (node.getLiteralLanguage() != null
                  && node.getLiteralLanguage().length() > 0) {
              // we have a LANG here
              res2id.append(", null, '").append(OracleTranslator.escapeQuote(node.getLiteralLanguage(), OracleTranslator.SELECT)).append("'");
          } else if (node.getLiteralDatatype() != null) {
              RDFDatatype rdt = node.getLiteralDatatype();
              res2id.append(",'").append(OracleTranslator.escapeQuote(rdt.getURI(), OracleTranslator.SELECT)).append("'");
          } else {
              // A plain literal passes a null type and an empty language string.
              res2id.append(",null,''");
          }

      }
      return res2id.toString();
  }
  
  /**
   * Build the text of a binary-search style SQL expression containing nested conditional
   * (<tt>CASE</tt>) expressions, so that the mapping values can be put directly into SQL queries.
   * @param mapping a data structure (here, an {@link java.util.Map Map}) that maps IDs (<tt>long</tt> instances)
   *  to weights.
   * @param defaultValue the value to assign to the result if no value of <b>varname</b> matches any of the keys
   *  in the mapping.
   * @param varname the variable upon which the conditional expressions will be based.
   * @return a string containing a binary search tree combining a set of values together with injected
   *  <tt>case</tt> conditionals.
   */
  static CharSequence buildBinarySearchClause(Map<Long, Double> mapping,
          Double defaultValue,
          String varname) {
      // Removes a null key from the caller's map. Maps that reject null keys may throw on
      // remove(null), which is ignored.
      try {
          // Get rid of default in table (if any)
          mapping.remove(null);
      } catch (Exception ex) {
          // do nothing
      }
      Long[] keys = new Long[mapping.size()];
      mapping.keySet().toArray(keys);

      // Keys must be sorted for the range halving in the helper to be a valid binary search.
      Arrays.sort(keys);

      StringBuilder result = new StringBuilder();
      // An empty mapping yields just the default, for example " 0.5", with no CASE at all.
      if (keys.length == 0) {
          result.append(" ").append(defaultValue);
          return result;
      }
      // For sorted keys 1,2,3 and variable v, the output is CASE WHEN v > 2 THEN (test v = 3) ELSE
      // CASE WHEN v > 1 THEN (test v = 2) ELSE (test v = 1) END END. Nesting depth grows with log2
      // of the key count.
      buildBinarySearchClauseHelper(keys, 0, keys.length - 1, mapping, defaultValue, varname, result);
      return result;
  }
  
  /**
   * Construct a segment of a nested-if clause by picking the center of the range of keys.  
   * @param keys
   * @param bottom
   * @param top
   * @param mapping
   * @param defaultValue
   * @param varname
   * @param result
   */
  private static void buildBinarySearchClauseHelper(Long[] keys,
          int bottom, int top,
          Map<Long, Double> mapping,
          Double defaultValue, String varname,
          StringBuilder result) {
      // Each leaf tests equality, so a value between or outside the keys falls to the default, for
      // example " CASE WHEN v = 3 THEN 0.7 ELSE 0.5 END".
      if (bottom == top) {
          // Base case: we are looking at a single-value "range"
          result.append(" CASE WHEN ").append(varname).append(" = ").append(keys[bottom]).append(
                  " THEN ");
          result.append(mapping.get(keys[bottom]));
          result.append(" ELSE ").append(defaultValue).append(" END");
          return;
      } else {
          // General case: we have a range whose limits may not be the same
          int mid = (top - bottom) / 2 + bottom;
          // mid rounds down, so for bottom < top both [mid+1, top] and [bottom, mid] are non-empty
          // and each recursion shrinks the range. For bottom 0 and top 1, mid is 0 and the two
          // halves are {1} and {0}.
          result.append(" CASE WHEN ").append(varname).append(" > ").append(keys[mid]).append(
                  " THEN ");
          // We go the upper half
          buildBinarySearchClauseHelper(keys, mid + 1, top, mapping, defaultValue, varname, result);
          // And the lower half
          result.append(" ELSE ");
          // Keys equal to mid belong to the lower half, matching the strict ">" test above.
          buildBinarySearchClauseHelper(keys, bottom, mid, mapping, defaultValue, varname, result);
          result.append(" END");
      }
  }

  
  /**
   * Loads the packages first, then checks which of five helper routines exist with the expected
   * DETERMINISTIC and PARALLEL flags and creates only the missing ones. A routine present with
   * different flags isn't matched, so the "create or replace" statements rebuild it.
   */
  static void addHelperFunctions(final Oracle oracle) throws SQLException {
		boolean foundGrant    = false;
		boolean foundGetplist = false;
		boolean foundRes2vid  = false;
		boolean foundVid2uri  = false;
		boolean foundVid2nt	  = false;
		OracleSqlGenerator.loadPackages(oracle);

		/*   checks for helper functions
    	     and makes sure they're there if needed 
    	     and recreates them if outdated */

	      ResultSet rs = null;
	      try {
	        // The flag values in this IN list must match the clauses used in the CREATE texts
	        // below, or the routines would be recreated on every call.
	        rs = oracle.executeQuery(" select OBJECT_NAME, DETERMINISTIC, PARALLEL from user_procedures where (object_name, DETERMINISTIC, PARALLEL)"
	         + " in "
	         + "(('ORACLE_ORARDF_GETPLIST','NO', 'NO'), ('ORACLE_ORARDF_GRANT','NO','NO'), ('ORACLE_ORARDF_RES2VID','YES','YES'), "
	         + "('ORACLE_ORARDF_VID2URI','YES','YES'),"
	      	 + "('ORACLE_ORARDF_VID2NAME_TYPE','NO','YES'))");
	      	 
	        while (rs.next()) {
	          String fname = rs.getString(1);
	          foundGrant |= "ORACLE_ORARDF_GRANT".equals(fname);
	          foundGetplist |= "ORACLE_ORARDF_GETPLIST".equals(fname);
	          foundRes2vid |= "ORACLE_ORARDF_RES2VID".equals(fname);
	          foundVid2uri |= "ORACLE_ORARDF_VID2URI".equals(fname);
	          foundVid2nt |= "ORACLE_ORARDF_VID2NAME_TYPE".equals(fname);
	        }
	      } finally {
	        if (rs != null) {
	          rs.getStatement().close();
	          rs = null;
	        }
	      }

	    try{        
			// Unlike the others, this uses "create procedure" without "or replace". The procedure
			// runs as an autonomous transaction and grants select on MDSYS."RDFM_<name>" to SYS,
			// with the name checked by dbms_assert.
			if(!foundGrant) {
				oracle.executeCall(" create procedure oracle_orardf_grant(i varchar2)  as pragma autonomous_transaction; begin " +
				 "  execute immediate 'grant select on \"MDSYS\".\"RDFM_' || trim(dbms_assert.qualified_sql_name(i))  || '\" to SYS';" +
				 " end; ");
			} else log.debug("constructor: skip grant");
	     } catch(SQLException sqle2) { if(sqle2.getErrorCode() != 955) { throw sqle2; } if (Parameters.getInstance().isVerboseDebugOn()) log.debug("constructor: no need to create procedure"); }
	     
	     try {
			if(!foundGetplist){
	        	// Each creation block catches SQLException separately: code 955 is logged and
	        	// ignored, letting later blocks run, while any other code is rethrown and stops
	        	// the remaining creations.
	        	oracle.executeCall("create or replace function oracle_orardf_getplist(name VARCHAR2, suc out int) return varchar2 as   val varchar2(32767);   mn  varchar2(4000);   minv number;   v    number; begin   val := '';   suc := 0;    begin      mn := dbms_assert.qualified_sql_name(trim(upper(name)));     execute immediate 'select min(p_value_id) from \"MDSYS\".\"RDF' || mn || '\" ' into minv;     val := minv;     while true loop       execute immediate        'select min(p_value_id) from \"MDSYS\".\"RDF' || mn || '\" where p_value_id > :1'          into v using minv;       if (v is null) then         exit;       end if;       minv := v;       begin         val := val ||','|| v;       exception         when others then            return null;        end;     end loop;   exception     when others then        return null;   end;    suc := 1;   return nvl(val,'null'); end; ");
			} else log.debug("constructor: skip plist");
	     } catch(SQLException sqle2) { if(sqle2.getErrorCode() != 955) { throw sqle2; } if (Parameters.getInstance().isVerboseDebugOn()) log.debug("constructor: no need to create oracle_orardf_getplist procedure"); }

	     try {
	    	if (!foundRes2vid) {
	    	  // Created deterministic and parallel_enable so that it matches the ('YES','YES')
	    	  // flags tested in the query above.
	    	  oracle.executeCall("create or replace function oracle_orardf_res2vid("
	    	    + "uri in varchar2, lt in varchar2 default null, "
	    	    + " lang in varchar2 "
	    	    + " default null) return number "
	    	    + " deterministic parallel_enable  "
	    	    + " result_cache relies_on (mdsys.rdf_value$) as  "
	    	    + "vid number; oid number; pre varchar2(4000); suf varchar2(512); begin "
	    	    + "if (substr(uri,1,2)='_:') then "
	    	    + " SELECT /*+ INDEX(v RDF_VAL_NAMETYLITLNG_IDX) */ VALUE_ID into vid "
	    	    + "     FROM MDSYS.RDF_VALUE$ v "
	    	    + "     WHERE VALUE_TYPE='BN' "
	    	    + "       AND VNAME_PREFIX=uri; elsif (substr(uri,1,1)='\"') then "
	    	    + " sem_apis.lookup_literal(substr(uri,2, length(uri)-2), lt, lang, vid, oid); else "
	    	    + " pre := sem_apis.value_name_prefix(uri,'UR'); "
	    	    + " if (pre = uri) then "
	    	    +" suf := null; "
	    	    + " else  "
	    	    +" suf := substr(uri, length(pre) + 1); "
	    	    + " end if; " +" if (suf is null) then "
	    	    + "  SELECT /*+ INDEX(v RDF_VAL_NAMETYLITLNG_IDX) */ VALUE_ID into vid "
	    	    + "   FROM MDSYS.RDF_VALUE$ v "
	    	    + "   WHERE VALUE_TYPE='UR' "
	    	    + "     AND VNAME_PREFIX= pre and VNAME_SUFFIX is null; "
	    	    + " else "
	    	    + " SELECT /*+ INDEX(v RDF_VAL_NAMETYLITLNG_IDX) */ VALUE_ID into vid "
	    	    + "   FROM MDSYS.RDF_VALUE$ v "
	    	    + "   WHERE VALUE_TYPE='UR' "
	    	    + "     AND (VNAME_PREFIX,VNAME_SUFFIX) IN ((pre,suf)); "
	    	    + " end if; end if; return vid; end; ");
	    	  } else
	    	    log.debug("constructor: skip res2id");
	    } catch (SQLException sqle2) {
	      // Only error code 955 is tolerated; every other failure aborts helper setup at this
	      // point.
	      if (sqle2.getErrorCode() != 955) {
	        throw sqle2;
	      }
	      if (Parameters.getInstance().isVerboseDebugOn()) {
	        log.debug("constructor: no need to create oracle_orardf_res2vid procedure");
	      }
	    }

	      try {
	        if (!foundVid2uri) {
	          // Returns null through the no_data_found handler when the ID is unknown or its value
	          // is not of type UR.
	          oracle.executeCall(" create or replace function oracle_orardf_vid2uri(vid number) return varchar2 "
	           + "   deterministic parallel_enable result_cache relies_on (mdsys.rdf_value$) "
	           + " as "
	           + "    valueuri varchar2(4000); "
	           + " begin "
	           + "   execute immediate '   "
	           + "select value_name from mdsys.rdf_value$ "
	           + "     where value_id =:1 and VALUE_TYPE=''UR''' into valueuri using vid; "
	           + "  return valueuri; exception "
	           + "  when no_data_found then "
	          + "    return null; end;");
	        } else {
	          log.debug("constructor: skip vid2uri");}
	      } catch (SQLException sqle2) {
	        if (sqle2.getErrorCode() != 955) {
	          throw sqle2;
	        }
	        if (Parameters.getInstance().isVerboseDebugOn()) {
	          log.debug("constructor: no need to create oracle_orardf_vid2uri procedure");
	        }
	      }


	      try {
	        if (!foundVid2nt) {
			   // Declared parallel_enable but not deterministic, matching the ('NO','YES') flags
			   // tested in the query above.
			   oracle.executeCall(" create or replace procedure oracle_orardf_vid2name_type(  \n"
	          + " vid IN number, vname OUT varchar2, vtype OUT varchar2,\n"
	          + " ltype OUT varchar2, lang_type OUT varchar2, long_value OUT CLOB, rdf_term OUT varchar2) \n"
	          + " parallel_enable as "
	          + " \n begin \n"
	          + "   execute immediate '\n"
	          + "    select \n"
	          + "       decode(value_type,''CPLL'', null, decode(value_type,''BN'',(''_:''||substr(value_name, instr(value_name,''m'',4)+1)),\n"
	          + "       mdsys.rdf_apis.compose_rdf_term(value_name, value_type, literal_type, language_type))) rdf_term,\n"
	          + "       decode(value_type,''BN'',(''_:''||substr(value_name, instr(value_name,''m'',4)+1)), value_name) \n"
	          + "       value_name,\n" + 
	          "           value_type, literal_type, language_type, long_value \n"
	          + "      from mdsys.rdf_value$ \n"
	          + "     where value_id =:1 ' into rdf_term, vname, vtype, ltype, lang_type, long_value using vid;\n"
	          + " end;");
	        } else {
	          log.debug("constructor: skip vid2name_type");
	        }
	      } catch (SQLException sqle2) {
	        if (sqle2.getErrorCode() != 955) {
	          throw sqle2;
	        }
	        if (Parameters.getInstance().isVerboseDebugOn()) {
	          log.debug("constructor: no need to create oracle_orardf_vid2name_type procedure");
	        }
	      }
			
	}

}
