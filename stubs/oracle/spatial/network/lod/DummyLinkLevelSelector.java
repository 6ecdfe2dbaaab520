// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

/** Selects one link level for the whole search; a logical network has only level 1. */
public class DummyLinkLevelSelector {
  private final byte m_level;

  public DummyLinkLevelSelector(byte level) { m_level = level; }

  public byte getLinkLevel() { return m_level; }
}
