/*
 * Provides a read-only cell of a view array. Each instance holds a shared ViewArrayAccessImpl plus
 * a row and column, and reads its value on demand through the view's getValueAt, so it shows the
 * rows the view last fetched. getPresentationString formats that value with the column's formatter
 * and format string, or falls back to the plain string. Any write is refused with
 * InvalidDataException.
 */
package oracle.dacf.dataset;

import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;

import oracle.dacf.formatter.Formatter;

class ViewImmediateAccessImpl extends DataItemImpl
  implements ImmediateAccess {
  private static final boolean _DEBUG = false;
  private ViewArrayAccessImpl _view;
  private int _row;
  private int _column;

  ViewImmediateAccessImpl(ViewArrayAccessImpl view, int row, int column) {
    _view = view;
    _row = row;
    _column = column;
  }

  /**
   * The copy shares the same view, coordinates and producer object.
   */
  public Object clone() {
    ViewImmediateAccessImpl clone = null;
    clone = new ViewImmediateAccessImpl(_view, _row, _column);
    clone.setProducerObject(getProducerObject());
    return clone;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Two cells are equal when they share the same view, row and column.
    if (o instanceof ViewImmediateAccessImpl) {
      ViewImmediateAccessImpl via = (ViewImmediateAccessImpl)o;
      return _view.equals(via._view) && _row == via._row &&
      _column == via._column;
    }

    // For any other ImmediateAccess, equality compares string values: a cell that reads 5 equals
    // any item whose string is 5.
    if (o instanceof ImmediateAccess) {
      return getValueAsString().equals(((ImmediateAccess)o).getValueAsString());
    }

    return false;
  }

  /**
   * Hash code consistent with equality on view, row and column.
   */
  public int hashCode() {
    // Example: a view hash of 0, row 2 and column 3 gives 31*(31*0+2)+3 = 65.
    int h = (_view == null) ? 0 : _view.hashCode();
    h = 31 * h + _row;
    h = 31 * h + _column;
    return h;
  }

  public final Object getValueAsObject() {
    // The producer is opened with false here, whereas the view's own accessors pass true.
    if(!((DataItemImpl)this).getProducerObject().isOpen()) {
      ((DataItemImpl)this).getProducerObject().open(false);
    }

    return _view.getValueAt(_row, _column);
  }

  public final String getValueAsString() {
    String s = "";
    Object objValue = getValueAsObject();
    // A null value gives the empty string rather than the text null.
    if (objValue != null) {
      s = objValue.toString();
    }
    return s;
  }

  public final String getPresentationString(Locale locale) {
    String s = "";
    ColumnInfo attr = null;
    Formatter formatter = null;
    String format = null;

    if(!((DataItemImpl)this).getProducerObject().isOpen()) {
      ((DataItemImpl)this).getProducerObject().open(false);
    }

    // A column beyond the producer's attributes leaves attr null, so the plain string is returned.
    try {
      attr = ((ResultSetInfo)((DataItemImpl)_view).getProducerObject()).getAttribute(_column);
    }
    catch (IndexOutOfBoundsException e) {
    }

    if (attr != null) {
      formatter = attr.getFormatter();
      format = attr.getFormatString();
    }

    if((formatter == null) || (format == null)) {
      s = getValueAsString();
    }
    else {
      Object obj = getValueAsObject();
      // A null value with a formatter present also gives the empty string.
      if (obj != null) {
        try
        {
            // If formatting throws, the exception is reported as a warning and the result stays
            // empty.
            s = formatter.format(format, obj);
        } catch (Exception e)
        {
            ExceptionProcessor.processException(this,_row,e,
                                        DacfType.CLIENT_FRAMEWORK,DacfSeverity.WARNING);
        }
      }
    }

    return s;
  }

  /**
   * Always throws a javax.infobus.InvalidDataException.
   *
   * @see ImmediateAccess
   *
   */
  public void setValue(Object newValue) throws InvalidDataException {
    throw new InvalidDataException("View is read-only");
  }

  /**
   * Returns an Integer index value for "Row" and "ColumnIndex";
   * any other name is passed on to the superclass.
   *
   * @param name The property name.
   *
   * @return The current property value.
   *
   * @see DataItemImpl
   *
   */
  public Object getProperty(String name) {
    // The row is the one the view used when it created this cell, which is the view start plus the
    // requested row.
    if (name.equals("Row")) {
      return new Integer(_row);
    }
    else if (name.equals("ColumnIndex")) {
      return new Integer(_column);
    }

    return super.getProperty(name);
  }

  private void _debug(String s) {
    if (_DEBUG) {
      System.out.println("ViewImmediateAccessImpl: " + s);
    }
  }
}
