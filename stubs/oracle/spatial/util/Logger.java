// Stand-in for the vendor spatial library's oracle.spatial.util.Logger (cannot be had): it only keeps the
// global level that SemNetworkAnalyst sets; the network stand-in logs nothing.
package oracle.spatial.util;

public class Logger {
  private static int ms_globalLevel = 7;

  public static void setGlobalLevel(int level) { ms_globalLevel = level; }

  public static int getGlobalLevel() { return ms_globalLevel; }
}
