/*
 * Turns Jena query pieces into the text of an Oracle SPARQL pattern. A plan is built from a graph,
 * which must be a GraphOracleSem, and an array of variable nodes. getVariables renders those nodes
 * as variable names through convert. formatTriple checks a triple, then renders each position with
 * formatNode. Constant nodes go to a shared OracleTranslator, and variables go through formatVar,
 * which follows the same rules as getVariables. The package-level getters read query settings from
 * oqcp and return fixed defaults when it is null.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_Fluid;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;

import java.lang.reflect.Field;
import java.util.Set;

public class OracleSemQueryPlan
{                                                                                       
   static SimpleLog log =
    SimpleLog.getLog(OracleSemQueryPlan.class);

  public final static String CONST_FIVE_COL = "5".intern();
  public final static String CONST_TWO_COL  = "2".intern();
  public final static String CONST_ONE_COL  = "1".intern();
  private GraphOracleSem graph;
  private Node[] variables;
  private ExecutionContext context;
  private OracleQueryContextParameters oqcp;
                                                                                                                                                                                           
  /**
   * The cast throws ClassCastException for any other Graph type. Cloning the array means later
   * writes to the caller's array do not change the plan's variables, though the Node objects
   * themselves are shared.
   */
  public OracleSemQueryPlan(Graph graph, Node[] variables)
  {
    this.graph           = (GraphOracleSem) graph;
    this.variables      = variables.clone();
  }
  /**
   * Renames some variables so the result is an ordinary ?name. For a blank-node var, "%x" becomes
   * "?orabv_px" and "??0" becomes "?orabv_qq0", since every % becomes p and every ? becomes q. For
   * any var, "?/a" becomes "?orandv_a", and every slash is replaced, not only the first. Any other
   * name is returned trimmed. The cast throws ClassCastException if the node is not a Var.
   */
  public static String convert(Node node)
  {
    Var var = (Var)node;
    String vname = node.toString().trim();
    // handle unique blank var
    if (log.isDebugEnabled() && 
        Parameters.getInstance().isSuperVerboseOn())
    {
      if (var.isBlankNodeVar())
        log.debug("convert: (is b node var) ", vname);
      else
        log.debug("convert: (is not b node var) ", vname);
    }
    if (var.isBlankNodeVar() && vname.startsWith("%"))
    {
      return "?orabv_"+vname.replace('%','p').replace('?','q');
    }
    else if (var.isBlankNodeVar() && vname.startsWith("??"))
    {
      return "?orabv_"+vname.replace('%','p').replace('?','q');
    }
    else if (vname.startsWith("?/"))
    {
      return vname.replace("/","orandv_");
    }                                                                                                                                                                                               
    return vname;
  }
                                                                                                                                                                                                                                                                                                          
  /**
   * Builds one name per entry, in the same order as the variables array. Var nodes go through
   * convert. A Node_Fluid becomes "?" plus its name. Any other node uses its toString, with "?"
   * added only when it is missing, so "x" gives "?x".
   */
  private String[] getVariables()
  {
    String[] rtn = new String[variables.length];
    for (int i = 0; i < variables.length; i++)
    {
      if (variables[i] instanceof Var)
        rtn[i] = convert(variables[i]);
      else if (variables[i] instanceof Node_Fluid)
      {
        Node_Fluid var = (Node_Fluid)variables[i];
        if (log.isDebugEnabled())
          log.debug("getVariables: Node_Fluid "+var.getName());
        rtn[i] = "?"+var.getName();
      }
      else
      {
        String vname = variables[i].toString();
        if (!vname.startsWith("?"))
          rtn[i] = "?"+vname;
        else
          rtn[i] = vname;

        if (log.isDebugEnabled())
        log.debug("getVariables: unexpected variable class ="
          +variables[i].getClass().getName());
      }
      if (log.isDebugEnabled()) log.debug("getVariables: "+i+": "+rtn[i]);
    }
    return rtn;
  }
                                                                                                                                     
 
  /**
   * Records the names of variable-like positions, meaning those whose text starts with "?". A
   * variable in the predicate position goes into subjects, not objects. For the triple (?s ?p ?o),
   * subjects gains "?s" and "?p", and objects gains "?o".
   */
  static void maintainBlockAndAllow(Triple t, Set subjects, Set objects)
  {
    if (t.getSubject().toString().startsWith("?"))
      subjects.add(t.getSubject().toString());
    if (t.getPredicate().toString().startsWith("?"))
      subjects.add(t.getPredicate().toString());
    if (t.getObject().toString().startsWith("?"))
     objects.add(t.getObject().toString());
  }
  boolean getGracefulTimeOut() 
  {
    return oqcp.getGracefulTimeOut();
  }
  /**
   * This getter and the ones below return the oqcp value, or a fallback when oqcp is null. The
   * fallbacks are 0 for the timeout, start time and QID, 1 for the degree of parallelism, and
   * false for each flag.
   */
  int getTimeOut() 
  {
    if (oqcp != null) return oqcp.getTimeOut();
    return 0;
  }
 
  long getStartTime() 
  {
    if (oqcp != null) return oqcp.getStartTime();
    return 0;
  }
  
  int getDOP() 
  {
    if (oqcp != null) return oqcp.getDOP();
    return 1;
  }
  long getQID() 
  {
    if (oqcp != null) return oqcp.getQID();
    return 0;
  }
  boolean getAllowdup()
  {
    if (oqcp != null) return oqcp.getAllowdup();
    return false;
  }
  boolean getSkipClob()
  {
    if (oqcp != null) return oqcp.getSkipClob();
    return false;
  }
  boolean getInfOnly()
  {
    if (oqcp != null) return oqcp.getInfOnly();
    return false;
  }
  boolean getDisableRewrite()
  {
      if (oqcp != null) return oqcp.getDisableRewrite();
      return false;
  }
  static private  Class consClass;
  static private  Field headField;
  static private  Field tailField;
  
  
  /**
   * Produces "S P O", with one space between the three rendered nodes. The model number is passed
   * on to the translator for constant nodes. When the pattern is illegal, the method throws before
   * any text is built, and debug logging shows only the subject and predicate details.
   */
  static String formatTriple(Triple t, int model)
        throws IllegalQueryPatternException
  {
    StringBuffer sb = new StringBuffer();

    Node nodeS = t.getMatchSubject();
    Node nodeP = t.getMatchPredicate();
    Node nodeO = t.getMatchObject();
    
    //check the triple pattern
    if ( GraphOracleSem.isIllegalQueryPattern(nodeS, nodeP, nodeO))
    {
        if (log.isDebugEnabled())
        {
            if (nodeS != null)
            {
                log.debug("formatTriple: subject ", nodeS+", literal "+nodeS.isLiteral()+", uri "+nodeS.isURI()+", isBlank "+nodeS.isBlank());
            }
        
        if (nodeP != null)
            log.debug("formatTriple: predicate ", nodeP+", literal "+nodeP.isLiteral()+", uri "+nodeP.isURI()+", isBlank "+nodeP.isBlank());
            
        }
        throw new IllegalQueryPatternException("formatTriple: illegal query pattern");
    }

    sb.append(formatNode(nodeS, model)).append(" ");
    sb.append(formatNode(nodeP, model)).append(" ");
    sb.append(formatNode(nodeO, model));
  
    return sb.toString();
  }

  /**
   * One translator instance is shared by every call to formatNode, across all plans.
   */
  private static OracleTranslator t = new OracleTranslator();



  /**
   * Treats a node as a variable only when it is non-null and is not a URI, literal or blank node.
   */
  static boolean isVar(Node n) 
  {
    if (n==null) return false;
    if (n.isURI() || n.isLiteral() || n.isBlank()) 	return false;
    return true;
  }

  /**
   * URIs, literals and blank nodes are encoded as constants in SELECT mode. Every other node goes
   * to formatVar.
   */
  public static String formatNode(Node n, int model)
  {
      if (n.isURI() || n.isLiteral() || n.isBlank()) 
      {
          return t.encode(n, OracleTranslator.SELECT, false, model);
      }
      return formatVar(n);
  }
  static String formatVar(Node n)
  {
        if (n instanceof Var)
        {
          return convert(n);
        }
        else if (n instanceof Node_Fluid)
        {
          Node_Fluid var = (Node_Fluid)n;
          if (log.isDebugEnabled())
            log.debug("getVariables: Node_Fluid "+var.getName());
          return "?"+var.getName();
        }
        else
        {
            String vname = n.toString();
          if (!vname.startsWith("?"))
            return "?"+vname;
          return  vname;
        }
   }
 
}
