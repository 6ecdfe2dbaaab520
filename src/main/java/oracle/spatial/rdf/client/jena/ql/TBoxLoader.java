/*
 * Fills a TBox with schema axioms read from a graph by running a fixed series of SPARQL SELECT
 * queries over a Jena model that wraps the graph. Each query's rows become sub-concept, sub-role,
 * inverse-role or qualified existential entries. Every query gets the same prefix block, which
 * also carries Oracle query options, and each execution is closed in a finally block. The static
 * helpers return the rdf:type and owl:Thing identifiers in one of two forms, chosen by the same
 * value-id setting that adds the proj_all_ids option.
 */
package oracle.spatial.rdf.client.jena.ql;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.impl.ModelCom;
import com.hp.hpl.jena.vocabulary.OWL;

import oracle.spatial.rdf.client.jena.OracleGraphBase;
import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;
import oracle.spatial.rdf.client.ql.Construct;
import oracle.spatial.rdf.client.ql.TBox;

class TBoxLoader {
	static SimpleLog m_log = SimpleLog.getLog(TBoxLoader.class);

	private OracleGraphBase m_gos;
	private TBox m_tbox;

	TBoxLoader(OracleGraphBase gos, TBox tbox) {
		m_gos = gos;
		m_tbox = tbox;
	}

	private TBox getTbox() {
		return m_tbox;
	}

	/**
	 * Besides the owl, rdf and rdfs prefixes, this adds a prefix whose IRI fragment lists options
	 * separated by commas: s2s, then proj_all_ids only when value ids are on, then allow_dup=t.
	 * With ids on, the fragment reads "s2s,proj_all_ids,allow_dup=t".
	 */
	String getPrefixes() {
		StringBuilder sb = new StringBuilder();
		sb.append("PREFIX owl: <http://www.w3.org/2002/07/owl#> \n");
		sb.append("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>  \n");
		sb.append("PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>  \n");
		sb.append("PREFIX ORACLE_SEM_FS_NS:   <http://oracle.com/semtech#");
		sb.append("s2s,");
		if (Parameters.getInstance().useQLVID()) 
			sb.append("proj_all_ids,");
		sb.append("allow_dup=t");
		sb.append("> \n ");
		return sb.toString();
	}

	/**
	 * Runs each schema query in turn and adds its rows to m_tbox: class hierarchy, domain and
	 * range, some-values-from restrictions, then property hierarchy, inverse, equivalent and
	 * symmetric properties. Entries only accumulate, so the target TBox should start empty.
	 */
	void loadSchemaInMem() {

		m_log.debug("loadTboxinMem: starts");

		
	     OracleGraphBase g = m_gos;
	     // Wrapping the graph in a Model lets Jena's query engine run SPARQL over it.
	     ModelCom m = new ModelCom(g);
	         
		long t0 = System.currentTimeMillis();

		// subClassOf
		String qstr = getPrefixes() + " SELECT ?a ?b" + " WHERE {" + "?a "
				+ "rdfs:subClassOf ?b }  ";
		QueryExecution query = QueryExecutionFactory
					.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();
				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode a = soln.get("a");
				RDFNode b = soln.get("b");

				// Only named classes are kept here; rows with blank-node sides, such as anonymous
				// restrictions, are left to the restriction queries below.
				if (!a.isURIResource() || !b.isURIResource())
					continue;

				Construct c1 = Construct.createNamed(a.asNode().toString());
				Construct c2 = Construct.createNamed(b.asNode().toString());
				getTbox().insertInSubConceptMap(c1, c2);

			}
		} finally {
			quietlyCloseQuery(query);
		}

		// Equivalent classes
		qstr = getPrefixes() + " SELECT ?a ?b" + " WHERE {" + "?a "
				+ "owl:equivalentClass ?b }  ";
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode a = soln.get("a");
				RDFNode b = soln.get("b");

				if (!a.isURIResource() || !b.isURIResource())
					continue;
				Construct c1 = Construct.createNamed(a.asNode().toString());
				Construct c2 = Construct.createNamed(b.asNode().toString());

				// An equivalence is stored as two sub-concept entries, one in each direction.
				getTbox().insertInSubConceptMap(c1, c2);
				getTbox().insertInSubConceptMap(c2, c1);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// domain
		qstr = getPrefixes() + " SELECT ?p ?c" + " WHERE {" + "?p "
				+ "rdfs:domain ?c }  ";
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode p = soln.get("p");
				RDFNode c = soln.get("c");

				if (!p.isURIResource() || !c.isURIResource())
					continue;

				// A domain axiom means anything with a P value is a C, so the existential over
				// role P becomes a sub-concept of C.
				Construct role = Construct.createExistential(Construct
						.createRole(p.asNode().toString()));
				Construct namedconcept = Construct.createNamed(c.asNode()
						.toString());
				getTbox().insertInSubConceptMap(role, namedconcept);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// range
		qstr = getPrefixes() + " SELECT ?p ?c" + " WHERE {" + "?p "
				+ "rdfs:range ?c }  ";
		query = QueryExecutionFactory
				.create(qstr , m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode p = soln.get("p");
				RDFNode c = soln.get("c");
				if (!p.isURIResource() || !c.isURIResource())
					continue;

				// A range axiom is the same idea seen from the object side, so it uses the
				// existential over the inverse of P.
				Construct role = Construct.createExistential(Construct
						.createInvRoleFromNamed(p.asNode().toString()));
				Construct namedconcept = Construct.createNamed(c.asNode()
						.toString());
				getTbox().insertInSubConceptMap(role, namedconcept);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// specific covered cases !!
		// SOMEVALUESFROM
		qstr = getPrefixes()
				+ " SELECT ?P ?a"
				+ " WHERE {?x rdfs:subClassOf ?a. ?x owl:onProperty ?P. ?x owl:someValuesFrom owl:Thing. } ";
		// Matches a restriction node on P whose filler is owl:Thing and which is a subclass of
		// named class a, giving "some P" as a sub-concept of a; only a is checked for being a URI.
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode P = soln.get("P");
				RDFNode a = soln.get("a");
				if (!a.isURIResource())
					continue;

				Construct c1 = Construct
						.createExistential(Construct.createRole(P.asNode()
								.toString()));
				Construct c2 = Construct.createNamed(a.asNode().toString());

				getTbox().insertInSubConceptMap(c1, c2);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// RESTRICTION1
		qstr = getPrefixes()
				+ " SELECT ?P ?P1 ?B"
				+ " WHERE {?x rdfs:subClassOf ?y. ?x owl:onProperty ?P. ?x owl:someValuesFrom owl:Thing. "
				+ " ?y owl:onProperty ?P1. ?y owl:someValuesFrom ?B. } ";
		// Both sides are restrictions. When the right filler equals owl:Thing in the current
		// identifier form, "some P" becomes a sub-concept of "some P1"; any other filler B is
		// recorded through addQSVF as a qualified existential on P1 with B.
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode P = soln.get("P");
				RDFNode P1 = soln.get("P1");
				RDFNode B = soln.get("B");

				if (B.asNode().toString().equals(getOwlThing())) {
					Construct c1 = Construct
							.createExistential(Construct.createRole(P.asNode()
									.toString()));
					Construct c2 = Construct
							.createExistential(Construct.createRole(P1
									.asNode().toString()));
					getTbox().insertInSubConceptMap(c1, c2);
				} else {
					Construct c1 = Construct
							.createExistential(Construct.createRole(P.asNode()
									.toString()));
					getTbox().addQSVF(c1, P1.asNode().toString(),
							B.asNode().toString());
				}
			}
		} catch (Exception e) {
			// Unlike the other sections, failures here are wrapped in RuntimeException; the
			// finally block still closes the execution.
			throw new RuntimeException(e);
		} finally {
			quietlyCloseQuery(query);
		}

		// RESTRICTION2
		qstr = getPrefixes()
				+ " SELECT ?a ?P ?b"
				+ " WHERE {?a rdfs:subClassOf ?x. ?x owl:onProperty ?P. ?x owl:someValuesFrom ?b. } ";
		// A named class a that is a subclass of a restriction on P: a filler equal to owl:Thing
		// gives a as a sub-concept of "some P", and any other filler b is recorded through
		// addQSVF.
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode a = soln.get("a");
				RDFNode P = soln.get("P");
				RDFNode b = soln.get("b");

				if (!a.isURIResource())
					continue;

				if (b.asNode().toString().equals(getOwlThing())) {
					Construct c1 = Construct.createNamed(a.asNode().toString());
					Construct c2 = Construct.createExistential(Construct
							.createRole(P.asNode().toString()));

					getTbox().insertInSubConceptMap(c1, c2);
				} else {
					Construct c1 = Construct.createNamed(a.asNode().toString());
					getTbox().addQSVF(c1, P.asNode().toString(),
							b.asNode().toString());
				}
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// Role inclusions: PRP-SPO1
		qstr = getPrefixes() + " SELECT ?r ?r1" + " WHERE {" + "?r "
				+ "rdfs:subPropertyOf ?r1 } ";
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode r = soln.get("r");
				RDFNode r1 = soln.get("r1");

				// Property rows are not filtered for URIs, so any node the query returns becomes a
				// role.
				Construct c1 = Construct.createRole(r.asNode().toString());
				Construct c2 = Construct.createRole(r1.asNode().toString());
				
				getTbox().insertInSubRoleMap(c1, c2);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// PRP-INV1
		qstr = getPrefixes() + " SELECT ?r ?r1" + " WHERE {" + "?r "
				+ "owl:inverseOf ?r1 } ";
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode r = soln.get("r");
				RDFNode r1 = soln.get("r1");

				Construct c1 = Construct.createRole(r.asNode().toString());
				Construct c2 = Construct.createRole(r1.asNode().toString());

				// Inverse pairs are recorded in both directions so lookups work from either
				// property.
				getTbox().insertInRoleInverseMap(c1, c2);
				getTbox().insertInRoleInverseMap(c2, c1);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// PRP-EQP1
		qstr = getPrefixes() + " SELECT ?r ?r1" + " WHERE {" + "?r "
				+ "owl:equivalentProperty ?r1 } ";
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());
		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode r = soln.get("r");
				RDFNode r1 = soln.get("r1");

				Construct c1 = Construct.createRole(r.asNode().toString());
				Construct c2 = Construct.createRole(r1.asNode().toString());
				// Equivalent properties are stored as mutual sub-roles.
				getTbox().insertInSubRoleMap(c1, c2);
				getTbox().insertInSubRoleMap(c2, c1);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		// PRP-SYMP
		qstr = getPrefixes() + " SELECT ?r " + " WHERE {" + "?r "
				+ "rdf:type owl:SymmetricProperty } ";
		query = QueryExecutionFactory
				.create(qstr, m);

		m_log.debug("runQuery: query: " + qstr.toString());

		try {
			ResultSet results = query.execSelect();

			while (results.hasNext()) {
				QuerySolution soln = results.nextSolution();

				if (Parameters.getInstance().isSuperVerboseOn())
					m_log.debug("runQuery: soln " + soln);

				RDFNode r = soln.get("r");

				Construct c1 = Construct.createRole(r.asNode().toString());

				// A symmetric property is recorded as its own inverse.
				getTbox().insertInRoleInverseMap(c1, c1);
				getTbox().insertInRoleInverseMap(c1, c1);
			}
		} finally {
			quietlyCloseQuery(query);
		}

		m_log.info("loadTboxinMem: done in " + (System.currentTimeMillis() - t0));
	}

	/**
	 * ensures that the query execution is closed
	 * quietly.
	 * 
	 * @param query
	 */

	private void quietlyCloseQuery(QueryExecution query) {
		// Errors from closing are swallowed so that they do not hide the outcome of the query.
		try {
			if (query != null)
				query.close();		
		} catch (Exception e) {
			//silently consume
		}
	}

	/**
	 * Returns a fixed rdfvid: identifier when value ids are on, and otherwise the plain rdf:type
	 * IRI.
	 */
	static String getRdfType() {
		if (Parameters.getInstance().useQLVID()) 
			return "rdfvid:834132227519661324";
		else
			return "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
	}
	
	/**
	 * Gives owl:Thing in the same form the restriction sections compare fillers against: a fixed
	 * rdfvid: identifier with value ids on, otherwise the node string of OWL.Thing.
	 */
	static String getOwlThing() {
		if (Parameters.getInstance().useQLVID())
			return "rdfvid:4016149533173549788";
		else
			return OWL.Thing.asNode().toString();
	}

}
