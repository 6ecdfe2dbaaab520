/*
 * Generates SQL for SPARQL query patterns by calling database-side routines that it first installs
 * in the connected schema. loadPackages checks user_procedures for eight named objects and creates
 * each missing one. Four are Java stored-procedure bindings to server-side translator methods.
 * Four are PL/SQL wrappers that call those bindings and each other. The convert methods call one
 * of the two top-level wrappers, S2SUSRNG or S2SUSRNGL, over JDBC, so the objects must exist
 * before convert runs. getQueryDigest builds a string key from the same inputs that convert takes.
 */
package oracle.spatial.rdf.client.jena;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * The class converts Semantic SPARQL query into SQL using DB function.
 */
class OracleSqlGenerator {
    /**
     * Logger
     */
    static SimpleLog m_log = SimpleLog.getLog(OracleSqlGenerator.class);

    /**
     * Runs one lookup of the current user's procedures, then creates only the objects that lookup
     * did not return, each with a create-or-replace statement. Objects that were found are skipped
     * with a debug message. Each creation has its own try block. An error with code 955 is
     * swallowed, while any other SQLException leaves the method at once, so objects later in the
     * sequence are not created.
     */
    static void loadPackages(Oracle oracle) throws SQLException {
        // check serverBased functions/procedures
        boolean isS2SSVR = false, isS2SUSR = false, isS2SUSRNG = false;
        // One presence flag per database object. Each flag stays false unless the lookup returns a
        // row whose name equals that object's name exactly.
        boolean isS2SUSRNGL = false, isSGC = false, isS2SSVRNG = false;
        boolean isS2SGETSRC = false, isS2SLG = false;
            // Starts as null so the finally block can tell whether executeQuery returned a result
            // set.
            ResultSet rs = null;
            try {
                // user_procedures lists only objects owned by the connected user, so a copy in
                // another schema is not seen and a private one is created here. The IN list limits
                // the rows to the eight names. Only the first column is read below.
                rs = oracle.executeQuery(" select OBJECT_NAME, DETERMINISTIC "
                        + "from user_procedures "
                        + "where object_name in ('ORACLE_ORARDF_S2SSVR', 'ORACLE_ORARDF_S2SUSR',"
                        + "'ORACLE_ORARDF_SGC','ORACLE_ORARDF_S2SSVRNG','ORACLE_ORARDF_S2SGETSRC',"
                        + "'ORACLE_ORARDF_S2SUSRNGL','ORACLE_ORARDF_S2SUSRNG','ORACLE_ORARDF_S2SLG')");

                final String sS2SSVR = "ORACLE_ORARDF_S2SSVR";
                final String sS2SUSR = "ORACLE_ORARDF_S2SUSR";
                final String sSGC = "ORACLE_ORARDF_SGC";
                final String sS2SSVRNG = "ORACLE_ORARDF_S2SSVRNG";
                final String sS2SGETSRC = "ORACLE_ORARDF_S2SGETSRC";
                final String sS2SUSRNG = "ORACLE_ORARDF_S2SUSRNG";
                final String sS2SUSRNGL = "ORACLE_ORARDF_S2SUSRNGL";
                final String sS2SLG = "ORACLE_ORARDF_S2SLG";

                // Flags are OR-accumulated, so the order of rows does not matter. Calling equals
                // on a constant with a null argument returns false, so a null name sets no flag.
                while (rs.next()) {
                    final String objectName = rs.getString(1);
                    isS2SSVR |= sS2SSVR.equals(objectName);
                    isS2SUSR |= sS2SUSR.equals(objectName);
                    isSGC |= sSGC.equals(objectName);
                    isS2SSVRNG |= sS2SSVRNG.equals(objectName);
                    isS2SGETSRC |= sS2SGETSRC.equals(objectName);
                    isS2SUSRNG |= sS2SUSRNG.equals(objectName);
                    isS2SUSRNGL |= sS2SUSRNGL.equals(objectName);
                    isS2SLG |= sS2SLG.equals(objectName);
                }
            } finally {
                // Closing the owning statement also closes its result set under JDBC rules. The
                // null check covers the case where no result set was assigned.
                if ( rs != null )
                    rs.getStatement().close();
            }
            // Binds a PL/SQL procedure to the server Java method translateQueryPattern. The 14 SQL
            // parameters map in order onto the 14 Java parameter types. Each OUT parameter maps to
            // a Java array type (ARRAY[], int[], String[]), which is how Java stored procedures
            // return OUT values.
            try {
                if ( !isS2SSVR ) {
                    oracle.executeCall("  create or replace PROCEDURE ORACLE_ORARDF_S2SSVR \n"
                            + "                                (attrs              SYS.ODCINumberList, \n"
                            + "                                 query              varchar2, \n"
                            + "                                 models             MDSYS.RDF_Models, \n"
                            + "                                 precompIdx         varchar2, \n"
                            + "                                 idxStatus          varchar2, \n"
                            + "                                 nsp                MDSYS.RDF_Aliases, \n"
                            + "                                 flag               number, \n"
                            + "                                 str_out        OUT MDSYS.RDF_longVarcharArray, \n"
                            + "                                 sig_out        OUT MDSYS.RDF_varcharArray, \n"
                            + "                                 options            varchar2, \n"
                            + "                                 vmViewName         varchar2, \n"
                            + "                                 flag_out       OUT number, \n"
                            + "                                 valIdCover_out OUT SYS.ODCINumberList, \n"
                            + "                                 orderBy_out    OUT varchar2) is \n"
                            + "  language java name \n"
                            + "    'oracle.spatial.rdf.server.SQLEntryPoints.translateQueryPattern( \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       java.lang.String, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       java.lang.String, \n"
                            + "       java.lang.String, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       int, \n"
                            + "       oracle.sql.ARRAY[], \n"
                            + "       oracle.sql.ARRAY[], \n"
                            + "       java.lang.String, \n"
                            + "       java.lang.String, \n"
                            + "       int[], \n"
                            + "       oracle.sql.ARRAY[], \n"
                            + "       java.lang.String[])' \n"
                            + "  ; ");
                } else m_log.debug("loadPackages: skip S2SSVR");
            } catch (SQLException es) {
                // Only code 955 is tolerated, and it is logged only when verbose debug is on.
                // Every other error is rethrown, which abandons the remaining creations. The same
                // rule follows each later creation.
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
            try {
                if ( !isS2SGETSRC ) {
                    // Binds getSources: from the query text and an alias list it fills two
                    // MDSYS.RDF_GRAPHS OUT values. The wrappers below pass their defaultG and
                    // namedG variables in those two positions.
                    oracle.executeCall("  create or replace PROCEDURE ORACLE_ORARDF_S2SGETSRC \n"
                            + "                                (query              varchar2, \n"
                            + "                                 nsp                MDSYS.RDF_Aliases, \n"
                            + "                                 defaultG_out   OUT MDSYS.RDF_GRAPHS, \n"
                            + "                                 sig_out        OUT MDSYS.RDF_GRAPHS) is \n"
                            + "  language java name \n"
                            + "    'oracle.spatial.rdf.server.SQLEntryPoints.getSources( \n"
                            + "       java.lang.String, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       oracle.sql.ARRAY[], \n"
                            + "       oracle.sql.ARRAY[])' \n"
                            + "  ; ");
                } else m_log.debug("loadPackages: skip S2SGETSRC");
            } catch (SQLException es) {
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
            try {
                if ( !isS2SSVRNG ) {
                    // Second binding to translateQueryPattern, told apart from the first by its
                    // 19-parameter signature. Next to the first binding's parameters it adds a
                    // numeric precompIdxID (a Java long), default and named graph ID lists, a
                    // default model ID list and a default model list. The OUT parameters again map
                    // to Java arrays.
                    oracle.executeCall("  create or replace PROCEDURE ORACLE_ORARDF_S2SSVRNG \n"
                            + "                                (attrs              SYS.ODCINumberList, \n"
                            + "                                 query              varchar2, \n"
                            + "                                 models             MDSYS.RDF_Models, \n"
                            + "                                 precompIdx         varchar2, \n"
                            + "                                 precompIdxID       number, \n"
                            + "                                 idxStatus          varchar2, \n"
                            + "                                 defaultGIDs        SYS.ODCINumberList, \n"
                            + "                                 namedGIDs          SYS.ODCINumberList, \n"
                            + "                                 defaultMIDs        SYS.ODCINumberList, \n"
                            + "                                 defaultModels      MDSYS.RDF_Models, \n"
                            + "                                 nsp                MDSYS.RDF_Aliases, \n"
                            + "                                 flag               number, \n"
                            + "                                 str_out        OUT MDSYS.RDF_longVarcharArray, \n"
                            + "                                 sig_out        OUT MDSYS.RDF_varcharArray, \n"
                            + "                                 options            varchar2, \n"
                            + "                                 vmViewName         varchar2, \n"
                            + "                                 flag_out       OUT number, \n"
                            + "                                 valIdCover_out OUT SYS.ODCINumberList, \n"
                            + "                                 orderBy_out    OUT varchar2) is \n"
                            + "  language java name \n"
                            + "    'oracle.spatial.rdf.server.SQLEntryPoints.translateQueryPattern( \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       java.lang.String, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       java.lang.String, \n"
                            + "       long, \n"
                            + "       java.lang.String, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       oracle.sql.ARRAY, \n"
                            + "       int, \n"
                            + "       oracle.sql.ARRAY[], \n"
                            + "       oracle.sql.ARRAY[], \n"
                            + "       java.lang.String, \n"
                            + "       java.lang.String, \n"
                            + "       int[], \n"
                            + "       oracle.sql.ARRAY[], \n"
                            + "       java.lang.String[])' \n"
                            + "  ; ");
                } else m_log.debug("loadPackages: skip S2SSVRNG");
            } catch (SQLException es) {
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
            try {
                if ( !isSGC ) {
                    // Binds getPatternVariables as a function that returns an
                    // MDSYS.RDF_varcharArray for the query text. The wrappers read this array in
                    // pairs.
                    oracle.executeCall("  create or replace FUNCTION ORACLE_ORARDF_SGC(query varchar2) \n"
                            + "    return MDSYS.RDF_varcharArray AS \n"
                            + "    language java name \n"
                            + "      'oracle.spatial.rdf.server.SQLEntryPoints.getPatternVariables( \n"
                            + "         java.lang.String) \n"
                            + "    return oracle.sql.ARRAY' \n"
                            + "  ; ");
                } else m_log.debug("loadPackages: skip SGC");
            } catch (SQLException es) {
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
            try {
                if ( !isS2SUSR ) {
                    // SQL-callable wrapper that returns the translated SQL as one varchar2. It
                    // builds attrs from SGC's output, then calls the S2SSVR procedure with null
                    // aliases and a fixed flag of 4, and joins the str_out pieces into vcStmt.
                    // Errors in either block are not raised. Instead the function returns a
                    // comment-only string holding SQLERRM, so callers receive that text in place
                    // of SQL. Joined text longer than the varchar2(32767) buffer raises an error,
                    // and the second handler turns that error into its marker string.
                    oracle.executeCall("create or replace function ORACLE_ORARDF_S2SUSR( \n"
                            + "  query          varchar2, \n"
                            + "  projectionVar  varchar2, \n"
                            + "  precompIdx     varchar2, \n"
                            + "  options        varchar2, \n"
                            + "  models         MDSYS.RDF_MODELS, \n"
                            + "  vmViewName     varchar2, \n"
                            + "  idxStatus      varchar2 \n"
                            + ") return varchar2 \n"
                            + "as \n"
                            + "  attrs          SYS.ODCINumberList; \n"
                            + "  nsp            MDSYS.RDF_Aliases; \n"
                            + "  flag           number; \n"
                            + "  str_out        MDSYS.RDF_longVarcharArray; \n"
                            + "  sig_out        MDSYS.RDF_varcharArray; \n"
                            + "  flag_out       number; \n"
                            + "  valIdCover_out SYS.ODCINumberList; \n"
                            + "  orderBy_out    varchar2(4000); \n"
                            + "  out            MDSYS.RDF_varcharArray; \n"
                            + "  iCount         integer; \n"
                            + "  vcStmt         varchar2(32767); \n"
                            + "begin \n"
                            + "  vcStmt := ''; \n"
                            + "  begin \n"
                            + "    attrs := SYS.ODCINumberList(); \n"
                            + "    iCount := 0; \n"
                            + "    out := ORACLE_ORARDF_SGC(query); \n"
                            + "    FOR idx IN 1..out.count LOOP \n"
                            + "      IF (mod(idx, 2) = 0) THEN \n"
                            + "        iCount := iCount + 1; \n"
                            + "        IF (instr(upper(projectionVar), ' '||upper(out(idx))||' ') > 0) THEN \n"
                            + "          attrs.extend(1); \n"
                            + "          attrs(attrs.count) := iCount; \n"
                            + "        END IF; \n"
                            + "      END IF; \n"
                            + "    END LOOP; \n"
                            + "  EXCEPTION \n"
                            + "      WHEN OTHERS THEN  vcStmt :='/*empty_1a'||SQLERRM||'*/' ; return vcStmt; \n"
                            + "  END; \n"
                            + " \n"
                            + "  nsp := null; \n"
                            + "  flag := 4; \n"
                            + " \n"
                            + "  ORACLE_ORARDF_S2SSVR(attrs, query, models, precompIdx, idxStatus, nsp, flag, str_out, sig_out, options, \n"
                            + "         vmViewName, flag_out, valIdCover_out, orderBy_out \n"
                            + "       ); \n"
                            + "  BEGIN \n"
                            + "    FOR idx IN 1..str_out.count LOOP \n"
                            + "      vcStmt := vcStmt || str_out(idx); \n"
                            + "    END LOOP; \n"
                            + "  EXCEPTION \n"
                            + "     WHEN OTHERS THEN  vcStmt :='/*empty1b'||SQLERRM||'*/' ; \n"
                            + "  END; \n"
                            + "  return vcStmt; \n"
                            + "end; ");
                } else m_log.debug("loadPackages: skip S2SUSR");
            } catch (SQLException es) {
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
            try {
                if ( !isS2SUSRNG ) {
                    // Graph-aware version of the single-string wrapper. It asks S2SGETSRC for the
                    // query's default and named graphs with null aliases, turns both lists into
                    // value IDs through S2SLG, and collects the projected variable positions as
                    // attrs. It then calls S2SSVRNG, leaving precompIdxID, defaultMIDs and
                    // defaultModels null and using flag 4. vcStmt is reset to null before the join
                    // because null || piece gives piece in PL/SQL. vcTrac records each piece's
                    // length, e.g. ', L=4000, L=120', and is added to the error marker when the
                    // join fails.
                    oracle.executeCall("create or replace function ORACLE_ORARDF_S2SUSRNG( \n"
                            + "  query          varchar2, \n"
                            + "  projectionVar  varchar2, \n"
                            + "  precompIdx     varchar2, \n"
                            + "  options        varchar2, \n"
                            + "  models         MDSYS.RDF_MODELS, \n"
                            + "  vmViewName     varchar2, \n"
                            + "  idxStatus      varchar2 \n"
                            + ") return varchar2 \n"
                            + "as \n"
                            + "  attrs          SYS.ODCINumberList; \n"
                            + "  nsp            MDSYS.RDF_Aliases; \n"
                            + "  flag           number; \n"
                            + "  str_out        MDSYS.RDF_longVarcharArray; \n"
                            + "  sig_out        MDSYS.RDF_varcharArray; \n"
                            + "  flag_out       number; \n"
                            + "  valIdCover_out SYS.ODCINumberList; \n"
                            + "  orderBy_out    varchar2(4000); \n"
                            + "  out            MDSYS.RDF_varcharArray; \n"
                            + "  iCount         integer; \n"
                            + "  vcStmt         varchar2(32767); \n"
                            + "  vcTrac         varchar2(32767); \n"
                            + "  namedGIDs      SYS.ODCINumberList; \n"
                            + "  defaultGIDs    SYS.ODCINumberList; \n"
                            + "  defaultG       MDSYS.RDF_GRAPHS; \n"
                            + "  namedG         MDSYS.RDF_GRAPHS; \n"
                            + "begin \n"
                            + "  begin \n"
                            + "    vcStmt := '/*empty2*/ '; \n"
                            + "    attrs := SYS.ODCINumberList(); \n"
                            + "    iCount := 0; \n"
                            + "    ORACLE_ORARDF_S2SGETSRC(query, null, defaultG, namedG); \n"
                            + "    namedGIDs   := ORACLE_ORARDF_S2SLG(namedG); \n"
                            + "    defaultGIDs := ORACLE_ORARDF_S2SLG(defaultG); \n"
                            + "    out := ORACLE_ORARDF_SGC(query); \n"
                            + "    FOR idx IN 1..out.count LOOP \n"
                            + "      IF (mod(idx, 2) = 0) THEN \n"
                            + "        iCount := iCount + 1; \n"
                            + "        IF (instr(upper(projectionVar), ' '||upper(out(idx))||' ') > 0) THEN \n"
                            + "          attrs.extend(1); \n"
                            + "          attrs(attrs.count) := iCount; \n"
                            + "        END IF; \n"
                            + "      END IF; \n"
                            + "    END LOOP; \n"
                            + "  EXCEPTION \n"
                            + "    WHEN OTHERS THEN  return '/*empty21'||SQLERRM||'*/' ; \n"
                            + "  END; \n"
                            + " \n"
                            + "  nsp := null; \n"
                            + "  flag := 4; \n"
                            + " \n"
                            + "  ORACLE_ORARDF_S2SSVRNG(attrs, query, models, precompIdx, null, idxStatus, defaultGIDs, namedGIDs, null, null, nsp, flag, str_out, sig_out, options, \n"
                            + "         vmViewName, flag_out, valIdCover_out, orderBy_out \n"
                            + "       ); \n"
                            + "  vcStmt := null; \n"
                            + "  vcTrac := null; \n"
                            + "  FOR idx IN 1..str_out.count LOOP \n"
                            + "    vcStmt := vcStmt || str_out(idx); \n"
                            + "    vcTrac := vcTrac || ', L=' || length(str_out(idx)); \n"
                            + "  END LOOP; \n"
                            + "  return vcStmt; \n"
                            + "EXCEPTION \n"
                            + "  WHEN OTHERS THEN  return '/*empty22'||SQLERRM||vcTrac||'*/' ; \n"
                            + "end; ");
                } else m_log.debug("loadPackages: skip S2SUSRNG");
            } catch (SQLException es) {
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
            try {
                if ( !isS2SUSRNGL ) {
                    // Array-returning version of S2SUSRNG. It takes the flag from its caller and
                    // returns str_out unjoined. The Java caller concatenates the pieces, so the
                    // result is not bounded by one varchar2. It has no exception handlers, so any
                    // failure, including a failed graph or variable lookup, reaches JDBC as an
                    // SQLException rather than as a marker string.
                    oracle.executeCall("create or replace function ORACLE_ORARDF_S2SUSRNGL( \n"
                            + "  query          varchar2, \n"
                            + "  projectionVar  varchar2, \n"
                            + "  precompIdx     varchar2, \n"
                            + "  options        varchar2, \n"
                            + "  models         MDSYS.RDF_MODELS, \n"
                            + "  vmViewName     varchar2, \n"
                            + "  idxStatus      varchar2, \n"
                            + "  flag           number \n"
                            + ") return MDSYS.RDF_longVarcharArray \n"
                            + "as \n"
                            + "  attrs          SYS.ODCINumberList; \n"
                            + "  nsp            MDSYS.RDF_Aliases; \n"
                            + "  sig_out        MDSYS.RDF_varcharArray; \n"
                            + "  flag_out       number; \n"
                            + "  valIdCover_out SYS.ODCINumberList; \n"
                            + "  orderBy_out    varchar2(4000); \n"
                            + "  out            MDSYS.RDF_varcharArray; \n"
                            + "  iCount         integer; \n"
                            + "  namedGIDs      SYS.ODCINumberList; \n"
                            + "  defaultGIDs    SYS.ODCINumberList; \n"
                            + "  defaultG       MDSYS.RDF_GRAPHS; \n"
                            + "  namedG         MDSYS.RDF_GRAPHS; \n"
                            + "  str_out        MDSYS.RDF_longVarcharArray; \n"
                            + "begin \n"
                            + "  begin \n"
                            + "    attrs := SYS.ODCINumberList(); \n"
                            + "    iCount := 0; \n"
                            + "    ORACLE_ORARDF_S2SGETSRC(query, null, defaultG, namedG); \n"
                            + "    namedGIDs   := ORACLE_ORARDF_S2SLG(namedG); \n"
                            + "    defaultGIDs := ORACLE_ORARDF_S2SLG(defaultG); \n"
                            + "    out := ORACLE_ORARDF_SGC(query); \n"
                            + "    FOR idx IN 1..out.count LOOP \n"
                            + "      IF (mod(idx, 2) = 0) THEN \n"
                            + "        iCount := iCount + 1; \n"
                            + "        IF (instr(upper(projectionVar), ' '||upper(out(idx))||' ') > 0) THEN \n"
                            + "          attrs.extend(1); \n"
                            + "          attrs(attrs.count) := iCount; \n"
                            + "        END IF; \n"
                            + "      END IF; \n"
                            + "    END LOOP; \n"
                            + "  END; \n"
                            + " \n"
                            + "  nsp := null; \n"
                            + "  ORACLE_ORARDF_S2SSVRNG(attrs, query, models, precompIdx, null, idxStatus, defaultGIDs, namedGIDs, null, null, nsp, flag, str_out, sig_out, options, \n"
                            + "         vmViewName, flag_out, valIdCover_out, orderBy_out \n"
                            + "       ); \n"
                            + "  return str_out; \n"
                            + "end; ");
                } else m_log.debug("loadPackages: skip S2SUSRNGL");
            } catch (SQLException es) {
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
            try {
                if ( !isS2SLG ) {
                    // Maps graph names to value IDs. Null or empty input returns an empty list.
                    // Each name loses its first and last character through substr, so a
                    // 7-character entry yields its middle 5 characters. The name is then split
                    // into prefix and suffix with mdsys.rdf_apis and looked up in mdsys.rdf_value$
                    // as a URI with no literal or language type. The suffix test is built as IS
                    // NULL or = :vsfx so the number of bind variables matches the USING list. A
                    // failed lookup skips that graph, so the output can be shorter than the input.
                    oracle.executeCall("create or replace function ORACLE_ORARDF_S2SLG( \n"
                            + "  graphs_in      MDSYS.RDF_GRAPHS \n"
                            + ") return SYS.ODCINumberList \n"
                            + "as \n"
                            + "      graphIDs   SYS.ODCINumberList; \n"
                            + "      graph      varchar2(4000); \n"
                            + "      sv_id      number; \n"
                            + "      new_sv     boolean; \n"
                            + "   \n"
                            + "      vname_prefix     VARCHAR2(4000); \n"
                            + "      vname_suffix     VARCHAR2(4000) := NULL; \n"
                            + "      sel_sv_id        VARCHAR2(6000); \n"
                            + "      sv_type          VARCHAR2(10); \n"
                            + "      v_subject        VARCHAR2(4000); \n"
                            + "   BEGIN \n"
                            + "     graphIds := new SYS.ODCINumberList(); \n"
                            + "     IF (graphs_in IS NULL OR graphs_in.count = 0) THEN \n"
                            + "       return graphIDs; \n"
                            + "     END IF; \n"
                            + " \n"
                            + "     FOR idx IN 1..graphs_in.count LOOP \n"
                            + "       graph := graphs_in(idx); \n"
                            + "       graph := substr(graph, 2, length(graph) - 2); \n"
                            + "       IF (true) THEN \n"
                            + "         -- IF (sdo_sem_utl.get_value_type(graph) != 'UR') THEN \n"
                            + "         --   raise_application_error(-20000,'Only URIs allowed for graph names!');  \n"
                            + "         -- END IF; \n"
                            + "         sv_type := 'UR'; -- the graph names MUST be URIs \n"
                            + "         v_subject := graph; \n"
                            + "         vname_prefix := mdsys.rdf_apis.value_name_prefix(v_subject,sv_type); \n"
                            + "         vname_suffix := mdsys.rdf_apis.value_name_suffix(v_subject,sv_type); \n"
                            + " \n"
                            + "         sel_sv_id := ' \n"
                            + "          SELECT /*+ INDEX(a RDF_VAL_NAMETYLITLNG_IDX) */ a.value_id  \n"
                            + "          FROM mdsys.rdf_value$ a  \n"
                            + "          WHERE value_type =:vtyp AND literal_type IS NULL AND language_type IS NULL \n"
                            + "            AND vname_prefix = :vpfx \n"
                            + "            AND vname_suffix ' || \n"
                            + "            (case when vname_suffix IS NULL then 'IS NULL' else '= :vsfx' end); \n"
                            + " \n"
                            + "        BEGIN \n"
                            + "          IF (vname_suffix IS NULL) THEN \n"
                            + "            EXECUTE IMMEDIATE sel_sv_id INTO sv_id USING sv_type,vname_prefix; \n"
                            + "          ELSE \n"
                            + "            EXECUTE IMMEDIATE sel_sv_id  \n"
                            + "              INTO sv_id USING sv_type,vname_prefix,vname_suffix; \n"
                            + "          END IF; \n"
                            + " \n"
                            + "         graphIDs.extend(); \n"
                            + "         graphIDs(graphIds.last) := sv_id;   \n"
                            + "        EXCEPTION \n"
                            + "          WHEN OTHERS THEN  NULL ; \n"
                            + "        END; \n"
                            + "       END IF; \n"
                            + "     END LOOP; \n"
                            + "     return graphIDs; \n"
                            + "end; ");
                } else m_log.debug("loadPackages: skip S2SLG");
            } catch (SQLException es) {
                if (es.getErrorCode() != 955) {
                    throw es;
                } else if ( Parameters.getInstance().isVerboseDebugOn())
                    m_log.debug("constructor: no need to create procedure");
            }
    }
    
    /**
     * Returns the length after trimming, and 0 for null or blank input. For example, "  ab " gives
     * 2. It is used only for the debug size report in convert.
     */
    static int getSize(String sValue) {
    	if (sValue == null || sValue.trim().length() == 0)
    		return 0;
    	else
    		return sValue.trim().length();
    }

    /**
     * Calls one of the two installed wrappers and returns the SQL text it produces. The wrapper is
     * chosen by the trimmed pattern length. Both paths bind the same seven inputs in the wrapper's
     * parameter order, and only the long path also sends iFlag, so the short path always runs with
     * the wrapper's fixed flag. The statement is closed in the finally block after a return or a
     * throw. The short path can return a marker comment carrying a database error message instead
     * of SQL.
     */
    static String convert(String szSemMatchPatterns, String szProjVars, String szPrecompIdx,
    		String szOptions, ARRAY arModels, String szVmViewName, String szIdxStatus,
    		int iFlag, OracleConnection conn) throws SQLException {

    	OracleCallableStatement stmt = null;

    	if (m_log.isDebugEnabled()) {
        	m_log.debug("convert: starts with ", "sem_match patterns " + szSemMatchPatterns +
        				   ", szProjVars " + szProjVars + ", szVmViewName " + szVmViewName +
        				   ", szIdxStatus " + szIdxStatus);
        	m_log.debug("convert: sem_match patterns " + szSemMatchPatterns +
        			   "\n |||| options " + szOptions );
        	m_log.debug("convert: sizes szSemMatchPatterns " + getSize(szSemMatchPatterns) +
    				   ", szProjVars " + getSize(szProjVars) +
    				   ", szPrecompIdx " + getSize(szPrecompIdx) +
    				   ", szOptions " + getSize(szOptions) +
    				   ", szVmViewName " + getSize(szVmViewName) +
    				   ", szIdxStatus " + getSize(szIdxStatus) +
    				   ", iFlag " + iFlag);
    	}

		// The wrappers match a variable only when it appears with a space on each side, so the
		// leading space lets the first name match. A null szProjVars is sent as the text "null"
		// between the padding.
		final String sProjectionVar = " " + szProjVars + "\n ";  // !! pad whitespace 
		m_log.debug("convert:", sProjectionVar);
		// szSemMatchPatterns and szOptions must be non-null, since trim and toUpperCase throw
		// NullPointerException on null. The length test below uses the trimmed query.
		final String sQuery = szSemMatchPatterns.trim();
		final String sOptions = szOptions.toUpperCase();

		// 1-based JDBC parameter index. Each post-increment moves to the next placeholder, so the
		// return value is always index 1 and the inputs start at index 2.
		int count = 1;
        if (m_log.isDebugEnabled())
        	m_log.debug("convert: sem_match patterns " + sQuery + "\n |||| options " + sOptions );
        try {
			// short patterns get the SQL back as a single VARCHAR2, longer ones as an array of pieces
			if (sQuery.length() <= Parameters.getInstance().getLongSparqlThreshold()) {
				// Worked case: with a threshold of 4000, a trimmed pattern of exactly 4000
				// characters takes this branch, while 4001 characters takes the array branch.
				m_log.debug("convert: sem_match patterns within longSparqlThreshold setting");
	  			String sCallPatternWhenLonger = "begin ? := ORACLE_ORARDF_S2SUSRNG(?, ?, ?, ?, ?, ?, ?); end;";
	            stmt = (OracleCallableStatement) conn.prepareCall(sCallPatternWhenLonger);
	            // The wrapper's return value is index 1, a VARCHAR. The seven inputs that follow
	            // fill indexes 2 to 8, in the order of S2SUSRNG's parameters.
	            stmt.registerOutParameter(count++, java.sql.Types.VARCHAR);	
				stmt.setString(count++, sQuery);
				stmt.setString(count++, sProjectionVar);
				stmt.setString(count++, szPrecompIdx);
				stmt.setString(count++, sOptions);
				stmt.setArray(count++,arModels);
				stmt.setString(count++, szVmViewName);
				stmt.setString(count++, szIdxStatus);
				stmt.execute();
				// The result is read from index 1 after execute. When the wrapper caught an error,
				// it is a comment-only string holding the error text.
				return stmt.getString(1);
			} else {
				m_log.debug("convert: sem_match patterns beyond longSparqlThreshold setting");
	  			String sCallPatternWhenLonger = "begin ? := ORACLE_ORARDF_S2SUSRNGL(?, ?, ?, ?, ?, ?, ?, ?); end;";
	            stmt = (OracleCallableStatement) conn.prepareCall(sCallPatternWhenLonger);
	            // Registered with the SQL type name so the driver can build the collection for
	            // getArray. Without the name, an ARRAY out parameter of this type cannot be
	            // materialized.
	            stmt.registerOutParameter(count++,  java.sql.Types.ARRAY, "MDSYS.RDF_LONGVARCHARARRAY");

				stmt.setString(count++, sQuery);
				stmt.setString(count++, sProjectionVar);
				stmt.setString(count++, szPrecompIdx);
				stmt.setString(count++, sOptions);
				stmt.setArray(count++,arModels);
				stmt.setString(count++, szVmViewName);
				stmt.setString(count++, szIdxStatus);
				// iFlag is the ninth placeholder and reaches the database only on this branch.
				stmt.setInt(count++, iFlag);
				stmt.execute();
				java.sql.Array qClobArray = stmt.getArray(1);  
				// Pieces are cast to String and appended in array order. A null element would
				// append the text "null", and an empty array gives an empty string.
				Object[] sqls = (Object[]) qClobArray.getArray();
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < sqls.length; j++)
					sb.append((String) sqls[j]);
				return sb.toString();    			
			}
		} catch (SQLException sqle) {
            // Logs the failure and rethrows it unchanged. stmt is still null if prepareCall itself
            // threw.
            m_log.debug("convert: sqle ", sqle);
			throw sqle;
		}  finally {
			OracleSemIterator.quietlyCloseStmt(stmt);
		}
    }

    /**
     * Appends a space and the length, e.g. " 3" for "abc". Null and the empty string both append "
     * 0", so the digest cannot tell them apart.
     */
    static void appendLeng(StringBuilder qDigestLeng, String reg) {
        if (reg == null) {
            qDigestLeng.append(" 0");
        } else {
            qDigestLeng.append(" ").append(Integer.toString(reg.length()));
        }
    }

    /**
     * Null adds nothing, which keeps the body consistent with the " 0" length entry.
     */
    static void appendBody(StringBuilder qDigestBody, String reg) {
        if (reg != null) {
            qDigestBody.append(reg);
        }
    }

    /**
     * Adds one length entry and one body entry per value, keeping the two builders in step so each
     * length matches its segment in the body.
     */
    static void buildDidgest(StringBuilder qDigestLeng, StringBuilder qDigestBody, String reg) {
        appendLeng(qDigestLeng, reg);
        appendBody(qDigestBody, reg);
    }

    /**
     * Builds a key from all inputs as a list of lengths followed by the joined values. Example:
     * patterns "ab", projVars null, precompIdx "c", options "", view null, status null, models
     * {"m"} give " 2 0 1 0 0 0 1abcm". The lengths keep "ab"+"c" apart from "a"+"bc". models must
     * be non-null, while an empty array adds nothing.
     */
    static String getQueryDigest(String szSemMatchPatterns, String szProjVars, String szPrecompIdx,
                                 String szOptions, String[] models, String szVmViewName, String szIdxStatus) {

        StringBuilder qDigestLeng = new StringBuilder();
        StringBuilder qDigestBody = new StringBuilder();

        buildDidgest(qDigestLeng, qDigestBody, szSemMatchPatterns);
        buildDidgest(qDigestLeng, qDigestBody, szProjVars);
        buildDidgest(qDigestLeng, qDigestBody, szPrecompIdx);
        buildDidgest(qDigestLeng, qDigestBody, szOptions);
        buildDidgest(qDigestLeng, qDigestBody, szVmViewName);
        buildDidgest(qDigestLeng, qDigestBody, szIdxStatus);
        // Models come after the six strings, one entry each, so reordering the models changes the
        // key.
        for (int i = 0; i < models.length; i++) {
            buildDidgest(qDigestLeng, qDigestBody, models[i]);
        }
        // All length entries come first, then all bodies, in the same order.
        qDigestLeng.append(qDigestBody);

        return qDigestLeng.toString();
    }

    /**
     * Single-model entry point. It wraps the model name in a one-element MDSYS.RDF_MODELS array
     * and takes the flag from Parameters' translate-engine setting. That flag affects the result
     * only when the pattern goes down the long path of the main convert.
     */
    static String convert(String szSemMatchPatterns, String szProjVars, String szPrecompIdx,
            String szOptions, String szModelName, String szVmViewName,
            String szIdxStatus, OracleConnection conn) 
            throws SQLException {

        if (m_log.isDebugEnabled()) {
            m_log.debug("convert: starts with ", "sem_match patterns " + szSemMatchPatterns +
                           ", szProjVars " + szProjVars + ", model name " + szModelName);
            m_log.debug("convert: sem_match patterns " + szSemMatchPatterns +
                       "\n |||| options " + szOptions );
        }
        // The collection type is looked up by name on this connection so the Java String array can
        // be converted into a database ARRAY.
        ArrayDescriptor descriptor = ArrayDescriptor.createDescriptor("MDSYS.RDF_MODELS", conn);
        String[] model_list = new String[1];
        model_list[0] = szModelName;
        return  convert( szSemMatchPatterns, szProjVars, szPrecompIdx,
                         szOptions, new ARRAY( descriptor, conn, model_list ),
                         szVmViewName, szIdxStatus, Parameters.getInstance().getTranslateEngineFlag(), conn);
    }


}
