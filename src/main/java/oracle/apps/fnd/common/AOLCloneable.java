package oracle.apps.fnd.common;

/**
 * The interface duplicates the semantics of Java's Cloneable interface
 * extended to require a Context parameter to allow removing secondary references
 * to contexts and reference Context properly specific to it. The interface is
 * intended to be used on classes to make their instances cloneable mainly to match
 * Context cloning.
 * <p>
 * To clone an instance of a class that implements AOLCloneable class must
 * make sure that its cloned object can have an access to the Context properly
 * to the cloned Context by explicitly having the reference changed to it.
 * 
 * @see oracle.apps.fnd.common.AOLCloneableUtils
 **/
public interface AOLCloneable
{
  /**
   * The version string is registered with VersionInfo under this package name when the interface
   * is initialized; RCS_ID_RECORDED keeps the result of that call.
   */
  static final String RCS_ID = "$Header: AOLCloneable.java 115.0 2001/10/26 12:33:30 pkm ship  $";
  static final boolean RCS_ID_RECORDED =
    oracle.apps.fnd.common.VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Clones an instance of this class. The cloned object must have a reference
   * set to a copy of the Context properly assigned.
   *
   * @param ctx  Context associated with the clone.
   *
   * @return Cloned object.
   **/
  Object clone(Context ctx);
}
