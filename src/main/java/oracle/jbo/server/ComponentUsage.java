package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Names the component def a usage refers to and holds its proxy class name per platform.
 */
class ComponentUsage 
{
  ComponentUsage(String compDefName) 
  {
    mCompDefName = compDefName;
  }
  
  /**
   * Set the qualified platform proxy class name for this component
   * @param platform the platform name
   * @param name the qualified proxy class name
   */
  void setProxyClassName(String platform, String name) 
  {
    // Hashtable throws NullPointerException if the platform or the name is null; a null platform
    // also throws in the lookup below.
    mProxyClassNames.put(platform, name);
  }
  
  /**
   * Get the qualified platform proxy class name for this component
   * @param platform the platform name
   */
  String getProxyClassName(String platform) 
  {
    return (String) mProxyClassNames.get(platform);
  }

  /** 
   * Return platforms names (Enumeration of String)
   */
  Enumeration getPlatforms() {
    return mProxyClassNames.keys();
  }

  String getCompDefName() {
    return mCompDefName;
  }

  /**
   * Hash table of proxy's qualified names keyed by platform name 
   */
  private Hashtable mProxyClassNames = new Hashtable(3);
  private String mCompDefName;
}
