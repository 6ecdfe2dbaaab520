/*
 * Carries the indices of the attributes that changed in a row update, along with the iterator, row
 * and state that RowEvent keeps. getChangedAttrNames resolves the indices to names through the
 * iterator's view object when called, and toString lists the indices.
 */
package oracle.jbo;

/**
 * RowEvent that records rows from a <code>RowSetIterator</code>
 * being updated.
 *
*/
public
class UpdateEvent extends RowEvent
{
  int[]   mChangedAttrIndices;

  public UpdateEvent( RowSetIterator rsi, Row source, int state, int[]attrIndices )
  {
    super( rsi, source, state );
    mChangedAttrIndices = attrIndices;
  }

  public int[] getChangedAttrIndices()
  {
    return mChangedAttrIndices;
  }

  /**
   * Get an array of the names of the changed attributes
   */
  public String[] getChangedAttrNames()
  {
    RowSetIterator rsi = (RowSetIterator)getSource();
    // A null index array gives an empty name array instead of failing.
    String[] names = new String[mChangedAttrIndices == null ? 0 : mChangedAttrIndices.length];
    StructureDef sd = rsi.getRowSet().getViewObject();
    for (int i=0; i < names.length; i++)
    {
      names[i] = sd.getAttributeDef(mChangedAttrIndices[i]).getName();
    }
    return names;
  }

  public String toString()
  {
    String result = "";
    if ( mChangedAttrIndices != null )
    {
      // Indices {2,5} render as "2,5"; null or empty indices render as an empty string.
      for (int i = 0; i < mChangedAttrIndices.length; i++)
      {
        if ( i > 0 )
        {
          result += ",";
        }
        result += mChangedAttrIndices[i];
      }
    }

    return "[" + super.toString( "UpdateEvent" )
               + " attrIndices=" + result
               + "]";
  }
}
