package oracle.dacf.dataset;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;

import oracle.dacf.control.Control;
import oracle.dacf.formatter.FormatErrorException;
import oracle.dacf.formatter.Formatter;

/**
 * QueryCriteriaValue class.
 * <P>QueryCriteriaValue class represents a single value from the QuerCriteria object.
 */

public class QueryCriteriaValue
    extends DataItemImpl
    implements ImmediateAccess, QueryCriteriaStoreListener {

    /**
     * Default constructor.<br>
     * Constructs a QueryCriteriaValue object with all parameters set to null.
     */
    public QueryCriteriaValue() {
        this(null, null, null, null, null);
    }

    /**
     * Constructs an QueryCriteriaValue object attached to a specific QueryCriteriaStore
     * and bound to a parent object and listener.
     * @param name       the name of the data item.
     * @param store      the QueryCriteriaStore holding the values
     * @param source     the source of the data item
     * @param aPartName  the ProducerObject associated with this QueryCriteriaValue
     * @param parent     the DacObject parent of this QueryCriteriaValue
     */
    public QueryCriteriaValue(String name, QueryCriteriaStore store, InfoBusEventListener source,
                              ProducerObject aPartName, DacObject parent) {
        // Registers with the store through setCriteriaStore, which also fires a value-changed
        // event when a store is given.
        super(name, source);
        setProducerObject(aPartName);
        setCriteriaStore( store );
        if ( parent != null) {
            parent.addChild(this);
        }
    }

    public Object clone() {
        return (QueryCriteriaValue)super.clone();
    }

    /**
     * @undocumented
     */
    protected void setCriteriaStore( QueryCriteriaStore qcs ) {
        // Moves the listener registration from the old store to the new one; a value-changed event
        // fires only when the store actually differs.
        QueryCriteriaStore prev = _store;
        if ( _store != null ) {
            _store.removeListener( this );
        }
        _store = qcs;
        if ( _store != null ) {
            _store.addListener( this );
        }
        if ( prev != _store ) {
            _currentRow = null;
            getDataItemChangeSupport().fireItemValueChanged( this, null );
        }
    }

    /**
     * Provides the QueryCriteriaStore associated with this object
     * @returns The QueryCriteriaStore associated with this object.
     */
    public QueryCriteriaStore getCriteriaStore() { return _store; }


    /*====================================================================*/
    /*============= Implementation of QueryCriteriaStoreListener =========*/
    /*====================================================================*/

    /**
     * Provides notification that an attribute in the attached QueryCriteriaRow has changed.
     * @param attributeName  the attribute name that changed
     * @param changedRowIndex        the row index that had the attribute change
     * @param oldValue       the previous value of this attribute (prior to the change)
     */

    public void attributeChanged( String attributeName, int changedRowIndex, Object oldValue )
    {
        // Only edits to the store's current row concern this item. Callbacks come only from
        // _store, the one store this item listens to, so it is non-null here.
        if ( changedRowIndex == _store.getCurrentRowIndex() ) {
            getDataItemChangeSupport().fireItemValueChanged( this, null );
        }
    }

    //--- QueryCriteriaStoreListener Interface Methods ---
    public void rowsAdded( int insertRowIndex, int insertedRowCount )   { }
    public void rowsDeleted( int deletedRowIndex, int deletedRowCount ) { }

    /**
     * This notification occurs if one or more rows in the QueryCriteriaStore have
     * changed.
     * @param changedRowIndex  the row index that changed
     * @param changedRowCount  number of rows changed
     */
    public void rowsChanged( int changedRowIndex, int changedRowCount ) {
        // Only a change starting at the current row is reported. The row property is 1-based:
        // index 0 is sent as row 1. One setAttribute fires both this and attributeChanged, so one
        // edit yields two value-changed events.
        if ( changedRowIndex ==_store.getCurrentRowIndex() ) {
                PropertyMap propMap = new PropertyMap();
                propMap.put(Control.EVENT_PROPERTY_ROW, new Integer(changedRowIndex + 1));
                propMap.put(Control.EVENT_PROPERTY_ROW_COUNT, new Integer(changedRowCount));
                getDataItemChangeSupport().fireItemValueChanged( this, propMap);
        }
    }


    /**
     * This notification occurs if one of the rows in the QueryCriteriaStore has
     * changed.
     * @param oldRowID         the row that was previously set
     * @param newRowID         the row  that is now the current row
     */
    public void navigated(int oldRowID, int newRowID)
    {
        PropertyMap propMap = new PropertyMap();
        // Caches the row object; an index out of range, such as -1 after all rows are removed,
        // clears it.
        _currentRow = ( newRowID < 0 || newRowID >= _store.size() ) ? null : _store.rowAt( newRowID );

        propMap.put(Control.EVENT_PROPERTY_ROW, new Integer(_store.getCurrentRowIndex() + 1));
        propMap.put(Control.EVENT_PROPERTY_ROW_COUNT, new Integer( 1 ) );

        getDataItemChangeSupport().fireItemValueChanged( this, propMap);
    }

    /**
     * Returns the named property of this data item.
     * @param propertyName  the name of the property to retrieve
     * @returns the property object.
     */
    public Object getProperty(String propertyName) {
        return super.getProperty( propertyName );
    }

    public Object getValueAsObject() {
        Object     currValue = null;
        QueryCriteriaAttribute     prod = (QueryCriteriaAttribute)getProducerObject();
        
        // The producer must be a QueryCriteriaAttribute and is opened on demand. The value is read
        // by this item's name, so the name must be an attribute of the criteria; without a current
        // row it is null.
        if ( ! prod.isOpen() ) {
            prod.open( false );
        }

        if ( _currentRow == null ) {
            if ( _store != null )
                _currentRow = _store.getCurrentRow();
        }
        if ( _currentRow != null ) {
            currValue = _currentRow.getAttribute( getName() );
        }
        
        return currValue;
    }

    public String getValueAsString() {
            if ( ! getProducerObject().isOpen() ) {
                getProducerObject().open( false );
            }
            
        Object currValue = getValueAsObject();
        return ( currValue == null ) ?  "" : currValue.toString();
    }

    public String getPresentationString( Locale locale ) {
        Object currValue = null;
        QueryCriteriaAttribute         prod = (QueryCriteriaAttribute)getProducerObject();
        String presentationString = null;

        currValue = getValueAsObject();
        if ( currValue != null )
        {
            Formatter formatter = prod.getFormatter();
            String fs = prod.getFormatString();
            presentationString = getValueAsString();            
            
            // Formats only with both a formatter and a format string; on failure a warning is
            // reported and the unformatted string is returned. The reported row is 1-based, or -1
            // without a store.
            if ( (formatter != null) && (fs != null) )
            {
                try
                {                   
                    presentationString = formatter.format( fs, currValue );
                }
                catch ( FormatErrorException fee )
                {
                    int     row;

                    row = (_store == null) ? -1 : _store.getCurrentRowIndex() + 1;
                    String msg = Res.getString(Res.ERR_QCVALUE_FORMAT_FAILED_MSG);
                    Object[] msgArgs = { getName() };
                    msg = MessageFormat.format(msg, msgArgs);
                    String ms = Res.getString(Res.ERR_QCVALUE_FORMAT_FAILED);
                    DataSourceOperationException adve = new DataSourceOperationException(msg, ms, ERR_PROD_CODE, fee);
                    ExceptionProcessor.processException(this, row, adve, DacfType.CLIENT_FRAMEWORK, DacfSeverity.WARNING);
                }
            }
        }
        else
        {
            presentationString = getValueAsString();
        }
        return presentationString;
    }

    public void setValue(Object m) throws InvalidDataException {

      /* making MT safe */
      boolean isRunning;

      // While an error from this method is being reported, any setValue call, from this or another
      // thread, returns without doing anything.
      synchronized(_exceptionRunningGate) {isRunning = _exceptionRunning;}
      
      if ( isRunning == false ) 
      {
          Object                 newVal = m;
          QueryCriteriaAttribute         prod = (QueryCriteriaAttribute)getProducerObject();
          DataSourceOperationException     adve;
          String                 msg, ms;
          
          if ( ! prod.isUpdateable() )
          {
              int row;

              /*making MT safe*/
              synchronized(_exceptionRunningGate) {_exceptionRunning = true;}
              /*end of making MT safe part1*/                

              row = (_store == null) ? -1 : _store.getCurrentRowIndex() + 1;
              msg = Res.getString(Res.ERR_QCVALUE_OBJECT_ISNT_UPDATEABLE_MSG);
              Object[] msgArgs = { getName() };
              msg = MessageFormat.format( msg, msgArgs);
              ms = Res.getString(Res.ERR_QCVALUE_OBJECT_ISNT_UPDATEABLE);
              adve = new DataSourceOperationException( msg, ms, ERR_PROD_CODE, null);
              ExceptionProcessor.processException( this, row, adve, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);

              /*making MT safe*/
              synchronized(_exceptionRunningGate)
              {
                  // The flag is cleared before throwing so later calls are handled again.
                  _exceptionRunning = false;                  
                  throw new InvalidDataException(msg);
              }
              /*end of making MT safe part2*/                                
          }

          /* now format */
          Formatter formatter = prod.getFormatter();
          String fs = prod.getFormatString();                
          
          if ( ! getProducerObject().isOpen() ) { //make sure it's open
              getProducerObject().open( false );
          }
          
          /* Get new value and format it */
          if ( (m != null) && (m instanceof ImmediateAccess) ) 
              { newVal = ((ImmediateAccess)m).getValueAsObject(); }

          // With a formatter, the value, after unwrapping an ImmediateAccess, must be null or a
          // String; any other type fails the cast outside the catch. A parse error is reported and
          // the DataSourceOperationException itself is thrown, without setting the guard flag.
          if ( formatter != null ) 
          {
              try 
              {
                  newVal = formatter.parse(fs, (String)newVal);
              } 
              catch ( ParseException x ) 
              {
                  int     row;

                  row = (_store == null) ? -1 : _store.getCurrentRowIndex() + 1;
                  String txt = Res.getString(Res.ERR_QCVALUE_PARSE_ERROR_MSG);
                  // Arguments: product code, resource text, rejected value, format string and
                  // error offset.
                  Object[] args = { ERR_PROD_CODE, Res.getString(Res.ERR_QCVALUE_PARSE_ERROR), newVal, 
                                    fs, Integer.toString(x.getErrorOffset()) };
                              
                  String spe = MessageFormat.format(txt, args);
                  ParseException offset = new ParseException(spe, x.getErrorOffset());
                  msg = Res.getString(Res.ERR_QCVALUE_PARSE_FAILED_MSG);
                  Object[] msgArgs = { getName() };
                  msg = MessageFormat.format(msg, msgArgs);
                  ms  = Res.getString(Res.ERR_QCVALUE_PARSE_FAILED);
                  adve = new DataSourceOperationException(msg, ms, ERR_PROD_CODE, offset);
                  ExceptionProcessor.processException(this, row, adve, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);
                  throw adve;
              }
          }

          try
          {
              // Falls back to the store's current row when no navigation has been seen yet; with
              // no current row the value is dropped without an error.
              if ( _currentRow == null && _store != null )
                  _currentRow = _store.getCurrentRow();

              if ( _currentRow != null ) 
              {
                  Object oldVal = getValueAsObject();
                  // Only "" is stored as null; a blank string like "  " is kept, though the row
                  // treats it as empty.
                  if ( newVal instanceof String && newVal.equals("") ) {
                      newVal = null;
                  }
                  // When this row is the store's current row, setAttribute already notifies this
                  // item through the store, so the event below adds to those.
                  _currentRow.setAttribute( getName(), newVal);
                  getDataItemChangeSupport().fireItemValueChanged( this, null );
               }
          } 
          catch ( Exception x ) 
          {
              // Any failure while storing, including one thrown by a listener, is reported with
              // the 1-based row and rethrown as InvalidDataException.
              int row;

              /*making MT safe*/
              synchronized(_exceptionRunningGate) { _exceptionRunning = true; }
              /*end of making MT safe part1*/
              
              row = _store.getCurrentRowIndex() + 1;
              msg = Res.getString(Res.ERR_QCVALUE_SETVALUE_FAILED_MSG);

              Object[] msgArgs = { getName(), Integer.toString(row) };
              msg = MessageFormat.format(msg, msgArgs);
              ms = Res.getString(Res.ERR_QCVALUE_SETVALUE_FAILED);
              DataSourceOperationException dsoeTmp = new DataSourceOperationException( msg, ms, ERR_PROD_CODE, x );                
              ExceptionProcessor.processException( this, row, dsoeTmp, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);

              /*making MT safe*/
              synchronized (_exceptionRunningGate)
              {
                  _exceptionRunning = false;
                  throw new InvalidDataException(msg);
              }
              /*end of making MT safe part2*/                                              
          }

      }//if (_exceptionRunning == false)

    }

    //=--------------------------------------------------------------------
    private QueryCriteriaStore   _store;
    private QueryCriteriaRow     _currentRow;
    
    private static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

    //=--------------------------------------------------------------------
    /* making MT safe */
    private Object  _exceptionRunningGate = new Object();
    /**
     * Read and written only while holding _exceptionRunningGate.
     */
    private boolean _exceptionRunning = false;
    /* end of making MT safe part1*/  
    
    private void _debug( String msg ) {
        System.out.println( "QueryCriteriaValue: " + msg );
    }
    private static final boolean _DEBUG = true;    
}
