package oracle.dacf.control.swing;

import java.awt.Component;
import java.util.Locale;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeEvent;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.ImmediateAccess;
import javax.infobus.RowsetCursorMovedEvent;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.dacf.control.Control;
import oracle.dacf.control.ControlEnabledListener;
import oracle.dacf.control.ControlSupport;
import oracle.dacf.control.NavigatedEvent;
import oracle.dacf.control.NavigatedListener;
import oracle.dacf.control.NavigatingEvent;
import oracle.dacf.control.NavigatingException;
import oracle.dacf.control.NavigatingListener;

//
/// Class Identification

/**
 * The LabelControl class is a DACF control object that is associated to a
 * Data Item. It displays the string presentation of the data item
 * value in a label.
 *
 */
public class LabelControl extends JLabel
    implements Control,
               ControlEnabledListener
{
    //-------------------------------------------------------------------------
    /// Constructor

    /**
     * Create a new LabelControl with no image and the horizontal
     * alignment of the label is left
     */
    public LabelControl()
    {
        this(null, LEFT);
    }

    /**
     * Create a new LabelControl with the specified image and the
     * horizontal alignment of the label is center
     */
    public LabelControl(Icon image)
    {
        this(image, CENTER);
    }

    /**
     * Create a new LabelControl with the specified image and horizontal
     * alignment. A default empty string is set the text of the
     * control.
     */
    public LabelControl(Icon image, int horizontalAlignment)
    {
        // Starts with empty text rather than null, matching what _updateValue shows when no value
        // is available.
        super("", image, horizontalAlignment);

        // Enable changes made through the control support reach the label via enabledChanged.
        _controlSupport.addControlEnabledListener(this);
        _controlSupport.setFocusValidated(false);
    }

    //-------------------------------------------------------------------------
    /// ControlEnabledListener interface implementation

    public void enabledChanged(boolean enabled)
    {
        // Calls the JLabel version directly, so the change is not forwarded back into the control
        // support as the override would do.
        super.setEnabled(enabled);
    }

    //-------------------------------------------------------------------------
    /// Control interface implementation

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Keeps the Swing state and the control support state in step.
        _controlSupport.setEnabled(enabled);
    }

    final public String getInfoBusName()
    {
        return _controlSupport.getInfoBusName();
    }

    final public void setInfoBusName(String name)
    {
        _controlSupport.setInfoBusName(name);
    }

    final public String getDataItemName()
    {
        return _controlSupport.getDataItemName();
    }

    final public void setDataItemName(String name)
    {
        _controlSupport.setDataItemName(name);
    }

    final public Object getDataItem()
    {
        return _controlSupport.getDataItem();
    }

    final public void dataItemChanged(Object oldDataItem, Object newDataItem)
    {
    }

    final public Component getComponent()
    {
        return this;
    }

    /**
     * Always false: a label is never focus validated, and setFocusValidated ignores its argument.
     */
    final public boolean isFocusValidated()
    {
        return false;
    }

    final public void setFocusValidated(boolean focusValidated)
    {
    }

    /**
     * Navigation listeners are ignored; this control never takes part in navigation.
     */
    final public void addNavigatedListener(NavigatedListener listener)
    {
    }

    final public void removeNavigatedListener(NavigatedListener listener)
    {
    }

    final public void processNavigatedEvent(NavigatedEvent event)
    {
    }

    final public void addNavigatingListener(NavigatingListener listener)
    {
    }

    final public void removeNavigatingListener(NavigatingListener listener)
    {
    }

    final public void processNavigatingEvent(NavigatingEvent event)
        throws NavigatingException
    {
    }

    //-------------------------------------------------------------------------
    /// DataItemChangeListener interface implementation

    final public void dataItemValueChanged(DataItemValueChangedEvent event)
    {
        // The text is not set here; the update is queued for the event dispatch thread.
        _updateValueLater(((DataItemChangeEvent)event).getChangedItem());
    }

    final public void dataItemAdded(DataItemAddedEvent event)
    {
    }

    final public void dataItemDeleted(DataItemDeletedEvent event)
    {
    }

    final public void dataItemRevoked(DataItemRevokedEvent event)
    {
        // The data item is gone; clear the displayed text.
        _updateValueLater(null);
    }

    final public void rowsetCursorMoved(RowsetCursorMovedEvent event)
    {
    }

    //-------------------------------------------------------------------------
    /// Internal helper routines

    private void _updateValueLater(final Object dataItem)
    {
        // Update the label on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The presentation string is read when this runs, so it reflects the item's value
                // at that moment, not when the event arrived.
                _updateValue(dataItem);
            }
        });
    }

    private void _updateValue(Object dataItem)
    {
        // Stays null for a null item or one that is not ImmediateAccess, which then shows as empty
        // text.
        String text = null;

        // Use the presentation string of the data item if available,
        // otherwise show an empty string.
        if (dataItem != null &&
            (dataItem instanceof ImmediateAccess))
        {
            ImmediateAccess ia = (ImmediateAccess)dataItem;

            // Uses the default locale at the moment of each update.
            text = ia.getPresentationString(Locale.getDefault());
        }

        // The label never receives null text.
        super.setText(text != null ? text : "");
    }

    //-------------------------------------------------------------------------
    /// Data Member section

    private ControlSupport _controlSupport = new ControlSupport(this);
}
