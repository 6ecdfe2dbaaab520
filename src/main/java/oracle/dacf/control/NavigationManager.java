package oracle.dacf.control;

import javax.infobus.InvalidDataException;
import javax.infobus.RowsetValidate;

import oracle.dacf.dataset.DataItemValidate;
import oracle.dacf.util.errormanager.ErrorManager;
import oracle.dacf.util.errormanager.ErrorMessage;
import oracle.dacf.util.errormanager.ErrorMessageText;
import oracle.dacf.util.errormanager.ErrorSeverity;
import oracle.dacf.util.errormanager.ErrorType;

/**
 * Keeps the focused control of the application and decides whether the
 * focus may move to another control: the focused control is told that the
 * focus is leaving (and may veto), its data item is validated, and the
 * current row of its row set as well when the row changes.
 */
public class NavigationManager
{
  private static NavigationManager _navigationManager = new NavigationManager();

  private Control _focusedControl;
  private String _focusedDataItemName;

  public static NavigationManager getNavigationManager()
  {
    return _navigationManager;
  }

  public Control getFocusedControl()
  {
    return _focusedControl;
  }

  public String getFocusedDataItemName()
  {
    return _focusedDataItemName;
  }

  /**
   * Asks whether the focus may move from the item focusedDataItemName to
   * the item dataItemName of the control target.
   *
   * @return true when the focus moved; target is then the focused control.
   */
  public synchronized boolean validateFocusChange(Control target,
                                                  String focusedDataItemName,
                                                  String dataItemName,
                                                  boolean rowChanging)
  {
    Control focused = _focusedControl;
    if (focused != null && (focused != target || rowChanging))
    {
      try
      {
        focused.processNavigatingEvent(new NavigatingEvent(focused));
      }
      catch (NavigatingException e)
      {
        return false;
      }
      Object dataItem = focused.getDataItem();
      try
      {
        if (dataItem instanceof DataItemValidate)
          ((DataItemValidate)dataItem).validateItem();
        if (rowChanging && dataItem instanceof RowsetValidate)
          ((RowsetValidate)dataItem).validateCurrentRow();
      }
      catch (InvalidDataException e)
      {
        _report(Res.ERR_NAVMGR_NAV_VAL_EXCEPTION, Res.ERR_NAVMGR_NAV_VAL_EXCEPTION_MSG, e);
        return false;
      }
      catch (RuntimeException e)
      {
        _report(Res.ERR_NAVMGR_VAL_UNEXPECTED_EXCEPTION, Res.ERR_NAVMGR_VAL_UNEXPECTED_EXCEPTION_MSG, e);
        return false;
      }
    }
    _focusedControl = target;
    _focusedDataItemName = dataItemName;
    if (target != null)
      target.processNavigatedEvent(new NavigatedEvent(target));
    return true;
  }

  private void _report(int code, int message, Exception e)
  {
    ErrorMessageText text =
      new ErrorMessageText(Res.getString(Res.ERR_PRODUCT_CODE) + "-" + Res.getString(code),
                           Res.getString(message) + " " + e.getMessage());
    ErrorManager.addErrorMessage(new ErrorMessage(this, ErrorType.UNDEFINED,
                                                  ErrorSeverity.UNDEFINED, text));
  }
}
