package oracle.apps.fnd.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the RCS header of each class or package that records itself, so that
 * whoever asks can list the versions loaded in this JVM.
 */
public final class VersionInfo
{
  private static final Map<String, List<String>> sVersions =
    new LinkedHashMap<String, List<String>>();

  private VersionInfo()
  {
  }

  /**
   * Records the header under a package (or class) name.
   * @return true, so that callers can keep the result in a constant
   */
  public static boolean recordClassVersion(String rcsId, String packageName)
  {
    synchronized (sVersions)
    {
      List<String> ids = sVersions.get(packageName);
      if (ids == null)
      {
        ids = new ArrayList<String>();
        sVersions.put(packageName, ids);
      }
      if (!ids.contains(rcsId))
        ids.add(rcsId);
    }
    return true;
  }

  /** Records the header under a package name and hands the header back. */
  public static String recordVersion(String rcsId, String packageName)
  {
    recordClassVersion(rcsId, packageName);
    return rcsId;
  }

  /** Records the header under the class's name and hands the header back. */
  public static String recordVersion(String rcsId, Class cls)
  {
    return recordVersion(rcsId, cls == null ? null : cls.getName());
  }

  /** The headers recorded under a name, in the order they came. */
  public static List<String> getVersions(String name)
  {
    synchronized (sVersions)
    {
      List<String> ids = sVersions.get(name);
      return ids == null ? Collections.<String>emptyList()
                         : new ArrayList<String>(ids);
    }
  }
}
