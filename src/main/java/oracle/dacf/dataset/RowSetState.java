package oracle.dacf.dataset;

/**
 *  Maintains the state of the rowsets.  All information is internal and
 *  transient. Hence, this data object is considered "private" to
 *  the dataset package.
 *
 */
class RowSetState
{
  /**
   * Bit flags that can be combined with | in op; PENDING_NULL means nothing is pending.
   */
  static final int PENDING_NULL  = 0x0;
  static final int PENDING_INS   = 0x1;
  static final int PENDING_DEL   = 0x2;
  static final int PENDING_VALUE = 0x4;
  static final int PENDING_VIEW  = 0x8;

  // pending operations
  int op            = PENDING_NULL;
  int rowIndex      = -1;
  int rowCount      = -1;
  int oldVuSize     = -1;
  int nuVuSize      = -1;

  int valRowIndex   = -1;
  int valRowCount   = -1;

  boolean vuChange  = false;
  boolean vuScroll  = false;
  boolean vuRefreshed = false;

  /**
   * Resets the pending state, but oldVuSize and nuVuSize keep their values.
   */
  void clear()
  {
    op = PENDING_NULL;
    valRowCount = -1;
    valRowIndex = -1;
    rowCount = -1;
    rowIndex = -1;
    vuRefreshed = false;
    vuScroll = false;
    vuChange = false;
  }
}
