package oracle.apps.fnd.util;

import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.bali.share.collection.ImmutableArray;

/**
 * Immutable array whose hash and equality ignore element order.
 */
public class CommutativeArray extends ImmutableArray {
  public static final String RCS_ID = "$Header: CommutativeArray.java 115.7 2002/11/25 17:04:39 bjones ship $";

  public static final boolean RCS_ID_RECORDED = VersionInfo
      .recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

  /**
   * Creates a new empty CommutativeArray instance.
   */
  public CommutativeArray() {
  }

  /**
   * Creates a new CommutativeArray instance of the supplied Object array.
   */
  public CommutativeArray(Object[] objs) {
    super(objs);
  }

  /**
   * Creates a new CommutativeArray instance from the supplied enumeration.
   */
  public CommutativeArray(Enumeration e) {
    super(e);
  }

  /**
   * Creates a new CommutativeArray instance from the supplied Vector.
   */
  public CommutativeArray(Vector vector) {
    super(vector);
  }

  /**
   * XOR of element hashes, so {a,b} and {b,a} hash alike, and equal pairs cancel out. The result
   * is cached after the first call, which relies on the array never changing.
   */
  public int hashCode() {
    if (isHashed)
      return hashCode;

    isHashed = true;
    hashCode = 1;
    for (int i = 0; i < super.size(); i++) {
      Object o = super.get(i);
      hashCode ^= (o == null) ? 0 : o.hashCode();
    }
    return hashCode;
  }

  private boolean isHashed = false;
  private int hashCode = 1;

  /**
   * Returns true if both arrays have the same size and every element of this
   * array occurs as often in the given array as in this array.
   */
  public boolean equals(ImmutableArray ia) {
    if (ia.size() != super.size())
      return false;
    boolean elementMatchAny = false;
    for (int i = 0; i < super.size(); i++) {
      elementMatchAny = false;
      int countThis = 0;
      int countOther = 0;
      for (int j = 0; j < super.size(); j++) {
        if (Objects.equals(super.get(i), super.get(j)))
          countThis++;
        if (Objects.equals(super.get(i), ia.get((i + j) % super.size())))
          countOther++;
      }
      if (countThis == countOther)
        elementMatchAny = true;
      if (elementMatchAny == false)
        return false;
    }
    return true;
  }

}
