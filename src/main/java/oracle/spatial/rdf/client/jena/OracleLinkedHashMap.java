/*
 * A LinkedHashMap bounded by its initial capacity: after each insertion the eldest entry is
 * dropped once the size exceeds that capacity. With accessOrder true it evicts the least recently
 * accessed entry.
 */
package oracle.spatial.rdf.client.jena;

import java.util.LinkedHashMap;
import java.util.Map;

class OracleLinkedHashMap<K1, K2> extends LinkedHashMap<K1, K2>
{
  static SimpleLog m_log = SimpleLog.getLog( OracleLinkedHashMap.class );    
  private int m_initialCapacity;
  public OracleLinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder)
  {
    super(initialCapacity, loadFactor, accessOrder);
    m_initialCapacity = initialCapacity;    
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<K1, K2> eldest)
  {
    // Example: capacity 2; putting a third key makes size 3 > 2, so the eldest entry is removed
    // and size returns to 2.
    boolean returnValue =  size() > m_initialCapacity;

    if (m_log.isDebugEnabled()) {
      if (Parameters.getInstance().isSuperVerboseOn()) {        
        m_log.debug("removeEldestEntry: ", (returnValue ? "true" : "false" ) );                
      }
    }
    
    return returnValue;
  }

}
