package oracle.dacf.dataset;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;

import oracle.dacf.formatter.FormatErrorException;
import oracle.dacf.formatter.Formatter;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.UpdateEvent;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.DomainInterface;

/**
* ImmediateAccessImpl is the implementation for ImmediateAccess items. These items
*   get/set the value of a column on the current row of a row set.
*/
class ImmediateAccessImpl extends DataItemImpl implements ImmediateAccess, RowSetListener {

	private RowSet _rowset;
	private Row _currentRow; // associated rows current row
	/**
	 * Holds -1 when there is no current row. It is compared with event row indices in rowUpdated
	 * and rowDeleted.
	 */
	private int _currentRowIndex; // re-used for every operation on this dataitem,
	                            // saves time getting rowIndex from rowset.
	private boolean _exceptionRunning = false;
	/**
	 * Guards _exceptionRunning. While that flag is set, setValue ignores calls, so handlers run by
	 * ExceptionProcessor cannot re-enter an update.
	 */
	private Object _exceptionRunningGate = new Object();
	/**
	 * Set when the current row is deleted or the range empties. Insert, refresh and navigation
	 * events clear it and republish.
	 */
	private boolean _revoked =  false;

    private static final boolean _DEBUG = false;
    private static final String  ERR_PROD_CODE = Res.getString(Res.ERR_PRODUCT_CODE);


	public ImmediateAccessImpl () {
		this(null,null,null, null);
	}

	public ImmediateAccessImpl (String name, InfoBusEventListener resolver, ProducerObject producer, RowSet rowset) {
		this(name, resolver, producer, rowset, null);
	}

	public ImmediateAccessImpl (String name, InfoBusEventListener resolver, ProducerObject producer, RowSet rowset, DacObject parent) {
		super(name, resolver, producer, parent);
		setRowSet(rowset);
	}

	public Object clone() {
		ImmediateAccessImpl result = (ImmediateAccessImpl) super.clone();
		// The revoked state carries over to the copy.
		result._revoked = _revoked;
		// the clone shares the rowset reference, so register it as a listener too
		if (result._rowset != null)
			result._rowset.addListener(result);
		// Must always tell the producer that this sub-instance exists
		getProducerObject().addClonedDataItem(result);
		return result;
	}

    /**
* Retrieve the specified property value from this ImmediateAccess object.
* @param property The name of the desired property:
                 <br>
                 ColumnIndex: one-based Integer.
                 <br>
                 ColumnName: String.
                 <br>
                 Displayable, Displayed and Updateable: Boolean.
                 <br>
                 Any other name is passed to the superclass.
* @returns Object The value of the specified property.
*/
	public Object getProperty (String property) {
		// The producer object must be a ColumnInfo; any other type throws ClassCastException here.
		ColumnInfo ci = (ColumnInfo)this.getProducerObject();
		Object result = null;
		if (property.equals("ColumnIndex")) {
			ResultSetInfo rsi = (ResultSetInfo) ci.getParent();
			// Converts the zero-based child index to one-based: the first column gives 1.
			result = new Integer(rsi.getChildIndex(ci.getName())+1);
		} else if (property.equals("ColumnName")) {
			result = ci.getColumnName();
		} else if (property.equals("Displayable")) {
			boolean val = false;
			// Any failure reading the flag reports false instead of propagating.
			try {
				val = ci.getDisplayable();
			} catch (Exception ex) {
			}
			result = new Boolean(val);
		} else if (property.equals("Displayed")) {
			boolean val = false;
			try {
				val = ci.getDisplayed();
			} catch (Exception ex) {
			}
			result = new Boolean(val);
		} else if (property.equals("Updateable")) {
			boolean val = false;
			ResultSetInfo rsi = (ResultSetInfo)ci.getParent();
		    RowsetAccessImpl adf = (RowsetAccessImpl) rsi.getDataItem();

			try {
				val = adf.canUpdate(ci.getName());
			} catch (Exception ex) {
			}
			result = new Boolean(val);
		} else {
			result = super.getProperty(property);
		}
		return result;
	}

	public final RowSet getRowSet() {
		return _rowset;
	}

	//	This method is synchronized because the all-accessor may be trying to
	//		retrieve data from the current row of the same rowset at the exact
	//		time that the associated RowSet changes.
	public synchronized void setRowSet (RowSet rowset) {
		// Check if it's not same rowset
		if (rowset != _rowset) {
			// remove it as a listener
			if (_rowset!=null) {
				// Stops listening to the old rowset so its events no longer move this item's
				// cached row.
				_rowset.removeListener(this);
				// Can't cache until an association to the row has been made
				_currentRow = null;
			}
			// Reassign the rowset
			_rowset = rowset;
			if (_rowset!=null) {
				// Add it as a listener
				_rowset.addListener(this);
				// Cache the current row for fast access during get/set operations
				_currentRow = _rowset.getCurrentRow();
				_currentRowIndex = (_currentRow == null) ?  -1 : _rowset.getRangeIndexOf(_currentRow);
			}
			// do not fire an event here
		}
	}

    // If value is null, returns empty string.
	public String getPresentationString (java.util.Locale locale) {
		ColumnInfo ci = (ColumnInfo)this.getProducerObject();
		String result = null;
		Object valObj = getValueAsObject();
		Formatter fmtr = ci == null ? null : ci.getFormatter();
		String fmtStr = ci == null ? null :ci.getFormatString();

        if (valObj != null && fmtr != null && fmtStr != null) {
            try {
                result = fmtr.format(fmtStr, valObj);
            } catch (FormatErrorException ex) {
                // A one-based row number within the range, or -1 when there is no rowset.
                int rowNum = (_rowset == null) ? -1 : _rowset.getRangeIndexOf(_rowset.getCurrentRow())+1;

	            Object[] msgArgs = { getName(), Integer.toString(rowNum)};
	            String msgText=null;
	            msgText = MessageFormat.format(Res.getString(Res.ERR_IMMEDIATEACCESS_FORMAT_FAILED_MSG), msgArgs);
	            DataSourceOperationException dacfEx = new DataSourceOperationException(msgText, Res.getString(Res.ERR_IMMEDIATEACCESS_FORMAT_FAILED), ERR_PROD_CODE, ex);
	            // Always want this exception pushed to the client
                ExceptionProcessor.processException(this, rowNum, dacfEx, DacfType.CLIENT_FRAMEWORK, DacfSeverity.WARNING);
            }
        }
        else {
            // Used when the value, formatter or format string is missing. A null value gives "".
            result = _objValToString(valObj);
        }
        return result;
    }

	public String getValueAsString () {
		return _objValToString(getValueAsObject());
	}

    private String _objValToString(Object value) {
        return (value != null ? value.toString() : "");
    }

	public Object getValueAsObject() {
		Object result = null;
		ProducerObject po = getProducerObject();
		// Opens the producer lazily before the first read.
		if (!po.isOpen()) {
			po.open(false);
		}
		// Client-programming error to call this if you are "on a null row"
		if (_currentRow != null) {
			try {
				// Use the datasourceName of the ProducerObject for getting its value on the current row
				Object daValue = _currentRow.getAttribute(po.getDataSourceName());
				// may need to unwrap this (should be a DomainInterface)
				if (daValue != null) {
					if (daValue instanceof DomainInterface) {
						result = ((DomainInterface)daValue).getData();
					} else if (daValue instanceof RowSet && ((DataItemImpl)this).getProducerObject().getParent() instanceof RowSetInfo) {
                    	RowSet adfRS = (RowSet)daValue;
                    	String DataSetPath = adfRS.getName();
                        RowsetAccessImpl rsa = findRSA(DataSetPath);
						if (rsa == null) {
							// Not found in existing DbAccess- so, create a
							//	new Rowset access to return the nested Rowset.
							ResultSetInfo rsi = findRsiForVo(adfRS.getViewObject());
							// No such rsi from which access would be created,
							// therefore, result must be null.
							if (rsi == null) {
								result = null;
							} else {
							    DbAccessImpl dbAccess = (DbAccessImpl) rsi.getSession().getDbAccess();
								rsa = new RowsetAccessImpl(DataSetPath, ((DataItemImpl)this).getSource(), rsi, dbAccess);
								rsa.setFromViewAccessor(true);
								rsa.setRowSet(adfRS);
								// this must be set, such that the current
								//	row may be used and to fire row change
								//	events for this mediator.
								adfRS.setAssociationConsistent(true);
								result = rsa;
							}
						} else {
	                        result = rsa;
						}
                    } else {
						result = daValue;
					}
				}
			} catch (Exception ex) {
				// Failures are reported through ExceptionProcessor and return null; nothing is
				// thrown to the caller.
				int rowNum = (_rowset == null) ? -1 : _rowset.getRangeIndexOf(_currentRow)+1;

	            Object[] msgArgs = { getName(), Integer.toString(rowNum)};
	            String msgText=null;
	            msgText = MessageFormat.format(Res.getString(Res.ERR_IMMEDIATEACCESS_GETVALUE_FAILED_MSG), msgArgs);
	            DataSourceOperationException dacfEx = new DataSourceOperationException(msgText, Res.getString(Res.ERR_IMMEDIATEACCESS_GETVALUE_FAILED), ERR_PROD_CODE, ex);

				ExceptionProcessor.processException(this, rowNum, dacfEx, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);
			}
		}
		return result;
	}

	public void setValue (Object value) throws InvalidDataException {
		// Ignore the update while an exception is being processed or when revoked.
		boolean ewRunning = false;
		synchronized(_exceptionRunningGate) {
			ewRunning = _exceptionRunning;
		}
		// While revoked or while an error is being reported, the value is dropped silently.
		if (!ewRunning && !_revoked) {
			Object obProvValue = value;
			ColumnInfo ai = (ColumnInfo) getProducerObject();

			// First check persist/updateable
			if (!(ai.isUpdateable() || ai.isUpdateableIfNew()) || (_currentRow != null && !_currentRow.isAttributeUpdateable(ai.getColumnIndex()))) {
				synchronized(_exceptionRunningGate) {
					_exceptionRunning = true;
				}

				int rowNum = (_rowset == null) ? -1 : _rowset.getRangeIndexOf(_rowset.getCurrentRow())+1;

	            Object[] msgArgs = { getName()};
	            String msgText=null;
	            msgText = MessageFormat.format(Res.getString(Res.ERR_IMMEDIATEACCESS_OBJECT_IS_READONLY_MSG), msgArgs);
	            DataSourceOperationException dacfEx = new DataSourceOperationException(msgText, Res.getString(Res.ERR_IMMEDIATEACCESS_OBJECT_IS_READONLY), ERR_PROD_CODE, null);
				// Always notify client of this exception
	            ExceptionProcessor.processException(this, rowNum, dacfEx, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);


				synchronized(_exceptionRunningGate) {
        		 	_exceptionRunning = false;
        		 	// The flag is cleared before throwing, so later setValue calls are accepted
        		 	// again.
        		 	throw new InvalidDataException(msgText);
				}
			}

			Formatter fmtr = ai.getFormatter();
			String fmtStr = ai.getFormatString();

			if (!ai.isOpen()) {
				ai.open(false);
			}

			// unwrap the value if it's 2-way-bindable ImmediateAccess
			if (value != null && value instanceof javax.infobus.ImmediateAccess) {
				// Unwraps only one level. The inner value is used even if it is itself an
				// ImmediateAccess.
				obProvValue = ((javax.infobus.ImmediateAccess)value).getValueAsObject();
			}
			if (fmtr != null) { // without a formatter the value is used as is
				try {
					// With a formatter the value must be a String by now. Anything else throws
					// ClassCastException, which is not caught here.
					obProvValue = fmtr.parse(fmtStr, (String)obProvValue);
				} catch (java.text.ParseException ex) {
					String parseExStr = Res.getString(Res.ERR_IMMEDIATEACCESS_PARSE_ERROR_MSG);
					Object[] objAry = {ERR_PROD_CODE, Res.getString(Res.ERR_IMMEDIATEACCESS_PARSE_ERROR), obProvValue, fmtStr, Integer.toString(ex.getErrorOffset())};
					ParseException errorToPush = new ParseException(MessageFormat.format(parseExStr, objAry), ex.getErrorOffset());

					int rowNum = (_rowset == null) ? -1 : _rowset.getRangeIndexOf(_rowset.getCurrentRow())+1;

    	            Object[] msgArgsx = { getName(), Integer.toString(rowNum)};
		            String msgTextx=null;
    	            msgTextx = MessageFormat.format(Res.getString(Res.ERR_IMMEDIATEACCESS_PARSE_FAILED_MSG), msgArgsx);
	    	        DataSourceOperationException dacfExx = new DataSourceOperationException(msgTextx, Res.getString(Res.ERR_IMMEDIATEACCESS_PARSE_FAILED), ERR_PROD_CODE, errorToPush);
		            ExceptionProcessor.processException(this, rowNum, dacfExx, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);

					// Rethrow the error to the caller
					throw dacfExx;
				}
			}
			try {
				// If no current row then nothing can be set
				if (_currentRow == null && _rowset !=null) {
					// Lazily restores the cached row, which setRowSet clears when switching away
					// from a rowset.
					_currentRow = _rowset.getCurrentRow();
				}

				if (_currentRow != null) {
					// Read before the update so the change event can carry both the old and new
					// value.
					Object oldVal = getValueAsObject();
					// Empty Strings are forced to null when set
					if (obProvValue instanceof String && obProvValue.equals("")) {
						obProvValue = null;
					}
		            _currentRow.setAttribute(ai.getDataSourceName(), obProvValue);

		            // Mark the Attribute as needing to be committed and invalid
	    	        ai.setDirty(true);
					ai.setValid(false);

					// Fire the AttributeChangeEvent
		            ai.fireAttributeChanged(new AttributeChangeEvent(ai, oldVal, getValueAsObject()));

				}
			} catch (Exception ex) {
				synchronized(_exceptionRunningGate) {
					_exceptionRunning = true;
				}

				// Requires a rowset, unlike the other row-number calculations.
				int rowNum = _rowset.getRangeIndexOf(_currentRow)+1;
	            Object[] msgArgs = { getName(), Integer.toString(rowNum)};
	            String msgText=null;
	            msgText = MessageFormat.format(Res.getString(Res.ERR_IMMEDIATEACCESS_SETVALUE_FAILED_MSG), msgArgs);
	            DataSourceOperationException dacfEx = new DataSourceOperationException(msgText, Res.getString(Res.ERR_IMMEDIATEACCESS_SETVALUE_FAILED), ERR_PROD_CODE, ex);

				// Always notify client of this exception
				ExceptionProcessor.processException(this, rowNum, dacfEx, DacfType.CLIENT_FRAMEWORK, DacfSeverity.ERROR);

				synchronized(_exceptionRunningGate) {
        		 	_exceptionRunning = false;
        		 	throw new InvalidDataException(msgText);
				}
            }
        }
    }

	//----------------------------------------------------------
	// RowSetListener Implementation
	//----------------------------------------------------------

	public void rangeRefreshed(RangeRefreshEvent ev) {
		// Just get the current row, which is cheaper than fetching the whole resultset.
        if (ev.getRowCountInRange() == 0) {
			// No current row
			if (!_revoked) {
				// reset the cache
				_currentRow = (_rowset == null) ? null : _rowset.getCurrentRow();
				_currentRowIndex = (_currentRow == null) ?  -1 : _rowset.getRangeIndexOf(_currentRow);

				// force revocation, since there's no row to work with
				_revoked = true;
				getDataItemChangeSupport().fireItemValueChanged(this,null);
				revoke();
	        }

        } else {
			_currentRow = (_rowset == null) ? null : _rowset.getCurrentRow();
			_currentRowIndex = (_currentRow == null) ?  -1 : _rowset.getRangeIndexOf(_currentRow);

			// Republishes only when a current row was actually found in the range.
			if (_revoked && _currentRowIndex != -1) {
				_revoked = false;
				publish();
			}
			if (!_revoked) {
	        	getDataItemChangeSupport().fireItemValueChanged(this,null);
			}
        }
	}

	public void rangeScrolled(ScrollEvent ev) {
	}

	public void rowUpdated(UpdateEvent ev) {
		// Fires only when the updated row is the current one and this column is among the changed
		// attributes.
		if (!_revoked && _currentRowIndex == ev.getRowIndex()) {
			ColumnInfo ci = (ColumnInfo) this.getProducerObject();
			int index = ci.getColumnIndex();
			int[] changedIndexes = ev.getChangedAttrIndices();
			for (int i=0; i<changedIndexes.length; i++) {
				if (changedIndexes[i] == index) {
					getDataItemChangeSupport().fireItemValueChanged(this, null);
					return;
				}
			}
		}
	}

	public void rowInserted(InsertEvent ev) {
        if (_revoked) {
	        // Current row pointer must be retrieved via getCurrentRow,
	        //  to ensure a mediator on the current row of the child rowset is
	        //  present and ready to access
			int originalIndex = _currentRowIndex;
			_currentRow = (_rowset == null) ? null : _rowset.getCurrentRow();
			_currentRowIndex = (_currentRow == null) ?  -1 : _rowset.getRangeIndexOf(_currentRow);
			_revoked = false;
        	publish();
        	if (_currentRowIndex != -1 && originalIndex != _currentRowIndex) {
				getDataItemChangeSupport().fireItemValueChanged(this, null);
			}
        }
	}

	public void rowDeleted(DeleteEvent ev) {
		int deletedRowIndex = ev.getRowIndex();
		// Only react when the current row is deleted
		if (!_revoked && deletedRowIndex == _currentRowIndex) {
			// Pointer to the current row must be removed (this is a revoke)
			_currentRow = (_rowset == null) ? null : _rowset.getCurrentRow();
			_currentRowIndex = (_currentRow == null) ?  -1 : _rowset.getRangeIndexOf(_currentRow);
			_revoked = true;
			getDataItemChangeSupport().fireItemValueChanged(this,null);
			revoke();
		}
	}

	public void navigated(NavigationEvent ev) {
		// The index comes from the event's row. If the item was revoked, the branch below
		// refetches via getCurrentRow and republishes.
		_currentRow = ev.getRow();
		_currentRowIndex = (_currentRow == null) ? -1 : _rowset.getRangeIndexOf(_currentRow);
		if (!_revoked) {
	        getDataItemChangeSupport().fireItemValueChanged(this, null);
		} else {
	        // Current row pointer must be retrieved via getCurrentRow,
	        //  to ensure a mediator on the current row of the child rowset is
	        //  present and ready to access
			_currentRow = (_rowset == null) ? null : _rowset.getCurrentRow();
			_currentRowIndex = (_currentRow == null) ?  -1 : _rowset.getRangeIndexOf(_currentRow);
			_revoked = false;
        	publish();
        	getDataItemChangeSupport().fireItemValueChanged(this, null);
        }
	}

	public String toString() {
		String str = "[";
		str += getClass().getName();
		str += " Name=";
		str += getName();
		// Requires a rowset; with none this throws NullPointerException.
		str += " ServerRow="+_rowset.getRangeIndexOf(_rowset.getCurrentRow());
		str += "]";
		return(str);
	}

	private RowsetAccessImpl findRSA (String path) {
	    // Look up the rowset access among the descendants of the session's DbAccess
	    RowsetAccessImpl rsa = null;
	    // Assumes the producer's parent is a RowSetInfo, which getValueAsObject checks before
	    // calling.
	    DbAccessImpl dbAccess = (DbAccessImpl) ((RowSetInfo) ((DataItemImpl)this).getProducerObject().getParent()).getSession().getDbAccess();
	    rsa = (RowsetAccessImpl) dbAccess.findDescendant(path);
	    return rsa;
	}

	private RowSetInfo findRsiForVo(ViewObject VO) {
		// search the children of the session for a RowSetInfo whose View Object
		//	has the same definition name. If none exists, return null.
		RowSetInfo rsi = null;
		if (VO == null) {
			return rsi;
		}
		String vdd = VO.getDefName();
	    ProducerObject po = getProducerObject();
	    RowSetInfo myRSI = (RowSetInfo)po.getParent();
        // Returns the first session child whose view object has the same definition name. Later
        // matches are never considered.
        for (DacObject child : myRSI.getSession().getChildren()) {
            if (child instanceof RowSetInfo) {
                if (vdd.equals(((RowSetInfo)child).getViewObject().getDefName())) {
                    return (RowSetInfo)child;
                }
            }
        }
        return rsi;
    }

    private void _debug (String str) {
        if (_DEBUG) {
            System.out.println("ImmediateAccessImpl: "+str);
        }
    }
}
