/*
 * Bucket chain node for WeakKeyHashtableImpl: the Ref holds the key, val the mapped value and hash
 * the key's hashCode.
 */
package oracle.jbo.common;

import sun.misc.Ref;

class WeakKeyEntry extends Ref
{
  int hash;
  Object val;
  WeakKeyEntry next;

  public Object reconstitute()
  {
    return null;
  }
}
