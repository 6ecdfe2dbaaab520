/*
 * Offers a static way to clone an object against a given Context when that object implements
 * AOLCloneable.
 */
package oracle.apps.fnd.common;

public class AOLCloneableUtils
{
  public static final String RCS_ID =
    "$Header: AOLCloneableUtils.java 115.0 2001/10/26 12:33:35 pkm ship  $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Private constructor to make the class non-instantiatable.
   **/
  private AOLCloneableUtils() {}

  public static Object clone(Context ctx, Object obj)
  {
    if(obj instanceof AOLCloneable)
    {
      return ((AOLCloneable) obj).clone(ctx);
    }
    // Null, and any object that does not implement AOLCloneable, gives null instead of throwing.
    return null;
  }
}
