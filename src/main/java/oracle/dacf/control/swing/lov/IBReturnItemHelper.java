package oracle.dacf.control.swing.lov;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;

import oracle.dacf.control.DataItemAccessHelper;

/**
 * <i><b>This is part of Oracle Internal APIs. Do not use
 * any methods and constants directly</b></i>
 * <p>The default helper class to set/getmultiple data-items from a form.
 * @see ReturnItem
 * @see javax.infobus.ImmediateAccess
 */
public class IBReturnItemHelper extends DataItemAccessHelper
{
  public IBReturnItemHelper()
  {
  }

  public void setDataItemName(String diName)
  {
    super.setDataItemName(diName);
  }

  public String getDataItemName()
  {
    return super.getDataItemName();
  }

  /**
   * Copies a value into the bound data item. With no data item bound it does nothing. A bound item
   * that is not ImmediateAccess cannot take a value and throws InvalidDataException.
   */
  public void setValue(Object value)
  throws InvalidDataException
  {
    DataItem di = (DataItem)(getDataItem());
    if(di != null)
    {
      if(di instanceof ImmediateAccess)
        ((ImmediateAccess)di).setValue(value);
      else
        throw new InvalidDataException(Res.getString(Res.INVALID_DATA_BINDING));
    }
  }

  public Object getValue()
  throws InvalidDataException
  {
    return null;
  }

  private void _debug(String text)
  {
    System.out.println(text);
  }
}
