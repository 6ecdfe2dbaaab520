// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** A condition the search checks before expanding each node; the search stops once it fails. */
public interface LODNetworkConstraint {
  void setNetworkAnalyst(NetworkAnalyst analyst);

  boolean isSatisfied(LODAnalysisInfo info);

  int getNumberOfUserObjects();

  boolean isCurrentNodePartiallyExpanded(LODAnalysisInfo info);

  boolean isNextNodePartiallyExpanded(LODAnalysisInfo info);

  int[] getUserDataCategories();

  void reset();
}
