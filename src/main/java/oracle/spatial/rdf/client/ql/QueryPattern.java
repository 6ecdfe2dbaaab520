/*
 * Represents one triple pattern as a list of subject, predicate and object terms. Its classifiers
 * let the unifiers tell class patterns (predicate rdf:type) from property patterns and see which
 * ends are bound. Equality, hashing and ordering depend only on the terms, so the visited flag
 * never makes two patterns differ in a set or map. convertPatternToConstruct maps a pattern onto
 * the TBox vocabulary of named concepts, roles, inverse roles and existentials.
 */
package oracle.spatial.rdf.client.ql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.spatial.rdf.client.jena.SimpleLog;

public class QueryPattern implements Comparable<Object> {

    /**
     * Hashes only m_terms, matching equals, so patterns with the same terms collide in hash sets
     * regardless of m_visited.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_terms == null) ? 0 : m_terms.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof QueryPattern))
            return false;
        QueryPattern other = (QueryPattern) obj;
        if (m_terms == null) {
            if (other.m_terms != null)
                return false;
        } else if (!m_terms.equals(other.m_terms))
            return false;
        return true;
    }

    static SimpleLog m_log = SimpleLog.getLog(QueryPattern.class);

    /**
     * Positions 0, 1 and 2 hold subject, predicate and object, as the getters below assume.
     */
    private List<Term> m_terms = new ArrayList<Term>();

    public List<Term> getTerms() {
        return m_terms;
    }

    private boolean m_visited = false;

    boolean isVisited() {
        return m_visited;
    }

    void setVisited(boolean visited) {
        m_visited = visited;
    }

    @Override
    public String toString() {
        return "\n QueryPattern [m_terms=" + m_terms + " m_visited="
                + m_visited + "]";
    }

    public QueryPattern(Term subject, Term predicate, Term object) {
        m_terms.add(subject);
        m_terms.add(predicate);
        m_terms.add(object);
    }

    /**
     * Builds a new list holding the same Term references, so adding to or removing from one
     * pattern's list leaves the other unchanged.
     */
    QueryPattern(QueryPattern qp) {
        for (int i = 0; i < qp.m_terms.size(); i++)
            m_terms.add(qp.m_terms.get(i));
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this pattern.
     */
    public QueryPattern(List<Term> m_terms) {
        super();
        this.m_terms = m_terms;
    }

    public Term getPredicate() {
        return m_terms.get(1);
    }

    public boolean isClassPattern() {
        return getPredicate().equals(Term.getRdfTypeInstance());
    }

    public Term getSubject() {
        return m_terms.get(0);
    }

    public Term getObject() {
        return m_terms.get(2);
    }

    /**
     * A constant predicate other than rdf:type; a variable predicate is neither a property nor a
     * class pattern.
     */
    boolean isPropertyPattern() {
        return (getPredicate().isConstant() && (!isClassPattern()));
    }

    /**
     * Both ends must be constants or bound variables.
     */
    public boolean isBoundPropertyPattern() {
        return (isPropertyPattern()
                && (getSubject().isConstant() || (getSubject()
                        .isBoundVar())) && (getObject()
                .isConstant() || (getObject().isBoundVar())));
    }

    public boolean isUnboundObjectPropertyPattern() {
        return (isPropertyPattern() && getSubject().isBound() && (!getObject()
                .isBound()));

    }

    public boolean isUnboundSubjectPropertyPattern() {
        return (isPropertyPattern() && (!getSubject().isBound()) && getObject()
                .isBound());

    }

    public boolean isUnboundSubjectObjectPropertyPattern() {
        return (isPropertyPattern() && (!getSubject().isBound()) && (!getObject()
                .isBound()));

    }

    /**
     * Only subject and object are examined; the predicate is never included.
     */
    Set<Term> getBoundTerms() {
        Set<Term> terms = new HashSet<Term>();

        if (getSubject().isBound())
            terms.add(getSubject());
        if (getObject().isBound())
            terms.add(getObject());

        return terms;

    }

    /**
     * Compares term by term and returns the first difference. It casts the argument, and reads the
     * other pattern at each of this pattern's indices.
     */
    @Override
    public int compareTo(Object pattern) {
        QueryPattern fi = (QueryPattern) pattern;

        for (int i = 0; i < m_terms.size(); i++)
            if (m_terms.get(i).compareTo(fi.m_terms.get(i)) != 0)
                return m_terms.get(i).compareTo(fi.m_terms.get(i));

        return 0;
    }

    /**
     * The inverse flag matters only for bound property patterns. Any property pattern that matches
     * none of the earlier cases, for example one unbound at both ends, becomes the existential of
     * the plain role.
     */
    Construct convertPatternToConstruct(boolean inverse) {
        if (this.isClassPattern())
            return Construct.createNamed(getObject().getValue());
        if (this.isBoundPropertyPattern()) {
            if (inverse)
                return Construct.createInvRoleFromNamed(getPredicate()
                        .getValue());
            else
                return Construct.createRole(getPredicate().getValue());
        } else if (this.isUnboundObjectPropertyPattern())
            return Construct.createExistential(Construct.createRole(this
                    .getPredicate().getValue()));
        else if (this.isUnboundSubjectPropertyPattern())
            return Construct.createExistential(Construct
                    .createInvRoleFromNamed(this.getPredicate().getValue()));
        else
            return Construct.createExistential(Construct.createRole(this
                    .getPredicate().getValue()));

    }

    /**
     * True when the predicate is a variable, or for a class pattern whose class is not a constant;
     * such patterns cannot be turned into a construct.
     */
    public boolean isUnboundPropertyOrClassPattern() {
        if ((!this.getPredicate().isConstant()))
            return true;

        if (this.isClassPattern()) {
            if (!this.getObject().isConstant())
                return true;
        }

        return false;
    }

}
