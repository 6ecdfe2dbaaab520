// Stand-in for the vendor network data model library (oracle.spatial.network.lod), which cannot be had:
// only the members SemNetworkAnalyst calls. NetworkIO reads a logical network (its node and link tables
// as registered in user_sdo_network_metadata) over JDBC; NetworkAnalyst searches it in memory.
// The configuration manager: it reads an optional configuration stream and hands out per-network
// settings; the stand-in has no settings to tune, so it keeps only the names configured.
package oracle.spatial.network.lod.config;

import java.io.IOException;
import java.io.InputStream;

public class LODConfigManager {
  private String m_config = "";

  /** Reads the configuration XML; null (no configuration file) keeps the defaults. */
  public void loadConfig(InputStream in) throws LODConfigException {
    if (in == null) return;
    try {
      m_config = new String(in.readAllBytes(), "UTF-8");
    } catch (IOException e) {
      throw new LODConfigException("cannot read the network configuration: " + e);
    } finally {
      try { in.close(); } catch (IOException e) { /* ignore */ }
    }
  }

  /** The configuration text in force for the network (the defaults are an empty text). */
  public String getConfig(String networkName) { return m_config; }
}
