package oracle.dacf.dataset;

import java.sql.SQLException;
import java.text.MessageFormat;

import javax.infobus.ArrayAccess;
import javax.infobus.ColumnNotFoundException;
import javax.infobus.DataItemView;
import javax.infobus.DbAccess;
import javax.infobus.DuplicateColumnException;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;
import javax.infobus.RowsetAccess;
import javax.infobus.RowsetValidationException;
import javax.infobus.ScrollableRowsetAccess;

import oracle.dacf.control.Control;

/**
 * The QueryCriteriaRowset class implements the <code>RowsetAccess</code>,
 * <code>ScrollableRowsetAccess</code>, and <code>DataItemView</code> interfaces
 * over the rows of a query criteria store.
 *
 * <p> Row changes in the criteria store are reported to interested listeners
 * as item added, item deleted and item value changed events.
 *
 * @see QueryCriteria
 */
public class QueryCriteriaRowset
  extends DataItemImpl
  implements RowsetAccess, ScrollableRowsetAccess, DataItemView, QueryCriteriaStoreListener
{
  /**
   * Product code passed with every DataSourceOperationException this class builds.
   */
  private static final String ERR_PROD_CODE = Res.getString( Res.ERR_PRODUCT_CODE );

  private QueryCriteriaStore _criteriaStore;
  private QueryCriteriaRow _currentRow;
  private QueryCriteriaView _view;

  /**
   * Lock object for _exceptionRunning. Every read and write of the flag happens inside a block
   * synchronized on this object. The flag is never held across the ExceptionProcessor call itself.
   */
  private Object _exceptionRunningGate = new Object();
  private boolean _exceptionRunning = false;

  private static final boolean _DEBUG = true;


  /**
   * Constructs a <code>QueryCriteriaRowset</code> object with a null name
   * and a null source.
   */
  public QueryCriteriaRowset()
  {
    // No producer means no criteria store is set, so store-dependent methods have nothing to work
    // on until setCriteriaStore is called.
    this( null, null, null );
  }


  /**
   * Constructs a <code>QueryCriteriaRowset</code> object with a specified name,
   * source and QueryCriteria producer.
   *
   * @param name The name of the object.
   * @param source The InfoBus source.
   * @param criteria The QueryCriteria producer object.
   */
  public QueryCriteriaRowset( String name, InfoBusEventListener source, QueryCriteria criteria )
  {
    this( name, source, criteria, null );
  }


  /**
   * Constructs a <code>QueryCriteriaRowset</code> object with a specified name, source,
   * QueryCriteria producer, and parent DACF object.
   *
   * @param name The name of the object.
   * @param source The InfoBus source.
   * @param producer The QueryCriteria producer object.
   * @param parent The parent DACF object.
   */
  public QueryCriteriaRowset( String name, InfoBusEventListener source, QueryCriteria producer, DacObject parent )
  {
    super( name, source, producer, parent );

    if( producer != null )
    {
      // The store is taken from the producer only when one is given; otherwise it stays null.
      setCriteriaStore( producer.getCriteriaStore() );
    }
  }


  /**
   * Clones this <code>QueryCriteriaRowset</code> java bean.
   *
   * @return A clone of this <code>QueryCriteriaRowset</code>.
   */
  public synchronized Object clone()
  {
    // The producer is read before super.clone() so the clone can be registered with the same
    // producer as this rowset.
    QueryCriteria producer = (QueryCriteria)getProducerObject();
    QueryCriteriaRowset rowset = (QueryCriteriaRowset)super.clone();

    if( producer != null )
    {
      producer.addClonedDataItem( rowset );
    }

    return rowset;
  }


  /**
   * Sets the query criteria view for this <code>QueryCriteriaRowset</code>.
   *
   * @param queryCriteriaView The QueryCriteriaView object to assign to this rowset.
   */
  protected void setQueryCriteriaView( QueryCriteriaView queryCriteriaView )
  {
    _view = queryCriteriaView;
  }


  /**
   * Gets the QueryCriteriaView for this <code>QueryCriteriaRowset</code>
   * @return QueryCriteriaView
   */
  protected QueryCriteriaView getQueryCriteriaView()
  {
    return _view;
  }


  /**
   * Sets the criteria store for this rowset.
   * @param criteriaStore the criteria store for this rowset.
   */
  protected void setCriteriaStore( QueryCriteriaStore criteriaStore )
  {
    // The children are collected before the store is replaced, so every QueryCriteriaValue child
    // is switched to the new store, including when it is null.
    DacObject[] children = getChildren();

    // The old view and current row are dropped only when a store was already set. The first
    // assignment keeps whatever view was set before.
    if( _criteriaStore != null )
    {
      _view = null;
      _currentRow = null;
    }

    _criteriaStore = criteriaStore;

    // A view and a current row are set up, and listeners are notified, only for a non-empty store.
    // An empty store leaves both null, so getView() returns null.
    if( _criteriaStore != null && _criteriaStore.size() > 0 )
    {
      _currentRow = _criteriaStore.getCurrentRow();
      _view = new QueryCriteriaView( _criteriaStore, getSource(), getProducerObject() );
      getDataItemChangeSupport().fireItemValueChanged( this, null );
    }

    for( int ii = 0; ii < children.length; ii++ )
    {
      if( children[ ii ] instanceof QueryCriteriaValue )
      {
        ( (QueryCriteriaValue)children[ ii ] ).setCriteriaStore( _criteriaStore );
      }
    }
  }


  /**
   * Gets the criteria store for this rowset.
   *
   * @return the criteria store for this rowset.
   */
  protected QueryCriteriaStore getCriteriaStore()
  {
    return _criteriaStore;
  }


  private void _setCurrentRow( QueryCriteriaRow row )
  {
    PropertyMap map = new PropertyMap();
    DacObject[] children = getChildren();

    _currentRow = row;

    // The current 0-based store index is reported as a 1-based row number.
    map.put( Control.EVENT_PROPERTY_ROW, new Integer( _criteriaStore.getCurrentRowIndex() + 1 ) );
    map.put( Control.EVENT_PROPERTY_ROW_COUNT, new Integer( 1 ) );

    getDataItemChangeSupport().fireItemValueChanged( this, map );
  }


  private QueryCriteriaRow _getCurrentRow()
  {
    return _currentRow;
  }


  public void rowsAdded( int start, int count )
  {
    PropertyMap map = new PropertyMap();

    // Store indexes are 0-based but event row numbers are 1-based. For example, start 0 with count
    // 2 is reported as ROW 1, ROW_COUNT 2.
    map.put( Control.EVENT_PROPERTY_ROW, new Integer( start + 1 ) );
    map.put( Control.EVENT_PROPERTY_ROW_COUNT, new Integer( count ) );

    getDataItemChangeSupport().fireItemAdded( null, this, map );
  }


  public void rowsDeleted( int start, int count )
  {
    PropertyMap map = new PropertyMap();

    map.put( Control.EVENT_PROPERTY_ROW, new Integer( start + 1 ) );
    map.put( Control.EVENT_PROPERTY_ROW_COUNT, new Integer( count ) );

    getDataItemChangeSupport().fireItemDeleted( null, this, map );
  }


  public void rowsChanged( int start, int count )
  {
    PropertyMap map = new PropertyMap();

    map.put( Control.EVENT_PROPERTY_ROW, new Integer( start + 1 ) );
    map.put( Control.EVENT_PROPERTY_ROW_COUNT, new Integer( count ) );

    getDataItemChangeSupport().fireItemValueChanged( this, null );
  }


  public void navigated( int oldIdx, int newIdx )
  {
    // An index outside 0..size()-1 leaves the rowset with no current row (null) rather than
    // throwing.
    _setCurrentRow( ( newIdx < 0 || newIdx >= _criteriaStore.size() ) ? null : _criteriaStore.rowAt( newIdx ) );
  }

  public void attributeChanged( String column, int attribute, Object value)
  {
  }

  // ==== RowsetAccess and DataItemView interface methods ==========================

  /**
   * Gets the number of columns in the current row.
   * @return the number of columns
   */
  public final int getColumnCount()
  {
    // The producer is opened on demand before any column metadata or row access, as in the other
    // accessors.
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    return producer.getAttributeCount();
  }


  /**
   * Gets the name of the column.
   * @param colIdx the column index.
   * @return the name of the column.
   * @exception java.lang.IndexOutOfBoundsException.
   */
  public final String getColumnName( int colIdx )
    throws java.lang.IndexOutOfBoundsException
  {
    String colName = null;
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    QueryCriteriaValue ci = _findNthColumn( colIdx );

    try
    {
      if( ci != null )
      {
        // Column names come from the backing attribute, not from the QueryCriteriaValue's own
        // name.
        colName = ((QueryCriteriaAttribute)ci.getProducerObject()).getName();
      }
    }
    catch( Exception e )
    {
      // A column without a usable attribute has no name.
      colName = null;
    }

    return colName;
  }



  /**
   * Obtains the object type of the column. Matching constants are defined in
   * <code>class java.sql.Types</code>.
   * @param colIdx The column index.
   * @return An integer indicating the <code>java.sql.Types</code> object type.
   * @exception java.lang.IndexOutOfBoundsException if <i>colIdx</i> is outside
   * the valid range.
   */
  public final int getColumnDatatypeNumber( int colIdx )
    throws java.lang.IndexOutOfBoundsException
  {
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    QueryCriteriaValue ci = _findNthColumn( colIdx );
    QueryCriteriaAttribute attr = ( ci != null ? (QueryCriteriaAttribute)ci.getProducerObject() : null );

    // A column without an attribute is reported as out of range, the same way as a missing column.
    if( attr == null ) throw new java.lang.IndexOutOfBoundsException( "getColumnDatatypeNumber" );

    return attr.getSQLType();
  }



  /**
   * Gets the name of the column datatype (for example, <code>"DECIMAL"</code> instead of 3).
   * @param colIdx The column index.
   * @return A string indicating the column's datatype.
   * @exception java.lang.IndexOutOfBoundsException if <i>colIdx</i> is outside
   * the valid range.
   */
  public final String getColumnDatatypeName( int colIdx )
    throws java.lang.IndexOutOfBoundsException
  {
    // Type codes not listed below are reported as "VARCHAR".
    String result = "VARCHAR";

    int type = getColumnDatatypeNumber( colIdx );

    switch( type )
    {
      case java.sql.Types.BIT:            result = "BIT"; break;
      case java.sql.Types.TINYINT:        result = "TINYINT"; break;
      case java.sql.Types.SMALLINT:       result = "SMALLINT"; break;
      case java.sql.Types.INTEGER:        result = "INTEGER"; break;
      case java.sql.Types.BIGINT:         result = "BIGINT"; break;
      case java.sql.Types.FLOAT:          result = "FLOAT"; break;
      case java.sql.Types.REAL:           result = "REAL"; break;
      case java.sql.Types.NUMERIC:        result = "NUMERIC"; break;
      case java.sql.Types.DECIMAL:        result = "DECIMAL"; break;
      case java.sql.Types.CHAR:           result = "CHAR"; break;
      case java.sql.Types.VARCHAR:        result = "VARCHAR"; break;
      case java.sql.Types.LONGVARCHAR:    result = "LONGVARCHAR"; break;
      case java.sql.Types.DATE:           result = "DATE"; break;
      case java.sql.Types.TIME:           result = "TIME"; break;
      case java.sql.Types.TIMESTAMP:      result = "TIMESTAMP"; break;
      case java.sql.Types.BINARY:         result = "BINARY"; break;
      case java.sql.Types.VARBINARY:      result = "VARBINARY"; break;
      case java.sql.Types.LONGVARBINARY:  result = "LONGVARBINARY"; break;
      case java.sql.Types.NULL:           result = "NULL"; break;
      case java.sql.Types.OTHER:          result = "OTHER"; break;
    }

    return result;
  }



  /**
   * Moves the cursor forward one row from its current position.
   * @return <code>true</code> if the new cursor row is valid.
   * <code>false</code> if there are no more rows.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception SQLException if a database error occurs.
   */
  public boolean next()
    throws RowsetValidationException, SQLException
  {
    QueryCriteriaRow currentRow = null;
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    if( _criteriaStore != null )
    {
      try
      {
        // Any failure while moving is swallowed. The result only reports whether a current row
        // exists after the move, so stepping past the end gives false.
        _criteriaStore.setCurrentRowIndexRelative( 1 );
        currentRow = _criteriaStore.getCurrentRow();
      }
      catch( Exception e )
      {
        // no-op
      }
    }

    return ( currentRow != null );
  }


  /**
   * Obtains the highest row currently buffered.
   * @return The number of rows in the rowset.
   */
  public final int getHighWaterMark()
  {
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    return _criteriaStore.size();
  }


  /**
   * For result rowsets only. Returns <code>true</code> if
   * the rowset has more rows than those buffered.
   * Returns <code>false</code> if there are no more rows in
   * the rowset.
   *
   * @return <code>false</code>.
   */
  public final boolean hasMoreRows()
  {
    // All rows live in the criteria store, so there is never anything left to fetch.
    return false;
  }


  /**
   * Obtains the column item at the specified column index.
   * @param colIdx A column index, starting from 1.
   * @return The column's item.
   * @exception java.lang.IndexOutOfBoundsException if the column
   * index is invalid.
   */
  public final java.lang.Object getColumnItem( int colIdx )
    throws java.lang.IndexOutOfBoundsException
  {
    QueryCriteriaValue value = null;
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    // Without a producer this returns null without checking the index.
    if( producer != null )
    {
      if( !producer.isOpen() ) producer.open( true );

      value = _findNthColumn( colIdx );
    }

    return value;
  }



  /**
   * Obtains the column item with the specified name.
   * @param columnName The column name.
   * @return The column's item.
   * @exception DuplicateColumnException if the column name appears
   * more than once.
   * @exception ColumnNotFoundException if the column name is not found.
   */
  public java.lang.Object getColumnItem( String columnName )
    throws DuplicateColumnException, ColumnNotFoundException
  {
    QueryCriteriaValue value = null;
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    if( producer != null )
    {
      if( !producer.isOpen() ) producer.open( true );

      value = _findColumnByEitherName( columnName );
    }

    return value;
  }



  /**
   * Inserts a new row, and makes the inserted row the current row.
   * @exception RowsetValidationException if a rowset validation errors occurs.
   * @exception SQLException if a database error occurs.
   */
  public void newRow()
    throws RowsetValidationException, SQLException
  {
    boolean ed = false;

    // The _exceptionRunning flag is a re-entrancy guard. It is set only while a failure is being
    // passed to ExceptionProcessor. If that reporting calls back into newRow, setColumnValue or
    // deleteRow, the nested call does nothing instead of raising a second report. The flag is
    // always cleared again before the exception is thrown.
    synchronized( _exceptionRunningGate )
    {
      ed = _exceptionRunning;
    }

    if( !ed )
    {
      QueryCriteria producer = (QueryCriteria)getProducerObject();

      if( !producer.isOpen() ) producer.open( true );

      // can insert into the query criteria rowset?
      if( !canUpdate() )
      {
        // Lock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = true;
        }

        // A rejected insert is first reported to ExceptionProcessor, then thrown to the caller.
        Object[] objs = { getName() };
        String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_CANT_INS_NEW_ROW_MSG ), objs );
        String snlMsg = Res.getString( Res.ERR_QCROWSET_CANT_INS_NEW_ROW );
        DataSourceOperationException dse = new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null );

        ExceptionProcessor.processException( this,
                   ( _criteriaStore == null ? 0 : _criteriaStore.getCurrentRowIndex() + 1 ),
                   dse,
                   DacfType.CLIENT_FRAMEWORK,
                   DacfSeverity.ERROR );

        // Unlock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = false;
        }

        throw new RowsetValidationException( newMsg, this, null );
      }
      else if( _criteriaStore != null )
      {
        try
        {
          QueryCriteriaRow row = _criteriaStore.createQueryCriteriaRow();
          int newRowIndex;

          // An empty store gets the row appended at index 0. Otherwise the new row is inserted at
          // the current index, so it lands before the current row and takes its place. For
          // example, with the current index at 2, the new row becomes index 2 and the old row
          // moves to 3.
          if( _criteriaStore.size() == 0 )
          {
            _criteriaStore.addRow( row );
            newRowIndex = 0;
          }
          else
          {
            newRowIndex = _criteriaStore.getCurrentRowIndex();
            _criteriaStore.insertRowAt( row, newRowIndex );
          }

          // The inserted row is made current explicitly. The store's current index is not relied
          // on to follow the insert.
          _criteriaStore.setCurrentRowIndex( newRowIndex );
        }
        catch( Exception e )
        {
          // Lock the gate.
          synchronized( _exceptionRunningGate )
          {
            _exceptionRunning = true;
          }

          int currentRow = getRow();

          Object[] objs = { producer.getName(), Integer.toString( currentRow ) };
          String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_INS_ROW_FAILED_MSG ), objs );
          String snlMsg = Res.getString( Res.ERR_QCROWSET_INS_ROW_FAILED );

          ExceptionProcessor.processException( this,
                     currentRow,
                     new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, e ),
                     DacfType.CLIENT_FRAMEWORK,
                     DacfSeverity.ERROR );

          // Unlock the gate.
          synchronized( _exceptionRunningGate )
          {
            _exceptionRunning = false;
          }

          // Any failure in the insert is reported first and then rethrown as a plain SQLException.
          // Only the message is kept, not the original exception.
          throw new SQLException( e.getMessage() );
        }
      }
    }
  }



  /**
   * Sets the column to the new object value.
   * @param colIdx The column index.
   * @param newValue The column's new value.
   * @exception SQLException if a database error occurs.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception java.lang.IndexOutOfBoundsException if <i>colIdx</i> is outside
   * the valid range.
   */
  public final void setColumnValue( int colIdx, Object newValue )
    throws SQLException, RowsetValidationException, IndexOutOfBoundsException
  {
    if( !getProducerObject().isOpen() ) getProducerObject().open( true );

    try
    {
      // The index is turned into the column's data source name and the update goes through the
      // by-name path. A name lookup failure there is swallowed, so the call returns without
      // setting anything. An out-of-range index still throws IndexOutOfBoundsException from
      // _findNthColumn.
      String colName = ( (DataItemImpl)_findNthColumn( colIdx ) ).getProducerObject().getDataSourceName();
      setColumnValue( colName, newValue );
    }
    catch( DuplicateColumnException dce )
    {
      // ignored
    }
    catch( ColumnNotFoundException cnfe )
    {
      // ignored
    }
  }



  /**
   * Sets a column by name to the new object value.
   * @param colName The column name.
   * @param newValue The column's new value.
   * @exception SQLException if a database error occurs.
   * @exception DuplicateColumnException if the column name appears more than once.
   * @exception ColumnNotFoundException if the column name is not found.
   * @exception RowsetValidationException if a rowset validation error occurs.
   */
  public synchronized void setColumnValue( String colName, Object newValue )
    throws SQLException, RowsetValidationException, DuplicateColumnException, ColumnNotFoundException
  {
    boolean ed = false;

    synchronized( _exceptionRunningGate )
    {
      ed = _exceptionRunning;
    }

    if( !ed )
    {
      // A current index of -1 means there is no current row. This is checked before the producer
      // is opened or the column is looked up.
      int currentRowIdx = ( _criteriaStore == null ? 0 : _criteriaStore.getCurrentRowIndex() );

      if( currentRowIdx == -1 )
      {
        // Lock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = true;
        }

        Object[] objs = { getName(), new Integer( currentRowIdx ) };
        String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_NDX_OUTOFBOUNDS_MSG ), objs );
        String snlMsg = Res.getString( Res.ERR_QCROWSET_NDX_OUTOFBOUNDS );
        ExceptionProcessor.processException( this,
                   currentRowIdx,
                   new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null ),
                   DacfType.CLIENT_FRAMEWORK,
                   DacfSeverity.ERROR );

        // Unlock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = false;
        }

        throw new IndexOutOfBoundsException( newMsg );
      }

      ProducerObject producer = getProducerObject();

      if( !producer.isOpen() ) producer.open( true );

      // can update the query criteria row?
      if( !canUpdate( colName ) )
      {
        // Lock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = true;
        }

        Object[] objs = { getName(), colName };
        String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_COL_IS_READONLY_MSG ), objs );
        String snlMsg = Res.getString( Res.ERR_QCROWSET_COL_IS_READONLY );
        DataSourceOperationException dse = new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null );

        ExceptionProcessor.processException( this,
                   ( _criteriaStore == null ? 0 : _criteriaStore.getCurrentRowIndex() + 1 ),
                   dse,
                   DacfType.CLIENT_FRAMEWORK,
                   DacfSeverity.ERROR );

        // Unlock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = false;
        }

        throw new RowsetValidationException( newMsg, this, null );
      }

      QueryCriteriaValue ci = _findColumnByEitherName( colName );
      try
      {
        ci.setValue( newValue );
      }
      catch( InvalidDataException ide )
      {
        // Lock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = true;
        }

        int currentRow = getRow();

        Object[] objs = { getName(), colName, Integer.toString( currentRow ) };
        String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_SET_COL_FAILED_MSG ), objs );
        String snlMsg = Res.getString( Res.ERR_QCROWSET_SET_COL_FAILED );

        // Unlock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = false;
        }

        throw new RowsetValidationException( newMsg, this, null );
      }
    }
  }



  /**
   * Deletes the current row.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception SQLException if a database error occurs.
   */
  public void deleteRow()
    throws RowsetValidationException, SQLException
  {
    boolean ed = false;

    synchronized( _exceptionRunningGate )
    {
      ed = _exceptionRunning;
    }

    // Without a store there is nothing to delete. The call returns before any open, permission or
    // re-entrancy handling.
    if( _criteriaStore == null )
    {
      return;
    }

    if( !ed )
    {
      QueryCriteria producer = (QueryCriteria)getProducerObject();

      if( !producer.isOpen() ) producer.open( true );

      // can delete from the query criteria rowset?
      if( !canDelete() )
      {
        // Lock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = true;
        }

        Object[] objs = { getName() };
        String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_CANT_DEL_ROW_MSG ), objs );
        String snlMsg = Res.getString( Res.ERR_QCROWSET_CANT_DEL_ROW );
        DataSourceOperationException dse = new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null );

        ExceptionProcessor.processException( this,
                   _criteriaStore.getCurrentRowIndex() + 1,
                   dse,
                   DacfType.CLIENT_FRAMEWORK,
                   DacfSeverity.ERROR );

        // Unlock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = false;
        }

        throw new RowsetValidationException( newMsg, this, null );
      }

      int currentRowIdx = _criteriaStore.getCurrentRowIndex();

      if( currentRowIdx == -1 )
      {
        // Lock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = true;
        }

        Object[] objs = { getName(), new Integer( currentRowIdx ) };
        String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_NDX_OUTOFBOUNDS_MSG ), objs );
        String snlMsg = Res.getString( Res.ERR_QCROWSET_NDX_OUTOFBOUNDS );
        ExceptionProcessor.processException( this,
                   currentRowIdx,
                   new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null ),
                   DacfType.CLIENT_FRAMEWORK,
                   DacfSeverity.ERROR );
        // Unlock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = false;
        }

        throw new IndexOutOfBoundsException( newMsg );
      }

      try
      {
        // A failed removal is reported to ExceptionProcessor and then thrown as SQLException.
        _criteriaStore.removeRowAt( _criteriaStore.getCurrentRowIndex() );
      }
      catch( Exception e )
      {
        // Lock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = true;
        }

        // The row number in the message is the 1-based current index after the failed removal.
        Object[] objs = { producer.getName(), Integer.toString( _criteriaStore.getCurrentRowIndex() + 1 ) };
        String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_DEL_ROW_FAILED_MSG ), objs );
        String snlMsg = Res.getString( Res.ERR_QCROWSET_DEL_ROW_FAILED );
        DataSourceOperationException dse = new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, e );

        ExceptionProcessor.processException( this,
                   _criteriaStore.getCurrentRowIndex() + 1,
                   dse,
                   DacfType.CLIENT_FRAMEWORK,
                   DacfSeverity.ERROR );

        // Unlock the gate.
        synchronized( _exceptionRunningGate )
        {
          _exceptionRunning = false;
        }

        throw new SQLException( e.getMessage() );
      }
    }
  }



  /**
   * No-op.
   * @exception RowsetValidationException if the current row cannot
   * be validated.
   * @exception SQLException if a database exception occurs.
   */
  public void flush()
    throws RowsetValidationException, SQLException
  {
    // no-op
  }


  /**
   * For result rowsets only. No-op returns immediately.
   * @exception RowsetValidationException is never thrown.
   * @exception SQLException is never thrown.
   */
  public void lockRow()
    throws RowsetValidationException, SQLException
  {
  }



  /**
   * Determines whether the rowset supports the insert operation.
   * @return <code>true</code> if the rowset supports inserts.
   */
  public final boolean canInsert()
  {
    // Enabled whenever there is a criteria store.
    return ( _criteriaStore != null );
  }


  /**
   * Determines whether the rowset supports the update operation.
   * @return <code>true</code> if the rowset supports updates.
   */
  public final boolean canUpdate()
  {
    // Enabled whenever there is a criteria store.
    return ( _criteriaStore != null );
  }


  /**
   * Determines whether the specified column in the rowset supports
   * the update operation.
   * @param columnName The column name.
   * @return <code>true</code> if the column is updatable.
   * @exception DuplicateColumnException if the column name appears
   * more than once.
   * @exception ColumnNotFoundException if the column name is not found.
   */
  public boolean canUpdate( String columnName )
    throws DuplicateColumnException, ColumnNotFoundException
  {
    // The lookup throws before this returns if the name is unknown or matches more than one
    // column. True only when the column has an attribute and a store exists.
    return ( (QueryCriteriaAttribute)( (DataItemImpl)_findColumnByEitherName( columnName ) ).getProducerObject() != null ) && ( _criteriaStore != null );
  }


  /**
   * Determines whether the specified column in the rowset supports
   * the update operation.
   * @param colIdx The column index.
   * @return <code>true</code> if the column is updatable.
   * @exception java.lang.IndexOutOfBoundsException if <i>colIdx</i> is outside
   * the valid range.
   */
  public final boolean canUpdate( int colIdx )
    throws java.lang.IndexOutOfBoundsException
  {
    // An out-of-range index throws IndexOutOfBoundsException from _findNthColumn rather than
    // returning false.
    return ( (QueryCriteriaAttribute)( ( (DataItemImpl)_findNthColumn( colIdx ) ).getProducerObject() ) != null && ( _criteriaStore != null ) );
  }



  /**
   * Determines whether the rowset supports the delete operation.
   * @return <code>true</code> if the rowset supports deletes.
   */
  public final boolean canDelete()
  {
    // Deleting needs at least one row, while inserting and updating only need a store.
    return ( _criteriaStore != null && _criteriaStore.size() > 0 );
  }



  /**
   * Obtains the database access of the session owning the result set.
   * @return The session's database access, or null.
   */
  public DbAccess getDb()
  {
    QueryCriteria producer = (QueryCriteria)getProducerObject();
    DacObject ri = ( producer == null ? null : producer.getResultSet() );
    DacObject parent = ( ri == null ? null : ri.getParent() );
    DbAccess da = null;

    // A DbAccess is returned only when the result set's parent is a SessionInfo. Every other
    // chain, including a missing producer or result set, gives null.
    if( parent != null && parent instanceof SessionInfo )
    {
      da = ( (SessionInfo)parent ).getDbAccess();
    }

    return da;
  }



  /**
   * Clones this rowset by obtaining an independent cursor.
   * @return A clone of this <code>QueryCriteriaRowset</code>.
   */
  public ScrollableRowsetAccess newCursor()
  {
    QueryCriteriaRowset cRow = (QueryCriteriaRowset)clone();

    // The clone is attached to a copy of this rowset's store, which holds the same rows but a
    // current row of its own, so the two cursors move independently. A view is built here even
    // for an empty store, whereas setCriteriaStore builds one only when the store has rows.
    if( cRow._criteriaStore != null )
    {
      cRow.setCriteriaStore( (QueryCriteriaStore)_criteriaStore.clone() );

      cRow._view = new QueryCriteriaView( cRow._criteriaStore, cRow.getSource(), cRow.getProducerObject() );
    }
    else
    {
      cRow._view = null;
    }

    return cRow;
  }



  /**
   * No-op. This rowset has no buffer size.
   */
  public final void setBufferSize( int numRows )
  {
  }

  public final int getBufferSize()
  {
    // -1 signals that this rowset has no buffer size. setBufferSize ignores its argument.
    return -1;
  }


  /**
   * Moves the cursor backwards one row from its current position.
   * @return <code>true</code> if the new cursor row is valid.
   * <code>false</code> if there are no more rows.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception SQLException if a database error occurs.
   */
  public boolean previous()
    throws RowsetValidationException, SQLException
  {
    boolean result = false;
    ProducerObject producer = getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    if( _criteriaStore != null )
    {
      try
      {
        // Same contract as next(): failures are swallowed, and the result tells whether a row is
        // current after the move.
        _criteriaStore.setCurrentRowIndexRelative( -1 );
        result = ( _criteriaStore.getCurrentRow() != null );
      }
      catch( Exception e )
      {
        // no-op
      }
    }

    return result;
  }


  /**
   * Moves the cursor to the first row in the rowset.
   * @return <code>true</code> if there is a criteria store.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception SQLException if a database error occurs.
   */
  public boolean first()
    throws RowsetValidationException, SQLException
  {
    boolean firstRowExists = false;
    ProducerObject producer = getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    if( _criteriaStore != null )
    {
      // True whenever a store exists, even an empty one. The result does not say whether a row is
      // actually current.
      firstRowExists = true;
      _criteriaStore.setCurrentRowIndex( 0 );
    }

    return firstRowExists;
  }


  /**
   * Moves the cursor to the last row in the rowset.
   * @return <code>true</code> if there is a criteria store.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception SQLException if a database error occurs.
   */
  public boolean last()
    throws RowsetValidationException, SQLException
  {
    boolean lastRowExists = false;
    ProducerObject producer = getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    if( _criteriaStore != null )
    {
      lastRowExists = true;
      // On an empty store this sets the index to -1 (0 - 1), yet the method still returns true.
      // With 3 rows the index becomes 2.
      _criteriaStore.setCurrentRowIndex( getRowCount() - 1 );
    }

    return lastRowExists;
  }


  /**
   * Moves the cursor forward or backwards a number of rows relative
   * to the current row.
   * @param count The number of rows forwards or backwards
   * relative to the current cursor position. A negative value
   * moves the cursor backwards.
   * @return <code>true</code> if the new cursor row is valid.
   * <code>false</code> if there are no more rows.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception SQLException if a database error occurs.
   */
  public boolean relative( int count )
    throws RowsetValidationException, SQLException
  {
    boolean result = false;
    ProducerObject producer = getProducerObject();

    if( !producer.isOpen() ) producer.open( true );

    if( _criteriaStore != null )
    {
      try
      {
        // A negative count moves backwards. Failures are swallowed and reported as false.
        _criteriaStore.setCurrentRowIndexRelative( count );
        result = ( _criteriaStore.getCurrentRow() != null );
      }
      catch( Exception e )
      {
        // no-op
      }
    }

    return result;
  }


  /**
   * Moves the cursor to the row at the absolute position in
   * the rowset.
   * @param rowNum The row number within the rowset, with 1
   * being the row closest to the beginning of the rowset.
   * @return <code>true</code> if the current row is valid.
   * <code>false</code> if the row number is out of range.
   * @exception RowsetValidationException if a rowset validation error occurs.
   * @exception SQLException if a database error occurs.
   */
  public boolean absolute( int rowNum )
    throws RowsetValidationException, SQLException
  {
    ProducerObject dataItem = getProducerObject();
    boolean isValid = false;

    if( !dataItem.isOpen() ) dataItem.open( true );

    // If the row number specified is 0 or negative, then just
    // return a false value.
    if( _criteriaStore != null && rowNum > 0 && rowNum <= getRowCount() )
    {
      // The QueryCriteria container expects 0-based index values,
      // but the RowsetAccess interfaces use row number values --
      // which start counting at 1.
      rowNum--;

      _criteriaStore.setCurrentRowIndex( rowNum );

      isValid = ( _criteriaStore.getCurrentRow() != null );
    }

    return isValid;
  }


  /**
   * Gets the number of rows in the rowset.
   * @return The number of rows, or -1 if there is no criteria store.
   */
  public final int getRowCount()
  {
    ProducerObject dataItem = getProducerObject();
    // -1 means no criteria store, which is distinct from 0 rows in an existing store.
    int rowCount = -1;

    if( !dataItem.isOpen() ) dataItem.open( true );

    if( _criteriaStore != null )
    {
      rowCount = _criteriaStore.size();
    }

    return rowCount;
  }


  /**
   * Gets the current row number. Returns 1 if the cursor is at
   * the first row, and returns the value of <i>getRowCount()</i>
   * if at the last row.
   * @return The current row number.
   */
  public final int getRow()
  {
    // Converts the store's 0-based index to a 1-based row number. No current row (index -1) gives
    // 0. A criteria store must be set.
    return _criteriaStore.getCurrentRowIndex() + 1;
  }


  /**
   * Validates the rowset data.
   * @exception RowsetValidationException if the rowset cannot
   * be validated.
   */
  public void validateRowset()
    throws RowsetValidationException
  {
    // no-op
  }


  /**
   * Validates the data in the current row.
   * @exception RowsetValidationException if the current row cannot
   * be validated.
   */
  public void validateCurrentRow()
    throws RowsetValidationException
  {
    // no-op
  }

  // ==== DataItemView interface methods ==========================

  /**
   * Gets the view on the criteria rows. The row count is ignored.
   * @param rows The forward stride for the row view.
   * @return the view on the criteria rows.
   */
  public ArrayAccess getView( int rows )
  {
    // The row count is ignored. This is null while the store is absent or was empty when it was
    // set.
    return _view;
  }


  /**
   * Gets the starting row for the view.
   * @return 0.
   */
  public final int getViewStart()
  {
    // The view always starts at the first row; setViewStart and scrollView do not move it.
    return 0;
  }


  /**
   * No-op.
   * @param index Row cursor view start index.
   */
  public void setViewStart( int index )
  {
    // no-op
  }


  /**
   * No-op.
   */
  public void scrollView( int offset )
  {
    // no-op
  }



  private QueryCriteriaValue _findColumnByEitherName( String columnName )
    throws DuplicateColumnException, ColumnNotFoundException
  {
    QueryCriteriaValue ci = null;
    QueryCriteria producer = (QueryCriteria)getProducerObject();

    // A null column name or a missing producer leaves ci null, so it ends in
    // ColumnNotFoundException rather than a null return.
    if( producer != null && columnName != null )
    {
      if( !producer.isOpen() ) producer.open( true );

      DacObject[] children = getChildren();

      for( int ii = 0; ii < children.length; ii++ )
      {
        if( children[ ii ] instanceof QueryCriteriaValue )
        {
          ProducerObject attr = ((QueryCriteriaValue)children[ ii ]).getProducerObject();

          // Only values backed by a QueryCriteriaAttribute match; they are
          // matched by data source name, value name or attribute name.
          if( ( attr instanceof QueryCriteriaAttribute ) &&
            ( ( columnName.equals( attr.getDataSourceName() ) ) ||
            ( columnName.equals( ( (QueryCriteriaValue)children[ ii ] ).getName() ) ) ||
            ( columnName.equals( attr.getName() ) ) ) )
          {
            if( ci != null )
            {
              Object[] objs = { getName(), columnName };
              String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_DUPLICATE_COL_MSG ), objs );
              String snlMsg = Res.getString( Res.ERR_QCROWSET_DUPLICATE_COL );
              DataSourceOperationException dse = new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null );
              ExceptionProcessor.processException( this,
                         ( _criteriaStore == null ? 0 : _criteriaStore.getCurrentRowIndex() + 1 ),
                         dse,
                         DacfType.CLIENT_FRAMEWORK,
                         DacfSeverity.ERROR );
              throw new DuplicateColumnException( newMsg );
            }

            ci = (QueryCriteriaValue)children[ ii ];
          }
        }
      }
    }

    // Reported to ExceptionProcessor before being thrown, like the duplicate case above.
    if( ci == null )
    {
      Object[] objs = { columnName };
      String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_COL_NOT_FOUND_MSG ), objs );
      String snlMsg = Res.getString( Res.ERR_QCROWSET_COL_NOT_FOUND );
      DataSourceOperationException dse = new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null );
      ExceptionProcessor.processException( this,
                 ( _criteriaStore == null ? 0 : _criteriaStore.getCurrentRowIndex() + 1 ),
                 dse,
                 DacfType.CLIENT_FRAMEWORK,
                 DacfSeverity.ERROR );

      throw new ColumnNotFoundException( newMsg );
    }

    return ci;
  }


  private QueryCriteriaValue _findNthColumn( int index )
    throws IndexOutOfBoundsException
  {
    QueryCriteriaValue ci = null;
    DacObject[] children = getChildren();

    // The index passed in is 1-based (first column is 1), so it has to be
    // decremented to be zero-based (first column is 0).
    int adjColIndex = index - 1;
    int currentCol = 0;

    // Find the matching QueryCriteriaValue among the children.
    for( int ii = 0; ii < children.length; ii++ )
    {
      // Only QueryCriteriaValue children are counted as columns; other children are skipped. For
      // example, with children [other, V1, V2], index 2 resolves to V2. An index of 0 or less
      // gives adjColIndex below 0, never matches, and throws.
      if( children[ ii ] instanceof QueryCriteriaValue )
      {
        if( adjColIndex == currentCol++ )
        {
          ci = (QueryCriteriaValue)children[ ii ];
          break;
        }
      }
    }

    // Reported to ExceptionProcessor using the 1-based index the caller passed, then thrown.
    if( ci == null )
    {
      Object[] objs = { getName(), Integer.toString( index ) };
      String snlMsg = Res.getString( Res.ERR_QCROWSET_NDX_OUTOFBOUNDS );
      String newMsg = MessageFormat.format( Res.getString( Res.ERR_QCROWSET_NDX_OUTOFBOUNDS_MSG ), objs );
      DataSourceOperationException dse = new DataSourceOperationException( newMsg, snlMsg, ERR_PROD_CODE, null );
      ExceptionProcessor.processException( this,
                 ( _criteriaStore == null ? 0 : _criteriaStore.getCurrentRowIndex() + 1 ),
                 dse,
                 DacfType.CLIENT_FRAMEWORK,
                 DacfSeverity.ERROR );
      throw new IndexOutOfBoundsException( newMsg );
    }

    return ci;
  }


  private void _debug( String msg )
  {
    System.out.println( "QueryCriteriaRowset: " + msg );
  }
}
