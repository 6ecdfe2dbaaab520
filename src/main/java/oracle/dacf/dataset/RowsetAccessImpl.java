/*
 * Exposes a JBO RowSet, reached through the ResultSetInfo producer, as an InfoBus rowset. Callers
 * navigate, insert, delete and edit rows using 1-based row and column numbers, which are converted
 * to the rowset's 0-based range and attribute indices. Column counts and names come from the
 * producer's child infos, or from the view object's attribute definitions when the producer has
 * none, while column items are looked up among this item's own children. A ViewArrayAccessImpl
 * over the same rowset serves array views and is rebuilt whenever setRowSet swaps the rowset. As a
 * RowSetListener it records each JBO change in a RowSetState, and _callRowsetListeners then
 * refreshes the view, fires InfoBus and RowSetInfo events and clears that state. Many entry points
 * open the producer first if needed, and errors are reported through ExceptionProcessor before the
 * matching exception is thrown.
 */
package oracle.dacf.dataset;

import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Vector;

import javax.infobus.ArrayAccess;
import javax.infobus.ColumnNotFoundException;
import javax.infobus.DataItem;
import javax.infobus.DataItemView;
import javax.infobus.DbAccess;
import javax.infobus.DuplicateColumnException;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;
import javax.infobus.RowsetAccess;
import javax.infobus.RowsetValidate;
import javax.infobus.RowsetValidationException;
import javax.infobus.ScrollableRowsetAccess;

import oracle.dacf.control.Control;
import oracle.jbo.ApplicationModule;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.domain.TypeFactory;

class RowsetAccessImpl
  extends DataItemImpl
  implements RowsetAccess, 
             ScrollableRowsetAccess, 
             SearchableRowsetAccess, 
             RowsetValidate, 
             DataItemView,
             AttributeProperties,
             RowSetListener 
{
  /**
   * The JBO rowset every row operation works on. It is null when built without info or after
   * setRowSet(null); the navigation methods then return false, and the count getters return -1 or
   * -2.
   */
  protected RowSet _rowset;
  /**
   * Array view over _rowset, rebuilt with each new rowset and null whenever _rowset is null. Its
   * size follows the buffer size set through setBufferSize and getView.
   */
  protected ViewArrayAccessImpl _view;
  /**
   * Pending-notification record filled by the RowSetListener callbacks, then read and cleared by
   * _callRowsetListeners.
   */
  protected RowSetState _curState;
  /**
   * True while an error is being reported through ExceptionProcessor. newRow,
   * setColumnValue(String, Object) and deleteRow return at once while it is set, so calls made
   * during the reporting do nothing.
   */
  protected boolean _exceptionRunning = false;
  /**
   * Monitor guarding every read and write of _exceptionRunning.
   */
  protected Object  _exceptionRunningGate = new Object();

  /**
   * Product code passed with each DataSourceOperationException this class builds.
   */
  protected final static String ERR_PROD_CODE =  Res.getString(Res.ERR_PRODUCT_CODE);

    //display vector types
    protected static final int COLUMN_LABELS = 0x01;
    /**
     * Selectors for getDisplayProperty; each one chooses which child infos are collected and which
     * of their values goes into the returned array.
     */
    protected static final int COLUMN_WIDTHS = 0x02;
    protected static final int RETURN_ITEMS = 0x03;
    protected static final int QUERYABLE_COLUMNS = 0x04;
    protected static final int COLUMN_ALIGNMENTS = 0x05;
    protected static final int SORTING_ENABLED = 0x06;

  //Tells doPreRollback() whether to perform
  //the default rollback or the view accessor
  //rollback.
  private boolean _fromViewAccessor = false;

  private static final boolean _DEBUG = false;
  /**
   * Current row index saved by doPreRollback and reused by doPostRollback; -1 until a rollback
   * caches a value.
   */
  private int _cacheCurrentRowIndex = -1;
  /**
   * Set by setBufferSize when the size is -1. getView and _callRowsetListeners then size the array
   * view to the full row count instead of the range size.
   */
  private boolean _fetchingAll = false;

  /**
   * Builds an item with no name, source or info, so _rowset and _view stay null.
   */
  public RowsetAccessImpl()
  {
    this(null, null, null);
  }

  public RowsetAccessImpl(String name,
                          InfoBusEventListener source,
                          ResultSetInfo info)
  {
    // The parent DacObject is the session's data item when info has a parent, and null otherwise
    // or when info itself is null.
    this(name,
         source,
         info,
         (info!=null && info.getParent()!=null)?
           info.getSession().getDataItemImpl():
           null);
  }

  public RowsetAccessImpl(String name,
                          InfoBusEventListener source,
                          ResultSetInfo info,
                          DacObject parentDacObject)
  {
    super(name, source, info, parentDacObject);
    // Each instance starts with an empty pending-notification state.
    _curState = new RowSetState();
    // The rowset comes from the info's view object and is assigned directly, without going through
    // setRowSet.
    _rowset = (info != null ? info.getViewObject() : null);

    // The array view exists only alongside a rowset.
    if (_rowset != null)
      _view = new ViewArrayAccessImpl(_rowset, source,  info);
  }

  /**
   * Copies this item through super.clone and gives the copy its own notification state. When an
   * application module is reachable, the copy also gets its own view object, built from the same
   * definition and sized like this one.
   */
  public synchronized Object clone()
  {
    RowsetAccessImpl newRowsetAccess = 
                (RowsetAccessImpl) super.clone();

    ApplicationModule am = 
               (_rowset == null ? null :_rowset.getApplicationModule());
    // The copy is recorded with the shared producer.
    ProducerObject producer = getProducerObject();
    producer.addClonedDataItem(newRowsetAccess);
    newRowsetAccess._curState = new RowSetState();

    if (am != null)
    {
      String viewDefName = _rowset.getViewObject().getDefFullName();
      // A buffer size of -1 (fetch all) is replaced by the RowSetInfo's range size before being
      // applied to the copy.
      int currentBufSize = getBufferSize();
      if (currentBufSize == -1)
      {
        RowSetInfo rsInfo = (RowSetInfo)getProducerObject();
        currentBufSize = rsInfo.getRangeSize();
      }
      // The new view object is named after the copy.
      RowSet rowSet = 
             am.createViewObject(newRowsetAccess.getName(), viewDefName);
      // setRowSet registers the copy as listener on the new rowset and pushes the rowset into the
      // copy's children.
      newRowsetAccess.setRowSet(rowSet);
      newRowsetAccess.setBufferSize(currentBufSize);
    }
    else
    {
      //if the rowset was null
      //then do not create a rowset for this clone
      newRowsetAccess._rowset = null;
    }

    if (newRowsetAccess._rowset != null)
    {
      // The view built by setRowSet is replaced here by one that uses the copy's source and
      // producer.
      newRowsetAccess._view = 
                       new ViewArrayAccessImpl(newRowsetAccess._rowset, 
                                               newRowsetAccess.getSource(), 
                                               newRowsetAccess.getProducerObject());
    }
    else
    {
      newRowsetAccess._view = null;
    }

    return newRowsetAccess;
  }

  public final RowSet getRowSet()
  {
    return _rowset;
  }

  /**
   * Swaps the backing rowset and keeps everything that depends on it in step; nothing happens when
   * rs is already the rowset held.
   */
  public synchronized void setRowSet(RowSet rs)
  {
    if (_rowset != rs)
    {
      // Children receive the new rowset, possibly null, before this item's own listener
      // registration changes.
      DacObject[] stats = getChildren();
      //re-set rowset in all status access objects
      for(int i=0; i<stats.length; i++)
      {
        if(stats[i] instanceof ImmediateAccessImpl)
          ((ImmediateAccessImpl)stats[i]).setRowSet(rs);
        else if(stats[i] instanceof StatusImmediateAccessImpl)
          ((StatusImmediateAccessImpl)stats[i]).setRowSet(rs);
      }

      if (_rowset != null)
      {
        // Stops listening on the old rowset so its events no longer reach this item.
        _rowset.removeListener(this);
        _view = null;
      }

      _rowset = rs;

      if (_rowset != null)
      {
        // Registration routes the rowset's JBO events to the listener callbacks below, which feed
        // _curState.
        _rowset.addListener(this);

        _view = new ViewArrayAccessImpl(_rowset, getSource(), getProducerObject());

        // Consumers get one value-changed event with null properties once the new rowset and view
        // are in place; setting null fires nothing.
        getDataItemChangeSupport().fireItemValueChanged(this, null);
      }
    }
  }

  /**
   * Package-level access to the array view, which is null when there is no rowset.
   */
  ViewArrayAccessImpl getViewImpl()
  {
    return _view;
  }

  /**
   * Makes the row with the given column values the current row.
   */
  public boolean findRow(String[] columnNames, Object[] values)
    throws SQLException, DuplicateColumnException, ColumnNotFoundException
  {
    // Builds a key from the named column values and delegates to findRow(Key). values needs an
    // entry for each name and is converted and reordered in place. An unknown or ambiguous name
    // throws ColumnNotFoundException or DuplicateColumnException.
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    ColumnInfo columnInfo;
    ResultSetInfo source = (ResultSetInfo)getProducerObject();
    DataItemImpl dataItem;

    int[] columnIndices =  new int[columnNames.length];
  
    for(int j=0; j < columnNames.length; j++)
    {
      // With searchQueryable false, only ImmediateAccessImpl children can match, so the cast
      // holds.
      dataItem = 
      (ImmediateAccessImpl) _findColumnByEitherName(columnNames[j], false); 

      columnInfo = 
         (dataItem == null? null : (ColumnInfo)dataItem.getProducerObject());

      // Each value is converted to the attribute's Java type through TypeFactory and written back
      // into the caller's array.
      values[j] = 
              TypeFactory.getInstance(
                                columnInfo.getAttributeDef().getJavaType(),
                             values[j]);
      columnIndices[j] =  columnInfo.getColumnIndex();
    }

    //Sort by column index
    int tmpIndex;
    Object tmpValue;

    // Exchange sort on column index that moves the values in step, so the key lists them in
    // attribute order whatever order the caller used. For example, names B and A with indices 3
    // and 1 end as indices 1, 3 carrying the values of A, then B.
    for(int j=0; j < columnIndices.length; j++)
    {
      for(int i=j+1; i < columnIndices.length; i++)
      {
        if (columnIndices[j]  > columnIndices[i])
        {
          //Swap
          tmpIndex = columnIndices[j];
          columnIndices[j] = columnIndices[i];
          columnIndices[i] = tmpIndex;

          tmpValue = values[j];
          values[j] = values[i];
          values[i] = tmpValue;
        }
      }
    }    

    Key key = new Key(values);

    return findRow(key);
  }

  /**
   * @param key the key of the row to make current.
   */
  boolean findRow(Key key)
  {
    // Looks the key up in the rowset, which must not be null here. A found row counts only if
    // setCurrentRow succeeds on it.
    Row row = _rowset.getRow(key);

    //a row that cannot be made current counts as not found
    if (row != null)
    {
      try
      {
        _rowset.setCurrentRow(row);
      }
      catch(Exception e)
      {
        row = null;
      }
    }
        
    return (row != null);
  }

  /**
   * @return the number of columns in this rowset.
   */
  public final int getColumnCount()
  {
    // The count comes from the producer's child infos when it has any (see _useResultSetInfo),
    // otherwise from the view object's attribute count; it is 0 when neither applies.
    int count = 0;

    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    if (_useResultSetInfo())
    {
      DacObject[] children =getProducerObject().getChildren();

      for(int i=0;i<children.length; i++)
        //status and view accessor infos are not counted
        if(children[i] instanceof ColumnInfo && 
           !(children[i] instanceof StatusInfo) &&
           !(children[i] instanceof ViewAccessorInfo))
          count++;
    }
    else
    {
      if (_rowset != null)
        //one attribute of the view object is not counted
        count = _rowset.getViewObject().getAttributeCount() - 1;
    }

    return(count);
  }

  /**
   * @param i the column number, where column numbers start
   *          at 1.
   * @return the name of the specific column.
   */
  public final String getColumnName(int i)
    throws IndexOutOfBoundsException
  { 
    // Resolves column i either through the i-th ImmediateAccessImpl child or, when the producer
    // has no children, through view attribute i-1. The result is null when there is no rowset or
    // the name lookup throws.
    String colName = null;

    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    if (_useResultSetInfo())
    {
      // _findNthColumn sits outside the try, so an out-of-range i is reported and thrown as
      // IndexOutOfBoundsException rather than turned into a null name.
      DataItemImpl dataItem = _findNthColumn(i);

      try
      {
        if (dataItem != null )
            colName = ((ColumnInfo)dataItem.getProducerObject()).getName();
      } catch(Exception e) {colName = null;}
    }
    else
    {
      if (_rowset != null)
        //i-1 because attribute indices start 
        //at 0 and the column numbers 
        //start at 1.
        colName =
             _rowset.getViewObject().getAttributeDef(i-1).getColumnName();
    }

    return(colName);
  }

  /**
   * @return the Java sqlTypes for the
   *         specified column.
   */
  public final int getColumnDatatypeNumber(int i)
    throws IndexOutOfBoundsException
  {
    // Always resolves through this item's child data items, whatever _useResultSetInfo says.
    // _findNthColumn throws for a bad index, and the explicit throw below covers a data item
    // without a producer.
    ResultSetInfo resultSetInfo = (ResultSetInfo)getProducerObject();
    if (!resultSetInfo.isOpen())
      resultSetInfo.open(true);

    DataItemImpl dataItem = _findNthColumn(i);
    ColumnInfo col = null;
    if (dataItem != null)
      col = (ColumnInfo)dataItem.getProducerObject();

    if (col != null)
      return(col.getSQLType());
    throw new IndexOutOfBoundsException("getColumnDatatypeNumber");
  }

  /**
   * @return a String representation of
   *         the datatype (i.e. Types.VARCHAR)
   *         of a column.
   */
  public final String getColumnDatatypeName(int i)
    throws IndexOutOfBoundsException
  {
    String dataTypeName = null;

    // Maps the SQL type code from getColumnDatatypeNumber to the name of its Types constant. Any
    // code not listed, such as Types.CLOB, yields "VARCHAR".
    switch(getColumnDatatypeNumber(i))
    {
      case Types.BIT:
        dataTypeName = "BIT";
        break;
      case Types.TINYINT:
        dataTypeName = "TINYINT";
        break;
      case Types.BIGINT:
        dataTypeName = "BIGINT";
        break;
      case Types.LONGVARBINARY:
        dataTypeName = "LONGVARBINARY";
        break;
      case Types.VARBINARY:
        dataTypeName = "VARBINARY";
        break;
      case Types.BINARY:
        dataTypeName = "BINARY";
        break;
      case Types.LONGVARCHAR:
        dataTypeName = "LONGVARCHAR";
        break;
      case Types.NULL:
        dataTypeName = "NULL";
        break;
      case Types.CHAR:
        dataTypeName = "CHAR";
        break;
      case Types.NUMERIC:
        dataTypeName = "NUMERIC";
        break;
      case Types.DECIMAL:
        dataTypeName = "DECIMAL";
        break;
      case Types.INTEGER:
        dataTypeName = "INTEGER";
        break;
      case Types.SMALLINT:
        dataTypeName = "SMALLINT";
        break;
      case Types.FLOAT:
        dataTypeName = "FLOAT";
        break;
      case Types.REAL:
        dataTypeName = "REAL";
        break;
      case Types.VARCHAR:
        dataTypeName = "VARCHAR";
        break;
      case Types.DATE:
        dataTypeName = "DATE";
        break;
      case Types.TIME:
        dataTypeName = "TIME";
        break;
      case Types.TIMESTAMP:
        dataTypeName = "TIMESTAMP";
        break;
      case Types.OTHER:
        dataTypeName = "OTHER";
        break;
      default:
        dataTypeName = "VARCHAR";
        break;
    }

    return(dataTypeName);
  }

  /**
   * @param columnName the column name to search for
   * @return the column index, starting at 1
   */
   public int getColumnIndex(String columnName)
     throws DuplicateColumnException, ColumnNotFoundException
   {
    // Looks the name up among the view object's attribute definitions, not among this item's child
    // data items. For example, an attribute at index 0 is returned as 1. Without a rowset it
    // throws ColumnNotFoundException.
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    if (_rowset == null)
      throw new ColumnNotFoundException("");

    try{
       //+1 because users of RowsetAccess expect it to start at 1
       //while attribute indices start at 0
      return _rowset.getViewObject().findAttributeDef(columnName).getIndex() + 1;
    }catch (JboException e)
    {
      // A JboException from findAttributeDef becomes a ColumnNotFoundException with the same
      // message.
      throw new ColumnNotFoundException(e.getMessage());
    }
  }

  /**
   * @return true whether the current row has been successfully
   *          moved forward one row, false if not.
   */
  public boolean next()
    throws RowsetValidationException, SQLException
  {
    // Moves forward one row. When the rowset reports no next row, it lands on the last row if a
    // row was current, or on the first row if none was. So at the end the call stays on the last
    // row and still returns true: with 3 rows and row 3 current, next() gives null, last() returns
    // row 3 and the result is true.
    Row newRow = null;
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    if (_rowset != null)
    {
      Row oldCurRow = _rowset.getCurrentRow();

      try
      {
        newRow = _rowset.next();
        if (newRow == null)
          //jump to first or last row
          newRow = (oldCurRow != null ? _rowset.last() : _rowset.first()) ;
      }
      catch (Exception e)
      {
        // Every navigation failure is reported. Only SQLException and RowsetValidationException
        // are rethrown; any other exception ends with a false result.
        _navigationFailed(e);

        if (e instanceof SQLException)
          throw (SQLException) e;
        
        if (e instanceof RowsetValidationException)
          throw (RowsetValidationException) e;
      }
    }

    return(newRow != null);
  }

  /**
   * @return the current high water mark
   */
  public final int getHighWaterMark()
  {
    // Number of rows fetched so far, or -1 without a rowset.
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    return (_rowset != null ? _rowset.getFetchedRowCount(): -1 );
  }

  /**
   * @return true whether there are more rows to fetch from the DB.
   */
  public final boolean hasMoreRows()
  {
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    // More rows remain while the fetched count is below the estimated count; 50 fetched of an
    // estimated 120 gives true. Without a rowset both values are -1 and the result is false.
    return (getHighWaterMark() < getRowCount());
  }

   /**
    * RowsetAccess methods
    * @param   column number
    * @return the DataItem representation of the column item.
    */
   public final Object getColumnItem(int column)
     throws IndexOutOfBoundsException
   {
     // Column numbers start at 1 and count only ImmediateAccessImpl children; an out-of-range
     // number is reported and thrown.
     ProducerObject producer = (ResultSetInfo)getProducerObject();
     if (producer != null && !producer.isOpen())
       producer.open(true);

     return _findNthColumn(column);
   }

  /**
   * @return a DataItem representation of the column item.
   */
  public Object getColumnItem(String columnName)
    throws DuplicateColumnException, ColumnNotFoundException
  {
    ProducerObject producer = (ResultSetInfo)getProducerObject();
    if (producer != null && !producer.isOpen())
      producer.open(true);

    // Unlike findRow, this lookup also matches row set property items.
    return _findColumnByEitherName(columnName, true);
  }

  /**
   * Inserts a new row at the current row position.
   */
  public void newRow()
    throws RowsetValidationException, SQLException
  {
    // Nothing is inserted while another error report is running.
    synchronized(_exceptionRunningGate){
      if (_exceptionRunning) return;
    }

    ResultSetInfo resultSetInfo = (ResultSetInfo)getProducerObject();
    if (!resultSetInfo.isOpen())
      resultSetInfo.open(true);

    // Inserting requires canUpdate(); otherwise the refusal is reported with the 1-based current
    // row and thrown as RowsetValidationException.
    if (!canUpdate())
    {
      synchronized(_exceptionRunningGate){_exceptionRunning = true;}

      String msgBody = Res.getString(Res.ERR_ROWSETACCESS_CANT_INS_OBJ_IS_RO_MSG);
      Object[]   args = {getName()};
      msgBody = MessageFormat.format (msgBody, args);

      String advString = Res.getString(Res.ERR_ROWSETACCESS_CANT_INS_OBJ_IS_RO);

      DataSourceOperationException dsoEx = 
          new DataSourceOperationException(msgBody, advString,  ERR_PROD_CODE, null );

      ExceptionProcessor.processException(this, _getCurrentRowIndex()+1,
                                          dsoEx,
                                          DacfType.CLIENT_FRAMEWORK,
                                          DacfSeverity.ERROR);

      synchronized(_exceptionRunningGate){_exceptionRunning = false;}
      throw new RowsetValidationException(msgBody, this,  null );

    }
 
    if (_rowset != null)
    { 
      // Master links come from the RowSetInfo; the check below skips masters without a data item
      // or rowset.
      MasterLink [] masterLinkList =  
          ((RowSetInfo)resultSetInfo).getMasterLinkList();

      if(masterLinkList != null)
      {
         String msgBody = Res.getString(Res.ERR_ROWSETACCESS_INS_NO_MASTER_MSG);
         String advInfo = Res.getString(Res.ERR_ROWSETACCESS_INS_NO_MASTER);
         RowSetInfo parent;
         RowsetAccessImpl tmpDataItem;
         int currentRow;

         for(int i=0; i<masterLinkList.length; i++)
         {
           parent = (masterLinkList[i]).getMaster();

           if (parent != null)
           {
             tmpDataItem = (RowsetAccessImpl)parent.getDataItemImpl(); 

             //a master without a current row blocks the insert
             if (tmpDataItem != null &&
                 tmpDataItem._rowset != null &&
                 tmpDataItem._rowset.getCurrentRow() == null)
             {
               synchronized(_exceptionRunningGate){_exceptionRunning = true;}
               // The report uses the 1-based row number from getRow().
               currentRow = getRow();

               Object[]  args = {parent.getName(), resultSetInfo.getName()};

               msgBody = MessageFormat.format (msgBody, args);

               DataSourceOperationException dsoe = 
                   new DataSourceOperationException(msgBody, advInfo,  ERR_PROD_CODE, null );

               ExceptionProcessor.processException(this, currentRow,
                                                   dsoe,
                                                   DacfType.CLIENT_FRAMEWORK,
                                                   DacfSeverity.ERROR);

               synchronized(_exceptionRunningGate){_exceptionRunning = false;}
               throw new RowsetValidationException(msgBody, this, null );
             }
           }
         }
       }

       try{
       // The new row takes the current row's range position, or position 0 when no row is current.
       Row newRow = _rowset.createRow();

       Row  currentRow = _rowset.getCurrentRow(); 

       int currentRangeIndex = _rowset.getRangeIndexOf(currentRow); 

       if (currentRow == null)
         //if no currentrow then put 
         //the new row in the first position.
         currentRangeIndex = 0;

       //current row is out of the range
       else if (currentRangeIndex == -1)
       {
         // A current row outside the range is first scrolled to the middle of the range; with a
         // range size of 10 it lands at index 5, and the insert happens there.
         _rowset.scrollRangeTo(currentRow,
                                _rowset.getRangeSize()/2);

         currentRangeIndex =  _rowset.getRangeIndexOf(currentRow);
       }

       _rowset.insertRowAtRangeIndex(currentRangeIndex, newRow);

       //the inserted row becomes the current row
       _rowset.setCurrentRowAtRangeIndex(currentRangeIndex);

       // The dirty flag and default values are applied only after the new row is current;
       // _setDefaultValues then pushes defaults through the column data items.
       resultSetInfo.setDirty(true);
       _setDefaultValues();

       //fire RowChangeListeners.RowAdded event here
       if (resultSetInfo instanceof RowSetInfo)
       {
         // The RowChangeEvent carries the 0-based current row index.
         RowChangeEvent rowEvent =
           new RowChangeEvent(resultSetInfo, this, _getCurrentRowIndex());
         ((RowSetInfo)resultSetInfo).fireRowAdded(rowEvent);
       }

       }catch(Exception e)
       {
         // Any failure during the insert is reported with the 1-based row and rethrown as an
         // SQLException carrying only the message.
         synchronized(_exceptionRunningGate){_exceptionRunning = true;}

         int currentRow = getRow();

         Object [] args = {resultSetInfo.getName(),  Integer.toString(currentRow)};

         String msgBody = Res.getString(Res.ERR_ROWSETACCESS_INS_ROW_FAILED_MSG);
         msgBody = MessageFormat.format (msgBody, args);

         String advInfo = Res.getString(Res.ERR_ROWSETACCESS_INS_ROW_FAILED);

         DataSourceOperationException dsoEx =
          new DataSourceOperationException(msgBody,
                                           advInfo, 
                                           ERR_PROD_CODE,
                                           e);

         ExceptionProcessor.processException(this, currentRow,
                                             dsoEx,
                                             DacfType.CLIENT_FRAMEWORK,
                                             DacfSeverity.ERROR);

         synchronized(_exceptionRunningGate)
         { _exceptionRunning = false;}

         throw new SQLException(e.getMessage());
       }
     }
  }

   /**
    * RowsetAccess methods
    * Sets the column in the current row to the given value.
    * @param column the index of the column
    * @param value the new value of the column for the current row
    */
   public final void setColumnValue(int column, Object value)
     throws SQLException, RowsetValidationException, IndexOutOfBoundsException
   {
	// Resolves the 1-based column to its data item and delegates by data source name. A duplicate
	// or missing name from that lookup is swallowed, so the call then does nothing, while a bad
	// index still throws IndexOutOfBoundsException.
	ProducerObject producer = getProducerObject();
	if (!producer.isOpen())
	  producer.open(true);

	try{
          DataItemImpl dataItem = _findNthColumn(column);
      	  setColumnValue(((ColumnInfo)dataItem.getProducerObject()).getDataSourceName(), value);
	} catch(DuplicateColumnException dce){ } catch(ColumnNotFoundException cnfe) {}
   }

  /**
   * @param columnName the name of the column
   * @param value the new value of the column for the current row
   */
  public synchronized void setColumnValue(String columnName, Object value)
    throws SQLException, RowsetValidationException,
           DuplicateColumnException, ColumnNotFoundException
  {
    // Returns without effect while an error report is running.
    synchronized(_exceptionRunningGate){
      if (_exceptionRunning) return;
    }

    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    // canUpdate(columnName) needs the column to be updatable in the current row, so with no
    // current row every write is refused here. The lookup inside it can throw
    // ColumnNotFoundException or DuplicateColumnException first.
    if (!canUpdate(columnName))
    {
      synchronized(_exceptionRunningGate){_exceptionRunning = true;}

      Object[] args = { columnName };
      String msgBody = Res.getString(Res.ERR_ROWSETACCESS_OBJECT_IS_READONLY_MSG);
      msgBody = MessageFormat.format (msgBody, args);

      String advString = Res.getString(Res.ERR_ROWSETACCESS_OBJECT_IS_READONLY);

      DataSourceOperationException dsoEx = 
        new DataSourceOperationException(msgBody, advString,  ERR_PROD_CODE, null );

      ExceptionProcessor.processException(this,
                                          _getCurrentRowIndex()+1,
                                          dsoEx,
                                          DacfType.CLIENT_FRAMEWORK,
                                          DacfSeverity.ERROR);

      synchronized(_exceptionRunningGate){_exceptionRunning = false;}
      throw new RowsetValidationException(msgBody, this, null );
    }

    // Property items are searched too, and the value is set through whichever data item matched.
    ImmediateAccess dataItem = 
                (ImmediateAccess) _findColumnByEitherName(columnName, true);

    try{
      dataItem.setValue(value);
    }
    catch(InvalidDataException ide)
    {
      // A rejected value becomes a RowsetValidationException whose message names the item and the
      // 1-based row.
      synchronized(_exceptionRunningGate){_exceptionRunning = true;}

      int currentRow = getRow();
      Object[] args = { getName(), Integer.toString(currentRow)};

      String msgBody = Res.getString(Res.ERR_ROWSETACCESS_SET_COL_FAILED_MSG);
      msgBody = MessageFormat.format (msgBody, args);

      String advInfo = Res.getString(Res.ERR_ROWSETACCESS_SET_COL_FAILED);

      synchronized(_exceptionRunningGate){_exceptionRunning = false;}
      throw new RowsetValidationException(msgBody, this, null );
    }
  }

  /**
  * Deletes a row from the table.
  */
  public void deleteRow()
    throws RowsetValidationException, SQLException
  {
    // Does nothing while an error report runs or when there is no rowset.
    synchronized(_exceptionRunningGate){
      if (_exceptionRunning)  return;
    }
 
    if (_rowset == null)
      return;


    ResultSetInfo resultSetInfo = (ResultSetInfo)getProducerObject();
    if (!resultSetInfo.isOpen())
      resultSetInfo.open(true);

    // canDelete() fails when the producer is not updatable or the estimated count is not positive.
    // The count picks the message: the read-only message for a non-empty rowset, the empty-rowset
    // message otherwise. Both paths report, then throw.
    if (!canDelete())
    {
      synchronized(_exceptionRunningGate){_exceptionRunning = true;}

      int counter = getRowCount();

      Object msgArgs[] =  { getName() };
      if (counter > 0)
      {
        String msgBody =  Res.getString(Res.ERR_ROWSETACCESS_CANT_DEL_OBJ_IS_RO_MSG);
        String detail =  Res.getString(Res.ERR_ROWSETACCESS_CANT_DEL_OBJ_IS_RO);

        msgBody = MessageFormat.format(msgBody, msgArgs);

        DataSourceOperationException dsoEx = 
              new DataSourceOperationException(msgBody, detail,  ERR_PROD_CODE, null );

        ExceptionProcessor.processException(this,
                                            _getCurrentRowIndex()+1,
                                            dsoEx,
                                            DacfType.CLIENT_FRAMEWORK,
                                            DacfSeverity.ERROR);

        synchronized(_exceptionRunningGate){_exceptionRunning = false;}
        throw new RowsetValidationException(msgBody, this, null );
      }
      else
      {
        String msgBody =  Res.getString(Res.ERR_ROWSETACCESS_ROWSET_EMPTY_MSG);
        String detail = Res.getString(Res.ERR_ROWSETACCESS_ROWSET_EMPTY);
        msgBody = MessageFormat.format(msgBody, msgArgs);

        DataSourceOperationException dsoEx = 
            new DataSourceOperationException(msgBody, detail,  ERR_PROD_CODE, null );

        ExceptionProcessor.processException(this,
                                            _getCurrentRowIndex()+1,
                                            dsoEx,
                                            DacfType.CLIENT_FRAMEWORK,
                                            DacfSeverity.ERROR);
        
       synchronized(_exceptionRunningGate){_exceptionRunning = false;}
        throw new RowsetValidationException(msgBody, this, null );
      }
    } 
    // Before deleting, the row to remove must be current and inside the range; the branches below
    // arrange that.
    Row currentRow = _rowset.getCurrentRow(); 

    int currentRangeIndex = _rowset.getRangeIndexOf(currentRow); 
 
    if (currentRow == null)
    {
      //if no currentrow then set 
      // range index pointer at first position.
      _rowset.setCurrentRowAtRangeIndex(0);
    }
    //current row might be out of view
    else if ( currentRangeIndex == -1)
    {
      _rowset.scrollRangeTo(currentRow, _rowset.getRangeSize()/2);

      //update new position and get index
      currentRangeIndex =  _rowset.getRangeIndexOf(currentRow);
    }

    // The 0-based index is captured before removal, so the to-be-removed event names the row that
    // is about to go.
    int curRow = _getCurrentRowIndex();

    if (resultSetInfo instanceof RowSetInfo)
    {
      RowChangeEvent rowEvent =
         new RowChangeEvent(resultSetInfo, this, curRow);
      ((RowSetInfo)resultSetInfo).fireRowToBeRemoved(rowEvent);
    }

    try{
        int firstIndexInRange = _rowset.getRangeStart();
        int rangeSize = _rowset.getRangeSize();
        _rowset.removeCurrentRow();

        _rowset.next();

       //moved past the last row
       if (_rowset.getCurrentRowSlot() == 3)
       {
         // Past the end, absolute(numRows) makes the new last row current, so 4 remaining rows
         // give row 4. With no rows left, forceValid is called on the info instead.
         int numRows = getRowCount();
         if (numRows > 0) 
           absolute(numRows);
         else
           resultSetInfo.forceValid();
       }

      // Marked dirty only when removal and repositioning both succeeded.
      resultSetInfo.setDirty(true);
    }catch(Exception e)
    {
      // Failures are reported with the 1-based row and rethrown as SQLException.
      synchronized(_exceptionRunningGate){_exceptionRunning = true;}
      int currentRowNum = getRow();

      Object [] args = {resultSetInfo.getName(), Integer.toString(currentRowNum)};

      String msgBody = Res.getString(Res.ERR_ROWSETACCESS_DEL_ROW_FAILED_MSG);
      msgBody = MessageFormat.format (msgBody, args);

      String advInfo =  Res.getString(Res.ERR_ROWSETACCESS_DEL_ROW_FAILED);

      DataSourceOperationException dsoEx = 
        new DataSourceOperationException(msgBody, advInfo,  ERR_PROD_CODE, e );

      ExceptionProcessor.processException(this, 
                                          currentRowNum,
                                          dsoEx,
                                          DacfType.CLIENT_FRAMEWORK,
                                          DacfSeverity.ERROR);

      synchronized(_exceptionRunningGate){_exceptionRunning = false;}
      throw new SQLException(e.getMessage());
    }
  }

  /**
   * Posts all pending changes to the datasource without
   * terminating the transaction.
   */
  public void flush()
    throws RowsetValidationException, SQLException
  {
    ProducerObject producer = getProducerObject();
    if (!(producer).isOpen())
      producer.open(true);

    ResultSetInfo resultSetInfo = (ResultSetInfo)getProducerObject();
    // Posting goes through the session's application module transaction rather than through this
    // rowset.
    resultSetInfo.getSession().getApplicationModule().getTransaction().postChanges();
  }

  /**
   * Obtains a lock on the current row.
   * @exception RowsetValidationException
   * @exception SQLException
   */
  public void lockRow()
    throws RowsetValidationException, SQLException
  {
    ProducerObject producer = getProducerObject();
    if (!(producer).isOpen())
      producer.open(true);

    // lock() is called directly on the current row, so a current row must exist; without a rowset
    // nothing is locked.
    if (_rowset != null)
      _rowset.getCurrentRow().lock();
  }

  /**
   * @see javax.infobus.RowsetAccess
   * @returns true if this rowset allows inserts,
   *          false if not.
   */
  public final boolean canInsert()
  {
    // Applies the same test as canUpdate(): an updatable producer and a view object that is not
    // read-only. _rowset must be set.
    return(((ResultSetInfo)getProducerObject()).isUpdateable() &&
           !_rowset.getViewObject().isReadOnly() ); 
  }

  /**
   * @see javax.infobus.RowsetAccess
   * @returns true if this rowset allows updates,
   *          false if not.
   * To check a single column as well, combine it with
   * canUpdate(int) or canUpdate(String), e.g.
   * boolean result = rsAccess.canUpdate() && canUpdate(i);
   * or 
   * boolean result = rsAccess.canUpdate() && canUpdate("columnName");
   */
  public final boolean canUpdate()
  {
    // Row- and column-level rules are left to canUpdate(String) and canUpdate(int).
    return(((ResultSetInfo)getProducerObject()).isUpdateable() &&
           !_rowset.getViewObject().isReadOnly()); 
  }

  /**
   * @see javax.infobus.RowsetAccess
   * @returns true if the given column allows updates,
   *          false if not.
   */
  public boolean canUpdate(String columnName)
    throws DuplicateColumnException, ColumnNotFoundException
  {
    // Property items are searched too, and the matched item's producer is treated as a ColumnInfo.
    DataItemImpl dataItem = _findColumnByEitherName(columnName, true);
    ColumnInfo column = (ColumnInfo)dataItem.getProducerObject();
    return (_canUpdateInternal(column));
  }

  /**
   * @see javax.infobus.RowsetAccess
   * @returns true if the given column allows updates,
   *          false if not.
   */
  public final boolean canUpdate(int index)
    throws IndexOutOfBoundsException
  {
    // The 1-based index is resolved through _findNthColumn, which throws when it is out of range.
    ColumnInfo column = (ColumnInfo)((DataItemImpl)_findNthColumn(index)).getProducerObject();
    return (_canUpdateInternal(column));
  }

  /**
   * Combines three checks: the producer is updatable; the column is updatable or updatable-if-new;
   * and the current row allows updating the attribute at the column's index. A null column, a
   * missing producer or a missing current row yields false.
   */
  private boolean _canUpdateInternal(ColumnInfo column)

  {
    boolean result = false;
    ResultSetInfo resultSetInfo = (ResultSetInfo)getProducerObject();

    if(column!=null)
    {
      result = (resultSetInfo!=null &&
                resultSetInfo.isUpdateable() &&
                (column.isUpdateableIfNew() || column.isUpdateable()));

      //the attribute must also be updateable in the current row
      if (result)
      {
        Row row = _rowset.getCurrentRow();
        result &= (row != null &&
               (row.isAttributeUpdateable(column.getColumnIndex()))); 
      }
    }

    return result;
  }

  /**
   * @see javax.infobus.RowsetAccess
   */
  public final boolean canDelete()
  {
    // A count of -1 (unknown) or 0 makes deletion unavailable, as does a missing or non-updatable
    // producer.
    ResultSetInfo resultSetInfo = (ResultSetInfo)getProducerObject();

    return(resultSetInfo != null &&
           resultSetInfo.isUpdateable() &&
           getRowCount() > 0); 
  }

  /**
   * @see javax.infobus.RowsetAccess
   * @return the DbAccess of the parent session, or null.
   */
  public DbAccess getDb()
  {
    // Only a SessionInfo parent of the producer supplies a DbAccess; otherwise the result is null.
    DbAccess dbAccess = null;
    DacObject resultSetInfo = (ResultSetInfo)getProducerObject();
    DacObject session = (resultSetInfo==null?null:resultSetInfo.getParent());
    if (session !=null && session instanceof SessionInfo)
      dbAccess = ((SessionInfo)session).getDbAccess();
    return dbAccess;
  }

  /**
   * Creates a new cursor on a new row set of the same view object,
   * with the current buffer size.
   * @see oracle.dacf.dataset.SearchableRowsetAccess
   */
  public ScrollableRowsetAccess newCursor()
  {
    // Builds a copy the same way clone() does, except that the new rowset is created from the
    // existing view object rather than as a new view object from the application module.
    RowsetAccessImpl newRowsetAccess = 
      (RowsetAccessImpl)super.clone();
    ApplicationModule am = 
       (_rowset==null ? null : _rowset.getApplicationModule());

    ProducerObject producer = getProducerObject();
    producer.addClonedDataItem(newRowsetAccess);

    newRowsetAccess._curState = new RowSetState();

    if (am != null)
    {
      String viewDefName = _rowset.getViewObject().getDefFullName();
      // Same fallback as in clone(): a size of -1 is replaced by the RowSetInfo's range size.
      int currentBufSize = getBufferSize();
      if (currentBufSize == -1)
      {
        RowSetInfo rsInfo = (RowSetInfo)getProducerObject();
        currentBufSize = rsInfo.getRangeSize();
      }
      RowSet rowSet = _rowset.getViewObject().
      createRowSet(newRowsetAccess.getName());
      newRowsetAccess.setRowSet(rowSet);
      newRowsetAccess.setBufferSize(currentBufSize);
    }
    else
    {
      //if the rowset was null
      //then do not create a rowset for this clone
      newRowsetAccess._rowset = null;
    }

    if (newRowsetAccess._rowset != null)
    {
      newRowsetAccess._view = 
        new ViewArrayAccessImpl(newRowsetAccess._rowset, 
                            newRowsetAccess.getSource(), 
                            newRowsetAccess.getProducerObject());
    }
    else
    {
      newRowsetAccess._view = null;
    }

    return newRowsetAccess;

  }

    /**
     * ScrollableRowsetAccess methods 
     * @param  size the size of the buffer, or -1 to fetch all rows.
     */
     public final void setBufferSize(int size)
     {
       // Without a rowset the size is ignored and not checked.
       ProducerObject producer = getProducerObject();
       if( !producer.isOpen())
         producer.open(true);


       if (_rowset != null)
       {
         //-1 means fetch all
         if (size <= 0 && size != -1)
           throw new IllegalArgumentException("size");

         // _fetchingAll switches getView and _callRowsetListeners to full-count sizing; the rowset
         // range and the array view are then resized together.
         _fetchingAll = (size == -1);
         _rowset.setRangeSize(size);
         _view.resize(size);
       }
     }

     /**
      * ScrollableRowsetAccess methods 
      * @return  the size of the buffer, -2 if there is no rowset
      */
      public final int getBufferSize()
      {
        ProducerObject producer = getProducerObject();
        if (!producer.isOpen())
          producer.open(true);
         
        // -2 marks a missing rowset, distinct from a range size of -1, which means all rows.
        return (_rowset == null ? 
                -2 : 
                      _rowset.getRangeSize());
      }
  
     
     /**
      * ScrollableRowsetAccess methods 
      * @return true whether the current row has been successfully
      *          moved back one row, false if not.
      */
     public boolean previous()
       throws RowsetValidationException, SQLException
     {
       // Moves back one row. At the start of the rowset with a current row, the first row is made
       // current and true is returned; with no current row the result is false. Failures are
       // handled as in next().
       Row newRow = null;

       ProducerObject producer = getProducerObject();
       if (!producer.isOpen())
         producer.open(true);

       if (_rowset != null)
       {
        Row oldCurRow = _rowset.getCurrentRow();
        try
        {
          newRow = _rowset.previous();
          if (newRow == null && oldCurRow != null)
            //jump to first row
            newRow = _rowset.first();
        }
        catch(Exception e) 
        {
          _navigationFailed(e);
        
          if (e instanceof SQLException)
            throw (SQLException) e;
        
          if (e instanceof RowsetValidationException)
            throw (RowsetValidationException) e;
        }
       }

       return(newRow != null);
     }

     /**
      * ScrollableRowsetAccess methods
      * @return true whether the current row has been successfully
      *          moved to the first row, false if not.
      */
     public boolean first()
       throws RowsetValidationException, SQLException
     {
      // Returns false without a rowset or when the rowset has no first row. Failures are reported,
      // and only SQLException and RowsetValidationException propagate.
      boolean success = false;

      ProducerObject producer = getProducerObject();
      if (!producer.isOpen())
        producer.open(true);

      try
      {
        success = (_rowset == null ? false : _rowset.first() != null);
      }
      catch(Exception e) 
      {
        _navigationFailed(e);

        if (e instanceof SQLException)
          throw (SQLException) e;
        
        if (e instanceof RowsetValidationException)
          throw (RowsetValidationException) e;
      }

      return success;
    }

    /**
     * ScrollableRowsetAccess methods
     * @return true whether the current row has been successfully
     *          moved to the last row, false if not.
     */
    public boolean last()
      throws RowsetValidationException, SQLException
    {
      // Same handling as first(), applied to the last row.
      boolean success = false;

      ProducerObject producer = getProducerObject();
      if (!producer.isOpen())
        producer.open(true);

      try
      {
        success = (_rowset == null ? false : _rowset.last() != null);
      }catch(Exception e) 
      {
        _navigationFailed(e);
 
        if (e instanceof SQLException)
          throw (SQLException) e;
          
        if (e instanceof RowsetValidationException)
          throw (RowsetValidationException) e;
      }

      return success;
    }

    /**
     * ScrollableRowsetAccess methods
     * @param offset - the offset to the current row.
     * @return true whether the current row has been successfully
     *          moved by the offset, false if not.
     */
    public boolean relative(int offset)
      throws RowsetValidationException, SQLException
    {
      // Delegates to absolute with the 1-based current row plus offset: from row 5, an offset of
      // -2 calls absolute(3). With no current row, getRow() is 0.
      boolean success = false;

      ProducerObject producer = getProducerObject();
      if (!producer.isOpen())
        producer.open(true);

      try
      {
        success = (_rowset == null ? false : absolute(getRow() + offset));
      }
      catch(Exception e) 
      {
        _navigationFailed(e);
 
        if (e instanceof SQLException)
          throw (SQLException) e;
          
        if (e instanceof RowsetValidationException)
          throw (RowsetValidationException) e;
      }

      return success;
    }

    /**
     * ScrollableRowsetAccess methods
     * @param  row - the row number to move to (starts from 1, not 0)
     * @return true whether the current row has been successfully
     *          moved to the specific row, false if not.
     */
    public boolean absolute(int row)
      throws RowsetValidationException, SQLException
    {
      boolean success = false;
      ProducerObject producer = getProducerObject();
      if (!producer.isOpen())
        producer.open(true);

      if(_rowset==null)
        return false;

      //ranges start at 0 while the rowSetAccess start
      //row nb at 1.
      row--;
      // row is 0-based from here on, so absolute(1) targets index 0.
      int rangeStart = _rowset.getRangeStart();

      try
      {
        //in range ? (a range size of -1 holds all rows)
        if (row >= rangeStart && 
            (_rowset.getRangeSize() == -1 || row < rangeStart + _rowset.getRangeSize()))
        {
          // An in-range row is made current by its range index, and the result is whatever
          // setCurrentRowAtRangeIndex returns.
          success = _rowset.setCurrentRowAtRangeIndex(row - rangeStart);
        }
        else
        {
          //calculate the new range start so that
          //the row is in the middle of the range.
          int rangeStartToSet = row - (_rowset.getRangeSize()/2);

          // The new range start centres the row and is clamped at 0. Row 24 (0-based) with range
          // size 10 starts the range at 19; row 3 would give -2 and is clamped to 0.
          if (rangeStartToSet < 0)
            rangeStartToSet = 0;

          _rowset.setRangeStart(rangeStartToSet);
          // setViewStart keeps the array view aligned with the new range start.
          setViewStart(rangeStartToSet);

          //the range may have adjusted itself
          rangeStart = _rowset.getRangeStart();

          // The index is recomputed against the range start the rowset actually took, and this
          // branch returns true once the calls complete.
          _rowset.setCurrentRowAtRangeIndex(row - rangeStart);
          success = true;
        }
      }
      catch(Exception e) 
      {
        _navigationFailed(e);
 
        if (e instanceof SQLException)
          throw (SQLException) e;
          
        if (e instanceof RowsetValidationException)
          throw (RowsetValidationException) e;
      }

      return success;
    }

    /**
     * ScrollableRowsetAccess methods
     * Returns the estimated number of rows in this rowset,
     * or -1 if it is not known.
     */
    public final int  getRowCount()
    {
      // The estimated count is narrowed to int; the result is -1 without a rowset or when
      // estimating throws.
      int count = -1;

      ProducerObject producer = getProducerObject();
      if (!producer.isOpen())
        producer.open(true);

      if(_rowset != null)
      {
        try{
        count = (int) _rowset.getEstimatedRowCount();
        }catch(Exception e){};
      }
      return count;
    }

  /**
   * Long estimate, without the int narrowing or the exception handling of getRowCount.
   */
  public final long getEstimatedRowCount()
  {
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    return (_rowset == null ? -1 : _rowset.getEstimatedRowCount());
  }

  /**
   * ScrollableRowsetAccess methods
   * @return the current row number, starting from 1 (not 0).
   */
  public final int getRow()
  {
    // The 0-based index plus one, so the result is 0 when the rowset is empty or its count is
    // unknown.
    return _getCurrentRowIndex() + 1;
  }

   /**
    * Validates the whole rowset.
    */
   public void validateRowset()
     throws RowsetValidationException
   {
     // Both validation methods delegate to _validate with the matching InfoObject level constant.
     _validate(InfoObject.LEVEL_QUERY_VIEW);
   }

   /**
    * Validates the current row.
    */
   public void validateCurrentRow()
     throws RowsetValidationException
   {
     _validate(InfoObject.LEVEL_ROW);
   }

  /**
   * Sizes and returns the single shared array view. When fetching all it covers the full row
   * count; otherwise it takes min(viewSize, range size), so 20 requested with a range of 10 gives
   * 10. viewSize must be positive or -1, and a rowset must be present.
   */
  public ArrayAccess getView(int viewSize)
  {
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);


    //-1 means fetch all
    if (viewSize <= 0 && viewSize != -1)
      throw new IllegalArgumentException("viewSize");

    int size = (_fetchingAll ? getRowCount() : 
                                    Math.min(viewSize, _rowset.getRangeSize()));

    _view.resize(size);

    return _view;
  }

  public final int getViewStart()
  {
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    // The absolute start is the range start plus the view's own offset; -1 without a rowset.
    return (_rowset == null ? -1 : _rowset.getRangeStart() + _view.getViewStart());
  }

  /**
   * Moves the rowset range and the array view only when the view's start differs, then refreshes
   * the view.
   */
  public void setViewStart(int viewStart)
  {
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    if (_rowset != null &&
        _view.getViewStart() != viewStart)
    {
      _rowset.setRangeStart(viewStart);
      _view.setViewStart(viewStart);
      _view.refresh();
    }
  }

  /**
   * Scrolls the rowset range and shifts the view start by the same count. Zero or a missing rowset
   * does nothing, and a JboException from scrolling leaves the view start unchanged.
   */
  public void scrollView(int rowsToScroll)
  {
    if (rowsToScroll != 0 && _rowset != null)
    {
      ProducerObject producer = getProducerObject();
      if (!producer.isOpen())
        producer.open(true);

      try
      {
        _rowset.scrollRange(rowsToScroll);
        _view.setViewStart(_view.getViewStart() + rowsToScroll);
        _view.refresh();
      }
      catch(JboException e) { }
    }
  }

  /**
   * returns an array containing the 
   * labels of the columns.
   * For usage with grids.
   */
  public Object[] getColumnLabels()
  {
    return getDisplayProperty(COLUMN_LABELS);
  }

  /**
   * returns an array containing the 
   * preferred widths of the columns.
   * For usage with grids.
   */
  public Object[] getColumnWidths()
  {
    return getDisplayProperty(COLUMN_WIDTHS);
  }

    /**
     * returns an array containing the 
     * preferred alignments of the columns.
     * For usage with grids.
     */
    public Object[] getColumnAlignments()
    {
      return getDisplayProperty(COLUMN_ALIGNMENTS);
    }

  /**
   * returns an array containing the 
   * names of the data items that are to be 
   * returned when finding the matching pattern.
   * this is used  to set up return items.
   */
  public Object[] getReturnItemNames()
  {
    return getDisplayProperty(RETURN_ITEMS);
  }

  /**
   * returns an array containing the names of the dataitems
   * corresponding to the columns that can be queried
   */
  public Object[] getQueryableColumnDataItemNames()
  {
    return getDisplayProperty(QUERYABLE_COLUMNS);
  }

  /**
   * returns an array containing the Boolean values
   * telling whether sorting is enabled for each 
   * column.
   */

  public Object[] getSortingEnabled()
  {
    return getDisplayProperty(SORTING_ENABLED);
  }



  /**
   * Walks the producer's children in order and collects one value per matching child. Labels,
   * widths, alignments and sorting flags come from every ColumnInfo; names come from the data
   * items of queryable AttributeInfo children; return item names come from LOVAttributeInfo
   * children. An unknown selector or no match yields an empty array.
   */
  private Object[] getDisplayProperty(int aType)
  {
      ProducerObject producer = getProducerObject();

      if (!producer.isOpen())
        producer.open(true);

      DacObject [] columns = 
         ((ResultSetInfo)getProducerObject()).getChildren();

      Vector displayProperty = new Vector();
      int colWidth;
      boolean sort;
      int colAlignment;
  
      for (int i=0; i < columns.length; i++) 
      {     
        if (aType == COLUMN_LABELS)
        {
          if (columns[i] instanceof ColumnInfo)
            displayProperty.addElement(((ColumnInfo)columns[i]).getLabel());
        } 
        else if(aType == QUERYABLE_COLUMNS)
        {
          if (columns[i] instanceof AttributeInfo && 
              ((AttributeInfo)columns[i]).isQueryable())
            {
              DataItem dataItem = 
                ((AttributeInfo)columns[i]).getDataItem();
  
              // Queryable attributes without a data item are left out.
              if (dataItem  != null)
                displayProperty.addElement((String)(dataItem.getProperty(DataItemProperties.NAME)));
            }
        } 
        else if (aType == COLUMN_WIDTHS)
        {
          if (columns[i] instanceof ColumnInfo)
          {
            colWidth = ((ColumnInfo)columns[i]).getColumnWidth();
            displayProperty.addElement(new Integer(colWidth));
          }
        } 
        else if (aType == COLUMN_ALIGNMENTS)
        {
          if (columns[i] instanceof ColumnInfo)
          {
            colAlignment = ((ColumnInfo)columns[i]).getColumnAlignment();
            displayProperty.addElement(new Integer(colAlignment));
          }
        } 
        else if (aType == RETURN_ITEMS)
        {
           if(columns[i] instanceof LOVAttributeInfo)
             displayProperty.addElement(((LOVAttributeInfo)columns[i]).getReturnItemName());
        }
        else if (aType == SORTING_ENABLED)
        {
          if(columns[i] instanceof ColumnInfo){
            sort = ((ColumnInfo)columns[i]).isSortingEnabled();
            displayProperty.addElement(new Boolean(sort));
          }
        }

      } 

      // The Vector is copied into a plain Object array for the caller.
      Object[] displayObjs = new Object[displayProperty.size()];
      displayProperty.copyInto(displayObjs);
  
      return displayObjs;
  }


   //op bits: 1 = row added, 2 = row deleted, 4 = view updated,
   //8 = rowset populated or cleared
   public void  rowInserted(InsertEvent re)
   {
     // Records an insert: one row at the event's index, a value change from that index to the end,
     // and a view change when the range was empty before. With 10 rows and index 3, valRowIndex is
     // 3 and valRowCount is 7.
     RowSetState old = null;

     //a notification is pending; keep its state aside
     if (_curState.op != RowSetState.PENDING_NULL)
     {
       old = _curState;
       _curState = new RowSetState();
       // The fresh state inherits the last known visible size, so size comparisons continue from
       // it.
       _curState.oldVuSize = old.oldVuSize;
     }

     _curState.op |= RowSetState.PENDING_INS;
     _curState.rowIndex = re.getRowIndex();
     _curState.rowCount  = 1;

     _curState.op |= RowSetState.PENDING_VALUE;
     _curState.oldVuSize = re.getRowCountInRangeBefore(); 
     _curState.nuVuSize = re.getRowCountInRange();
     _curState.valRowIndex = _curState.rowIndex;
     _curState.valRowCount = getRowCount()-_curState.rowIndex;

     _curState.vuChange = true;

     // A range going from 0 rows to some rows adds the view flag, which leads to a
     // rowset-populated event.
     if(_curState.oldVuSize == 0)
       _curState.op |= RowSetState.PENDING_VIEW;
 
     _callRowsetListeners();

     // After dispatch, the new visible size becomes the baseline for the next event.
     _curState.oldVuSize = _curState.nuVuSize;

     // A state set aside at entry is restored.
     if(old!=null)
       _curState = old;

   }

   /**
    * Mirrors rowInserted, except that the view flag is added when the range becomes empty.
    */
   public void rowDeleted(DeleteEvent re)
   {
     RowSetState old = null;

     if (_curState.op !=  RowSetState.PENDING_NULL)
     {
       old = _curState;
       _curState = new RowSetState();
       _curState.oldVuSize = old.oldVuSize;
     }

     _curState.op |= RowSetState.PENDING_DEL;

     _curState.rowIndex = re.getRowIndex();
     _curState.rowCount  = 1;

     _curState.op |= RowSetState.PENDING_VALUE;
     _curState.oldVuSize = re.getRowCountInRangeBefore(); 
     _curState.nuVuSize = re.getRowCountInRange();
     _curState.valRowIndex = _curState.rowIndex;
     _curState.valRowCount = getRowCount()-_curState.rowIndex;

     _curState.vuChange = true;

     // Deleting the only visible row gives nuVuSize 0, so listeners receive rowset-cleared and no
     // rowset-populated.
     if(_curState.nuVuSize == 0)
       _curState.op |= RowSetState.PENDING_VIEW;

     _callRowsetListeners();
     _curState.oldVuSize = _curState.nuVuSize;

     if(old!=null)
       _curState = old;
   }

   public void navigated(NavigationEvent ne)
   {
     // Cursor moves bypass _curState and go straight to the change support.
     getDataItemChangeSupport().fireRowsetCursorMoved(this, null);
   }

   /**
    * Treats a refresh as both a value change and a view change over the refreshed range.
    */
   public void rangeRefreshed(RangeRefreshEvent re)
   {
     ResultSetInfo poi= (ResultSetInfo)getProducerObject();
     RowSetState old = null;
 
     if ( _curState.op != RowSetState.PENDING_NULL)
     {
       old = _curState;

       _curState = new RowSetState();
       _curState.oldVuSize = old.oldVuSize;
     }
 
     if (_curState.oldVuSize == -1)
       _curState.oldVuSize = 0;

     _curState.nuVuSize = re.getRowCountInRange();

     _curState.valRowIndex = re.getRangeStart();
     _curState.valRowCount = re.getRowCountInRange();  
 
     _curState.vuChange = true;
     // vuRefreshed reaches listeners as the view-refreshed property.
     _curState.vuRefreshed = true;
 
     _curState.op |= RowSetState.PENDING_VALUE | RowSetState.PENDING_VIEW; 

     _callRowsetListeners();
     _curState.oldVuSize = _curState.nuVuSize;

     if(old!=null)
       _curState = old;
   }

   public void rowUpdated(UpdateEvent re)
   {
     //changes to the row properties column alone
     //are not passed on.
     int changedIndices[] = re.getChangedAttrIndices();
     int index;
     
     try{
       index = re.getRow().getAttributeIndexOf(InfoObject.PROPERTIES_COLUMN_NAME +
                                               getProducerObject().getName());
     }catch(Exception e)
      {index = -1;}
     
     // The event is dropped only when exactly one attribute changed and it is the properties
     // column found under PROPERTIES_COLUMN_NAME plus the producer name. Changes {4} with that
     // column at 4 are dropped; {2, 4} are passed on. When the lookup fails, index is -1 and the
     // event always passes.
     if (changedIndices == null ||
         changedIndices.length > 1 ||
         changedIndices[0] != index ||
         index == -1)
     {

       RowSetState old = null;

       if (_curState.op != RowSetState.PENDING_NULL)
       {
         old = _curState;
         _curState = new RowSetState();
         _curState.oldVuSize = old.oldVuSize;
       }
   
       _curState.valRowIndex = re.getRowIndex();
       _curState.valRowCount = 1;
       // vuChange false makes _callRowsetListeners fire a row-updated event for the current row
       // instead of a view change.
       _curState.vuChange = false;
       _curState.op |= RowSetState.PENDING_VALUE;
       
       _callRowsetListeners();

       if(old!=null)
         _curState = old;
     }
   }

   public void rangeScrolled(ScrollEvent se)
   {
     // Reports the whole current range as changed, with vuScroll set for the view-scrolled
     // property; _rowset must not be null.
     RowSetState old = null;

     if (_curState.op != RowSetState.PENDING_NULL)
     {
       old = _curState;
       _curState = new RowSetState();
       _curState.oldVuSize = old.oldVuSize;
     }

     _curState.op |= RowSetState.PENDING_VALUE;

     _curState.valRowIndex = _rowset.getRangeStart();
     _curState.valRowCount = _rowset.getRangeSize();
     _curState.vuChange = true; 
     _curState.vuScroll = true;

     _callRowsetListeners();

     if(old!=null)
       _curState = old;

   }

   /**
    * Notifies the listeners according to the current state
    * and clears the state afterwards.
    */
   private void _callRowsetListeners()
   { 
     PropertyMap properties = new PropertyMap(3);
     ResultSetInfo poi= (ResultSetInfo)getProducerObject();
     String ejdName = getName();

     if (_view != null)
     {
       // When fetching all, the view is resized if its first dimension no longer matches the row
       // count, and otherwise just refreshed.
       if (_fetchingAll)
       {
         int rowCount = getRowCount();

         if (_view.getDimensions()[0] != rowCount)
           _view.resize(rowCount);
         else
           _view.refresh();
       }
       else
         _view.refresh();
     }

     // Row properties are 1-based, so a rowIndex of 0 is sent as row 1.
     properties.put(Control.EVENT_PROPERTY_ROW, new Integer(_curState.rowIndex+1));
     properties.put(Control.EVENT_PROPERTY_ROW_COUNT, 
                    new Integer(_curState.rowCount));

     // Masking keeps only the insert and delete bits; exactly one of them set yields an added or
     // deleted event.
     switch(_curState.op & 3)
     {
       case RowSetState.PENDING_DEL:
            //row deleted
            getDataItemChangeSupport().fireItemDeleted(null,this, properties);
            break;
       case RowSetState.PENDING_INS:
            //row added
            getDataItemChangeSupport().fireItemAdded(null,this, properties);
            break;
       default:
            break;
      }

      if((_curState.op & RowSetState.PENDING_VIEW) != 0 && poi instanceof RowSetInfo)
      {
        // Cleared fires when rows were visible before, and populated when rows are visible after.
        // An insert into an empty range fires only populated; a refresh from 5 to 8 rows fires
        // both.
        boolean oldVisible = (_curState.oldVuSize > 0);
        boolean newVisible = (_curState.nuVuSize > 0);
        RowSetChangeEvent chEvent = new RowSetChangeEvent(poi, this);

        if(oldVisible)
           ((RowSetInfo)poi).fireRowSetCleared(chEvent);

        if(newVisible)
           ((RowSetInfo)poi).fireRowSetPopulated(chEvent);

        // Depending on the rowset's current-row slot, the first row is made current after the view
        // events.
        if( this._rowset.getCurrentRowSlot() == 2)
            this._rowset.first();
      }

      if((_curState.op & RowSetState.PENDING_VALUE) != 0)
      {
        // Contents change and row change are sent as complementary flags.
        boolean contentsChanged = _curState.vuChange;

        PropertyMap visibleProperties = new PropertyMap(3);
        visibleProperties.put(Control.EVENT_PROPERTY_ROW, new 
                              Integer(_curState.valRowIndex+1));
        visibleProperties.put(Control.EVENT_PROPERTY_ROW_COUNT, new 
                              Integer(_curState.valRowCount));

        visibleProperties.put(Control.EVENT_PROPERTY_VIEW_CHANGE, 
                              new Boolean(contentsChanged));

        visibleProperties.put(Control.EVENT_PROPERTY_ROW_CHANGE, 
                              new Boolean(!contentsChanged));

        visibleProperties.put(Control.EVENT_PROPERTY_VIEW_SCROLLED, 
                              new Boolean(_curState.vuScroll));

        visibleProperties.put(Control.EVENT_PROPERTY_VIEW_REFRESHED, 
                              new Boolean(_curState.vuRefreshed));

        getDataItemChangeSupport().fireItemValueChanged(this,visibleProperties);

        //a single row changed - fire a row update event
        if(poi instanceof RowSetInfo &&
           !contentsChanged &&
           poi instanceof RowSetInfo)
        {
          // The row-updated event uses the current row's 0-based index rather than valRowIndex.
          RowChangeEvent rowEvent =
            new RowChangeEvent(poi, this, _getCurrentRowIndex());
          ((RowSetInfo)poi).fireRowUpdated(rowEvent);
        }
      }

   //reset state flags
   _curState.clear();
}

  /**
   * overrides superclass implementation for display purposes.
   * displays the name of current dataItem along with row number.
   */
  public String toString()
  {
    // Appends the 1-based current row, e.g. " Row=3".
    String result = super.toString();
    result += " Row=" + getRow();
    return result;
  }

  /**
   * Overrides getProperty of the super class
   * to account for the display properties.
   */
   public Object getProperty(String property)
   {
      Object retObj;

      // Six display property names are answered from the producer's children, recomputed on each
      // call; any other name goes to the superclass.
      if (property.equals("QueryableColumns"))
      {
        retObj= getQueryableColumnDataItemNames();
      }
      else if (property.equals("ColumnLabels"))
      {
        retObj= getColumnLabels();
      }
      else if (property.equals("ColumnWidths"))
      {
        retObj = getColumnWidths();
      }
       else if (property.equals("ColumnAlignments"))
       {
         retObj = getColumnAlignments();
       }
      else if (property.equals("ReturnItemNames"))
      {
        retObj = getReturnItemNames();
      }
      else if (property.equals("SortingEnabled"))
      {
        retObj = getSortingEnabled();
      }
      else
      {
        retObj = super.getProperty(property);
      }
      return retObj;
   }

  /**
   * For a view-accessor item, the item is dropped: its InfoBus registration is revoked, its
   * listeners removed, its rowset detached and the item removed from its parent. Otherwise only
   * the current row index is cached for doPostRollback.
   */
  protected void doPreRollback()
  {
    if (_fromViewAccessor)
    {
      ProducerObject producer = getProducerObject();
      String namePrefix = producer.getPrefix();

      IBItemProducer iip = (IBItemProducer)producer.getDataProducer();
      iip.getInfoBus();

      //Removes all current listeners, since the rowsetAccess
      //they're interested in is dropped here.
      revoke();
      getDataItemChangeSupport().removeAllListeners();

      // setRowSet(null) also passes null to the child data items and stops listening on the old
      // rowset.
      setRowSet(null);

      //detach rowsetaccess from its parent
      DacObject parentObject = getParent();
      parentObject.removeChild(this);
    }
    else
    {
      //Temporarily store currentRow cursor index 
      //which is used in doPostRollback().
      _cacheCurrentRowIndex = _getCurrentRowIndex();
    }
  }

  /**
   * Restores the cached index, clamped to the current row count by _determineNewCurrentRowIndex.
   * Nothing happens when the rowset is empty, of unknown size or gone.
   */
  protected void doPostRollback()
  {
    //restore the current row cursor (if any).
    int newCurrentRow = _determineNewCurrentRowIndex(_cacheCurrentRowIndex);
    
    if(newCurrentRow != -1 &&
       getRowCount() > 0 &&
       _rowset != null)
    {
      _rowset.setCurrentRowAtRangeIndex(newCurrentRow);
    }
  }

  /**
   * Selects which branch doPreRollback takes.
   */
  protected void setFromViewAccessor(boolean fromViewAccessor)
  {
    _fromViewAccessor = fromViewAccessor;
  }

  protected boolean isFromViewAccessor()
  {
    return _fromViewAccessor;
  }

   /**
    * Runs the producer's validation at the given level, opening the producer first. Producers that
    * are not InfoObjects are not validated, and a ValidationException is rethrown as
    * RowsetValidationException with the same message.
    */
   private void _validate(int eventID)
     throws RowsetValidationException
   {
     ProducerObject producer = getProducerObject();

     if (producer instanceof InfoObject)
     {
       InfoObject pointer = (InfoObject)producer;

       if (!pointer.isOpen())
         pointer.open(true);

       try{
         pointer.processValidationEvent(null, eventID);
       }catch(ValidationException ve)
       {
         throw new RowsetValidationException(ve.getMessage(),this, null);
       }
     }
   }

   //returns a valid new current row index based on the row count
   private int _determineNewCurrentRowIndex(int index)
   {
    // Clamps into 0..rowCount-1: with 5 rows, 7 becomes 4 and -1 becomes 0, while an empty rowset
    // gives -1. With an unknown count of -1, any non-negative index becomes -2, which
    // doPostRollback ignores because its count check fails.
    int rowCount = getRowCount();
 
    if(rowCount == 0)
      index =  -1;
    else if(index < 0)
      index = 0; //jump to first row
    else if(index > --rowCount)
      index = rowCount; //jump to last row

    return index;
   }

  /**
   * Returns the 0-based current index from the rowset, or -1 when the row count is 0 or unknown.
   * The count check comes first, so _rowset is read only after getRowCount found a rowset with
   * rows.
   */
  private int _getCurrentRowIndex()
  {
    ProducerObject producer = getProducerObject();
    if (!producer.isOpen())
      producer.open(true);

    int index = -1;

    if( getRowCount() > 0 )
    { 
      index = _rowset.getCurrentRowIndex();
    }

    return index;
  }

  /**
   * Called by newRow once the inserted row is current. Only AttributeInfo children with a data
   * item are touched, and that data item is cast to ImmediateAccessImpl.
   */
  private void _setDefaultValues()
  {
    //Applies the default values of the attributes to the new row.
    //Attributes without a default value that don't allow null
    //are marked invalid.

    ProducerObject prod = getProducerObject();
    DacObject [] children = prod.getChildren();
    AttributeInfo attrInfo;
    ImmediateAccessImpl dataItemImpl;
    String defaultValue;
    
    for(int i=0; i<children.length; i++)
    {
      if(children[i] instanceof AttributeInfo)
      {
        attrInfo = (AttributeInfo)children[i];
        defaultValue = attrInfo.getDefaultValue();

        dataItemImpl = (ImmediateAccessImpl)attrInfo.getDataItem();

        if(dataItemImpl != null)
        {
           if (defaultValue != null)
           {
             try{
               dataItemImpl.setValue(defaultValue);
             }catch(InvalidDataException ide)
             {
              //ignored
             }
           }
           else if (!attrInfo.isNullAllowed())
             attrInfo.setValid(false);
        }
      }
    }    
  }

  /**
   * True when the producer is an InfoObject with at least one child; column counts and names then
   * come from the child infos.
   */
  private boolean _useResultSetInfo()
  {
    boolean useResultSetInfo = false;

    ProducerObject producer = getProducerObject();
    InfoObject poi = (producer instanceof InfoObject ?
                               (InfoObject)producer : null);

    if(poi != null)
      useResultSetInfo = poi.getNumOfChildren() > 0;

    return useResultSetInfo;
  }

  /**
   * @param name Name of the column
   * @param searchQueryable whether row set property items are searched too
   */
  private DataItemImpl _findColumnByEitherName(String name, boolean searchQueryable)
    throws DuplicateColumnException, ColumnNotFoundException
  {
    DataItemImpl colPOI = null;
    ProducerObject producer = (ResultSetInfo)getProducerObject();
    DacObject[] children;

    if (producer != null &&
        name != null)
    {
      if (!producer.isOpen())
        producer.open(true);

      // Scans this item's own children, not the producer's, and keeps scanning after a match so
      // that a second match is caught.
      children  = ((DacObject)this).getChildren();

      for(int i=0; i < children.length; i++)
      {
      if (children[i] instanceof ImmediateAccessImpl)
      {
        producer =  ((ImmediateAccessImpl)children[i]).getProducerObject();
        if(producer instanceof InfoObject)
        {
          InfoObject dacInfo = (InfoObject)producer;

          String colName = dacInfo.getDataSourceName();

          // A data item matches on its info's data source name, its own name or its info's name.
          // Two items whose infos share a data source name SAL make the lookup fail as a
          // duplicate, after reporting.
          if ( name.equals(colName) ||
               name.equals((children[i]).getName()) ||
               name.equals(dacInfo.getName()) )
          {
            if ( colPOI != null )
            {
              Object   args[] = { name };

              String s = Res.getString(Res.ERR_ROWSETACCESS_GET_COL_DUPLICATE_MSG);
              String adv = Res.getString(Res.ERR_ROWSETACCESS_GET_COL_DUPLICATE);
              s = MessageFormat.format( s, args );

              DataSourceOperationException dsoEx = 
                 new DataSourceOperationException(s, adv,  ERR_PROD_CODE, null );

              ExceptionProcessor.processException(this,
                                                  _getCurrentRowIndex()+1, 
                                                  dsoEx,
                                                  DacfType.CLIENT_FRAMEWORK,
                                                  DacfSeverity.ERROR);

              throw new DuplicateColumnException(s);
            }
            else
            {
              colPOI = (ImmediateAccessImpl)children[i];
            }
          }
        }
        else
        {
          // A data item whose producer is not an InfoObject is skipped entirely.
          continue;
        }
      }
        
      // Property items are matched only when searchQueryable is set, by their own name or their
      // PropertyInfo's name.
      if (searchQueryable &&
          children[i] instanceof RowSetPropertyAccess )
      {
        producer =  ((RowSetPropertyAccess)children[i]).getProducerObject();
        if(producer instanceof PropertyInfo)
        {
          PropertyInfo propInfo = (PropertyInfo)producer;
  
          if ( name.equals((children[i]).getName()) ||
               name.equals(propInfo.getName()) )
          {
            if ( colPOI != null )
            {
              Object   args[] = { name };

              String s = Res.getString(Res.ERR_ROWSETACCESS_GET_COL_DUPLICATE_MSG);
              String adv = Res.getString(Res.ERR_ROWSETACCESS_GET_COL_DUPLICATE);
              s = MessageFormat.format( s, args );

              DataSourceOperationException dsoEx =
                 new DataSourceOperationException(s, adv,  ERR_PROD_CODE, null );

              ExceptionProcessor.processException(this,
                                                  _getCurrentRowIndex()+1,
                                                  dsoEx,
                                                  DacfType.CLIENT_FRAMEWORK,
                                                  DacfSeverity.ERROR);

              throw new DuplicateColumnException(s);
            }
            else
            {
              colPOI = (RowSetPropertyAccess)children[i];
            }
          }
        }
      }
    }
   }

   // No match, a null name or a missing producer all end here: the failure is reported with the
   // 1-based row and thrown as ColumnNotFoundException.
   if (colPOI == null)
   {
     Object   args[] = { name };
     String s = Res.getString(Res.ERR_ROWSETACCESS_GET_COL_NOT_FOUND_MSG);
     String adv = Res.getString(Res.ERR_ROWSETACCESS_GET_COL_NOT_FOUND);
     String msg = MessageFormat.format( s, args );

     DataSourceOperationException dsoEx =
        new DataSourceOperationException(msg, adv,  ERR_PROD_CODE, null );

     ExceptionProcessor.processException(this,
                                         _getCurrentRowIndex()+1,
                                         dsoEx,
                                         DacfType.CLIENT_FRAMEWORK,
                                         DacfSeverity.ERROR);

     throw new ColumnNotFoundException( msg );
   }
   else
   {
     return colPOI;
   }
  }

  /**
   * @param position the column number, starting at 1
   */
  private ImmediateAccessImpl _findNthColumn(int position)
    throws IndexOutOfBoundsException
  {
    // Counts only ImmediateAccessImpl children. With children X, A, Y, B, where only A and B are
    // such items, position 2 returns B. Position 0, negative positions and positions past the
    // count are reported and thrown as IndexOutOfBoundsException carrying the caller's number.
    ImmediateAccessImpl colDI = null;

    DacObject[] children  = ((DacObject)this).getChildren();

    //save given pos for later error reporting case.
    int n = position;
    position--;

    for(int i=0, k=0; i < children.length; i++)
    {
       if (children[i] instanceof ImmediateAccessImpl)
       {
         if (position == k)
         {
           colDI = (ImmediateAccessImpl)children[i];
           break;
         }
         k++;
       }
    }

     if (colDI == null)
     {
       String  detail =	 Res.getString(Res.ERR_ROWSETACCESS_GET_COL_OUTOFBOUNDS_MSG);
       String  advice = Res.getString(Res.ERR_ROWSETACCESS_GET_COL_OUTOFBOUNDS);
       Object[] args =  { Integer.toString(n) };
       String  msg = MessageFormat.format( detail, args );

       DataSourceOperationException dsoEx =
          new DataSourceOperationException(msg, advice,  ERR_PROD_CODE, null );

       ExceptionProcessor.processException(this,
                                          _getCurrentRowIndex()+1,
                                          dsoEx,
                                          DacfType.CLIENT_FRAMEWORK,
                                          DacfSeverity.ERROR);

       throw new IndexOutOfBoundsException(msg);
    }

    return colDI;
   }
	 
   /**
    * Reports a navigation failure with the item name and 1-based row but does not throw; callers
    * decide which exceptions propagate.
    */
   private void _navigationFailed(Exception e)
   {
    Object msgArgs[] = { getName() };
    String msgBody = Res.getString(Res.ERR_ROWSETACCESS_ERR_NAVIGATING_MSG);
    msgBody = MessageFormat.format(msgBody, msgArgs);
    String advice = Res.getString(Res.ERR_ROWSETACCESS_ERR_NAVIGATING);

    DataSourceOperationException chginfDsoEx = 
      new DataSourceOperationException(msgBody, advice,  ERR_PROD_CODE, e);

    ExceptionProcessor.processException(this,
                                        _getCurrentRowIndex()+1,
                                        chginfDsoEx,
                                        DacfType.CLIENT_FRAMEWORK,
                                        DacfSeverity.ERROR);
   }	

  /**
   * Discards its argument; nothing is written.
   */
  private void _debug(String msg)
  {
  }
}
