/*
 * Draws style property values in a table by picking, for each cell, a component that matches what
 * the value's PropertyEditor supports. That is a label for editors with a custom editor, a
 * one-item combo box for editors with tags, or a text field for text editors. The value and editor
 * of the latest cell are kept in fields. The cell text comes from the data factory registered for
 * the value's class name rather than from the editor. A null value, or a class with no registered
 * editor, yields no component.
 */
package oracle.dacf.style.control;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorManager;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.dacf.xml.DataFactoryManager;

/**
* The StylePropertyRenderer is responsible for rendering different type
* of objects in the styles cells.
**/
public class StylePropertyRenderer extends DefaultTableCellRenderer
{
	public StylePropertyRenderer ( )
	{
	}

	public java.awt.Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int vRowIndex, int vColIndex)
	{
		if (value == null)
			return null;

		_value = value;
		// Wrapper types are turned into primitives first, so an Integer value looks up the editor
		// registered for int.
		_propertyEditor = PropertyEditorManager.findEditor(_convertClass(value.getClass()));
		if (_propertyEditor == null)
			return null;
		_propertyEditor.setValue(value);

		if (_propertyEditor.supportsCustomEditor())
		{
			// The branch order gives a custom editor priority over tags, and tags priority over
			// text.
			PropertyLabel wLabel = new PropertyLabel(this,_getPropertyText(), SwingConstants.LEFT);
			wLabel.setBackground(Color.white);
			wLabel.setOpaque(true);
			// The label listens to the editor so that a property change resets its text. The new
			// text comes from the renderer's current _value, which belongs to whichever cell was
			// rendered last.
			_propertyEditor.addPropertyChangeListener(wLabel);
			return wLabel;
		}

		else if ( _propertyEditor.getTags()!=null )
		{
			// Only the current value's text is added, so the combo box shows the selection without
			// listing the other tags.
			JComboBox wComp = new JComboBox();
			wComp.setBackground(Color.white);
         String wTag = _getPropertyText();
         wComp.addItem(wTag);
         wComp.setSelectedItem(wTag);
			return wComp;
		} // else if

      else if ( _propertyEditor.getAsText()!=null )
      {
         JTextField wComp = new JTextField(_getPropertyText());
         wComp.setBackground(Color.white);
			return wComp;
      } // else if

      else
         return null;
	} // getTableCellRendererComponent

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

	static class PropertyLabel
		extends JLabel implements PropertyChangeListener
	{
		public PropertyLabel (StylePropertyRenderer rend, String wText, int wAlign)
		{
			super(wText,wAlign);
			renderer = rend;
		} // PropertyLabel

		public void propertyChange(PropertyChangeEvent evt)
		{
			setText ( renderer._getPropertyText() );
      } // propertyChange
		final StylePropertyRenderer renderer;
   } // PropertyLabel

	protected String _getPropertyText ( )
	{
      // Looks up a data factory by the value's fully qualified class name, for example
      // "java.lang.Integer", and uses its decode result as the displayed text.
      return DataFactoryManager.getDataFactory(_value.getClass().getName()).decode(_value);
   } // _getPropertyText

	protected java.beans.PropertyEditor _propertyEditor;
	protected java.lang.Object _value;
} // StylePropertyRenderer
