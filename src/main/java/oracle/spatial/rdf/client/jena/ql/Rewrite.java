/*
 * Translates the basic graph patterns of a Jena SPARQL algebra tree into one ConjunctiveQuery,
 * expands it with CoreRewriter against the graph's cached TBox, and turns the resulting queries
 * into a single SQL string joined by UNION ALL. An inner visitor adds one query pattern per triple
 * while OpWalker traverses the tree. When value ids are enabled, constants first become empty
 * placeholders, and one batched database lookup fills them in afterwards. rewrite must run before
 * printStats or generateSQL, because both read the query list it stores.
 */
package oracle.spatial.rdf.client.jena.ql;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.algebra.OpVisitorBase;
import com.hp.hpl.jena.sparql.algebra.OpWalker;
import com.hp.hpl.jena.sparql.algebra.op.OpBGP;
import com.hp.hpl.jena.sparql.core.Var;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.spatial.rdf.client.jena.InnerGenerator;
import oracle.spatial.rdf.client.jena.OracleGraphBase;
import oracle.spatial.rdf.client.jena.OracleSemQueryPlan;
import oracle.spatial.rdf.client.jena.OracleTranslator;
import oracle.spatial.rdf.client.jena.Parameters;
import oracle.spatial.rdf.client.jena.SimpleLog;
import oracle.spatial.rdf.client.ql.ConjunctiveQuery;
import oracle.spatial.rdf.client.ql.CoreRewriter;
import oracle.spatial.rdf.client.ql.QueryPattern;
import oracle.spatial.rdf.client.ql.TBox;
import oracle.spatial.rdf.client.ql.Term;

public class Rewrite {

	/**
	 * Visitor that builds the conjunctive query and, with value ids on, the SQL text of pending id
	 * lookups; m_sb and m_idx only grow, so each rewrite call needs a fresh instance.
	 */
	private class OpToQueryConverter extends OpVisitorBase {
		ConjunctiveQuery m_query = null;
		OracleGraphBase m_gos = null;

		// collects the lookups of the value ids for the constants
		StringBuilder m_sb = new StringBuilder();
		/**
		 * Sequence number given to each lookup row: the n-th placeholder created gets n, so
		 * sorting the lookup result on it returns ids in creation order.
		 */
		int m_idx = 0;


		/**
		 * Variables become projection variables. Constants keep their string form unless value ids
		 * are on; then each constant is queued as one SELECT ... FROM DUAL row and replaced by a
		 * constant term whose value is null. For example, the third constant seen produces "
		 * SELECT 2 s,  oracle_orardf_res2vid(...) FROM DUAL ".
		 */
		private Term convertNodeToTerm(Node n) {
			m_log.debug("convertNodeToTerm: node:", n);
			if ( n instanceof Var) {
				return Term.createProjVar(n.getName());
			} else {
				if (!Parameters.getInstance().useQLVID()) {
					return Term.createConst(n.toString());
				} else {
					String lang = null;
					String dataType = null;
					String val = null;

					// URIs and blank nodes are formatted with the model id and their surrounding
					// angle brackets are cut off. Literals are quoted lexical forms, and a
					// non-empty language tag takes precedence over the datatype, so at most one of
					// lang and dataType is set.
					if (n.isURI() || n.isBlank()) {
						String str = OracleSemQueryPlan.formatNode(n,
								m_gos.getModelID());
						// chop the <>
						val = OracleTranslator.escapeQuote(
								str.substring(1, str.length() - 1), 1);
					} else {
						val = "\""
								+ OracleTranslator.escapeLiteralObjectVal(
										n.getLiteralLexicalForm(), 1) + "\"";

						if (n.getLiteralLanguage() != null
								&& n.getLiteralLanguage().length() > 0)
							lang = OracleTranslator.escapeQuote(
									n.getLiteralLanguage(), 1);
						else if (n.getLiteralDatatype() != null)
							dataType = OracleTranslator.escapeQuote(n
									.getLiteralDatatype().getURI(), 1);
					} // else literal
					
					// The separator goes only between rows, so the first queued row has no leading
					// UNION ALL.
					if (m_sb != null && m_sb.length() > 0) {
						m_sb.append(" UNION ALL ");
					}

					if (m_sb == null) {
						m_sb = new StringBuilder();
					}

					m_sb.append(" SELECT ").append(m_idx++).append(" s, ")
							.append(" oracle_orardf_res2vid('").append(val)
							.append("',")
							.append("'").append(dataType).append("','")
							.append(lang).append("'")
							.append(") FROM DUAL ");

					// placeholder, filled in by updateVid()
					return Term.createConst(null);

				}
			}

		}

		/**
		 * ensures that the statement and resultset are closed
		 * quietly.
		 * 
		 * @param rset
		 */

		void quietlyCloseResultSetAndStmt(ResultSet rset) {
			// The statement is fetched before the result set is closed, because it cannot be
			// reached afterwards; errors from either close are swallowed so cleanup does not
			// replace an exception already in flight.
			if (rset == null)
				return;
			Statement stmt = null;
			try {
				stmt = rset.getStatement();
				rset.close();
			} catch (Throwable t) {
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (Throwable d) {
				}
			}

		}
		/**
		 * Java evaluates the arguments left to right, so subject, predicate and object get
		 * consecutive lookup numbers in that order, which is the order updateVid consumes them in.
		 */
		QueryPattern extractQueryPattern(Node s, Node p, Node o) {
			return new QueryPattern(convertNodeToTerm(s),
					convertNodeToTerm(p), convertNodeToTerm(o));
		}

		/**
		 * The head lists every requested variable as a projection variable and holds no constants,
		 * so it queues no lookups.
		 */
		public OpToQueryConverter(Set<Var> vars, OracleGraphBase gos) {
			m_query = new ConjunctiveQuery();
			m_gos = gos;
			
		    List<Term> headterms = new ArrayList<Term>();
		    
			for (Var v : vars) 
				headterms.add(Term.createProjVar(v.getName()));		
			m_query.setHead(new QueryPattern(headterms));
		}
		
		/**
		 * Every BGP the walker reaches appends its triples to the same query, in pattern order.
		 */
		public void visit(OpBGP op) {
			if (m_log.isDebugEnabled())
				m_log.debug("OpToQueryConverter: OpBGP " + op.toString());
			for (Triple tr : op.getPattern().getList()) {
				Node subj = tr.getSubject();
				Node pred = tr.getPredicate();
				Node obj = tr.getObject();
				m_query.addPattern(extractQueryPattern(subj, pred, obj));
			}

		}

		ConjunctiveQuery getQuery() {
			return m_query;
		}
		
		/**
		 * Runs the batched lookup once, sorted by the sequence column, then walks the query's
		 * pattern lists in nesting order and replaces each placeholder with "rdfvid:" plus column
		 * 2 of the next row. This only pairs correctly if the walk meets placeholders in the order
		 * convertNodeToTerm created them. With no queued constants it returns without touching the
		 * database.
		 */
		void updateVid() {
			ResultSet rset = null;
			m_log.debug("updateVid: start");
			try {
				if (m_sb == null || m_sb.length() == 0)
					return;

				m_sb.append(" ORDER BY S ASC");
				m_log.debug("updateVid: query:", m_sb.toString());

				rset = m_gos.getOracle().executeQuery(m_sb.toString());
				rset.setFetchSize(1000);
				// fixes the set of vids
				for (int i = 0; i < m_query.getQueryPatterns().size(); i++)
					for (int j = 0; j < m_query.getQueryPatterns().get(i)
							.size(); j++) {
						QueryPattern patt = m_query.getQueryPatterns().get(i)
								.get(j);

						for (int k = 0; k < patt.getTerms().size(); k++) {
							Term t = patt.getTerms().get(k);
							// Variables and constants that already carry a value are skipped, so
							// only placeholders consume a result row.
							if (!t.isConstant() || t.getValue() != null)
								continue;

							rset.next();
							Term newTer = Term.getInstance(t.getType(),
									"rdfvid:" + rset.getString(2));
							patt.getTerms().set(k, newTer);
						}

					}
			} catch (Exception e) {
				// Any SQL or lookup failure is rethrown as JenaException; the finally block still
				// closes the result set and its statement.
				m_log.debug("updateVid: exception thrown while updating Terms: ", e);
				throw new JenaException(e);

			} finally {
				quietlyCloseResultSetAndStmt(rset);
			}

			m_log.debug("updateVid: done");
		}

		
		
	}

	static SimpleLog m_log = SimpleLog.getLog(Rewrite.class);

	/**
	 * Converts the algebra tree, resolves value ids if enabled, then rewrites the query against
	 * the graph's TBox and stores the resulting list in m_queries, logging the elapsed
	 * milliseconds.
	 */
	public void rewrite(Set<Var> vars, Op op, OracleGraphBase gos) {
		long t1 = System.currentTimeMillis();

		m_log.debug("rewrite: op", op);

		OpToQueryConverter translator = new OpToQueryConverter(vars, gos);
		OpWalker.walk(op, translator);
		
		// Ids must be filled before the query is read and rewritten, otherwise CoreRewriter would
		// see constants with null values.
		if (Parameters.getInstance().useQLVID())	
			translator.updateVid();		
		
		ConjunctiveQuery query = translator.getQuery();
		
		m_log.info("rewrite: input parsed in ", System.currentTimeMillis() - t1);

		if (m_log.isDebugEnabled())
    		m_log.debug("original query:" + query);

		// The TBox is built once per graph and cached, so only the first rewrite for a graph pays
		// for the schema queries.
		TBox tbox = TBoxFactory.getInstance().getTboxForGos(gos);
		
		CoreRewriter rw = new CoreRewriter(tbox);
		m_queries = rw.rewrite(query);

		m_log.info("rewrite: rewritten queries output:" + m_queries.toString());

		
		
		m_log.info("rewrite: done in (ms) ", System.currentTimeMillis() - t1);
	}
	
	
	// Rewritten queries
	List<ConjunctiveQuery> m_queries = null;

	List<ConjunctiveQuery> getRewrittenQueries() {
		return m_queries;
	}

	/**
	 * The atom total sums the sizes of every inner pattern list in every rewritten query; for
	 * example, two queries with 3 and 2 atoms report 5.
	 */
	public void printStats() {
		m_log.info("printStats: num rewritten queries:" + m_queries.size());
		
		int totatoms = 0;
		for (ConjunctiveQuery q : getRewrittenQueries()) {
			for (List<QueryPattern> qps : q.getQueryPatterns()) 
				totatoms += qps.size();
		}
		
		m_log.info("printStats: total num of atoms:" + totatoms);
			
	}
	
	/**
	 * Each rewritten query becomes one SELECT branch, and branches are joined by UNION ALL. The
	 * variable-occurrence map is computed per query and shared by the project list and the WHERE
	 * clause, and the three clauses are appended to the same builder in SELECT, FROM, WHERE order.
	 */
	public String generateSQL(InnerGenerator sqlgen) {

    	int i = 0;
    	StringBuilder sb = new StringBuilder();
    	for (ConjunctiveQuery q : getRewrittenQueries()) {

    		if (i++ > 0) {
    			sb.append(" \n UNION ALL \n ");
    		}
    		
			QuerySqlGenerator gen = new QuerySqlGenerator(q, sqlgen);
			Map<Var, List<String>> mtemp= gen.getVarOccurrences(q);				
	        gen.generateProjectList(sb, mtemp, q);
			gen.generateFromClause(sb);
			gen.generateWhereClause(sb, mtemp );
			

    	}
    	
    	m_log.debug("generateSQL: rewritten QL query:", sb.toString());
    	return sb.toString();

	}

}
