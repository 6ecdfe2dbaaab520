/*
 * Lets a JTable edit a property value through one of three Swing components, each paired with a
 * java.beans.PropertyEditor: a text field, a combo box or a PropertyPanel. Each constructor picks
 * an inner delegate that fits its component and registers it as that component's action, item or
 * mouse listener, so pressing Enter, changing the selection or clicking the panel fires
 * editingStopped to the registered CellEditorListeners. The outer TableCellEditor methods forward
 * to that delegate, and every delegate reads the edited value back from the shared property editor
 * rather than from the component. getTableCellEditorComponent must run before editing so the
 * delegate can push the cell value into the component.
 */
package oracle.dacf.style.control;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

import oracle.dacf.style.control.properties.PropertyPanel;

/**
* An implementation of a TableCellEditor to handle styles properties.
*<P>
**/
public class PropertyCellEditor
	implements TableCellEditor
{
	/**
	* Constructs an PropertyCellEditor with the defined JTextField.
	**/
	public PropertyCellEditor (JTextField textField, java.beans.PropertyEditor propertyEditor)
   {
      _propertyEditor = propertyEditor;
	   _editorComponent=textField;
	   _clickCountToStart=1;
	   // The text field delegate listens for action events, so pressing Enter in the field ends
	   // editing through EditorDelegate.actionPerformed.
	   _delegate=new TextFieldDelegate();
	   ((JTextField)_editorComponent).addActionListener(_delegate);
   } // PropertyCellEditor

	class TextFieldDelegate extends EditorDelegate
	{
		public void setValue (Object value)
		{
			if (value != null)
				((JTextField)_editorComponent).setText( value.toString() );
			else
				((JTextField)_editorComponent).setText( "" );
		} // setValue

		public Object getCellEditorValue ( )
		{
			// Returns the property editor's value, not the text in the field, so typed text only
			// counts once the property editor itself holds it.
			return _propertyEditor.getValue();
      } // getCellEditorValue

		public boolean startCellEditing (EventObject ev)
		{
			// A null event means editing was started from code rather than by a mouse or key, so
			// focus is moved to the field explicitly.
			if (ev == null)
				_editorComponent.requestFocus();

			return true;
      } // startCellEditing

		public boolean stopCellEditing ( )
		{
			return true;
		} // stopCellEditing
	} // TextFieldDelegate

	/**
	* Constructs an PropertyCellEditor with the defined JComboBox.
	**/
	public PropertyCellEditor (JComboBox comboBox, java.beans.PropertyEditor propertyEditor)
	{
      _propertyEditor = propertyEditor;
	   _editorComponent=comboBox;
	   // _clickCountToStart is not set here and keeps its field default of 1.
	   _delegate=new ComboBoxDelegate();
	   ((JComboBox)_editorComponent).addItemListener(_delegate);
   } // PropertyCellEditor

	class ComboBoxDelegate extends EditorDelegate
	{
		public void setValue (Object value)
		{
			((JComboBox)_editorComponent).setSelectedItem(value);
   	   } // setValue

		public Object getCellEditorValue ( )
		{
			return _propertyEditor.getValue();
      } // getCellEditorValue

		public boolean startCellEditing (EventObject ev)
		{
			// Only AWT events start editing. A null event, meaning editing was started from code,
			// returns false, which makes shouldSelectCell report that the cell should not be
			// selected.
			if (ev instanceof AWTEvent)
			   return true;
			else
			   return false;
      } // startCellEditing

		public boolean stopCellEditing ( )
		{
			return true;
		} // stopCellEditing
	} // ComboBoxDelegate

	/**
	* Constructs an PropertyCellEditor with the defined PropertyPanel.
	**/
	public PropertyCellEditor (PropertyPanel panel, java.beans.PropertyEditor propertyEditor)
	{
      _propertyEditor = propertyEditor;
	   _editorComponent=panel;
	   _clickCountToStart=1;
	   _delegate=new PropertyPanelDelegate();
	   ((PropertyPanel)_editorComponent).addMouseListener(_delegate);
   } // PropertyCellEditor

	class PropertyPanelDelegate extends EditorDelegate
	{
		/**
		 * Overrides the base behaviour so that an action event refreshes the panel's text instead
		 * of ending editing.
		 */
		public void actionPerformed (ActionEvent evt)
		{
			((PropertyPanel)_editorComponent).setText();
      } // actionPerformed
	} // PropertyPanelDelegate

	public Component getComponent ( )
	{
		return _editorComponent;
	} // getComponent

	public void setClickCountToStart( int wCount)
	{
		_clickCountToStart=wCount;
	} // setClickCountToStart

	public int getClickCountToStart ( )
	{
		return _clickCountToStart;
	} // getClickCountToStart

	public Object getCellEditorValue ( )
	{
		return _delegate.getCellEditorValue();
	} // getCellEditorValue

	public boolean isCellEditable (EventObject ev)
	{
      // A mouse event with fewer clicks than _clickCountToStart rejects editing. With the
      // threshold at 2, a single click (count 1) returns false, while a double click goes on to
      // the delegate.
      if (ev instanceof MouseEvent)
        if ( ((MouseEvent)ev).getClickCount()<_clickCountToStart ) return false;
      return _delegate.isCellEditable(ev);
	} // isCellEditable

	public boolean shouldSelectCell (EventObject ev)
	{
		boolean wCanSelect = true;

		if ( isCellEditable(ev) )
		{
			// Once isCellEditable accepts the event, the delegate decides both whether editing
			// starts and whether the cell is selected. When the cell is not editable, the cell is
			// selected without editing starting.
			if ( (ev == null) || ( ((MouseEvent)ev).getClickCount() >= _clickCountToStart) )
				wCanSelect = _delegate.startCellEditing(ev);
		} // if

		return wCanSelect;
	} // shouldSelectCell

	public boolean stopCellEditing ( )
	{
      // Listeners are told only when the delegate agrees to stop, and every delegate defined here
      // agrees.
      boolean wPassed=_delegate.stopCellEditing();
      if (wPassed) fireEditingStopped();
      return wPassed;
	} // stopCellEditing

	public void cancelCellEditing ( )
	{
		// The delegate is reset first, and then listeners are told that editing was cancelled.
		_delegate.cancelCellEditing();
		fireEditingCanceled();
	} // cancelCellEditing

	public void addCellEditorListener (CellEditorListener l)
	{
		_listenerList.add ( javax.swing.event.CellEditorListener.class , l );
	} // addCellEditorListener

	public void removeCellEditorListener (CellEditorListener l)
	{
		_listenerList.remove ( javax.swing.event.CellEditorListener.class , l );
	} // removeCellEditorListener

	protected void fireEditingStopped ( )
	{
		Object listeners[] = _listenerList.getListenerList();

		// EventListenerList keeps class/listener pairs in one flat array, so the loop steps by two
		// from the last pair back. With two listeners the array has length 4 and i takes 2 then 0,
		// so the later-added listener is notified first.
		for (int i = listeners.length-2; i>=0; i-=2)
			if (listeners[i] == javax.swing.event.CellEditorListener.class)
			{
				// A single ChangeEvent, created on first use, is shared by every stop and cancel
				// notification because its source is always this editor.
				if (_changeEvent == null)
					_changeEvent = new ChangeEvent(this); // only one needed as it doesn't change

				((CellEditorListener)listeners[i+1]).editingStopped(_changeEvent);
			} // if
   } // fireEditingStopped

	protected void fireEditingCanceled ( )
	{
		Object listeners[] = _listenerList.getListenerList();

		for (int i = listeners.length-2; i>=0; i-=2)
			if (listeners[i] == javax.swing.event.CellEditorListener.class)
			{
				if (_changeEvent == null)
					_changeEvent = new ChangeEvent(this); // only one needed as it doesn't change

				((CellEditorListener)listeners[i+1]).editingCanceled(_changeEvent);
			} // if
	} // fireEditingCanceled

	public java.awt.Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
	{
		// The same component is returned for every row and value; the value is pushed into it here.
		_delegate.setValue(value);
		return _editorComponent;
	} // getTableCellEditorComponent

	/**
	 * Holds the default delegate behaviour: values are read from the shared property editor, every
	 * cell is editable, and starting and stopping always succeed. Any action, item change or mouse
	 * click ends editing by firing editingStopped. Subclasses override only what their component
	 * needs.
	 */
	class EditorDelegate
	implements ActionListener, ItemListener, MouseListener
	{
		public void setValue (Object value) { } // setValue

		public java.lang.Object getCellEditorValue ( ) { return _propertyEditor.getValue(); } // getCellEditorValue

		public boolean isCellEditable(EventObject ev) { return true; } // isCellEditable

		public boolean startCellEditing(EventObject ev) { return true; } // startCellEditing

		public boolean stopCellEditing ( ) { return true; } // stopCellEditing

		public void cancelCellEditing ( ) { } // cancelCellEditing

		public void actionPerformed(ActionEvent e) { fireEditingStopped(); } // actionPerformed

		public void itemStateChanged(ItemEvent e) { fireEditingStopped(); } // itemStateChanged

		public void mouseClicked(MouseEvent e) { fireEditingStopped(); } // mouseClicked
		public void mousePressed(MouseEvent e) {} // mousePressed
		public void mouseReleased(MouseEvent e) {} // mouseReleased
		public void mouseEntered(MouseEvent e) {} // mouseEntered
		public void mouseExited(MouseEvent e) {} // mouseExited
	} // EditorDelegate

	protected EventListenerList _listenerList = new EventListenerList();
	protected ChangeEvent _changeEvent = null;
	protected JComponent _editorComponent;
	protected EditorDelegate _delegate;
	/**
	 * The minimum mouse click count that may start editing, read by isCellEditable and
	 * shouldSelectCell.
	 */
	protected int _clickCountToStart = 1;
	/**
	 * Shared by all delegates as the single source of the cell editor value.
	 */
	protected java.beans.PropertyEditor _propertyEditor;
   private java.beans.PropertyChangeListener listener;
} // PropertyCellEditor
