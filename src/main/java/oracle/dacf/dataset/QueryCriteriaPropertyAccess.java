/*
 * Presents a choice of query criteria as an immediate-access data item. Reading returns the
 * QueryCriteriaRowset of the parent result set's criteria, and writing replaces those criteria.
 * getValueAsObject walks from the parent RowsetAccessImpl to its ResultSetInfo. For the item named
 * #DefaultQueryCriteria it instead finds, or creates and attaches, a default QueryCriteria named
 * after the result set. setValue accepts either a data item name or a QueryCriteriaRowset and
 * resolves both to a QueryCriteria in setValueInt.
 */
package oracle.dacf.dataset;

import java.util.Locale;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusEventListener;
import javax.infobus.InvalidDataException;

import oracle.jbo.RowSet;

/**
 * QueryCriteriaPropertyAccess class.
 * <P>Represents the #DefaultQueryCriteria property within the default status of
 * the ResultSetInfo. This subclass handles editing basic QueryCriteria by changing
 * syntax.
 */

public class QueryCriteriaPropertyAccess
    extends RowSetPropertyAccess implements ImmediateAccess {
    /**
     * Default Constructor.<br>
     * Constructs a QueryCriteriaPropertyAccess object with null
     * name, source, PropertyInfo and RowSet.
     *
     */
    public QueryCriteriaPropertyAccess() {
        // Delegates through the four-argument constructor, which in turn passes a null row set
        // resolver.
        this(null, null, null, null);
    }

    /**
     * Constructor with name, source, PropertyInfo and RowSet.
     *
     * @param name    the name of the data item
     * @param source  the source of the data item
     * @param pi      the PropertyInfo this data item represents
     * @param rowSet  the RowSet of this data item
     */
    public QueryCriteriaPropertyAccess(String name, InfoBusEventListener source,
                                       PropertyInfo pi, RowSet rowSet) {
        this( name, source, pi, rowSet, null );
    }

    /**
     * The shorter constructors reach this one with a null resolver.
     */
    public QueryCriteriaPropertyAccess(String name, InfoBusEventListener source,
                                       PropertyInfo pi, RowSet rowSet, DacObject rowSetResolver) {
        super(name, source, pi, rowSet, rowSetResolver);
    }

    public Object clone() {
        return (QueryCriteriaPropertyAccess)super.clone();
    }

    public String getPresentationString( Locale locale ) {
        return getValueAsString();
    }

    /**
     * Yields an empty string unless both a criteria producer and an InfoBus producer are present.
     * For example, producer P and criteria full name F give P, the item-name delimiter, then F.
     */
    public String getValueAsString() {
        QueryCriteriaRowset qcr = (QueryCriteriaRowset)getValueAsObject();
        ProducerObject prod = (qcr == null) ? null : (QueryCriteria)qcr.getProducerObject();
        IBItemProducer ibip = (IBItemProducer)getSource();
        String valueString = "";
        
        if ( (prod != null) && (ibip != null) ) {
            valueString = ibip.getName() + DacObject.ITEMNAME_DELIMITER + prod.getFullName();
        }
        return valueString;
    }
    
    public Object getValueAsObject() {
        QueryCriteriaRowset qcr = null;
        RowsetAccessImpl impl = (RowsetAccessImpl)getParent();
        ResultSetInfo rsi = (impl == null) ? null : (ResultSetInfo)impl.getProducerObject();
        
        // The search name is the producer name, the delimiter, the result set's full name and the
        // _QueryCriteria suffix. An existing data item is reused first, then an existing producer
        // object, and only then is a new criteria created.
        if ( this.getName().equals( "#DefaultQueryCriteria" ) ) {
            IBItemProducer ibip = (IBItemProducer)this.getSource();
            String searchName = ibip.getName() + DacObject.ITEMNAME_DELIMITER +
                                rsi.getFullName() + DEFAULT_QCR_NAME_SUFFIX;
            qcr = (QueryCriteriaRowset)ibip._searchDataItem( searchName );
            if ( qcr == null ) {
                QueryCriteria dqc = (QueryCriteria)ibip._getRootObject().findProducerObject( searchName );
                if ( dqc == null ) {
                    // The new criteria is named from the result set's short name plus the suffix,
                    // added under the result set's parent and bound to that result set.
                    dqc = new QueryCriteria(rsi.getName() + DEFAULT_QCR_NAME_SUFFIX);
                    rsi.getParent().addChild(dqc);
                    dqc.setResultSet(rsi);
                }
                qcr = (QueryCriteriaRowset)dqc.getDataItem();
            }
        }
        else {
            // Any other name reads whatever criteria the result set currently holds, giving null
            // when there is none or no result set.
            QueryCriteria qc = (rsi == null) ? null : rsi.getQueryCriteria();
            qcr = (qc == null) ? null : (QueryCriteriaRowset)qc.getDataItem();
        }
        
        return qcr;
    }

    public void setValue(java.lang.Object value)
        throws javax.infobus.InvalidDataException {
        // A String is looked up as a data item name through the InfoBus producer. An unknown
        // source or name raises InvalidDataException and leaves the current criteria in place.
        if ( value instanceof String ) {
            InfoBusEventListener ibel = this.getSource();
            if ( ! (ibel instanceof IBItemProducer) ) {
                throw new InvalidDataException( "Unknown source type" );
            }
            DataItem qcr = ((IBItemProducer)ibel)._searchDataItem( (String)value );
            if ( qcr == null ) {
                throw new InvalidDataException( "Unknown value name" );
            }
            setValueInt((QueryCriteriaRowset)qcr);
        }
        else if ( value instanceof QueryCriteriaRowset ) {
            setValueInt((QueryCriteriaRowset)value);
        }
        else {
            throw new InvalidDataException( "Unknown value type" );
        }
    }

    /**
     * Installs the rowset's producer criteria on the parent result set. When there is no parent or
     * result set, the value is dropped without an error.
     */
    private void setValueInt( QueryCriteriaRowset qcr) throws InvalidDataException {
        RowsetAccessImpl rowSetResolver = (RowsetAccessImpl)this.getParent();
        ResultSetInfo rsi = (rowSetResolver == null) ? null : (ResultSetInfo)rowSetResolver.getProducerObject();
        QueryCriteria qc = (qcr == null) ? null : (QueryCriteria)((DataItemImpl)qcr).getProducerObject();
        if ( rsi != null ) {
            rsi.setQueryCriteria(qc);
        }
    }
    
    private void _debug( String msg ) {
        System.out.println( "QueryCriteriaPropertyAccess: " + msg );
    }
    
    /**
     * Shared by the search name and the created criteria's name in getValueAsObject.
     */
    private static final String DEFAULT_QCR_NAME_SUFFIX = "_QueryCriteria";
    private static final boolean _DEBUG = true;
}
