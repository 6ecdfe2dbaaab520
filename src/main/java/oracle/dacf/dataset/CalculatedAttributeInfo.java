package oracle.dacf.dataset;

import java.util.Vector;

import javax.infobus.ImmediateAccess;

/**
 * A CalculatedAttributeInfo describes a calculated attribute. A calculated
 * attribute uses a calculator and a set of sources. The calculator defines
 * an algorithm that takes the sources as input and stores the result in the
 * data item of this attribute, which corresponds to a dynamic attribute in
 * the parent ResultSetInfo object.
 */
public class CalculatedAttributeInfo extends ColumnInfo
    implements ChangeListener
{
    /**
     * Nothing in this class sets it, so a calculated attribute always reports itself as not
     * queryable.
     */
    private boolean _queryable = false;
    private Vector _sources = null;
    /**
     * Source changes fired while this is unset cause no recalculation.
     */
    private Calculator _calculator = null;

    private static final boolean _DEBUG = true;

    /**
     * Constructs an <code>CalculatedAttributeInfo</code> object.
     */
    public CalculatedAttributeInfo()
    {
        // A null argument selects the String constructor, giving an unnamed attribute.
        this(null);
    }

    /**
     * Constructs an <code>CalculatedAttributeInfo</code> object using the
     * sqlType parameter to obtain a java.sql.Types constant for the column.
     * @param	sqlType	the java.sql.Types constant for the column
     */
    public CalculatedAttributeInfo(int sqlType)
    {
        super(sqlType);
        _init();
    }

    /**
     * Constructs an Attribute object with the indicated name.
     * @param   name	name of the object
     */
    public CalculatedAttributeInfo(String name)
    {
        super(name);
        _init();
    }

    private void _init()
    {
        // Every constructor runs this, so _sources is never null after construction.
        _sources = new Vector(2);
    }

    /**
     * Sets the <code>calculator</code> for this
     * <code>CalculatedAttributeInfo</code>.
     *
     * @param   calculator   the <code>Calculator</code>
     */
    public void setCalculator(Calculator calculator)
    {
        _calculator = calculator;
    }

    /**
     * Returns the calculator for this <code>CalculatedAttributeInfo</code>.
     */
    public Calculator getCalculator()
    {
        return _calculator;
    }

    /**
     * Adds a source for a calculated attribute. The source specifies the
     * ColumnInfo object where the calculator obtains data to process.
     * Only attributes and calculated attributes are accepted.
     */
    public void addSource(ColumnInfo source)
    {
        // do not allow duplicity in the sources
        if (source instanceof CalculatedAttributeInfo ||
            source instanceof AttributeInfo)
        {
            // Only attribute and calculated-attribute sources are kept; other types and repeats
            // are dropped silently, so this object listens to each source once. The calculator is
            // told of each source kept.
            if (!_sources.contains(source))
            {
                // add this source for attribute change events
                source.addChangeListener(this);
                _sources.addElement(source);
                if (_calculator != null)
                    _calculator.sourceAdded(source);
            }
        }
    }

    /**
     * Removes a source from a calculated attribute.
     */
    public void removeSource(ColumnInfo source)
    {
        source.removeChangeListener(this);
        if (_sources.removeElement(source) && _calculator != null)
            _calculator.sourceRemoved(source);
    }

    /**
     * Returns the sources of this <code>CalculatedAttributeInfo</code> object.
     *
     * @return array	array of <code>ColumnInfo</code> objects
     */
    public ColumnInfo[] getSources()
    {
        // Returns a copy; changing the array does not change the sources.
        ColumnInfo[] sources = new ColumnInfo[_sources.size()];
        _sources.copyInto(sources);
        return sources;
    }

    /**
     * Sets the sources for this calculated attribute.
     */
    public void setSources(ColumnInfo[] sources)
    {
        // This replaces the list with no type or duplicate checks; old sources stop and new
        // sources start triggering recalculation, and the calculator is told of each. A null
        // array throws NullPointerException.
        for (int i=0; i < _sources.size(); i++)
        {
            ((ColumnInfo)_sources.elementAt(i)).removeChangeListener(this);
            if (_calculator != null)
                _calculator.sourceRemoved((ColumnInfo)_sources.elementAt(i));
        }
        _sources.removeAllElements();

        for (int i=0; i < sources.length; i++)
        {
            sources[i].addChangeListener(this);
            _sources.addElement(sources[i]);
            if (_calculator != null)
                _calculator.sourceAdded(sources[i]);
        }
    }

    /**
     * Sets the name of this <code>CalculatedAttributeInfo</code> object
     * to the passed-in name.
     *
     * @param name	name of this <code>CalculatedAttributeInfo</code>
     */
    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Returns the name of this data producer object.
     *
     * @return name  name of this <code>CalculatedAttributeInfo</code>
     */
    public String getName()
    {
        return super.getName();
    }

    /**
     * Returns the parent <code>RowSetInfo</code> object for
     * this <code>CalculatedAttributeInfo</code>.
     *
     * @return      the parent <code>RowSetInfo</code>
     */
    public RowSetInfo getRowSetInfo()
    {
        // Throws ClassCastException if the parent is some other type.
        return (RowSetInfo)getParent();
    }

    // Issue the attribute-changed event for this column.
    void fireAttributeChanged(AttributeChangeEvent evt)
    {
        ChangeListener[] listeners = getChangeListeners();
        int numListeners = listeners.length;

        for (int i=0; i < numListeners; i++)
            listeners[i].attributeChanged(evt);
    }

    /**
     * Returns <code>true</code> if this attribute can be used in the retrieve
     * query.
     * <p>
     * NOTE: Calculated attributes are currently not queryable.
     */
    public boolean isQueryable()
    {
        return _queryable;
    }

  /**
   * Currently an empty method.
   */
    public void rowsetPopulated(RowSetChangeEvent rowsetEvent)
    {

    }

  /**
   * Currently an empty method.
   */
    public void rowsetCleared(RowSetChangeEvent rowsetEvent)
    {

    }

  /**
   * Currently an empty method.
   */
    public void rowAdded(RowChangeEvent rowEvent)
    {

    }

  /**
   * Currently an empty method.
   */
    public void rowUpdated(RowChangeEvent rowEvent)
    {

    }

  /**
   * Currently an empty method.
   */
    public void rowToBeRemoved(RowChangeEvent evt)
    {

    }

    /**
     * Recalculates the value of this attribute each time triggered by
     * an update in one of the sources.
     */
    public void attributeChanged(AttributeChangeEvent attributeEvent)
    {
        // recalculate this attribute
        if (_calculator != null)
            _calculator.calculate(this, (ImmediateAccess)getDataItem());
    }

    /**
     * Opens the parent if needed, creates a dynamic attribute for this
     * column and then calls the base class method to open the object.
     *
     * @param        shallow  indicates whether the open is to be done fully or
     *        just enough to show this object in a tree.
     * @see          ColumnInfo#open
     */
    protected void open(boolean shallow)
    {
        // The parent must exist and be a ResultSetInfo, or this throws.
        ResultSetInfo rowsetInfo = (ResultSetInfo)getParent();
        String name = getName();

        // Open the parent before accessing its properties.
        if (!rowsetInfo.isOpen())
            rowsetInfo.open(true);

        // create a dynamic attribute for this calculated attribute
        rowsetInfo.createDynamicAttribute(name);
        // The dynamic attribute is created before the base open runs, so it already exists in the
        // parent when this object opens.
        super.open(shallow);
    }

  /**
   * Print out debugging messages
   */
  private void _debug(String s)
  {
    System.out.println("CalculatedAttributeInfo: " + s);
  }
}
