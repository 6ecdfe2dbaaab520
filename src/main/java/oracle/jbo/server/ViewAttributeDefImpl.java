package oracle.jbo.server;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jbo.Row;
import oracle.jbo.common.JboNameUtil;

/**
 * Represents view attributes and other view-related attributes as defined in the
 * application's metadata.
 *
 * @see oracle.jbo.server.ViewDefImpl
 * @see oracle.jbo.AttributeDef
 * @see oracle.jbo.server.EntityDefImpl
 */
class ViewAttributeDefImpl extends AttributeDefImpl
{

  protected AttributeDefImpl mAttrDesc; // the entityAttribute pointed to by this view attribute

  protected String mAlias = null;       // the alias
  protected String mGetterName = null;  // the getter method name
  protected String mSetterName = null;  // the setter method name

  // Getter and setter lookup flags
  protected boolean mGetterFlag = true;
  protected boolean mSetterFlag = true;

  protected String mBindVar = null;      // stores the column name for the query
  protected ViewObjectImpl mVO = null;


  /** Default constructor
  */
  public ViewAttributeDefImpl()
  {
    mIndex = -1;
    mDef = null;
  }


   /**
   * Create a ViewAttributeDefImpl from a specified entity attribute and alias.
   * @param mName the attribute name
   * @param alias SQL alias for the attribute
   * @param attr the corresponding entity attribute
   * @param index attribute index
   * @param mAttrLoad the attribute load flag
   * @param mJavaType the attribute's java class
   * @param mDef the corresponding ViewDefImpl
   * @param vo the owning view object
   */
  ViewAttributeDefImpl(String mName, String alias, AttributeDefImpl attr, int index,
                       byte mAttrLoad, Class mJavaType, RowDef mDef, ViewObjectImpl vo)
  {
    setAttributeDefImpl(attr);
    this.mName = mName;
    mAlias = alias;
    mIndex = index;
    this.mAttrLoad = mAttrLoad;
    this.mJavaType = mJavaType;
    this.mDef = mDef;
    mVO = vo;
    if (mAttrDesc != null)
    {
      if (mAttrDesc instanceof AssociationDefImpl)
      {
        // The kind depends on the declared Java type: an association whose type is a Row gets kind
        // 2, any other association gets kind 6.
        this.mKind = rowClass.isAssignableFrom(mJavaType)?(byte) 2:(byte) 6;
      }
      else
      {
        byte t = mAttrDesc.getAttributeKind();
        // Entity kind 3 becomes view kind 5; every other entity kind is kept as is.
        if (t == 3)
          this.mKind = 5;
        else
          this.mKind = mAttrDesc.getAttributeKind();
      }
      this.mType = mAttrDesc.getSQLType();
    }
    else
    {
      // Defaults used when there is no entity attribute; the other constructors overwrite both
      // afterwards.
      this.mKind = 3;
      this.mType = java.sql.Types.VARCHAR;
    }
    // This check sees the kind derived above, not a kind passed to a delegating constructor,
    // because those assign mKind only after this returns. mDef must be a ViewDefImpl here.
    if ((  this.mKind == 0 ||
            this.mKind == 1 ) && 
        (( ViewDefImpl) mDef).isFetchAhead() && 
        getSQLBuilder().isStreamType( mType ) )
    {
       ((ViewDefImpl) mDef ).setFetchAhead( false );
    }
  }

  ViewAttributeDefImpl(String name, String alias, AttributeDefImpl attr, int index,
                       byte kind, String getterName, String setterName,
                       RowDef def, ViewObjectImpl vo ) throws ClassNotFoundException
  {
    // With no entity attribute, the Java type falls back to Object.
    this(name, alias, attr, index, (byte) 0, (attr != null) ? attr.getJavaType() :
         Class.forName("java.lang.Object"), def, vo);
    // Replaces the derived kind only after the fetch-ahead check in the delegated constructor has
    // already run.
    this.mKind = kind;
    this.mGetterName = getterName;
    this.mSetterName = setterName;
    this.mVO = vo;
  }

  // Constructor for an attribute without an underlying entity attribute
  ViewAttributeDefImpl(String calcName, int calcIndex, byte calcKind,
                       int calcType, Class calcJavaType,  RowDef def, ViewObjectImpl vo)
  {
    // The null attribute first yields kind 3 and VARCHAR, which the next two lines replace.
    this(calcName,null,null,calcIndex,(byte)0, calcJavaType, def, vo);
    mKind = calcKind;
    mType = calcType;
    mGetterName = null;
    mSetterName = null;
    // The column name is the attribute name, so getAliasName and getColumnNameForQuery have a
    // value to work from.
    this.mColumnName = calcName;
    mVO = vo;
  }

  /**
  * Gets the corresponding EntityReference if this attribute is based on
  * an EntityAttribute, otherwise returns null.
  * @return the owning EntityReference for this view attribute, otherwise null
  */
  public EntityReference getEntityReference()
  {
    return (getParent() instanceof EntityReference)?(EntityReference) getParent():null;
  }

  /**
  * Gets the corresponding EntityAttribute if this attribute is based on
  * an EntityAttribute, otherwise returns null.
  * @return the entity attribute for for this view attribute, otherwise null
  */
  AttributeDefImpl getAttributeDefImpl()
  {
    return mAttrDesc;
  }

  public boolean isPrimaryKey()
  {
    return (mAttrDesc != null) && mAttrDesc.isPrimaryKey();
  }

  /**
  * Gets a flag indicating the updateable state of the view attribute.
  * @return updateable flag
  */
  public byte getUpdateableFlag()
  {
    return mUpdateable;
  }

  /**
   * Gets the ViewDefImpl that owns this ViewAttributeDefImpl.
   * @return owning ViewDefImpl
   */
  ViewDefImpl getViewDef()
  {
    ViewDefImpl vdi = (ViewDefImpl) getDef();
    if(vdi == null)
    {
      if(mVO == null)
         return null;
      vdi = mVO.getViewDef();
    }
    return vdi;
  }

  /**
   * Searches for an outbound ViewLinkDefImpl that is dependent on this
   * ViewAttributeDefImpl.
   * @return the outbound ViewLinkDefImpl.
   */
  ViewLinkDefImpl findViewLinkDefImpl()
  {
    ViewDefImpl vdi = getViewDef();
    ViewLinkDefImpl vldi = vdi.findViewLinkDefImpl(this);
    if(vldi == null && mVO != null)
    {
      ViewLinkImpl vl = mVO.findViewLink(this);
      if(vl != null)
        vldi = vl.getViewLinkDef();
    }
    // A link is returned only when its source is this attribute's own view definition. This also
    // applies to a link found through the view object.
    return (vldi != null && vldi.getSource() == vdi)?vldi:null;
  }

  static Class rowClass=null;
  static
  {
    try
    {
      // Loaded once per class load; a failure is rethrown unwrapped and aborts class
      // initialization.
      rowClass = Class.forName("oracle.jbo.Row");
    }
    catch(Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  /**
   * Invoked by the Row object for a get value operation.
   * @param row object upon which the get value is performed.
   * @return attribute value
   */
  Object get(Row row)
  {
    // Kinds 2 and 6 are resolved through the view link's destination. With no outbound link the
    // value is null.
    if((getAttributeKind() == ATTR_ASSOCIATED_ROW || getAttributeKind() == ATTR_ASSOCIATED_ROWITERATOR) &&
       row instanceof ViewRowImpl)
    {
      ViewLinkDefImpl vldi = findViewLinkDefImpl();
      if (vldi != null)
        return ((AssociationDefImpl)mAttrDesc).get(row, vldi.getDestination(), vldi, getAttributeKind(), null);
      return null;
    }
    else
      return ((ViewRowImpl) row).getAttributeInternal(getIndex());
  }

  /**
   * Invoked by the Row object for a set value operation.
   * @param row object upon which the set value is performed.
   * @param attrValue new attribute value
   */
  void set(Row row, Object attrValue)
  {
    ViewRowImpl vri = (ViewRowImpl) row;
    vri.setAttributeValue(getIndex(), attrValue);
  }

  /**
   * Gets the EntityImpl object corresponding to this ViewAttributeDefImpl for the given row.
   * @param row the ViewRowImpl or EntityImpl object for which the EntityImpl is bound
   * @return the EntityImpl corresponding to this ViewAttributeDefImpl, otherwise null
   */
  EntityImpl getEntityInstance(Row row)
  {
    if (row instanceof EntityImpl)
    {
      return (EntityImpl) row;
    }
    else if (row instanceof ViewRowImpl)
    {
      ViewRowImpl vri = (ViewRowImpl) row;
      ViewDefImpl viewDef = vri.getViewDef();
      EntityReference attr = getEntityReference();
      if (attr != null)
      {
        // The entity slot is found from the entity reference's position in the row's view
        // definition.
        return vri.getEntities()[viewDef.getEntityIndex(attr)];
      }
    }
    return null;
  }

  /**
   * Gets a base def object that this attribute is based on.  This may be called for
   * either entity or view object attributes.
   * For view object attributes, this will return either a base entity attribute, or
   * an association definition as appropriate.
   * @return DefObject for base attribute, or null
   */
  public DefObject getReferenceAttribute()
  {
    return mAttrDesc;
  }

  /**
  * Sets the entity attribute associated with this view attribute
  * @param attr entity attribute
  */
  void setAttributeDefImpl(AttributeDefImpl attr)
  {
    mAttrDesc = attr;
    if (mAttrDesc != null)
      copyAttribute(mAttrDesc);
  }

  /**
  * Gets the position of this attribute in the owning ViewDefImpl's attribute list.
  * @return position of this attribute.
  */
  public int getIndex()
  {
    // -1 means the index is unknown. The scan compares by identity and caches the result. If this
    // attribute is not in the list, the index stays -1 and the scan repeats on every call.
    if (mIndex == -1)
    {
      ViewAttributeDefImpl[] atts = ((ViewDefImpl) mDef).getViewAttributeDefImpls();
      for (int i = 0; i < atts.length; i++)
      {
        if (atts[i] == this)
        {
          mIndex = i;
        }
      }
    }
    return mIndex;
  }

  /**
   * Gets the data type for this attribute, as defined by the SQLType conventions
   * outlined in java.sql.Types.
   * @return SQL data type
   */
  public int getSQLType()
  {
    return mType;
  }


  /**
  * Gets the java class used to represent the view attribute data within the Jbo implementation.
  * @return java class for this view attribute
  */
  public Class getJavaType()
  {
    return mJavaType;
  }

  /**
  * Gets the method of loading this attribute's data.
  * @return the attribute load flag
  */
  public byte getAttrLoad()
  {
    return mAttrLoad;
  }

  Method getReadMethod(ViewRowImpl vri)
  {
    Method m = null;
    try
    {
      if (mGetterFlag)
      {
        if (mReadMethod == null)
        {
          String mname = getReadMethodName();
          if (mname != null)
          {
            mReadMethod = JboNameUtil.findMethod(vri.getClass(), mname, 0, Class.forName("oracle.jbo.server.ViewRowImpl"));
          }
        }
        // After a failed lookup, or when there is no name, no further lookup happens until
        // setReadMethodName resets the flag.
        mGetterFlag = mReadMethod != null;
      }
      m = mReadMethod;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
    return m;
  }


  String getReadMethodName()
  {
    // The default name is built once and kept, e.g. name "Salary" gives "getSalary".
    if (mGetterName == null)
      mGetterName = "get" + getName();
    return mGetterName;
  }

  /**
   * Sets the getter method name for this attribute.
   * @param getter name
   */
  void setReadMethodName(String getter)
  {
    this.mGetterName = getter;
    // Clears the cached method and the negative flag, so the next call looks up the new name.
    mReadMethod = null;
    mGetterFlag = true;
  }

  Method getWriteMethod(ViewRowImpl vri)
  {
    Method m = null;
    try
    {
      if (mSetterFlag)
      {
        if (mWriteMethod == null)
        {
          String mname = getWriteMethodName();
          if (mname != null)
          {
            mWriteMethod = JboNameUtil.findMethod(vri.getClass(), mname, 1, Class.forName("oracle.jbo.server.ViewRowImpl"));
          }
        }
        // After a failed lookup, lookups stop until setWriteMethodName resets the flag.
        mSetterFlag = mWriteMethod != null;
      }
      m = mWriteMethod;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
    return m;
  }

  String getWriteMethodName()
  {
    // For example, "Salary" gives "setSalary".
    if (mSetterName == null)
      mSetterName = "set" + getName();
    return mSetterName;
  }

  /**
   * Sets the setter method name for this attribute.
   * @param setter name
   */
  void setWriteMethodName(String setter)
  {
    this.mSetterName = setter;
    mWriteMethod = null;
    mSetterFlag = true;
  }

  /**
  * Gets the SQL alias of the view attribute.
  * @return SQL alias
  */
  public String getAliasName()
  {
    // When no alias is set, the column name serves as the alias.
    return mAlias == null?getColumnName():mAlias;
  }

  /**
 * Gets the bind variable for this attribute which is used in the SQL WHERE Clause.
 * For example, if the return value is CTK.COUNTRIES.COUNTRY_NAME, then "where CTK.COUNTRIES.COUNTRY_NAME = ?".
 * @return bind variable.
 */
  public String getColumnNameForQuery()
  {
    // Built once and cached. It is not rebuilt if the alias or column name changes later. A null
    // result is not cached, so it is recomputed on the next call.
    if (mBindVar == null)
    {
      if (mDef == null)
      {
        return null;
      }
      StringBuffer tempBuffer = new StringBuffer();
      // Full-SQL definitions use the alias alone.
      if( ((ViewDefImpl) mDef).isFullSql())
      {
        tempBuffer.append(getAliasName());
      }
      else
      {
      String columnName = getColumnName();
      if (columnName == null)
        return null;
      NamedObjectImpl attr = getEntityReference();
      //Handle ref correctly
      if (columnName.equals("REF"))
      {
        // For example, entity reference "Emp" with column "REF" gives "REF(Emp)".
        tempBuffer.append("REF("); // append before the entitydef and the "."
        tempBuffer.append(attr.getName()).append(")");
      }
      else
      {
        // For example, entity reference "Emp" with column "SAL" gives "Emp.SAL". Without an entity
        // reference it gives just "SAL".
        if (attr != null)
          tempBuffer.append(attr.getName()).append(".");
        tempBuffer.append(columnName);
      }
      }
      mBindVar = tempBuffer.toString();
    }
    return mBindVar;
  }

  /**
   * Gets the value for a user-defined property of this attribute.
   * @param name Name of the property to search for.
   * @return The property value, or null if a property of the given name is not found.
   * @see oracle.jbo.AttributeDef
   */
   public Object getProperty(String name)
   {
       Hashtable props = getProperties();
       Object val = null;
       if (props != null)
           val = props.get(name);
       return val;
   }


   public Hashtable getProperties()
   {
       // Properties of the underlying entity attribute, overlaid with this attribute's own
       Hashtable props = null;
       if (getAttributeDefImpl() != null)
           props = getAttributeDefImpl().getProperties();
       // Without entity properties, only this attribute's own table is returned, which may be
       // null.
       if (props == null)
           props = super.getProperties();
       else {
           // This attribute's own entries are written over a copy of the entity attribute's table,
           // so on a duplicate key its value wins.
           Hashtable p1 = super.getProperties();
           if (p1 != null)
           {
              props = new Hashtable(props);
              for (Enumeration e = p1.keys(); e.hasMoreElements();)
              {
                Object key = e.nextElement();
                props.put(key,p1.get(key));
              }
           }
       }
       return props;
   }
   /**
    * Gets the parent EntityDefImpl for this view attribute 
    * @return Parent EntityDefImpl
    */
   public EntityDefImpl getEntityDef()
   {
     return (mAttrDesc != null)?mAttrDesc.getEntityDef():null;
   }

  // Rethrows the given throwable unchanged, without wrapping checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast is erased, so the original throwable is thrown unchanged. The
    // RuntimeException return type lets callers write "throw sneakyThrow(t)".
    throw (T) thrown;
  }

}
