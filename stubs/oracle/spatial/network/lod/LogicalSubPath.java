// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** A search result: the whole of its reference path. */
public class LogicalSubPath {
  private final LogicalPath m_path;

  public LogicalSubPath(LogicalPath path) { m_path = path; }

  public LogicalPath getReferencePath() { return m_path; }
}
