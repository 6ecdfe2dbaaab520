package oracle.dacf.dataset;

import java.io.Serializable;

/**
 * Knows how to package and manage  dirty and valid 
 * state information.
 *
 */

class RowState implements Serializable
{

  /**
   * One mask per column plus one for the whole row; each mask combines the _DIRTY and _INVALID
   * bits.
   */
  private byte   _columnMasks[];
  private byte   _rowMask;
  private static byte _DIRTY   = 1;
  private static byte _INVALID = 2;

  /**
   * numCols is fixed here; a column index outside 0..numCols-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  RowState(int numCols)
  {
    _columnMasks = new byte[numCols];
  }

  boolean isValid()
  {
    // rowIsValid is true when the row's invalid bit is set. A row not yet marked is checked column
    // by column, and the first invalid column marks the row invalid as a side effect.
    boolean rowIsValid = _getState(_rowMask, _INVALID);
    if (!rowIsValid)
    {
      // verify that all columns are valid as well
      synchronized (_columnMasks)
      {
        for (int i = 0; i < _columnMasks.length; i++)
        {
          if (!isColumnValid(i))
          {
            setValid(false);
            return false;
          }
        }
      }
    }
    return !rowIsValid;
  }

  void setValid(boolean yes)
  {
    _rowMask = _setState(_rowMask, _INVALID, !yes);
    // columns are not changed here
  }

  boolean isDirty()
  {
    // The row's dirty flag is sticky. Once any column is dirty, the row is marked dirty and stays
    // so until setDirty(false).
    boolean rowIsDirty = _getState(_rowMask, _DIRTY);
    if (!rowIsDirty)
    {
      // verify if any column is dirty
      synchronized (_columnMasks)
      {
        for (int i = 0; i < _columnMasks.length; i++)
        {
          if (isColumnDirty(i))
          {
            setDirty(true);
            return true;
          }
        }
      }
    }
    return rowIsDirty;
  }

  void setDirty(boolean yes)
  {
    _rowMask = _setState(_rowMask, _DIRTY, yes);
  }

  boolean isColumnValid(int col)
  {
    return !_getState(_columnMasks[col], _INVALID);
  }


  void setColumnValid(int col, boolean yes)
  {
    _columnMasks[col] = _setState(_columnMasks[col], _INVALID, !yes);
    // One invalid column makes the row invalid, and the row becomes valid again only when every
    // column is valid.
    if (!yes)
    {
      // if one column is invalid then the entire row is
      setValid(false);
    }
    else
    {
      // do not leave a row marked invalid if
      // all columns are valid (data integrity)
      synchronized (_columnMasks)
      {
        for (int i = 0; i < _columnMasks.length && yes; i++)
        {
          if (!isColumnValid(i))
          {
            yes = false;
          }
        }
        if (yes)
        {
          // all columns valid, set row valid as well
          setValid(true);
        }
      }
    }
  }

  boolean isColumnDirty(int col)
  {
    return _getState(_columnMasks[col], _DIRTY);
  }

  void setColumnDirty(int col, boolean yes)
  {
    // Clearing a column's dirty bit never clears the row's; only setDirty(false) does.
    _columnMasks[col] = _setState(_columnMasks[col], _DIRTY, yes);
    if (yes)
    {
      // if one column is dirty, then the entire row is dirty
      setDirty(true);
    }
  }

  /**
   * Example: mask 3, state _DIRTY and yes false give 3 & ~1 = 2.
   */
  private byte _setState(byte mask, byte state, boolean yes)
  {
    byte newState = 0;
    if (yes)
    {
      // set the state to true
      newState = (byte)(mask | state);
    }
    else
    {
      // set the state to false
      newState = (byte)(mask & ~state);
    }
    return newState;
  }

  private boolean _getState(byte mask, byte state)
  {
    return (mask & state) != 0;
  }


}
