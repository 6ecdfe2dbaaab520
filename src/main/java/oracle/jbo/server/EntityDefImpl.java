/*
 * Holds the metadata for one entity type: its attribute and accessor definitions, primary-key set,
 * database source object, row class and entity-level validators, and uses it to create, find and
 * validate entity instances. Loading starts at the static loadFromXML. It reads definition-level
 * settings, follows an "Extends" chain recursively into the same definition object, and collects
 * attributes into a name-keyed temporary table. fixVTables then turns that table into the ordered
 * attribute array, derives primary keys and LOB attributes, and discards the table. Instances are
 * built by reflection on the row class and bound to a transaction. Key lookups consult the
 * transaction's entity cache before populating a blank instance. Validation copies the
 * entity-level validator list under the definition's lock and runs the copy outside it.
 */
package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.KeyNotFoundException;
import oracle.jbo.PersistenceException;
import oracle.jbo.RowCreateException;
import oracle.jbo.RowNotFoundException;
import oracle.jbo.TooManyObjectsException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.domain.DataCreationException;
import java.util.Iterator;
import oracle.jbo.server.rules.JbiValidator;
import oracle.jbo.server.rules.JboBaseValidator;
import oracle.jbo.server.rules.JboCompareValidator;
import oracle.jbo.server.rules.JboListValidator;
import oracle.jbo.server.rules.JboMethodValidator;
import oracle.jbo.server.rules.JboRangeValidator;
import oracle.jbo.server.rules.JboSQLCompareValidator;
import oracle.jbo.server.rules.JboSQLListValidator;
import oracle.jbo.server.rules.JboVOCompareValidator;
import oracle.jbo.server.rules.JboVOListValidator;
import oracle.jbo.server.util.PropertyChangeEvent;
import oracle.jbo.server.util.PropertyChangeListener;
import oracle.jbo.server.util.VetoableChangeListener;
import oracle.jbo.server.xml.JboElementImpl;
import oracle.xml.parser.v2.XMLNode;

/**
This is an implementation class that implements the Entity-Data-Source metadata implementation.
*/
public class EntityDefImpl extends RowDef {
  /**
   * Compared against the DBObjectType read from XML; only DBOBJ_TYPE_OBJTAB changes behaviour
   * here, by making setSourceType set mIsObjectTable.
   */
  public static final String DBOBJ_TYPE_TABLE = "table";
  public static final String DBOBJ_TYPE_VIEW = "view";
  public static final String DBOBJ_TYPE_OBJTYP = "objtyp";
  public static final String DBOBJ_TYPE_OBJTAB = "objtab";

  /**
   * After fixVTables, position i holds the attribute whose getIndex is i, because the array it is
   * built from is filled by index; lookups by name or column name scan it linearly.
   */
  protected Vector mAttrAccessors = new Vector();
  // kept in xml order
  protected Vector mAssocAccessors = new Vector();
  /**
   * Entity associations registered through addEntityAssociation; one equal to an already
   * registered entry is not added again.
   */
  protected Vector mAssocs = new Vector();
  /**
   * Filled lazily by getForeignKeyAttrs and left null while no association with a container is
   * found.
   */
  protected AttributeDefImpl mFKeys[] = null;
  /**
   * Starts empty, so iterating over keys before loading sees zero attributes; setAttributeDefImpls
   * replaces it.
   */
  protected AttributeDefImpl mPrimaryKeys[] = new AttributeDefImpl[0];
  /**
   * Set by setAttributeDefImpls to the attribute flagged as object-table OID; if several are
   * flagged, the last in index order is kept.
   */
  protected AttributeDefImpl mOIDAttribute = null;
  
  // this keeps track of any attributes that reference oracle lobs that are updateable
  private Vector mLobAttrs = null;

  /**
   * Database object name that getQuery appends after FROM.
   */
  protected String mSource;
  protected String mSourceType;
  protected boolean mIsObjectTable = false;

  // cached query
  private String mQuery = null;
  private String mAliasName = null;
  /**
   * 1 when the XML BindingStyle is exactly "Oracle", otherwise 0, as set by loadFromXML.
   */
  private int mBindingStyle = 0;
  // entity-level validators
  private Vector mValidators = null;
  /**
   * Instantiated reflectively by createBlankInstance, so it needs an accessible no-argument
   * constructor and must be an EntityImpl subtype.
   */
  private Class mRowClass;

  /**
   * The two key flags are set only by setAttributeDefImpls, and only when the key has exactly one
   * attribute; mUpdateChangedColumns stays true until the loader assigns the XML value.
   */
  private boolean mIsRowIDPrimaryKey = false, mIsOIDInPrimaryKey =
                   false, 
                   mUpdateChangedColumns = true;
                   
  private AttributeDefImpl mChangeIndicatorColumn = null;
  /**
   * Name-keyed definitions gathered during XML loading, including those from base definitions
   * named by Extends; a later definition with the same name replaces the earlier one but keeps its
   * index. fixVTables consumes the table and sets it to null, which loadValidators relies on to
   * tell loading time from later.
   */
  private Hashtable mTempAttrVTable = new Hashtable();
  /**
   * Next index for a name not yet in the table, so indexes run densely from 0 in first-seen order,
   * with base-definition attributes first.
   */
  private int mTempAttrIndex = 0;

  protected EntityDefImpl() {
    // set the default rowClass to EntityImpl
    try {
        // Default row class; a RowClass in the XML or a subclass may replace it, and the checked
        // lookup failure escapes unchecked through sneakyThrow.
        setRowClass(Class.forName("oracle.jbo.server.EntityImpl")); 
    }
    catch (ClassNotFoundException e) {
        throw sneakyThrow(e);
    }
  }

  public static EntityDefImpl findDefObject(String defClzName) {
      try {        
          // The found meta object is cast to EntityDefImpl, so a meta object of another type
          // raises ClassCastException here.
          EntityDefImpl defImpl =
              (EntityDefImpl)MetaObjectManager.findMetaObject(defClzName,
                                                              21,
                                                              Class.forName("oracle.jbo.server.EntityDefImpl"));
          return defImpl;
      } catch (ClassNotFoundException me) {
          throw sneakyThrow(me);
      }
  }
  
  /**
   * Hook called last by fixVTables, after loadCustomDef, once all attributes and keys are in
   * place; it does nothing here.
   */
  protected void createDef(){}

  protected EntityAssociation[] getEntityAssociations() {
    // A new array each call, so callers cannot alter the registered associations through it.
    EntityAssociation[] entityAssoc = new EntityAssociation[mAssocs.size()];  
    mAssocs.copyInto(entityAssoc); 
    return entityAssoc;
  }
  
  protected void addEntityAssociation(EntityAssociation entityassoc) {    
        if (! mAssocs.contains(entityassoc)) {
          mAssocs.addElement(entityassoc);
       }    
  }

  public AttributeDefImpl getAttributeDefImpl(String name) {
    // Exact, case-sensitive name match; the first match wins, and null means no such attribute.
    for (int i = 0; i < mAttrAccessors.size(); ++i)
      if (((AttributeDefImpl)(mAttrAccessors.elementAt(i))).getName().equals(name))
        return (AttributeDefImpl)(mAttrAccessors.elementAt(i));

    return null;
  }

  public AttributeDefImpl getAttributeDefImpl(int index) {
    // An out-of-range index gives null instead of an exception; the index-based listener methods
    // rely on this to ignore unknown attributes.
    if (index < 0 || index >= mAttrAccessors.size())
      return null;
    return (AttributeDefImpl)mAttrAccessors.elementAt(index);
  }

  protected AttributeDefImpl getAttributeDefImplByColumnName(String name) {
    AttributeDefImpl adi;
    String cname;
    // Column names are compared ignoring case, and attributes with no column name are skipped.
    for (int i = 0; i < mAttrAccessors.size(); ++i) {
      adi = (AttributeDefImpl)mAttrAccessors.elementAt(i);
      cname = adi.getColumnName();
      if (cname != null && cname.equalsIgnoreCase(name))
        return adi;
    }
    return null;
  }

  protected AttributeDefImpl[] getAttributeDefImpls() {
    AttributeDefImpl[] attrs = new AttributeDefImpl[mAttrAccessors.size()];
    mAttrAccessors.copyInto(attrs);
    return attrs;
  }

  void setAttributeDefImpls(AttributeDefImpl[] attrs) {
    AttributeDefImpl adi;
    boolean oidPk = false, rowidPk = false;
    Vector pkList = new Vector();
    // Replaces the attribute list and recomputes the keys from scratch. With a single key
    // attribute whose column is the ROWID column, mPrimaryKeys has length 1 and mIsRowIDPrimaryKey
    // becomes true. With two key attributes, neither flag is set.
    mAttrAccessors.removeAllElements();
    mAttrAccessors.ensureCapacity(attrs.length);
    Vector mandatoryList = new Vector();
    for (int i = 0; i < attrs.length; ++i) {
      adi = attrs[i];
      mAttrAccessors.addElement(adi);
      if (adi.isObjectTableOID()) {
        oidPk = true;
        mOIDAttribute = adi;
      }
      if (adi.isPrimaryKey()) {
        pkList.addElement(adi);
        if (adi.getColumnName().equalsIgnoreCase(EntityImpl.ORACLE_ROWID_COLUMN))
          rowidPk = true;
      }
      if (adi.isMandatory())
        mandatoryList.addElement(adi);
    }
    // An entity with no key attribute is rejected; by this point mAttrAccessors has already been
    // replaced with the new list.
    if (pkList.size() == 0)
      throw new KeyNotFoundException(getFullName());
    mPrimaryKeys = new AttributeDefImpl[pkList.size()];
    pkList.copyInto(mPrimaryKeys);
    // a single-attribute key may be the OID or the ROWID
    if (mPrimaryKeys.length == 1) {
      // oidPk records any attribute flagged as OID, not only key attributes, and it is tested
      // before rowidPk, so the OID flag wins when both apply.
      if (oidPk)
        mIsOIDInPrimaryKey = true;
      else if (rowidPk)
        mIsRowIDPrimaryKey = true;
    }

   // Add the mandatory list of attribute validator 
    if (mandatoryList.size() > 0)
      addVetoableChangeListener(new JboMandatoryAttributesValidator(mandatoryList));
  }

  protected AssociationDefImpl getAssociationDefImpl(String name) {
      int size = mAssocAccessors.size();
      for (int i = 0; i < size; ++i) 
      {
        Object oo = mAssocAccessors.elementAt(i);
        if (((AssociationDefImpl)oo).getName().equals(name))
          return (AssociationDefImpl)oo; 
      }
      return null;
  }

  protected AssociationDefImpl getAssociationDefImpl(int index) {
    if ((index < 0) || (index >= mAssocAccessors.size()))
      return null;
    return (AssociationDefImpl)mAssocAccessors.elementAt(index);
  }

  protected AssociationDefImpl[] getAssociationDefImpls() {
    AssociationDefImpl[] assocs = new AssociationDefImpl[mAssocAccessors.size()];
    mAssocAccessors.copyInto(assocs);
    return assocs;
  }

  void setAssociationDefImpls(AssociationDefImpl[] assocs) {
    // Replaces the whole accessor list with the given elements in array order.
    mAssocAccessors.removeAllElements();
    for (int i = 0; i < assocs.length; ++i)
      mAssocAccessors.addElement(assocs[i]);
  }

  void setAssociationDefImpl(String name, AssociationDefImpl adi) {
      // overwrite the existing value, or add the value if not found
      AssociationDefImpl haveAdi;
      Object have;
      String tmpName;
      // Replacing in place keeps the accessor's position, so index-based lookups stay valid;
      // elements that are not AssociationDefImpl are never matched.
      for (int i = 0; i < mAssocAccessors.size(); ++i) {
        have = mAssocAccessors.elementAt(i);
        haveAdi = null;
        tmpName = null;
        if (have instanceof AssociationDefImpl)
          haveAdi = (AssociationDefImpl)have;
        if (haveAdi != null)
          tmpName = haveAdi.getName();
        if (tmpName != null && name.equals(tmpName)) {
          // we have a value.
          mAssocAccessors.setElementAt(adi, i);
          return;
        }
      }
      //add as a new value
      mAssocAccessors.addElement(adi);
  }

  protected String getSource() {
    return mSource;
  }

  protected void setSource(String src) {
    mSource = src;
  }

  protected boolean isObjectTable() {
    return mIsObjectTable;
  }

  protected String getSourceType() {
    return mSourceType;
  }

  protected void setSourceType(String val) {
    mSourceType = val;
    // Only ever sets the object-table flag; a later call with another type does not clear it.
    if (mSourceType.equals(DBOBJ_TYPE_OBJTAB))
      mIsObjectTable = true;
  }

  // The instances come from the entity cache of a DBTransactionImpl;
  // other transactions yield null.
  public Iterator getAllEntityInstances(DBTransaction txn) {
    if (txn instanceof DBTransactionImpl)
      return ((DBTransactionImpl)txn).findEntityCache(this).iterator();
    else
      return null;
  }

  public Class getRowClass() {
    return mRowClass;
  }

  public EntityImpl findByPrimaryKey (DBTransaction dbtran, Key key) {
    // find out from cache
    EntityCache cache = ((DBTransactionImpl)dbtran).findEntityCache(this);
    EntityImpl adf = cache.get(key);
    if (adf != null)
      return adf;
    AttributeDefImpl ak[] = getPrimaryKeys();
    // On a cache miss, a blank instance is created, only its key attributes are filled, and
    // populate is asked to load the rest.
    EntityImpl entity = createBlankInstance(dbtran);
    Object v[] = key.getKeyValues();
    // Key values must follow getPrimaryKeys order: for keys [DeptId, Code], key (10, "A") sets
    // DeptId to 10 and Code to "A".
    for (int i = ak.length - 1; i >= 0; --i)
      entity.populateAttribute(ak[i].getIndex(), v[i]);
    try {
      entity.populate();
      return cache.add(entity);
    } catch (RowNotFoundException exc) {return null;   }
  }

  public Key createKey(AttributeList value) {
    AttributeDefImpl ak[] = null;
    Key key = null;
    try {
      ak = getPrimaryKeys();
      Object[] v = new Object[ak.length];
      // Reads the attributes by name in key order; any failure is only logged, and null is
      // returned, so callers must check for null.
      for (int i = ak.length - 1; i >= 0; --i)
        v[i] = value.getAttribute(ak[i].getName());
      key = new Key(v);
    }
    catch (Exception e) {
       Diagnostic.println("Key not created - Error: " + e.getMessage());
    }
    return key;
  }

  EntityImpl newInstance(DBTransaction txn) {
    EntityImpl rw = createBlankInstance(txn);
    // Defaults are applied before anything else; createInstance then passes its values to create,
    // so supplied values override the defaults.
    rw.initDefaults();
    return rw;
  }

  protected EntityImpl createInstance (DBTransaction dbtran, AttributeList value) {
    EntityImpl entity = createBlankInstance(dbtran);
    entity.initDefaults();
    entity.create(value);
    return entity;
  }

  protected EntityImpl createBlankInstance(DBTransaction dbtran) {
    try {
      Class rowClass = getRowClass();
      // Reflection failures become RowCreateException carrying this definition's name; init binds
      // the new row to the transaction and this definition before anyone sees it.
      EntityImpl entity = (EntityImpl)rowClass.newInstance();
      entity.init(dbtran, this);
      return entity;
    } catch (InstantiationException ie) {
       throw new RowCreateException(true, getName(), ie);
    } catch (IllegalAccessException ae) {
      throw new RowCreateException(true, getName(), ae);
    }
  }

  protected void setRowClass(Class cls){
    mRowClass = cls;
  }

  protected Class getComponentClass() {
      try {
          return Class.forName("oracle.jbo.server.EntityReference");
      }
      catch (ClassNotFoundException e) {
          throw sneakyThrow(e);
      }
  }

  protected AttributeDefImpl[] getForeignKeyAttrs() {
    if (mFKeys == null) {
      AssociationDefImpl[] ap = getAssociationDefImpls();
      AssociationDefImpl a = null;
      if (ap != null) {
        // Uses the first association in list order that has a container; when none exists, the
        // null result is not cached, and the search repeats on each call.
        for (int i = 0; i < ap.length; ++i) {
          if (ap[i].hasContainer()) {
            a = ap[i];
            break;
          }
        }
      }
      if (a != null)
        mFKeys = a.getAttributeDefImpls();
    }

    return mFKeys;
  }

  protected AttributeDefImpl[] getPrimaryKeys() {
    return mPrimaryKeys;
  }

  protected AttributeDefImpl getOIDAttribute() {
    return mOIDAttribute;
  }

  protected AttributeDefImpl[] getRetrievedOnInsertAttributes() {
    Vector temp = new Vector(2);
    // Only persistent, non-key attributes marked retrieved-on-insert are returned; the key ones
    // come from getRetrievedOnInsertPrimaryKeys.
    for (int i = 0; i < mAttrAccessors.size(); ++i) {
      AttributeDefImpl attr = (AttributeDefImpl)mAttrAccessors.elementAt(i);
      if (attr.getAttributeKind() != AttributeDef.ATTR_PERSISTENT)
        continue;
      if (attr.isPrimaryKey())
        continue;
      if (attr.isRetrievedOnInsert())
        temp.addElement(attr);
    }
    AttributeDefImpl[] attrs = new AttributeDefImpl[temp.size()];
    temp.copyInto(attrs);
    return attrs;
  }

  protected AttributeDefImpl[] getRetrievedOnUpdateAttributes() {
    Vector temp = new Vector(2);
    // Same filter as the insert variant, using the retrieved-on-update flag.
    for (int i = 0; i < mAttrAccessors.size(); ++i) {
      AttributeDefImpl attr = (AttributeDefImpl)mAttrAccessors.elementAt(i);
      if (attr.getAttributeKind() != AttributeDef.ATTR_PERSISTENT)
        continue;
      if (attr.isPrimaryKey())
        continue;
      if (attr.isRetrievedOnUpdate())
        temp.addElement(attr);
    }
    AttributeDefImpl[] attrs = new AttributeDefImpl[temp.size()];
    temp.copyInto(attrs);
    return attrs;
  }

  protected AttributeDefImpl[] getRetrievedOnInsertPrimaryKeys() {
    Vector temp = new Vector(2);
    // Complement of getRetrievedOnInsertAttributes: persistent key attributes marked
    // retrieved-on-insert.
    for (int i = 0; i < mAttrAccessors.size(); ++i) {
      AttributeDefImpl attr = (AttributeDefImpl)mAttrAccessors.elementAt(i);
      if (attr.getAttributeKind() != AttributeDef.ATTR_PERSISTENT)
        continue;
      if (attr.isRetrievedOnInsert() && attr.isPrimaryKey())
        temp.addElement(attr);
    }
    AttributeDefImpl[] attrs = new AttributeDefImpl[temp.size()];
    temp.copyInto(attrs);
    return attrs;
  }

  protected AttributeDefImpl[] getRetrievedOnUpdatePrimaryKeys() {
    Vector temp = new Vector(2);
    // Persistent key attributes marked retrieved-on-update.
    for (int i = 0; i < mAttrAccessors.size(); ++i) {
      AttributeDefImpl attr = (AttributeDefImpl)mAttrAccessors.elementAt(i);
      if (attr.getAttributeKind() != AttributeDef.ATTR_PERSISTENT)
        continue;
      if (attr.isRetrievedOnUpdate() && attr.isPrimaryKey())
        temp.addElement(attr);
    }
    AttributeDefImpl[] attrs = new AttributeDefImpl[temp.size()];
    temp.copyInto(attrs);
    return attrs;
  }

  EntityDefImpl[] getSinks() {
    // Returns a one-element array holding this definition itself.
    return new EntityDefImpl[] {this};
  }

  protected AttributeDefImpl getChangeIndicatorColumn() {
    return this.mChangeIndicatorColumn;
  }

  void setChangeIndicatorColumn(AttributeDefImpl Attr) {
    this.mChangeIndicatorColumn = Attr;
  }

  protected boolean isUpdateChangedColumns() {
    return this.mUpdateChangedColumns;
  }

  // This is used at load time to set the mUpdateChangedColumns attribute
  void setUpdateChangedColumns(boolean value) {
    this.mUpdateChangedColumns = value;
  }

    public String getQuery() {
    // Built once and cached, so attributes changed afterwards are not reflected. For selected
    // attributes Id and Name and source EMP, the result is "SELECT Id, Name FROM EMP"; attribute
    // names are used, not column names.
    if (mQuery != null)
      return mQuery;
    StringBuffer query = new StringBuffer(100);
    query.append("SELECT ");
    AttributeDefImpl adi;
    int kind;
    for (int i = 0; i < mAttrAccessors.size(); ++i) {
      adi = ((AttributeDefImpl)mAttrAccessors.elementAt(i));
      kind = adi.getAttributeKind();
      // attribute kinds 3, 2 and 6 are not selected
      if (kind != 3 &&
          kind != 2 &&
          kind != 6) {
        // The buffer is longer than "SELECT " only once a column has been appended, so the comma
        // goes before every column except the first.
        if (query.length() > "SELECT ".length()) query.append(", ");
        query.append(adi.getName());
      }
    }
    query.append(" FROM ");
    query.append(getSource());
    mQuery = query.toString();
    return mQuery;
  }
  
  protected synchronized void addPropertyChangeListener(int identifier,
                                                        PropertyChangeListener pl) {
    // Index- and name-based registrations go to the attribute itself; an unknown attribute is
    // silently ignored.
    AttributeDefImpl adi = getAttributeDefImpl(identifier);
    if (adi != null)
      adi.addPropertyChangeListener(pl);
  }
  
  protected synchronized void addPropertyChangeListener(String property,
                                                        PropertyChangeListener pl) {
    AttributeDefImpl adi = getAttributeDefImpl(property);
    if (adi != null)
      adi.addPropertyChangeListener(pl);
  }
  
  protected synchronized void removePropertyChangeListener(int identifier,
                                                           PropertyChangeListener pl) {
    AttributeDefImpl adi = getAttributeDefImpl(identifier);
    if (adi != null)
      adi.removePropertyChangeListener(pl);
  }
  
  protected final synchronized void removePropertyChangeListener(String property,
                                                                 PropertyChangeListener pl) {
    AttributeDefImpl adi = getAttributeDefImpl(property);
    if (adi != null)
      adi.removePropertyChangeListener(pl);
  }
  
  protected synchronized void addVetoableChangeListener(VetoableChangeListener pl) {
    // Listeners registered without an attribute are kept here as entity-level validators, and
    // validate runs them; the list is created lazily.
    if (mValidators == null)
      mValidators = new Vector();
    mValidators.addElement(pl);
  }
  
  protected synchronized void addVetoableChangeListener(int identifier, VetoableChangeListener pl) {
    AttributeDefImpl adi = getAttributeDefImpl(identifier);
    if (adi != null)
      adi.addVetoableChangeListener(pl);
  }
  
  protected synchronized void addVetoableChangeListener(String property,
                                                        VetoableChangeListener pl) {
    AttributeDefImpl adi = getAttributeDefImpl(property);
    if (adi != null)
      adi.addVetoableChangeListener(pl);
  }
  
  protected synchronized void removeVetoableChangeListener(VetoableChangeListener pl) {
    // Does nothing when no entity-level listener was ever added.
    if (mValidators == null)
      return;
    mValidators.removeElement(pl);
  }
  
  protected synchronized void removeVetoableChangeListener(int identifier,
                                                           VetoableChangeListener pl) {
    AttributeDefImpl adi = getAttributeDefImpl(identifier);
    if (adi != null)
      adi.removeVetoableChangeListener(pl);
  }
  
  protected final synchronized void removeVetoableChangeListener(String property,
                                                                 VetoableChangeListener pl) {
    AttributeDefImpl adi = getAttributeDefImpl(property);
    if (adi != null)
      adi.removeVetoableChangeListener(pl);
  }
  
  void validate(Entity entity) {
    Vector temp = null;
    int cnt = 0;
    PropertyChangeEvent pce;
    synchronized(this){
       if (mValidators == null) return;
       // The list is copied under the lock so that listeners added or removed during a run do not
       // affect it, and the listeners run without holding the lock.
       temp = (Vector)mValidators.clone();
    }
        // The event carries the definition name as its property and the entity as both old and new
        // value.
        pce = new PropertyChangeEvent(entity, getName(), entity, entity);
        try {
          for (int i = 0; i < temp.size(); ++i) {
            ((VetoableChangeListener)temp.elementAt(i)).vetoableChange(pce);
            // cnt counts the validators that passed. If three are registered and the second
            // throws, the first is re-run once with a "Revalidating: " event, the third never
            // runs, and the original exception is rethrown.
            ++cnt;
          }
        }
        catch (JboException j) { // if an exception is thrown, re-run the validators that passed
          pce = new PropertyChangeEvent(entity, "Revalidating: " + getName(), entity, entity);
          for (int i = 0; i < cnt; ++i) {
            try {
              ((VetoableChangeListener)temp.elementAt(i)).vetoableChange(pce);
            } catch (Throwable t) { }
          }
          throw j;
        }
  }

  void setConnectionInfo(String info) {
      // does nothing here
  }

  static EntityDefImpl loadFromXML(JboElementImpl node) {
    // fixVTables runs only once, after the whole Extends chain is loaded, because it needs every
    // attribute in the temporary table.
    EntityDefImpl def = loadFromXML(node, null);
    def.fixVTables(node);
    return def;
  }

  private static EntityDefImpl loadFromXML(JboElementImpl node, EntityDefImpl def) {
    try {
      String val, name;

      name = node.readString("Name");

      // Only the top-level call creates the object, from DefClass if present; recursive calls for
      // base elements load into the same object.
      if (def == null) {
          val = node.readString("DefClass");
          if (val != null) {
              def = (EntityDefImpl)Class.forName(val).newInstance();
          }
          else {
              def = new EntityDefImpl();
          }
      }

      val = node.readString("RowClass");
      // The row class is replaced only while it is still the default. Because the derived node's
      // RowClass is read before the Extends recursion, its row class wins over a base's, and a
      // DefClass that sets its own row class keeps it. An unknown class name is ignored.
      if (val != null && def.getRowClass().equals(Class.forName("oracle.jbo.server.EntityImpl"))) {
        try {
          def.setRowClass(Class.forName(val));
        } catch (ClassNotFoundException c) { }
      }

      val = node.readString("Extends");
      if (val != null && val.length() > 0) {
        // The base element is fully loaded into this object first, so this node's later settings
        // overwrite the base's, and base attributes get the lower indexes.
        def = loadFromXML(MetaObjectManager.loadBaseElement(val), def);
      }

      // Read here but applied after the name, together with attribute loading.
      boolean updateChangedColumns = node.readBoolean("UpdateChangedColumns");

      val = node.readString("DBObjectName");
      if (val != null)
        def.setSource(val);

      val = node.readString("DBObjectType");

      if (val != null)
        def.setSourceType(val);


      val = node.readString("AliasName");
      if(val != null)
      {
        def.mAliasName=val;
      }
      val = node.readString("BindingStyle");
      int bindingStyle;
      // Only the exact string "Oracle" gives 1. Because the style is always set, a derived node
      // without BindingStyle resets it to 0, whereas source, type, alias and name keep the base
      // value when missing.
      if(val != null && val.equals("Oracle"))
      {
        bindingStyle = 1;
      }
      else
      {
        bindingStyle = 0;
      }
      def.setBindingStyle (bindingStyle);

     if (name != null)
        def.setName(name);

      def.setUpdateChangedColumns(updateChangedColumns);
      def.loadAttributes(node);
      // load custom stuff as properties
      def.loadProperties(node);

      // load validation beans
      def.loadValidators(node, null, false);

      return def;
    } catch (DataCreationException dce) {
      // Failures are checked in this order: data conversion problems are wrapped with one code,
      // JboException passes through unchanged, and anything else is wrapped with another code; the
      // cause is added as detail.
      JboException jbo = new PersistenceException("26003", null);
      jbo.addToDetails(dce);
      throw jbo;
    } catch (JboException je) {
      throw je;
    }
    catch (Exception e) {
      JboException jbo = new PersistenceException("26000", null);
      jbo.addToDetails(e);
      throw jbo;
    }
  }

  private void fixVTables(JboElementImpl node) {
    Object adi;
    String name;
    // Hashtable enumeration order is arbitrary, so each definition is placed by its own index, not
    // by the enumeration order.
    AttributeDefImpl[] tmpAr = new AttributeDefImpl[mTempAttrVTable.size()];
    Enumeration keys = mTempAttrVTable.keys();
    while(keys.hasMoreElements())
    {
      name = (String)(keys.nextElement());
      adi = mTempAttrVTable.get(name);
      ((AttributeDefImpl)adi).setDef(this);
      tmpAr[((AttributeDefImpl)adi).getIndex()] = ((AttributeDefImpl)adi);
      // Accessor definitions are attribute definitions too: they take a slot in the array and are
      // also registered, by name, as associations.
      if (adi instanceof AssociationDefImpl)
        setAssociationDefImpl(name, (AssociationDefImpl)adi);
      else {
        switch (((AttributeDefImpl)adi).mType) {
        // LOB types: BFILE, BLOB, CLOB
        case -13:
        case 2004:
        case 2005:
          // A nonzero mUpdateable counts as updateable; only such LOB-typed attributes are
          // recorded.
          if (((AttributeDefImpl)adi).mUpdateable != 0) {
            // add to the lob attrs
            this.addUpdateableLOBAttr((AttributeDefImpl)adi);
          }
          break;

}
      }
    }
    // Keys and mandatory validation are derived only once the array is complete; this throws if no
    // attribute is a key.
    setAttributeDefImpls(tmpAr);
    // Clearing the table marks loading as finished, so later loadValidators calls resolve names
    // through getAttributeDefImpl.
    mTempAttrVTable = null;
    loadCustomDef(node);
    createDef();
  }




   /**
  * load the validation beans declared under node.
  * The validators are added to attr when addToAttribute is true, otherwise
  * to the overall entity.
  */
  void loadValidators(JboElementImpl node, AttributeDefImpl attr, boolean addToAttribute) {
    Vector valB = node.getSimilarChildren("ValidationBean");
    // A node without ValidationBean children loads nothing.
    if (valB == null) return;
    JboElementImpl vBean ;
    String bType, attrName;
    AttributeDefImpl adi;
    
    VetoableChangeListener vcl = null;
    for (int i = 0; i < valB.size(); ++i) {
      vBean = (JboElementImpl)valB.elementAt(i);
      bType = vBean.getElementName();
      attrName =  vBean.readString("OnAttribute");
      // resolve the attribute named by OnAttribute when it differs from attr
      if (attrName != null && (attr == null || !attrName.equals(attr.getName()))) {
        // During loading, the temporary table replaces attr as the source; an unknown name makes
        // the bean be skipped.
        adi = attr;
        //see if this def in temp
        if(mTempAttrVTable != null)
        {
          adi = (AttributeDefImpl)mTempAttrVTable.get(attrName);
        }
        if (adi == null) {   
          adi = getAttributeDefImpl(attrName);
          if (adi == null)
            continue;
        }
      }
      else
        adi = attr;

      // OperandType is consulted only by Compare and List beans. A CompareValidationBean with
      // LITERAL operand and CompareValue "100" converts "100" with the target attribute's
      // convertToJava.
      String operandType= vBean.readString("OperandType");
      boolean isInverse = vBean.readBoolean("Inverse");

     if (bType.equals("CompareValidationBean")) {
      String compareVal = vBean.readString("CompareValue"); 
        String tmpOper = vBean.readString("CompareType"); 
        int oper = JboCompareValidator.convertOperType(tmpOper);
        if(operandType.equals("LITERAL"))
        {
        vcl = new JboCompareValidator(isInverse,oper, adi.convertToJava(compareVal));
        }
        else
        if(operandType.equals("SQL"))
        {
          vcl = new JboSQLCompareValidator(isInverse,oper,this,compareVal);
        }
        else
        if(operandType.equals("JBO"))
        {
          vcl = new JboVOCompareValidator(isInverse,oper,this,compareVal);
        }
      }
      else
      if (bType.equals("RangeValidationBean")) {
        String minStr = vBean.readString("MinValue");
        String maxStr = vBean.readString("MaxValue");
        vcl = new JboRangeValidator(isInverse, adi.convertToJava(minStr), adi.convertToJava(maxStr));
      }
      else
      if(bType.equals("ListValidationBean"))
      {
          if(operandType.equals("LITERAL"))
          {
        // A literal list bean without a List is skipped.
        Vector list = vBean.readStringArray("List");
            if( list == null)
              continue;
        vcl = new JboListValidator(isInverse,list);
          }
          else
          if(operandType.equals("SQL"))
          {
            vcl = new JboSQLListValidator(isInverse, this,vBean.readString("ListValue") );
          }
          else
          if(operandType.equals("JBO"))
          {
            vcl = new JboVOListValidator(isInverse, this,vBean.readString("ListValue") );
          }
      }
      else if(bType.equals("MethodValidationBean")){
        String methodName = vBean.readString("MethodName");
        vcl = new JboMethodValidator(methodName);
      }
      else
      if(bType.equals("ValidationBean"))
      {
        // Generic beans are built by ValidationBeanLoader from the element itself.
        vcl = ValidationBeanLoader.loadValidatorBean(vBean);
      }
      else
        continue;

      // With addToAttribute set, the validator goes to attr whatever OnAttribute names; otherwise
      // it joins the entity-level list that validate runs.
      if (addToAttribute) {
        attr.addVetoableChangeListener(vcl);
      } else {
        this.addVetoableChangeListener(vcl);
      }

      // Base validators are told which attribute they check, which is the OnAttribute target when
      // one resolved.
      if (adi != null && (vcl instanceof JboBaseValidator)) 
        ((JboBaseValidator)vcl).setValidatingAttribute(adi);
    }
  }


  void loadAttributes(JboElementImpl node) throws Exception {
    Vector  temp, tmpVec;
    JboElementImpl adi = null;

    // Attribute children load before ViewLinkAccessor children, so the accessors of this node take
    // the later indexes.
    temp = node.getSimilarChildren("Attribute");
    for (int i = 0; i < temp.size(); ++i) {
      adi = (JboElementImpl)temp.elementAt(i);
      // add key, replace what is preexisting
      loadAttribute(adi);
    }

    tmpVec = node.getSimilarChildren("ViewLinkAccessor");
    for(int i = 0; i < tmpVec.size(); i++){
        adi = (JboElementImpl)tmpVec.elementAt(i);
        loadAttribute(adi);
    }
  }
  

  void loadAttribute(JboElementImpl node) throws Exception 
  {
    String key = null;
    Object adi = null;
    key = node.readString("Name");

    // An existing entry keeps its index. If a base has Id at 0 and Name at 1, and the derived node
    // redefines Name and adds Email, Name stays at 1 and Email gets 2.
    adi = mTempAttrVTable.get(key);
    AttributeDefImpl baseAdi = (AttributeDefImpl)adi;
    int newIndex;
    if(adi != null)
    {
      newIndex = ((AttributeDefImpl)adi).getIndex();
    }
    else // new definition
    {
      newIndex = mTempAttrIndex++;
    }


    // the node name selects the kind of attribute to load
    if( ((XMLNode)node).getNodeName().equalsIgnoreCase("Attribute"))
    {
      adi = AttributeDefImpl.loadFromXML(node, this, newIndex);
      // load the customizations for the attributes
      ((AttributeDefImpl)adi).loadAttributeCustomizations(node, baseAdi);
    }
    else
    if( ((XMLNode)node).getNodeName().equalsIgnoreCase("AccessorAttribute"))
    {
      adi = AssociationDefImpl.loadFromXML(node,this, newIndex);
    }
    else
    if(((XMLNode)node).getNodeName().equalsIgnoreCase("ViewLinkAccessor"))
    {
      adi = AssociationDefImpl.loadViewLinkFromXML(node, this, newIndex);
    }
    // A node of another kind leaves the previous entry in place unchanged.
    if(adi != null)
    {
        mTempAttrVTable.put(key, adi);
    }
  }

  public String getAliasName()
  {
    // Defaults to "tab" when no AliasName was loaded, and remembers that default.
    if(mAliasName == null)
      mAliasName = "tab";
    return mAliasName;
  }

  public int getBindingStyle()
  {
    return mBindingStyle;
  }

  public void setBindingStyle(int style)
  {
    mBindingStyle = style;
  }

  protected boolean isRowIDPrimaryKey() {
    return mIsRowIDPrimaryKey;
  }

  protected boolean isOIDInPrimaryKey() {
    return mIsOIDInPrimaryKey;
  }

  void setDefForComponent(ComponentObjectImpl comp) {
    // do nothing
  }

  void unsetDefForComponent(ComponentObjectImpl comp) {
    // do nothing
  }

  static boolean isPrimaryKeys (EntityDefImpl def, AttributeDefImpl[] pk) {
    AttributeDefImpl[] checkPk = def.getPrimaryKeys();
    // The sets match when they have the same length and each key of the definition appears in pk
    // by identity, in any order: [A,B] matches [B,A] but not [A,C].
    if (checkPk.length != pk.length)
      return false;
    boolean match = false;
    for (int i = 0; i < checkPk.length; ++i) {
      match = false;
      for (int j = 0; j < pk.length; ++j) {
        if (checkPk[i] == pk[j]) {
          match = true;
          break;
        }
      }
      if (!match)
        return false;
    }
    return true;
  }

  /*
   * rejects a primary key value that another live entity already has
   */
  class JboUniqueKeyValidator implements JbiValidator {
    /**
     * Set by each vetoableChange and read by validateValue, so validateValue needs vetoableChange
     * to run first.
     */
    protected transient java.lang.Object mSource;
    protected transient int mIndex;
    /**
     * Key length, taken from the first entity checked that has a key.
     */
    protected transient int mKeySize = 0;

    public JboUniqueKeyValidator(int attrIndex) {
      mIndex = attrIndex;
    }

    public void vetoableChange(PropertyChangeEvent e) {
      mSource = e.getSource();
      validateValue(e.getNewValue());
    }

    Key getNewKey(Entity entity, Object value) {
      // most of the time an entity will have a key.
      Key key = entity.getPrimaryKey();
      Object[] vals = null;
      if (key != null) {
        vals = key.getKeyValues();
        if (mKeySize == 0) {
          mKeySize = vals.length;
        }
      }
      else {
        // only a new entity may be without a key
        if (entity.getPostState() != Row.STATUS_NEW)
          return null;
        mKeySize = mPrimaryKeys.length;
        vals = new Object[mKeySize];
      }
      for (int i = 0; i < mKeySize; ++i) {
        if (mPrimaryKeys[i].getIndex() == mIndex) {
          vals[i] = value;
          break;
        }
      }
      return new Key(vals);
    }

    public boolean validateValue(Object val) {
      EntityImpl entity = (EntityImpl)mSource;
      // Setting the value it was originally populated with is always accepted.
      if (entity.mOrigData.isPopulated(mIndex)) {
        if (val.equals(entity.mOrigData.get(mIndex)))
          return true;
      }
      // find if any other entitys have this value yet
      Key key = getNewKey(entity, val);
      if (key != null) {
        // The lookup goes through findByPrimaryKey, so it checks the cache first and then the
        // database; deleted or dead matches are allowed.
        EntityImpl checkEntity = entity.getEntityDef().findByPrimaryKey(entity.getDBTransaction(), key);
        if (checkEntity != null && checkEntity.getPostState() != Row.STATUS_DELETED && 
            checkEntity.getPostState() != Row.STATUS_DEAD)
          throw new TooManyObjectsException(key);
      }
      return true;
    }

    public String getDescription() {
      // No description is kept; setDescription ignores its argument.
      return null;
    }

    public void setDescription(String str) {
    }
  } //end inner class JboUniqueKeyValidator

  /*
   * call this to add a unique key validator to all primary key fields
   */
  protected void addUniquePKValidation() {
    // One validator per key attribute, each bound to that attribute's index; called before keys
    // are loaded, it adds nothing.
    for (int i = 0; i < mPrimaryKeys.length; ++i) {
      mPrimaryKeys[i].addVetoableChangeListener(new JboUniqueKeyValidator(mPrimaryKeys[i].getIndex()));
    }
  }

  /**
   * Hook called by fixVTables after the attributes and keys are set and before createDef; it does
   * nothing here.
   */
  protected void loadCustomDef(JboElementImpl node) throws PersistenceException 
  {
    // do nothing
    return;
  }
  
  protected boolean hasLOBAttrs() {
    // True once fixVTables has recorded any updateable LOB attribute.
    return (mLobAttrs != null);
  }

  Vector getLOBAttrs() {
    return mLobAttrs;
  }

  void addUpdateableLOBAttr(AttributeDefImpl val) {
    if (mLobAttrs == null)
      mLobAttrs = new Vector();
    mLobAttrs.addElement(val);
  }

  public static int getMaxAttrConst(String attrSrc) {
      // Counts the named definition's attributes; a null name or a lookup returning null gives 0.
      if(attrSrc != null) {
        EntityDefImpl edi = EntityDefImpl.findDefObject(attrSrc);
        if (edi != null) {
            return edi.mAttrAccessors.size();
        }
      }
        // not found - return 0
        return 0;
    }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so any Throwable escapes undeclared. The method never
    // returns, and its RuntimeException return type lets callers write "throw sneakyThrow(e)".
    throw (T) thrown;
  }

}
