package oracle.dacf.dataset;

import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.InvalidDataException;

import oracle.dacf.formatter.Formatter;

/**
 * An implementation of ImmediateAccess to provide access to 
 *     the values in a QueryCriteriaView.  
 * <br>Beans should not directly manipulate these objects; instead 
 *     they should use the object obtained by calling 
 *     <b>getProducerObject()</b> on this object.   
 * <br>A DataItem in QueryCriteria corresponds a JBO Attribute, which 
 *     knows its property (index, column, etc.)  and is attached to 
 *     a Row (since QueryRow implements JBO Row).  The linkage of the 
 *     metadata associated with the data is preserved with the data since 
 *     they are in the same "package"  
 * 
 * @see javax.infobus.ImmediateAccess
 * @see javax.infobus.DataItem 
 *
 */
class QueryCriteriaViewValue extends DataItemImpl
    implements ImmediateAccess 
{
   private static final String ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);

      
    /** The container of this QueryCriteriaViewValue.  This owner "owns" this
    		QueryCriteriaViewValue object which packages an attribute of 
    		a QueryCriteria object.
    		
        <br>QueryCriteriaViewValue  implements ImmediateAccess.  It is in this 
        	package because its implementation requires the information 
        	provided by QueryCriteriaView and QueryCriteriaStore to implement.
        */
    private QueryCriteriaView _view = null;
    

    /** The attribute position of an item corresponding to the row 
    		position of a row in QueryCriteriaStore. This object 
    		represents a particular row-column location */
    private int _row = -1;


    /** The attribute position of an attribute of a QueryCriteria object 
    		represented by this QueryCriteriaViewValue object.  This 
    		object represents a particular row-column location.*/
    private int _column = -1;


    /** Turn debugging messaging on. */
    private static final boolean _DEBUG = true;


    /*-------------------------------------------------------------------*/
    /*  Constructors                                                     */
    /*-------------------------------------------------------------------*/
    
    /**
     * Construct a QueryCriteria View Value.
     * @param view the view to which this Value belongs.
     * @param row the row index on which the criteria value belongs.
     *			  Facilitates accessing the correct QueryCriteria view.
     *			  <br>
     * @param column the column index to which this criteria value belongs.
     *	        Facilitates accessing attributes of the correct QueryCriteria 
     *			  object in a particular view.
     *			  <br> 
     * @see javax.infobus.ArrayAccess
     */
    QueryCriteriaViewValue(QueryCriteriaView view, int row, int column)
    {
        // Row and column are view coordinates. The column is a view position, which the view
        // translates through its index map when the value is read.
        this._view = view;
        this._row = row;
        this._column = column;
    }


    /**
     * Clone this QueryCriteria view value.
     */
    public Object clone() {
        // The copy compares equal to this value but is a different reference from the one cached
        // by the view.
        QueryCriteriaViewValue clone = new QueryCriteriaViewValue(_view, _row, _column);
        clone.setProducerObject(getProducerObject());
        return clone;
    }


    /**
     * Check to see if this criteria view originated from a QueryCriteria 
     * represented by <b>obj</b>.
     * @return true if equal, otherwise false.
     * 
     */
    public boolean equals (final Object obj)
    {
        boolean rc = false;
        // Identity is checked first. Another value of this class is equal when it has the same
        // view, row and column.
        if (this == obj) {
            rc = true;
        } else if (obj instanceof QueryCriteriaViewValue) {
            QueryCriteriaViewValue viewValue = (QueryCriteriaViewValue) obj;
            rc = this._view.equals( viewValue._view) &&
                 this._row == viewValue._row &&  
                 this._column == viewValue._column; 
        } else if (obj instanceof javax.infobus.ImmediateAccess) {
            // Any other ImmediateAccess is compared by string value. A null value reads as an
            // empty string here, so it matches any item whose string is empty.
            rc = this.getValueAsString().equals( ((javax.infobus.ImmediateAccess) obj).getValueAsString());
        }
        return rc;
    }

    /**
     * Hash code consistent with equality on view, row and column.
     */
    public int hashCode()
    {
        int h = (_view == null) ? 0 : _view.hashCode();
        h = 31 * h + _row;
        h = 31 * h + _column;
        return h;
    }

    /*---------------------------------------------------------------*/
    /*  Implement ImmediateAccess methods.                           */
    /*---------------------------------------------------------------*/

    /**
     * Get the value associated with this QueryCriteriaViewValue.
     * 
     * @return the value associated with this QueryCriteriaViewValue
     *         as an Object; the value is returned "as is" and isn't
     *         formatted.
     * @see javax.infobus.ImmediateAccess
     */
    public final Object getValueAsObject() 
    {
    		// The producer here is the attribute set by the view; it is opened before the value is
    		// read.
    		if ( !this.getProducerObject().isOpen() )  {
    			this.getProducerObject().open( false );
    		}
        // Missing rows or bad indexes come back as null, not as an exception.
        return _view.getValueAt(_row, _column);
    }

    
    /**
     * Get the value associated with this QueryCriteriaViewValue.
     * 
     * @return the value associated with this QueryCriteriaViewValue
     *         as a string.  
     * @see javax.infobus.ImmediateAccess
     */
    public final String getValueAsString() 
    {
       // A null value becomes an empty string.
       String rc = "";
       Object temp = this.getValueAsObject();
       if ( temp != null ) {
       		rc = temp.toString();
       }
       
       return rc;
     }

        
    /**
     * Get the value of presentation-level string representation of the Value
     * for the given locale.
     *
     * @param display_locale 
     *
     * @return a string presentation of the Value.
     */
    public final String getPresentationString( final Locale display_locale )
    {
        String rc = "";
        QueryCriteriaAttribute colInfo = null;
        Formatter fmt = null;
        String fmtStr = null;
        
        if ( !this.getProducerObject().isOpen() ) {
    			this.getProducerObject().open( false );
        }
        
        // Note: the formatter is stored in the QueryCriteriaAttribute
        // of this criteria column.
        //
        // The QueryCriteria object is the ProducerObject of
        // the view that owns this value.  
        
        try {
             
             // The attribute at this view column is the one whose column index the view's index
             // map reads the value from. An out-of-range index leaves colInfo null.
             colInfo = 
                ((QueryCriteria)
                    ((oracle.dacf.dataset.DataItemImpl) this._view).getProducerObject()).getAttributeInfo()[_column];
        } 
        catch ( IndexOutOfBoundsException exc ) {
        		// Do nothing for this error since colInfo is already null.
        		// Just want to avoid barfing due to an invalid _column 
        		// value.  
        		
        } // end try/catch

        
        if ( colInfo != null ) {
 		   fmt = colInfo.getFormatter();
 		   fmtStr = colInfo.getFormatString();
     }
 		
        // If either the formatter or the format string is missing, the unformatted string is
        // returned.
        if( fmt == null || fmtStr == null ) {
            // not enough info to format the value, 
        		// so just return a simple string 
    		   rc= this.getValueAsString();
       }
 		
 		 else {
 			 Object value = this.getValueAsObject();
        // A null value with a formatter gives an empty string and is not formatted.
        if (value != null) {
 			   try {
 				   // A formatting failure is reported as a warning carrying the row, and the
 				   // result stays an empty string rather than the unformatted value.
 				   rc = fmt.format(fmtStr, value);  
     			} 
          catch ( Exception exc ) {
      			    ExceptionProcessor.processException( this, _row,
		                                                    exc,
	                                                    DacfType.CLIENT_FRAMEWORK,
	                                                    DacfSeverity.WARNING );
    			} 
        }
      }
      return rc;
   }

    
    /**
     * Set the value associated with this QueryCriteriaViewValue.
     * Note this QueryCriteriaViewValue is read-only.
     *
     * @param value new value to associate with this QueryCriteriaViewValue
     * 
     * @throws InvalidDataException always, since this value is read-only.
     */
    public void setValue(final Object value) throws InvalidDataException {
        // Always throws, whatever the value.
        throw new InvalidDataException("View is read-only");
    }

           
    /**
     * Return a property of this QueryCriteriaViewValue.
     * <br>"Row" and "ColumnIndex" return the row and column position of
     *     this value; all other names are looked up by the superclass.
     *
     * @return the value of the named property.
     *
     * <p> Standard properties defined by InfoBus include: </p>
     *      DataTag, Bindable, StatusChangePointer, ValueChangePointer,
     *      Informative
     * <p> Implementations must make available at least the EditObject and Editable properties. </p>
     * <p> The DataTag property value is of type Object (any object can be used as a tag,
     *      although a string is very common) which can be used by cut, copy
     *      and paste operations to save and restore a DataItem. It must be
     *      possible to associate multiple clipboard pasted items back to the
     *      same DataItem. </p>
     * <p> The Editable property should not be used to reflect the datatype
     *      range. Use an exception to indicate an error for illegal values.
     *      Use the Validatable property to reflect whether automatic data
     *      validation is supported    </p>
     * <p> The Informative property controls the presentation of the UI,
     *      which is dependent on the connectivity by the Informative property
     *      of the associated DataItem. A DataItem with no data or is in error
     *      status, the presentation may be null until the DataItem provides
     *      data or is in error status.Null DataItems are represented by using
     *      null datatypes, or using a separate null flag.   </p>
     * <p> The datatype or null state exposed by DataItems containing null,
     *      blank, or garbled data is implementor controlled. Recommendation:
     *      Null data should be indicated by either a null datatype, or a
     *      null flag, and not by a special value or SKIP exception. The
     *      implementor must document how these invalid data values are
     *      represented.    </p>
     * <p> Third party DataItem implementations of a given datatype should be
     *      interchangeable with implementations provided by the container
     *      provide interfaces for this purpose.     </p>
     *      DataTags link clipboard data back to the original DataItem in the
     *      same manner as the copy and paste to a editable table in a
     *      spreadsheet has no effect on the source cells. The metadata that
     *      describes the datatype must be converted to a string
     *      representation that can be sent along with the DataTag and can be
     *      used to describe how to reconstruct a conforming DataItem 
     */
    public Object getProperty(final String strPropertyName) 
    {
        Object rc = null;

		    // Only these two exact, case-sensitive names are answered here, as boxed integers;
		    // every other name goes to the superclass.
		    if (strPropertyName.equals("Row")) {
  	    	  rc = new Integer(_row);
  		  }
  					
        else if (strPropertyName.equals("ColumnIndex")) {
 			   rc = new Integer(_column);
  		  } 

        else {
    		   rc = super.getProperty(strPropertyName);
    		}
    
        return rc;
    }


    
    /*=============================*/
    /*  Debugging aides            */
    /*=============================*/
    
    
    /**
     * Debugging aide.
     */
    private void _debug(String s) 
    {
        System.out.println("QueryCriteriaViewValue: " + s);
    }

} // end of class QueryCriteriaViewValue

/*=============================================================================*/
