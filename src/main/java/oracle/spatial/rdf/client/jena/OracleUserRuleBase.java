package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.shared.JenaException;

import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.jdbc.OraclePreparedStatement;
import oracle.spatial.rdf.server.ASTTripleAtom;
import oracle.spatial.rdf.server.ParseException;
import oracle.spatial.rdf.server.sparqlParse;

/**
* Standard representation of an Oracle user Rule base.
*/
public class OracleUserRuleBase
{
    static SimpleLog log = SimpleLog.getLog(OracleUserRuleBase.class);
    
    /**
     * Mode passed to translator.encode when nodes are turned into the text stored in the rule
     * table.
     */
    public static final int ADDREM = 0;
    
    private Oracle oracle = null;
    
    private String rulebaseName = null;
    private boolean bSelect = false;
    
    private boolean bInsert = false;
    
    private boolean bDelete = false;
    
    private boolean bUpdate = false;
    
    private boolean bExist = false; // does the rulebase really exist

    private boolean bWritable = false;

    private OraclePreparedStatement addRuleStmt = null;
    
    private OraclePreparedStatement deleteRuleStmt = null;
    
    private OracleTranslator translator = new OracleTranslator();
    
    /**
     * substr(...,6) drops the five-character "RDFR_" prefix, so RDFR_FAMILY is listed as FAMILY.
     */
    private final static String STMT_GET_ALL_SELECTABLE_RB = 
        "select substr(table_name,6) from all_tab_privs " + 
        "where table_name like 'RDFR_%' " +
        " and PRIVILEGE='SELECT' " + 
        " and table_schema='MDSYS' order by table_name";
    
    /**
     * Return a list of rulebases that the current user
     * has SELECT privs associated with viz. a valid
     * Oracle connection instance at time of object creation.
     * 
     * @param none.
     * 
     * @return A List of String denoting user rule base names.
     *         If no objects exist in the current user's scheme,
     *         then an empty list is returned. The list can be empty.
     *         However, it is not null.
     *         Rule bases like OWLSIF, OWLPRIME are not part of the
     *         list.  
     *         
     */
    public List getAllRuleBaseNames() throws SQLException
    {
        return getAllRuleBaseNames(this.oracle);
    }
    
    /**
     * The result is built from table privileges visible to the connection's user. The system names
     * below are filtered out case-insensitively. If nothing matches, an empty list is returned,
     * never null.
     */
    public static List getAllRuleBaseNames(Oracle oracle)
        throws SQLException
    {
        if (oracle == null)
        {
            throw new JenaException("getAllRuleBaseNames: must have a " +
                "valid Oracle instance");
        }
        
        ResultSet rs = null;
        List listNames = new ArrayList();
        
        try
        {
            rs = oracle.executeQuery(STMT_GET_ALL_SELECTABLE_RB);
            
            while (rs.next())
            {
                String rulebase = rs.getString(1);
                log.debug("getAllRuleBaseNames: viewName = ", rulebase);
                
                if (!("OWLPRIME".equalsIgnoreCase(rulebase)) &&
                    !("OWLSIF".equalsIgnoreCase(rulebase))   &&
                    !("RDFS++".equalsIgnoreCase(rulebase))   &&
                    !("RDF".equalsIgnoreCase(rulebase))      &&
                    !("RDFS".equalsIgnoreCase(rulebase))
                    )
                {
                    listNames.add(rulebase);
                }
            }
        }
        finally
        {
            if (rs != null)
            {
                // Closing the statement also closes its result set. This runs even when reading
                // the rows throws.
                rs.getStatement().close();
            }
        }
        
        return listNames;
    }
    
    /**
     * Steps run in order: validate the name, normalise it, reject system names, then check
     * privileges and create the rulebase if needed. Each static or instance method here keeps its
     * own list of system names.
     */
    private OracleUserRuleBase(Oracle oracle, String name)
        throws CannotReadRulebaseException, SQLException
    {
        if (name == null || name.trim().length() == 0)
        {
            throw new JenaException("OracleUserRuleBase: rulebase name " +
                "cannot be null or empty");
        }
        
        // Every later SQL statement uses this trimmed, upper-cased form. For example, " family "
        // becomes FAMILY and the table is MDSYS.RDFR_FAMILY.
        this.rulebaseName = name.trim().toUpperCase();
        
        if ("RDFS".equalsIgnoreCase(this.rulebaseName) ||
            "RDFS++".equalsIgnoreCase(this.rulebaseName) ||
            "SKOS".equalsIgnoreCase(this.rulebaseName) ||
            "OWLPRIME".equalsIgnoreCase(this.rulebaseName) ||
            "OWLSIF".equalsIgnoreCase(this.rulebaseName))
        {
            throw new JenaException("OracleUserRuleBase: rulebase name " +
                "cannot be one of the system-defined rulebase names");
        }
        
        if (oracle == null)
        {
            throw new JenaException("OracleUserRule: must have a " +
                "valid Oracle instance");
        }
                
        this.oracle = oracle;
        
        ResultSet rs = null;
        
        try
        {
            // The table name is passed as a bind value and checked by
            // dbms_assert.qualified_sql_name. It is not concatenated into the query.
            rs = oracle.executeQueryWithArg(
                "select PRIVILEGE from all_tab_privs " +
                "where table_name=dbms_assert.qualified_sql_name(?) " +
                " and table_schema='MDSYS'",
                "RDFR_" + rulebaseName
                );
            
            while (rs.next())
            {
                String  priv = rs.getString(1);
                log.debug("OracleUserRuleBase: priv = ", priv);

                // Several rows can be returned, one per grant. OR-ing means that a privilege seen
                // in any row sets its flag.
                bSelect |= "SELECT".equals(priv);
                bInsert |= "INSERT".equals(priv);
                bDelete |= "DELETE".equals(priv);
                bUpdate |= "UPDATE".equals(priv);
            }
            
            if (log.isDebugEnabled())
            {
                log.debug("OracleUserRuleBase: bSelect = " +
                    (bSelect ? "true" : "false"));
                log.debug("OracleUserRuleBase: bInsert = " +
                    (bInsert ? "true" : "false"));
                log.debug("OracleUserRuleBase: bDelete = " +
                    (bDelete ? "true" : "false"));
                log.debug("OracleUserRuleBase: bUpdate = " +
                    (bUpdate ? "true" : "false"));
            }
                
            // With no visible privilege, the rulebase is either absent or not visible to this
            // user. Creating it tells the two cases apart.
            if (bSelect || bInsert || bDelete || bUpdate)
            {
                // some privilege found, so the rulebase exists already.
                bExist = true;
            }
            else
            {
                // try to create the rule base.
                try
                {
                    oracle.executeCall(
                        "BEGIN SDO_RDF_INFERENCE.CREATE_RULEBASE(?); END;",
                         this.rulebaseName);
                    
                    // it is successful, thus exists.
                    bExist = true;
                    // The creator is assumed to hold every privilege on the new rulebase.
                    bSelect = bInsert = bDelete = bUpdate = true;
                }
                catch (SQLException se)
                {
                    // Error code 20000 on 10gR2 servers, or 55325 on others, is treated as
                    // "already exists". The privilege flags stay false, so the SELECT check below
                    // then throws CannotReadRulebaseException.
                    if (oracle.isVer10gR2() && se.getErrorCode() == 20000)
                    {
                        bExist = true;
                    }
                    
                    if (!oracle.isVer10gR2() && se.getErrorCode() == 55325)
                    {
                        bExist = true;
                    }
                    
                    if (!bExist)
                    {
                        // creation failed for another reason.
                        log.error("OracleUserRuleBase: cannot create a " +
                            "rulebase " + this.rulebaseName);
                        throw new JenaException(se);
                    }
                }
            }
            
            // A rulebase that exists but is not readable cannot be used at all, so construction
            // fails here.
            if (bExist && !bSelect)
            {
                throw new CannotReadRulebaseException("The rulebase "  +
                    "exists. However, this user does not have select privilege");
            }

            // Writing needs all four privileges. For example, a user with SELECT and INSERT only
            // gets a read-only instance.
            bWritable = bExist & bSelect & bInsert & bDelete & bUpdate;
            log.debug("OracleUserRuleBase: bWritable = ",
                bWritable ? "true" : "false");

            // pre-build the DB calls. No need if not writable..
            if (bWritable)
            {
                // The statements are prepared once per instance and reused by addRule and
                // removeRule until close or dropRuleBase. They are built only when writable, so on
                // a read-only instance both stay null.
                addRuleStmt = (OraclePreparedStatement)oracle.getConnection()
                    .prepareStatement("INSERT INTO MDSYS.RDFR_" +
                        rulebaseName  + " (rule_name, antecedents, consequents, filter)" +
                        " VALUES(?, ?, ?, ?)");

                deleteRuleStmt = (OraclePreparedStatement)oracle.getConnection()
                    .prepareStatement("DELETE FROM MDSYS.RDFR_" + rulebaseName + 
                        " where rule_name = ?");
            }
        }
        finally
        {
            if (rs != null)
            {
                rs.getStatement().close();
            }
        }      
    }
    
    /**
     * Create an instance of OracleUserRuleBase, a class used to
     * read/write to the database-based rule bases.
     * @param In name, the name of the rulebase. Not null or empty.
     * @exception CannotReadRulebaseException if the rulebase cannot be
     *             read due to lack of SELECT privilege.
     * @ SQLException
     **/
    public static OracleUserRuleBase createInstance(Oracle oracle, String name)
        throws CannotReadRulebaseException, SQLException
    {
        return new OracleUserRuleBase(oracle, name);
    }

    /**
     * Add a rule to the rulebase.
     * Requires Oracle INSERT INTO privilege.
     * @param In rule, the new rule to be added.
     */
    public void addRule(OracleUserRule rule)
        throws SQLException, RuleAlreadyExistsException
    {
        // Checks run in this order: existence, then write permission. A null rule fails with
        // NullPointerException before the permission check when debug logging is on.
        if (!bExist)
        {
            throw new JenaException("Rule base does not exist. No operation allowed.");
        }

        if (log.isDebugEnabled())
        {
            log.debug("addRule: start with oracle user rule = ", 
                rule.toString());
        }

        if (!bWritable)
        {
            throw new CannotWriteRulebaseException("addRule: the current " +
                "session user cannot write  into the rulebase " +
                "based on the privilege check done at the constructor");
        }
        
        try
        {
            // first, rule name..
            addRuleStmt.setString(1, rule.getRuleName());
            
            // secondly, antecedents
            TripleMatch[] body = rule.getRuleBody();
            
            // Antecedents are concatenated with no separator, for example "(S1 P1 O1)(S2 P2 O2)",
            // where each term is the translator.encode result. With no body this is the empty
            // string.
            StringBuffer s = new StringBuffer();
            if (body != null)
            {
                for (int m = 0; m < body.length; m++)
                {
                    Triple t = body[m].asTriple();
                    s.append("(").
                        append(translator.encode(t.getSubject(), ADDREM)).append(" ").
                        append(translator.encode(t.getPredicate(), ADDREM)).append(" ").
                        append(translator.encode(t.getObject(), ADDREM)).append(")");
                }
            }
            String bodystr = s.toString();
            log.debug("addRule: rule body = ", bodystr);
            
            // 3rd, consequent.
            StringBuffer h = new StringBuffer();
            // The head uses the same "(S P O)" form, but always exactly one triple.
            Triple ht = rule.getRuleHead().asTriple();
            h.append("(").
                append(translator.encode(ht.getSubject(), ADDREM)).append(" ").
                append(translator.encode(ht.getPredicate(), ADDREM)).append(" ").
                append(translator.encode(ht.getObject(), ADDREM)).append(")");
            String headstr = h.toString();
            log.debug("addRule: rule head = ", headstr);
                        
            addRuleStmt.setString(2, bodystr);
            addRuleStmt.setString(3, headstr);
            
            // 4th, filter
            addRuleStmt.setString(4, rule.getRuleFilter());
           
            // A null filter is bound as SQL NULL.
            addRuleStmt.execute();
        }
        catch (SQLException se)
        {
            // Error code 1 is reported as a duplicate rule name. Any other SQL error is rethrown
            // unchanged.
            if (se.getErrorCode() == 1)
            {
                throw new RuleAlreadyExistsException("addRule: rule name " +
                    rule.getRuleName() +
                    " exists already in this rulebase");
            }
            throw se;
        }
        
        log.debug("addRule: done");
    }
    
    /**
     * Remove a rule from the rulebase.
     * Requires proper Oracle DELETE privilege.
     * @param In rule, the new Java model representation of the rule to be removed.
     *        Only the name is used to conduct the remove.
     */
    public void removeRule(OracleUserRule rule)
        throws CannotWriteRulebaseException, CannotFindRuleException, SQLException
    {
        // Only the rule's name is used. Its body, head and filter are ignored.
        removeRule(rule.getRuleName());
    }
    
    /**
     * Same as quietlyRemoveRule.
     */
    public void quitelyRemoveRule(String rulename)
    {
        quietlyRemoveRule(rulename);
    }
    
    /**
     * Quietly remove a rule from the rulebase.
     * @param In rulename, the name of the rule to be removed.
     */
    public void quietlyRemoveRule(String rulename)
    {   
        // A missing rulebase still throws JenaException. Only SQLException from the removal is
        // swallowed.
        if (!bExist)
        {
            throw new JenaException("Rule base does not exist. No operation allowed.");
        }

        try
        {
            removeRule(rulename);
        }
        catch (SQLException se)
        {
        }
    }
    
    /**
     * Remove a rule given the rule name from the rulebase.
     * @param In rulename, the name of the rule to be removed. Not null,
     *        nor empty.
     */
    public void removeRule(String rulename)
        throws CannotWriteRulebaseException, CannotFindRuleException, SQLException
    {
        if (!bExist)
        {
            throw new JenaException("Rule base does not exist. No operation allowed.");
        }

        if (log.isDebugEnabled())
        {
            log.debug("removeRule: start with oracle user rule = ", 
                rulename);
        }

        if (!bWritable)
        {
            throw new CannotWriteRulebaseException("removeRule: the current " +
                "session user cannot delete  rules from the rulebase " +
                "based on the privilege check done at the constructor");
        }
        
        // The name is trimmed and upper-cased before matching, so " myRule " deletes the row named
        // MYRULE.
        deleteRuleStmt.setString(1, rulename.trim().toUpperCase());
       
        deleteRuleStmt.execute();
        
        // An update count of zero means no row matched the name.
        if (deleteRuleStmt.getUpdateCount() == 0)
        {
            // we cannot delete any rule!
            throw new CannotFindRuleException(
                "removeRule: rule with name '" + rulename + "' does not exist");
        }
    }
    
    /**
     * Remove all rules from a rulebase.
     */
    public void removeAllRules()
        throws SQLException
    {
        if (!bExist)
        {
            throw new JenaException("Rule base does not exist. No operation allowed.");
        }

        if (!bWritable)
        {
            throw new CannotWriteRulebaseException("removeRule: the current " +
                "session user cannot delete  rules from the rulebase " +
                "based on the privilege check done at the constructor");
        }
        
        // Removes every row. An empty rulebase is not an error.
        oracle.executeUpdate("DELETE FROM MDSYS.RDFR_" + rulebaseName);
    }
    
    /**
     * Drop the rulebase from the database.
     */
    public void dropRuleBase()
        throws SQLException
    {
        if (!bExist)
        {
            throw new JenaException("Rule base does not exist. No operation allowed.");
        }

        // After the drop, every flag is cleared, so each other instance method throws
        // JenaException from then on.
        dropRuleBase(oracle, this.rulebaseName);
        
        // rulebase no longer exists.
        bExist = false;
        bSelect = bInsert = bDelete = bUpdate = bWritable = false;
        close();
    }

    /**
     * Close the statements prepared for addRule and removeRule. Call it when the instance is no
     * longer used; dropRuleBase closes them as well.
     */
    public void close()
        throws SQLException
    {
        if (addRuleStmt != null)
        {
            addRuleStmt.close();
        }
        if (deleteRuleStmt != null)
        {
            deleteRuleStmt.close();
        }
    }

    /**
     * Remove a rulebase if the user has proper privilege of
     * creating the rulebase.
     * @param In rulebase, rulebase name to be removed. The name cannot
     *        be null or empty.
     *        Rule base OWLPRIME, OWLSIF are not allowed to drop.
     * @exception SQLException
     */
    public static void dropRuleBase(Oracle oracle, String rulebase)
        throws SQLException
    {
        // The name is trimmed and upper-cased for the call, the same way the constructor does.
        if (rulebase == null || rulebase.trim().length() == 0)
        {
            throw new JenaException("dropRuleBase: rulebase name " +
                "cannot be null or empty");
        }
        
        if ("RDF".equalsIgnoreCase(rulebase.trim()) ||
            "RDFS".equalsIgnoreCase(rulebase.trim()) ||
            "RDFS++".equalsIgnoreCase(rulebase.trim()) ||
            "OWLPRIME".equalsIgnoreCase(rulebase.trim()) ||
            "OWLSIF".equalsIgnoreCase(rulebase.trim()))
        {
            throw new JenaException("dropRuleBase: rulebase name " +
                "cannot be one of the system-defined rulebase names");
        }
        
        if (oracle == null)
        {
            throw new JenaException("dropRuleBase: must have a " +
                "valid Oracle instance");
        }
        
        oracle.executeCall("BEGIN SDO_RDF_INFERENCE.DROP_RULEBASE(?); END;", 
            rulebase.trim().toUpperCase());            
    }
        
    /**
     * Get an Iterator of OracleUserRule's located in this rulebase.
     */
    public Iterator getAllRules()
        throws SQLException
    {
        if (!bExist)
        {
            throw new JenaException("Rule base does not exist. No operation allowed.");
        }

        // All rows are read into this list before returning. The iterator does not hold the result
        // set open.
        List list = new ArrayList();

        ResultSet rs = null;

        // objects to be retrieved.
        String name = null;
        // These are declared outside the loop so the ParseException message can report the row
        // that failed.
        String ant = null;
        String cons = null;
                
        try
        {
            rs = oracle.executeQuery(
                "SELECT  rule_name, antecedents, consequents, filter FROM MDSYS.RDFR_" +
                rulebaseName);
            
            while (rs.next())
            {
                String filter = null;
                
                name = rs.getString(1);
                
                ant  = rs.getString(2);
                
                cons = rs.getString(3);
                
                filter = rs.getString(4);
                
                if (log.isDebugEnabled())
                {
                    log.debug("getAllRules: name = ", name);
                    log.debug("getAllRules: antecedents = ", ant);
                    log.debug("getAllRules: consequents = ", cons);
                    log.debug("getAllRules: filter = ", filter);
                }

                // convert the antecedents from a SPARQL string to Jena Triple[].
                Triple[] trAnt = null;
                // A null or blank antecedent column gives a rule with no body (null), not an empty
                // array.
                if (ant != null && ant.trim().length() > 0)
                {
                    sparqlParse queryParser = new sparqlParse((Reader)null);
                    Vector triples = queryParser.parse(ant, null).getTriples();
                    trAnt = new Triple[triples.size()];
                    for (int i =0; i < triples.size(); i++)
                    {
                        trAnt[i] = convertToTriple((ASTTripleAtom[])triples.elementAt(i));
                        if (log.isDebugEnabled())
                        {
                            log.debug("getAllRules: triple in body = " + trAnt[i]);
                        }
                    }
                }
                
                Triple trCons = null;
                // Only the first parsed triple is used as the head. If the column is blank, trCons
                // stays null and createInstance throws JenaException.
                if (cons != null && cons.trim().length() > 0)
                {
                    Vector triplesCons = (new sparqlParse((Reader)null)).parse(cons, null).getTriples();
                    trCons = convertToTriple((ASTTripleAtom[])triplesCons.elementAt(0));
                }
                
                if (log.isDebugEnabled())
                {
                    log.debug("getAllRules: triple in head = " + trCons);
                }
                
                OracleUserRule rule =
                    OracleUserRule.createInstance(name, trAnt, trCons, filter);
                    
                list.add(rule);
            }
        }
        catch (ParseException pe)
        {
            // A parse failure on any row discards the rules already read.
            throw new JenaException("getAllRules: rule with name " +
                name + " ante = " + ant + ", cons = " + cons +
                " cannot be parsed");
        }
        finally
        {
            if (rs != null)
            {
                rs.getStatement().close();
            }
        }
        
        return list.iterator();
    }
    
    /**
     * Uses the first three atoms as subject, predicate and object, in that order.
     */
    private Triple convertToTriple(ASTTripleAtom[] astTriple)
        throws SQLException
    {
        Node  querySubject = null;
        Node  queryPredicate = null;
        Node  queryObject = null;

        Node  n = null;
        
        for (int m = 0; m < 3; m++)
        {
            ASTTripleAtom  ta = astTriple[m];
            if (log.isDebugEnabled())
            {
                log.debug("convertToTriple: atom = " + ta.toString());
            }

            // atom type 0 is a variable, 1 a URI, 2 to 6 literals.

            if (ta.type == 0)
            {
                n = Node.createVariable(ta.name);
            }

            else if (ta.type == 1)
            {
                n = OracleUtils.createUriNode(ta.name, translator);
            }

            else if ((ta.type == 2)
                    || (ta.type == 3)
                    || (ta.type == 4)
                    || (ta.type == 5)
                    || (ta.type == 6))
            {
                n = OracleUtils.createLiteralNode(ta.name,
                        ta.litType, ta.litLang, (Clob)null, translator);
            }

            if (m == 0)
            {
                querySubject = n;
            }
            if (m == 1)
            {
                queryPredicate = n;
            }
            if (m == 2)
            {
                queryObject = n;
            }
        }

        return Triple.create(querySubject, queryPredicate, queryObject);
    }
    
    /**
     * Convert the instance to a String for display or further usage.
     * @return A string containing all data of the instance.
     */
    public String toString()
    {
        // Reads every rule from the database. It throws JenaException if the rulebase was dropped
        // or a query fails.
        StringBuffer buf = new StringBuffer();
        
        try
        {
            buf.append("Rulebase name = ").append(this.rulebaseName);
            Iterator iter = getAllRules();
            while (iter.hasNext())
            {
                buf.append("\n rule = " + iter.next());
            }
        }
        catch (SQLException se)
        {
            throw new JenaException(se);
        }
        
        return buf.toString();
    }
    
}
