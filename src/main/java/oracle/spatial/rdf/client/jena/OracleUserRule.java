package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.TripleMatch;
import com.hp.hpl.jena.shared.JenaException;

/**
* A user rule in a user rulebase.
*/
public class OracleUserRule
{
    static SimpleLog log = SimpleLog.getLog(OracleUserRule.class);

    // core elements to define a rule
    private String rulename = null;
    
    private TripleMatch[] rulebody = null;
    
    private TripleMatch rulehead = null;
    
    private String filter = null;
        
    /**
     * Shorthand for a rule without a filter. Every instance goes through the four-argument
     * constructor, so the checks there always run.
     */
    private OracleUserRule(String name, TripleMatch[] body, TripleMatch head)
    {
        this(name, body, head, null);
    }
    
    /**
     * Create an instance of <code>OracleUserRule</code>.
     * @param In name, the name of the rule. Not null or empty.
     * @param In body, the antecedents of a rule.
     *                  Null means no antecedents.
     * @param In head, the consequents of a rule. Not null.
     * @param In filter, the filter of a rule.
     *                  Null means no filters.
     */  
    private OracleUserRule(String name, TripleMatch[] body, 
        TripleMatch head, String filter)
    {
        // A name of only whitespace is rejected as well, because the check is made after trimming.
        if (name == null || name.trim().length() == 0)
        {
            throw new JenaException("OracleUserRule: rule name cannot be " +
                "null or empty");
        }
        
        if (head == null)
        {
            throw new JenaException("OracleUserRule: rule head cannot be " +
                "null");
        }
        
        // The name is kept trimmed and with its case unchanged. For example, " r1 " is stored as
        // "r1".
        rulename = name.trim();
        // The body is copied, so later changes to the caller's array do not reach this rule. A
        // null body stays null, and an empty array stays an empty array. A null element throws
        // NullPointerException.
        rulebody = cloneRuleBody(body);
        // The head is kept as given and is not copied, unlike the body.
        rulehead = head;
        this.filter = filter;
    }
    
    /**
     * Create an instance of <code>OracleUserRule</code>.
     * @param In name, the name of the rule. Not null or empty.
     * @param In body, the antecedents of a rule.
     *                  Null means no antecedents.
     * @param In head, the consequents of a rule. Not null.
     */  
    public static OracleUserRule createInstance(
        String name, TripleMatch[] body, TripleMatch head)
    {
        return createInstance(name, body, head, null);
    }
    
    /**
     * Create an instance of <code>OracleUserRule</code>.
     * @param In name, the name of the rule. Not null or empty.
     * @param In body, the antecedents of a rule.
     *                  Null means no antecedents.
     * @param In head, the consequents of a rule. Not null.
     * @param In filter, the filter of a rule.
     *                  Null means no filters.
     */  
    public static OracleUserRule createInstance(
        String name, TripleMatch[] body, TripleMatch head, String filter)
    {
        return new OracleUserRule(name, body, head, filter);
    }
    
     /**
      * Builds a new array whose runtime type is Triple[], filling each slot from asTriple(). Every
      * element of the result is therefore a Triple even if the input holds other TripleMatch
      * types. getRuleBody returns this copy, so callers never hold the stored array.
      */
     static TripleMatch[] cloneRuleBody(TripleMatch[] body)
    {
        TripleMatch[] newBody = null;
        
        if (body != null)
        {
            newBody = new Triple[body.length];
            for (int n = 0; n < body.length; n++)
            {
                newBody[n] = body[n].asTriple();
            }
        }
        
        return newBody;
    }
    
    /**
     * Obtain the antecedents of the rule.
     * @return A copy of the current antecedents of the rule.
     *         A null means no antecedents.
     */
    public TripleMatch[] getRuleBody()
    {
        // make a clone of the rulebody for caller..
        return cloneRuleBody(rulebody);
    }
    
    /**
     * Gets the filter of the rule.
     * @return The current filter of the rule. A null means no filters.
     */    
    public String getRuleFilter()
    {
        // Null means the rule has no filter.
        return filter;
    }

    /**
     * Gets the consequent, aka head of the rule.
     * @return The current consequent of the rule.
     */    
    public TripleMatch getRuleHead()
    {
        // This is the stored object, not a copy.
        return rulehead;
    }
    
    /**
     * Gets the name of the rule.
     * @return The current name of the rule.
     */    
    public String getRuleName()
    {
        return rulename;
    }
    
    /**
     * Return a human readable string of the full rule.
     * @return A string of the rule in an easy-read format.
     */
    public String toString()
    {
        // Example output for a rule r1 with one antecedent and no filter: "Rule: r1 [ (A) ==> H
        // filter(null)]". A null filter prints as "null", and a null body prints nothing between
        // "[ " and "==>".
        StringBuffer s = new StringBuffer();
        s.append("Rule: ").append(rulename).append(" [ ");
        if (rulebody != null)
        {
            for (int i = 0; i < rulebody.length; i++)
                s.append("(").append(rulebody[i].toString()).append(") ");
        }
        
        s.append("==> ").append(rulehead.toString());
        s.append("  filter(").append(filter).append(")");
        s.append("]");
        
        return s.toString();
    }
}
