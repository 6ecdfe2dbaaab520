/*
 * Produces new conjunctive queries by unifying every pair of query patterns drawn from two
 * different pattern lists of the input query. Each pair gets its own substitution map, filled term
 * by term by the three-argument unify and then topped up with the query's existing unification
 * variables. The inherited reduce then replaces both lists' first patterns with the unified
 * pattern. Queries equal to one already produced are dropped, and each kept query's unification
 * map gets identity entries for its head terms.
 */
package oracle.spatial.rdf.client.ql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.spatial.rdf.client.jena.SimpleLog;

class SimpleUnifierImpl extends AbstractUnifier
{
    static SimpleLog m_log = SimpleLog
            .getLog(SimpleUnifierImpl.class);

    
   /**
    * Returns an empty list for a visited query. Otherwise it tries each list pair i < j and every
    * alternative pattern in both lists, so one input can yield several queries.
    */
   @Override
   public ArrayList<ConjunctiveQuery> unify(ConjunctiveQuery in)
    {
        m_log.debug("unify: starts");
        final ArrayList<ConjunctiveQuery> results = new ArrayList<ConjunctiveQuery>();
   
        if(in.isVisited())
            return results;

        for (int i = 0; i < in.getQueryPatterns().size(); ++i)
        {
            for (int j = i + 1; j < in.getQueryPatterns().size(); ++j)
            {
                List<QueryPattern> atomList1 = in.getQueryPatterns().get(i);
                List<QueryPattern> atomList2 = in.getQueryPatterns().get(j);

                for (QueryPattern a1 : atomList1)
                {
                    for (QueryPattern a2 : atomList2)
                    {
                        // A fresh map per pair keeps bindings from one failed or successful
                        // attempt out of the next.
                        Map<Term, Term> varSubstMap = new HashMap<Term, Term>();
                    
                        QueryPattern a = unify(a1, a2, varSubstMap);
                        if (a != null)
                        {
                            if (m_log.isDebugEnabled())
                            {
                                m_log.debug("simple unification done, "
                                        + "input query: " + in);
                                m_log.debug("unification done, "
                                        + "input atoms: " + a1 + " and " + a2);
                                m_log.debug("unification done, "
                                        + "output atom: " + a);
                            }

                            // append unification vars into var subst map
                            for (Map.Entry<Term, Term> entry : in
                                    .getUnificationVarMap().entrySet())
                                if (!varSubstMap.containsKey(entry.getKey()))
                                    varSubstMap.put(entry.getKey(), entry
                                            .getValue());

                            // reduce collects the first pattern of lists i and j and replaces them
                            // with the unified atom.
                            ConjunctiveQuery newQuery = reduce(in,
                            		i, j, a, varSubstMap);

                            // Duplicate check relies on ConjunctiveQuery equality.
                            if (!results.contains(newQuery))
                            {
                                //append identity mapping for missing vars from body
                                //so all vars are present in unif var mapping
                                addMissingIdentityMappings(newQuery.getHead(), newQuery.getUnificationVarMap());
                                
                                if (m_log.isDebugEnabled())
                                {
                                    m_log.debug("simple unification done, "
                                            + "var subst map: " + varSubstMap);
                                    m_log
                                            .debug("simple unification done, "
                                                    + "new query produced: "
                                                    + newQuery.toString());
                                }
                                results.add(newQuery);
                            }
                        }
                    }
                }
            }
        }

        m_log.debug("unify: done");
        return results;
    }
    
   /**
    * Adds t to t for each head term not yet mapped, leaving existing entries as they are.
    */
   private void addMissingIdentityMappings(QueryPattern head, Map<Term, Term> unifVarMap)
   {
       for(Term t: head.getTerms())
       {
           if(!unifVarMap.containsKey(t))
               unifVarMap.put(t, t);
       }
    
   }

    /**
     * Unifies subject, predicate and object in that order through one shared map, then applies
     * replaceVars to every term. Example: (?x, p, ?x) with (?y, p, c) records ?y to ?x at the
     * subject and ?x to c at the object, and the final pass over the subject sees the later entry.
     */
    private QueryPattern unify(QueryPattern candidate, QueryPattern sub_,
            Map<Term, Term> varSubstMap)
    {
        Term subjTerm = unify(candidate.getSubject(), sub_.getSubject(),
                varSubstMap);
        if (subjTerm == null)
            return null;
        Term predTerm = unify(candidate.getPredicate(), sub_.getPredicate(),
                varSubstMap);
        if (predTerm == null)
            return null;
        Term objTerm = unify(candidate.getObject(), sub_.getObject(),
                varSubstMap);
        if (objTerm == null)
            return null;

        // propagate var subst mapping
        return new QueryPattern(replaceVars(subjTerm, varSubstMap),
                replaceVars(predTerm, varSubstMap), replaceVars(objTerm,
                        varSubstMap));
    }

    // returns a unified term or null if terms cannot be unified
    // modifies var subst mapping
    // ok also for existential vars

    private Term unify(Term candidateTerm, Term subTerm,
            Map<Term, Term> varSubstMap)
    {
        // nec for substitutions done in previous alg steps
        if (varSubstMap.containsKey(candidateTerm))
            candidateTerm = varSubstMap.get(candidateTerm);
        if (varSubstMap.containsKey(subTerm))
            subTerm = varSubstMap.get(subTerm);

        // check if both are constants with the samev value
        if (candidateTerm.isConstant() && subTerm.isConstant()
                && candidateTerm.getValue().equals(subTerm.getValue()))
            return candidateTerm;
        else if (candidateTerm.isConstant() && (!subTerm.isConstant()))
        {
            // The non-constant side is bound to the constant.
            varSubstMap.put(subTerm, candidateTerm);
            return candidateTerm;
        } else if (subTerm.isConstant() && (!candidateTerm.isConstant()))
        {
            varSubstMap.put(candidateTerm, subTerm);
            return subTerm;
        }

        // Two bound variables merge into the candidate's variable.
        if (candidateTerm.isBoundVar() && subTerm.isBoundVar())
        {
            varSubstMap.put(subTerm, candidateTerm);
            return candidateTerm;
        } else if (candidateTerm.isBoundVar() && (!subTerm.isBound()))
            return candidateTerm;
        else if (subTerm.isBoundVar() && (!candidateTerm.isBound()))
            return subTerm;

        // Two terms for which isBound is false unify to the candidate's term.
        if ((!candidateTerm.isBound()) && (!subTerm.isBound()))
            return candidateTerm;

        // return null if the result of the unification is not a most general
        // unifier

        // can't have both vars existential
        // can't existential var with bound var
        // can't have existential var with constant
        else
            return null;

    }

    /**
     * Collects the first pattern of lists i and j into a set; if the two are equal, the set holds
     * one pattern.
     */
    private ConjunctiveQuery reduce(ConjunctiveQuery in, int i, int j,
            QueryPattern newAtom, Map<Term, Term> varSubstMap)
    {
        Set<QueryPattern> atomsToReplace = new HashSet<QueryPattern>();

        atomsToReplace.add(in.getQueryPatterns().get(i).get(0));
        atomsToReplace.add(in.getQueryPatterns().get(j).get(0));

        return reduce(in, atomsToReplace, newAtom, varSubstMap);
    }
}
