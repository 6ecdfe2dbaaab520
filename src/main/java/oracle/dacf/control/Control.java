package oracle.dacf.control;

import java.awt.Component;

import javax.infobus.DataItemChangeListener;

/**
 * A data aware control: it is bound by name to a data item on an InfoBus,
 * hears the changes of that item and takes part in the navigation between
 * controls.
 */
public interface Control extends DataItemChangeListener
{
  /**
   * Names of the properties that row set data items put into the events
   * they fire.
   */
  public static final String EVENT_PROPERTY_ROW = "Row";                    // NOI18N
  public static final String EVENT_PROPERTY_ROW_COUNT = "RowCount";         // NOI18N
  public static final String EVENT_PROPERTY_ROW_CHANGE = "RowChange";       // NOI18N
  public static final String EVENT_PROPERTY_VIEW_CHANGE = "ViewChange";     // NOI18N
  public static final String EVENT_PROPERTY_VIEW_SCROLLED = "ViewScrolled"; // NOI18N
  public static final String EVENT_PROPERTY_VIEW_REFRESHED = "ViewRefreshed"; // NOI18N

  public String getInfoBusName();

  public void setInfoBusName(String infoBusName);

  public String getDataItemName();

  public void setDataItemName(String dataItemName);

  public Object getDataItem();

  /**
   * Called when the control is bound to another data item (either may be
   * null).
   */
  public void dataItemChanged(Object oldDataItem, Object newDataItem);

  public Component getComponent();

  public boolean isFocusValidated();

  public void setFocusValidated(boolean focusValidated);

  public void addNavigatedListener(NavigatedListener listener);

  public void removeNavigatedListener(NavigatedListener listener);

  public void processNavigatedEvent(NavigatedEvent event);

  public void addNavigatingListener(NavigatingListener listener);

  public void removeNavigatingListener(NavigatingListener listener);

  public void processNavigatingEvent(NavigatingEvent event)
    throws NavigatingException;
}
