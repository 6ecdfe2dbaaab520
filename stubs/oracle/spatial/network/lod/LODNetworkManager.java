// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
package oracle.spatial.network.lod;

import java.sql.Connection;
import oracle.spatial.network.lod.config.LODConfigManager;

public class LODNetworkManager {
  private static final LODConfigManager ms_configManager = new LODConfigManager();

  public static LODConfigManager getConfigManager() { return ms_configManager; }

  /** Reads the network (user_sdo_network_metadata, then its link table) through conn. */
  public static NetworkIO getCachedNetworkIO(Connection conn, String networkName, String configName,
      String partitionTableName) throws LODNetworkException {
    return new NetworkIO(conn, networkName);
  }

  public static NetworkAnalyst getNetworkAnalyst(NetworkIO networkIO) { return new NetworkAnalyst(networkIO); }
}
