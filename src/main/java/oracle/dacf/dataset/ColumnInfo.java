package oracle.dacf.dataset;

import java.text.MessageFormat;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;

import oracle.dacf.formatter.DefaultFormatManager;
import oracle.dacf.formatter.Formatter;
import oracle.dacf.formatter.UnknownFormatterException;
import oracle.dacf.util.DesignTime;
import oracle.jbo.AttributeDef;
import oracle.jbo.RowSet;
import oracle.jbo.ViewObject;

/**
 * A ColumnInfo object represents a column. It serves as a superclass for
 * both the InfoObject representing a view object attribute and a
 * CalculatedAttribute representing a calculation algorithm for the attribute.
 * <p>
 * ColumnInfo contains the generic properties of an attribute; that is,
 * properties that both an attribute and a calculated attribute can access.
 *
 * @see RowSetInfo
 */
public class ColumnInfo extends InfoObject
{
    // name value for the updateable mode
    protected final static int UPDATEABLE_IF_NEW = 2;
    // product code to be used in error headers
    protected static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);
    /**
     * Value used for properties that have not been set.
     */
    public static final int DEFAULT = -1;
    // The formatter used when this object is displayed
    private Formatter _formatter = null;
    // The attached format string used to instantiate the formatter
    private String _formatString = null;
    // preferred column label
    private String _label = null;
    // default width of column
    private int _columnWidth = DEFAULT;
    /**
     * As with width, DEFAULT (-1) means not set; closeProducerObject puts it back to DEFAULT.
     */
    private int _columnAlignment = DEFAULT;
    // DB column type, as listed in the java.sql.Types class,
    // defines the Java object type to use to display the contents
    private int _sqlType = DEFAULT;
    // column token of this column in the SQL statement
    private String _columnName = null;
    // column # in the rowset object
    private int _rowsetColIndex = DEFAULT;
    // true if user can sort on this column
    private boolean _sortingEnabled = true;
    // handles to underlying view defs for this attribute
    private AttributeDef _attributeDef = null;
    // columns are displayable by default
    private boolean _displayable = true;
    // this is the checkbox to set if whether to display the column from result
    private boolean _displayed = true;
    private static boolean _DEBUG = false;

    /**
     * Constructs a ColumnInfo object.
     */
    public ColumnInfo()
    {
        // A null argument selects the String constructor; the SQL type stays DEFAULT.
        this(null);
    }

    /**
     * Constructs a ColumnInfo object using an integer value as the sqlType.
     * @param	sqlType	a value in the enumeration Types
     */
    public ColumnInfo(int sqlType)
    {
        // Only a fallback: getSQLType prefers the attribute def's type whenever one is found.
        _sqlType = sqlType;
    }

    /**
     * Constructs a ColumnInfo object with the indicated name.
     *
     * @param   name	name (property key) of the object
     **/
    protected ColumnInfo(String name)
    {
        super(name);
    }

    /**
     * Sets the name for this object.
     *
     * @param name	name of the object
     */
    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Returns the name (property key) of this object.
     *
     * @return		name of the object
     */
    public String getName()
    {
        return super.getName();
    }

    /**
     * Returns a clone of this object.
     * @return Object   a clone of this object
     */
    public synchronized Object clone()
    {
        // get a clone
        ColumnInfo theClone = (ColumnInfo)super.clone();
        return theClone;
    }

    /**
     * Sets the displayable property for this object.
     */
    public void setDisplayable(boolean value)
    {
        _displayable = value;
    }

    /**
     * Returns the value of the displayable property.
     */
    public boolean getDisplayable()
    {
        return _displayable;
    }

    /**
     * Sets the displayed property for this object.
     */
    public void setDisplayed(boolean value)
    {
        _displayed = value;
    }

    /**
     * Returns the value of the displayed property.
     */
    public boolean getDisplayed()
    {
        return _displayed;
    }


    /**
     * Does nothing; the column name is taken from the attribute def.
     *
     * @param name the column name
     */
    public void setColumnName(String name)
    {
    }

    /**
     * Returns the underlying database column name for this
     * <code>ColumnInfo</code>.
     *
     * @return    the database column name
     */
    public String getColumnName()
    {
        // Null until the attribute def has been read; setColumnName never changes it.
        return _columnName;
    }

    /**
     * Returns the column index taken from the attribute def, or
     * DEFAULT if this object is not open.
     *
     * @return the column index, otherwise DEFAULT
     */
    public int getColumnIndex()
    {
        // DEFAULT (-1) while closed, even if an index was read earlier.
        return (!isOpen() ? DEFAULT : _rowsetColIndex);
    }

    /**
     * Always returns <code>false</code>.
     */
    public boolean isDirty()
    {
        return false;
    }

    /**
     * Returns an <code>ImmediateAccess</code> data item object if one exists.
     *
     * @return  ImmediateAccess   an <code>ImmediateAccess</code>
     *   data item object if one exists
     */
    public ImmediateAccess getImmediateAccess()
    {
        return (ImmediateAccess)getDataItem();
    }

    /**
     * Sets the formatter for this object.
     *
     * @param formatter  formatter object for this object
     */
    public void setFormatter(Formatter formatter)
    {
        _formatter = formatter;
    }

    /**
     * Returns the formatter for this object if one exists.
     *
     * @return the formatter for this object
     */
    public Formatter getFormatter()
    {
        return _formatter;
    }

    /**
     * Sets the format mask string to use for the formatter for this object.
     * The specific mask string expected depends on the type of formatter.
     *
     * @param s  the customization string to indicate
     *                      subtype modifications to the base formatter.
     */
    public void setFormatString(String s)
    {
        _formatString = s;
    }

    /**
     * Returns the formatter string for the formatter associated with this
     * item.
     *
     * @return the formatter string or null if none is set
     */
    public String getFormatString()
    {
        return _formatString;
    }

    /**
     * This convenience method sets both the formatter and formatString for
     * this field.
     *
     * @param ifo the FormatterInfo object with the key and String
     */
    public void setFormatterInfo(FormatterInfo ifo)
    {
        // Obtain the formatter from the FormatManager based on key
        // If the formatter was not found, use null
        if (ifo.getKey() != null)
        {
            // A null key keeps the current formatter; an unknown key clears it instead of failing.
            DefaultFormatManager fm = DefaultFormatManager.getInstance();
            try
            {
                _formatter = fm.getFormatter(ifo.getKey());
            }
            catch (UnknownFormatterException ufex)
            {
                _formatter = null;
            }
        }

        // The format string is replaced in every case, even when the formatter was left unchanged.
        _formatString = ifo.getFormatterString();
    }

    /**
     * Returns a FormatterInfo object which is a convenience for obtaining
     * the key and formatter string for this field.
     *
     * @return the object with the key and formatter string
     */
    public FormatterInfo getFormatterInfo()
    {
        // Get the key by consulting the format manager
        DefaultFormatManager fm = DefaultFormatManager.getInstance();
        // The key is looked up from the formatter in use; the format string is returned as stored.
        String key = (String)fm.getFormatterKey(_formatter);

        return new FormatterInfo(key, _formatString);
    }

    /**
     * Sets the label for this object.
     *
     * @param label name used as the presentation label for this object.
     */
    public void setLabel(String label)
    {
        _label = label;
    }

    /**
     * Returns the label for this object.
     *
     * @return the presentation label for this object.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Sets the default width of the column in this table.
     *
     * @param width  width of the column in this table.
     */
    public void setColumnWidth(int width)
    {
        _columnWidth = width;
    }

    /**
     * Returns the width of this column in the table..
     *
     * @return the column width
     */
    public int getColumnWidth()
    {
        return _columnWidth;
    }

    /**
     * Sets the default alignment of the column in this table.
     *
     * @param alignment  alignment of the column in this table.
     */
    public void setColumnAlignment(int alignment)
    {
        _columnAlignment = alignment;
    }

    /**
     * Returns the default alignment for this column
     *
     * @return the default alignment for this column
     */
    public int getColumnAlignment()
    {
        return _columnAlignment;
    }

    /**
     * Returns the databse column type of this attribute, as contained
     * in the AttributeDef object or the _sqlType variable if there is no
     * AttributeDef.
     *
     * @return the column type
     */
    public int getSQLType()
    {
        
        AttributeDef ad = getAttributeDef();
        // The attribute def's type wins over the constructor's; DEFAULT (-1) means neither is
        // known.
        return (ad != null ? ad.getSQLType() : _sqlType);
    }

    /**
     * Returns the updateable property for this object.
     *
     * @return the updateable property for this object
     */
    public boolean isUpdateable()
    {
        // if update mode is DEFAULT
        if (getUpdateMode() == DEFAULT)
        {
            // retrieve updateableFlag out of the corresponding AttributeDef
            AttributeDef ad = getAttributeDef();
            // An unset update mode is resolved from the attribute def, where flag 2 makes it
            // updateable. With no def it becomes read-only outside design time and stays unset at
            // design time.
            if (ad != null)
            {
                setUpdateable(ad.getUpdateableFlag() == AttributeDef.UPDATEABLE);
            }
            else if(!DesignTime.inDesignTime())
            {
                setUpdateable(false);
        }
        }

        return super.isUpdateable();
    }

  /**
   * Specifies if this object is updatable when the row is new.
   */
    public void setUpdateableIfNew(boolean value)
    {
        // Turning this off resets the mode to DEFAULT, not to plain updateable, so the next
        // isUpdateable or isUpdateableIfNew call consults the attribute def again.
        _updateMode = value ? UPDATEABLE_IF_NEW : DEFAULT;
    }

  /**
   * Returns the updatable if new property for this object.
   *
   * @return the updatable if new property for this object
   */
    public boolean isUpdateableIfNew()
    {
        // if update mode is default
        if (getUpdateMode() == DEFAULT)
        {
            // retrieve updateableFlag out of the corresponding AttributeDef
            AttributeDef ad = getAttributeDef();
            // Flag 1 means updateable-if-new; any other flag, or no def outside design time,
            // leaves it false.
            if (ad != null)
            {
                setUpdateableIfNew(ad.getUpdateableFlag() == AttributeDef.UPDATEABLE_WHILE_NEW);
            }
            else if (!DesignTime.inDesignTime())
		setUpdateableIfNew(false);
        }

        return _updateMode == UPDATEABLE_IF_NEW;
    }

    // IsSortingEnabled
    /**
     * Specifies if sorting is enabled on this column
     *
     * @param value  if <code>true</code>, sorting is enabled on this column.
     */
    public void setSortingEnabled(boolean value)
    {
        _sortingEnabled = value;
    }

    /**
     * Returns the sorting enabled flag on this object.
     *
     * @return sorting enable property for this object
     */
    public boolean isSortingEnabled()
    {
        return _sortingEnabled;
    }

    /**
     * Returns whether this attribute is a primary key or not.
     *
     * @return <code>true</code> when this is a PK item, otherwise
     *        <code>false</code>.
     */
    public boolean isPrimaryKey()
    {
        // Requires an attribute def; without one this throws IllegalArgumentException rather than
        // returning false.
        AttributeDef ad = getAttributeDef();

        if (ad != null)
        {
            return ad.isPrimaryKey();
        }
        else
        {
            String errStr = Res.getString(Res.ERR_COLINFO_ATTRDEF_MISSING_MSG);
            Object[] args = { getName() };
            throw new IllegalArgumentException(MessageFormat.format(errStr,
                                                                    args));
        }
    }

    /**
     * Returns whether this object can accept null values.
     *
     * @return <code>true</code> if null values can be accepted,
     *        otherwise <code>false</code> is returned.
     */
    public boolean isNullAllowed()
    {
        // Mandatory in the attribute def means nulls are refused; with no def this throws as
        // isPrimaryKey does.
        AttributeDef ad = getAttributeDef();

        if (ad != null)
        {
            return !ad.isMandatory();
        }
        else
        {
            String errStr = Res.getString(Res.ERR_COLINFO_ATTRDEF_MISSING_MSG);
            Object[] args = { getName() };
            throw new IllegalArgumentException(MessageFormat.format(errStr,
                                                                    args));
        }
    }

    /**
     * Returns a flag to indicate whether this item
     * holds a valid value, taking the column validity stored in the
     * current row state into account.
     * @return boolean indicating if this item is in a good state.
     */
    protected boolean isValid()
    {
        // The current row state overrides the object's own flag: when they differ, the row state's
        // value is copied back and returned. With no row state the object's flag stands. The
        // parent must be a ResultSetInfo.
        boolean ret = super.isValid();
        ResultSetInfo rsInfo = (ResultSetInfo)getParent();
        // get current row state to determine col/row validity
        RowState rs = rsInfo._getRowState();

        if (rs != null)
        {
            // get current row state to check col validity
            boolean rsValid = rs.isColumnValid(rsInfo.getChildIndex(getName()));
            // calc and save result
            if (ret != rsValid)
            {
                super.setValid(rsValid);
                // fall into returned scenario
                ret = rsValid;
            }
        }

        return ret;
    }

    /**
     * Sets a flag to indicate this attribute's data contains good data.
     * @param	state	the value to set
     */
    protected void setValid(boolean state)
    {
        // set the InfoObject for state management
        super.setValid(state);
        // get the parent so row state can be set
        ResultSetInfo rsInfo = (ResultSetInfo)getParent();
        // get current row state
        RowState rs = rsInfo._getRowState();
        // if there is a row state,
        // set this columns validity in it
        if (rs != null)
        {
            // get current row state to mark col validity
            rs.setColumnValid(rsInfo.getChildIndex(getName()), state);
            // write back the row state
            rsInfo._setRowState(rs);
        }
    }

    /**
     * Sets the given view object as the rowset of the data item and of
     * the cloned data items of this object.
     */
    protected void setViewObject(ViewObject vo)
    {
        // The main data item, if any, and every clone are bound to the same view object; every
        // clone must be an ImmediateAccessImpl.
        ImmediateAccessImpl ida;

        // get the data item
        ida = (ImmediateAccessImpl)getDataItem();
        // get the cloned data items
        DataItemImpl[] clones = getClonedDataItems();

        // set the parent of the data item
        if (ida != null)
            ida.setRowSet(vo);

        // set the parent of the cloned data items
        for (int i = 0; i < clones.length; i++)
        {
            ida = ((ImmediateAccessImpl)clones[i]);
            ida.setRowSet(vo);
        }
    }

    /**
     * Marks the current row state dirty when the passed flag is true, and
     * sets the dirty flag of the parent to the passed flag.
     */
    protected void setDirty(boolean state)
    {
        // get the parent to examine the state
        ResultSetInfo rsInfo = (ResultSetInfo)getParent();
        // get current row state
        RowState rs = rsInfo._getRowState();
        // Only a true flag is written into the row state; false clears just the parent's flag, so
        // a row already marked dirty stays dirty.
        if (rs != null && state == true)
        {
            // get current row state to mark dirty
            rs.setDirty(true);
            // write back the row state
            rsInfo._setRowState(rs);
        }

        // set the dirty flag
        rsInfo.setDirty(state);
    }

    /**
     * Tells the change listeners that the value of this column changed; the
     * attribute kinds that ImmediateAccessImpl sets override it.
     */
    void fireAttributeChanged(AttributeChangeEvent evt)
    {
    }

    /**
     * Opens this object and retrieves the attribute def of the parent's
     * view object corresponding to this object.
     */
    protected void openProducerObject()
    {
        String errStr = null;
        String name = getName();
        // The parent is opened shallow first so its view object can be read.
        ResultSetInfo rowsetInfo = (ResultSetInfo)getParent();

        // If the parent isn't already open open it
        if (!rowsetInfo.isOpen())
            rowsetInfo.open(true);

        // Now check all the necessary parameters - parent and ViewObject
        ViewObject vo = rowsetInfo.getViewObject();
        if (vo == null)
            errStr = Res.getString(Res.ERR_COLINFO_ROWSET_NOT_OPEN_MSG);
        if (name == null)
            errStr = (errStr == null ? "" : errStr) + Res.getString(Res.ERR_COLINFO_NULL_NAME_PROP_MSG);

        // The failure goes to the ExceptionProcessor for this data item and is then thrown to the
        // caller.
        if (errStr != null)
        {
            // Construct the error string
            String errStr2 = Res.getString(Res.ERR_COLINFO_BAD_OPEN_PROPS_MSG);
            Object[] args = { errStr };
            String msgStr = MessageFormat.format(errStr2, args);
            String prodCode = Res.getString(Res.ERR_COLINFO_BAD_OPEN_PROPS);

            // package up the exception, process it and throw it
            DataSourceInstantiationException ex =
                new DataSourceInstantiationException(msgStr, prodCode,
                                                     ERR_PROD_CODE, null);
            ExceptionProcessor.processException(getDataItem(), -1, ex);
            throw ex;
        }
        // load the attribute def for this ColumnInfo
        AttributeDef ad = null;
        // With no matching attribute in the view object, the previous def and the properties read
        // from it are kept.
        if ((ad = getAttributeDefInt(vo)) != null)
        {
            _attributeDef = ad;
            // set item properties based on (now set) attribute def
            _retrieveAttributeDefProperties();
        }
    }

    /**
     * Opens the children of this object.
     * This has to do a shallow open on all the children if there are any
     */
    protected void openChildren()
    {
        DacObject [] children = getChildren();

        // Only InfoObject children are opened, always shallow, whatever depth this object was
        // opened with.
        for (int i=0; i < children.length; i++)
           if (children[i] instanceof InfoObject)
               ((InfoObject)children[i]).open(true);
    }

    /**
     * Sets the rowset of the local data item on the cloned data items.
     */
    protected void openDataItems()
    {
        // Clones take the main item's rowset; with no main item the clones are left as they are.
        ImmediateAccessImpl defaultIda;

        // get local default data item
        defaultIda = (ImmediateAccessImpl)getDataItem();

        // if there is a default data item
        if (defaultIda != null)
        {
            // get any cloned data items
            DataItemImpl[] clones = getClonedDataItems();
            // get the rowset associated with the default data item
            RowSet rowset = defaultIda.getRowSet();

            // set any cloned data items with this rowset
            for (int i = 0; i < clones.length; i++)
                ((ImmediateAccessImpl)clones[i]).setRowSet(rowset);
        }
    }

    /**
     * Checks before closing this object.
     */
    protected void closeCheck()
    {
        // nothing needs to be done here.
    }

    /**
     * Resets the properties retrieved from the attribute def and clears
     * the open state.
     */
    protected void closeProducerObject()
    {
        // The constructor's SQL type is reset as well, so getSQLType gives DEFAULT unless the
        // attribute def can be loaded again.
        _columnWidth = DEFAULT;
        _columnAlignment = DEFAULT;
        _sqlType = DEFAULT;
        _rowsetColIndex = DEFAULT;
        _attributeDef = null;

        // Clear the open state
        setOpen(false);
    }

    /**
     * Closes any of the children of this object.
     *
     */
    protected void closeChildren()
    {
        // close any children
        DacObject [] children = getChildren();

        // Only InfoObject children are closed; other children are skipped.
        for (int i=0; i < children.length; i++)
           if (children[i] instanceof InfoObject)
               ((InfoObject)children[i]).close();
    }

    /**
     * Revokes and closes all the data items associated with this object.
     */
    protected void closeDataItems()
    {
        ImmediateAccessImpl ida;
        DataItemImpl[] clones;

        // close clones
        clones = getClonedDataItems();

        // The main item is revoked from the bus before any clone or the item itself is shut down.
        revokeDataItem();

        // do steps shared by all the clones
        for (int i = 0; i < clones.length; i++)
        {
            ida = (ImmediateAccessImpl)clones[i];
            // Each clone is detached from its rowset before it is shut down.
            ida.setRowSet(null);
            ida.shutdown();
        }
        // Set clones to null,as data items have been closed
        setClonedDataItems(null);

        // close data item - the single data item for this info object
        // if one exists
        ida = (ImmediateAccessImpl)getDataItemImpl();

        // do steps specific to this real data item
        if (ida != null)
        {
            ida.setRowSet(null);
            ida.shutdown();
            // Cleared so the next getDataItem call builds a fresh item.
            setDataItem(null); //close data item .. set it to null
        }
    }

    /**
     * Creates a viewobject dynamic attribute property column for this
     * attribute object. The property column is named after the properties
     * column prefix and the column name of this attribute.
     */
    protected void createPropertyColumn()
    {
        String errStr = null;
        // The name is the properties prefix followed by the column name; a null column name
        // becomes the text "null" in the concatenation.
        String attrName = InfoObject.PROPERTIES_COLUMN_NAME + getColumnName();
        ViewObject vo = ((ResultSetInfo)getParent()).getViewObject();

        // ProducerObject needs to be open
        if (!isOpen())
            errStr = MessageFormat.format(Res.getString(Res.ERR_COLINFO_NOT_OPEN_YET_MSG),
                                       new Object[] { getName() });
        else
        {
            if (vo == null)
                errStr = Res.getString(Res.ERR_COLINFO_ROWSET_NOT_OPEN_MSG);
            if (getName() == null)
                errStr = (errStr == null ? "" : errStr) + Res.getString(Res.ERR_COLINFO_NULL_NAME_PROP_MSG);
        }

        // The failure goes to the ExceptionProcessor for this data item and is then thrown to the
        // caller.
        if (errStr != null)
        {
            // Construct the error string
            String errStr2 = Res.getString(Res.ERR_COLINFO_BAD_PROPCOL_PROPS_MSG);
            Object[] fmtargs = { errStr };
            String msgStr = MessageFormat.format(errStr2, fmtargs);
            String prodCode = Res.getString(Res.ERR_COLINFO_BAD_PROPCOL_PROPS);
            String errCode = ERR_PROD_CODE;


            // package up the exception, process it and throw it
            DataSourceInstantiationException ex =
                new DataSourceInstantiationException(msgStr, prodCode,
                                                     errCode, null);
            ExceptionProcessor.processException(getDataItem(), -1, ex);
            throw ex;
        }

        // create the dynamic attribute
        vo.addDynamicAttribute(attrName);
    }

    /**
     * Return the data item associated with this object. This
     * handles the instantiation of the data item, if the data item is not
     * already created. The base implementation for this class is to
     * construct and return a ImmediateAccess data item connected to the
     * rowset of the parent's data item.
     *
     * @return the data item for this object
     */
    protected DataItem getDataItem()
    {
        // First check for a data item and return it if it exists
        ImmediateAccessImpl res = (ImmediateAccessImpl)super.getDataItem();

        // Created on first request and cached. Its rowset comes from the parent's data item and is
        // null when there is no parent or the parent has no item.
        if (res == null)
        {
            // If there is no data item, create an Immediate Access data item
            ProducerObject prodObj = (ProducerObject)getParent();
            DataItemImpl realDataItem = (prodObj == null ? null :
                                         prodObj.getDataItemImpl());
            // The parent's data item must be a RowsetAccessImpl.
            RowSet rowset = (realDataItem == null ? null :
	        ((RowsetAccessImpl)realDataItem).getRowSet());

            res = new ImmediateAccessImpl(getName(), getDataProducer(),
                                          this, rowset, realDataItem);

            setDataItem(res);
        }

        return res;
    }

    /**
     * Returns the JAVA type of the attributes of this data producer.
     * This is a <code>Class</code> object corresponding to the JAVA type
     * to use to represent the values of this object.
     * @return      Class  the JAVA type for this object's data values.
     */
    Class getJavaType()
    {
        Class javaClass;
        // With no attribute def this throws IllegalArgumentException instead of returning a type.
        AttributeDef ad = getAttributeDef();
        // If a valid attribute def was found,
        // retrieve class type from it
        if (ad != null)
            javaClass = ad.getJavaType();
        else
            throw new IllegalArgumentException(Res.getString(Res.ERR_NO_ATTRIBUTE_REF_DEFINED));

        return javaClass;
    }


    /**
     * Returns the attribute def for this attribute, retrieving it from
     * the parent's view object if it is not set yet.
     */
    protected AttributeDef getAttributeDef()
    {
        // if AttributeDef is not already set, set it
        if (_attributeDef == null)
        {
            // Loaded on demand; while there is no parent or no matching attribute it stays null
            // and is tried again on the next call.
            ResultSetInfo rsInfo = (ResultSetInfo)getParent();

            if (rsInfo != null)
            {
                // obtain the attributedef for this columninfo
                _attributeDef = getAttributeDefInt(rsInfo.getViewObject());
                // set any local properties based on attribute def data
                _retrieveAttributeDefProperties();
            }
        }

        return _attributeDef;
    }

    /**
     * fetch the attribute def for this column by searching by the last
     * part of the data source name
     * called by getAttributeDef
     */
    private AttributeDef getAttributeDefInt(ViewObject vo)
    {
        AttributeDef ad = null;

        // attempt to find the attribute in the viewobject
        // if vo not null
        String attrName = getDataSourceName();
        // Only the text after the last dot names the attribute. Example: a data source name
        // Dept.Emp.Sal looks up Sal; a name with no dot is used whole, since lastIndexOf gives -1.
        if (vo != null && attrName != null)
        {
            // dataSourceName is fully qualified
            // repackage to retrieve attribute def
            int attrIndex = attrName.lastIndexOf(".");
            ad = vo.findAttributeDef(attrName.substring(attrIndex+1));
        }

        return ad;
    }


    /**
     * retrieve some attribute properties out of the corresponding
     * attribute def in the viewdefinition
     */
    private void _retrieveAttributeDefProperties()
    {
        // retrieve any other internal properties from the attribute def
        if (_attributeDef != null)
        {
            // Column name and index are refreshed only when a def exists; otherwise they keep
            // their last values.
            _columnName = _attributeDef.getColumnNameForQuery();
            // retrieve the column index from the attributedef
            _rowsetColIndex = _attributeDef.getIndex();
        }

        return;
    }

    /**
     * Print out debugging messages.
     */
    private void _debug(String s)
    {
        if (_DEBUG)
            System.out.println("ColumnInfo: " + s);
    }
}
