package oracle.spatial.rdf.client.ql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * A head pattern plus a body of pattern lists. Every body list must be non-empty: classification,
 * subsumption, duplicate checks and toString look only at element 0.
 */
public class ConjunctiveQuery
{
  static SimpleLog m_log = SimpleLog.getLog(ConjunctiveQuery.class);
  
  /**
   * the body of conjunctive query query
   */
  private List<List<QueryPattern>> m_queryPatterns = new ArrayList<List<QueryPattern>>();
  
  public List<List<QueryPattern>> getQueryPatterns()
  {
    // Returns the live list, so changes by callers alter this query.
    return m_queryPatterns;
  }

  /**
   * this is a flag which tells if this query has been visited or not (used for
   * traversing a tree for example, to prevent query being traversed twice)
   */
  private boolean m_visited = false;

  /**
   * This is the head pattern containing the selected terms for the query.
   */
  private QueryPattern m_head;

  boolean isVisited()
  {
    return m_visited;
  }

  void setVisited(boolean visited)
  {
    m_visited = visited;
  }

  public QueryPattern getHead()
  {
    return m_head;
  }

  /**
   * During the unification and factorization, we accumulate the unification constraint on terms. If term t1 is
   * unified with constant a1, then we record that fact by adding a mapping to this map i.e. t1-->a1. We may
   * accumulate multiple mapping for a given term.
   */
  private Map<Term, Term> m_unificationVarMap = new HashMap<Term, Term>();

  public Map<Term, Term> getUnificationVarMap()
  {
    return m_unificationVarMap;
  }

  public ConjunctiveQuery()
  {

  }

  ConjunctiveQuery(ConjunctiveQuery src)
  {
    // Head and body patterns are copied one by one. The copy starts unvisited, with a fresh, empty
    // unification map.
    m_head = new QueryPattern(src.getHead());
    m_queryPatterns = new ArrayList<List<QueryPattern>>();
    for (List<QueryPattern> lp : src.getQueryPatterns())
    {
      List<QueryPattern> tmp = new ArrayList<QueryPattern>();
      for (QueryPattern p1 : lp)
      {
        tmp.add(new QueryPattern(p1));
      }
      m_queryPatterns.add(tmp);
    }
  }

  public void setHead(QueryPattern head)
  {
    this.m_head = head;
  }

  void setPatterns(List<List<QueryPattern>> patterns)
  {
    // The list is kept as given, not copied.
    m_queryPatterns = patterns;
  }

  public void addPattern(QueryPattern tp)
  {
    List<QueryPattern> lqp = new ArrayList<QueryPattern>();
    lqp.add(tp);
    m_queryPatterns.add(lqp);
  }

  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder();
    s.append("Query [m_bodypatterns=");
    for (List<QueryPattern> tp : m_queryPatterns)
    {
      if (tp.size() > 0)
        s.append(tp.get(0) + ", ");
    }

    s.append(" m_head=" + m_head + "]");
    return s.toString();
  }

  /**
   * Classifies query body terms as being distinguished, existential , unbound. Used in
   * conjunction with OptimizedUnifier
   */
  void classifyTerms()
  {
    for (List<QueryPattern> lp : m_queryPatterns)
    {
      // Fails on an empty body list. Terms are rewritten in place, so any holder of this
      // QueryPattern sees the new kinds.
      QueryPattern p = lp.get(0);
      for (int i = 0; i < p.getTerms().size(); i++)
      {
        Term t = p.getTerms().get(i);
        if (t.isConstant()) // rule 1 : concept, individual are 'bound'
          continue;
        else
        {
          boolean inhead = false;
          for (Term htm : m_head.getTerms())
          {
            // A head entry counts only when it is a variable with the same value.
            if (htm.getValue().equals(t.getValue()) && htm.isVariable())
            {
              inhead = true;
              break;
            }
          }
          // Counts variable occurrences across every body pattern, including this one. So in x p
          // x, each x counts 2 and is bound. A term with no counted occurrence keeps its kind.
          int tmpcount = 0;
          for (List<QueryPattern> v : m_queryPatterns)
          {
            QueryPattern p1 = v.get(0);
            for (Term term : p1.getTerms())
            {
              if (term.getValue().equals(t.getValue()) && term.isVariable())
                tmpcount++;
            }
          }

          if (inhead)
          // rule 2: variable in head is distinguished
          {
            p.getTerms().set(i, Term.getInstance(Term.PROJ_VAR, t.getValue()));
          }
          else if (tmpcount > 1)
            // rule 3: variable which appear twice in body is bound
          {
            p.getTerms().set(i, Term.getInstance(Term.EXISTENTIAL_VAR, t.getValue()));
          }
          else if (tmpcount == 1)
            // rule 4: variable which appear once in body is existential
          {
            p.getTerms().set(i, Term.getInstance(Term.UNBOUND_VAR, t.getValue()));
          }
        }
      }
    }
  }

  void setUnificationVarMap(Map<Term, Term> map)
  {
    // Copies the map so later changes to the caller's map do not leak into this query.
    Map<Term, Term> tmp = new HashMap<Term, Term>();
    tmp.putAll(map);
    m_unificationVarMap = tmp;
  }

  /**
   * This will remove duplicate patterns and all those patterns p1, p2, such that p1 --> p2 or
   * p2 --> p1, removing the subsumed one. The subsumption test is performed using the given
   * OptimizedUnifier.
   */
  void removeRedundantPatterns(OptimizedUnifier pou)
  {
    m_log.debug("removeRedundantPatterns: starts");
    // then remove query patterns which are duplicated
    List<List<QueryPattern>> tmp1 = new ArrayList<List<QueryPattern>>();
    for (int i = 0; i < m_queryPatterns.size(); i++)
    {

      boolean skip = false;
      for (int j = 0; j < tmp1.size(); j++)
      {
        // Equality on the first pattern only. The first occurrence is kept and order is preserved.
        if (tmp1.get(j).get(0).equals(m_queryPatterns.get(i).get(0)))
        {
          if (m_log.isDebugEnabled())
            m_log.debug("removeRedundantpatterns: duplicate pattern found: " + m_queryPatterns.get(i).get(0)
                       + " in Query " + this);
          skip = true;
        }
      }
      if (!skip)
        tmp1.add(m_queryPatterns.get(i));
    }

    m_queryPatterns = tmp1;

    // now find ones which are redundant by subsumption
    List<List<QueryPattern>> togo = new ArrayList<List<QueryPattern>>();
    for (int i = 0; i < m_queryPatterns.size(); i++)
    {
      // If each pattern subsumes the other, only the later one (j) is dropped. Removals are
      // collected and applied after the loops, so the indices stay valid while scanning.
      for (int j = i + 1; j < m_queryPatterns.size(); j++)
      {
        if (pou.doesSubsume(m_queryPatterns.get(i).get(0), m_queryPatterns.get(j).get(0)))
        {
          togo.add(m_queryPatterns.get(j));
          if (m_log.isDebugEnabled())
            m_log.debug("removeRedundantpatterns: removing pattern " + m_queryPatterns.get(j).get(0) + " from Query "
                       + this);
        }
        else if (pou.doesSubsume(m_queryPatterns.get(j).get(0), m_queryPatterns.get(i).get(0)))
        {
          togo.add(m_queryPatterns.get(i));
          if (m_log.isDebugEnabled())
            m_log.debug("removeRedundantpatterns: removing pattern " + m_queryPatterns.get(i).get(0) + " from Query "
                       + this);
        }

      }
    }
    m_queryPatterns.removeAll(togo);
    // Removing patterns changes occurrence counts, so the terms are classified again.
    classifyTerms();
    m_log.debug("removeRedundantPatterns: done");
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // The hash depends on mutable fields; the visited flag is left out. A query changed while held
    // in a hashed collection can no longer be found there.
    result = prime * result + ((m_queryPatterns == null) ? 0 : m_queryPatterns.hashCode());
    result = prime * result + ((m_head == null) ? 0 : m_head.hashCode());
    result = prime * result + ((m_unificationVarMap == null) ? 0 : m_unificationVarMap.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ConjunctiveQuery other = (ConjunctiveQuery) obj;
    if (m_queryPatterns == null)
    {
      if (other.m_queryPatterns != null)
        return false;
    }
    else if (!m_queryPatterns.equals(other.m_queryPatterns))
      return false;
    if (m_head == null)
    {
      if (other.m_head != null)
        return false;
    }
    else if (!m_head.equals(other.m_head))
      return false;
    if (m_unificationVarMap == null)
    {
      if (other.m_unificationVarMap != null)
        return false;
    }
    else if (!m_unificationVarMap.equals(other.m_unificationVarMap))
      return false;
    return true;
  }

  /**
   * This method check whether or not all the query patterns in this query are such that predicates and objects are always bound.
   * If so this query is said to have all of its predicate and object bound variable names.
   *
   * @return true if all given query patterns are such that predicates and objects are always bound, false otherwise.
   */
  boolean isAllPredicateAndObjectBound()
  {
    // An empty body returns true. Any first pattern with an unbound property or class returns
    // false at once.
    for (int i = 0; i < getQueryPatterns().size(); i++)
    {
      if (getQueryPatterns().get(i).get(0).isUnboundPropertyOrClassPattern())
        return false;
    }
    return true;
  }
}
