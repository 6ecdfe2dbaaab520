/*
 * Translates a Jena SPARQL algebra plan into one Oracle SQL SELECT string. generateSQL first walks
 * the plan with an inner visitor that collects basic graph patterns and property paths into allOps
 * and notes DISTINCT. It then picks the projected variables and gives each non-null one a
 * value-table alias index, and builds the select list, the FROM list and the WHERE conditions in
 * that order from the shared fields. Each triple becomes a model subquery aliased tN and each path
 * a CONNECT BY subquery built by a path visitor. Variables shared across aliases become equality
 * joins, and each projected variable is joined to an RDF_VALUE$ row vN. The collecting fields are
 * never reset, so a second generateSQL call on one instance adds to the first call's lists.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVisitorBase;
import com.hp.hpl.jena.sparql.algebra.op.OpBGP;
import com.hp.hpl.jena.sparql.algebra.op.OpDistinct;
import com.hp.hpl.jena.sparql.algebra.op.OpJoin;
import com.hp.hpl.jena.sparql.algebra.op.OpPath;
import com.hp.hpl.jena.sparql.algebra.op.OpProject;
import com.hp.hpl.jena.sparql.algebra.op.OpSequence;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**  
 * This class contains the logic to traverse the Jena plan and generate an sql statement in return. 
 */
public class GenerateSQL { 
  static SimpleLog log = SimpleLog.getLog(GenerateSQL.class);
  /**
   * Encodes constant nodes into the text that getConstantTermTranslation passes to
   * oracle_orardf_res2vid.
   */
  OracleTranslator translator = new OracleTranslator();
  /**
   * Flattens the plan: joins, projections, distincts and sequences are descended into, and each
   * BGP or path op is appended to allOps in visiting order. That order later fixes the tN alias
   * numbers in both FROM and WHERE generation. Other op kinds use the OpVisitorBase handlers and
   * are not collected here.
   */
  private class OpExtractVisitor extends com.hp.hpl.jena.sparql.algebra.OpVisitorBase { 
    public OpExtractVisitor() {
    } 
    @Override
      public void visit(OpJoin opJoin) {
        if( log.isDebugEnabled() )
          log.debug("extractVisitor: opJoin " + opJoin.toString());
        // Left is visited before right, so aliases are numbered in the order the join operands
        // appear in the plan.
        opJoin.getLeft().visit(this);
        opJoin.getRight().visit(this);
      }
    @Override
    public void visit(OpProject opProject) {
        if( log.isDebugEnabled() )
          log.debug("extractVisitor: opProject " + opProject.toString());
        opProject.getSubOp().visit(this);
     }
    @Override
    public void visit(OpDistinct opDistinct) {
        if( log.isDebugEnabled() )
          log.debug("extractVisitor: opDistinct " + opDistinct.toString());
        // One DISTINCT anywhere in the visited tree makes the whole generated SELECT distinct,
        // since generateProjectList reads only this flag.
        useDistinct = true;
        opDistinct.getSubOp().visit(this);
    }
    @Override
    public void visit(OpBGP opBasicGraphPattern) {
      if( log.isDebugEnabled() )
        log.debug("extractVisitor: OpBGP " + opBasicGraphPattern.toString());
      // The BGP is kept whole; its triples are expanded later, one alias per triple.
      allOps.add((Op) opBasicGraphPattern);
    }

    @Override
    public void visit(OpSequence opSeq)
    {   if( log.isDebugEnabled() )
          log.debug("extractVisitor: opSequence " + opSeq.toString()); 
        for (Op elt : opSeq.getElements() )
        {
          elt.visit(this);
        }
    }   
    @Override
    public void visit(OpPath op) {
        if( log.isDebugEnabled() )
          log.debug("extractVisitor: opPath " + op.toString()); 
        // A path op takes exactly one alias, however complex its path expression is.
        allOps.add((Op) op);
    }
  }
  /**
   * Both generateFromClause and generateWhereClause walk this list with their own counters, so
   * they must advance the tN index in the same way for the join columns to line up.
   */
  List<Op> allOps = new ArrayList<Op>();
  private Set<Var> projVars = new HashSet<Var>();
  /**
   * Projected variables that do not occur in the projected sub-pattern; they are selected as NULL
   * columns and get no value table.
   */
  private Set<Var> projNullVars = new HashSet<Var>();
  /**
   * Index N of the value alias vN for each non-null projected variable, assigned in projVars
   * iteration order.
   */
  private Map<Var, Integer> varToValue$AliasMap = new HashMap<Var, Integer>();
  /**
   * Conditions that generateWhereClause joins with AND after WHERE.
   */
  private List<String> innerWhereClauses = new ArrayList<String>();
  private List<String> fromClauses = new ArrayList<String>();
  private boolean useDistinct = false;
  private GraphOracleSem gos;
  /**
   * Source of the optimizer hints, query id, result-cache and ordering flags, and the outer filter
   * string.
   */
  private OracleOpExecutor ooe;;
  public GenerateSQL(GraphOracleSem gos, OracleOpExecutor ooe) {
      this.gos = gos;
      this.ooe = ooe;
  }
  /**
   * @param op Jena plan 
   * @return SQL translation of the plan passed as parameter
   */
  public StringBuilder generateSQL(Op op) {
    // Must run first: every later step reads allOps and useDistinct as filled by this walk.
    op.visit(new OpExtractVisitor());
    projVars = OracleOpVars.patternVars(op);
    // For a projection, a projected variable absent from the sub-op becomes a null column.
    // Example: projecting ?a and ?z over {?a p ?b} puts ?z in projNullVars.
    if (op instanceof OpProject) {
      Set<Var> all = OracleOpVars.allVars(((OpProject) op).getSubOp());
      for (Var v : projVars) {
        if (!all.contains(v)) {
          projNullVars.add(v);
        }
      }
    }
    // Example: with projVars iterated as ?a, ?z, ?c and ?z null, ?a maps to 0 and ?c to 1, giving
    // aliases v0 and v1 with no gap. generateFromClause loops over the same unchanged set, so the
    // Nth non-null variable here matches the vN it adds.
    int i =0;
    for(Var v: projVars) {
      if(!projNullVars.contains(v)) {
        varToValue$AliasMap.put(v, i++);
      }
    }
    log.debug("generateSQL bgps: " + allOps.toString());
    log.debug("generateSQL projvars: " + projVars.toString());
    log.debug("generateSQL projNullvars: " + projNullVars.toString());
    log.debug("generateSQL distinct: " + useDistinct);
    StringBuilder sb = new StringBuilder();
    
    // The select list is built first, and its hint text reads varToValue$AliasMap, which is
    // already filled above.
    generateProjectList(sb);
    generateFromClause();
    // Aliases are listed with commas, a cross join that the WHERE conditions then restrict.
    for (i =0;i<fromClauses.size();i++) {
      if( i==0) {
        sb.append(" \n FROM " );
      }
      else {
        sb.append(" \n , ");
      }
      sb.append(fromClauses.get(i));
    }
    generateWhereClause(sb);
    // When the executor returns a non-blank string, the whole query is wrapped and that string
    // becomes an outer WHERE condition, with each "%25" turned into "%". Example: "x > 1" yields
    // SELECT * FROM (query) WHERE x > 1.
    String prePost = ooe.getAP();
    if(prePost != null && prePost.trim().length() > 0)
      sb = new StringBuilder(" SELECT * FROM (").append(sb).append(") WHERE ").append(prePost.replaceAll("%25", "%"));
    return sb;
  }
  /**
   * Adds one model subquery per BGP triple and one CONNECT BY subquery per path, sharing idx, then
   * one RDF_VALUE$ alias per non-null projected variable.
   */
  private void generateFromClause() {
    int idx = 0;
    for (Op op : allOps) {
      if (op instanceof OpBGP) {
        for (Triple triple : 
          ((OpBGP) op).getPattern().getList()) {
          StringBuilder fc = new StringBuilder();
          fc.append(" ( ");
          gos.getOracleModelBase().addModelsAndEntailment(fc);
          // Example: a BGP of two triples followed by a path gives t0 and t1 here, and t2 for the
          // path.
          fc.append(" ) t" + idx++);
          fromClauses.add(fc.toString());
        }
      }
      else if (op instanceof OpPath) {
        generateConnectBy((OpPath) op, idx++);
      }
    }
    // Value aliases restart at 0 and are numbered apart from the tN aliases.
    idx=0;
    for(Var v: projVars) {
      if(!projNullVars.contains(v)) {
        fromClauses.add(" MDSYS.RDF_VALUE$ v" + idx++);
      }
    }
  }
  
  /**
   * Each variable yields five columns: name$RDFVTYP, name$RDFLTYP, name$RDFLANG, name$RDFCLOB and
   * name. For a null variable all five are NULL.
   */
  private void generateProjectList(StringBuilder sb) { 
    boolean first = true;
    sb.append("\n SELECT /* " + buildHint() + " */" + " ");
    sb.append(useDistinct ? "DISTINCT " : "");
    for(Var v: projVars) {
      if( first ) {
          first = false;
      } else {
        sb.append(", \n");
      }
      if(projNullVars.contains(v)) {
        sb.append(" " + "NULL" + " " + "as" + " ").append(v.getName() + "$RDFVTYP").append(", ");
        sb.append(" " + "NULL" + " " + "as" + " ").append(v.getName() + "$RDFLTYP").append(", ");
        sb.append(" " + "NULL" + " " + "as" + " ").append(v.getName() + "$RDFLANG").append(", ");
        sb.append(" " + "NULL" + " " + "as" + " ").append(v.getName() + "$RDFCLOB").append(", ");
        sb.append(" " + "NULL" + " " + "as" + " ").append(v.getName() + " ");
      } else {
        // Every non-null projected variable got an index in generateSQL, so this lookup finds one.
        int idx = varToValue$AliasMap.get(v);
        // Maps the stored value type to the result type: 'UR' gives 'URI', 'BN' gives 'BLN',
        // anything else 'LIT'.
        sb.append(" ( CASE WHEN ").append("v" + idx  + ".VALUE_TYPE = 'UR' THEN 'URI' ");
        sb.append("  WHEN ").append("v" + idx + ".VALUE_TYPE = 'BN' THEN 'BLN' ");
        sb.append("  ELSE 'LIT' END ) ").append(v.getName() + "$RDFVTYP").append(", ");
        sb.append("v").append(idx).append(".literal_type ").append(v.getName() + "$RDFLTYP").append(", ");
        sb.append("v").append(idx).append(".language_type ").append(v.getName() + "$RDFLANG").append(", ");
        if(useDistinct) {
          sb.append("null" + " "+"as"+" "+ v.getName() + "$RDFCLOB").append(", ");
        }
        else {
          sb.append("null" + " "+"as"+" "+ v.getName() + "$RDFCLOB").append(", ");
        }
        // For blank nodes the value is '_:' followed by the text after the first 'm' found at or
        // after position 4 of value_name. If no 'm' is found, instr gives 0 and substr returns the
        // whole name. Other values return value_name unchanged.
        sb.append("  decode(").append("v").append(idx).append(".VALUE_TYPE, 'BN',");
        sb.append("('_:'||" + "substr").append("(").append("v").append(idx).append(".value_name, ");
        sb.append("instr").append("(").append("v").append(idx).append(".value_name,'m',4)+1)), ");
        sb.append("v").append(idx).append(".value_name)  ");
        sb.append(" ").append(v.getName()).append("  ");
      }
    }
  }
  
  /**
   * Assembles the text inside the optimizer comment: the ORACLE_SEM_HT_NS general hint with
   * variables rewritten, then SEM_QID, RESULT_CACHE and LEADING entries as the executor's settings
   * call for.
   */
  private String buildHint() {
    StringBuilder sb = new StringBuilder();
    String ht = "";
    if(!ooe.getGeneralHint().isEmpty()) {
        ht = ooe.getGeneralHint().get("ORACLE_SEM_HT_NS");
    }
    if (ht != null) { 
        ht = ht.trim();
	if (ht.length() > 0) {

		// replace each ?var in the hint with the alias of its value table
		Pattern p = Pattern.compile("\\?[\\w]+");
		Matcher m = p.matcher(ht);

		boolean found = false;

		while (m.find()) {
			String variable = m.group();
			log.debug("found the text \"" + variable + "\" starting at "
					+ "index " + m.start() + "  and ending at index "
					+ m.end());

			found = true;
			log.debug("variable found:" + variable.substring(1));

			 ht = ht.replace(variable, "v"+varToValue$AliasMap.get(Var.alloc(variable.substring(1))));
		}

		if (!found) {
			log.debug("No match found.%n");
		}
	}
    }
        sb.append(" " + ht + " ");
    // The query id is added only when it is positive.
    if(ooe.getQID() > 0) {
      sb.append(" SEM_QID=" + ooe.getQID() + " ");
    }
    if(ooe.getUseResultCache())
      sb.append(" RESULT_CACHE ");
    // Fixes the join order to the aliases t0 through t16 as listed.
    if(ooe.getUseOrdered())
      sb.append(" LEADING(t0 t1 t2 t3 t4 t5 t6 t7 t8 t9 t10 t11 t12 t13 t14 t15 t16) "); ;
    return sb.toString();
  }
  /**
   * Walks allOps with the same alias counting as generateFromClause. Constant terms become
   * equality conditions on oracle_orardf_res2vid, and variable positions are recorded per variable
   * in vb. Those records then become join equalities and links to the value tables.
   */
  private void generateWhereClause(StringBuilder sb) {
    HashMap<Var, List<String>> vb = new HashMap<Var, List<String>>();
    int idx = 0;
    for (Op op : allOps) {
      if (op instanceof OpBGP) {
        for (Triple triple : 
          ((OpBGP) op).getPattern().getList()) {
          // Subject, predicate and object map to start_node_id, p_value_id and canon_end_node_id
          // of the triple's alias.
          if (triple.getSubject().isVariable()) {
            addVarOccurrence((Var) triple.getSubject(), vb, 
                "t" + idx + ".start_node_id");
          }
          else {
            innerWhereClauses.add(generateConstraintForConstantTerm(triple.getSubject(), "t" + idx, "start_node_id"));
          }
          
          if (triple.getPredicate().isVariable()) {
            addVarOccurrence((Var) triple.getPredicate(), vb, 
                "t" + idx + ".p_value_id");
          }
          else {
            innerWhereClauses.add(generateConstraintForConstantTerm(triple.getPredicate(), "t" + idx, "p_value_id"));
          }
          if (triple.getObject().isVariable()) {
            
            addVarOccurrence((Var) triple.getObject(), vb, 
               "t" + idx + ".canon_end_node_id");
          }
          else {
            innerWhereClauses.add(generateConstraintForConstantTerm(triple.getObject(), "t" + idx, "canon_end_node_id"));
          }
          idx++;
        }
      }
      else if(op instanceof OpPath) {
        // Only the path's endpoints are constrained here; its predicates are handled inside the
        // CONNECT BY subquery.
        Op pathOp = (OpPath)op;
        Node subj = ((OpPath) pathOp).getTriplePath().getSubject();
        Node obj = ((OpPath) pathOp).getTriplePath().getObject();
        if(subj.isVariable()) {
            addVarOccurrence((Var) subj, vb,  "t" + idx + ".start_node_id");
        }else {
            
            innerWhereClauses.add(generateConstraintForConstantTerm(subj, "t" + idx, "start_node_id"));
        }
        if(obj.isVariable()) {
            addVarOccurrence((Var) obj, vb, "t" + idx + ".canon_end_node_id");
        }else {
            innerWhereClauses.add(generateConstraintForConstantTerm(obj, "t" + idx, "canon_end_node_id"));
        }
        // One index per path, matching the single alias generateConnectBy added for it.
        idx++;
      }
    }
    // Every pair of occurrences of a variable is made equal, n(n-1)/2 conditions for n
    // occurrences. Example: ?x at t0.start_node_id, t1.canon_end_node_id and t2.start_node_id
    // gives three conditions.
    for (Var v : vb.keySet()) {
      List<String> couples = vb.get(v);
      for (int i =0;i<couples.size();i++) {
        if(couples.get(i) == null) continue;
          for (int j =i+1;j<couples.size();j++) {
            if(couples.get(j) == null) continue;
            if( !couples.get(i).equals(couples.get(j)) ) { 
              StringBuilder wc = new StringBuilder();
              wc.append(couples.get(i));
              wc.append(" = ");
              wc.append(couples.get(j));
              innerWhereClauses.add(wc.toString());
            }
          }
        
      }
    }
    // Links each projected variable's value row to its first occurrence; the pairwise equalities
    // above tie the other occurrences to it. Variables that are not projected get no value table.
    for (Var v : vb.keySet()) {
      if(!projVars.contains(v)) continue;
      List<String> couples = vb.get(v);
      // Each list in vb is created with one entry by addVarOccurrence, so get(0) below has an
      // element.
      if( couples.isEmpty()) {
          log.debug("generating where clause: occurrences are empty for var " + v.toString() + "!");
      }
      StringBuilder wc = new StringBuilder();
      wc.append(" v").append(varToValue$AliasMap.get(v)).append(".value_id = ").append(couples.get(0));
      innerWhereClauses.add(wc.toString());
    }
    boolean first = true;
    // The first condition is preceded by WHERE and the rest by AND; with no conditions no WHERE is
    // written.
    for (int i =0;i<innerWhereClauses.size();i++) {
      String con = innerWhereClauses.get(i);
      if (first) {
          sb.append(" \n WHERE ");
          first = false;
        }
        else {
          sb.append(" \n AND ");
        }
        sb.append(con);
    }
    
  }
  /**
   * Appends the column reference in walk order, keeping repeats, so the first entry always belongs
   * to the earliest alias.
   */
  private void addVarOccurrence(Var v, HashMap<Var, List<String>> vb, String occurence) {
    if (vb.containsKey(v)) {
      List<String> couples = vb.get(v);
      couples.add(occurence);
      vb.put(v, couples);
    }
    else {
      List<String> couples = new ArrayList<String>();
      couples.add(occurence);
      vb.put(v, couples);
    }
  }
  /**
   * Returns null for a variable term; each caller here passes only constants.
   */
  private String generateConstraintForConstantTerm(Node term, String alias, String column) {
    StringBuilder wc = new StringBuilder();
    if(!term.isVariable()) {
      wc.append(alias).append(".").append(column).append(" = ");
      String encodedTerm = getConstantTermTranslation(term);
      wc.append(encodedTerm);
      return wc.toString();
    }
    return null;
  }
  
  /**
   * Literals keep their full encoding, while other terms lose their first and last characters, so
   * an encoded "<abc>" becomes abc.
   */
  private String getConstantTermTranslation(Node term) {
      String encodedTerm = translator.encode(term, OracleTranslator.SELECT);
      if (term.isLiteral()) {
        return "oracle_orardf_res2vid('" + quoteSqlLiteral(encodedTerm) + "') ";
      }
      else {
        //drop the <> from the constant
        return "oracle_orardf_res2vid('" + quoteSqlLiteral(encodedTerm.substring(1, encodedTerm.length() -1)) + "') ";
      }
      
  }

  /**
   * Doubles single quotes for an SQL string literal, so it's becomes it''s.
   */
  private static String quoteSqlLiteral(String value) {
      return value.replace("'", "''");
  }
  /**
   * Builds the parts of one CONNECT BY subquery from a property path: predicate conditions for
   * START WITH and CONNECT BY, LEVEL filters for WHERE, and flags for inverse and zero-length
   * paths. Link, alternative, sequence, inverse and mod are handled; the other path kinds throw
   * UnsupportedOperationException.
   */
  private class PathToSQLVisitor implements PathVisitor {
      
    List<String> pathConnectByClauses = new ArrayList<String>();
    List<String> pathWhereClauses = new ArrayList<String>();
    private String pathTabName;
    private boolean bZeroLengthPaths = false;  
    private boolean hasReverse = false;
    private List<String> pathStartWithClauses = new ArrayList<String>();
    public PathToSQLVisitor (String tn) {
      pathTabName = tn;
    }
    public void visit(P_Inverse inverse) {
      inverse.getSubPath().visit(this);
      // Read by flip_if_needed and by the CONNECT BY direction test in generateConnectBy.
      hasReverse = true;
      
   }
    

    public void visit(P_Link link) {
      // The same predicate test is applied to the root row and to every child row, using the
      // unqualified column.
      pathConnectByClauses.add(" p_value_id = " + getConstantTermTranslation(link.getNode()) + "  ");
      pathStartWithClauses.add(" p_value_id = " + getConstantTermTranslation(link.getNode()) + "  ");
    }
  
    public void visit(P_NegPropSet set) {
      throw new UnsupportedOperationException("P_NegPropSet not supported");
    }
  
    public void visit(P_ReverseLink link) {
      throw new UnsupportedOperationException("P_ReverseLink not supported");
  }
  
  public void visit(P_Shortest shortest) {
      throw new UnsupportedOperationException("P_Shortest not supported");
  }
  
  public void visit(P_Alt alt) {
      // Walks right-nested alternatives whose parts are all links; a part that is not a link
      // causes a ClassCastException. Example: (p1|p2|p3) gives "m1.p_value_id = p1 OR
      // m1.p_value_id = p2 OR m1.p_value_id = p3" for both the root and each step.
      P_Link P_1 = (P_Link)alt.getLeft();
      Path P_0 = alt.getRight();
      String cstr = " " +pathTabName +".p_value_id = " + getConstantTermTranslation(P_1.getNode()) + "  ";
      while (P_0 instanceof P_Alt) {
          P_Alt P_01 = (P_Alt)P_0;
          P_1 = (P_Link)P_01.getLeft();
          P_0 = P_01.getRight();
          cstr = cstr + " OR " +pathTabName +".p_value_id = " + getConstantTermTranslation(P_1.getNode()) + "  ";
      }
      P_Link PN = (P_Link)P_0;
      cstr = cstr + " OR " +pathTabName +".p_value_id = " + getConstantTermTranslation(PN.getNode()) + "  ";
      pathConnectByClauses.add(cstr);
      pathStartWithClauses.add(cstr);
  }
  public void visit(P_Seq seq) {
      // Flattens the right-nested sequence into a list of links in path order.
      List<P_Link> ll = new ArrayList<P_Link>();
      ll.add((P_Link) seq.getLeft());
      Path P_0 = seq.getRight();
      while (P_0 instanceof P_Seq) {
          P_Seq P_01 = (P_Seq)P_0;
          ll.add((P_Link) P_01.getLeft());
          P_0 = P_01.getRight();
      }
      ll.add((P_Link) P_0);
      log.debug("PathToSQLVisitor: seq contents: " + ll);
      // Keeps only rows whose depth is a whole number of repetitions; p1/p2 gives mod(LEVEL, 2) =
      // 0.
      pathWhereClauses.add(" mod(LEVEL, " + ll.size() + ") = 0 ");
      StringBuffer lconncl = new StringBuffer();
      P_Link P_1 = null, P_2 = null;
      String cstr;
      // Set by generateConnectBy before this visit; when walking from the object, the root row
      // matches the last link and steps go backwards.
      if(bStartWithObject) {
          pathStartWithClauses.add(pathTabName+".p_value_id = " + getConstantTermTranslation(ll.get(ll.size()-1).getNode()));
          for (int i = ll.size()-1;i>=0;i--) {
              // Example with three links: i=2 gives j=1, i=1 gives j=0, i=0 wraps to j=2, so the
              // parent with p3 is followed by p2, p2 by p1 and p1 by p3.
              int j = (i-1) < 0 ? i-1 + ll.size() : i-1;
              P_1 = ll.get(i);
              P_2 = ll.get(j);
              cstr = "   PRIOR " +pathTabName +".p_value_id = " + getConstantTermTranslation(P_1.getNode()) + " AND " +
              pathTabName +".p_value_id = " + getConstantTermTranslation(P_2.getNode()) + " " ;
              if (i < ll.size()-1) lconncl.append(" OR ");
              lconncl.append(" ( " + cstr + " ) ");
          }
      }
      else {
          pathStartWithClauses.add(pathTabName+".p_value_id = " + getConstantTermTranslation(ll.get(0).getNode()));
          for (int i = 0;i<ll.size();i++) {
              // Example with three links: pairs (0,1), (1,2) and (2,0), so after the last link the
              // cycle returns to the first and the sequence can repeat.
              int j = (i+1) % ll.size();
              P_1 = ll.get(i);
              P_2 = ll.get(j);
              cstr = "   PRIOR " +pathTabName +".p_value_id = " + getConstantTermTranslation(P_1.getNode()) + " AND " +
              pathTabName +".p_value_id = " + getConstantTermTranslation(P_2.getNode()) + " " ;
              if (i > 0) lconncl.append(" OR ");
              lconncl.append(" ( " + cstr + " ) ");
          }
      }
      pathConnectByClauses.add(lconncl.toString());
  }
   
  public void visit(P_Mod mod) {
      // When max is not -2 an upper depth bound is added; a min above 0 adds a lower bound,
      // otherwise the zero-length flag is set. Example {1,3}: LEVEL <= 3 and LEVEL >= 1 go to both
      // CONNECT BY and WHERE.
      if (mod.getMax() != -2L) {
          
          pathConnectByClauses.add(" LEVEL <= " + mod.getMax());
          pathWhereClauses.add(" LEVEL <= " + mod.getMax());
      }
      if (mod.getMin() > 0) {

          pathConnectByClauses.add(" LEVEL >= " + mod.getMin());
          pathWhereClauses.add(" LEVEL >= " + mod.getMin());
          bZeroLengthPaths = false;
      }
      else {
          bZeroLengthPaths = true;
      }
      // The sub-path is visited after the bounds, so its clauses follow them in the lists.
      mod.getSubPath().visit(this);
  
  }
  
  public void visit(P_Multi multi) {
      throw new UnsupportedOperationException("P_Multi not supported");
  }
  public void visit(P_Distinct distinct) {
      throw new UnsupportedOperationException("P_Distinct not supported");
  }
  public void visit(P_OneOrMore1 more) {
      throw new UnsupportedOperationException("P_OneOrMore1 not supported");
  }
  public void visit(P_OneOrMoreN n) {
      throw new UnsupportedOperationException("P_OneOrMoreN not supported");
  }
  public void visit(P_FixedLength length) {
      throw new UnsupportedOperationException("P_FixedLength not supported");
  }
  public void visit(P_ZeroOrMore1 more) {
      throw new UnsupportedOperationException("P_ZeroOrMore1 not supported");
  }
  public void visit(P_ZeroOrMoreN n) {
      throw new UnsupportedOperationException("P_ZeroOrMoreN not supported");
  }
  public void visit(P_ZeroOrOne one) {
      throw new UnsupportedOperationException("P_ZeroOrOne not supported");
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
   * Shared with PathToSQLVisitor and set per path in generateConnectBy before the path is visited.
   */
  private boolean bStartWithObject = false;
  
  public void visit(P_ReverseLink link) {
      throw new UnsupportedOperationException("P_ReverseLink: not supported");
  }

  /**
   * Builds a subquery aliased tIdx over the models, returning the root node as one endpoint and
   * the reached node as the other, with identity pairs added by UNION when the path allows zero
   * length.
   */
  private void generateConnectBy(OpPath op, int idx) {
      String pathTabName = "m1";
      PathToSQLVisitor pv2s = new PathToSQLVisitor(pathTabName);
      bStartWithObject = false;
      // A constant object with a variable subject makes the walk start from the object.
      if(!op.getTriplePath().getObject().isVariable() && op.getTriplePath().getSubject().isVariable())
      {
          bStartWithObject = true;
      }
      // Must follow the flag setting above, since the sequence visitor reads bStartWithObject.
      op.getTriplePath().getPath().visit(pv2s);
      StringBuilder sb = new StringBuilder();
      sb.append(" (  "); 
      if(bStartWithObject) {
        // Walking from the object, connect_by_root applies to the end column so the anchored
        // object stays canon_end_node_id.
        sb.append(" \n SELECT DISTINCT  " + flip_if_needed(pv2s,"start_node_id") + " start_node_id, ");
        sb.append("connect_by_root " + flip_if_needed(pv2s,"canon_end_node_id") + " canon_end_node_id " );
      }else {
        sb.append(" \n SELECT DISTINCT connect_by_root " + flip_if_needed(pv2s,"start_node_id") + " start_node_id, ");
        sb.append(flip_if_needed(pv2s,"canon_end_node_id") + " canon_end_node_id " );
      }
      sb.append(" FROM ( ");
      gos.addModelsAndEntailment(sb, ooe.getInfOnly(), ooe.getAllowdup());
      sb.append(" ) ").append(pathTabName).append(" ");
      List<String> wcs = pv2s.getPathWhereClauses();
      for (int i=0; i<wcs.size();i++) {
          if (i==0) {
              sb.append("    \n WHERE ");
          }
          else {
              sb.append(" AND ");
          }
          sb.append(" ( ");
          sb.append(wcs.get(i));
          sb.append(" ) ");
      }
      List<String> starts = pv2s.getPathStartWithClauses();
      // A constant subject anchors the root; failing that, a constant object does and forces the
      // walk from the object. With both constant, only the subject anchors and the flag stays as
      // set above.
      if (!op.getTriplePath().getSubject().isVariable()) {
          starts.add(generateConstraintForConstantTerm(op.getTriplePath().getSubject(), pathTabName, flip_if_needed(pv2s,"start_node_id")));
      }
      else if(!op.getTriplePath().getObject().isVariable()) {
          bStartWithObject = true;
          starts.add(generateConstraintForConstantTerm(op.getTriplePath().getObject(), pathTabName, flip_if_needed(pv2s,"canon_end_node_id")));
      }
      for (int i=0; i<starts.size();i++) {
          if (i==0) {
              sb.append("    \n START WITH ");
          }
          else {
              sb.append(" AND ");
          }
          sb.append(" ( ");
          sb.append(starts.get(i));
          sb.append(" ) ");
      }
      sb.append(" \n CONNECT BY NOCYCLE ");
      // The step direction reverses when exactly one of inverse and walk-from-object holds.
      // Example: an inverse path with a constant object and variable subject has both true, so it
      // keeps PRIOR canon_end_node_id = start_node_id.
      if (pv2s.hasReverse() != bStartWithObject) {
          sb.append(" \n  canon_end_node_id = PRIOR start_node_id ");
      }
      else {
          sb.append(" \n PRIOR canon_end_node_id = start_node_id ");
      }
      List<String> connectByClauses = pv2s.getPathConnectByClauses();
      for(int i =0;i<connectByClauses.size(); i++) {
          sb.append(" AND ( ");
          sb.append(connectByClauses.get(i));
          sb.append(" ) ");
      }
      
      // Adds identity pairs: two constants only when their encodings are equal, a single constant
      // paired with itself, and with two variables every start and end node paired with itself.
      if (pv2s.hasZeroLengthPaths()) {
          Node subject = op.getTriplePath().getSubject();
          Node object = op.getTriplePath().getObject();
          if(!subject.isVariable() && !object.isVariable()) {
              String sconst = getConstantTermTranslation(subject);
              String coconst = getConstantTermTranslation(object);
              if (sconst.equals(coconst)) {
                  sb.append(" \n UNION ");
                  sb.append(" \n SELECT  " + sconst + "  start_node_id, ");
                  sb.append(coconst + " canon_end_node_id  FROM DUAL" + "  \n");
              }
          }else if(!subject.isVariable() && object.isVariable()) {
              sb.append(" \n UNION ");
              String sconst = getConstantTermTranslation(subject);
              String coconst = getConstantTermTranslation(subject);
              sb.append(" \n SELECT DISTINCT " + sconst + " start_node_id, ");
              sb.append(coconst + " canon_end_node_id FROM ");
              sb.append(" ( ");
              gos.addModelsAndEntailment(sb, ooe.getInfOnly(), ooe.getAllowdup());
              sb.append(" ) ");
          }else if(subject.isVariable() && !object.isVariable()) {
              sb.append(" \n UNION ");
              String sconst = getConstantTermTranslation(object);
              String coconst = getConstantTermTranslation(object);
              sb.append(" \n SELECT DISTINCT " + sconst + " start_node_id, ");
              sb.append(coconst + " canon_end_node_id FROM ");
              sb.append(" ( ");
              gos.addModelsAndEntailment(sb, ooe.getInfOnly(), ooe.getAllowdup());
              sb.append(" ) ");
          }
          else if(subject.isVariable() && object.isVariable()) {
              sb.append(" \n UNION ");
              sb.append(" \n SELECT DISTINCT start_node_id start_node_id, ");
              sb.append("start_node_id canon_end_node_id FROM ");
              sb.append(" ( ");
              gos.addModelsAndEntailment(sb, ooe.getInfOnly(), ooe.getAllowdup());
              sb.append(" ) ");
              sb.append(" \n UNION ");
              sb.append(" \n SELECT DISTINCT canon_end_node_id start_node_id, ");
              sb.append("canon_end_node_id canon_end_node_id FROM ");
              sb.append(" ( ");
              gos.addModelsAndEntailment(sb, ooe.getInfOnly(), ooe.getAllowdup());
              sb.append(" ) ");
          }
      }
      // Closes the subquery and gives it the alias number passed in.
      sb.append(" ) ").append("t").append(idx);
      fromClauses.add(sb.toString());
  }
  
  /**
   * For inverse paths the two endpoint column names are swapped, so "start_node_id" becomes
   * "canon_end_node_id" and the reverse.
   */
  private String flip_if_needed(PathToSQLVisitor pv2s, String col) {
    if(!pv2s.hasReverse())
      return col;
    else
      return (col.equals("start_node_id"))?"canon_end_node_id":"start_node_id";
  }
}
