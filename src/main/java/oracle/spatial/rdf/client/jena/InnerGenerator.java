/*
 * Translates a Jena SPARQL algebra tree into SQL text over the triple source that the graph object
 * writes out. generateSQL branches on the operator type. Projection and distinct hand their
 * sub-operator to a new generator. A sequence becomes a comma join of sub-selects aliased seqN,
 * and an optional or left join becomes lj0 LEFT OUTER JOIN lj1; both render their parts
 * recursively. BGPs and property paths are gathered into allOps, and each triple or path gets a
 * table alias tN. The project list, FROM clause and WHERE clause are then built from these
 * aliases, and property paths become hierarchical CONNECT BY sub-selects built with
 * PathToSQLVisitor.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVisitorBase;
import com.hp.hpl.jena.sparql.algebra.OpWalker;
import com.hp.hpl.jena.sparql.algebra.op.Op2;
import com.hp.hpl.jena.sparql.algebra.op.OpBGP;
import com.hp.hpl.jena.sparql.algebra.op.OpConditional;
import com.hp.hpl.jena.sparql.algebra.op.OpDistinct;
import com.hp.hpl.jena.sparql.algebra.op.OpLeftJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpN;
import com.hp.hpl.jena.sparql.algebra.op.OpPath;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpSequence;
import com.hp.hpl.jena.sparql.core.BasicPattern;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.path.P_Alt;
import com.hp.hpl.jena.sparql.path.P_Distinct;
import com.hp.hpl.jena.sparql.path.P_FixedLength;
import com.hp.hpl.jena.sparql.path.P_Inverse;
import com.hp.hpl.jena.sparql.path.P_Link;
import com.hp.hpl.jena.sparql.path.P_Mod;
import com.hp.hpl.jena.sparql.path.P_Multi;
import com.hp.hpl.jena.sparql.path.P_NegPropSet;
import com.hp.hpl.jena.sparql.path.P_OneOrMore1;
import com.hp.hpl.jena.sparql.path.P_OneOrMoreN;
import com.hp.hpl.jena.sparql.path.P_ReverseLink;
import com.hp.hpl.jena.sparql.path.P_Seq;
import com.hp.hpl.jena.sparql.path.P_Shortest;
import com.hp.hpl.jena.sparql.path.P_ZeroOrMore1;
import com.hp.hpl.jena.sparql.path.P_ZeroOrMoreN;
import com.hp.hpl.jena.sparql.path.P_ZeroOrOne;
import com.hp.hpl.jena.sparql.path.Path;
import com.hp.hpl.jena.sparql.path.PathVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.spatial.rdf.client.jena.ql.Rewrite;
import oracle.spatial.rdf.client.ql.ConjunctiveQuery;

/**
 * Each instance holds the gathered ops and clause lists for one level of the tree. Because BGP
 * rendering appends to these fields, every recursive branch builds a fresh generator for its
 * sub-operator instead of reusing this one.
 */
public class InnerGenerator {
    static SimpleLog log = SimpleLog.getLog(InnerGenerator.class);

    /**
     * Walked by OpWalker over a BGP or path operator. It records each BGP and path in allOps in
     * walk order, and that order fixes the tN alias numbers used later.
     */
    private class OpExtractVisitor extends OpVisitorBase {

        // this is to extract all possible parts of the query from op tree to construct ql 
        public OpExtractVisitor() {
            super();
        }

        /**
         * Sets the enclosing generator's flag, which generateProjectList writes as SELECT
         * DISTINCT.
         */
        public void visit(OpDistinct op) {
            if (log.isDebugEnabled()) {
                log.debug("extractVisitor: opDistinct " + op.toString());
            }
            useDistinct = true;
        }

        public void visit(OpBGP op) {
            if (log.isDebugEnabled()) {
                log.debug("extractVisitor: OpBGP " + op.toString());
            }

            // The three alias walks (getVarOccurrences, generateFromClause, generateWhereClause)
            // all follow the order of allOps, so a triple's position here fixes its tN alias
            // everywhere.
            allOps.add(op);
        }

        public void visit(OpPath op) {
            if (log.isDebugEnabled()) {
                log.debug("extractVisitor: opPath " + op.toString());
            }

            allOps.add(op);
        }
    }

    OracleTranslator translator = new OracleTranslator();

    /**
     * BGP and path operators found at this level, in walk order.
     */
    protected List<Op> allOps = new ArrayList<Op>();

    // the variables in the project list of the generated sql
    protected Set<Var> projVars = new HashSet<Var>();
    /**
     * Projected variables that the sub-pattern never binds; the project list writes each one as
     * NULL AS name.
     */
    protected Set<Var> projNullVars = new HashSet<Var>();
    /**
     * Conditions ANDed into the WHERE of the BGP select: constant bindings first, then join
     * equalities.
     */
    protected List<String> innerWhereClauses = new ArrayList<String>();
    /**
     * One entry per triple or path, each a parenthesised sub-source with a tN alias, written in
     * list order after FROM.
     */
    protected List<String> fromClauses = new ArrayList<String>();
    protected boolean useDistinct = false;

    protected OracleGraphBase gos;
    protected OracleOpExecutor ooe;
    /**
     * Set by generateConnectBy before the path is visited. PathToSQLVisitor.visit(P_Seq) reads it
     * to decide whether sequence steps chain forwards or backwards.
     */
    private boolean bStartWithObject = false;

    /**
     * Chooses which per-BGP hint key buildHint looks up.
     */
    private int m_iBGPIndex;

    public InnerGenerator(OracleGraphBase gos,
                          OracleOpExecutor ooe,
                          Set<Var> projvars,
                          Set<Var> projnullvars,
                          int iBGPIdx) {
        // Same as the full constructor with DISTINCT turned off.
        this(gos, ooe, projvars, projnullvars, false, iBGPIdx);
    }

    public InnerGenerator(OracleGraphBase gos,
                          OracleOpExecutor ooe,
                          Set<Var> projvars,
                          Set<Var> projnullvars, boolean useDistinct,
                          int iBGPIdx) {
        this.gos = gos;
        this.ooe = ooe;
        this.projVars = projvars;
        this.projNullVars = projnullvars;
        this.useDistinct = useDistinct;
        m_iBGPIndex = iBGPIdx;
    }

    public InnerGenerator(OracleGraphBase gos, OracleOpExecutor ooe,
                          int iBGPIdx) {
        // Empty project sets make generateSQL take every variable of the operator's pattern as the
        // project list.
        this(gos, ooe, new HashSet<Var>(), new HashSet<Var>(), false,
             iBGPIdx);
    }

    /**
     * Field assignment copies references, so both generators share the same lists and sets. A
     * clause added through either one is seen by both.
     */
    public InnerGenerator(InnerGenerator other) {
        this.allOps = other.allOps;
        this.projVars = other.projVars;
        this.projNullVars = other.projNullVars;
        this.innerWhereClauses = other.innerWhereClauses;
        this.fromClauses = other.fromClauses;
        this.useDistinct = other.useDistinct;
        this.gos = other.gos;
        this.ooe = other.ooe;
        this.bStartWithObject = other.bStartWithObject; // for path processing
        this.m_iBGPIndex = other.m_iBGPIndex;
    }

    /**
     * Returns the SQL for op. isQLOn only matters when a BGP is reached, where it routes rendering
     * through Rewrite. An operator type not listed below yields an empty builder.
     */
    public StringBuilder generateSQL(Op op, boolean isQLOn) {
        // set current project variables to the vars in select clause
        if (projVars.isEmpty()) {
            // An empty set means the caller named no columns, as with SELECT *, so every variable
            // in the pattern is projected.
            projVars = OracleOpVars.patternVars(op);
        }
        // set projNullVars to the projected vars that are not in subOp's vars
        
        if(op instanceof OpProject){
            // Example: SELECT ?a ?z over { ?a :p ?b } gives sub-op vars {a, b}. z is missing from
            // them, so it goes into projNullVars and is later written as NULL AS z.
            Set<Var> ops0varset = OracleOpVars.patternVars(((OpProject) op).getSubOp());
            Iterator<Var> it = projVars.iterator();
            while (it.hasNext()) {
                Var var = it.next();
                if (!ops0varset.contains(var))
                    projNullVars.add(var);
            }
        }

        log.debug("generateInnerSQL op: ", op);

        StringBuilder sql = new StringBuilder();

        if (op instanceof OpProject) {
            // OpProject - SELECT projList query
            InnerGenerator subQuery =
                new InnerGenerator(gos, ooe, projVars, projNullVars, useDistinct, getBGPIndex());
            return subQuery.generateSQL(((OpProject) op).getSubOp(), isQLOn);

        } else if (op instanceof OpDistinct) {
            // Empty project sets make the sub-operator project all its own variables. The index is
            // raised by one, so buildHint looks up the next per-BGP hint key.
            InnerGenerator subQuery =
                new InnerGenerator(gos, ooe, new HashSet<Var>(),
                                   new HashSet<Var>(), true, getBGPIndex()+1);
            return subQuery.generateSQL(((OpDistinct) op).getSubOp(), isQLOn);

        } else if (op instanceof OpSequence) {
            // construct project list, From clause and Where clause
            OpN opSeq = (OpN) op;

            sql.append(" SELECT ");

            // The position of each set in this list equals the seqN alias its element receives in
            // the FROM clause below.
            List<Set<Var>> opSeqElementsVars = new ArrayList<Set<Var>>();
            for (Op seqOp : (opSeq.getElements())) {
                opSeqElementsVars.add(OracleOpVars.patternVars(seqOp));
            }

            int odx = 0;
            // construct project list
            if (projVars == null) {
                projVars = new HashSet<Var>();
                for (Op opSeqElmt : (opSeq.getElements())) {
                    Set<Var> vs = OracleOpVars.patternVars(opSeqElmt);
                    projVars.addAll(vs);
                }
            }


            if (projVars != null && !projVars.isEmpty()) {
                Iterator<Var> it = projVars.iterator();
                boolean doComma = false;

                while (it.hasNext()) {
                    Var var = it.next();
                    if (!doComma) {
                        doComma = true;
                    } else {
                        sql.append(", ");
                    }

                    // Decide V.*
                    // variable appears in SELECT must appear in some
                    // sub group pattern. This is not true for SELECT * . But for
                    // SELECT * , we use opSequence.vars(). So this is fine.
                    Iterator<Set<Var>> it2 = (opSeqElementsVars).iterator();
                    boolean isFound = false;
                    odx = 0;
                    while (it2.hasNext()) {
                        Set<Var> vars = it2.next();
                        if (vars.contains(var)) {
                            isFound = true;
                            sql.append("seq");
                            sql.append(odx);
                            sql.append(".");
                            break;
                        }
                        odx++;
                    }

                    if (!isFound) {
                        sql.append("NULL AS ");
                    }
                    sql.append(formatVarName(var));
                }
            } else {
                // With nothing to project, a constant 1 keeps the select list non-empty.
                sql.append(" 1 ");
            }
            sql.append(" FROM ");

            // construct From clause
            odx = 0;
            boolean doComma = false;
            // Each element is rendered by a new generator with empty project sets, so it exposes
            // every one of its variables as a column. That is what lets the seqN.var references
            // above and below resolve.
            for (Op opSeqElmt : (opSeq.getElements())) {
                if (!doComma) {
                    doComma = true;
                } else {
                    sql.append(" , ");
                }
                sql.append("( ");
                InnerGenerator g0 =
                    new InnerGenerator(gos, ooe, getBGPIndex());
                sql.append(g0.generateSQL(opSeqElmt, isQLOn));
                sql.append(" ) seq");
                sql.append(odx++);
            }

            // construct where Clause
            int cur = 0;
            // Every ordered pair of different elements that share a variable gets an equality, so
            // each pair shows up in both directions. Example: {x, y} and {y, z} give WHERE seq0.y
            // = seq1.y AND seq1.y = seq0.y. Elements that share no variable get no condition and
            // are cross-joined.
            boolean doWhere = false;
            for (Set<Var> cVars : opSeqElementsVars) {
                int challenge = 0;
                for (Set<Var> chaVars : opSeqElementsVars) {

                    Iterator<Var> cit = cVars.iterator();
                    while (cit.hasNext()) {
                        Var vs1 = cit.next();
                        Iterator<Var> cit2 = chaVars.iterator();
                        while (cit2.hasNext()) {
                            Var vs2 = cit2.next();
                            if (vs1.equals(vs2)) {
                                // Skips comparing an element with itself, which would only produce
                                // seqN.v = seqN.v.
                                if (cur != challenge) {
                                    if (!doWhere) {
                                        doWhere = true;
                                        sql.append(" WHERE ");
                                    } else {
                                        sql.append(" AND ");
                                    }
                                    sql.append("seq");
                                    sql.append(cur);
                                    sql.append(".");
                                    sql.append(formatVarName(vs1));
                                    sql.append(" = seq");
                                    sql.append(challenge);
                                    sql.append(".");
                                    sql.append(formatVarName(vs2));
                                }
                            }
                        }
                    }
                    challenge++;
                }
                cur++;
            }
        } else if ((op instanceof OpBGP) || (op instanceof OpPath)) {
            // BGP or Path
            OpWalker.walk(op, new OpExtractVisitor());

            // trigger quick-load if option is set
            if (op instanceof OpBGP && isQLOn) {
                // In quick-load mode, Rewrite analyses the BGP against projVars and the graph and
                // produces the SQL from this generator's state. The normal project, FROM and WHERE
                // steps are skipped.
                Rewrite rewrite = new Rewrite();
                rewrite.rewrite(projVars, op, gos);

                rewrite.printStats();
                sql.append(rewrite.generateSQL(this));
                log.info("QL case: rewritten query size:", sql.length());
                log.info("QL case: query:", sql);
            } else {

                // Occurrences are computed first because both the project list and the WHERE
                // clause read them. The three calls append SELECT, FROM and WHERE to sql in that
                // textual order.
                Map<Var, List<String>> varOccs = getVarOccurrences();    

                generateProjectList(sql, varOccs, null);
                generateFromClause(sql);                
                generateWhereClause(sql, varOccs);
            }

        } else if (op instanceof OpConditional || op instanceof OpLeftJoin) {
            // Both operator types are handled the same way: the left side is kept, and the right
            // side is outer-joined to it.
            Op2 opcond = (Op2) op;
            sql.append(" SELECT ");

            Set<Var> leftOpVs = OracleOpVars.patternVars(opcond.getLeft());
            Set<Var> rightOpVs = OracleOpVars.patternVars(opcond.getRight());


            // construct project list
            if (projVars == null) {
                projVars = new HashSet<Var>(leftOpVs);
                projVars.addAll(rightOpVs);
            }

            boolean doComma = false;
            if (projVars != null && !projVars.isEmpty()) {
                Iterator<Var> it = projVars.iterator();

                while (it.hasNext()) {
                    Var var = it.next();
                    if (!doComma) {
                        doComma = true;
                    } else {
                        sql.append(",");
                    }

                    // Each projected variable is read from the left side when it binds it,
                    // otherwise from the right side, otherwise written as NULL.
                    if (leftOpVs.contains(var)) {
                        sql.append(" lj0.");
                    } else if (rightOpVs.contains(var)) {
                        sql.append(" lj1.");
                    } else {
                        sql.append(" NULL as ");
                    }
                    sql.append(formatVarName(var));
                }
            } else {
                sql.append(" 1 ");
            }
            sql.append(" FROM ( ");

            // The left side keeps the current index and the right side takes index plus one, so
            // each side can get its own per-BGP hint.
            sql.append(new InnerGenerator(gos, ooe,
                                          getBGPIndex()).generateSQL(opcond.getLeft(),
                                                             isQLOn));

            sql.append("  ) lj0 LEFT OUTER JOIN ( ");

            sql.append(new InnerGenerator(gos, ooe,
                                          getBGPIndex()+1).generateSQL(opcond.getRight(),
                                                              isQLOn));

            sql.append("  ) lj1 ");

            doComma = false;
            boolean hasCommVars = false;
            // One ON equality is written for each variable found on both sides. Example: left {x,
            // y} and right {y, w} give ON lj0.y = lj1.y.
            Iterator<Var> lit = leftOpVs.iterator();
            while (lit.hasNext()) {
                Var var = lit.next();
                Iterator<Var> rit = rightOpVs.iterator();
                while (rit.hasNext()) {
                    Var rvar = rit.next();
                    if (var.equals(rvar)) {
                        hasCommVars = true;
                        if (!doComma) {
                            doComma = true;
                            sql.append(" ON ");
                        } else {
                            sql.append(" AND ");
                        }
                        sql.append("lj0."); // Left Join VS 0  Right Join Vs 1
                        sql.append(formatVarName(var));
                        sql.append(" = lj1.");
                        sql.append(formatVarName(rvar));
                        sql.append(" ");
                    }
                }
            }
            if (!hasCommVars) {
                // A LEFT OUTER JOIN needs an ON clause, so sides that share no variable are joined
                // on an always-true condition.
                sql.append(" ON (1=1) ");
            }
        } else {
            // The operator is only logged, and an empty builder is returned.
            log.debug("unhandled op in generate inner sql: " + op);
        }

        log.debug("generateInnerSQL op: ", op);
        log.debug("generateInnerSQL bgps: " + allOps.toString());
        log.debug("generateInnerSQL projvars: " + projVars.toString());
        log.debug("generateInnerSQL projNullvars: " + projNullVars.toString());
        log.debug("generateInnerSQL distinct: " + useDistinct);
        return sql;
    }

    /**
     * Emits one FROM entry per BGP triple, each wrapping the source that
     * gos.addModelsAndEntailment writes with the executor's inference-only and allow-duplicate
     * options. A path takes one alias, and generateConnectBy adds its entry. idx advances in the
     * same order as in getVarOccurrences and generateWhereClause, so tN names agree across all
     * three.
     */
    protected void generateFromClause(StringBuilder sql) {
        int idx = 0;
        for (Op bgp : allOps) {
            if (bgp instanceof OpBGP) {
                BasicPattern bp = ((OpBGP) bgp).getPattern();
                List<Triple> triplList = bp.getList();

                for (Triple trp : triplList) {
                    StringBuilder tabClauseBuf = new StringBuilder();
                    tabClauseBuf.append(" ( ");

                    gos.addModelsAndEntailment(tabClauseBuf,
                                      ooe.getInfOnly(),
                                      ooe.getAllowdup());
                    tabClauseBuf.append(" ) t" + (idx++));

                    fromClauses.add(tabClauseBuf.toString());
                }
            } else if (bgp instanceof OpPath) {
                OpPath path = (OpPath) bgp;
                // A whole path occupies exactly one alias, however many steps it has.
                generateConnectBy(path, idx++);
            }
        }
        // construct From Clause
        for (int i = 0; i < fromClauses.size(); i++) {
            if (i == 0) {
                sql.append(" \n FROM ");
            } else {
                sql.append(" \n , ");
            }
            sql.append(fromClauses.get(i));
        }
    }

    protected void generateProjectList(StringBuilder sql, Map<Var, List<String>> varOccs, ConjunctiveQuery cq) {
        boolean doComma = false;

        // The hint comment is always written, even when buildHint returns nothing.
        sql.append("\n SELECT /*+ ").append(buildHint(getBGPIndex())).append(" */ ");
        sql.append(useDistinct ? "DISTINCT " : "");

        if (projVars != null && !projVars.isEmpty()) {
            Iterator<Var> it = projVars.iterator();

            while (it.hasNext()) {
                Var var = it.next();
                if (!doComma) {
                    doComma = true;
                } else {
                    sql.append(", \n");
                }

                if (projNullVars.contains(var)) {
                    sql.append(" NULL as ").append(formatVarName(var)).append(" ");
                } else {
                    // Only the first occurrence column is selected; the WHERE equalities make the
                    // others equal to it. Example: ?s at t0.start_node_id and t2.canon_end_node_id
                    // gives "t0.start_node_id s". A variable with no occurrence gives "1 s".
                    if (varOccs.get(var) == null) sql.append(" 1 ");
                    else sql.append(varOccs.get(var).get(0)).append(" ");
                    
                    sql.append(formatVarName(var)).append(" ");
                }
            }
        } else {
            sql.append(" 1 ");
        }
    }
    private String extractVid(String lid) {
        if (Parameters.getInstance().useQLVID())
            return lid.substring("<vid://".length());
        return "oracle_orardf_res2vid('" + lid + "')";
    }
    /**
     * Column aliases are the variable text from OracleSemQueryPlan.formatVar with its first
     * character removed.
     */
    protected String formatVarName(Var var) {
        String vn = OracleSemQueryPlan.formatVar(var);
        return vn.substring(1, vn.length()); //  strip the leading "?"
    }

    // build hint from general hint and table hint
    protected String buildHint(int iBGPIndex) {
        StringBuilder hint = new StringBuilder();
        log.debug(" buildHint:", iBGPIndex);
        // Lookup order: the per-BGP key built from the index (index 2 gives
        // ORACLE_SEM_HT_NS_BGP_2) comes first. If it is missing or blank, the general
        // ORACLE_SEM_HT_NS entry is used, and ORDERED is added when the executor asks for it.
        // ORDERED is never added alongside a per-BGP hint.
        Map<String, String> particularHint = ooe.getGeneralHint();

        String part = particularHint.get("ORACLE_SEM_HT_NS_BGP_" + iBGPIndex);
        if (part != null && part.trim().length() > 0) {
            // use query hint if available
            log.debug("buildHint: take bgp hint");
            hint.append(" ").append(part.trim()).append(" ");
        } else {
            part = particularHint.get("ORACLE_SEM_HT_NS");
            if (part != null && part.trim().length() > 0)
            {
                log.debug("buildHint: take top level hint");
                hint.append(" ").append(part.trim()).append(" ");
            }
            if(ooe.getUseOrdered()){
                hint.append(" ORDERED ");
            }
        }

        return hint.toString();
    }

    /**
     * Return a map of all variables that appear in the SPARQL query to the where 
     * columns in the resulting SQL
     * 
     * The map will contain a list of values when a variable occurs more than once in the SPARQL query
     */
    private Map<Var, List<String>> getVarOccurrences() {
        HashMap<Var, List<String>> varOccurrences = new HashMap<Var, List<String>>();
        int idx = 0;
        // Example: { ?x :p ?y . ?y :q ?z } maps x to [t0.start_node_id], y to
        // [t0.canon_end_node_id, t1.start_node_id] and z to [t1.canon_end_node_id]. A path
        // contributes only its subject and object, read from the two columns of its CONNECT BY
        // sub-select.
        for (Op bgp : allOps) {
            if (bgp instanceof OpBGP) {
                BasicPattern bp = ((OpBGP) bgp).getPattern();
                List<Triple> triplList = bp.getList();

                for (Triple trp : triplList) {
                    addVarOccIfVar(trp.getSubject(), varOccurrences, "t" + idx + ".start_node_id");
                    addVarOccIfVar(trp.getPredicate(), varOccurrences, "t" + idx + ".p_value_id");
                    addVarOccIfVar(trp.getObject(), varOccurrences, "t" + idx + ".canon_end_node_id");
                    
                    idx++;
                }
            } else if (bgp instanceof OpPath) {
                OpPath path = (OpPath) bgp;
                addVarOccIfVar(path.getTriplePath().getSubject(), varOccurrences, "t" + idx + ".start_node_id");
                addVarOccIfVar(path.getTriplePath().getObject(), varOccurrences, "t" + idx + ".canon_end_node_id");
                
                idx++;
            }
        }
        return varOccurrences;
    }



    /**
     * Does nothing for constants. For a variable it appends the column to that variable's list,
     * creating the list on first sight. Lists keep insertion order, so entry 0 is the first
     * position met in the walk.
     */
    private void addVarOccIfVar(Node node, HashMap<Var, List<String>> varOccurrences, String column) {
        if (!OracleUtils.isVariable(node))
            return;

        Var var = (Var) node;
        
        if (varOccurrences.containsKey(node)) {
            List<String> values = varOccurrences.get(node);
            values.add(column);
            varOccurrences.put(var, values);
        } else {
            List<String> values = new ArrayList<String>();
            values.add(column);
            varOccurrences.put(var, values);
        }

    }

    /**
     * First adds a constant-binding condition for each non-variable position, then join equalities
     * between every pair of a variable's columns, then writes all of innerWhereClauses as WHERE c1
     * AND c2 and so on. An empty list writes no WHERE.
     */
    private void generateWhereClause(StringBuilder sql, Map<Var, List<String>> varOccurrences) {
        int idx = 0;
        for (Op bgp : allOps) {
            if (bgp instanceof OpBGP) {
                BasicPattern bp = ((OpBGP) bgp).getPattern();
                List<Triple> triplList = bp.getList();

                for (Triple trp : triplList) {
                    if (!OracleUtils.isVariable(trp.getSubject())) {
                        
                        // Example: a constant subject in the fourth triple gives "t3.start_node_id
                        // = " followed by the term's translation.
                        innerWhereClauses.add(generateConstraintForConstantTerm(trp.getSubject(), "t" + idx,
                                                                                "start_node_id"));
                    }
                    if (!OracleUtils.isVariable(trp.getPredicate())) {
                        
                       innerWhereClauses.add(generateConstraintForConstantTerm(trp.getPredicate(), "t" + idx,
                                                                                "p_value_id"));
                    }
                    if (!OracleUtils.isVariable(trp.getObject())) {
                        
                        innerWhereClauses.add(generateConstraintForConstantTerm(trp.getObject(), "t" + idx,
                                                                                "canon_end_node_id"));
                    }
                    
                    idx++;
                }
            } else if (bgp instanceof OpPath) {
                OpPath path = (OpPath) bgp;
                if (!OracleUtils.isVariable(path.getTriplePath().getSubject())) {
                        
                         innerWhereClauses.add(generateConstraintForConstantTerm(path.getTriplePath().getSubject(), "t" + idx,
                                                                                "start_node_id"));
                    }
                    if (!OracleUtils.isVariable(path.getTriplePath().getObject())) {
                        
                     innerWhereClauses.add(generateConstraintForConstantTerm(path.getTriplePath().getObject(), "t" + idx,
                                                                                "canon_end_node_id"));
                    }
                
                // The path's alias number matches the one generateFromClause gave it, because both
                // walk allOps in the same order.
                idx++;
            }
        }

        // join constraints between occurrences of the same variable
        for(Var var:varOccurrences.keySet()){
            List<String> columns = varOccurrences.get(var);
            // Every unordered pair is joined once. Three columns a, b, c give a = b, a = c and b =
            // c. For ?x :p ?x this yields t0.start_node_id = t0.canon_end_node_id.
            for(int i=0; i<columns.size();i++){
                    if(columns.get(i) !=null){
                        for( int j=i+1;j<columns.size();j++){
                            // Pairs with identical column text are skipped, since they would only
                            // compare a column with itself.
                            if( (columns.get(j) != null) && !(columns.get(i).equals(columns.get(j))) ) {
                                
                                StringBuilder constraint = new StringBuilder();
                                constraint.append(columns.get(i));
                                constraint.append(" = ");
                                constraint.append(columns.get(j));
                                innerWhereClauses.add(constraint.toString());
                            }
                        }
                    }
            }
                
        }
        
        // construct Where Clause
        
        for (int i = 0; i < innerWhereClauses.size(); i++) {
            if (i == 0) {
                sql.append(" \n WHERE ");
            } else {
                sql.append(" \n AND ");
            }
            sql.append(innerWhereClauses.get(i));
        }
        
    }

    /**
     * Returns "table.column = translation" for a constant term and null for a variable. The
     * callers shown only pass constants, or pass null results straight into clause lists.
     */
    private String generateConstraintForConstantTerm(Node term, String table, String column) {
        
        StringBuilder constraint = new StringBuilder();
        if(!OracleUtils.isVariable(term)){
            constraint.append(table).append(".").append(column).append(" = ");
            constraint.append(getConstantTermTranslation(term));
            return constraint.toString();
        }
         return null;
    }

    private String getConstantTermTranslation(Node term) {
        StringBuffer constraint = new StringBuffer().append("oracle_orardf_res2vid('");
        if (term.isURI() || term.isBlank() ) {
            String t=  OracleSemQueryPlan.formatNode(term, gos.getModelID());
            constraint.append(t.substring(1, t.length()-1));
        } else {

           constraint.append("\"").append(OracleTranslator.escapeLiteralObjectVal(term.getLiteralLexicalForm(), OracleTranslator.SELECT)).append("\"");
          if (term.getLiteralLanguage() != null && term.getLiteralLanguage().length() > 0)
          {
              constraint.append("', null,'").append(OracleTranslator.escapeQuote(term.getLiteralLanguage(), OracleTranslator.SELECT));
          }
          else if(term.getLiteralDatatype() != null)
          {
              RDFDatatype dt  = term.getLiteralDatatype();
              constraint.append("','").append( OracleTranslator.escapeQuote(dt.getURI(), OracleTranslator.SELECT)).append("', '");
           }
           else 
           {
               constraint.append("',null,'");
           }
        }
        constraint.append("') ");
        return constraint.toString();
    }

    /**
     * Collects three clause lists from a path expression: CONNECT BY conditions, outer WHERE
     * conditions on LEVEL, and START WITH conditions. It also records whether zero-length matches
     * are allowed and whether the path is inverted. Modifier nodes add their bounds and then visit
     * their sub-path, so the bounds are recorded before the predicate clauses.
     */
    private class PathToSQLVisitor implements PathVisitor {

        List<String> pathConnectByClauses = new ArrayList<String>();
        List<String> pathWhereClauses = new ArrayList<String>();
        private String pathTabName;
        private boolean bZeroLengthPaths = false;
        private boolean hasReverse = false;
        private List<String> pathStartWithClauses = new ArrayList<String>();

        public PathToSQLVisitor(String tableAlias) {
            pathTabName = tableAlias;
        }

        public void visit(P_Link pathNode) {

            StringBuilder constraint = new StringBuilder();

            // One predicate restricts both the root row and every later step to that p_value_id.
            // Unlike the other forms, this condition carries no table alias.
            constraint.append(" p_value_id = ").append(getConstantTermTranslation(pathNode.getNode())).append("  ");

            pathConnectByClauses.add(constraint.toString());
            pathStartWithClauses.add(constraint.toString());
        }

        /**
         * Walks the right spine of nested alternatives and expects every branch to be a plain
         * link; anything else fails the cast. Example: a|b|c gives one condition "m1.p_value_id =
         * A OR m1.p_value_id = B OR m1.p_value_id = C", using the translated terms.
         */
        public void visit(P_Alt pathNode) {
            
            P_Link first = (P_Link) pathNode.getLeft();
           
            StringBuilder constraint = new StringBuilder(" ").append(pathTabName).append(".p_value_id = ");
            constraint.append(getConstantTermTranslation((first).getNode())).append("  ");
            
            Path second = pathNode.getRight();
            while(second instanceof P_Alt) {
                
                P_Alt iter = (P_Alt) second;
                P_Link link = (P_Link) iter.getLeft();
                constraint.append(" OR ").append(pathTabName).append(".p_value_id = ");
                constraint.append(getConstantTermTranslation(link.getNode())).append("  ");
                second = iter.getRight();
            }
            P_Link lastLink = (P_Link) second;
            constraint.append(" OR ").append(pathTabName).append(".p_value_id = ");
            constraint.append(getConstantTermTranslation(lastLink.getNode())).append("  ");
            
            pathConnectByClauses.add(constraint.toString());
            pathStartWithClauses.add(constraint.toString());
            
        }

        /**
         * Flattens the right spine of nested sequences into a list of links. The WHERE clause
         * LEVEL mod n = 0 keeps only rows that end a full pass through the sequence. Example: p/q
         * has n = 2 and keeps LEVEL 2, 4 and so on. The root is p, and steps alternate p to q and
         * q to p.
         */
        public void visit(P_Seq pathNode) {

            List<P_Link> list = new ArrayList<P_Link>();

            P_Link first = (P_Link) pathNode.getLeft();
            list.add(first);

            Path second = pathNode.getRight();
            while (second instanceof P_Seq) {
                P_Seq innerSeq = (P_Seq) second;
                P_Link innerLink = (P_Link) innerSeq.getLeft();
                list.add(innerLink);
                second = innerSeq.getRight();
            }
            P_Link last = (P_Link) second;
            list.add(last);
            log.debug("PathToSQLVisitor: seq contents: " + list);
            
            
            pathWhereClauses.add(" mod(LEVEL, "+ list.size()+") = 0 ");
            StringBuffer finalSeqClause = new StringBuffer();
            StringBuilder seqClause = null;
            
            // When walking from the object, the root is the last link and each step moves back one
            // link. Index -1 wraps to the last link. Example: p/q gives root q, with (PRIOR q AND
            // current p) OR (PRIOR p AND current q).
            if(bStartWithObject) {
                pathStartWithClauses.add(pathTabName + ".p_value_id = " +  getConstantTermTranslation(list.get(list.size()-1).getNode()));
                for(int i=list.size()-1;i>=0;i--) {
                    int k= i-1 ;
                    if(k<0 ) k+= list.size();
                    seqClause =new StringBuilder();
                    seqClause.append("   PRIOR ").append(pathTabName).append(".p_value_id = " ).append(getConstantTermTranslation(list.get(i).getNode()));
                    seqClause.append(" AND ").append(pathTabName).append(".p_value_id = " ).append(getConstantTermTranslation(list.get(k).getNode())).append(" ");

                    if(i < list.size()-1)
                        finalSeqClause.append(" OR ");
                    finalSeqClause.append(" ( ").append(seqClause.toString()).append(" ) ");
                    
                }
            }
            else {
                pathStartWithClauses.add(pathTabName + ".p_value_id = " +  getConstantTermTranslation(list.get(0).getNode()));
                for (int i = 0; i < list.size(); i++) {

                    // The modulo wraps the last link back to the first, so the hierarchy can
                    // repeat the sequence. For p/q, i = 1 gives k = 0.
                    int k = (i + 1) % list.size();
                    seqClause = new StringBuilder();
                    seqClause.append("   PRIOR ").append(pathTabName).append(".p_value_id = ").append(getConstantTermTranslation(list.get(i).getNode()));
                    seqClause.append(" AND ").append(pathTabName).append(".p_value_id = ").append(getConstantTermTranslation(list.get(k).getNode())).append(" ");
                    if(i > 0)
                        finalSeqClause.append(" OR ");
                    finalSeqClause.append(" ( ").append(seqClause.toString()).append(" ) ");
                    
                }

            } 
            pathConnectByClauses.add(finalSeqClause.toString());
        }

        /**
         * This path form and the others that throw here have no translation. The exception
         * propagates out through generateConnectBy and generateSQL.
         */
        public void visit(P_NegPropSet pathNode) { // !(p1 , p2)
            throw new UnsupportedOperationException("P_NegPropSet not supported");
        }

        public void visit(P_ReverseLink pathNode) {
            throw new UnsupportedOperationException("P_ReverseLink not supported");
        }


        public void visit(P_Shortest pathNode) {
            throw new UnsupportedOperationException("P_Shortest not supported");
        }

        public void visit(P_Multi pathNode) {
            throw new UnsupportedOperationException("P_Multi not supported");
        }

        public void visit(P_Distinct pathNode) {
            throw new UnsupportedOperationException("P_Distinct not supported");
        }


        /**
         * Each bound goes into both CONNECT BY, which stops the walk early, and WHERE, which
         * filters rows. Example: {2,3} adds LEVEL <= 3 and LEVEL >= 2. A max of -2 adds no upper
         * bound. A min of 0 or less turns on the zero-length rows.
         */
        public void visit(P_Mod pathNode) {

            if (pathNode.getMax() != -2) {
                pathConnectByClauses.add(" LEVEL <= " + pathNode.getMax());
                pathWhereClauses.add(" LEVEL <= " + pathNode.getMax());
            }
            if (pathNode.getMin() > 0) {
                pathConnectByClauses.add(" LEVEL >= " + pathNode.getMin());
                pathWhereClauses.add(" LEVEL >= " + pathNode.getMin());
                bZeroLengthPaths = false;
            } else {
                bZeroLengthPaths = true;
            }

            pathNode.getSubPath().visit(this);

        }


        /**
         * The sub-path is translated as if forward. The flag then makes flip_if_needed swap the
         * two end columns and makes generateConnectBy reverse the PRIOR direction.
         */
        public void visit(P_Inverse pathNode) {
            pathNode.getSubPath().visit(this);
            hasReverse = true;
        }

        public void visit(P_FixedLength pathNode) {

            throw new UnsupportedOperationException("visit: P_FixedLength");

        }

        /**
         * Allows at most one step, and zero-length rows supply the case with no step.
         */
        public void visit(P_ZeroOrOne pathNode) {
            pathConnectByClauses.add(" LEVEL <= 1");
            pathWhereClauses.add(" LEVEL <= 1");
            bZeroLengthPaths = true;

            pathNode.getSubPath().visit(this);
        }

        /**
         * No LEVEL bound is added, so any depth is allowed, and zero-length rows are included.
         */
        public void visit(P_ZeroOrMore1 pathNode) {
            bZeroLengthPaths = true;
            pathNode.getSubPath().visit(this);
        }

        public void visit(P_ZeroOrMoreN pathNode) {
            bZeroLengthPaths = true;
            pathNode.getSubPath().visit(this);
        }

        /**
         * LEVEL counts from 1 at the root, so this condition keeps every row. The effective change
         * is turning off zero-length rows.
         */
        public void visit(P_OneOrMore1 pathNode) {
            pathConnectByClauses.add(" LEVEL >= 1");
            pathWhereClauses.add(" LEVEL >= 1");
            bZeroLengthPaths = false;

            pathNode.getSubPath().visit(this);
        }

        public void visit(P_OneOrMoreN pathNode) {
            pathConnectByClauses.add(" LEVEL >= 1");
            pathWhereClauses.add(" LEVEL >= 1");

            bZeroLengthPaths = false;
            pathNode.getSubPath().visit(this);
        }


        public List<String> getPathConnectByClauses() {
            return pathConnectByClauses;
        }

        public boolean hasZeroLengthPaths() {
            return bZeroLengthPaths;
        }

        public boolean hasReverse() {
            return hasReverse;
        }

        public List<String> getPathWhereClauses() {
            return pathWhereClauses;
        }

        public List<String> getPathStartWithClauses() {
            return pathStartWithClauses;
        }


    }


    /**
     * Produces one sub-select with the columns start_node_id and canon_end_node_id, the same names
     * getVarOccurrences and generateWhereClause use for alias tN. The result goes into
     * fromClauses. Its shape is SELECT DISTINCT ... FROM (source) m1, then the LEVEL WHERE, START
     * WITH, CONNECT BY NOCYCLE, and any zero-length UNION parts.
     */
    private void generateConnectBy(OpPath op, int idx) {
        String tabName = "m1";
        /*   Translate a property path into a hierarchical (CONNECT BY) query.
         *   The constant term of the path is used as the root in START WITH;
         *   when only the object is constant, the hierarchy is walked in reverse.
         *   Zero-length paths add a UNION of the nodes matching themselves.
         */
        PathToSQLVisitor psVistor = new PathToSQLVisitor(tabName);

        // Only a constant object with a variable subject makes the walk start at the object. The
        // flag is a field, so it is reset for each path.
        bStartWithObject = false;
        if (!OracleUtils.isVariable(op.getTriplePath().getObject()) && 
            OracleUtils.isVariable(op.getTriplePath().getSubject()))
            bStartWithObject = true;
        op.getTriplePath().getPath().visit(psVistor);

        // construct select from where SQL
        StringBuilder tabClauseBuf = new StringBuilder();
        tabClauseBuf.append(" (  ");

        // connect_by_root takes the column from the root row. Walking from the object, the root
        // holds the object end, so canon_end_node_id comes from the root. Going forwards,
        // start_node_id comes from the root. Example: <a> :p+ ?y gives rows (a, each reachable
        // end).
        if (bStartWithObject) { // if we need to reverse root and the end point

            tabClauseBuf.append(" \n SELECT DISTINCT  " +
                                flip_if_needed(psVistor,
                                               "start_node_id") +
                                " start_node_id, ");
            tabClauseBuf.append("connect_by_root " + flip_if_needed(psVistor,
                                                                    "canon_end_node_id") +
                                " canon_end_node_id ");
            
        } else {
            tabClauseBuf.append(" \n SELECT DISTINCT connect_by_root " +
                                flip_if_needed(psVistor,
                                               "start_node_id") +
                                " start_node_id, ");
            tabClauseBuf.append(flip_if_needed(psVistor,
                                               "canon_end_node_id") +
                                " canon_end_node_id ");

        }
        tabClauseBuf.append(" FROM ( ");
        gos.addModelsAndEntailment(tabClauseBuf,
                          ooe.getInfOnly(),
                          ooe.getAllowdup());

        tabClauseBuf.append(" ) ").append(tabName).append(" ");

        // These LEVEL conditions filter the finished hierarchy, while their CONNECT BY copies
        // prune the walk.
        List<String> pathWhereClauses = psVistor.getPathWhereClauses();
        if (!pathWhereClauses.isEmpty()) {
            for (int idx2 = 0; idx2 < pathWhereClauses.size(); idx2++) {
                if (idx2 == 0) {
                    tabClauseBuf.append("    \n WHERE ");
                } else {
                    tabClauseBuf.append(" AND ");
                }
                tabClauseBuf.append(" ( ");
                tabClauseBuf.append(pathWhereClauses.get(idx2));
                tabClauseBuf.append(" ) ");
            }
        }
        List<String> pathStartWithClauses =
            psVistor.getPathStartWithClauses();

        // A constant subject anchors the root and takes priority over a constant object. Example:
        // <a> :p* ?y gives START WITH (the predicate clause) AND (m1.start_node_id = a's
        // translation). With an inverse path the column is flipped.
        if (!OracleUtils.isVariable(op.getTriplePath().getSubject())) {

            pathStartWithClauses.add(generateConstraintForConstantTerm(op.getTriplePath().getSubject(),
                                                                       tabName,
                                                                       flip_if_needed(psVistor,
                                                                                      "start_node_id")));
        } else if (!OracleUtils.isVariable(op.getTriplePath().getObject())) {
            bStartWithObject = true;
            pathStartWithClauses.add(generateConstraintForConstantTerm(op.getTriplePath().getObject(),
                                                                       tabName,
                                                                       flip_if_needed(psVistor,
                                                                                      "canon_end_node_id")));
        }
        // When neither end is constant, only the visitor's predicate clauses restrict the roots.
        // If the list is empty, no START WITH is written and every row can be a root.
        for (int idx2 = 0; idx2 < pathStartWithClauses.size(); idx2++) {
            if (idx2 == 0) {
                tabClauseBuf.append("    \n START WITH ");
            } else {
                tabClauseBuf.append(" AND ");
            }
            tabClauseBuf.append(" ( ");
            tabClauseBuf.append(pathStartWithClauses.get(idx2));
            tabClauseBuf.append(" ) ");
        }
        tabClauseBuf.append(" \n CONNECT BY NOCYCLE ");

        // An inverse path or a walk from the object, but not both, steps from a row's start back
        // to the previous row's end; together the two reversals cancel.
        if (psVistor.hasReverse() != bStartWithObject) { // reverse: inverse path or walk started from the object, not both
            tabClauseBuf.append(" \n  canon_end_node_id = PRIOR start_node_id ");
        } else { // forwards
            tabClauseBuf.append(" \n PRIOR canon_end_node_id = start_node_id ");
        }
        List<String> pathConnectByClauses =
            psVistor.getPathConnectByClauses();

        // Each path clause is ANDed onto the PRIOR link, so only steps over matching predicates or
        // within LEVEL bounds continue the walk.
        for (int ix = 0; ix < pathConnectByClauses.size(); ix++) {
            tabClauseBuf.append(" AND ( ");
            tabClauseBuf.append(pathConnectByClauses.get(ix));
            tabClauseBuf.append(" ) ");
        }

        //  P start node == P end node when P* scenario, we need to take care of this 
        if (psVistor.hasZeroLengthPaths()) {
            Node sub = op.getTriplePath().getSubject();
            Node obj = op.getTriplePath().getObject();

            // With both ends constant, one row is added from DUAL only when the two translations
            // are the same text, as in <a> :p* <a>.
            if (!OracleUtils.isVariable(sub) &&
                !OracleUtils.isVariable(obj)) {
                if (getConstantTermTranslation(sub).equals(getConstantTermTranslation(obj))) {
                    tabClauseBuf.append(" \n UNION ");
                    tabClauseBuf.append(" \n SELECT  " +
                                        getConstantTermTranslation(sub) +
                                        "  start_node_id, " +
                                        getConstantTermTranslation(sub) +
                                        " canon_end_node_id  " +
                                        "FROM DUAL  \n");
                }
            } else if (!OracleUtils.isVariable(sub) &&
                       OracleUtils.isVariable(obj)) {
                // Adds the row (a, a) for a constant subject a. DISTINCT over the model rows
                // reduces it to one row, or to none when the source has no rows.
                tabClauseBuf.append(" \n UNION ");
                tabClauseBuf.append(" \n SELECT DISTINCT " +
                                    getConstantTermTranslation(sub) +
                                    " start_node_id, " +
                                    getConstantTermTranslation(sub) +
                                    " canon_end_node_id FROM ");
                tabClauseBuf.append(" ( ");

                gos.addModelsAndEntailment(tabClauseBuf,
                                  ooe.getInfOnly(),
                                  ooe.getAllowdup());

                tabClauseBuf.append(" ) ");
            } else if (OracleUtils.isVariable(sub) &&
                       !OracleUtils.isVariable(obj)) {
                // Mirrors the previous case for a constant object.
                tabClauseBuf.append(" \n UNION ");
                tabClauseBuf.append(" \n SELECT DISTINCT " +
                                    getConstantTermTranslation(obj) +
                                    " start_node_id, " +
                                    getConstantTermTranslation(obj) +
                                    " canon_end_node_id FROM ");
                tabClauseBuf.append(" ( ");
                gos.addModelsAndEntailment(tabClauseBuf,
                                  ooe.getInfOnly(),
                                  ooe.getAllowdup());

                tabClauseBuf.append(" ) ");
            } else if (OracleUtils.isVariable(sub) &&
                       OracleUtils.isVariable(obj)) {
                // With both ends variable, every node that appears as a subject or object of any
                // source row is paired with itself.
                tabClauseBuf.append(" \n UNION ");
                tabClauseBuf.append(" \n SELECT DISTINCT " +
                                    "start_node_id start_node_id, start_node_id canon_end_node_id FROM ");
                tabClauseBuf.append(" ( ");
                gos.addModelsAndEntailment(tabClauseBuf,
                                  ooe.getInfOnly(),
                                  ooe.getAllowdup());

                tabClauseBuf.append(" ) ");
                tabClauseBuf.append(" \n UNION ");
                tabClauseBuf.append(" \n SELECT DISTINCT " +
                                    "canon_end_node_id start_node_id, canon_end_node_id canon_end_node_id FROM ");
                tabClauseBuf.append(" ( ");
                gos.addModelsAndEntailment(tabClauseBuf,
                                  ooe.getInfOnly(),
                                  ooe.getAllowdup());

                tabClauseBuf.append(" ) ");
            }
        }

        // The alias number comes from generateFromClause, which keeps it in step with the
        // occurrence and WHERE walks.
        tabClauseBuf.append(" ) ").append("t").append(idx);

        fromClauses.add(tabClauseBuf.toString());
    }
    /**
     * Returns the name unchanged unless the path is inverted. Then start_node_id becomes
     * canon_end_node_id and any other name becomes start_node_id; the callers shown only pass
     * these two names.
     */
    private String flip_if_needed(PathToSQLVisitor psVistor, String s){
        if(!psVistor.hasReverse() )
            return s;
        return s.equals("start_node_id")?"canon_end_node_id":"start_node_id";
    } 

    /**
     * Changes the per-BGP hint key used by later buildHint calls on this instance.
     */
    void setBGPIndex(int iBGPIndex) {
        m_iBGPIndex = iBGPIndex;
    }

    protected int getBGPIndex() {
        return m_iBGPIndex;
    }

}
