package oracle.jbo;

/**
 * Jbo version information.
 *
 *  @version 3.1
 */
public
final class Version
{
  public static final byte major  = 3;
  public static final byte minor  = 1;
  public static final int bldnum  = 681;
  public static final int revision  = 0;

  public static final byte major_build = 6;
  public static final byte minor_build = 81;

  /**
   * Get a string in the form of <major>.<minor>.<major_build>.<minor_build>.<revision>.
   */
  public static String getAsString()
  {
    // With the constants above this yields "3.1.6.81.0". bldnum is not part of the string.
    return new String(""+major+"."+minor+"."+major_build+"."+minor_build+"."+revision);
  }

/**
 *
 * @return Banner for BC4J
 */
  public static String getBannerAsString()
  {
    return new String("Oracle JBO Server - Version: "+getAsString());
  }
}
