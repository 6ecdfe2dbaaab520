package oracle.dacf.control.swing;

import java.awt.Component;
import java.awt.event.WindowEvent;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.RowsetCursorMovedEvent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import oracle.dacf.control.Control;
import oracle.dacf.control.DbAccessMonitor;
import oracle.dacf.control.DbAccessMonitorFactory;
import oracle.dacf.control.DbAccessSupport;
import oracle.dacf.control.IncompleteTransactionAlert;
import oracle.dacf.control.NavigatedEvent;
import oracle.dacf.control.NavigatedListener;
import oracle.dacf.control.NavigatingEvent;
import oracle.dacf.control.NavigatingException;
import oracle.dacf.control.NavigatingListener;

//  ===========================================================================
//  CLASS:	InfoFrame
//
//  DESCRIPTION: An extension of the Swing JFrame class that implements the
//		 Control interface.
//
//  METHODS:
//		InfoFrame
//		setDataItemName
//		getDataItemName
//		getInfoBusName
//		setEnabled
//		setInfoBusName
//		getDataItem
//		dataItemChanged
//		getComponent
//		isFocusValidated
//		setFocusValidated
//		addNavigatedListener
//		removeNavigatedListener
//		processNavigatedEvent
//		addNavigatingListener
//		removeNavigatingListener
//		processNavigatingEvent
//		rowsetCursorMoved
//		dataItemValueChanged
//		dataItemAdded
//		dataItemDeleted
//		dataItemRevoked
//		setIncompleteTransactionAlertUI
//		dispose
//		close
//		_notifyChildFrames
//		processWindowEvent
//
//  ===========================================================================

public class InfoFrame extends JFrame implements Control
{
	private DbAccessMonitor _dbAccessMonitor;
	private String _dataItemName;
	private String _infoBusName = "oracle";
	private boolean _focusValidated;

//  ---------------------------------------------------------------------------
//  METHOD:	InfoFrame
//
//  DESCRIPTION: Constructor.
//
//  PARAMETERS:
//	None.
//
//  ---------------------------------------------------------------------------

	public InfoFrame()
	{
		this("");
	}


// ---------------------------------------------------------------------------
// METHOD:	InfoFrame
//
// DESCRIPTION: Constructor.
//
// PARAMETERS:
//	title:	The title of the frame.
//
//  ---------------------------------------------------------------------------

	public InfoFrame(String title)
	{
		// Closing is left to processWindowEvent, which switches to DISPOSE_ON_CLOSE only after
		// close(true) has succeeded.
		super(title);

		//
		// By default, User's request to close this frame is ignored.
		//

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}


//  ---------------------------------------------------------------------------
//  METHOD:	setDataItemName
//
//  DESCRIPTION: Registers this frame with a DbAccessMonitor for the
//		 specified data item. Only the first call has any effect.
//
//  PARAMETERS:
//	dataItemName:	The data item to register.
//
//  ---------------------------------------------------------------------------

	public void setDataItemName(String dataItemName)
	{
		// Only the first call takes effect. Later calls are ignored entirely, so neither the name
		// nor the monitor can change once a monitor exists; a second name leaves getDataItemName
		// unchanged.
		if (_dbAccessMonitor == null) {
			_dataItemName = dataItemName;
			_dbAccessMonitor = 
					DbAccessMonitorFactory.createDbAccessMonitor(dataItemName);
			// This frame is the client the monitor sees; the same object is later passed to
			// terminateTransaction and setIncompleteTransactionAlertUI.
			_dbAccessMonitor.addDbAccessClient(this);
		}
	}


// ---------------------------------------------------------------------------
// METHOD:	getDataItemName
//
// DESCRIPTION: Returns the name of the data item associated with this frame.
//
// ---------------------------------------------------------------------------

	public String getDataItemName() 
	{
		// Never returns null; an empty string means no data item name has been set.
		return _dataItemName == null ? "" : _dataItemName;
	}


// ---------------------------------------------------------------------------
// METHOD:	getInfoBusName
//
// DESCRIPTION: Returns the name of the InfoBus containing the data item
//		associated with this frame.
// ---------------------------------------------------------------------------

	public String getInfoBusName() 
	{
		return _infoBusName;
	}


// ---------------------------------------------------------------------------
// METHOD:	setEnabled
//
// DESCRIPTION: Overrides the setEnabled method defined by Component.
//
// PARAMETERS:
//	enabled:	Whether or not the component should be enabled.
//
// ---------------------------------------------------------------------------

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
	}


// ---------------------------------------------------------------------------
// METHOD: setInfoBusName
//
// DESCRIPTION: Sets the name of the InfoBus containing the data item
//		associated with the frame.
// ---------------------------------------------------------------------------

	public void setInfoBusName(String infoBusName)
	{
		_infoBusName = infoBusName;

		// Before setDataItemName is called, only the field changes. Once a monitor exists it must
		// also implement DbAccessSupport, or this cast throws ClassCastException.
		if (_dbAccessMonitor != null) {
			((DbAccessSupport)_dbAccessMonitor).setInfoBusName(infoBusName);
		}
	}


// ---------------------------------------------------------------------------
// METHOD:	getDataItem
//
// DESCRIPTION: Always returns null; the frame holds no DataItem value.
//
// ---------------------------------------------------------------------------

	public Object getDataItem() 
	{
		return null;
	}


// ---------------------------------------------------------------------------
// METHOD:	dataItemChanged
//
// DESCRIPTION: Called when the DataItem changes. Does nothing.
// 
// PARAMETERS:
//	dataItem:	The affected DataItem.
//	nativeFormat:	The value to display.
//
// ---------------------------------------------------------------------------

	public void dataItemChanged(Object dataItem, Object nativeFormat) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	getComponent
//
// DESCRIPTION: Returns the Component implementing this interface.
//
// ---------------------------------------------------------------------------

	public java.awt.Component getComponent()
	{
		return this;
	}


// ---------------------------------------------------------------------------
// METHOD:	isFocusValidated
//
// DESCRIPTION: Indicates whether the InfoForm caused the validation of the 
//		data value displayed by this component.
//
// ---------------------------------------------------------------------------

	public boolean isFocusValidated() 
	{
		return _focusValidated;
	}

// ---------------------------------------------------------------------------
// METHOD:	setFocusValidated
//
// DESCRIPTION: Indicates whether the InfoForm caused the validation of the 
//		data value displayed by this component.
// 
// PARAMETERS:
//	focusValidated:	Indicates whether the InfoForm caused the validation
//			of the data value displayed by this component.
//
// ---------------------------------------------------------------------------

	public void setFocusValidated(boolean focusValidated) 
	{
		_focusValidated = focusValidated;
	}

// ---------------------------------------------------------------------------
// Implementation of NavigatedSource (no-op)
// ---------------------------------------------------------------------------

// ---------------------------------------------------------------------------
// METHOD:	addNavigatedListener
//
// DESCRIPTION: Does nothing; listeners are not registered.
// 
// PARAMETERS:
//	listener:	The specified listener.
//
// ---------------------------------------------------------------------------

	public void addNavigatedListener(NavigatedListener listener) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	removeNavigatedListener
//
// DESCRIPTION: Does nothing; listeners are not registered.
// 
// PARAMETERS:
//	listener:	The specified listener.
//
// ---------------------------------------------------------------------------

	public void removeNavigatedListener(NavigatedListener listener) 
	{
	}

// ---------------------------------------------------------------------------
// METHOD:	processNavigatedEvent
//
// DESCRIPTION: Does nothing; there are no listeners to notify.
// 
// PARAMETERS:
//	navigatedEvent:	The specified NavigatedEvent.
//
// ---------------------------------------------------------------------------

	public void processNavigatedEvent(NavigatedEvent navigatedEvent) 
	{
	}

// ---------------------------------------------------------------------------
// Implementation of NavigatingSource (no-op)
// ---------------------------------------------------------------------------

// ---------------------------------------------------------------------------
// METHOD:	addNavigatingListener
//
// DESCRIPTION: Does nothing; listeners are not registered.
// 
// PARAMETERS:
//	listener:	The specified listener.
//
// --------------------------------------------------------------------------

	public void addNavigatingListener(NavigatingListener listener) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	removeNavigatingListener
//
// DESCRIPTION: Does nothing; listeners are not registered.
// 
// PARAMETERS:
//	listener:	The specified listener.
//
// ---------------------------------------------------------------------------

	public void removeNavigatingListener(NavigatingListener listener) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	processNavigatingEvent
//
// DESCRIPTION: Does nothing; there are no listeners to notify.
// 
// PARAMETERS:
//	navigatingEvent:	The specified NavigatingEvent.
//
// ---------------------------------------------------------------------------

	public void processNavigatingEvent(NavigatingEvent navigatingEvent) 
								throws NavigatingException
	{
	}


// ---------------------------------------------------------------------------
// Implementation of DataItemListener for defined, but empty, callbacks.
// ---------------------------------------------------------------------------

// ---------------------------------------------------------------------------
// METHOD:	rowsetCursorMoved
//
// DESCRIPTION: Receives notification that a RowsetCursorMovedEvent has 
//		occurred.
// 
// PARAMETERS:
//	e:	The associated RowsetCursorMovedEvent.
//
// ---------------------------------------------------------------------------

	public final void rowsetCursorMoved(RowsetCursorMovedEvent e) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	dataItemValueChanged
//
// DESCRIPTION: Receives notification that a DataItemValueChangedEvent has 
//		occurred.
// 
// PARAMETERS:
//	e:	The associated DataItemValueChangedEvent.
//
// ---------------------------------------------------------------------------

	public final void dataItemValueChanged(DataItemValueChangedEvent e) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	dataItemAdded
//
// DESCRIPTION: Receives notification that a DataItemAddedEvent has occurred.
// 
// PARAMETERS:
//	e:	The associated DataItemAddedEvent.
//
// ---------------------------------------------------------------------------

	public final void dataItemAdded(DataItemAddedEvent e) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	dataItemDeleted
//
// DESCRIPTION: Receives notification that a DataItemDeletedEvent has occurred.
// 
// PARAMETERS:
//	e:	The associated DataItemDeletedEvent.
//
// ---------------------------------------------------------------------------

	public final void dataItemDeleted(DataItemDeletedEvent e) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	dataItemRevoked
//
// DESCRIPTION: Receives notification that a DataItemRevokedEvent has occurred.
// 
// PARAMETERS:
//	e:	The associated DataItemRevokedEvent.
//
// ---------------------------------------------------------------------------

	public final void dataItemRevoked(DataItemRevokedEvent e) 
	{
	}


// ---------------------------------------------------------------------------
// METHOD:	setIncompleteTransactionAlertUI
//
// DESCRIPTION: Sets the IncompleteTransactionAlert object used by the
//		DbAccessMonitor for this frame. Throws an
//		IllegalArgumentException if no data item name has been set.
// 
// PARAMETERS:
//	incompleteTransactionAlert:	(See description above.)
//
// ---------------------------------------------------------------------------

	public void setIncompleteTransactionAlertUI(IncompleteTransactionAlert incompleteTransactionAlert) throws IllegalArgumentException
	{
		// Requires setDataItemName to have been called first, since only that call creates the
		// monitor; before then this always throws.
		if (_dbAccessMonitor != null) {
			_dbAccessMonitor.setIncompleteTransactionAlertUI(this,
							incompleteTransactionAlert);
		} else {
			throw new IllegalArgumentException(
						Res.getString(Res.DATAITEMNAME_UNDEFINED));
		}
	}
	

//  ---------------------------------------------------------------------------
//  METHOD:	dispose
//
//  DESCRIPTION: Overrides frame disposal. Calls close(false) to terminate
//               the transaction if a DbAccessMonitor exists, then disposes
//               the frame.
//
//  PARAMETERS:
//	None.
//
//  ---------------------------------------------------------------------------

	public void dispose()
	{
		// Without a monitor, child frames are not closed before the frame is disposed.
		if (_dbAccessMonitor != null) {
			// The result of close(false) is ignored; the frame is disposed even when the monitor
			// refuses to end the transaction.
			close(false);
		}

		super.dispose();
	}


//  ---------------------------------------------------------------------------
//  METHOD:	close
//
//  DESCRIPTION: Closes the frame and disposes of internal resources. Calls
//    close(true) to terminate the transaction and disposes the frame if
//    that succeeds. Returns true if there is no DbAccessMonitor.
//
//  PARAMETERS:
//	None.
//
//  ---------------------------------------------------------------------------

	public boolean close()
	{
		if (_dbAccessMonitor != null) {

			// A refusal leaves the frame open and visible, and false tells the caller that nothing
			// was disposed.
			boolean success = close(true);

			if (success) {
				// super.dispose() bypasses this class's dispose override, which would call
				// close(false) and ask the monitor to end the transaction a second time.
				super.dispose();
			}

			return success;
		}

		// With no monitor there is no transaction to end, but the frame is not disposed here and
		// its child frames are not closed.
		return true;
	}
	

//  ---------------------------------------------------------------------------
//  METHOD: _notifyChildFrames
//
//  DESCRIPTION: Since we do not actually register the child frames that
//    are contained within this (parent) frame, we just set their closed 
//    property to true so that no further modifications can be introduced
//    into the context.
//
//  PARAMETERS:
//	None.
//
//  ---------------------------------------------------------------------------

	protected void _notifyChildFrames() 
	{
		// Child frames are found only when the content pane is a JDesktopPane; with any other
		// pane, nothing is closed.
		if (this.getContentPane() instanceof JDesktopPane) {
			JInternalFrame[] children = 
					((JDesktopPane)this.getContentPane()).getAllFrames();

			for (int i = 0; i < children.length; i++) {
				// setClosed may be vetoed with a PropertyVetoException. Any exception is dropped
				// so the remaining children are still closed and the parent's close continues.
				try { 
					children[i].setClosed(true);
				} catch (Exception e) {}
			}
		}
	}


// ---------------------------------------------------------------------------
// METHOD:	processWindowEvent
//
// DESCRIPTION: Intervenes when the window is requested to be closed. If so,
//	it calls close(true) and only lets the event through when that succeeds.
//	Propagates all other events to the superclass.
//
// PARAMETERS:
//	e:	The window event.
//
// ---------------------------------------------------------------------------

	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// A refused close swallows the event, so the frame stays open under the
			// DO_NOTHING_ON_CLOSE set in the constructor. Only a successful close lets the
			// superclass see WINDOW_CLOSING.
			if (close(true)) {
				//
				// Setting the default CloseOperation to allow the frame
				// to close after we have cleaned-up internally.
				//

				setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				super.processWindowEvent(e);
			}
		} else {
			super.processWindowEvent(e);
		}
	}


//  ---------------------------------------------------------------------------
//  METHOD:	close
//
//  DESCRIPTION: Closes the child frames and asks the DbAccessMonitor, if
//    any, to terminate the transaction. Returns whether the frame may close.
//	
//  PARAMETERS:
//	commit:	True to commit if needed/requested; False to discard.
//
//  ---------------------------------------------------------------------------

	protected boolean close(boolean commit)
	{
		// 
		// Close any child internal frames
		//

		_notifyChildFrames();

		//
		// Notify the monitor that this window is requesting to close.
		//

		if (_dbAccessMonitor != null) {
			// The monitor gets the inverse of commit: close(true) passes false and close(false)
			// passes true. Child frames were already closed above, so they stay closed even when
			// the monitor refuses and the frame itself remains open.
			return _dbAccessMonitor.terminateTransaction(this, commit ? false : true);
		} else {
			return true;
		}
	}
}
