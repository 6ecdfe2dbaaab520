/*
 * Collects three statistics for one GraphOracleSem by running SQL through its Oracle connection:
 * rows in the application table, rows in the model's view, and the sum of the view's cost column.
 * The getters return 0 until checkup has run.
 */
package oracle.spatial.rdf.client.jena;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GraphStats {

	static SimpleLog log = SimpleLog.getLog(GraphStats.class);
	private long numRowsInAppTable = 0;
	private long numRowsInModelView = 0;
	private long sumOfCostInModelView = 0;

	/////////////////
	// graph
	////////////////
	private GraphOracleSem graph = null;

	public GraphStats(GraphOracleSem graph_) {
		graph = graph_;
	}

	/**
	 * Queries run in order, and each statement is closed before rs is reassigned. If a later query
	 * throws, fields set by earlier queries keep their new values.
	 */
	public void checkup() throws SQLException {
		log.debug("checkup: start");
		ResultSet rs = null;
		try {
			rs = graph.getOracle().executeQuery(
					"select count(1) from " + graph.getApplicationTableName());
			rs.next();
			numRowsInAppTable = rs.getLong(1);
			rs.getStatement().close();

			rs = graph.getOracle().executeQuery(
					"select count(1) from mdsys.rdfm_" + graph.getModelName());
			rs.next();
			numRowsInModelView = rs.getLong(1);
			rs.getStatement().close();

			rs = graph.getOracle().executeQuery(
					"select sum(cost) from mdsys.rdfm_" + graph.getModelName());
			rs.next();
			// JDBC getLong returns 0 for SQL NULL, which is what sum yields over an empty view.
			sumOfCostInModelView = rs.getLong(1);

		} finally {
			if (rs != null)
				rs.getStatement().close();

		}
	}

	public long getNumRowsInAppTable() {
		return numRowsInAppTable;
	}

	public long getNumRowsInModelView() {
		return numRowsInModelView;
	}

	public long getSumOfCostInModelView() {
		return sumOfCostInModelView;
	}
}
