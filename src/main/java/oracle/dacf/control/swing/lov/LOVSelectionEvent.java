package oracle.dacf.control.swing.lov;

import java.util.EventObject;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p>Event being fired by the LOV system due to some kind of message
 */
public class LOVSelectionEvent extends EventObject
{
  private Object[] _columnValues = null;

  /**
   * A null source makes EventObject throw IllegalArgumentException.
   */
  public LOVSelectionEvent(LOVDialog source, Object[] columnValues)
  {
    super(source);
    _columnValues = columnValues;
  }
  
  public Object[] getColumnValues()
  {
    return _columnValues;
  }

  /**
   * Throws if columnValues was null or the index is out of range.
   */
  public Object getColumnValue(int columnIndex)
  {
    return _columnValues[columnIndex];
  }
}
