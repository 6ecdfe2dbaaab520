/*
 * Rewrites a conjunctive query by eliminating one existential variable that joins several query
 * patterns, using the TBox's construct hierarchy to choose what replaces those patterns. unify
 * finds existential variables shared by patterns and keeps those isEliminable accepts. findMGS
 * then collects the constructs lying below every construct the variable takes part in, and
 * findUnifiedQueryPattern builds one replacement pattern per construct. buildVarSubstMap derives a
 * substitution, and both reach the inherited reduce through reduceOptimized. Every helper that
 * scans a query looks only at the first pattern of each pattern list.
 */
package oracle.spatial.rdf.client.ql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;

/**
 * Unifier whose subsumption tests all walk the TBox breadth first through getDirectSubConstructs.
 */
class OptimizedUnifier extends AbstractUnifier {
    static SimpleLog m_log = SimpleLog.getLog(OptimizedUnifier.class);

    /**
     * Source of direct sub constructs and auxiliary roles; every subsumption test here reads it.
     */
    private TBox m_tbox;

    OptimizedUnifier(TBox tbox) {
        m_tbox = tbox;
    }

    /**
     * Starts from the query's existing unification map. Every bound variable that shares a pattern
     * with ejVar is mapped to the unified atom's fixed end t, and bound variables in other
     * patterns are mapped to themselves.
     */
    private Map<Term, Term> buildVarSubstMap(Term ejVar,
            QueryPattern unifiedAtom, ConjunctiveQuery q) {

        Map<Term, Term> map = new HashMap<Term, Term>();
        // initialize mapping with the unification terms in q
        map.putAll(q.getUnificationVarMap());

        // find out if mgsAtom contains a constant or bound term
        Term t = null;
        List<List<QueryPattern>> body = q.getQueryPatterns();
        Term subj = unifiedAtom.getSubject();
        if (subj.isBoundVar() || subj.isConstant())
            t = subj;
        if (t == null) {
            Term obj = unifiedAtom.getObject();
            if (obj.isBoundVar() || obj.isConstant())
                t = obj;
        }

        // The fixed end maps to itself so that it keeps its name when the substitution is applied.
        map.put(t, t);

        // eliminate ejVar
        for (List<QueryPattern> fi : body) {
            QueryPattern a = fi.get(0);

            // A put here overwrites any earlier entry, while the identity branch below only fills
            // gaps. So a variable found both next to ejVar and elsewhere ends up mapped to t
            // whatever the pattern order.
            if (a.getTerms().contains(ejVar)) {
                for (Term t2 : a.getTerms()) {
                    if (t2.isBoundVar() && !t2.equals(ejVar))
                        map.put(t2, t);
                }
            } else {
                // for correct hashing initialize terms present in the body not
                // modified
                for (Term t3 : a.getTerms()) {
                    if (t3.isBoundVar() && map.get(t3) == null)
                        map.put(t3, t3);
                }

            }

        }

        return map;
    }

    /**
     * Picks the term that takes ejVar's place, then builds a single pattern over mgsConcept with
     * that term at the end the role direction requires. Fresh unbound variables fill the remaining
     * slots.
     */
    private QueryPattern findUnifiedQueryPattern(Term ejVar, Construct mgsConcept, List<List<QueryPattern>> queryPatterns) {
        Term objReplacement = null;
        Term subjReplacement = null;

        // eliminate existential on mgs
        if (mgsConcept.isExistentialConcept())
            mgsConcept = ((ExistentialConcept) mgsConcept).getRole();

        // generate internal that is post-mgs to be inserted instead of the
        // ejvar
        // first look for query patterns where subject/object is a constant and
        // object/subject a ejVar
        for (List<QueryPattern> fi : queryPatterns) {
            // First pass accepts only constants as replacement.
            QueryPattern a = fi.get(0);
            if (a.isPropertyPattern()) {
                if (a.getSubject().equals(ejVar)) {
                    // An object replacement is overwritten by every later match, so the last one
                    // found is kept.
                    if (a.getObject().isConstant())
                        objReplacement = a.getObject();
                }
                if ((a.getObject().equals(ejVar))) {
                    if (a.getSubject().isConstant()) {
                        // A subject replacement keeps the first match.
                        if (subjReplacement == null)
                            subjReplacement = a.getSubject();
                    }
                }
            }
        }

        // A term found opposite an ejVar subject is preferred over one found opposite an ejVar
        // object.
        Term mgsReplacementTerm = ((objReplacement == null) ? subjReplacement
                : objReplacement);
        // Second pass widens the search from constants to any term for which isBound holds.
        if (mgsReplacementTerm == null) {
            for (List<QueryPattern> fi : queryPatterns) {
                QueryPattern a = fi.get(0);
                if (a.isPropertyPattern()) {
                    if (a.getSubject().equals(ejVar)) {
                        if (a.getObject().isBound())
                            objReplacement = a.getObject();
                    }
                    if ((a.getObject().equals(ejVar))) {
                        if (a.getSubject().isBound()) {
                            if (subjReplacement == null)
                                subjReplacement = a.getSubject();
                        }
                    }
                }
            }

            mgsReplacementTerm = ((objReplacement == null) ? subjReplacement
                    : objReplacement);
        }

        // With nothing to anchor it, the pattern is fully unbound. A named concept C gives (?new,
        // rdf:type, C), and anything else gives (?new, role, ?new).
        if (mgsReplacementTerm == null) {
            if (mgsConcept.isNamedConcept())
                return new QueryPattern(Term.generateUnboundVar(),
                        Term.getRdfTypeInstance(),
                        Term.getInstance(Term.CONST, mgsConcept.getValue()));
            else
                return new QueryPattern(Term.generateUnboundVar(), Term
                        .getInstance(Term.CONST, mgsConcept.getValue()), Term
                        .generateUnboundVar());
        } else {
            // Example: with replacement c and role p the result is (?new, p, c), an inverse role
            // puts c in the subject slot instead, and a named concept C gives (c, rdf:type, C).
            if (mgsConcept.isRole())
                return new QueryPattern(Term.generateUnboundVar(), Term
                        .getInstance(Term.CONST, mgsConcept.getValue()),
                        mgsReplacementTerm);
            else if (mgsConcept.isInvRole())
                return new QueryPattern(mgsReplacementTerm, Term.getInstance(
                        Term.CONST, mgsConcept.getValue()), Term
                        .generateUnboundVar());
            else if (mgsConcept.isNamedConcept())
                return new QueryPattern(mgsReplacementTerm, Term.getRdfTypeInstance(),
                        Term.getInstance(Term.CONST, mgsConcept.getValue()));
            else
                throw new RuntimeException(
                        "findReplacement: unknown type of mgs concept:"
                                + mgsConcept);
        }

    }

    // finds the most general constructs that subsume all constructs
    // the ejVar participates in
    private Set<Construct> findMGS(Term ejVar,
            List<List<QueryPattern>> queryPatterns) {
        m_log.debug("findMGS: starts");
        // Each pattern containing ejVar is turned into a construct seen from ejVar's side, such as
        // a role when ejVar is the subject.
        List<Construct> participatingConstructs = new ArrayList<Construct>();
        for (List<QueryPattern> fi : queryPatterns) {
            QueryPattern a = fi.get(0);
            if (a.getTerms().contains(ejVar)) {
                Construct concept = convertAtomToConstruct(a, ejVar);
                participatingConstructs.add(concept);
            }

        }

        // Breadth-first descent starting at the first participating construct. A candidate
        // qualifies when it lies below every participating construct.
        Queue<Construct> queue = new LinkedList<Construct>();
        // find concepts which subsumes all concepts in the atoms of fi and
        // choose the most general
        // initially candidate as concept constructs [0]
        queue.add(participatingConstructs.get(0));
        Set<Construct> visited = new HashSet<Construct>();
        // stores mgs so far, some of them may be eliminated at the end
        Set<Construct> mgs = new HashSet<Construct>();
        while (!queue.isEmpty()) {
            Construct candidate = queue.poll();
            // Marking on both poll and enqueue stops shared or cyclic sub constructs from being
            // queued twice.
            visited.add(candidate);

            boolean subsumesAll = true;
            for (Construct construct : participatingConstructs) {
                // test if candidate subsumes ALL participating concept
                // constructs
                if ((construct.isNamedConcept() || (construct
                        .isExistentialConcept()))
                        && (candidate.isRole() || (candidate.isInvRole()))) {
                    // A concept cannot be compared with a bare role, so the role candidate is
                    // wrapped as its existential first.
                    if (!doesSubsume(Construct.createExistential(candidate),
                            construct))
                        subsumesAll = false;
                } else if ((construct.isRole() || (construct.isInvRole()))
                        && candidate.isExistentialConcept()) {
                    // The converse mismatch: an existential candidate is unwrapped to its role
                    // before being compared with a role.
                    if (!doesSubsume(((ExistentialConcept) candidate).getRole(),
                            construct))
                        subsumesAll = false;
                } else if (!doesSubsume(candidate, construct))
                    subsumesAll = false;

                if (!subsumesAll)
                    break;
            }

            // A qualifying candidate ends the descent along its branch, because of the continue
            // below.
            if (subsumesAll) {
                // check if candidate is not already covered by an element of
                // mgs
                boolean isCovered = false;
                // Skip a candidate that already lies below some member of mgs.
                for (Construct c : mgs) {
                    if (doesSubsume(candidate, c)) {
                        isCovered = true;
                        break;
                    }
                }

                if (!isCovered) {
                    // eliminate element in mgs which are covered by candidate
                    Set<Construct> subsumed = new HashSet<Construct>();
                    // Drop members lying below the new candidate, so that mgs keeps only the most
                    // general of the qualifying constructs.
                    for (Construct construct : mgs) {
                        if (doesSubsume(construct, candidate))
                            subsumed.add(construct);
                    }
                    mgs.removeAll(subsumed);
                    mgs.add(candidate);
                }

                continue;
            }

            // candidate does not subsume all, so try its direct sub constructs
            for (Construct sub : m_tbox.getDirectSubConstructs(candidate)) {
                if (!visited.contains(sub)) {
                    queue.add(sub);
                    visited.add(sub);
                }
            }
        }

        m_log.debug("findMGS: done");
        return mgs;
    }

    /**
     * True when candidate equals construct or is reached from construct by repeatedly following
     * TBox direct sub constructs. Example: if A has direct sub B and B has direct sub C, then
     * doesSubsume(C, A) holds and doesSubsume(A, C) does not.
     */
    private boolean doesSubsume(Construct candidate, Construct construct) {
        if (m_log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
            m_log
                    .debug("doesSubsume constructs: candidate:" + candidate
                            + " construct:" + construct);
        if (candidate.equals(construct))
            return true;

        Queue<Construct> queue = new LinkedList<Construct>();
        Set<Construct> visited = new HashSet<Construct>();
        queue.add(construct);
        while (!queue.isEmpty()) {
            Construct c = queue.poll();
            visited.add(c);
            for (Construct sub : m_tbox.getDirectSubConstructs(c)) {
                if (!visited.contains(sub)) {
                    queue.add(sub);
                    visited.add(sub);
                    // Returns as soon as candidate is enqueued, without exploring further.
                    if (sub.equals(candidate))
                    {
                        return true;
                    }
                }
            }
        }
        
        if (m_log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
            m_log
                    .debug("doesSubsume constructs: returning false");
        
        return false;
    }

    /**
     * Reads a pattern as a construct from ejVar's point of view. It compares terms by value rather
     * than by Term equality, and returns null when no case applies.
     */
    private Construct convertAtomToConstruct(QueryPattern a, Term ejVar) {
        if (a.isClassPattern()) {
            // only if subj == ejvar and the object is a concept constant
            if ((a.getSubject().getValue().equals(ejVar.getValue())))
                return Construct.createNamed(a.getObject().getValue());
        } else {
            // if object property but of unbound slots
            if (a.isUnboundObjectPropertyPattern()) {
                // Subject bound and object not bound: the existential of the role.
                return Construct.createExistential(Construct.createRole(a
                        .getPredicate().getValue()));
            } else if (a.isUnboundSubjectPropertyPattern()) {
                // Object bound and subject not bound: the existential of the inverse role.
                return Construct.createExistential(Construct
                        .createInvRoleFromNamed(a.getPredicate().getValue()));
            } else if ((a.getObject().getValue().equals(ejVar.getValue())))
                return Construct.createInvRoleFromNamed(a.getPredicate()
                        .getValue());
            else if ((a.getSubject().getValue().equals(ejVar.getValue())))
                return Construct.createRole(a.getPredicate().getValue());
        }

        return null;
    }

    /**
     * Accepts ejVar only when no pattern uses it twice and at most one constant sits opposite it
     * in property patterns. Example: (ejVar, p, c1) and (c2, q, ejVar) give joinCount 2, so the
     * variable is rejected.
     */
    private boolean isEliminable(Term ejVar,
            List<List<QueryPattern>> queryPatterns) {
        int joinCount = 0;

        for (int j = 0; j < queryPatterns.size(); j++) {
            int varCount = 0;
            QueryPattern a = queryPatterns.get(j).get(0);
            for (Term t : a.getTerms()) {
                if (t.equals(ejVar))
                    varCount++;
            }

            // A pattern such as (ejVar, p, ejVar) is never eliminated.
            if (varCount > 1)
                return false;

            if (varCount > 0) {
                if (a.isPropertyPattern()) {
                    if (a.getSubject().isConstant())
                        joinCount++;
                    if (a.getObject().isConstant())
                        joinCount++;
                }
            }
        }

        if (joinCount > 1)
            return false;
        else
            return true;
    }

    /**
     * Collects existential variables found in the first pattern of some list and again in a later
     * list's first pattern; comparing each pair of lists only once suffices.
     */
    private Set<Term> findExistentialJoinVars(ConjunctiveQuery q) {
        Set<Term> ejvars = new HashSet<Term>();

        for (int i = 0; i < q.getQueryPatterns().size(); i++) {
            QueryPattern a1 = q.getQueryPatterns().get(i).get(0);

            for (Term t : a1.getTerms())
                if (t.isExistentialVar()) {
                    for (int j = i + 1; j < q.getQueryPatterns().size(); j++) {
                        QueryPattern a2 = q.getQueryPatterns().get(j).get(0);
                        if (a2.getTerms().contains(t))
                            ejvars.add(t);
                    }
                }
        }

        return ejvars;
    }

    /**
     * Marks every first pattern containing ejVar for replacement by mgsAtom. The inherited reduce
     * may return null, which unify treats as no new query.
     */
    private ConjunctiveQuery reduceOptimized(ConjunctiveQuery in, Term ejVar,
            Map<Term, Term> varSubst, QueryPattern mgsAtom) {
        // choose all atoms that include ejvar need for replacement inside them
        Set<QueryPattern> atomsToReplace = new HashSet<QueryPattern>();
        for (int i = 0; i < in.getQueryPatterns().size(); i++) {
            QueryPattern newAtom = in.getQueryPatterns().get(i).get(0);
            if (newAtom.getTerms().contains(ejVar)) {
                atomsToReplace.add(newAtom);
            }
        }
        return reduce(in, atomsToReplace, mgsAtom, varSubst);
    }

    /**
     * Pattern-level subsumption used by the inherited reduce: it tries several cases in turn, each
     * turning the patterns into constructs and testing them with the construct-level doesSubsume.
     */
    boolean doesSubsume(QueryPattern candidate, QueryPattern atom) {
        if (m_log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
		            m_log
                    .debug("doesSubsume: sub: " + candidate + " sup: "
                            + atom);
        
        // A variable predicate, or a class pattern with a non-constant class, cannot be mapped to
        // a construct, so the answer is false.
        if (candidate.isUnboundPropertyOrClassPattern()
                || atom.isUnboundPropertyOrClassPattern())
            return false;

        // original sub has role r(z,y)
        // atom sup has r(x,y) so x is unified with a class D
        // use mapping under inverse r-
        if (atom.isBoundPropertyPattern() && candidate.isBoundPropertyPattern()) {
            // Same orientation compares the two roles directly. Swapped subject and object compare
            // the candidate's inverse role with the atom's role. Any other bound pair falls
            // through to the later cases.
            if (candidate.getSubject().equals(atom.getSubject())
                    && candidate.getObject().equals(atom.getObject()))
                return doesSubsume(candidate.convertPatternToConstruct(false),
                        atom.convertPatternToConstruct(false));
            else if (candidate.getSubject().equals(atom.getObject())
                    && candidate.getObject().equals(atom.getSubject()))
                return doesSubsume(candidate.convertPatternToConstruct(true),
                        atom.convertPatternToConstruct(false));
        }

        // check for two named unary class patterns with the same subject and
        // possibly different constants
        if (candidate.isClassPattern()
                && (candidate.getObject().isConstant())
                && atom.isClassPattern()
                && (atom.getObject().isConstant())
                && (candidate.getSubject()
                        .equals(atom.getSubject()))) {
            // Two class patterns on the same subject: the result of comparing the named concepts
            // is final.
            return doesSubsume(candidate.convertPatternToConstruct(false),
                    atom.convertPatternToConstruct(false));
        }

        // check for two unbound properties patterns with the same bound terms
        if ((candidate.isUnboundObjectPropertyPattern() || candidate
                .isUnboundSubjectPropertyPattern())
                && (atom.isUnboundObjectPropertyPattern() || atom
                        .isUnboundSubjectPropertyPattern())) {
            // One-sided property patterns are compared only when their bound-term sets are equal,
            // and that result is final.
            if (shareAllBoundTerms(candidate, atom)) {
                return doesSubsume(candidate.convertPatternToConstruct(false),
                        atom.convertPatternToConstruct(false));
            }
        }

        // test if they share only one bound var, but also that bv belongs to
        // either subject or object, otherwise there is an existential role over
        // it
        Set<Term> sharedTerms = atom.getBoundTerms();
        // Example: candidate (x, p, y) and atom (x, rdf:type, C). If isBound holds for x, the
        // atom's bound terms are {x}, and x is the candidate's subject, so the test is whether the
        // existential of p lies below C.
        if (candidate.isBoundPropertyPattern()
                && (candidate.getBoundTerms().containsAll(sharedTerms))) {
            if (sharedTerms.contains(candidate.getSubject())) {
                if (doesSubsume(Construct.createExistential(candidate
                        .convertPatternToConstruct(false)), atom
                        .convertPatternToConstruct(false)))
                    return true;
            } else if (sharedTerms.contains(candidate.getObject())) {
                if (doesSubsume(Construct.createExistential(candidate
                        .convertPatternToConstruct(true)), atom
                        .convertPatternToConstruct(false)))
                    return true;
            }
        }

        // Last resort: a bound property candidate is read as its existential, which is then
        // compared against an atom that is unbound at both ends or a class pattern with an unbound
        // subject.
        Construct candidateConstruct = candidate
                .convertPatternToConstruct(false);
        if (candidate.isBoundPropertyPattern())
            candidateConstruct = Construct
                    .createExistential(candidateConstruct);
        if (atom.isUnboundSubjectObjectPropertyPattern()) {
            if (doesSubsume(candidateConstruct, atom
                    .convertPatternToConstruct(false)))
                return true;
        } else if (atom.isClassPattern() && (!atom.getSubject().isBound())) {
            // also test all aux roles
            if (doesSubsume(candidateConstruct, atom
                    .convertPatternToConstruct(false)))
                return true;
            // The atom also counts as subsumed when the candidate lies below the existential of
            // any auxiliary role the TBox lists for the atom's concept.
            for (String role : m_tbox.getAuxRoles(atom
                    .convertPatternToConstruct(false))) {
                Construct temp = Construct.createRole(role);
                temp = Construct.createExistential(temp);
                if (doesSubsume(candidateConstruct, temp))
                    return true;
            }
        }

        if (m_log.isDebugEnabled() && (Parameters.getInstance().isSuperVerboseOn()))
            m_log
                    .debug("doesSubsume: returning false");

        return false;
    }

    /**
     * Set equality, so order is ignored: (x, p, ?a) and (?b, q, x) both yield {x} and match.
     */
    private boolean shareAllBoundTerms(QueryPattern a1, QueryPattern a2) {
        Set<Term> bt1 = a1.getBoundTerms();
        Set<Term> bt2 = a2.getBoundTerms();
        return (bt1.equals(bt2));
    }

    /**
     * Returns an empty list when the query was already visited or has no existential join
     * variable. Otherwise it returns one query per accepted variable and mgs construct for which
     * reduce returned a non-null query.
     */
    @Override
    ArrayList<ConjunctiveQuery> unify(ConjunctiveQuery in) {
        m_log.debug("unify: starts");
        ArrayList<ConjunctiveQuery> results = new ArrayList<ConjunctiveQuery>();

        if (in.isVisited())
            return results;

        // find all existential vars shared by more than one query pattern
        Set<Term> inEjvars = findExistentialJoinVars(in);
        if (inEjvars.isEmpty())// no need to unify so no new query
            return results;

        // go through ejVars fulfilling requirements for unification, creating
        // new resulting queries
        for (Term ejVar : inEjvars) {
            if (!isEliminable(ejVar, in.getQueryPatterns()))
                continue;

            // A variable with no construct below all its participating constructs produces
            // nothing.
            Set<Construct> mgsConcepts = findMGS(ejVar, in.getQueryPatterns());
            if (mgsConcepts.isEmpty())
                continue;

            for (Construct mgsConcept : mgsConcepts) {
                // result of unification
                QueryPattern unifiedAtom = findUnifiedQueryPattern(ejVar, mgsConcept, in.getQueryPatterns());
                // variable substitutions
                Map<Term, Term> varSubstMap = buildVarSubstMap(ejVar, unifiedAtom,
                        in);
                // The new query comes from the inherited reduce, which may return null instead of
                // a query.
                ConjunctiveQuery newQuery = reduceOptimized(
                                in, ejVar, varSubstMap, unifiedAtom);
                if (newQuery != null) {
                    if (m_log.isDebugEnabled()) {
                        m_log.debug("optimized unification done, "
                                + "ejvar eliminated: " + ejVar);
                        m_log.debug("optimized unification done, "
                                + "mgs: " + mgsConcept);
                        m_log.debug("optimized unification done, "
                                + "input query: " + in);
                        m_log.debug("optimized unification done, "
                                + "var subst map: " + varSubstMap);
                        m_log.debug("optimized unification done, "
                                + "new query produced: " + newQuery.toString());
                    }
                    results.add(newQuery);
                } else {
                    if (m_log.isDebugEnabled())
                        m_log
                                .debug("optimized unification done, NO new queries produced "
                                        + "because of redundant query optimization");
                }

            }
        }

        m_log.debug("unify: done");
        return results;
    }

}
