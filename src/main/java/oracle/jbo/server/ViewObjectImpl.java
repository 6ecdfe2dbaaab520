package oracle.jbo.server;

import java.io.PrintWriter;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.DMLException;
import oracle.jbo.DeadEntityAccessException;
import oracle.jbo.InvalidDefNameException;
import oracle.jbo.InvalidOperException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.NameClashException;
import oracle.jbo.NoDefException;
import oracle.jbo.Row;
import oracle.jbo.RowNotFoundException;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ValidationException;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.WeakHashtable;
import oracle.jbo.common.WeakVector;

/**
 * Lowest level implementation of a view object.
 */
public class ViewObjectImpl extends ComponentObjectImpl
        implements ViewObject, EntityListener, TransactionListener, TransactionPostListener {
  /* Query Collection Fetch Modes */
  public static final byte FETCH_AS_NEEDED = 0;
  public static final byte FETCH_ALL = 1;
  public static final byte FETCH_DEFAULT = 2;

  protected ViewDefImpl mViewDef;

  /** list of references to ViewLinkImpls */
  protected Vector mAssocRefs = new Vector();

  /** cached association clause, reset on an add or remove of association refs */
  protected String mAssocClause;

  /** user defined query */
  protected String mUserDefinedQuery;

  /** order by clause */
  protected String mOrderBy;

  /** where clause. */
  protected String mWhere;

  /** default RowSet of this VO */
  protected ViewRowSetImpl mViewRowSet;

  /** List of AttributeDef references */
  protected Vector mAttrRefs = null;

  /** cache of pk's */
  protected AttributeDef[] mKeyAttrRefs = null;

  /** If true, then the entity row is posted to the database, otherwise, it pends */
  protected boolean mAutoPostChanges = false;

  /** references to AttributeDefs that are involved with ViewLinks */
  private Vector mSrcAttributes = null;
  private Vector mDstAttributes = null;

  /** Count of dynamic attributes */
  private int mDynAttrCount = 0;

  /** Offset for start of dynamic attributes */
  private int mDynAttrOffset = -1;

  // QCs cached for this ViewObject, held weakly.
  private WeakHashtable mQCs = new WeakHashtable(4);

  // The view criteria currently set on this VO. There can be only one view criteria
  // applied at a time.
  private ViewCriteria mCriteria = null;

  // tells if the query collection is deemed to be obsolete.
  private boolean mQueryChanged = false;

  /** list of rowsets that have queried on this vo */
  private WeakVector mRowSets = new WeakVector(4);
  private int mRowSetId = 0;

  /** fetch mode. Valid values: FETCH_AS_NEEDED, FETCH_ALL. Default is FETCH_AS_NEEDED */
  private byte mFetchMode = FETCH_AS_NEEDED;

  // fields for row handles
  private int mRowHandleCtr = 1;
  private WeakHashtable mRowHandleTable = null;

  private long mSignature = 0;

  // proxy class name
  private Hashtable mProxyClassNames = new Hashtable(3);

  // row proxy class name
  private Hashtable mRowProxyClassNames = new Hashtable(3);

  // prepared statement created by this VO
  private Vector mInUseStmts = new Vector();
  private Vector mFreedStmts = new Vector();

  // whether in the middle of rollback to listen to post change event
  private boolean mPrepareRollback = false;

  // whether listen to EntityCache Listener
  private boolean mListenToEntityEvents = true;

  // event propagation cache
  private int mEventPropagation = 0;

  // query collections marked dirty
  private Hashtable mDirtyQCs = new Hashtable(4);

  // binding style. Default is used if -1
  private int mBindingStyle = -1;

  // this view object's max fetch size; the definition's is used if null
  private Integer mMaxFetchSize = null;

  // the view link descriptor associated with this VO
  private AssociationDefImpl mViewLinkDesc = null;
  public static boolean mUsePersColl = false;
  public static int mDefaultMaxRowsPerNode = 200;
  public static int mDefaultMaxActiveNodes = 10;

  /** event propagation type for update */
  static int EVENT_PROPAGATION_UPDATE = 1;

  /** event propagation type for remove */
  static int EVENT_PROPAGATION_REMOVE = 2;


  /** Default constructor */
  public ViewObjectImpl() {
    mSignature = System.currentTimeMillis();
    if (!mUsePersColl) {
      mRowHandleTable = new WeakHashtable(10);
    }
  }

  /**
   * Constructor for ViewObjectImpl
   */
  public ViewObjectImpl(String name, ViewDefImpl viewDef) {
    mSignature = System.currentTimeMillis();
    if (!mUsePersColl) {
      mRowHandleTable = new WeakHashtable(10);
    }
    setName(name);
    setDef(viewDef);
  }

  /**
   * Method for subclasses.
   */
  protected void create() {
  }


  /**
   * Returns given property value; first tries to retrieve properties defined at this level; if not found
   * tries to retrieve properties from the definition level
   */
  public Object getProperty(String name) {
    Object value = null;
    if (mProperties != null) {
      value = mProperties.get(name);
    }
    if (value == null) {
      value = getViewDef().getProperty(name);
    }
    return value;
  }

  /**
   * Returns a list of all properties for this object
   */
  public Hashtable getProperties() {
    Hashtable tab = super.getProperties();
    Hashtable defTab = getViewDef().getProperties();
    Hashtable resultTable = null;
    if (defTab != null) {
      resultTable = (Hashtable)defTab.clone();
    }

    if (tab == null) {
      return resultTable;
    }

    if (resultTable == null) {
      return tab;
    }

    Enumeration e = tab.keys();
    while (e.hasMoreElements()) {
      String propName = (String)e.nextElement();
      String value = (String)tab.get(propName);
      resultTable.put(propName, value);
    }

    return resultTable;
  }

  public final ApplicationModule getApplicationModule() {
    NamedObjectImpl parent = getParent();
    if (parent instanceof ApplicationModuleImpl) {
      return (ApplicationModuleImpl)parent;
    }
    return null;
  }

  public String getDefName() {
    ViewDefImpl def = (ViewDefImpl)getDef();
    return def == null ? JboNameUtil.getLastPartOfName(ViewDefImpl.class.getName()) : def.getName();
  }

  public String getDefFullName() {
    ViewDefImpl def = (ViewDefImpl)getDef();
    return def == null ? ViewDefImpl.class.getName() : def.getFullName();
  }

  protected ViewDefImpl getViewDef() {
    return mViewDef;
  }

  DefObject getDef() {
    return getViewDef();
  }


  void setDef(DefObject def) {
    if (mViewDef == def) {
      return;
    }

    super.setDef(def);
    if (mViewDef != def) {
      resetState();
    }

    if (def == null) {
      mAssocRefs.removeAllElements();
      mAttrRefs = null;
      mSrcAttributes = null;
      mDstAttributes = null;
      mQCs = null;
      mCriteria = null;
    }

    mViewDef = (ViewDefImpl)def;

    if (def != null) {
      mFetchMode = mViewDef.getFetchMode();
      create(); // FYI: This create methods is needed that to plug in any subclasses of ViewObjectImpl
    }
  }

  // resets transient state
  void resetState() {
    if (mRowSets.size() > 0) {
      // Close the rowsets, forcing everybody to release their references and lock.
      for (int i = 0; i < mRowSets.size(); i++) {
        ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
        if (vrs != null)
          vrs.close();
      }

      if (mViewRowSet != null) {
        mViewRowSet.setDefaultRS(false);
        mViewRowSet = null;
      }
      mDirtyQCs.clear();
      mRowSets.removeAllElements();
      clearQueryCollectionCache(); // this will release the last reference now.
      closeStatements(); // close all the statement objects
    }

    // The VO might not be associated to an application module.
    if (mViewDef != null && mRowSets.size() == 0) {
      DBTransaction dbTransaction = getDBTransaction();
      // Remove any listeners
      if (!(dbTransaction instanceof NullDBTransactionImpl)) {
        dbTransaction.removeTransactionListener(this);
        dbTransaction.removeTransactionPostListener(this);
        removeEntityListeners();
      }
    } // if rowsets.size() == 0
  } // resetState


  // ---------- AttributeDef Methods ----------


  /**
   * Returns attributeDefs for this object
   * @return an array of ViewAttributeDefImpl for this object, null if none are defined.
   */

  public ViewAttributeDefImpl[] getViewAttributeDefImpls() {
    initViewAttributeDefImpls();
    if (mAttrRefs == null) {
      return null;
    }

    ViewAttributeDefImpl[] attrs = new ViewAttributeDefImpl[mAttrRefs.size()];
    mAttrRefs.copyInto(attrs);
    return attrs;
  }


  /**
   * Return a list of ViewLink objects defined for this viewobject
   */
  public ViewLink[] getViewLinks() {
    ViewLink[] viewLinks = new ViewLink[mAssocRefs.size()];
    mAssocRefs.copyInto(viewLinks);
    return viewLinks;
  }

  /**
   * Return a list of view link names defined for this viewobject
   */
  public String[] getViewLinkNames() {
    ViewLink[] viewLinks = getViewLinks();
    String viewLinkNames[] = new String[viewLinks.length];
    for (int i = 0; i < viewLinks.length; i++) {
      viewLinkNames[i] = viewLinks[i].getName();
    }
    return viewLinkNames;
  }

  // add the src / dst attribute refs of a view link into this view object
  void addViewLinkAttrs(ViewLinkDefImpl vlDef) {
    ViewAttributeDefImpl[] attrs = vlDef.getSourceAttributeReferences();
    if (attrs != null) {
      for (int i = 0; i < attrs.length; i++) {
        if (mSrcAttributes == null)
          mSrcAttributes = new Vector();
        mSrcAttributes.addElement(attrs[i]);
      }
    }
    attrs = vlDef.getDestinationAttributeReferences();
    if (attrs != null) {
      for (int i = 0; i < attrs.length; i++) {
        if (mDstAttributes == null)
          mDstAttributes = new Vector();
        mDstAttributes.addElement(attrs[i]);
      }
    }
  }


  void addViewLink(ViewLinkImpl viewLink) {
    if (!mAssocRefs.contains(viewLink)) {
      mAssocRefs.addElement(viewLink);

      // if this viewobject is the destination for the viewlink, add the src / dst attrs aswell
      if (viewLink.getDestination() == this) {
        ViewObjectImpl src = (ViewObjectImpl)viewLink.getSource();
        if (src != null && mViewRowSet != null) {
          mViewRowSet.setMasterRowSetIterator(src.getDefaultRowSet().getDefaultRowSetIterator());
        }
        addViewLinkAttrs(viewLink.getViewLinkDef());
        mAssocClause = null;
        setQueryChanged(true);
      }
    }
  }

  /**
   * Remove the viewLink this viewobjectimpl,
   * viewlink objects are removed from parent, if removeFromParent is true
   */
  void removeViewLink(ViewLinkImpl viewLink, boolean removeFromParent) {
    // if this viewobjectimpl is the destination for this viewlink,
    // remove the src / dst attributedef references

    if (viewLink.getDestination() == this) {
      if (removeFromParent) {
        ViewAttributeDefImpl[] attrs = viewLink.getViewLinkDef().getSourceAttributeReferences();
        if (attrs != null) {
          for (int i = 0; i < attrs.length; i++) {
            if (mSrcAttributes != null && mSrcAttributes.contains(attrs[i])) {
              mSrcAttributes.removeElement(attrs[i]);
            }
          }
        }
        attrs = viewLink.getViewLinkDef().getDestinationAttributeReferences();
        if (attrs != null) {
          for (int i = 0; i < attrs.length; i++) {
            if (mDstAttributes != null && mDstAttributes.contains(attrs[i])) {
              mDstAttributes.removeElement(attrs[i]);
            }
          }
        }
        setQueryChanged(true);
        mAssocClause = null;
        for (int i = 0; i < mRowSets.size(); i++) {
          ViewRowSetImpl rs = (ViewRowSetImpl)mRowSets.elementAt(i);
          if (rs != null)
            rs.removeAllMasterRowSetIterator(viewLink);
        }
      }
    }

    // get viewlink accessor for this viewlink
    AttributeDef attrDef = findViewLinkAccessor(viewLink);
    if (attrDef != null) {
      mAttrRefs.removeElement(attrDef);
    }

    if (mAssocRefs != null)
      mAssocRefs.removeElement(viewLink);
  }

  /**
   * Returns true if the view definition is read only and there are
   * no dynamic attributes.
   */
  public boolean isReadOnly() {
    return mViewDef.isReadOnly() && getDynamicAttributeCount() == 0;
  }


  public QueryCollection getQueryCollection() {
    return getDefaultRowSet().getQueryCollection();
  }

  // Return the default RowSet and create one if it is not around.
  public ViewRowSetImpl getDefaultRowSet() {
    if (mViewRowSet == null) {
      mViewRowSet = createViewRowSet(getName(), true /* default */);
    }
    return mViewRowSet;
  }

  // ---------- RowSet Methods ----------


  /**
   * Gets the current WHERE clause.
   * @return String
   */
  public String getWhereClause() {
    return mWhere;
  }

  /**
   * Appends a WHERE clause
   * @param newWhere new where clause to be added
   */
  public void addWhereClause(String newWhere) {
    if (mWhere != null) {
      mWhere += " " + newWhere;
    } else {
      mWhere = newWhere;
    }
    mUserDefinedQuery = null;
  }

  /**
   * Sets the WHERE clause. This method should only be used if you want to
   * override the WHERE clause of the view definition at runtime.
   *
   * @param newWhere new where clause to be added.
   */
  public void setWhereClause(String newWhere) {
    mWhere = newWhere;
    mUserDefinedQuery = null;
    int num = mRowSets.size();
    for (int i = 0; i < num; i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null)
        vrs.setWhereClauseParams(null);
    }
  }

  /**
   * Get the order by clause.
   * @return the order by clause.
   */
  public String getOrderByClause() {
    return mOrderBy;
  }

  /**
   * Appends a ORDER BY clause for this ViewObject. This should be used if you want to change
   * the column order at run time.
   *
   * @param cols expression string of columns to order the output by.
   */
  public void addOrderByClause(String cols) {
    if (cols != null && cols.trim().length() == 0) {
      cols = null;
    }
    if (mOrderBy != null && mOrderBy.length() != 0) {
      if (cols != null) {
        mOrderBy += ", " + cols;
      }
    } else {
      mOrderBy = cols;
    }
    mUserDefinedQuery = null;
  }

  /**
   * Changes the order by clause for this ViewObject. This should be used if you want to change
   * the column order at run time.
   *
   * @param cols expression string of columns to order the output by.
   */
  public void setOrderByClause(String cols) {
    mOrderBy = null;
    addOrderByClause(cols);
  }

  /**
   * Gets the WHERE clause parameter array. This is only the values bound to the
   * where clause. It excludes values of the association clause.
   */
  public Object[] getWhereClauseParams() {
    return getDefaultRowSet().getWhereClauseParams();
  }


  /**
   * Sets the WHERE clause parameter array.
   *
   * @param newWhereParams array of where parameter values.
   */
  public void setWhereClauseParams(Object[] newWhereParams) {
    getDefaultRowSet().setWhereClauseParams(newWhereParams);
  }


  /**
   * Sets single named where clause parameter value.
   */
  public void setWhereClauseParam(int index, Object val) {
    getDefaultRowSet().setWhereClauseParam(index, val);
  }


  String getFullAttributeDefImplName(int attrIndex) {
    return (getViewDef() == null) ? null : getViewDef().getFullAttributeDefImplName(attrIndex);
  }

  String getFullAttributeDefImplName(ViewAttributeDefImpl vadi) {
    return (getViewDef() == null) ? null : getViewDef().getFullAttributeDefImplName(vadi);
  }


  // ---------- TransactionHandle Methods ----------

  /**
   * Returns the DBTransaction instance that is used for this object.
   */
  public DBTransaction getDBTransaction() {
    return getRootApplicationModule().getDBTransaction();
  }

  DBTransactionImpl getDBTransactionImpl() {
    return getRootApplicationModule().getDBTransactionImpl();
  }

  SQLBuilder getSQLBuilder() {
    return getDBTransactionImpl().getSQLBuilder();
  }

  // ---------- Private RowSet Methods ----------

  /**
   * Returns any user defined query.
   */
  public String getUserDefinedQuery() {
    if (mUserDefinedQuery != null && mUserDefinedQuery.length() > 0)
      return mUserDefinedQuery;
    // Otherwise delegate to the viewDef.
    ViewDefImpl viewDef = getViewDef();
    if (viewDef != null)
      return viewDef.getUserDefinedQuery();
    return null;
  }

  /**
   * Returns the full SQL query that is used to query values for this object.
   *
   * <p>If a user defined query is set, it is returned as is. Otherwise the query is
   * built from the view definition's select and from clauses (or its query), followed by
   * the view definition's where clause, the where clause of this object, the view criteria
   * clause and the association clause, and finally the order by clause.
   */
  public String getQuery() {
    return buildQuery(getDefaultRowSet().getWhereClauseParams().length);
  }

  java.lang.String buildQuery(int whereParamCount) {
    if (mUserDefinedQuery != null && mUserDefinedQuery.length() > 0)
      return mUserDefinedQuery;

    statementChanged();

    // make select query.
    StringBuffer sbuf = new StringBuffer(100);
    ViewDefImpl vdi = getViewDef();
    String selectClause = vdi.getSelectClause();
    String fromClause = vdi.getFromClause();
    StmtWithBindVars stmtBindInfo = null;

    // Add the select prefix.
    if (vdi.isFullSql()) {
      sbuf.append("SELECT * FROM (");
      stmtBindInfo = vdi.getQuery(whereParamCount);
      sbuf.append(stmtBindInfo.mStmt).append(") ");
      whereParamCount = stmtBindInfo.mNoBindVars;
    } else {
      if (selectClause == null || selectClause.length() == 0
          || fromClause == null || fromClause.length() == 0) {
        // okay, they haven't set it in the property.
        // Use the default select and from clause
        stmtBindInfo = vdi.getQuery(whereParamCount);
        sbuf.append(stmtBindInfo.mStmt);
        whereParamCount = stmtBindInfo.mNoBindVars;
      } else {
        sbuf.append("SELECT ").append(selectClause).append(" FROM ").append(fromClause);
      } // if selectclause==null
    } // if vdi.isFullSql()

    // Now append where, orderby etc.
    boolean clauseAdded = buildWhereClause(sbuf, whereParamCount);

    // ORDER BY clause.
    clauseAdded = buildOrderByClause(sbuf,
                                     (getOrderByClause() == null ? vdi.getOrderByClause() : null)) ||
      clauseAdded;

    String fullStmt = (vdi.isFullSql() && !clauseAdded ? stmtBindInfo.mStmt : sbuf.toString());
    Diagnostic.println(
      "ViewObject: " + getName() + " Query Statement: ");
 
    Diagnostic.println(fullStmt);

    return fullStmt;
  }
  
  public long getQueryHitCount(ViewRowSetImpl aViewRowSet) {
    // make select query.
    StringBuffer sbuf = new StringBuffer(100);
    
    // Get the view definition.
    ViewDefImpl vdi = getViewDef();
    PreparedStatement ps = null;
    long rowCount = 0;
    
    int whereParamCount = aViewRowSet.getWhereClauseParams().length;
    // Form a "SELECT count(1) FROM ( original SQL )".
    sbuf.append("SELECT count(1) FROM (");
    String selectClause = vdi.getSelectClause();
    String fromClause = vdi.getFromClause();
    // Add the select clause.
    if (vdi.isFullSql()) {
      // If the SQL is already predefined, wrap it.
      sbuf.append("SELECT * FROM (");
      StmtWithBindVars stmtBindInfo = vdi.getQuery(whereParamCount);
      sbuf.append(stmtBindInfo.mStmt).append(") ");
      buildWhereClause(sbuf, stmtBindInfo.mNoBindVars);
    } else {
      if (selectClause == null || selectClause.length() == 0
          || fromClause == null || fromClause.length() == 0) {
        // okay, they haven't set it in the property.
        // Use the default select and from clause
        StmtWithBindVars stmtBindInfo = vdi.getQuery(whereParamCount);
        sbuf.append(stmtBindInfo.mStmt);
        whereParamCount = stmtBindInfo.mNoBindVars;
        buildWhereClause(sbuf, whereParamCount);
      } else {
        sbuf.append("SELECT ").append(selectClause).append(" FROM ").append(fromClause);
        // Append where clause.
        buildWhereClause(sbuf, whereParamCount);
      }
    } // if vdi.isFullSql()
    // Close the query.
    sbuf.append(")");
    
    try {
      Diagnostic.println(
      "ViewObject: " + getName() + " Estimated Row Count Query Statement: " + sbuf.toString());
      ps = getDBTransaction().createPreparedStatement(sbuf.toString(), 1);
      setBindingStyle(ps);
      getSQLBuilder().doPreparedStatementDefineColumnType(ps, 1, java.sql.Types.BIGINT);
      ViewRowSetImpl.bindParameters(aViewRowSet.getParametersAsStorageTypes(), ps);
      ResultSet rs = ps.executeQuery();
      rs.next(); // this should always have atleast one row.
      rowCount = rs.getLong(1);
    } catch (SQLException e) {
      Diagnostic.println("ViewObjectImpl.getQueryHitCount failed...");
      Diagnostic.printStackTrace(e);
      throw new DMLException(oracle.jbo.CSMessageBundle.class, "26044",
                             new Object[] { getName(), sbuf.toString() }, e);
    } finally {
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException e) { }
      }
    }
    Diagnostic.println(
      "ViewObject: " + getName() + " Estimated Row Count: " + rowCount);
    return rowCount;
  }

  // append the where clause to the sbuf
  // returns true of a where clause is added.
  protected boolean buildWhereClause(StringBuffer sbuf, int whereParamCount) {
    boolean atFirst = true;
    StmtWithBindVars stmtBindInfo = getViewDef().getWhereClause(whereParamCount);
    String whereParams = stmtBindInfo.mStmt;
    whereParamCount = stmtBindInfo.mNoBindVars;
    // First check if any where clause params are defined at ViewDef level.
    if (whereParams != null && whereParams.length() > 0) {
      sbuf.append((atFirst ? " WHERE " : " AND ")).append(whereParams);
      atFirst = false;
    }

    // Add on the defaultWhereClause
    whereParams = getWhereClause();
    if (whereParams != null && whereParams.length() > 0) {
      sbuf.append((atFirst ? " WHERE (" : " AND (")).append(whereParams).append(")");
      atFirst = false;
    }

    // Add the View criteria clause if any.
    whereParams = getViewCriteriaClause();
    if (whereParams != null && whereParams.length() > 0) {
      sbuf.append((atFirst ? " WHERE (" : " AND (")).append(whereParams).append(")");
      atFirst = false;
    }

    // Add association clause.
    whereParams = getAssociationClause(whereParamCount);
    if (whereParams != null && whereParams.length() > 0) {
      sbuf.append((atFirst ? " WHERE " : " AND ")).append(whereParams);
      atFirst = false;
    }

    return !atFirst;
  }

  // apped the order by clause to the sbuf
  // returns true if an order by clause was appended
  protected boolean buildOrderByClause(StringBuffer sbuf, String orderByParams) {
    boolean atFirst = true;

    // First see if there is anything defined at ViewDef level.
    if (orderByParams != null && orderByParams.length() > 0) {
      sbuf.append(" ORDER BY ").append(orderByParams);
      atFirst = false;
    }

    // now append even user defined params.
    orderByParams = getOrderByClause();
    if (orderByParams != null && orderByParams.length() > 0) {
      sbuf.append((atFirst ? " ORDER BY " : ", ")).append(orderByParams);
      atFirst = false;
    }

    return !atFirst;
  }

  /**
   * Sets the user defined SQL query to be used for this ViewObject.
   * This replaces the SQL built by the getQuery() method.
   *
   * <p>Not allowed if this view object is the destination of a view link.
   *
   * @param query a valid SQL query starting with "select ...".
   */
  public void setQuery(String query) {
    for (int i = 0; i < mAssocRefs.size(); i++) {
      ViewLinkImpl vl = (ViewLinkImpl)mAssocRefs.elementAt(i);
      if (vl.getDestination() == this) { // this is part of the user defined query.
        throw new InvalidOperException(oracle.jbo.CSMessageBundle.class, "26016", new Object[] { getName() });
      }
    }
    mUserDefinedQuery = query;
    if (getViewDef().getEntityReferences() == null) {
      // there are no entities. Make new sure that we figure out the metadata.
      mAttrRefs = null;
    }
  }


  /**
   * Gets the current where clause, order by clause query parameter array.
   * This does not include user provided query.
   * Any java objects are converted to storage form in this method.
   * This method is called to bind query parameters into actual JDBC statement.
   *
   * @return Object [] array of converted parameter
   */

  public Object[] getParametersAsStorageTypes() {
    return getDefaultRowSet().getParametersAsStorageTypes();
  }


  // -------------------- ViewObjectImpl specific methods ----------------------



  /**
   * Returns the row class used by this view object to store row values.
   * By default its the class implied by the ViewDef.
   */
  public Class getRowClass() {
    if (getViewDef() == null) {
      return ViewRowImpl.class;
    }
    return getViewDef().getRowClass();
  }


  /**
   * Creates a new ViewRowImpl for this view def.
   * @return newly created ViewRowImpl
   */
  public ViewRowImpl createInstance(ViewRowSetImpl vrs, AttributeList initialValues) {
    ViewRowImpl row = getViewDef().newInstance(null, null, this, vrs);
    // Make sure that the new row points to the default rs as well as the Master ViewRowSet.
    vrs.initForeignKeyValues(row);
    
    row.create(initialValues);
    return row;
  }


    /**
     * Creates a new ViewRowImpl from an array of EntityImpls. This is called by the
     * Application framework to create viewrows from existing entityimpl objects.
     * @return newly created ViewRowImpl
     */
    ViewRowImpl createInstanceWithEntities(int[] entityIds, EntityImpl[] entityImpls, ViewRowSetImpl vrs,
                                           AttributeList initialValues) {

        ViewRowImpl row = getViewDef().newInstance(entityIds, entityImpls, this, vrs);
        // Make sure that the new row points to the default rs as well as the Master ViewRowSet.
        vrs.initForeignKeyValues(row);
        row.create(initialValues);
        return row;
    }

  /**
    * Creates a new ViewRowImpl given a query collection object and a result set object.
    * This method passes the contents of the result set to its ViewDef object, and the
    * view def object builds a fully populated ViewRowImpl by reading the contents of
    * the result set.
    * @param newQC the query collection that this row is added into.
    * @param rset a JDBC result set from which this method can read values.
    * @return newly created ViewRowImpl
    */

  public ViewRowImpl createInstanceFromResultSet(QueryCollection newQC, ResultSet rset) {
    return getViewDef().createInstanceFromResultSet(this, newQC, rset);
  }

  /**
   * Returns the number of EntityDefs used by this view object.
   * @return entity definition count of this view object
   */
  int getEntityDefCount() {
    return (getViewDef() == null) ? 0 : getViewDef().getEntityDefCount();
  }

  // Return the list of entityDefImpls that this viewobjectimpl depends on
  EntityDefImpl getEntityDef(int num) {
    return (getViewDef() == null) ? null : getViewDef().getEntityDef(num);
  }

  protected EntityDefImpl[] getEntityDefs() {
    return (getViewDef() == null) ? null : getViewDef().getEntityDefs();
  }


  // return the indices of the  entityReferences that are lockParticipants  in this VO.
  int[] getLockParticipants() {
    int numParticipants = 0;
    EntityReference[] refs = getViewDef().getEntityReferences();
    for (int i = 0; i < refs.length; i++) {
      if (refs[i].isLockParticipant())
        numParticipants++;
    }
    // Now build the array.
    int[] lockParticipants = new int[numParticipants];
    for (int i = 0; i < refs.length && numParticipants > 0; i++) {
      if (refs[i].isLockParticipant()) {
        numParticipants--;
        lockParticipants[numParticipants] = i;
      }
    }
    return lockParticipants;
  }

  int[] getDeleteParticipants() {
    int numParticipants = 0;
    EntityReference[] refs = getViewDef().getEntityReferences();
    for (int i = 0; i < refs.length; i++) {
      if (refs[i].isDeleteParticipant())
        numParticipants++;
    }
    // Now build the array.
    int[] deleteParticipants = new int[numParticipants];
    for (int i = 0; i < refs.length && numParticipants > 0; i++) {
      if (refs[i].isDeleteParticipant()) {
        numParticipants--;
        deleteParticipants[numParticipants] = i;
      }
    }
    return deleteParticipants;
  }

  int[] getInsertParticipants() {
    int numParticipants = 0;
    EntityReference[] refs = getViewDef().getEntityReferences();
    for (int i = 0; i < refs.length; i++) {
      if (refs[i].isInsertParticipant())
        numParticipants++;
    }
    // Now build the array.
    int[] insertParticipants = new int[numParticipants];
    for (int i = 0; i < refs.length && numParticipants > 0; i++) {
      if (refs[i].isInsertParticipant()) {
        numParticipants--;
        insertParticipants[numParticipants] = i;
      }
    }
    return insertParticipants;
  }

  /**
   * Retrieves an array of AttributeDef for this object
   * @return an array of AttributeDefImpl for this object, null if none are defined.
   */
  public AttributeDef[] getAttributeDefs() {

    initViewAttributeDefImpls();
    if (mAttrRefs == null)
      return null;

    AttributeDef[] attrs = new AttributeDef[mAttrRefs.size()];
    mAttrRefs.copyInto(attrs);
    return attrs;
  }

  public AttributeDef[] getKeyAttributeDefs() {
    initViewAttributeDefImpls();
    return mKeyAttrRefs;
  }

  /**
   * Returns the number of calculated attributes defined for this view object.
   */
  public int getCalculatedAttributeCount() {
    return getViewDef().getCalculatedAttributeCount();
  }

  public AttributeDefImpl[] getPrimaryKeys() {
    return (getViewDef() == null) ? null : getViewDef().getPrimaryKeys();
  }

  MapInfo[] getMapInfo() {
    return (getViewDef() == null) ? null : getViewDef().getMapInfo();
  }


  // Return the association clause that this VO contributes to. It is the AND of
  // all the association clause objects.
  String getAssociationClause(int numWhereParams) {
    if (mAssocRefs == null)
      mAssocClause = "";

    if (mAssocClause != null && mAssocClause.length() > 0)
      return mAssocClause;

    StringBuffer associationSql = new StringBuffer();

    ViewLinkImpl vlo = null;
    // now walk the list of refs and build into a a string.
    for (int i = 0; i < mAssocRefs.size(); i++) {
      vlo = (ViewLinkImpl)mAssocRefs.elementAt(i);
      // only use the association clause if it points to this object.
      if (vlo.getDestination() == this) {
        StmtWithBindVars stmtAndBindInfo =
          vlo.getViewLinkDef().getAssociationClause(numWhereParams, getBindingStyle());
        String tmp = stmtAndBindInfo.mStmt;

        numWhereParams = stmtAndBindInfo.mNoBindVars;
        if (tmp != null) {
          if (associationSql.length() > 0) {
            associationSql.append(" AND ");
          }
          associationSql.append(tmp);
        }
      }//if destination
    }
    mAssocClause = associationSql.toString();
    return mAssocClause;
  }

  /**
   * Executes the queryCollection.
   */
  public void executeQuery() {
    if (mViewRowSet != null)
      mViewRowSet.executeQuery();
  }

  // -------- Attribute Methods -----------


  public int getAttributeCount() {

    /* force initialization of mAttrDefImpls */
    initViewAttributeDefImpls();

    if (mAttrRefs == null)
      return 0;

    return mAttrRefs.size();
  }


  /**
   * Find attribute def in this view by name.
   */
  public AttributeDef findAttributeDef(String name) {
    if (name == null) {
      throw new InvalidDefNameException(131, name);
    }

    /* force initialization of mAttrDefImpls */
    initViewAttributeDefImpls();

    if (mAttrRefs != null) {
      for (int i = 0; i < mAttrRefs.size(); i++) {
        ViewAttributeDefImpl adi = (ViewAttributeDefImpl)mAttrRefs.elementAt(i);
        if (adi.getName().equals(name))
          return (AttributeDef)mAttrRefs.elementAt(i);
      }
    }
    throw new NoDefException(131, name);
  }


  /**
   * Find the attribute def  at index (0 .. getAttributeCount()-1)
   */
  public AttributeDef getAttributeDef(int index) {
    /* force initialization of mAttrDefImpls */
    initViewAttributeDefImpls();

    if (index >= 0 && mAttrRefs != null && index < mAttrRefs.size()) {
      return (ViewAttributeDefImpl)mAttrRefs.elementAt(index);
    }
    return null;
  }


  /**
   * Returns the number of Dynamic Attributes in this ViewObject
   * @return number of dynamic attributes present
   */
  int getDynamicAttributeCount() {
    return mDynAttrCount;
  }

  /**
   * Returns the offset into the attribute list relative to 0, of the first dynamically defined
   * attribute. If there are no dynamic attributes this method returns -1.
   * @return index of the first dynamic attribute
   */
  int getDynamicAttributeOffset() {
    return mDynAttrOffset;
  }

  /**
   * Adds a dynamic attribute to a ViewObject.
   *
   * @param nm
   *          Name of the attribute to be added. Attribute names are unique within an
   *          object definition
   *
   * @return ViewAttributeDefImpl newly added dynamic view attribute.
   *
   */

  public AttributeDef addDynamicAttribute(String nm) {
    if (nm != null && nm.length() == 0) {
      nm = null;
    }

    /* force initialization of mAttrDefImpls */
    initViewAttributeDefImpls();

    if (mAttrRefs == null)
      return null;

    try {
      findAttributeDef(nm); // this will throw error if found.
      throw new NameClashException(131, nm);
    } catch (NoDefException e) { // Expected case
    }

    if (!JboNameUtil.isNameValid(nm)) {
      throw new InvalidDefNameException(131, nm);
    }

    // attribute kind 4 marks a dynamic attribute
    ViewAttributeDefImpl ai;
    try {
      ai = new ViewAttributeDefImpl(nm, null, null, mAttrRefs.size(), (byte)4,
                                    null,
                                    null, null, this);
    } catch (ClassNotFoundException e) {
      throw rethrow(e);
    }
    ai.mUpdateable = 2;
    mAttrRefs.addElement(ai);

    if (mDynAttrOffset == -1) {
      mDynAttrOffset = mAttrRefs.size() - 1;
    }
    mDynAttrCount++;
    return ai;
  }

  /**
   * Checks that the named attribute is a dynamic attribute of this ViewObject;
   * throws otherwise. The attribute itself is left in place.
   *
   * @param nm
   *          Name of the attribute. This name must correspond
   *          to an existing dynamic attribute for this object.
   *
   */
  void removeDynamicAttribute(String nm) {
    if (findAttributeDef(nm).getAttributeKind() != AttributeDef.ATTR_DYNAMIC) {
      throw new InvalidOperException(oracle.jbo.CSMessageBundle.class, "25007", new Object[] { nm, this.getName() });
    }
  }

  public int getAttributeIndexOf(String nm) {
    /* force initialization of mAttrDefImpls */
    initViewAttributeDefImpls();

    if (mAttrRefs != null) {
      for (int i = 0; i < mAttrRefs.size(); i++) {
        if (((ViewAttributeDefImpl)mAttrRefs.elementAt(i)).getName().compareTo(nm) == 0) {
          return i;
        }
      }
    }
    throw new NoDefException(131, nm);
  }

  // checks if any of the passed in sourceAttrNums are involved with a viewlink in this
  // object definition.
  boolean isSourceAttribute(int[] sourceAttrNums) {
    if (sourceAttrNums == null || sourceAttrNums.length == 0 || mSrcAttributes == null)
      return false;

    for (int i = 0; i < sourceAttrNums.length; i++) {
      for (int j = 0; j < mSrcAttributes.size(); j++) {
        if (((ViewAttributeDefImpl)mSrcAttributes.elementAt(j)).getIndex() == sourceAttrNums[i])
          return true;
      }
    }
    return false;
  }

  // Returns the view link referred to by thie ref and assoc objects
  ViewLinkImpl findViewLink(EntityReference ref, EntityAssociation assoc) {
    ViewLinkDefImpl vld = null;
    for (int i = 0; i < mAssocRefs.size(); i++) {
      vld = ((ViewLinkImpl)mAssocRefs.elementAt(i)).getViewLinkDef();
      if (vld.getEntityAssociation() == assoc &&
          (vld.getEntityAssociationReference().getEntityReference() == ref ||
           vld.getEntityAssociationReference().getOtherEntityReference() == ref))
        return (ViewLinkImpl)mAssocRefs.elementAt(i);
    }
    return null;
  }


  // This method is used to find the viewlinks being accessed by a particular
  // view link accessor.
  ViewLinkImpl findViewLink(ViewAttributeDefImpl vadi) {
    if (vadi.getAttributeDefImpl() == null)
      return null;
    Association assoc = ((AssociationDefImpl)vadi.getAttributeDefImpl()).getAssociation();

    // use to match edo instances.
    ViewLinkDefImpl viewLinkDef = null;
    if (assoc instanceof ViewLinkDefImpl) { // a view link
      viewLinkDef = (ViewLinkDefImpl)assoc;
    }
    if (viewLinkDef == null)
      // not found, not a valid normal attribute at all.
      return null;
    return findViewLink(viewLinkDef);
  }

  // This method is used to find the viewlink implementing ViewLinkDef
  ViewLinkImpl findViewLink(ViewLinkDefImpl vldi) {
    for (int i = 0; i < mAssocRefs.size(); i++) {
      if (((ViewLinkImpl)mAssocRefs.elementAt(i)).getViewLinkDef() == vldi)
        return (ViewLinkImpl)mAssocRefs.elementAt(i);
    }
    return null;
  }

  /**
   * Determine if AttributeDef by index is a dynamic attribute
   */

  public boolean isDynamicAttribute(int i) {

    /* force initialization of mAttrDefImpls */
    initViewAttributeDefImpls();

    if (mAttrRefs != null) {
      if (((ViewAttributeDefImpl)mAttrRefs.elementAt(i)).getAttributeKind() == AttributeDef.ATTR_DYNAMIC)
        return true;
    }
    return false;
  }

  /**
   * Determine if AttributeDef by String is a dynamic attribute
   */
  public boolean isDynamicAttribute(String nm) {
    return isDynamicAttribute(getAttributeIndexOf(nm));
  }

  public void validate() {
    QueryCollection qc = getQueryCollection();
    java.util.Vector errors = new Vector();
    // walk backwards so that removing a row does not shift the ones still to visit
    for (int i = qc.size() - 1; i >= 0; i--) {

      try {
        ViewRowImpl vrow = (ViewRowImpl)qc.get(i);
        switch (vrow.getPostState()) {
        case 2:
          vrow.validate();
          break;
        case 3:
          mViewRowSet.removeRowAt(i);
          break;
        default:
        }
      } catch (JboException e) {
        errors.addElement(e);
      }
    }
    if (errors.size() > 0)
      ValidationException.raise(oracle.jbo.CSMessageBundle.class, "27003",
                                new Object[] { getName() }, errors);
  }

  void saveBuffer() {
    QueryCollection qc = getQueryCollection();
    java.util.Vector errors = new Vector();

    for (int i = qc.size() - 1; i >= 0; i--) {
      try {
        ViewRowImpl vrow = (ViewRowImpl)qc.get(i);
        switch (vrow.getPostState()) {
        case 2:
          vrow.saveBuffer();
          break;
        case 3:
          mViewRowSet.removeRowAt(i);
          break;
        default:
        }
      } catch (JboException e) {
        errors.addElement(e);
      }
    }
    if (errors.size() > 0)
      ValidationException.raise(oracle.jbo.CSMessageBundle.class, "27003",
                                new Object[] { getName() }, errors);
  }

  public boolean isAutoPostChanges() {
    return mAutoPostChanges;
  }

  public void setAutoPostChanges(boolean flag) {
    mAutoPostChanges = flag;
  }

  /* --------------------------------------------------------------

  Package level methods used by the ViewRowSetImpl class.

   ---------------------------------------------------------------*/

  // Stores or replaces QC in VO cache with specified key.
  void updateQueryCollectionCache(QueryCollection newQc, Key key) {
    QueryCollection oldQc = getCachedQueryCollection(key);
    mQCs.put(key, newQc);
    newQc.setKey(key);

    // notify the rowsets pointing to that changing query collection.
    if (oldQc != null && oldQc != newQc) {
      oldQc.closeCollection();
      for (int i = 0; i < mRowSets.size(); i++) {
        ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
        if (vrs != null && vrs.getQueryCollection() == oldQc) {
          vrs.notifyQueryCollectionChanged(newQc);
        }
      }
    }
  } // updateQueryCollectionCache


  // Returns the first rowset that uses the given query collection.
  ViewRowSetImpl getRowSetForQueryCollection(QueryCollection qc) {
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl fs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (fs != null && fs.getQueryCollection() == qc) {
        return fs;
      }
    }
    return null;
  }

  // Retrieves a cached QC for the key, falling back to the dirty set.
  QueryCollection getCachedQueryCollection(Key k) {
    QueryCollection qc = (QueryCollection)mQCs.get(k);
    if (qc == null) { // Check if the key is in the dirty set.
      qc = (QueryCollection)mDirtyQCs.get(k);
    }
    return qc;
  }

  // Clear out all QueryCollection objects that are currenly owned by us.
  // THis also removes their weak references.
  void clearQueryCollectionCache() {
    Diagnostic.println("Clear QueryCollection in cache...");
    Enumeration enmu = mQCs.elements();
    while (enmu.hasMoreElements()) {
      QueryCollection qcObj = (QueryCollection)enmu.nextElement();
      qcObj.closeCollection();
    }
    mQCs.clear();
  }

  // Clear all of the currently owned qc which dont have a rowset pointing to them
  boolean clearQueryCollectionCache(QueryCollection qc, boolean force) {
    // First check to see if you have a ViewRowSet pointing to you.  If so, DO NOT DESTROY
    if (getRowSetForQueryCollection(qc) != null)
      return false;

    // If its dirty, you're still needed as well don't destroy that either.
    if (force || !qc.isDirty()) {
      Key key = qc.getKey();
      qc.closeCollection();
      if (key != null)
        mQCs.remove(key);

      return true;
    }
    return false;
  }

  // Clear out all QueryCollection objects that are currenly owned by us.
  // leave the one that the passed in rowset points to alone.
  void clearQueryCollectionCache(ViewRowSetImpl thisVrs) {
    // First keep a list of the VRS per QC.  Only close the ones that no one else using.
    Vector activeQCList = new Vector();
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null && vrs != thisVrs)
        activeQCList.addElement(vrs.getQueryCollection());
    }

    Enumeration enmu = mQCs.elements();
    Diagnostic.println("Clear QueryCollection in cache...");
    while (enmu.hasMoreElements()) {
      QueryCollection qc = (QueryCollection)enmu.nextElement();
      if (!activeQCList.contains(qc)) {
        Key key = qc.getKey();
        qc.closeCollection();
        if (key != null)
          mQCs.remove(key);
      }
    }
  }

  public byte getFetchMode() {
    return mFetchMode;
  }

  // FETCH_DEFAULT is stored as FETCH_AS_NEEDED.
  protected void setFetchMode(byte fetchMode) {
    switch (fetchMode) {
    case FETCH_AS_NEEDED:
    case FETCH_ALL:
      mFetchMode = fetchMode;
      break;
    case FETCH_DEFAULT:
      mFetchMode = FETCH_AS_NEEDED;
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  // Returns the binding style set on this VO, or the view definition's one if unset.
  public int getBindingStyle() {
    if (mBindingStyle == -1)
      return getViewDef().getBindingStyle();
    return mBindingStyle;
  }

  public void setBindingStyle(int bindingStyle) {
    mBindingStyle = bindingStyle;
  }

  AssociationDefImpl getViewLinkDesc() {
    return mViewLinkDesc;
  }

  void setViewLinkDesc(AssociationDefImpl viewLinkDesc) {
    mViewLinkDesc = viewLinkDesc;
  }

  public int getFetchSize() {
    return getViewDef().getFetchSize();
  }

  public int getMaxFetchSize() {
    return mMaxFetchSize != null ? mMaxFetchSize.intValue() : getViewDef().getMaxFetchSize();
  }

  /**
   * Closes the default row set (see ViewRowSetImpl.closeRowSet).
   */
  public void closeRowSet() {
    getDefaultRowSet().closeRowSet();
  }

  public void setMaxFetchSize(int maxFetchSize) {
    // Zero and MAX_FETCH_DEFAULT (-1) mean unlimited; lower values are rejected.
    if (maxFetchSize < ViewDefImpl.MAX_FETCH_DEFAULT) {
      throw new IllegalArgumentException();
    }
    mMaxFetchSize = new Integer(maxFetchSize);
  }

  public ViewCriteria createViewCriteria() {
    return new ViewCriteria(this);
  }

  public void applyViewCriteria(ViewCriteria criteria) {
    mCriteria = criteria;
    setCriteriaChanged(true);
  }

  public ViewCriteria getViewCriteria() {
    return mCriteria;
  }

  // Builds the where clause fragment of the applied view criteria: criteria rows are
  // OR-ed, the non-null attribute values within a row are AND-ed.
  public String getViewCriteriaClause() {
    StringBuffer sbuf = new StringBuffer(100);
    initViewAttributeDefImpls();
    if (mAttrRefs != null && mCriteria != null) {
      boolean rowAdded = false;
      boolean attrAdded = false;
      for (int i = 0; i < mCriteria.size(); i++) {
        ViewCriteriaRow row = (ViewCriteriaRow)mCriteria.elementAt(i);
        sbuf.append(rowAdded ? " OR (" : " (");
        for (int j = 0; j < mAttrRefs.size(); j++) {
          if (row.getAttribute(j) != null) {
            ViewAttributeDefImpl vadi = (ViewAttributeDefImpl)mAttrRefs.elementAt(j);
            sbuf.append(attrAdded ? " AND (" : " (").append(vadi.getColumnNameForQuery()).append(" ")
                .append(row.getAttribute(j)).append(") ");
            attrAdded = true;
          }
        }
        sbuf.append(") ");
        rowAdded = true;
        attrAdded = false;
      }
    }
    return sbuf.toString();
  }


  /**
   * Notifies all the rowsets using this querycollection that a row has been
   * inserted.
   */
  void notifyRowInserted(QueryCollection qcobj, Row row, int offset) {
    // Now update the vo cache.
    if (!mDirtyQCs.contains(qcobj))
      mDirtyQCs.put(qcobj.getKey(), qcobj);

    // Notify all the rowsets and remember who to come back for child iterators later.
    Vector notifyRowSets = new Vector();
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null && vrs.getQueryCollection() == qcobj) {
        vrs.notifyRowInserted(row, offset, true /*<<<parent>>>*/);
        notifyRowSets.addElement(vrs);
      }
    }
    for (int i = 0; i < notifyRowSets.size(); i++) {
      ((ViewRowSetImpl)notifyRowSets.elementAt(i)).notifyRowInserted(row, offset, false /*<<<parent>>>*/);
    }
  }

  // Notifies rowsets using this QC that a change has been deleted.  Also do childrens
  void notifyRowDeleted(QueryCollection qcobj, Row row, int offset) {
    // Now update the vo cache.
    if (!mDirtyQCs.contains(qcobj))
      mDirtyQCs.put(qcobj.getKey(), qcobj);

    // First update childs.  Keep list for parents.
    Vector notifyRowSets = new Vector();
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null && vrs.getQueryCollection() == qcobj) {
        vrs.notifyRowDeleted(row, offset, true /*<<<parent>>>*/);
        notifyRowSets.addElement(vrs);
      }
    }
    // use the list for the parents.
    for (int i = 0; i < notifyRowSets.size(); i++) {
      ((ViewRowSetImpl)notifyRowSets.elementAt(i)).notifyRowDeleted(row, offset, false /*<<<parent>>>*/);
    }
  }


  // A related row has been changed.
  void notifyRowUpdated(QueryCollection qcobj, Row row, EntityImpl ed) {
    // Now update the vo cache.
    if (!mDirtyQCs.contains(qcobj))
      mDirtyQCs.put(qcobj.getKey(), qcobj);

    int[] attrPositions = getViewDef().viewAttrsForEntityDef(ed.getEntityDef());
    if (attrPositions != null && attrPositions.length > 0)
      notifyRowUpdated(qcobj, row, attrPositions);
  }

  // When a row gets updated.
  void notifyRowUpdated(QueryCollection qcobj, Row row, int[] attrNums) {
    // Now update the vo cache.
    if (!mDirtyQCs.contains(qcobj))
      mDirtyQCs.put(qcobj.getKey(), qcobj);

    Vector notifiedRS = new Vector();
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl rs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (rs != null && rs.mQC == qcobj) {
        if (rs.mEntityRowSet != null &&
            rs.mEntityRowSet.getEntityRowSetMode() == 1)
          rs.mEntityRowSet.rowChanged(row, attrNums);
        notifiedRS.addElement(rs);
      }
    }

    // Now notify the rows or ViewRowSets depending on the notifier row.
    boolean notifyRows = (row instanceof EntityImpl);
    Row[] rows = null;
    if (!notifyRows) {
      rows = new Row[1];
      rows[0] = row;
    }

    for (int i = 0; i < notifiedRS.size(); i++) {
      ViewRowSetImpl rs = (ViewRowSetImpl)notifiedRS.elementAt(i);
      if (notifyRows) {
        // Find out all the rows off of the entity.  If the entity doesnt have any, no point in notifying the row.
        rows = rs.getRows((EntityImpl)row);
        if (rows == null || rows.length == 0)
          continue;
      }
      notifyRowUpdated(rs, rows, attrNums);
    }
  }

  // We have ViewRowSetImpl vs. ViewRowImpl level separated out so the view cache can override easier.
  protected void notifyRowUpdated(ViewRowSetImpl rs, Row[] rows, int[] changedAttrNums) {
    rs.notifyRowUpdated(rows, changedAttrNums);
  }

  void notifyColumnChanged(QueryCollection qcobj, Row row, int attrNum) {
    int[] changedAttrs = new int[1];
    changedAttrs[0] = attrNum;
    notifyRowUpdated(qcobj, row, changedAttrs);
  }

  // This is package level because in order to check for existing rowsets,
  // there is no need to go to the public api (handle new RowSet exceptions, etc.)
  ViewRowSetImpl getRowSetImpl(String name) {
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null && vrs.getName().equals(name))
        return vrs;
    }
    return null;
  }

  /**
   * Creates a new RowSet attached to the view object with the name provided.
   * If the name is unset, a unique name is generated.
   * If a named rowset exists then that rowset is returned.
   */
  ViewRowSetImpl createViewRowSet(String name, boolean isDefault) {
    if (name == null) {
      do {
        name = getName() + "_" + (mRowSetId++);
      } while (getRowSetImpl(name) != null);
    } else {
      ViewRowSetImpl vrs = getRowSetImpl(name);
      if (vrs != null)
        return vrs;
    }

    // The RS with name, creates and keeps track of it's own iterator.
    ViewRowSetImpl vrs = new ViewRowSetImpl(this, name, null/*Non-Master*/, isDefault);
    addRowSet(vrs);
    return vrs;
  }


  void addRowSet(ViewRowSetImpl rs) {
    // The first rowset registers the transaction and entity listeners.
    if (mRowSets.size() == 0) {
      DBTransaction dbTransaction = getDBTransaction();
      dbTransaction.addTransactionListener(this);
      dbTransaction.addTransactionPostListener(this);
      // Add the listeners to all of the affected entity caches.
      addEntityListeners();
    }

    mRowSets.addElement(rs);
    refreshEventPropagation();
  }

  // Returns the key of the QC passed in.
  Key getQueryCollectionKey(QueryCollection qc) {
    Enumeration enmu = mQCs.keys();
    while (enmu.hasMoreElements()) {
      Key k = (Key)enmu.nextElement();
      if (mQCs.get(k) == qc)
        return k;
    }
    return null;
  }

  /**
   * Returns the set of view attribute referenced in viewlinks, that reference
   * other entities.
   */
  Vector getViewLinkSourceAttributes() {
    return mSrcAttributes;
  }

  Vector getViewLinkDestinationAttributes() {
    return mDstAttributes;
  }

  protected boolean isForeignKey(ViewAttributeDefImpl attrRef) {
    return mDstAttributes == null ? false : mDstAttributes.contains(attrRef);
  }

  // ---------- Package Methods ----------

  long getSignature() {
    return mSignature;
  }

  Object nextRowHandle() {
    return (!mUsePersColl ? new Integer(mRowHandleCtr++) : null);
  }

  Object createRowHandle(Row row) {
    if (!mUsePersColl) {
      Object handle = new Integer(mRowHandleCtr++);
      mRowHandleTable.put(handle, row);
      return handle;
    } else {
      return null;
    }
  }

  // ---------- code generation ----------
  /**
   * Returns the proxy class name for this ViewObject.
   */
  public String getProxyClassName() {
    return getProxyClassName(((SessionImpl)getApplicationModule().getSession()).getDeployPlatform());
  }

  protected String getProxyClassName(String platform) {
    if (platform != null)
      return (String)mProxyClassNames.get(platform);
    return null;
  }

  protected void setProxyClassName(String platform, String name) {
    mProxyClassNames.put(platform, name);
  }

  public String getRowProxyClassName() {
    return getRowProxyClassName(((SessionImpl)getApplicationModule().getSession()).getDeployPlatform());
  }

  String getRowProxyClassName(String platform) {
    if (platform != null)
      return (String)mRowProxyClassNames.get(platform);
    return null;
  }


  void setRowProxyClassName(String platform, String name) {
    mRowProxyClassNames.put(platform, name);
  }
  // ---------- Cleanup ----------

  /**
   * Destroys this ViewObject, releasing all its resources.
   */
  public void remove() {
    // first make sure that no view links are pointing outof this vo. If so, disallow remove.
    if (mAssocRefs.size() != 0) {
      String vName = ((ViewLinkImpl)mAssocRefs.elementAt(0)).getName();
      throw new InvalidOperException(oracle.jbo.CSMessageBundle.class, "25008",
                                     new Object[] { getName(), vName
                                     });
    }
    super.remove();
  }

  /**
   * Sets ViewObject to be forward only
   */
  public void setForwardOnly(boolean isFwdOnly) {
    getDefaultRowSet().setForwardOnly(isFwdOnly);
  }

  /**
   * Returns true if this ViewObject is forwardOnly, otherwise returns false
   */
  public boolean isForwardOnly() {
    return getDefaultRowSet().isForwardOnly();
  }

  /**
   * Sets this resultset to be consistent with the associations that are established
   * with its parent and subordinate resultsets
   */
  public void setAssociationConsistent(boolean isConsistent) {
    getDefaultRowSet().setAssociationConsistent(isConsistent);
  }

  /**
   * Returns true if this resultset is always consistent with the associations.
   */
  public boolean isAssociationConsistent() {
    return getDefaultRowSet().isAssociationConsistent();
  }

  // Return the first prepared statement from the freed list
  PreparedStatement getPreparedStatement() {
    if (mUserDefinedQuery != null && !isQueryChanged()) {
      PreparedStatement ps = null;
      if (mFreedStmts.size() > 0)
        ps = (PreparedStatement)mFreedStmts.elementAt(0);
      if (ps != null) {
        mInUseStmts.addElement(ps);
        mFreedStmts.removeElementAt(0);
      }
      return ps;
    }

    statementChanged();
    return null;
  }

  // Create a  reusable PreparedStatement object for the viewobject.
  PreparedStatement createPreparedStatement(int scrollType, int whereClauseCount) {
    PreparedStatement ps = null;

    ps = getDBTransactionImpl().createReUsePreparedStatement(this.buildQuery(whereClauseCount), scrollType);

    if (ps != null) {
      getSQLBuilder().doStatementSetBindingStyle(ps, getBindingStyle());
      mInUseStmts.addElement(ps);
    }

    return ps;
  }

  // Sets the binding style on the statement object.
  void setBindingStyle(Statement ps) {
    getSQLBuilder().doStatementSetBindingStyle(ps, getBindingStyle());
  }

  // This routines releases all the previously used for use later.
  void freeStatement(PreparedStatement ps) {
    if (ps == null)
      return;

    DBTransactionImpl txn = getDBTransactionImpl();
    // Statements no longer in the in-use list, or single-use ones, are closed;
    // the others are kept in the freed list for reuse.
    if (!mInUseStmts.contains(ps) || txn.isSingleUseStatement(ps)) {
      Diagnostic.println("ViewObject close single-use prepared statements");
      mInUseStmts.removeElement(ps);
      try {
        txn.closeStatement(ps, true);
      } catch (Exception e) {
      }
    } else { // this is a normal case. The statement should go to the freestmtlist.
      mInUseStmts.removeElement(ps);
      mFreedStmts.addElement(ps);
    }
  }

  void closeStatements() {
    // getDBTransactionImpl() could be null if txn has not been assigned at this point.
    // for example, it comes here when the session is deserialized and no txn attached.
    Diagnostic.println("ViewObject close prepared statements...");
    DBTransactionImpl txn = getDBTransactionImpl();
    while (mInUseStmts.size() > 0) {
      try {
        txn.closeStatement((PreparedStatement)mInUseStmts.elementAt(0), true);
      } catch (Exception e) {
      }
      mInUseStmts.removeElementAt(0);
    }
    closeFreedStatements();
  }

  void closeFreedStatements() {
    if (mFreedStmts.size() == 0)
      return;

    DBTransactionImpl txn = getDBTransactionImpl();
    while (mFreedStmts.size() > 0) {
      try {
        txn.closeStatement((PreparedStatement)mFreedStmts.elementAt(0), true);
      } catch (Exception e) {
      }
      mFreedStmts.removeElementAt(0);
    }
  }

  private void statementChanged() {
    DBTransactionImpl txn = getDBTransactionImpl();
    if (txn == null)
      return;

    int sz = mInUseStmts.size();
    for (int i = 0; i < sz; i++) {
      PreparedStatement ps = (PreparedStatement)mInUseStmts.elementAt(i);
      if (!txn.isSingleUseStatement(ps)) {
        // this has already been added to statement cache, remove from txn and re-add
        // so it can be properly re-cached.
        txn.removeStatement(ps, false);
        txn.addStatement(ps, true);
      }
    }

    closeFreedStatements();
  }


  public void showCursorUsage(Writer pw) {
    PrintWriter writer = new PrintWriter(pw, true);
    writer.println("ViewObject " + getName());
    writer.println("\tNumber of prepared statements in-use: " + mInUseStmts.size());
    writer.println("\tNumber of prepared statements freed: " + mFreedStmts.size());
  }

  // -------------------------------------------------------------------------------------------
  // EntityListener interface
  // -------------------------------------------------------------------------------------------

  protected void beforeEntityRemove(Entity eo) {
  }

  protected void afterEntityRemove(Entity entity) {
    Diagnostic.println("After row remove, update QueryCollection in cache...");
  }


  // updates the cached query collections after an entity's attributes changed
  void afterRowUpdate(EntityImpl eo, Vector parRefs, int numCols, int[] changedCols, EntityEvent ee,
                      boolean fkChanged) {
    if (numCols == 0)
      return;

    Diagnostic.println("After row change, update QueryCollection in cache...");

    Enumeration enmu = mQCs.elements();
    while (enmu.hasMoreElements()) {
      QueryCollection qc = (QueryCollection)enmu.nextElement();
      int num = numCols;
      Vector collRefs = (Vector)parRefs.clone();

      if (collRefs.size() > 0) {
        Row[] rows = qc.getRows(eo);
        num = updateReferenceEntities(qc, eo, num, changedCols, collRefs, rows);
      }

      // form an array which contains only the changed column indexes
      int[] cols = new int[num];
      System.arraycopy(changedCols, 0, cols, 0, num);

      // move the rows off if foreign keys have changed or if the entity is new
      boolean allreadyNotified = false;
      if (fkChanged || (eo.getPostState() == Row.STATUS_NEW && qc.isAssociationConsistent()))
        allreadyNotified = moveRows(qc, eo, cols, ee);
      // notify the collection about the row changed if FK changes are not already taken care.
      if (!allreadyNotified) {
        if ((mEventPropagation & EVENT_PROPAGATION_UPDATE) != 0)
          notifyRowUpdated(qc, eo, cols);
      }
    } // while
  } // afterRowUpdate

  public void sourceChanged(EntityEvent ee) {
    if (mPrepareRollback)
      return;
    EntityImpl eo = ee.getEntity();
    int eventType = ee.getEventType();
    byte entityState = eo.getPostState();

    // take notice if a row has been removed.
    if (eventType == EntityEvent.EVENT_STATE_CHANGE && (entityState == Row.STATUS_DELETED || entityState == Row.STATUS_DEAD)) {
      // loop through its querycollections and call afterRemove.
      Enumeration enmu = mQCs.elements();
      while (enmu.hasMoreElements()) {
        QueryCollection qc = (QueryCollection)enmu.nextElement();
        qc.afterRemove(eo);
      }
      afterEntityRemove(eo);
    }
    // take notice if a row has been updated.
    else if (eventType == EntityEvent.EVENT_UPDATE && (entityState == Row.STATUS_MODIFIED || entityState == Row.STATUS_UNMODIFIED || entityState == Row.STATUS_NEW)) {
      int[] affectedEntityAttrs = ee.getChangedColumns();
      boolean fkChanged = false;

      int[] changedCols = new int[getAttributeCount()];
      int numChanged = 0;
      Vector reference = new Vector();

      for (int i = 0; i < affectedEntityAttrs.length; i++) {
        AttributeDefImpl adi = eo.getEntityDef().getAttributeDefImpl(affectedEntityAttrs[i]);
        int[] viewAttrs = getViewDef().viewAttrsForEntityAttr(adi);
        if (viewAttrs != null) {
          Object[] oldAttrs = ee.getOldValues();
          for (int j = 0; j < viewAttrs.length; j++) {
            ViewAttributeDefImpl vadi = (ViewAttributeDefImpl)getAttributeDef(viewAttrs[j]);
            boolean hasChanged = false;
            Object attrVal = eo.getAttribute(affectedEntityAttrs[i]);
            if (oldAttrs[i] == null || attrVal == null)
              hasChanged = !(oldAttrs[i] == null && attrVal == null);
            else
              hasChanged = !attrVal.equals(oldAttrs[i]);

            if (hasChanged) {
              if (isForeignKey(vadi)) {
                Diagnostic.println("Foreign key '" + vadi.getName() + "' value changed");
                // set a flag so that update row takes care of moving rows off
                fkChanged = true;
              }
              associatedReferenceEntities(vadi, reference);
            }
            changedCols[numChanged++] = viewAttrs[j];
          }
        }
      } // for

      if ((mEventPropagation & EVENT_PROPAGATION_UPDATE) == 0 &&
          !(reference.size() > 0 || fkChanged))
        return;

      afterRowUpdate(eo, reference, numChanged, changedCols, ee, fkChanged);
    }
    else if (eventType == 2) {
      beforeEntityRemove(eo);
    }
  } // sourceChanged


  // -------------------------------------------------------------------------------------------
  // TransactionListener interface
  // -------------------------------------------------------------------------------------------

  public void afterCommit(TransactionEvent te) {
    // Refresh based upon the flag from the appmodule.
    if ( ((ApplicationModuleDefImpl)((ApplicationModuleImpl)getParent()).getDef()).isRequeryOnCommit()) {
      Diagnostic.println(getName() + " notify COMMIT ... ");
      refreshTransaction();
    }
  }

  public void afterRollback(TransactionEvent te) {
    Diagnostic.println(getName() + " notify ROLLBACK ... ");
    mPrepareRollback = false;
    clearQueryCollectionCache();
    mDirtyQCs.clear();
    refreshTransaction();
  }

  public void afterRemove(TransactionEvent te) {
  }

  public void beforeCommit(TransactionEvent te) {
  }

  public void beforeRollback(TransactionEvent te) {
    // Ignore entity events until afterRollback.
    mPrepareRollback = true;
  }

  public boolean isTransientTransactionListener() {
    return false;
  }

  // -------------------------------------------------------------------------------------------
  // TransactionPostListener interface
  // -------------------------------------------------------------------------------------------
  public void postChanges(TransactionEvent te) {
  }

  void afterPost(TransactionEvent te) {
    Enumeration enmu = mQCs.elements();
    while (enmu.hasMoreElements()) {
      QueryCollection qc = (QueryCollection)enmu.nextElement();
      qc.resetRowCount();
      // see if we are clean or not
      clearQueryCollectionCache(qc, false);
    }
    mDirtyQCs.clear();
  }

  public int getTransPostHandle() {
    return -1;
  }

  public void setTransPostHandle(int handle) {
  }

  void beforePost(TransactionEvent te) {
  }

  public boolean isTransientTransactionPostListener() {
    return false;
  }

  // -------------------------------------------------------------------------------------------
  //
  // private methods
  //
  // -------------------------------------------------------------------------------------------

  private void refreshTransaction() {
    int i;
    for (i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null)
        vrs.refreshTransaction();
    }

    for (i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null && vrs.getMasterViewRowSetIterators().isEmpty())
        vrs.notifyRefresh();
    }
  }

  public void setListenToEntityEvents(boolean en) {
    if (mListenToEntityEvents == en)
      return;
    mListenToEntityEvents = en;

    if (en) {
      if (mRowSets.size() > 0) {
        addEntityListeners();
      }
    } else {
      removeEntityListeners();
    }

  }

  /**
   * Registers this ViewObject as EntityListener with all affected entity caches.
   */
  void addEntityListeners() {
    if (!mListenToEntityEvents)
      return;

    DBTransaction txn = getDBTransaction();
    // AM Def impls do have null dbTxns. Ug.
    if (txn == null || txn instanceof NullDBTransactionImpl)
      return;

    EntityDefImpl[] edi = getEntityDefs();
    if (edi == null)
      return;
    for (int i = 0; i < edi.length; i++)
      ((DBTransactionImpl)txn).findEntityCache(edi[i]).addEntityListener(this);
  }

  // removes this object as an entity listener from the all affected entity caches
  void removeEntityListeners() {

    DBTransaction txn = getDBTransaction();
    // AM Def impls do have null dbTxns. Ug.
    if (txn == null || txn instanceof NullDBTransactionImpl)
      return;

    EntityDefImpl[] edi = getEntityDefs();

    if (edi == null)
      return;

    for (int i = 0; i < edi.length; i++) {
      EntityCache ec = ((DBTransactionImpl)txn).findEntityCache(edi[i]);
      if (ec != null)
        ec.removeEntityListener(this);
    }
  }

  // marks the events to be propagated 
  // an accumulation of update and remove events are done
  void propagateEvent(int evtType) {
    mEventPropagation |= evtType;
  }

  // recomputes the cached event propagation flags 
  // returns true as soon as one rowset reports true
  boolean refreshEventPropagation() {
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null && vrs.refreshEventPropagation())
        return true;
    }
    return false;
  }

  // find all the reference objects that are associated with this attribute
  // if this view object depends on that association
  void associatedReferenceEntities(ViewAttributeDefImpl vadi, Vector rets) {
    Vector refs = getViewDef().findEntityAssociationReferences(vadi);
    if (refs != null && refs.size() > 0) {
      Diagnostic.println("Join key '" + vadi.getName() + "' value changed");
      for (int i = 0; i < refs.size(); i++) {
        EntityAssociationReference eaf = (EntityAssociationReference)refs.elementAt(i);
        if (eaf.getOtherEntityReference().isReference() && !rets.contains(eaf))
          rets.addElement(eaf);
      } // for
    }
  }

  // update all the reference entities of ViewRowImpl.
  int updateReferenceEntities(QueryCollection newQC, EntityImpl eo, int numCols, int[] changedAttrs, Vector par_refs,
                              Row[] ret) {

    try {
      int num = numCols;

      if (ret == null)
        return num;

      while (par_refs.size() > 0) {
        EntityImpl newEdo = null;
        EntityAssociationReference eref = (EntityAssociationReference)par_refs.elementAt(0);
        // get the entityreference referred to by the entity reference
        EntityReference child_ref = eref.getOtherEntityReference();
        // get the corresponding index of the parent entity reference in view object.
        int eref_index = getViewDef().getEntityIndex(child_ref);
        // get the viewlink reference for the assoc reference
        EntityImpl edoObj = ((ViewRowImpl)ret[0]).getEntity(eref_index);
        // now get the primary keys for this reference.
        Key primaryKeys = getForeignKeys((EntityImpl)((ViewRowImpl)ret[0]).getEntity(eref.getEntityReference()), eref);
        if (primaryKeys == null) {
          par_refs.removeElementAt(0);
          continue;
        }
        // is the parent part of key
        boolean isRefParentPart =
          eref.getEntityAssociation().getAssociationEnd(eref.getOtherEndName()).isPrimaryKeys();
        if (isRefParentPart) {
          newEdo = child_ref.getEntityDef().findByPrimaryKey(getDBTransactionImpl(), primaryKeys);
        } else {
          Row ref_row = ((ViewRowImpl)ret[0]).getEntity(eref.getEntityReference());
          Object ref_parent = eref.getAccessor().get(ref_row);
          if (ref_parent instanceof EntityImpl)
            newEdo = (EntityImpl)ref_parent;
        }

        if (newEdo == null) {
          if (eo.getPostState() == Row.STATUS_NEW && child_ref.isInsertParticipant() && !primaryKeys.isNull()) {
            newEdo = (EntityImpl)((ViewRowImpl)ret[0]).getEntity(child_ref);
            initReferenceEntity(newEdo, primaryKeys, eref);
            /* add it back to the cache */
            newEdo.getEntityCache().add(newEdo);
            // find the attributes of the entity that got changed due to this reference entity
            ViewAttributeDefImpl[] vadis = child_ref.getViewAttributeDefImpls();
            for (int j = 0; j < vadis.length; j++) {
              if (newEdo.isAttributeChanged(vadis[j].getAttributeDefImpl().getIndex()))
                changedAttrs[num++] = vadis[j].getIndex();
            }
          } else
            throw new RowNotFoundException(true, child_ref.getEntityDef().getName(), primaryKeys);
        } else if (newEdo.getPostState() == Row.STATUS_DELETED)
          throw new DeadEntityAccessException(newEdo.getEntityDef().getName(), newEdo.getPrimaryKey());
        else if (newEdo.getPostState() == Row.STATUS_DEAD)
          throw new DeadEntityAccessException(newEdo.getEntityDef().getName(), newEdo.getPrimaryKey());

        if (newQC != null) {
          for (int i = 0; i < ret.length; i++) {
            newQC.updateReference((ViewRowImpl)ret[i], newEdo, eref_index);
          }
        } else
          ((ViewRowImpl)ret[0]).updateReference(newEdo, eref_index);

        par_refs.removeElementAt(0);

        if (edoObj == newEdo)
          continue;

        // find the attributes of the entity that got changed due to this reference entity
        ViewAttributeDefImpl[] vadis = child_ref.getViewAttributeDefImpls();
        for (int j = 0; j < vadis.length; j++) {
          int attrIndex = vadis[j].getAttributeDefImpl().getIndex();
          boolean changeNotFound = false;
          if (edoObj != null && newEdo != null) {
            // this is a update of reference change
            // check whether the entities are same
            Object edo_attr = edoObj.getAttribute(attrIndex);
            Object new_attr = newEdo.getAttribute(attrIndex);

            if (edo_attr != null && new_attr != null)
              changeNotFound = new_attr.equals(edo_attr);
            else
              changeNotFound = edo_attr == null && new_attr == null;
          }

          if (changeNotFound)
            continue;

          changedAttrs[num++] = vadis[j].getIndex();
          associatedReferenceEntities(vadis[j], par_refs);
        }
      } // while

      return num;
    } catch (Throwable th) {
      throw rethrow(th);
    }
  }

  // returns the foreign keys whereby this entity object is referred using the specific reference
  Key getForeignKeys(EntityImpl eo, EntityAssociationReference eref) {
    AttributeDefImpl[] defImpls = eref.getEntityAssociation().getAttributeDefImplsByEndName(eref.getEndName());

    if (defImpls != null) {
      Object keys[] = new Object[defImpls.length];
      for (int i = 0; i < defImpls.length; i++) {
        keys[i] = eo.getAttributeInternal(defImpls[i].getIndex());
        if (keys[i] == null && !eo.isAttributeChanged(defImpls[i].getIndex()))
          return null;
      }
      return new Key(keys);
    }
    return null;
  }

  private boolean createRowWithEntity(int sourceEntityIndex, EntityImpl eo, QueryCollection qc) {
    boolean retval = false;
    if (!eo.isInCache())
      return retval;
    if (getViewLinkDesc() != null && sourceEntityIndex >= 0 && qc.isAssociationConsistent()) {
      Row[] rows = qc.getRows(eo);
      if (rows == null || rows.length == 0) {
        // if the query has not yet been executed.  We need a default rowset to add the
        // row into, since the rowset is not part of a LinkWithThis for another entity
        // (or anything), just stick it under the default rowset.
        ViewRowSetImpl vrs = getRowSetForQueryCollection(qc);
        if (vrs == null)
          vrs = qc.createViewRowSet();
        qc.add(-1, (ViewRowImpl)vrs.createRowWithEntities(new int[] { sourceEntityIndex },
                                                          new EntityImpl[] { eo }));
        retval = true;
      }
    }
    return retval;
  }

  // move the rows across query collectionsobject
  private boolean moveRows(QueryCollection qc, EntityImpl eo, int[] changedAttrs, EntityEvent ee) {
    Key oldKey = qc.getKey();
    Object[] keyVals = oldKey.getKeyValues();
    Object[] newKcVal = new Object[keyVals.length];
    // get the new and old values from the entity object.
    Object[] oldKcVal = new Object[keyVals.length];
    int sourceEntityIndex = -1;
    System.arraycopy(keyVals, 0, newKcVal, 0, keyVals.length);
    System.arraycopy(keyVals, 0, oldKcVal, 0, keyVals.length);

    Object[] oldAttrVals = ee.getOldValues();
    int[] changedEventAttrs = ee.getChangedColumns();
    int[] kcMap = qc.getForeignKeyMap();
    if (kcMap == null)
      return false;

    MapInfo[] mapInfo = getMapInfo();
    for (int i = 0; i < kcMap.length; i++) {
      int index = kcMap[i];
      if (index < 0)
        continue;
      int attrNum = mapInfo[index].getIndex();

      newKcVal[i] = eo.getAttribute(attrNum);
      // keep the changed value only if this attribute
      // get's changed
      oldKcVal[i] = newKcVal[i];
      for (int j = 0; j < changedEventAttrs.length; j++) {
        if (changedEventAttrs[j] == attrNum) {
          oldKcVal[i] = oldAttrVals[j];
          break;
        }
      }
      // find the source entity's index
      if (sourceEntityIndex < 0) {
        int esi = mapInfo[index].getSourceIndex();
        if (esi >= 0 && getEntityDef(esi) == eo.getEntityDef())
          sourceEntityIndex = esi;
      }
    }

    Key newKey = new Key(newKcVal);
    Key oldKey2 = new Key(oldKcVal);

    if (newKey.equals(oldKey2)) {
      if (oldKey.equals(newKey) && eo.getPostState() == Row.STATUS_NEW &&
          createRowWithEntity(sourceEntityIndex, eo, qc))
        return true;
      return false;
    } else if (oldKey.equals(oldKey2)) {

      Diagnostic.println(getName() + ": " + "Move rows from this QC");

      QueryCollection newRS = getCachedQueryCollection(newKey);
      if (newRS == null) {
        newRS = new QueryCollection(this);
        newRS.createColumnList();
        updateQueryCollectionCache(newRS, newKey);
      }

      Row[] rows = qc.getRows(eo);
      if (rows != null) {
        for (int i = 0; i < rows.length; i++) {
          if (((ViewRowImpl)rows[i]).getPostState() != Row.STATUS_NEW)
            newRS.add(-1, rows[i]);
        }
        qc.afterRemove(eo); // remove this entity from this query collection.
        return true;
      }
    } else if (oldKey.equals(newKey)) {
      Diagnostic.println(getName() + ": " + "Move rows into this QC");
      if (eo.getPostState() == Row.STATUS_NEW) {
        createRowWithEntity(sourceEntityIndex, eo, qc);
      } else {
        QueryCollection oldRS = getCachedQueryCollection(oldKey2);
        if (oldRS != null) {
          Row rows[] = oldRS.getRows(eo);
          if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
              qc.add(-1, rows[i]);
            }
            oldRS.afterRemove(eo);
            return true;
          }
        } // if oldRS != null
      }
    }
    return true;
  } // moveRows

  // Moves the row to the query collection with key if the row is not retrieved for
  // that key ..
  void moveRow(ViewRowImpl vr, Key k) {
    QueryCollection qc = getCachedQueryCollection(k);
    if (qc == null) {
      qc = new QueryCollection(this);
      qc.createColumnList();
      updateQueryCollectionCache(qc, k);
    } else if (qc.findByKey(vr.getKey(), 1).size() > 0)
      return;
    qc.add(-1, vr);
  }

  // init the object with the primary key values.
  // Note: This init is done to access any attribute of this object or its parent. eg.
  // ViewRowImpl.getEntity
  private void initReferenceEntity(EntityImpl newEntity, Key primaryKeys, EntityAssociationReference eref) {
    Object[] pk_vals = primaryKeys.getKeyValues();
    AttributeDefImpl[] ref_attrs = eref.getAccessor().getOtherAttributeDefImpls();
    // go through the keys in the reverse order so that the name of the key will get resolved properly.
    // it is important in the case of multi-column self referencing
    for (int i = ref_attrs.length - 1; i >= 0; i--)
      newEntity.populateAttributeAsChanged(ref_attrs[i].getIndex(), pk_vals[i]);
  }

  // --------------------------------------------------------------------------------------------------------------
  // create ViewLink Accessor for the view link implemented by the view link instance.
  // --------------------------------------------------------------------------------------------------------------
  /**
   * Creates a viewlink accessor for the view link
   * @param attrName name of viewlink accessor
   * @param vlName name of the view link
   * @param viewLinkDef view link definition
   * @param source source view object
   * @param destination destination view object
   */
  void createViewLinkAccessor(String attrName, String vlName, ViewLinkDefImpl viewLinkDef, ViewObject source,
                              ViewObject destination) {
    try {

      /* force initialization of mAttrDefImpls */
      initViewAttributeDefImpls();

      if (mAttrRefs == null)
        return;

      AssociationDefImpl associationDefImpl = null;

      associationDefImpl =
          new AssociationDefImpl(attrName, ((ViewObjectImpl)destination).getViewDef().getRowClass(), null,
                                 Class.forName("oracle.jbo.RowIterator"));

      associationDefImpl.setAssociation(viewLinkDef);
      associationDefImpl.setEndName(((ViewObjectImpl)source).getViewDef().getName());
      associationDefImpl.setOtherEndName(((ViewObjectImpl)destination).getViewDef().getName());
      associationDefImpl.setAssociationVOName(vlName);
        
      ViewAttributeDefImpl vadi =
        new ViewAttributeDefImpl(attrName, null, associationDefImpl, source.getAttributeCount(),
                                 associationDefImpl.getAttributeKind(), null, null, null, this);

      mAttrRefs.addElement(vadi);
    } catch (Throwable th) {
      throw rethrow(th);
    }
  }

  /**
   * Returns the viewlink accessor attribute for a view link
   * @param viewLink view link instance for which accessor is created.
   */
  public AttributeDef findViewLinkAccessor(ViewLink viewLink) {

    /* force initialization of mAttrDefImpls */
    initViewAttributeDefImpls();

    if (mAttrRefs == null)
      return null;
    ViewLinkImpl viewLinkImpl = (ViewLinkImpl)viewLink;
    ViewLinkDefImpl viewLinkDef = viewLinkImpl.getViewLinkDef();
    Diagnostic.ASSERT(viewLinkDef != null, "View link definition is null for view link: " + viewLinkImpl.getName());

    for (int i = 0; i < mAttrRefs.size(); i++) {
      ViewAttributeDefImpl vadi = (ViewAttributeDefImpl)mAttrRefs.elementAt(i);
      if (vadi.findViewLinkDefImpl() == viewLinkDef && (viewLinkImpl.getSource() == this || viewLinkImpl.getDestination() == this))
        return vadi;
    }
    return null;
  }
  
  boolean isValueHolder() {
    // VO that is static and is expected to be refreshed on need basis
    if (!mViewDef.hasPrimaryEntity() && !mViewDef.hasQuery() &&
      (mUserDefinedQuery == null || mUserDefinedQuery.length() == 0))
      return true;
    
    return false; 
  }

  // Rethrows the given throwable unchanged, whether checked or not.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }


  // Initialize the AttributeRefs of this view object.
  // For attributes that are "from the viewdef", a one to one mapping is created.
  // For all defined view attributes in the viewdefimpl, copy their
  // references over ...

  private void initViewAttributeDefImpls() {

    if (mViewDef == null || mAttrRefs != null)
      return;
    mAttrRefs = new Vector();

    ViewAttributeDefImpl[] vadi = mViewDef.getViewAttributeDefImpls();
    if (vadi.length == 0) {
      ViewUsageHelper.createViewAttributeDefImpls(getDefaultRowSet());
      vadi = mViewDef.getViewAttributeDefImpls();
    }
    Vector keyattrs = new Vector();
    for (int i = 0; i < vadi.length; i++) {
      mAttrRefs.addElement(vadi[i]);
      if (vadi[i].isPrimaryKey())
        keyattrs.addElement(vadi[i]);
    }
    // now build the array of keys.
    mKeyAttrRefs = new AttributeDef[keyattrs.size()];
    keyattrs.copyInto(mKeyAttrRefs);
  }

  //---------- RowSet/Iterator implementation ----------

  // These delegate to the default RowSet.

  public RowSet getRowSet() {
    return this;
  }

  public RowSetIterator getRowSetIterator() {
    return this;
  }

  /** RowSetIterator methods  */
  public Row next() {
    return getDefaultRowSet().next();
  }

  public Row previous() {
    return getDefaultRowSet().previous();
  }

  public Row first() {
    return getDefaultRowSet().first();
  }

  public Row last() {
    return getDefaultRowSet().last();
  }

  public void reset() {
    getDefaultRowSet().reset();
  }

  public boolean hasNext() {
    return getDefaultRowSet().hasNext();
  }

  public boolean hasPrevious() {
    return getDefaultRowSet().hasPrevious();
  }

  public boolean isRangeAtBottom() {
    return getDefaultRowSet().isRangeAtBottom();
  }

  public boolean isRangeAtTop() {
    return getDefaultRowSet().isRangeAtTop();
  }

  public int getFetchedRowCount() {
    return getDefaultRowSet().getFetchedRowCount();
  }

  public int getRowCount() {
    return getDefaultRowSet().getRowCount();
  }

  public long getEstimatedRowCount() {
    return getDefaultRowSet().getEstimatedRowCount();
  }

  public int setRangeSize(int newSize) {
    return getDefaultRowSet().setRangeSize(newSize);
  }

  public int getRangeSize() {
    return getDefaultRowSet().getRangeSize();
  }

  public int getRangeStart() {
    return getDefaultRowSet().getRangeStart();
  }

  public int setRangeStart(int newStart) {
    return getDefaultRowSet().setRangeStart(newStart);
  }

  public int scrollRange(int scrollDelta) {
    return getDefaultRowSet().scrollRange(scrollDelta);
  }

  public int scrollRangeTo(Row targetRow, int maxRowRange) {
    return getDefaultRowSet().scrollRangeTo(targetRow, maxRowRange);
  }

  public Row getRow(Key pkey) {
    return getDefaultRowSet().getRow(pkey);
  }

  public Row getRowAtRangeIndex(int rangeIndex) {
    return getDefaultRowSet().getRowAtRangeIndex(rangeIndex);
  }

  public Row getRowFromHandle(Object rowHandle) {
    return !mUsePersColl ? (Row)mRowHandleTable.get(rowHandle) : getDefaultRowSet().getRowFromHandle(rowHandle);
  }

  public void removeRowHandle(Object rowHandle) {
    if (!mUsePersColl) {
      mRowHandleTable.remove(rowHandle);
    } else {
      getDefaultRowSet().removeRowHandle(rowHandle);
    }
  }

  public Row getCurrentRow() {
    return getDefaultRowSet().getCurrentRow();
  }

  public int getCurrentRowIndex() {
    return getDefaultRowSet().getCurrentRowIndex();
  }

  public int getCurrentRowSlot() {
    return getDefaultRowSet().getCurrentRowSlot();
  }

  public boolean setCurrentRow(Row aRow) {
    return getDefaultRowSet().setCurrentRow(aRow);
  }

  public boolean setCurrentRowAtRangeIndex(int rangeIndex) {
    return getDefaultRowSet().setCurrentRowAtRangeIndex(rangeIndex);
  }

  public Row createRow() {
    return getDefaultRowSet().createRow();
  }

  public void insertRow(Row aRow) {
    getDefaultRowSet().insertRow(aRow);
  }

  public void insertRowAtRangeIndex(int rangeIndex, Row aRow) {
    getDefaultRowSet().insertRowAtRangeIndex(rangeIndex, aRow);
  }

  public void removeCurrentRow() {
    getDefaultRowSet().removeCurrentRow();
  }

  public int getRangeIndexOf(Row aRow) {
    return getDefaultRowSet().getRangeIndexOf(aRow);
  }

  public Enumeration enumerateRowsInRange() {
    return getDefaultRowSet().enumerateRowsInRange();
  }

  public Row[] getAllRowsInRange() {
    return getDefaultRowSet().getAllRowsInRange();
  }

  public ViewObject getViewObject() {
    return this;
  }

  public boolean setMasterRowSetIterator(RowSetIterator masterRSI) {
    return getDefaultRowSet().setMasterRowSetIterator(masterRSI);
  }

  public boolean removeMasterRowSetIterator(RowSetIterator aMasterRSI) {
    return getDefaultRowSet().removeMasterRowSetIterator(aMasterRSI);
  }

  public RowSetIterator[] getMasterRowSetIterators() {
    return getDefaultRowSet().getMasterRowSetIterators();
  }

  public RowSet[] getDetailRowSets() {
    return getDefaultRowSet().getDetailRowSets();
  }

  public RowSet createDetailRowSet(String accessorName, String rowSetName) {
    return getDefaultRowSet().createDetailRowSet(accessorName, rowSetName);
  }

  public void addListener(Object listener) {
    getDefaultRowSet().getDefaultRowSetIterator().addListener(listener);
  }

  public void removeListener(Object listener) {
    getDefaultRowSet().getDefaultRowSetIterator().removeListener(listener);
  }

  // end RowSetIterator

  /**
   * Returns the RowSet by the name passed in. This is the name of queryCollection and not necessarily
   * the viewobject name.
   * This creates a new RowSet that is under this View Object.
   */
  public RowSet createRowSet(String queryCollectionName) {
    return createViewRowSet(queryCollectionName, false);
  }

  /* Returns a rowset iterator from the default RowSet with the associated name.
   * @param rowSetIteratorName -- the name of the rowset iterator to retrieve */
  public RowSetIterator createRowSetIterator(String rowSetIteratorName) {
    return getDefaultRowSet().createRowSetIterator(rowSetIteratorName);
  }

  public int getRowCountInRange() {
    return getDefaultRowSet().getRowCountInRange();
  }

  public Row[] findByKey(Key value, int maxRows) {
    return getDefaultRowSet().findByKey(value, maxRows);
  }

  public Row[] findByEntity(int eoId, int maxRows) {
    return getDefaultRowSet().findByEntity(eoId, maxRows);
  }

  void setCriteriaChanged(boolean val) {
    if (val)
      mUserDefinedQuery = null;
  }

  // whether the workingRS is obsolete because of the change
  protected void setQueryChanged(boolean queryChanged) {
    mQueryChanged = queryChanged;
    if (queryChanged) {
      for (int i = 0; i < mRowSets.size(); i++) {
        ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
        if (vrs != null)
          vrs.refresh(true, false);
      }
    }
  }

  protected boolean isQueryChanged() {
    return mQueryChanged;
  }

  boolean isRowSetDirty() {
    // if a row set is owning the query collection then checks if it is dirty
    for (int i = 0; i < mRowSets.size(); i++) {
      ViewRowSetImpl vrs = (ViewRowSetImpl)mRowSets.elementAt(i);
      if (vrs != null && vrs.isDirty())
        return true;
    }
    return false;
  }
}
