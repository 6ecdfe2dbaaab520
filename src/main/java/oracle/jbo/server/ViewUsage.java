/*
 * Keeps a view definition name together with two per-platform maps, one of view proxy class names
 * and one of row proxy class names. The platform keys of the two maps are listed separately, so a
 * platform may appear in only one.
 */
package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;

class ViewUsage {
  private String mViewDefName;

  private Hashtable mProxyClassNames = new Hashtable(3);

  private Hashtable mRowProxyClassNames = new Hashtable(3);

  ViewUsage(String viewDefName) {
    mViewDefName = viewDefName;
  }

  void setProxyClassName(String platform, String proxyClassName) {
    // Hashtable rejects null keys and values, so neither argument may be null.
    mProxyClassNames.put(platform, proxyClassName);
  }

  String getProxyClassName(String platform) {
    return (String)mProxyClassNames.get(platform);
  }

  void setRowProxyClassName(String platform, String rowProxyClassName) {
    mRowProxyClassNames.put(platform, rowProxyClassName);
  }

  String getRowProxyClassName(String platform) {
    return (String)mRowProxyClassNames.get(platform);
  }

  Enumeration getPlatforms() {
    return mProxyClassNames.keys();
  }

  Enumeration getRowPlatforms() {
    return mRowProxyClassNames.keys();
  }

  String getViewDefName() {
    return mViewDefName;
  }
};
