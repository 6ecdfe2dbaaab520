// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a logical network: the link table named in user_sdo_network_metadata, with its
 * start_node_id, end_node_id, link_id and cost column; an undirected network gets each link both
 * ways.
 */
public class NetworkIO {
  /** One outgoing link of a node. */
  static final class Link {
    final long linkId, endNodeId;
    final double cost;

    Link(long linkId, long endNodeId, double cost) {
      this.linkId = linkId;
      this.endNodeId = endNodeId;
      this.cost = cost;
    }
  }

  private final String m_networkName;
  private final Map<Long, List<Link>> m_outLinks = new HashMap<Long, List<Link>>();

  NetworkIO(Connection conn, String networkName) throws LODNetworkException {
    m_networkName = networkName;
    String linkTable, direction, costColumn;
    try {
      PreparedStatement ps = conn.prepareStatement(
          "select link_table_name, link_direction, link_cost_column from user_sdo_network_metadata where network = ?");
      try {
        ps.setString(1, networkName);
        ResultSet rs = ps.executeQuery();
        if (!rs.next()) throw new LODNetworkException("network " + networkName + " is not registered");
        linkTable = rs.getString(1);
        direction = rs.getString(2);
        costColumn = rs.getString(3);
      } finally {
        ps.close();
      }
      if (!linkTable.matches("[A-Za-z0-9_$#.\"]+") || (costColumn != null && !costColumn.matches("[A-Za-z0-9_$#\"]+")))
        throw new LODNetworkException("bad link table or cost column name for network " + networkName);
      boolean undirected = "UNDIRECTED".equalsIgnoreCase(direction);
      Statement st = conn.createStatement();
      try {
        ResultSet rs = st.executeQuery("select start_node_id, end_node_id, link_id, "
            + (costColumn == null ? "1" : costColumn) + " from " + linkTable);
        while (rs.next()) {
          long start = rs.getLong(1), end = rs.getLong(2), link = rs.getLong(3);
          double cost = rs.getDouble(4);
          if (rs.wasNull()) cost = 1.0;
          add(start, new Link(link, end, cost));
          if (undirected) add(end, new Link(link, start, cost));
        }
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw new LODNetworkException("cannot read network " + networkName + ": " + e.getMessage(), e);
    }
  }

  private void add(long start, Link link) {
    List<Link> out = m_outLinks.get(start);
    if (out == null) m_outLinks.put(start, out = new ArrayList<Link>());
    out.add(link);
  }

  public String getNetworkName() { return m_networkName; }

  List<Link> getOutLinks(long nodeId) {
    List<Link> out = m_outLinks.get(nodeId);
    return out == null ? new ArrayList<Link>() : out;
  }
}
