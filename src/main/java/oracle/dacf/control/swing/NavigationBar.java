/*
 * A row of eight buttons that acts on a row set data item; the button index from 0 to 7 ties
 * together the label, the tooltip and the case in doClick. Each click builds a
 * NavigationBarButtonClickEvent and hands it to the registered listeners in turn, and a veto stops
 * the click. For the six row buttons, the NavigationManager must accept leaving the focused item
 * before the row set moves. Commit and rollback skip that check and go to the row set's Db. The
 * bar starts disabled, its buttons follow the control's enabled state, and it ignores data item
 * events.
 */
package oracle.dacf.control.swing;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.RowsetCursorMovedEvent;
import javax.infobus.RowsetValidationException;
import javax.infobus.ScrollableRowsetAccess;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.dacf.control.Control;
import oracle.dacf.control.ControlEnabledListener;
import oracle.dacf.control.ControlSupport;
import oracle.dacf.control.NavigatedEvent;
import oracle.dacf.control.NavigatedListener;
import oracle.dacf.control.NavigatingEvent;
import oracle.dacf.control.NavigatingException;
import oracle.dacf.control.NavigatingListener;
import oracle.dacf.control.NavigationManager;

/**
 * A bar of buttons bound to a row set data item (ScrollableRowsetAccess):
 * first, previous, next and last row, new row, delete row, commit and
 * rollback. Each click is first given to the registered
 * NavigationBarButtonClickListeners, which may veto it.
 */
public class NavigationBar extends JPanel
  implements Control, ControlEnabledListener
{
  /**
   * Indexed by button number like _LABELS and the switch in doClick; the constructor reads one
   * tooltip for each label, so both arrays must keep the same length and order.
   */
  private static final int[] _TOOLTIPS =
  {
    Res.NBAR_TOOLTIP_FIRST_ROW, Res.NBAR_TOOLTIP_PREVIOUS_ROW,
    Res.NBAR_TOOLTIP_NEXT_ROW, Res.NBAR_TOOLTIP_LAST_ROW,
    Res.NBAR_TOOLTIP_NEW_ROW, Res.NBAR_TOOLTIP_DELETE_ROW,
    Res.NBAR_TOOLTIP_COMMIT, Res.NBAR_TOOLTIP_ROLLBACK
  };
  /**
   * Its length sets the number of buttons, and its order must match the cases in doClick, where 0
   * is first row and 7 is rollback.
   */
  private static final String[] _LABELS =
  {
    "|<", "<", ">", ">|", "+", "-", "Commit", "Rollback" // NOI18N
  };

  private ControlSupport _controlSupport = new ControlSupport(this);
  private JButton[] _buttons = new JButton[_LABELS.length];
  /**
   * Listeners in the order they were added; a listener added twice is called twice.
   */
  private Vector _clickListeners = new Vector();

  public NavigationBar()
  {
    super(new FlowLayout(FlowLayout.LEFT, 2, 2));
    for (int i = 0; i < _buttons.length; i++)
    {
      // A final copy of the index for the anonymous listener, so each button's listener passes its
      // own number to doClick.
      final int button = i;
      _buttons[i] = new JButton(_LABELS[i]);
      _buttons[i].setToolTipText(Res.getString(_TOOLTIPS[i]));
      _buttons[i].addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          doClick(button, event);
        }
      });
      add(_buttons[i]);
    }
    _controlSupport.setFocusValidated(false);
    _controlSupport.addControlEnabledListener(this);
    // All buttons start disabled and become usable only when enabledChanged(true) is called.
    enabledChanged(false);
  }

  public void addNavigationBarButtonClickListener(NavigationBarButtonClickListener listener)
  {
    _clickListeners.addElement(listener);
  }

  public void removeNavigationBarButtonClickListener(NavigationBarButtonClickListener listener)
  {
    _clickListeners.removeElement(listener);
  }

  /**
   * Does what the button asks for unless a listener vetoes it.
   */
  void doClick(int button, ActionEvent actionEvent)
  {
    NavigationBarButtonClickEvent event =
      new NavigationBarButtonClickEvent(this, button, actionEvent);
    // The listeners are copied to an array first, so a listener that adds or removes listeners
    // during the click does not change who is called this time.
    Object[] listeners = _clickListeners.toArray();
    try
    {
      // The first veto ends the click: the listeners after it are not called and the row set is
      // not touched.
      for (int i = 0; i < listeners.length; i++)
        ((NavigationBarButtonClickListener)listeners[i]).navigationBarButtonClicked(event);
    }
    catch (NavigationBarButtonClickVetoException e)
    {
      return;
    }
    Object dataItem = getDataItem();
    // The listeners have already been told of the click even when there is no scrollable row set
    // to act on.
    if (!(dataItem instanceof ScrollableRowsetAccess))
      return;
    ScrollableRowsetAccess rowset = (ScrollableRowsetAccess)dataItem;
    NavigationManager navMgr = NavigationManager.getNavigationManager();
    // Buttons 0 to 5 move, add or delete rows, so the focused control's item must pass validation
    // as if it were leaving its row, with the last argument true; buttons 6 and 7, commit and
    // rollback, go on without this check.
    if (button < 6 &&
        !navMgr.validateFocusChange(navMgr.getFocusedControl(),
                                    navMgr.getFocusedDataItemName(),
                                    navMgr.getFocusedDataItemName(), true))
      return;
    try
    {
      switch (button)
      {
        case 0: rowset.first(); break;
        case 1: rowset.previous(); break;
        case 2: rowset.next(); break;
        case 3: rowset.last(); break;
        case 4: rowset.newRow(); break;
        case 5: rowset.deleteRow(); break;
        case 6: rowset.getDb().commitTransaction(); break;
        case 7: rowset.getDb().rollbackTransaction(); break;
      }
    }
    // the row set reports its failures to the ErrorManager before it throws
    catch (RowsetValidationException e) { }
    catch (SQLException e) { }
  }

  //-------------------------------------------------------------------------
  // ControlEnabledListener

  public void enabledChanged(boolean enabled)
  {
    // All buttons are enabled or disabled together; no button is turned off because of the row
    // position, such as previous on the first row.
    for (int i = 0; i < _buttons.length; i++)
      _buttons[i].setEnabled(enabled);
  }

  //-------------------------------------------------------------------------
  // Control

  public String getInfoBusName()
  {
    return _controlSupport.getInfoBusName();
  }

  public void setInfoBusName(String name)
  {
    _controlSupport.setInfoBusName(name);
  }

  public String getDataItemName()
  {
    return _controlSupport.getDataItemName();
  }

  public void setDataItemName(String name)
  {
    _controlSupport.setDataItemName(name);
  }

  public Object getDataItem()
  {
    return _controlSupport.getDataItem();
  }

  /**
   * Nothing is kept here, because doClick looks up the data item again on each click.
   */
  public void dataItemChanged(Object oldDataItem, Object newDataItem)
  {
  }

  public Component getComponent()
  {
    return this;
  }

  public boolean isFocusValidated()
  {
    return _controlSupport.isFocusValidated();
  }

  public void setFocusValidated(boolean focusValidated)
  {
    _controlSupport.setFocusValidated(focusValidated);
  }

  public void addNavigatedListener(NavigatedListener listener)
  {
    _controlSupport.addNavigatedListener(listener);
  }

  public void removeNavigatedListener(NavigatedListener listener)
  {
    _controlSupport.removeNavigatedListener(listener);
  }

  public void processNavigatedEvent(NavigatedEvent event)
  {
    _controlSupport.processNavigatedEvent(event);
  }

  public void addNavigatingListener(NavigatingListener listener)
  {
    _controlSupport.addNavigatingListener(listener);
  }

  public void removeNavigatingListener(NavigatingListener listener)
  {
    _controlSupport.removeNavigatingListener(listener);
  }

  public void processNavigatingEvent(NavigatingEvent event)
    throws NavigatingException
  {
    _controlSupport.processNavigatingEvent(event);
  }

  //-------------------------------------------------------------------------
  // DataItemChangeListener: the bar shows no data

  public void dataItemValueChanged(DataItemValueChangedEvent event)
  {
  }

  public void dataItemAdded(DataItemAddedEvent event)
  {
  }

  public void dataItemDeleted(DataItemDeletedEvent event)
  {
  }

  public void dataItemRevoked(DataItemRevokedEvent event)
  {
  }

  public void rowsetCursorMoved(RowsetCursorMovedEvent event)
  {
  }
}
