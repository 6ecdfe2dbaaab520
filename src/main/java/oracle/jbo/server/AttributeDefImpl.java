package oracle.jbo.server;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.AttrSetValException;
import oracle.jbo.AttrValException;
import oracle.jbo.AttributeDef;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboException;
import oracle.jbo.PersistenceException;
import oracle.jbo.ReadOnlyAttrException;
import oracle.jbo.Row;
import oracle.jbo.Transaction;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.JboTypeMap;
import oracle.jbo.domain.BlobDomainInterface;
import oracle.jbo.domain.DataCreationException;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.TypeFactory;
import oracle.jbo.server.util.PropertyChangeEvent;
import oracle.jbo.server.util.PropertyChangeListener;
import oracle.jbo.server.util.VetoableChangeListener;
import oracle.jbo.server.xml.JboElementImpl;
import oracle.sql.CustomDatumFactory;

/**
 * Defines an attribute of a row definition. Every object which is to be persisted
 * and cached requires information about its attributes.
 */
public class AttributeDefImpl extends DefObject implements AttributeDef, EJBPersistable {
    /**
     * Load this attribute one row at a time
     */
    public final static byte ATTR_LOAD_EACH = 0;

    /**
     * Bulk load this attribute
     */
    public final static byte ATTR_LOAD_BULK = 1;

    /**
     * Skip this loading this attribute entirely
     */
    public final static byte ATTR_LOAD_SKIP = 2;

    static final String OBJTAB_REF_ATTR_NAME = "REF$";
    static final String OBJTAB_OID_ATTR_NAME = "SYS_NC_OID$";

    /// Database column name
    protected String mColumnName;

    /// Is this a queriable attribute
    protected boolean mQueriable = false;

    /// Is this a primary key
    protected boolean mPrimaryKey = false;

    /// Is this a mandatory field
    protected boolean mMandatory = false;

    /// Is this retrieved upon insert
    protected boolean mRetrievedOnInsert = false;

    /// Is this retrieved upon update
    protected boolean mRetrievedOnUpdate = false;

    /// Backpointer to the Def object which defines this attribute
    protected RowDef mDef;
    
    /// Is the attribute an ObjectTable REF
    protected boolean mObjectTableRef = false;
    
    /// Is the attribute an ObjectTable OID
    protected boolean mObjectTableOID = false;

    /// For a table based entity with attribute(s) of object type REF, specify
    /// which attribute's value would determine the REF value
    protected String[] mOIDAttrNames = null;

    /// For Object, Array & reference types, this is the target type name
    protected String mObjectType = null;

    /// Must this attribute have a value
    protected boolean mNotNull = false;

    /// Precision of a Character data-type attribute or Number of a numeric attribute
    protected int mPrecision = 0;

    /// The Scale of a numeric data type attribute
    protected int mScale = -127;

    /// Flag to indicate whether the attribute may be updated 
    protected byte mUpdateable = (byte) 0;

    /// Attribute type: persistent, transient, calculated
    protected byte mKind;

    /// Load method: skip, one by one, bulk
    protected byte mAttrLoad;

    /// Database type for this attribute
    protected int mType;

    /// Attribute index in row object
    protected int mIndex;

    /// Default value for the attribute
    protected Object mDefaultValue;

    /// Java class type which represents this attribute
    protected Class mJavaType = null;

    /// Collection class element type or data value element type
    protected Class mElemType = null;

    /// Vetoable change listeners (validators) of this attribute
    private Vector mBeforeVec = new Vector(2);

    /// Property change listeners of this attribute
    private Vector mAfterVec = new Vector(1);

    /// Reflected getter for the attribute on the row class
    protected Method mReadMethod = null;

    /// Reflected setter for the attribute on the row class
    protected Method mWriteMethod = null;

    /**
     * An object that implements the CustomDatumFactory Interface
     * This object can be used to convert database data into Java classes
     */
    protected Object mTypeFactory = null;

    /**
     * An object that implements the CustomDatumFactory Interface to create array elements
     * of the mTypeFactory array.
     */
    protected Object mElemFactory = null;

    /// Check if the type factory has been initialized.
    protected boolean mTypeFactoryInitialized = false;

    /**
     * This object is responsible for doing SQL for any and all attributes of this
     * type. Obtained from the SQLBuilder Factory and cached for future use.
     */
    protected SQLBuilder mSQLBuilder = null;
    
    
    ///////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Default constructor
     */
    protected AttributeDefImpl() {
        super();
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Constructor called when creating an attribute from a Metadata definition
     */
    AttributeDefImpl(String aName, String aColumnName, Class aRowClass, RowDef aDef,
                     Object aDefaultValue, byte aUpdateable, boolean aPrimaryKey,
                     boolean aRetrievedOnInsert, boolean aRetrievedOnUpdate, boolean aNotNull,
                     byte aAttrLoad, int aIndex, int aSQLType, byte aKind,
                     Class aJavaType, Class aElemType) {
        super();

        // special treatment for "Dynamic" attributes
        if (aKind != (byte) 4)
        {
            // convert attribute name to the first letter capitalized form
            String cap_name = capitalize(aName);
            // Getter and setter names come from the attribute name with its first letter
            // upper-cased, e.g. "empNo" gives getEmpNo and setEmpNo. Dynamic attributes (kind 4)
            // get no reflected accessors.
            mReadMethod = JboNameUtil.findMethod(aRowClass, "get" + cap_name, 0,
                                          EntityImpl.class);
            // A read-only attribute (flag 0) never gets a write method.
            if (aUpdateable != (byte) 0)
                mWriteMethod = JboNameUtil.findMethod(aRowClass, "set" + cap_name, 1,
                                               EntityImpl.class);
        }

        mName = aName;
        mColumnName = aColumnName;
        mDef = aDef;
        mUpdateable = aUpdateable;
        mPrimaryKey = aPrimaryKey;
        mRetrievedOnInsert = aRetrievedOnInsert;
        mRetrievedOnUpdate = aRetrievedOnUpdate;
        mNotNull = aNotNull;
        mIndex = aIndex;
        // CHAR attributes are handled as VARCHAR
        mType = ((aSQLType == java.sql.Types.CHAR) ? java.sql.Types.VARCHAR : aSQLType);
        mKind = aKind;
        mAttrLoad = aAttrLoad;
        mJavaType = aJavaType;
        mElemType = aElemType;
        // This must follow the mJavaType assignment. Conversion goes through mJavaType, and with a
        // null type the raw default is kept unchanged. A conversion failure escapes the
        // constructor.
        mDefaultValue = convertToJava(aDefaultValue);
        // The names are matched exactly and case-sensitively, and at most one of the two flags can
        // be set.
        if ( mName.equals(OBJTAB_REF_ATTR_NAME) ) {
          mObjectTableRef = true;
        }
        else if ( mName.equals(OBJTAB_OID_ATTR_NAME) ) {
          mObjectTableOID = true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Special constructor for transient and view row def
     */
    AttributeDefImpl(String aName, Class aRowClass, RowDef aDef,
                     String aColumnName, String aExpression,
                     Object aDefaultValue) {
        super();
        mName = aName;
        mDef = aDef;
        // This constructor leaves mKind at 0, so isPersistent() is true until something changes
        // it. The default value is stored without conversion, and an index of -1 means no slot has
        // been assigned.
        mIndex = -1;
        mUpdateable = (byte) 0;
        mPrimaryKey = false;
        mDefaultValue = aDefaultValue;
        if ( mName.equals(OBJTAB_REF_ATTR_NAME) ) {
           mObjectTableRef = true;
         }
         else if ( mName.equals(OBJTAB_OID_ATTR_NAME) ) {
           mObjectTableOID = true;
         }
    }

    /**
     * Copies the definition settings of another attribute, including
     * a copy of its properties table.
     * @param a
     */
    void copyAttribute(AttributeDefImpl a){
        // Identity is not copied: the name, index, owning def, load mode, reflected accessors,
        // listeners, OID names and object type all stay as they were. The default value is shared
        // by reference.
        mColumnName = a.mColumnName;
        mQueriable = a.mQueriable;
        mUpdateable = a.mUpdateable;
        mPrimaryKey = a.mPrimaryKey;
        mNotNull = a.mNotNull;
        mRetrievedOnInsert = a.mRetrievedOnInsert;
        mRetrievedOnUpdate = a.mRetrievedOnUpdate;
        mPrecision = a.mPrecision;
        mScale = a.mScale;
        mKind = a.mKind;
        mType = a.mType;
        mDefaultValue = a.mDefaultValue;
        mJavaType = a.mJavaType;
        mElemType = a.mElemType;
        mObjectTableRef = a.mObjectTableRef;
        mObjectTableOID = a.mObjectTableOID;
        // The clone is shallow. Adding or removing keys on either table leaves the other
        // unchanged, but the values themselves are shared.
        if (a.mProperties != null)
            mProperties = (Hashtable) a.mProperties.clone();
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // METHODS ////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get attribute name
     * @see AttributeDef#getName()
     */
    public String getName() {
        return mName;
    }

    Method getReadMethod() {
        return mReadMethod;
    }

    Method getWriteMethod() {
        return mWriteMethod;
    }

    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Get the class of this attribute's view component
     */
    Class getComponentClass(){
        return ViewAttributeDefImpl.class;
    }


    /**
     * Kind codes used in this class: 0 persistent, 1 calculated, 2 row, 3 transient, 4 dynamic, 5
     * entity derived, 6 row iterator.
     */
    boolean isTransient() {
        return (mKind == 3);
    }

    boolean isDynamic() {
        return (mKind == 4);
    }

    boolean isPersistent() {
        return (mKind == 0);
    }

    boolean isEntityDerived() {
        return (mKind == 5);
    }

    boolean isRow() {
        return (mKind == 2);
    }

    boolean isRowIterator() {
        return (mKind == 6);
    }

    /**
     * Does this attribute have validator objects?
     */
    boolean isConstrained() {
        return ((mBeforeVec != null) && (mBeforeVec.size() != 0));
    }

    /**
     * Does this attribute have listeners?
     */
    boolean isBound() {
        return (mAfterVec.size() != 0);
    }

    /**
     * Is this a queriable attribute
     */
    public boolean isQueriable() {
        return mQueriable;
    }
    
    /**
     * Get flags regarding whether this attribute may be updated.
     * Values: READ_ONLY (0), UPDATEABLE (1), UPD_SELECTIVE (2)
     */
    public byte getUpdateableFlag() {
        return mUpdateable;
    }
    
    /**
     * Is this attribute a primary key?
     */
    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    /**
     * Is this attribute retrieved after insert
     * A ROWID primary key is always retrieved after insert
     */
    public boolean isRetrievedOnInsert() {
        // A primary key named ROWID (in any case) is always retrieved on insert, whatever the
        // stored flag says.
        if (getName().equalsIgnoreCase("ROWID") && isPrimaryKey())
           return true;
        else
           return mRetrievedOnInsert;
    }

    /**
     * Is this attribute retrieved after update
     */
    public boolean isRetrievedOnUpdate() {
        return mRetrievedOnUpdate;
    }

    /**
     * Is this attribute mandatory
     */
    public boolean isMandatory() {
        return mNotNull;
    }
    
    /**
     * Is this attribute an Object Table REF attribute
     */
    public boolean isObjectTableRef() {
      return mObjectTableRef;
    }

    /**
     * Is this attribute an Object Table OID attribute
     */
    public boolean isObjectTableOID() {
      return mObjectTableOID;
    }

    /**
     * Returns an array of OID Attribute(s) names for an Attribute which
     * is an Object Table REF.
     */
    public String[] getOIDAttrNames() {
        return mOIDAttrNames;
    }
    
    /**
     * Sets OID Attribute(s) names to this Attribute if this Attribute is a ObjectTable REF.
     */
    void setOIDAttrNames( String[] anOIDAttrNames ) {
        // Calls on an attribute that is not an Object Table REF are ignored.
        if ( isObjectTableRef() ) {
            mOIDAttrNames = anOIDAttrNames;
        }
    }

    /**
     * Get the type name of the target table for which this is a REF
     */
    public String getObjectType() {
      return mObjectType;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get the precision for a character based attribute
     */
    public int getPrecision() {
        return mPrecision;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get the scale for a numeric attribute
     */
    public int getScale() {
        return mScale;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get the EntityDef owning this attribute
     */
    public EntityDefImpl getEntityDef() {
        // Returns null when the owner is a row def other than an entity def, for example a view
        // row def.
        return (mDef instanceof EntityDefImpl ? (EntityDefImpl) mDef : null);
    }

    public RowDef getDef(){
        return mDef;
    }
    
    void setDef(RowDef def){
        mDef = def;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get attribute index within its definition
     */
    public int getIndex() {
        return mIndex;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get SQL data type for attribute value
     */
    public int getSQLType() {
        return mType;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get attribute kind: persistent, transient, calculated
     */
    public byte getAttributeKind() {
        return mKind;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get attribute load method: each, bulk, skip
     */
    public byte getAttrLoad() {
        return mAttrLoad;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get Java class for attribute value
     */
    public Class getJavaType() {
        return mJavaType;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get Java class for element within an array or collection
     */
    public Class getElemType() {
        return mElemType;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get default value for attribute
     */
    public Object getDefaultValue() {
        return mDefaultValue;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Set new column name for this attribute
     */
    void setColumnName(String aColumnName) {
        mColumnName = aColumnName;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get the database column name for this attribute
     */
    public String getColumnName() {
        return mColumnName;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get the database column name for this attribute
     */
    public String getColumnNameForQuery() {
        return getColumnName();
    }


    ///////////////////////////////////////////////////////////////////////////
    /**
     * Convert object from database format to Java type
     */
    public Object convertToJava(Object aValue) throws DataCreationException {
        if (mJavaType != null)
            return TypeFactory.getInstance(mJavaType, aValue);
        else
            return aValue;
    }

    /**
     * The done flag is set before the lookups, so a class without a static getCustomDatumFactory()
     * declared on itself is probed only once. Any failure is caught and leaves that factory null,
     * including a null mJavaType, a method that is only inherited, or a result that is not a
     * CustomDatumFactory. If mTypeFactory was already non-null, the flag stays false and later
     * calls find nothing to do.
     */
    void initTypeFactory() {
        if (!mTypeFactoryInitialized) {
            if (mTypeFactory == null) {
                mTypeFactoryInitialized = true;
                try {
                    Method m = mJavaType.getDeclaredMethod("getCustomDatumFactory", null);
                    mTypeFactory = (CustomDatumFactory) m.invoke( null,null);
                } catch (Exception e1) { }

                if (mElemType != null) {
                    try {
                        Method m = mElemType.getDeclaredMethod("getCustomDatumFactory", null);
                        mElemFactory = (CustomDatumFactory) m.invoke(null, null);
                    } catch (Exception e1) { }
                }
            }
        }
    }

    public Object getTypeFactory() {
        if (!mTypeFactoryInitialized)
            initTypeFactory();
        return mTypeFactory;
    }

    public Object getElemFactory() {
        if (!mTypeFactoryInitialized)
            initTypeFactory();
        return mElemFactory;
    }

    /**
     *  Set transaction and row context in object if it is a domain object
     */
    void setValueInSparseArray(Object aValue, SparseArray aAttrs, EntityImpl row, DBTransaction txn) {
        // Domain values get the element factory as their context, not the type factory.
        if (aValue instanceof DomainInterface) {
            if (!mTypeFactoryInitialized)
                initTypeFactory();
            ((DomainInterface) aValue).setContext(row, txn, mElemFactory);
        }
        aAttrs.set(mIndex, aValue);
    }

    public Object loadFromResultSet(ResultSet aResultSet, int aIndex, DBTransactionImpl aTrans)
                    throws DataCreationException {
        if (!mTypeFactoryInitialized)
            initTypeFactory();   
        // Only the result-set path passes the load mode (each, bulk or skip) on to the builder.
        return getSQLBuilder().doLoadFromResultSet(
                                    mTypeFactory, mElemFactory, getJavaType(), getAttrLoad(),
                                    aResultSet, aIndex, aTrans);
    }

    public Object loadFromStatement(PreparedStatement aStmt, int aIndex, Transaction txn)
                    throws DataCreationException {
        if (!mTypeFactoryInitialized)
            initTypeFactory();   
        return getSQLBuilder().doLoadFromStatement(mTypeFactory, mElemFactory, getJavaType(),
                                                   aStmt, aIndex, txn);
    }

    /**
     *  Convert value to database format
     *  Blob domains are saved to the database first, then the
     *  domain's data is returned
     */
    public Object convertToStorage(Object aValue, DBTransactionImpl txn) {

        if ((aValue instanceof DomainInterface) && (aValue != null)) {
            // A blob is written through the transaction before its data is returned. An exception
            // from that save is rethrown as a JboException, and no data is returned.
            if (aValue instanceof BlobDomainInterface) {
                try {
                    ((BlobDomainInterface) aValue).saveToDatabase(txn);
                } catch (Exception ex) {    
                    throw new JboException(ex);
                }
            }
            return ((DomainInterface) aValue).getData();
        } else
            return aValue;

    }

    // -----------------------------------------------------------------------
    // -------------------- PROPERTY CHANGE SUPPORT --------------------------
    // -----------------------------------------------------------------------

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Add change listener
     */
    void addPropertyChangeListener(PropertyChangeListener aListener) {
        mAfterVec.addElement(aListener);
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Remove change listener
     */
    void removePropertyChangeListener(PropertyChangeListener aListener) {
        mAfterVec.removeElement(aListener);
    }

    ///////////////////////////////////////////////////////////////////////////
// -----------------------------------------------------------------------
// -------------------- VETOABLE CHANGE SUPPORT --------------------------
// -----------------------------------------------------------------------

    /**
     * Add vetoable listener
     */
    void addVetoableChangeListener(VetoableChangeListener aListener) {
        mBeforeVec.addElement(aListener);
    }

    /**
     * Return the vetoable change listeners.
     */
    Vector getVetoableChangeListener() {
        return mBeforeVec;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Remove vetoable listener
     */
    void removeVetoableChangeListener(VetoableChangeListener aListener) {
        mBeforeVec.removeElement(aListener);
    }


// -----------------------------------------------------------------------
// -------------------- ATTRIBUTE ACCESS ---------------------------------
// -----------------------------------------------------------------------

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get attribute value from specified Row
     */
    Object get(Row aRow) {
        if (aRow == null)
            return null;
        return ((RowImpl) aRow).getAttributeInternal(getIndex());
    }

    /**
     * The view definition is not used here; the value comes only from the row.
     */
    Object get(Row aRow, ViewDefImpl viewDef) {
        return get(aRow);
    }
    

    ///////////////////////////////////////////////////////////////////////////
    // can result in a PropertyChangeEvent if this attribute is bound.
    /**
     * Set new value of attribute in row
     */
    void set(Row aRow, Object aValue) {
        if (aRow == null)
            return;

        // aRow must be an EntityImpl. The read-only check runs before any validator, so a
        // read-only attribute never reaches the vetoable listeners.
        if(!((EntityImpl)aRow).isAttributeUpdateable(getIndex())) {
            throw new ReadOnlyAttrException(121,
                                            CSMessageBundle.class, "27004",
                                            ((EntityImpl)aRow).getEntityDef().getName(),
                                            getName());
        }
        // The old value is read before validation and before the write, so listeners see the value
        // the row held before this call. If a validator vetoes, nothing is written and no change
        // event fires.
        Object old_internal_val = ((RowImpl) aRow).getAttributeInternal(getIndex());
        validate(aRow, aValue);
        ((RowImpl) aRow).setAttributeValue(getIndex(), aValue);
        // if the attribute is listened to by any listener we should also fire the event
        if (isBound()) {
            PropertyChangeEvent evt = new PropertyChangeEvent(aRow, mName, old_internal_val,
                                                              aValue);
            // Change listeners run in registration order, after the new value is already stored.
            // An exception from one of them stops the rest, but the value stays set.
            for (int i = 0; i < mAfterVec.size(); i++) {
                PropertyChangeListener l =
                        (PropertyChangeListener) mAfterVec.elementAt(i);
                l.propertyChange(evt);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     *      execute the validators associated with the attribute for the given value
     */
    void validate(Row aRow, Object aValue) {
        if (aRow != null) {
            // Check for Vetoable constraints. Throw error if vetoed.
            if (isConstrained()) {
                Object old_internal_val = ((RowImpl) aRow).getAttributeInternal(getIndex());
                PropertyChangeEvent evt = new PropertyChangeEvent(aRow, mName, old_internal_val,
                                                                  aValue);
                // Every validator gets the same event. The first one to throw aborts the change,
                // and the validators after it are not called.
                for (int i = 0; i < mBeforeVec.size(); i++) {
                    VetoableChangeListener vetoablelistener =
                            (VetoableChangeListener) mBeforeVec.elementAt(i);

                    vetoablelistener.vetoableChange(evt);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     *
     * Replaces the set of properties of this definition object.
     *
     * @param aProperties
     */
    void setProperties(Hashtable aProperties) {
        mProperties = aProperties;
    }

// -----------------------------------------------------------------------
// -------------------- ATTRIBUTE ACCESS ---------------------------------
// -----------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////
    /**
     * This function attempts to access the attribute value using reflection
     * prior to calling the original get() method.
     */
    Object resolveGet(Row aRow) {
        try {
            Method m = getReadMethod();
            if (m == null)
                return get(aRow);
            // A generated getter takes precedence over the raw attribute slot. A null args array
            // is accepted for a no-argument method.
            return m.invoke(aRow, null);
        } catch (JboException t) {
            throw t;
        } catch (Exception t) {
            Throwable ex = t;

            // Reflection wraps whatever the accessor throws. A JboException raised inside the
            // accessor is unwrapped and rethrown as is. Anything else is wrapped in a 27019 error
            // that carries the original cause as a detail.
            if (t instanceof InvocationTargetException) {
              ex = ((InvocationTargetException)t).getTargetException();
              // rethrow JBO exceptions raised by the accessor
              if (ex instanceof JboException) {
                throw (JboException)ex;
              }
            }
            JboException jbo_ex;
            // Any row that is not an EntityImpl is assumed to be a ViewRowImpl when the error is
            // built.
            if (aRow instanceof EntityImpl)
                jbo_ex =
                        new AttrValException(121, CSMessageBundle.class,
                                             "27019",
                                             ((EntityImpl) aRow).getEntityDef().getName(),
                                             getName());
            else
                jbo_ex =
                        new AttrValException(111, CSMessageBundle.class,
                                             "27019",
                                             ((ViewRowImpl) aRow).getViewObject().getName(),
                                             getName());
            jbo_ex.addToDetails(ex);
            throw jbo_ex;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This function attempts to store the attribute value using reflection
     * prior to calling the original set() method.
     */    
    void resolveSet(Row aRow, Object aValue) {
        // The updateable check runs even when a generated setter exists, so a read-only attribute
        // is rejected before the setter is reached.
        if(!((EntityImpl)aRow).isAttributeUpdateable(getIndex())) {
            throw new ReadOnlyAttrException(121,
                                            CSMessageBundle.class, "27004",
                                            ((EntityImpl)aRow).getEntityDef().getName(),
                                            getName());
        }

        try {
            Method m = getWriteMethod();
            if (m == null) {
                // the input value is checked against the java type of the attribute
                // The check is performed under a few conditions
                //   1. if the value is not null
                //   2. if the java type is known
                //   3. if the value is not an instance of the java type.
                if(aValue != null && mJavaType != null && !mJavaType.isInstance(aValue)) {
                    // we throw AttrSetValException which is a subclass of JboException
                    throw new AttrSetValException(121,
                                                  CSMessageBundle.class, "27018",
                                                  ((EntityImpl)aRow).getEntityDef().getName(),
                                                  getName(), aValue);
                }
                set(aRow, aValue);
            } else {
                Object[] args = new Object[1];
                args[0] = aValue;
                m.invoke(aRow, args);
            }
        } catch (JboException t) {
            throw t;
        } catch (Exception t) {
            Throwable ex = t;
            if (t instanceof InvocationTargetException) {
                ex = ((InvocationTargetException)t).getTargetException();
                // rethrow JBO exceptions raised by the accessor
                if (ex instanceof JboException) {
                    throw (JboException)ex;
                }
            }
            JboException jbo_ex;
            if (aRow instanceof EntityImpl)
                jbo_ex =
                        new AttrSetValException(121, CSMessageBundle.class,
                                                "27020",
                                                ((EntityImpl) aRow).getEntityDef().getName(),
                                                getName(), aValue);
            else
                jbo_ex =
                        new AttrSetValException(111, CSMessageBundle.class,
                                                "27020",
                                                ((ViewRowImpl) aRow).getViewObject().getName(),
                                                getName(), aValue);
            jbo_ex.addToDetails(ex);
            throw jbo_ex;
        }
    }

    // utility method for getter/setter capitalization.
    private String capitalize(String s) {
        char[] c = s.toCharArray();
        // s must not be empty, since an empty name has no first character to upper-case.
        c[0] = Character.toUpperCase(c[0]);
        return new String(c);
    }

    /*
     * Loads precision and scale of the attribute.
     * Also adds a precision and scale value validator if specified.
     */
    private void loadPrecisionValidator(JboElementImpl aElement){
        mPrecision = aElement.readInt("Precision");
        // Without a positive precision, nothing else is read: the object type stays null, the
        // scale stays at -127 and no validator is added.
        if (mPrecision > 0){
            JboPrecisionScaleValidator psv;

            // Set the mObjectType for a Ref type attribute
            String s = aElement.readString("ColumnType");
            // "REF EMP_T" yields the object type "EMP_T"; only the 4-character "REF " prefix is
            // removed.
            if (s != null && s.startsWith("REF "))
              mObjectType = s.substring(4);

            // Scale is read only for numeric SQL types when ColumnType is present, so this must
            // run after mType has been set.
            if (s != null && JboTypeMap.isNumericType(mType))
                mScale = aElement.readInt("Scale");
            psv = new JboPrecisionScaleValidator();
            psv.setPrecision(mPrecision);
            psv.setScale(mScale);
            if (psv != null) addVetoableChangeListener(psv);
        }
    }

    /*
     * Convert load string value into corresponding integer value
     * @param aValue Attribute load string value
     * @return attribute load integer value
     */
    static byte convertAttrLoadStringToEnum(String aValue) {
        if (aValue != null) {
            // Matching is exact and case-sensitive. Null or any other value falls back to Each.
            if (aValue.equals("Each"))
                return AttributeDefImpl.ATTR_LOAD_EACH;
            if (aValue.equals("Bulk"))
                return AttributeDefImpl.ATTR_LOAD_BULK;
            if (aValue.equals("Skip"))
                return AttributeDefImpl.ATTR_LOAD_SKIP;
        }
        return AttributeDefImpl.ATTR_LOAD_EACH;
    }

    /*
     * Convert updateable string value into corresponding flag value
     * @param aValue Attribute updateable string value
     * @return updateable flag: 2 for "true", 0 for "false", otherwise 1
     */
    static byte convertUpdateableStringToFlag(String aValue) {
        // "true" must match exactly, while "false" is trimmed first. So " false " gives 0, but "
        // true" gives 1.
        if (aValue != null)
            return (aValue.equals("true") ? (byte) 2 :
                    (aValue.trim().equals("false") ? (byte) 0 :
                     (byte) 1));
        else
            return (byte) 1;
    }

    static byte convertKindStringToFlag(String aValue) {
        if (aValue != null) {
            // Calculated is 1 and Transient is 3. Null and every other string give 0, the
            // persistent kind.
            if (aValue.equals("Calculated"))
                return 1;
            else if (aValue.equals("Transient"))
                return 3;
        }
        return 0;
    }

    /**
     * Load an attribute definition from its XML definition
     */
    static AttributeDefImpl loadFromXML(JboElementImpl aElement, RowDef aRowDef, int aIndex) throws Exception {
        String name = aElement.readString("Name");
        String columnName = aElement.readString("ColumnName");
        String defaultValObj = aElement.readString("DefaultValue");
        // if default value seems to just be an empty string, drop it
        if ((defaultValObj != null) &&
            (defaultValObj.length() == 0)) {
            defaultValObj = null;
        }
        
        byte updateable = (byte)0;
        /* The column 'rowid' in the database is a virtual column,
           hence the attribute expressed by it is read-only.
        */
        if (columnName.equalsIgnoreCase("ROWID")) {
            updateable = (byte) 0;
        }
        else {
            updateable = convertUpdateableStringToFlag(aElement.readString("IsUpdateable"));
        }
        boolean primaryKey = aElement.readBoolean("PrimaryKey");
        boolean retrievedOnInsert = aElement.readBoolean("RetrievedOnInsert");
        boolean retrievedOnUpdate = aElement.readBoolean("RetrievedOnUpdate");
        boolean notNull = aElement.readBoolean("IsNotNull");
        byte attrLoad = convertAttrLoadStringToEnum(aElement.readString("AttrLoad"));
        boolean changeIndicator = aElement.readBoolean("ChangeIndicator");
        int kind = (aElement.readBoolean("IsPersistent") ?
                    0 : 3);
        String s = aElement.readString("Domain");
        // Domain takes precedence over Type. One of the two must be present, because Class.forName
        // is called on the result.
        String javaType = (s != null ? s : aElement.readString("Type"));
        String stringElemType = aElement.readString("ElemType");
        String sqlType = aElement.readString("SQLType");
        
        // '$none$' means there is no column name or SQL type
        if (columnName.equals("$none$")) {
            columnName = null;
        }
        // A missing or "$none$" SQL type maps to type id 0.
        if ((sqlType != null) && sqlType.equals("$none$")) {
            sqlType = null;
        }

        AttributeDefImpl attrDef =
                new AttributeDefImpl(name, columnName, aRowDef.getRowClass(), aRowDef,
                                     defaultValObj, updateable, primaryKey,
                                     retrievedOnInsert, retrievedOnUpdate, notNull,
                                     attrLoad, aIndex, oracle.jbo.server.AttributeDefImpl.getSQLTypeStringToId(sqlType),
                                     (byte) kind, Class.forName(javaType),
                                     (stringElemType != null ? Class.forName(stringElemType) : null));
        attrDef.mQueriable = aElement.readBoolean("IsQueriable");

        // This must come after construction, since the REF flag is derived from the name in the
        // constructor.
        if (attrDef.isObjectTableRef()) {
        	String oidAttrNamesString = aElement.readString("OIDAttrNames");
	        Vector v = new Vector();
	        // Only names followed by ';' are kept: "A;B;" gives {"A","B"}, "A;B" gives {"A"}, and
	        // "" gives no names.
	        while ( oidAttrNamesString != null && oidAttrNamesString.length() > 0 ) {
	          int iend = oidAttrNamesString.indexOf(';');
	          if (iend < 0)
	            break;
	          v.addElement(oidAttrNamesString.substring(0,iend));
	          oidAttrNamesString = oidAttrNamesString.substring(iend+1);
	        }
	        if (v.size() > 0) {
	            String[] Values = new String[v.size()];
	            v.copyInto(Values);
	            attrDef.setOIDAttrNames( Values );
	        }
        }
        attrDef.loadPrecisionValidator(aElement);
        attrDef.loadProperties(aElement);
        // ChangeIndicator is only valid when aRowDef is an EntityDefImpl.
        if (changeIndicator) {
            ((EntityDefImpl) aRowDef).setChangeIndicatorColumn(attrDef);
        }
        
        return attrDef;

    }

    static AttributeDefImpl loadUserDefinedAttr(JboElementImpl aElement, RowDef aRowDef, int aIndex) throws Exception {
        String name = aElement.readString("Name");
        String defaultValObj =
                aElement.readString("DefaultValue");
        byte updateable = convertUpdateableStringToFlag(aElement.readString(
                                                      "IsUpdateable"));
        boolean primaryKey = aElement.readBoolean("PrimaryKey");
        boolean retrievedOnInsert = aElement.readBoolean("RetrievedOnInsert");
        boolean retrievedOnUpdate = aElement.readBoolean("RetrievedOnUpdate");
        boolean notNull = aElement.readBoolean("IsNotNull");
        byte attrLoad = convertAttrLoadStringToEnum(
                                           aElement.readString("AttrLoad"));
        int kind = (aElement.readBoolean("IsPersistent") ?
                    0 : 3);
        String javaType =    aElement.readString("Type");
        String stringElemType =  aElement.readString("ElemType");
        String sqlType = aElement.readString("SQLType");
        String expression = aElement.readString("Expression");

        // an attribute with an expression is calculated, otherwise transient
        if (expression != null){
            if (sqlType == null)
                throw new PersistenceException("26011",
                                               new String[] { name });
            kind = 1;
        } else
            kind = 3;

        int sqlTypeId = oracle.jbo.server.AttributeDefImpl.getSQLTypeStringToId(sqlType);
        // A transient attribute without a SQLType is treated as VARCHAR.
        if (sqlTypeId == 0)
            sqlTypeId = java.sql.Types.VARCHAR;

        AttributeDefImpl attrDef =
                new AttributeDefImpl(name, expression, aRowDef.getRowClass(), aRowDef,
                                     defaultValObj, updateable, primaryKey,
                                     retrievedOnInsert, retrievedOnUpdate, notNull,
                                     attrLoad, aIndex, 
                                     sqlTypeId,
                                     (byte) kind, 
                                     (javaType != null ? Class.forName(javaType) : null),
                                     (stringElemType != null ? Class.forName(stringElemType) : null));

        attrDef.mQueriable = aElement.readBoolean("IsQueriable");
        attrDef.loadPrecisionValidator(aElement);
        attrDef.loadProperties(aElement);
        return attrDef;
    }

    /**
     * Load attribute only defaultValue, properties and validators of the customized VO
     * overriding the customizations in the base EO.
     * @param aElement
     */
    void loadAttributeCustomizations(JboElementImpl aElement, AttributeDefImpl baseAttrib) throws JboException {
        String defaultValObj = aElement.readString("DefaultValue");
        if (defaultValObj != null) {
            try {
                // If the customized default cannot be converted, the inherited default is kept.
                mDefaultValue = convertToJava(defaultValObj);
            } catch (DataCreationException dce) {            
            }
        }
        Hashtable props = aElement.loadProperties();
        if (props != null) {
            // Custom properties replace the whole table rather than merging with it.
            setProperties(props);
        }
        if (mDef instanceof EntityDefImpl) {
            ((EntityDefImpl) mDef).loadValidators(aElement, this, true);
            if(baseAttrib != null){
                Vector vlist = baseAttrib.getVetoableChangeListener();
                if(vlist != null && vlist.size() > 0){
                    for(int i = 0; i < vlist.size(); i++){
                        getVetoableChangeListener().addElement(vlist.elementAt(i));
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Convert SQLType string to int
     */
    public static int getSQLTypeStringToId(String aType) {

        if (aType != null) {
            return JboTypeMap.sqlTypeToSQLTypeId(aType);
        }

        return 0;
    }


    ///////////////////////////////////////////////////////////////////////////
    /**
     * Convert SQLType int to string
     */
    public static String getSQLTypeIdToString(int aTypeId) {

        String sqlType = JboTypeMap.sqlTypeIdToSQLType(aTypeId);
        if (sqlType == null) {
            // An unmapped id still yields a name, e.g. 99 gives "UNKNOWN_SQLTYPE_99".
            sqlType = "UNKNOWN_SQLTYPE_" + aTypeId;
        }
        return sqlType;
    }

    /**
     * Allows retrieval of AttributeDef properties from domain property table.
     */
    public Object getProperty(String aString) {
        Hashtable h = getProperties();
        Object ret = null;
        if (h != null) {
            ret = h.get(aString);
        }
        return ret;
    }

    /**
    *   This function returns a reference to the hashtable storing
    *       the config information.
    *       If the object is a subclass of DomainInterface, the domain
    *       properties will be added to the hash table.
    */
    public Hashtable getProperties() {
        Class c = DomainInterface.class;
        Hashtable h = null;
        // getJavaType() must not be null here, because Class.isAssignableFrom throws on a null
        // argument.
        if (c.isAssignableFrom(getJavaType())) {
            h = MetaObjectManager.findDomainProperties(getJavaType().getName());
        }
        if (h == null) { //no domain or not domain overrides, return base implementation
            return super.getProperties();
        }
        Hashtable h2 = super.getProperties();
        if (h2 == null) { //speed up if no base props
            return h;
        }
        //base properties take precedence over domain properties
        h = new Hashtable(h);
        for (Enumeration e = h2.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            //add all base props to the domain props, replacing
            //those which are also in the domain map
            h.put(key, h2.get(key));
        }
        return h;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * If applicable, set the attribute's definition object on the component
     */
    void setDefForComponent(ComponentObjectImpl aViewAttr){
        // Do nothing
    }

    void unsetDefForComponent(ComponentObjectImpl aViewAttr) {
        // Do nothing
    }


    protected SQLBuilder getSQLBuilder() {
        // Each attribute creates its builder once and reuses it for all later loads.
        if (mSQLBuilder == null)
            mSQLBuilder = oracle.jbo.server.SQLBuilderFactory.create();
        return mSQLBuilder;
    }

    public void storeToBean(Object aBean, Row aRow) {
        Class c = aBean.getClass();
        try {
            // The bean needs a public field whose name is exactly the attribute name, without
            // capitalization. A missing or inaccessible field is rethrown as a JboException.
            Field f = c.getField(getName());
            Object val = aRow.getAttribute(getIndex());
            // The row value is converted to the field's declared type before it is assigned.
            f.set(aBean,TypeFactory.getInstance(f.getType(), val));
        } catch (IllegalAccessException e){
            throw new JboException(e);
        } catch (NoSuchFieldException e){
            throw new JboException(e);
        }
    }
    
    public void beanToStore(Object aBean, Row aRow) {
        Class c = aBean.getClass();
        try {
            Field f = c.getField(getName());
            Object val = f.get(aBean);
            // The field value is passed to the row unconverted, and the row checks it.
            aRow.setAttribute(getIndex(), val);
        } catch (IllegalAccessException e){
            throw new JboException(e);
        } catch (NoSuchFieldException e){
            throw new JboException(e);
        }
    }

}
