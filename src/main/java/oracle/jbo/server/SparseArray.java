package oracle.jbo.server;

import java.io.Serializable;

/**
 * Fixed-size storage of attribute values that tells a slot set to null apart from one never set.
 */
public class SparseArray implements Serializable
{
  private Object[] mValues;
  private boolean[] mPopulated;

  public SparseArray(int size)
  {
    mValues = new Object[size];
    mPopulated = new boolean[size];
  }

  public Object get(int index)
  {
    return (index < mValues.length) ? mValues[index] : null;
  }

  public void set(int index, Object value)
  {
    if (index >= mValues.length)
    {
      Object[] v = new Object[index + 1];
      boolean[] p = new boolean[index + 1];
      System.arraycopy(mValues, 0, v, 0, mValues.length);
      System.arraycopy(mPopulated, 0, p, 0, mPopulated.length);
      mValues = v;
      mPopulated = p;
    }
    mValues[index] = value;
    mPopulated[index] = true;
  }

  public boolean isPopulated(int index)
  {
    return index < mPopulated.length && mPopulated[index];
  }

  /**
   * The slots as "[i] value" lines, each indented by indent blanks; empty slots are skipped.
   */
  public String toString(int indent)
  {
    StringBuffer pad = new StringBuffer();
    for (int i = 0; i < indent; i++)
      pad.append(' ');
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < mValues.length; i++)
    {
      if (mPopulated[i])
        sb.append('\n').append(pad).append('[').append(i).append("] ").append(mValues[i]);
    }
    return sb.toString();
  }

  public int size()
  {
    return mValues.length;
  }
}
