/*
 * Generates the SQL text for one conjunctive query over the graph's models and their entailment.
 * Each entry of the query's pattern lists becomes an inline view aliased t0, t1, … in the FROM
 * clause. Each view is a UNION of sub-selects for the class, property, reverse-direction property
 * and unbound-position forms of that entry's patterns, and each selected column is aliased by its
 * variable's value. getVarOccurrences records, per variable, the "tN.name" columns where it
 * occurs. generateWhereClause turns repeated occurrences into equality joins, and
 * generateProjectList picks the first occurrence for each head variable, following unification.
 * Terms become id expressions through extractVid.
 */
package oracle.spatial.rdf.client.jena.ql;

import com.hp.hpl.jena.sparql.core.Var;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.spatial.rdf.client.jena.InnerGenerator;
import oracle.spatial.rdf.client.jena.OracleGraphBase;
import oracle.spatial.rdf.client.jena.OracleOpExecutor;
import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.ql.ConjunctiveQuery;
import oracle.spatial.rdf.client.ql.QueryPattern;
import oracle.spatial.rdf.client.ql.Term;

class QuerySqlGenerator extends InnerGenerator {
	/**
	 * The conjunctive query
	 */
	private ConjunctiveQuery m_query;

	/**
	 * The parent supplies the shared executor, graph, distinct flag, null-projection set and hint
	 * helpers used below.
	 */
	QuerySqlGenerator(ConjunctiveQuery query, InnerGenerator parent) {
		super(parent);
		this.m_query = query;
	}
	
	/**
	 * Only the first pattern of each list is inspected. The index i matches the tN alias in
	 * generateFromClause because both walk getQueryPatterns in the same order starting at 0. For
	 * example, ?x as subject of entry 0 and object of entry 2 gives x → ["t0.x", "t2.x"].
	 */
	Map<Var, List<String>> getVarOccurrences(ConjunctiveQuery cq) {
		HashMap<Var, List<String>> varOcc = new HashMap<Var, List<String>>();
		int i = 0;
		for (List<QueryPattern> qpList : cq.getQueryPatterns()) {
			QueryPattern qp = qpList.get(0);
			addVarOccIfVar(qp.getSubject(), varOcc, i);
			addVarOccIfVar(qp.getPredicate(), varOcc, i);
			addVarOccIfVar(qp.getObject(), varOcc, i);
			i++;
		}
		return varOcc;
	}

	private void addVarOccIfVar(Term term, HashMap<Var, List<String>> varOcc,
			int tnum) {
		// Constants and unbound terms produce no join column.
		if (!term.isBoundVar())
			return;
		Var var = Var.alloc(term.getValue());
		List<String> vals = varOcc.get(var);
		if (vals == null) {
			vals = new ArrayList<String>();
		}
		// A variable used twice in one pattern adds the same string twice, and generateWhereClause
		// skips such equal pairs.
		vals.add("t" + tnum + "." + var.getName());
		varOcc.put(var, vals);
	}

	protected void generateFromClause(StringBuilder buf) {
		List<String> clByTriple = new ArrayList<String>();
		int tnum = 0;
		for (List<QueryPattern> qpList : m_query.getQueryPatterns()) {
			StringBuilder fcl = new StringBuilder();
			fcl.append(" ( ");
			addQueryPatternUnionClause(fcl, qpList, ooe, gos);
			fcl.append(" ) t" + (tnum++));
			clByTriple.add(fcl.toString());
		}

		// The first view follows FROM and the rest follow commas, forming a cross join that the
		// WHERE equalities then restrict.
		for (int i = 0; i < clByTriple.size(); i++) {
			if (i == 0) {
				buf.append(" \n FROM ");
			} else
				buf.append(" \n , ");
			buf.append(clByTriple.get(i));
		}
	}

	/**
	 * If the first pattern is an unbound property or class pattern, the entry becomes a single
	 * TBox clause. Otherwise each generator below returns an empty string when no pattern of its
	 * kind exists, and the non-empty ones are joined with UNION.
	 */
	private void addQueryPatternUnionClause(StringBuilder buf,
			List<QueryPattern> qpList, OracleOpExecutor ooe, OracleGraphBase gos) {
		// first duplicate the pattern for class, subject-object rel, inverse
		// rel
		if (qpList.get(0).isUnboundPropertyOrClassPattern()) {
			buf.append(generateTBoxPatternClause(qpList.get(0), gos, ooe
					.getAllowdup()));
			return;
		}
		List<String> unions = new ArrayList<String>();
		String classUnionClause = generateClassAtomClause(qpList, gos, ooe
				.getAllowdup());
		if (classUnionClause.length() > 0)
			unions.add(classUnionClause);

		Term subject = qpList.get(0).getSubject();
		Term object = qpList.get(0).getObject();

		String propertyUnionClause = generatePropertyAtomClause(qpList, gos,
				ooe.getAllowdup(), subject, object, false);
		if (propertyUnionClause.length() > 0)
			unions.add(propertyUnionClause);

		// This looks for patterns written with subject and object swapped. It is skipped when both
		// are the same term, since the forward clause already covers them.
		if (!object.equals(subject)) {
			String propertyInvUnionClause = generatePropertyAtomClause(qpList,
					gos, ooe.getAllowdup(), object, subject, true);
			if (propertyInvUnionClause.length() > 0)
				unions.add(propertyInvUnionClause);
		}

		String ubopClause = generateUnboundObjectPropertyAtomClause(qpList,
				gos, ooe.getAllowdup());
		if (ubopClause.length() > 0)
			unions.add(ubopClause);

		String ubspClause = generateUnboundSubjectPropertyAtomClause(qpList,
				gos, ooe.getAllowdup());
		if (ubspClause.length() > 0)
			unions.add(ubspClause);

		String ubsopClause = generateUnboundSubObjPropertyAtomClause(qpList,
				gos, ooe.getAllowdup());
		if (ubsopClause.length() > 0)
			unions.add(ubsopClause);

		for (int i = 0; i < unions.size(); i++) {
			if (i > 0)
				buf.append(" \n UNION ");
			buf.append(unions.get(i));
		}
	}

	/**
	 * Selects a column for each distinct bound variable: start_node_id for the subject, p_value_id
	 * for the predicate and canon_end_node_id for the object. An all-constant pattern gives SELECT
	 * 1, and so does one with no bound variable. For example (?x, ?p, ?x) gives SELECT
	 * u.start_node_id x, u.p_value_id p … AND u.canon_end_node_id = u.start_node_id.
	 */
	private String generateTBoxPatternClause(QueryPattern qp,
			OracleGraphBase gos, boolean allowDup) {
		StringBuilder fcl = new StringBuilder();
		Term subject = qp.getSubject();
		Term pred = qp.getPredicate();
		Term obj = qp.getObject();
		// This set keeps a variable repeated across positions from being selected twice.
		Set<Term> projected = new HashSet<Term>();
		if (subject.isConstant() && pred.isConstant() && obj.isConstant())
			fcl.append("SELECT 1 ");
		else {
			boolean first = true;
			fcl.append(" SELECT ");
			if (subject.isBoundVar()) {
				if (first)
					first = false;
				else
					fcl.append(", ");
				fcl.append(" u.start_node_id ").append(subject.getValue());
				projected.add(subject);
			}
			if (pred.isBoundVar()) {
				if (!projected.contains(pred)) {
					if (first)
						first = false;
					else
						fcl.append(", ");
					fcl.append(" u.p_value_id ").append(pred.getValue());
					projected.add(pred);
				}
			}
			if (obj.isBoundVar()) {
				if (!projected.contains(obj)) {
					if (first)
						first = false;
					else
						fcl.append(", ");
					fcl.append(" u.canon_end_node_id ").append(obj.getValue());
				}
			}
			if (first)
				fcl.append(" 1 ");
		}
		fcl.append(" FROM (");
		gos.addModelsAndEntailment(fcl, false, allowDup);
		fcl.append(" ) u ");

		// Because of WHERE 1=1, and because first starts as false, every condition below is
		// prefixed with AND.
		fcl.append(" WHERE 1=1 ");
		boolean first = false;
		if (subject.isConstant()) {
			if (first)
				first = false;
			else
				fcl.append(" AND ");
			fcl.append(" u.start_node_id = ").append(
					extractVid(subject.getValue()));
		}
		if (pred.isConstant()) {
			if (first)
				first = false;
			else
				fcl.append(" AND ");
			fcl.append(" u.p_value_id = ").append(extractVid(pred.getValue()));
		}
		if (obj.isConstant()) {
			if (first)
				first = false;
			else
				fcl.append(" AND ");
			fcl.append(" u.canon_end_node_id = ").append(
					extractVid(obj.getValue()));
		}
		if (subject.isBoundVar() && obj.isBoundVar()) {
			if (subject.equals(obj))
				fcl.append(" AND u.canon_end_node_id = u.start_node_id ");
		}
		if (subject.isBoundVar() && pred.isBoundVar()) {
			if (subject.equals(pred))
				fcl.append(" AND u.p_value_id = u.start_node_id ");
		}
		if (pred.isBoundVar() && obj.isBoundVar()) {
			if (pred.equals(obj))
				fcl.append(" AND u.canon_end_node_id = p_value_id ");
		}
		return fcl.toString();
	}

	/**
	 * Acts only as an existence test: it selects the constant 1 for any of the listed predicates
	 * and stops after one row.
	 */
	private String generateUnboundSubObjPropertyAtomClause(
			List<QueryPattern> qpList, OracleGraphBase gos, boolean allowDup) {
		StringBuilder clause = new StringBuilder();
		List<String> predValues = new ArrayList<String>();
		for (QueryPattern qp : qpList) {
			if (qp.isUnboundSubjectObjectPropertyPattern())
				predValues.add(qp.getPredicate().getValue());
		}

		if (predValues.size() > 0) {
			clause.append("SELECT 1 FROM ( ");
			gos.addModelsAndEntailment(clause, false, allowDup);
			clause.append(" ) u ");

			clause.append(" WHERE u.p_value_id IN (");
			boolean first = true;
			for (String value : predValues) {
				if (first) {
					first = false;
				} else
					clause.append(", ");

				clause.append(extractVid(value));
			}
			clause.append(" ) and rownum <= 1 ");
		}
		return clause.toString();
	}

	/**
	 * With QL value ids, the first 7 characters of the value are dropped and the rest goes into
	 * the SQL unchanged. Otherwise the value becomes an oracle_orardf_res2vid call; for example
	 * a'b becomes oracle_orardf_res2vid('a''b').
	 */
	private String extractVid(String value) {
		if (Parameters.getInstance().useQLVID())
			return value.substring(7);
		else
			// quotes are doubled so the value stays inside the SQL literal
			return "oracle_orardf_res2vid(\'"
					+ (value == null ? null : value.replace("'", "''")) + "\')";
	}

	/**
	 * All matching predicates go into one IN list. The object term comes from the last matching
	 * pattern; a variable object is projected as canon_end_node_id and a constant one is filtered
	 * on.
	 */
	private String generateUnboundSubjectPropertyAtomClause(
			List<QueryPattern> qpList, OracleGraphBase gos, boolean allowDup) {
		StringBuilder clause = new StringBuilder();
		List<String> predValues = new ArrayList<String>();
		Term object = null;
		for (QueryPattern qp : qpList) {
			if (qp.isUnboundSubjectPropertyPattern()) {
				object = qp.getObject();
				predValues.add(qp.getPredicate().getValue());
			}
		}
		if (predValues.size() > 0) {
			if (object.isConstant())
				clause.append("SELECT 1 ");
			else if (object.isBoundVar()) {
				clause.append(" SELECT ").append(" u.canon_end_node_id ")
						.append(object.getValue());
			} else
				// should not get here
				return clause.toString();

			clause.append(" FROM (");
			gos.addModelsAndEntailment(clause, false, allowDup);
			clause.append(" ) u ");

			clause.append(" WHERE u.p_value_id IN (");
			boolean first = true;
			for (String value : predValues) {
				if (first) {
					first = false;
				} else
					clause.append(", ");

				clause.append(extractVid(value));
			}
			clause.append(" ) ");

			if (object.isConstant())
				clause.append(" AND u.canon_end_node_id = ").append(
						extractVid(object.getValue()));
		}
		return clause.toString();
	}

	/**
	 * Mirrors the unbound-subject case with the roles swapped. It projects or filters
	 * start_node_id using the subject of the last matching pattern.
	 */
	private String generateUnboundObjectPropertyAtomClause(
			List<QueryPattern> qpList, OracleGraphBase gos, boolean allowDup) {
		StringBuilder clause = new StringBuilder();
		List<String> predValues = new ArrayList<String>();
		Term subject = null;
		for (QueryPattern qp : qpList) {
			if (qp.isUnboundObjectPropertyPattern()) {
				subject = qp.getSubject();
				predValues.add(qp.getPredicate().getValue());
			}
		}
		if (predValues.size() > 0) {
			if (subject.isConstant())
				clause.append("SELECT 1 ");
			else if (subject.isBoundVar()) {
				clause.append(" SELECT ").append(" u.start_node_id ").append(
						subject.getValue());
			} else
				// should not get here
				return clause.toString();

			clause.append(" FROM (");
			gos.addModelsAndEntailment(clause, false, allowDup);
			clause.append(" ) u ");

			clause.append(" WHERE u.p_value_id IN (");
			boolean first = true;
			for (String value : predValues) {
				if (first) {
					first = false;
				} else
					clause.append(", ");

				clause.append(extractVid(value));
			}
			clause.append(" ) ");

			if (subject.isConstant())
				clause.append(" AND u.start_node_id = ").append(
						extractVid(subject.getValue()));
		}
		return clause.toString();
	}

	/**
	 * Collects the predicates of bound-property patterns whose subject and object equal the given
	 * terms, and tests them as one IN list. With inverse set, the caller passes the terms swapped,
	 * and the columns that hold each variable are swapped to match.
	 */
	private String generatePropertyAtomClause(List<QueryPattern> qpList,
			OracleGraphBase gos, boolean allowDup, Term subject, Term object,
			boolean inverse) {
		StringBuilder clause = new StringBuilder();
		List<String> predValues = new ArrayList<String>();
		for (QueryPattern qp : qpList) {
			if (qp.isBoundPropertyPattern() && qp.getSubject().equals(subject)
					&& qp.getObject().equals(object)) {
				predValues.add(qp.getPredicate().getValue());
			}
		}
		if (predValues.size() > 0) {
			if (subject.isConstant() && object.isConstant())
				clause.append("SELECT 1 ");
			else if (subject.isConstant() && object.isBoundVar()) {
				clause.append(" SELECT ").append(" u.canon_end_node_id ")
						.append(object.getValue());
			} else if (subject.isBoundVar() && object.isConstant()) {
				clause.append(" SELECT ").append(" u.start_node_id ").append(
						subject.getValue());
			} else if (subject.isBoundVar() && object.isBoundVar()) {
				// For example, inverse false with (?s, ?o) gives SELECT u.start_node_id s,
				// u.canon_end_node_id o. A repeated variable is selected once and constrained by
				// the equality added further down.
				clause.append(" SELECT").append(
						!inverse ? " u.start_node_id " : " u.canon_end_node_id ")
						.append(subject.getValue());
				if (!subject.equals(object)) {
					clause
							.append(",")
							.append(
									!inverse ? " u.canon_end_node_id "
											: " u.start_node_id ").append(
									object.getValue());
				}
			} else
				// should not get here
				return clause.toString();

			clause.append(" FROM (");
			gos.addModelsAndEntailment(clause, false, allowDup);
			clause.append(" ) u ");

			clause.append(" WHERE u.p_value_id IN (");
			boolean first = true;
			for (String value : predValues) {
				if (first) {
					first = false;
				} else
					clause.append(", ");

				clause.append(extractVid(value));
			}
			clause.append(" ) ");

			if (subject.isConstant())
				clause.append(" AND u.start_node_id = ").append(
						extractVid(subject.getValue()));
			if (object.isConstant())
				clause.append(" AND u.canon_end_node_id = ").append(
						extractVid(object.getValue()));

			if (subject.isBoundVar() && object.isBoundVar()) {
				if (subject.equals(object))
					clause.append(" AND u.canon_end_node_id = u.start_node_id ");
			}
		}
		return clause.toString();
	}

	/**
	 * Tests rdf:type triples whose object is any of the constant classes found. The subject comes
	 * from the last class pattern; a constant or unbound subject yields SELECT 1, and an unbound
	 * one also limits the result to one row.
	 */
	private String generateClassAtomClause(List<QueryPattern> qpList,
			OracleGraphBase gos, boolean allowDup) {
		StringBuilder clause = new StringBuilder();
		Term subject = null;
		List<String> classValues = new ArrayList<String>();
		for (QueryPattern qp : qpList) {
			if (qp.isClassPattern() && qp.getObject().isConstant()) {
				classValues.add(qp.getObject().getValue());
				subject = qp.getSubject();
			}
		}
		if (subject != null) {
			if (subject.isConstant() || subject.isBound() == false)
				clause.append("SELECT 1 ");
			else {
				clause.append(" SELECT u.start_node_id ");
				clause.append(subject.getValue());
			}

			clause.append(" FROM (");
			gos.addModelsAndEntailment(clause, false, allowDup);
			clause.append(" ) u ");

			clause.append(" WHERE u.p_value_id = ");
			clause.append(extractVid(TBoxLoader.getRdfType()));

			if (subject.isConstant())
				clause.append(" AND u.start_node_id = ").append(
						extractVid(subject.getValue()));
			clause.append(" AND u.canon_end_node_id IN ( ");
			boolean first = true;
			for (String value : classValues) {
				if (first) {
					first = false;
				} else
					clause.append(", ");

				clause.append(extractVid(value));
			}
			clause.append(" ) ");
			if (!subject.isBound()) {
				clause.append(" and rownum <= 1");
			}
		}
		return clause.toString();
	}

	/**
	 * Adds an equality for every pair of distinct occurrence strings of each variable. For example
	 * [t0.x, t1.x, t2.x] gives t0.x = t1.x, t0.x = t2.x and t1.x = t2.x. When there are no pairs,
	 * no WHERE is written, and the order of conditions follows HashMap iteration.
	 */
	void generateWhereClause(StringBuilder buf, Map<Var, List<String>> varOcc) {
		List<String> conds = new ArrayList<String>();
		for (Var var : varOcc.keySet()) {
			List<String> l = varOcc.get(var);
			for (int i = 0; i < l.size(); i++) {
				if (l.get(i) == null)
					continue;
				for (int j = i + 1; j < l.size(); j++) {
					if (l.get(j) == null || l.get(i).equals(l.get(j)))
						continue;
					StringBuilder cond = new StringBuilder();
					cond.append(l.get(i));
					cond.append(" = ");
					cond.append(l.get(j));
					conds.add(cond.toString());
				}
			}
		}
		for (int i = 0; i < conds.size(); i++) {
			if (i == 0)
				buf.append(" \n WHERE ");
			else
				buf.append(" \n AND ");
			buf.append(conds.get(i));
		}
	}

	/**
	 * The hint comes from the parent's BGP index. A head with no terms projects the constant 1.
	 */
	protected void generateProjectList(StringBuilder buf,
			Map<Var, List<String>> varOcc, ConjunctiveQuery cq) {
		boolean first = true;
		buf.append("\n SELECT /*+ ").append(buildHint(getBGPIndex())).append(
			" */ ");
		buf.append(useDistinct ? "DISTINCT " : "");
		List<Term> projVars = cq.getHead().getTerms();
		if (projVars == null || projVars.isEmpty()) {
			buf.append(" 1 ");
			return;
		}

		Map<Term, Term> unifyMap = null;
		if (cq != null) {
			unifyMap = cq.getUnificationVarMap();
		}

		for (Term t : projVars) {
			if (first)
				first = false;
			else
				buf.append(", \n");
			Var var = Var.alloc(t.getValue());
			// Variables marked for null projection are emitted as NULL under their own alias,
			// without looking at any pattern.
			if (projNullVars.contains(var)) {
				buf.append(" NULL as ").append(formatVarName(var)).append(" ");
				continue;
			}
			if (t.isConstant()) {
				buf.append(" ").append(extractVid(t.getValue())).append(" ");
				continue;
			}

			// Follows the unification chain until a term maps to nothing or to itself. For example
			// ?a→?b, ?b→?c, ?c→?c resolves ?a to ?c. A constant at the end of the chain is emitted
			// as its id, and a variable found in no pattern is emitted as 1.
			if (unifyMap != null && unifyMap.size() > 0) {
				Term nt = unifyMap.get(t);
				while (unifyMap.get(nt) != null
						&& !unifyMap.get(nt).equals(nt)) {
					nt = unifyMap.get(nt);
				}
				if (nt.isConstant()) {
					buf.append(extractVid(nt.getValue())).append(" ");
				} else {
					Var nVar = Var.alloc(nt.getValue());
					if (varOcc.get(nVar) == null)
						buf.append(" 1 ");
					else
						buf.append(varOcc.get(nVar).get(0)).append(" ");
				}
			} else {
				if (varOcc.get(var) == null) {// variable does not occur in
					// any pattern
					buf.append(" 1 ");
				} else
					buf.append(varOcc.get(var).get(0)).append(" ");
			}
			// The alias is always the original head variable, even when the value came from a
			// unified term.
			buf.append(formatVarName(var)).append(" ");
		}
	}

}
