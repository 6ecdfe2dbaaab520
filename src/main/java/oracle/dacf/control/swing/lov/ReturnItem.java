package oracle.dacf.control.swing.lov;

import javax.infobus.InvalidDataException;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p>The interface to be implemented by a specific LOV helper.
 * It needs to be provided to the LOV system when result of an<br>
 * LOV search is being returned for the callback.
 * @see LOVSelectionEvent
 * @see LOVSelectionListener
 */
public interface ReturnItem
{
  /**
   * Maps an LOV result column to the data item that receives it.
   */
  public void setReturnItemName(int columnNumber, Object diName);

  public Object getReturnItemName(int columnNumber);

  public void removeAll();

  /**
   * Pushes the value for columnNumber into its mapped data item. A binding that cannot take the
   * value throws InvalidDataException.
   */
  public void setValue(int columnNumber, Object row)
  throws InvalidDataException;

  public void executeReturnItems();
  
}
