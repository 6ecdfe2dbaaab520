/*
 * Chooses an editor component for each style property cell, based on what the element's
 * PropertyEditor supports, and then acts as a thin front for a PropertyCellEditor wrapped around
 * that component. Every call to getTableCellEditorComponent builds a new component and a new
 * PropertyCellEditor, and wires the component's change listener to the StyleElement. Every other
 * TableCellEditor method forwards to the PropertyCellEditor made by the latest such call. These
 * methods therefore depend on an earlier call that returned a component, and listeners added
 * before that call stay on the older inner editor.
 */
package oracle.dacf.style.control;

import java.util.EventObject;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import oracle.dacf.style.StyleElement;
import oracle.dacf.style.control.properties.PropertyPanel;
import oracle.dacf.style.control.properties.PropertySelector;
import oracle.dacf.style.control.properties.PropertyText;

/**
* An implementation of a TableCellEditor to handle styles properties of
* different types.
**/
public class StylePropertyEditor
	implements TableCellEditor
{
	/**
	* Constructs a StylePropertyEditor referencing the defined StyleElement
	* object and related to the defined JFrame component.
	**/
	public StylePropertyEditor (StyleElement element, JFrame frame)
	{
		_data = element;
		_frame = frame;
	} // StylePropertyEditor

	public java.awt.Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
	{
		if (value == null)
			return null;

      // The editor comes from the StyleElement, not from the value's class, and it is given the
      // cell value before its capabilities are checked.
      java.beans.PropertyEditor wEditor = _data.getPropertyEditor();
      if (wEditor == null)
         return null;
      wEditor.setValue(value);
      // The branch order sets priority: a custom editor wins over tags, and tags win over plain
      // text, so an editor offering both tags and text gets a selector. When no branch applies, or
      // the value or editor is null, no component is returned.
      if (wEditor.supportsCustomEditor()) {
         PropertyPanel wPanel=new PropertyPanel(wEditor,_frame);
         // The StyleElement listens to the new component so that changes made in it reach the
         // element.
         wPanel.addPropertyPanelChangeListener(_data);
         _cellEditor = new PropertyCellEditor(wPanel,wEditor);
         return wPanel;
      } // if

		else if ( wEditor.getTags()!=null )
      {
         PropertySelector wSelector=new PropertySelector(wEditor);
         wSelector.addPropertySelectorChangeListener(_data);
			_cellEditor = new PropertyCellEditor(wSelector,wEditor);
         // Applied to the new inner editor, so a single click starts editing in the selector.
         setClickCountToStart(1);
			return wSelector;
      } // else if

      else if ( wEditor.getAsText()!=null )
      {
         PropertyText wText=new PropertyText(wEditor);
         wText.addPropertyTextChangeListener(_data);
         _cellEditor = new PropertyCellEditor(wText,wEditor);
         return wText;
      }
      else
         return null;
	} // getTableCellEditorComponent

	public java.lang.Object getCellEditorValue ( )
	{
		return _cellEditor.getCellEditorValue();
	} // getCellEditorValue

	public java.awt.Component getComponent ( )
	{
		return _cellEditor.getComponent();
	} // getComponent

	public boolean stopCellEditing ( )
	{
		return _cellEditor.stopCellEditing();
	} // stopCellEditing

	public void cancelCellEditing ( )
	{
		_cellEditor.cancelCellEditing();
	} // cancelCellEditing

	/**
	 * Every event is accepted here. The click-count check only runs later, inside the inner
	 * editor's shouldSelectCell.
	 */
	public boolean isCellEditable (EventObject ev)
	{
		return true;
	} // isCellEditable

	public boolean shouldSelectCell (EventObject ev)
	{
		return _cellEditor.shouldSelectCell(ev);
	} // shouldSelectCell

	public void addCellEditorListener (CellEditorListener l)
	{
		_cellEditor.addCellEditorListener(l);
	} // addCellEditorListener

	public void removeCellEditorListener (CellEditorListener l)
	{
		_cellEditor.removeCellEditorListener(l);
	} // removeCellEditorListener

	public void setClickCountToStart( int wCount)
	{
		_cellEditor.setClickCountToStart(wCount);
	} // setClickCountToStart

	public int getClickCountToStart ( )
	{
		return _cellEditor.getClickCountToStart();
	} // getClickCountToStart

	/**
	 * Maps each of the eight listed wrapper classes to its primitive type, so Integer.class
	 * becomes int.class. Any other class is returned unchanged, and the ClassNotFoundException
	 * handler also falls through to returning c.
	 */
	private Class _convertClass(Class c)
	{
		try
		{
			if (c.equals(Class.forName("java.lang.Boolean")))
				return Boolean.TYPE;

			if (c.equals(Class.forName("java.lang.Byte")))
				return Byte.TYPE;

			if (c.equals(Class.forName("java.lang.Character")))
				return Character.TYPE;

			if (c.equals(Class.forName("java.lang.Short")))
				return Short.TYPE;

			if (c.equals(Class.forName("java.lang.Integer")))
				return Integer.TYPE;

			if (c.equals(Class.forName("java.lang.Long")))
				return Long.TYPE;

			if (c.equals(Class.forName("java.lang.Float")))
				return Float.TYPE;

			if (c.equals(Class.forName("java.lang.Double")))
				return Double.TYPE;
		}

		catch (ClassNotFoundException ex)
		{
		} // catch
		return c;
  } // _convertClass

	/**
	 * Replaced by each getTableCellEditorComponent call that returns a component.
	 */
	PropertyCellEditor _cellEditor;
	StyleElement _data;
	JFrame _frame;
} // StylePropertyEditor
