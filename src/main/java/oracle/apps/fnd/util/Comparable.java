package oracle.apps.fnd.util;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Interface for objects that can be compared with another object, similar to
 * the standard library interface <CODE>java.lang.Comparable</CODE>.
 */
public interface Comparable {
  /**
   * Separate from java.lang.Comparable, so implementing it does not make objects sortable by
   * library code expecting the standard interface.
   */
  public static final String RCS_ID = "$Header: Comparable.java 115.6 2002/11/24 03:46:28 bjones ship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo
      .recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

  /**
   * Compares this object with the given object.
   * @param o
   *          Object object to be compared.
   * @return the value <CODE>0</CODE> if the argument is equal to this object;
   *         a value less than <CODE>0</CODE> if this object is less that the
   *         argument; and a value greater than <CODE>0</CODE> if this object
   *         is greater than the argument
   */
  public int compareTo(Object o);
}
