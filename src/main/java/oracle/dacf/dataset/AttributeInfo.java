package oracle.dacf.dataset;

import java.text.MessageFormat;

import javax.infobus.ImmediateAccess;

import oracle.dacf.control.swing.lov.LOVInterface;

/**
 *
 * <code>AttributeInfo</code> describes a column from a database table in a
 * result set (a <code>RowSetInfo</code> object).
 * <code>AttributeInfo</code> publishes an ImmediateAccess data item which
 * accesses the row/column data.
 * <p>
 * This object reflects the attributes of an ADF <code>AttributeDef</code>
 * object.
 * <p>You can set the following properties:
 * <ul>
 * <li><code>defaultValue</code> - the default value for this attribute
 * <li>LOV - the List of Values for this attribute
 * <li>label - an alternate string to use for this column's label
 * <li>columnwidth - the default width for this column
 * <li>columnAlignment - the default alignment for this column
 * <li>SQLType - the type of the column, as contained in java.sql.Types
 * <li>updateable - a flag indicating whether the value in this column can
 * be changed
 * <li>updateableIfNew - a flag indicating whether is item can be changed
 * if the row is new
 * <li>sortingEnabled - a flag indicating whether sorting is enabled for this
 * column
 * <li>queryable - a flag indicating whether this column is available for use in
 * query screens.
 * </ul>
 * <p>
 * You can query the attribute for the following information:
 * <ul>
 * <li>isPrimaryKey - indicates whether this is one of the primary key columns
 * for this rowset
 * <li>isNullAllowed - indicates whether this column is allows a null value
 * <li>javaType - is the java type of this column
 * </ul>
 *
 * @see		javax.infobus.DataItem
 * @see		javax.infobus.ImmediateAccess
 * @see		RowSetInfo
 * @see		FormatterInfo
 *
 */
public class AttributeInfo
  extends ColumnInfo
{
  // true if the LOV window appears on tabbing into (navigating to) this item
  private boolean _displayLOVOnNavigateIn;
  // External LOV to use for validation and update.
  private LOVInterface _lov;
  // default value for a column
  private String _defaultValue;
  // if true list this column in in query palette for this rowset
  // otherwise exclude it
  private boolean _queryable;
  /**
   * Keep track of lov column key name
   */
  private String _lovForeignKeyName;

  private static boolean _DEBUG = false;

  /**
   * Constructs an <code>AttributeInfo</code> object.
  */
  public AttributeInfo()
  {
    // A null argument only matches the String constructor, so this builds an unnamed attribute
    // whose SQL type stays DEFAULT.
    this(null);
  }

  /**
   * Constructs an <code>AttributeInfo</code> object from a
   * java.sql.Types (an integer constant).
   *
  */
  public AttributeInfo(int sqlType)
  {
    // The name stays unset here; LOV settings start off and the attribute starts queryable.
    super(sqlType);
    _displayLOVOnNavigateIn = false;
    _lov = null;
    _defaultValue = null;
    _queryable = true;
    _lovForeignKeyName = null;
  }

  /**
   * Constructs an Attribute object with the indicated name.
   *
   * @param   name name of the object
  */
  protected AttributeInfo(String name)
  {
    super(name);
    _displayLOVOnNavigateIn = false;
    _lov = null;
    _defaultValue = null;
    _queryable = true;
    _lovForeignKeyName = null;
  }

  /**
   * Returns a clone of this object. The LOV settings are not copied.
   * @return	Object	a clone of this object
  */
  public synchronized Object clone()
  {
    // The LOV, its foreign key name and the navigate-in flag are reset, not shared, so a clone
    // starts with no LOV; the default value and queryable flag are kept.
    AttributeInfo theClone = (AttributeInfo)super.clone();

    theClone._lov = null; //created at runtime
    theClone._displayLOVOnNavigateIn = false;
    theClone._lovForeignKeyName = null;

    return theClone;
  }

  /**
   * Sets the name of this <code>AttributeInfo</code> to the specified name.
   *
   * @param name	name of this <code>AttributeInfo</code>
  */
  public void setName(String name)
  {
    super.setName(name);
  }

  /**
   * Returns the name of this data producer object.
   * @return String
  */
  public String getName()
  {
    return super.getName();
  }

  /**
   * Sets the default initial value for the column.
   * @param	defaultValue	the default value to set
   */
  public void setDefaultValue(String defaultValue)
  {
    _defaultValue = defaultValue;
  }

  /**
   * Returns the default initial value for the column.
   */
  public String getDefaultValue()
  {
    return _defaultValue;
  }

  /**
   * Sets the LOV for this attribute.
   */
  public void setLOV(LOVInterface ili)
  {
    _lov = ili;
  }

  /**
   * Returns the External LOV for this attribute.
   */
  public LOVInterface getLOV()
  {
    return _lov;
  }

  /**
   * Returns whether the LOV window is displayed when this item is
   * navigated into (tabbed into). If this item has no LOV, whether there
   * is a property for this or not, this value will have no effect.
   * <p>
   * NOTE: The default value for this property is <code>false</code>.
   */
  public boolean isDisplayLOVOnNavigateIn()
  {
    return _displayLOVOnNavigateIn;
  }

  /**
   * Sets whether the LOV window is displayed when this item is navigated
   * into (tabbed into). If this item has no LOV, whether there is a property
   * for this or not, this value will have no effect.
   * @param value <code>true</code> to display the LOV window when this field
   *              for this item gets focus.
   */
  public void setDisplayLOVOnNavigateIn(boolean value)
  {
    _displayLOVOnNavigateIn = value;
  }

  /**
   * Sets the name of the column in the master viewobject if
   * this attribute is the foreign key in the details viewobject
   * @param lovColumnName String
   */
  public void setLOVForeignKeyName(String lovColumnName)
  {
    _lovForeignKeyName = lovColumnName;
  }

  /**
   * Returns the name of the column in the master viewobject
   * if this attribute is the foreign key in the details viewobject
   * else returns the column name itself
   * @return String foreign key name
   */
  public String getLOVForeignKeyName()
  {
    // Falls back to the column name, which is null until the attribute def has been read.
    return _lovForeignKeyName != null ? _lovForeignKeyName : getColumnName();
  }

  /**
   * Returns the parent RowSetInfo object.
   *
   * @return       parent RowSetInfo object
   */
  public RowSetInfo getRowSetInfo()
  {
    // Throws ClassCastException if the parent is some other type.
    return (RowSetInfo)getParent();
  }

  /**
   * Publishes the attribute as an Infobus active data item.
   */
  public void publishAttribute()
  {
    publishAttribute(true);
  }

  /**
   * Publishes the attribute as an Infobus data item, either active or
   * passive, depending on what you pass in to active.
   *
   * @param active  the boolean flag indicating whether to publish this
   * data item as active or passive
   */
  public void publishAttribute(boolean active)
  {
    // open the object
    open(true);

    // publish the active item
    setActive(active, true);
    // Published only after the shallow open and setActive above, so the item goes out already in
    // its active or passive state.
    publishDataItem(true);
  }

  /**
   * Revokes a data item that was published via
   * <code>publishAttribute()</code>.
   *
   */
  public void revokeAttribute()
  {
    revokeDataItem();
  }

  /** Validation
   * Performed only for level 0 and when the item is not valid:
   * <ul>
   * <li>Check the null/not-null property of the field
   * <li>validate the field with the LOV, if there is any
   * </ul>
   */
  protected void internalValidation(int level) throws ValidationException
  {
    // Only perform validation if the state is not valid
    if (!isValid() && level == 0)
    {
      // Get the LOV for this field
      final LOVInterface lov = getLOV();

      // Get the value of the column
      final ImmediateAccess ida = (ImmediateAccess)getDataItem();
      // Read before the LOV runs; this is compared below with the value left after the LOV window
      // closes.
      Object value = ida.getValueAsObject();

      // check the nullability of this column
      if (!isNullAllowed() && (value == null))
      {
        // A null in a mandatory column fails at once, before any LOV check; isNullAllowed itself
        // throws IllegalArgumentException when no attribute def can be found.
        String errHeader = Res.getString(Res.ERR_ATTRINFO_NO_NULL_VALUES);
        String errStr = Res.getString(Res.ERR_ATTRINFO_NO_NULL_VALUES_MSG);
        Object[] args = { getName() };
        throw new ValidationException(
          ERR_PROD_CODE + "-" + errHeader + ": " +
            MessageFormat.format(errStr, args),
          1);
      }

      // If there is an LOV, validate the value with it
      if (lov != null)
      {
        // The LOV is given the prefixed item name, not the bare attribute name.
        String lovColumnName = getPrefix() +
          DacObject.ITEMNAME_DELIMITER + getName();
        boolean status = false;
        try
        {
          // A value the LOV accepts pushes its return items and leaves the valid flag as it was;
          // only a rejected value opens the window.
          lov.validate(lovColumnName, value);
          lov.executeReturnItems();
        }
        catch (ValidationException ivex)
        {
          // First, display the window and get the selection
          lov.runQuery(true);
          lov.show();

          // Valid only if a different, non-null value was selected
          final Object t = ida.getValueAsObject();
          // Passes only if the user picked a non-null value that differs from the original by both
          // identity and equals. Example: original 10, picked 20 passes; picking 10 again or
          // leaving it null fails.
          if (t != null)
            status = (t != value) && (!t.equals(value));
          else
            status = false;

          // The result is stored before throwing, so the row state also records the column as
          // invalid.
          setValid(status);
          if (!status)
          {
            String errHeader = Res.getString(Res.ERR_ATTRINFO_LOV_VALIDATION_FAILED);
            String errStr = Res.getString(Res.ERR_ATTRINFO_LOV_VALIDATION_FAILED_MSG);
            Object[] args = { getName() };
            throw new ValidationException(ERR_PROD_CODE +
              "-" + errHeader + ": " + MessageFormat.format(errStr, args), 1);
          }
        }
      }
    }
  }

  // Issue the attribute-changed event for this change.
  void fireAttributeChanged(AttributeChangeEvent evt)
  {
    // Listeners are called in array order on the calling thread; one that throws stops the rest
    // from being notified.
    ChangeListener[] listeners = getChangeListeners();
    int numListeners = listeners.length;

    for (int i = 0; i < numListeners; i++)
    {
      listeners[i].attributeChanged(evt);
    }
  }

  /**
   * Returns true if this attribute can be use in the retrieve query.
   */
  public boolean isQueryable()
  {
    return _queryable;
  }

  /**
   * Specify if this attribute can be use in the retrieve query.
   */
  public void setQueryable(boolean value)
  {
    _queryable = value;
  }

  /**
   * Print out debugging messages.
   */
  private void _debug(String message)
  {
    if (_DEBUG)
    {
      System.out.println("AttributeInfo: " + message);
    }
  }

}
