package oracle.spatial.rdf.client.ql;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * Base for unifiers: subclasses supply unify, and this class holds the shared helpers that
 * substitute variables and build reduced queries.
 */
abstract class AbstractUnifier
{
  static SimpleLog m_log = SimpleLog.getLog(AbstractUnifier.class);
  
  /**
   * unify given query cq and return result queries.
   */
	abstract List<ConjunctiveQuery> unify(ConjunctiveQuery cq); 
	
  /**
   * This method replaces variable terms with the bound constants. It uses map
   * to find the contants
   *
   * @param patterns
   * @param map
   * @return a list containing the new query patterns
   */
  protected List<QueryPattern> replaceVars(List<QueryPattern> patterns, Map<Term, Term> map)
  {
    List<QueryPattern> q = new ArrayList<QueryPattern>();
    for (QueryPattern p : patterns)
    {
      // Each position of a pattern is resolved separately, and the result is a new QueryPattern,
      // so the input patterns are left as they were.
      Term subject = replaceVars(p.getSubject(), map);
      Term predicate = replaceVars(p.getPredicate(), map);
      Term object = replaceVars(p.getObject(), map);
      QueryPattern newpat = new QueryPattern(subject, predicate, object);
      q.add(newpat);
    }
    return q;
  }

  /**
   * This method replaces the variable term with the corresponding constant bound to
   * it by looking at the given map.
   *
   * @param term the input term
   * @param map  the map which gives us the variable and the constant relationship.
   * @return Term
   */
  protected Term replaceVars(Term term, Map<Term, Term> map)
  {
    if (term.isVariable() && map.get(term) != null)
    {
      // i.e. Y --> :Art, but could be Y --> A and A --> :Art
      Term tmp = map.get(term);
      // Follows a chain of bindings to its end. For example, Y -> A and A -> :Art resolves Y to
      // :Art. A term mapped to itself ends the chain.
      while (map.get(tmp) != null && !map.get(tmp).equals(tmp))
        tmp = map.get(tmp);
      return tmp;
    }
    else
      return term;
  }

  /**
   * This function is used for applying reduction which consists of factorizing the unifiable patterns present
   * in a conjunct query.
   *
   * @param in the query to be reduced
   * @param topatterns  the patterns which are to be removed from query cq (part of reduction step)
   * @param newpattern  the pattern which is to be added into query cq (part of reduction step)
   * @param varmap the variable map to apply on the query
   * @return the new query after reduction.
   */
  protected ConjunctiveQuery reduce(ConjunctiveQuery in, Set<QueryPattern> topatterns, QueryPattern newpattern, Map<Term, Term> varmap)
  {
    if (m_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
      m_log.debug("reduce: start");

    ConjunctiveQuery out = new ConjunctiveQuery();
    //Applying varmap on the head terms
    List<Term> head = new ArrayList<Term>();
    for (Term t : in.getHead().getTerms())
    {
      // in some cases (such as in unification of x--p1-->y with y--p2-->z (condition for fact reduction)
      // ?z is an existential variable and when computing the mgu varmap has y-->?z and x-->?z (but here
      // ?z is output) So we change ?z back to a distinguished variable here.
      Term tmp = replaceVars(t, varmap);
      // A head term still variable after substitution is rebuilt as PROJ_VAR, the kind
      // classifyTerms gives to head variables.
      if (tmp.isVariable())
        tmp = Term.getInstance(Term.PROJ_VAR, tmp.getValue());
      head.add(tmp);
    }
    out.setHead(new QueryPattern(head));

    //Apply varmap over the query patterns
    List<List<QueryPattern>> tmp = new ArrayList<List<QueryPattern>>();
    for (int i = 0; i < in.getQueryPatterns().size(); i++)
    {
      // Only the first pattern of each body entry is tested. If it matches, the whole entry is
      // dropped.
      if (!topatterns.contains(in.getQueryPatterns().get(i).get(0)))
        tmp.add(replaceVars(in.getQueryPatterns().get(i), varmap));
    }

    // add the newpattern to the the list
    List<QueryPattern> lq = new ArrayList<QueryPattern>();
    // The merged pattern goes at the end, as its own single-element entry.
    lq.add(newpattern);
    tmp.add(lq);

    // This stores a copy, so later edits to varmap do not reach out.
    out.setUnificationVarMap(varmap);
    out.setPatterns(tmp);
    // Must run after setHead and setPatterns, since the classification reads both.
    out.classifyTerms();
    if (m_log.isDebugEnabled() && Parameters.getInstance().isSuperVerboseOn())
      m_log.debug("reduce: done");
    return out;
  }
}
