package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.SortCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Generator for Order By Clause. Use information in Order by condition list and
 * project variables, to generate order by clause at runtime. The URI/Blank node
 * can be handled readily. The more complex issue is to order literals. Order by
 * clause would vary depending on whether literal is allowed for the variable.
 */
public class OrderByGenerator {
	static SimpleLog log = SimpleLog.getLog(OrderByGenerator.class);

	/**
	 * order by generator requires knowledge about which var allows literal
	 * 
	 * @param setAllowLit
	 * @param orderByExpr
	 */
	public OrderByGenerator(HashSet setAllowLit, List<SortCondition> orderByExpr) {
		// Names in setAllowLit carry a leading "?", as the lookups in generateOrderByClause show.
		// Both arguments are stored as given, without copying.
		this.setAllowLit = setAllowLit;
		this.orderByExpr = orderByExpr;
	}

	String getOrderByAuxiliaryColumns() {
		return m_sbOrderByAuxColumn.toString();
	}

	StringBuffer m_sbOrderByAuxColumn = new StringBuffer();
	List<SortCondition> orderByExpr = new ArrayList<SortCondition>();
	Set setAllowLit = new HashSet<>();

	/**
	 * generate DateTime column for order by clause
	 * 
	 * @param varname
	 */
	private String generateAuxDateTimeColumn(String varname) {
		StringBuffer sbOrderBy = new StringBuffer();
		// Yields a timestamp only for literals typed as xsd:dateTime, xsd:time or xsd:date. Every
		// other value gives NULL here, so those rows are ordered by the later sort keys.
		sbOrderBy.append(" ( CASE WHEN ").append(varname).append("$RDFVTYP = 'LIT' THEN  (");
		sbOrderBy.append("   CASE WHEN ").append(varname)
				.append("$RDFLTYP = 'http://www.w3.org/2001/XMLSchema#dateTime'").append(" THEN to_timestamp_tz(")
				.append(varname).append(",'SYYYY-MM-DD\"T\"HH24:MI:SS.FFTZH:TZM')");

		sbOrderBy.append("        WHEN ").append(varname).append("$RDFLTYP = 'http://www.w3.org/2001/XMLSchema#time'")
				.append(" THEN to_timestamp_tz(").append(varname).append(",'\"@\"HH24:MI:SS.FFTZH:TZM')");

		sbOrderBy.append("        WHEN ").append(varname).append("$RDFLTYP = 'http://www.w3.org/2001/XMLSchema#date'")
				.append(" THEN to_timestamp_tz(").append(varname).append(",'SYYYY-MM-DDTZH:TZM')");

		sbOrderBy.append("   ELSE NULL END ) ELSE NULL END ) ");
		return sbOrderBy.toString();
	}

	/**
	 * Emits one WHEN branch to be placed inside an open CASE. For example, type "double" gives:
	 * WHEN x$RDFLTYP = '...XMLSchema#double' THEN to_number(x).
	 */
	private String genHelper(String varname, String type) {
		StringBuffer sbOrderBy = new StringBuffer();
		sbOrderBy.append("  WHEN ").append(varname).append("$RDFLTYP = 'http://www.w3.org/2001/XMLSchema#")
				.append(type).append("'").append(" THEN to_number(").append(varname).append(")");
		return sbOrderBy.toString();
	}

	/**
	 * generate NUM column for order by clause (decimal, double and float
	 * literals)
	 * 
	 * @param varname
	 */
	private String generateAuxNumColumn(String varname) {
		StringBuffer sbOrderBy = new StringBuffer();
		// Only decimal, double and float literals are converted. Literals with any other datatype
		// give NULL in this column.
		sbOrderBy.append(" ( CASE WHEN ").append(varname).append("$RDFVTYP = 'LIT' THEN  ( CASE ");
		sbOrderBy.append(genHelper(varname, "decimal"));
		sbOrderBy.append(genHelper(varname, "double"));
		sbOrderBy.append(genHelper(varname, "float"));
		sbOrderBy.append("  ELSE NULL END ) ELSE NULL END ) ");
		return sbOrderBy.toString();
	}

	/**
	 * generate plain literal column for order by clause
	 * 
	 * e.g. (CASE WHEN x$RDFVTYP = 'LIT' THEN ( CASE WHEN x$RDFLTYP IS NULL THEN x
	 * ELSE NULL END) ELSE NULL END)
	 * 
	 * @param varname
	 */
	private String generateAuxPLColumn(String varname) {
		StringBuffer sbOrderBy = new StringBuffer();
		sbOrderBy.append(" (CASE WHEN  ").append(varname).append("$RDFVTYP = 'LIT' THEN  ");
		// A plain literal is one with no datatype, so it is kept only when $RDFLTYP is NULL.
		sbOrderBy.append("     ( CASE WHEN ").append(varname).append("$RDFLTYP IS NULL THEN  ").append(varname);
		sbOrderBy.append("            ELSE NULL END) ");
		sbOrderBy.append("  ELSE NULL END) ");
		return sbOrderBy.toString();
	}

	/**
	 * generate URI column
	 * 
	 * @param varname
	 */
	private String generateAuxURIColumn(String varname) {
		StringBuffer sbOrderBy = new StringBuffer();
		sbOrderBy.append(" ( CASE WHEN ").append(varname).append("$RDFVTYP = 'URI' THEN  ").append(varname);
		sbOrderBy.append("  ELSE NULL END) ");
		return sbOrderBy.toString();
	}

	/**
	 * generate Blank Node Column
	 * 
	 * @param varname
	 */
	private String generateAuxBNodeColumn(String varname) {
		StringBuffer sbOrderBy = new StringBuffer();
		sbOrderBy.append(" (CASE WHEN ").append(varname).append("$RDFVTYP = 'BLN' THEN  ").append(varname);
		sbOrderBy.append("  ELSE NULL END) ");
		return sbOrderBy.toString();
	}

	/**
	 * generate NULL column
	 * 
	 * @param varname
	 */
	private Object generateAuxNullColumn(String varname) {
		StringBuffer sbOrderBy = new StringBuffer();
		// Gives 1 for an unbound variable and NULL otherwise. Under Oracle's default NULLS LAST
		// for ascending order, this puts unbound rows first.
		sbOrderBy.append(" (CASE WHEN ").append(varname).append(" is null THEN  1");
		sbOrderBy.append("  ELSE NULL END) ");
		return sbOrderBy.toString();
	}

	/**
	 * Generate order by clause.
	 */
	public String generateOrderByClause() {
		// 800 means no grouping, so no min/max wrapper is added.
		return generateOrderByClause(800);
	}

	/**
	 * For group by clause, use min and max to sort. For normal query, just check
	 * up.
	 * 
	 * @param group_min_max 800 for no grouping, 999 for max, 888 for min
	 */
	public String generateOrderByClause(int group_min_max) {

		int numOrderCondition = 0;
		StringBuffer sbOrderByClause = new StringBuffer();
		Iterator<SortCondition> sci = orderByExpr.iterator();
		while (sci.hasNext()) {
			SortCondition sc = sci.next();
			String varname = sc.getExpression().getVarName();
			int direction = sc.getDirection();

			// The first condition opens with " order by " and later ones are joined by ",". An
			// empty condition list returns "".
			if (numOrderCondition++ > 0) {
				sbOrderByClause.append(",");
			} else
				sbOrderByClause.append(" order by ");

			String prefix = "";
			String sufix = "";
			// Only 999 (max) and 888 (min) wrap the keys. Any other value leaves them bare, the
			// same as 800.
			if (group_min_max != 800) {
				if (group_min_max == 999) {
					prefix = "max(";
					sufix = ")";
				} else if (group_min_max == 888) {
					prefix = "min(";
					sufix = ")";
				}
			}

			// Any direction other than descending, including the default, takes the ascending
			// branch.
			if (direction == Query.ORDER_DESCENDING) {
				// The three literal keys are emitted only for variables that may bind literals.
				if (setAllowLit.contains("?" + varname)) {
					sbOrderByClause.append(prefix).append(generateAuxDateTimeColumn(varname)).append(sufix)
							.append(" DESC NULLS LAST, ");
					sbOrderByClause.append(prefix).append(generateAuxNumColumn(varname)).append(sufix)
							.append(" DESC NULLS LAST, ");
					sbOrderByClause.append(prefix).append(generateAuxPLColumn(varname)).append(sufix)
							.append(" DESC NULLS LAST, ");
				}
				sbOrderByClause.append(prefix).append(generateAuxURIColumn(varname)).append(sufix)
						.append(" DESC NULLS LAST, ");
				sbOrderByClause.append(prefix).append(generateAuxBNodeColumn(varname)).append(sufix)
						.append(" DESC NULLS LAST, ");
				sbOrderByClause.append(prefix).append(generateAuxNullColumn(varname)).append(sufix)
						.append(" DESC NULLS LAST ");
			} else {
				sbOrderByClause.append(prefix).append(generateAuxNullColumn(varname)).append(sufix).append(", ");
				sbOrderByClause.append(prefix).append(generateAuxBNodeColumn(varname)).append(sufix).append(", ");
				sbOrderByClause.append(prefix).append(generateAuxURIColumn(varname)).append(sufix).append(" ");
				// The URI key above ends without a comma, so one is added before the literal keys.
				if (setAllowLit.contains("?" + varname)) {
					sbOrderByClause.append(",");
					sbOrderByClause.append(prefix).append(generateAuxPLColumn(varname)).append(sufix).append(", ");
					sbOrderByClause.append(prefix).append(generateAuxNumColumn(varname)).append(sufix).append(", ");
					sbOrderByClause.append(prefix).append(generateAuxDateTimeColumn(varname)).append(sufix).append(" ");
				}
			}
		}
		return sbOrderByClause.toString();
	}
}
