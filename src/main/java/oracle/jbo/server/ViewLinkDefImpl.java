/*
 * Holds the metadata that joins a source view definition to a destination view definition, either
 * through an entity association reference or through explicit attribute lists with an optional
 * where clause. loadFromXML only stores the raw names in a temporary holder and marks the object
 * unresolved. resolveReferences runs later from findDefObject or setDefForComponent: it looks up
 * the view defs, attributes and association, then calls one of the two link overloads. Those
 * overloads fill the two ViewLinkEnd holders, each carrying a name, accessor, view def and
 * attributes. getAssociationClause turns the destination attributes into a bind-variable clause
 * unless a non-empty explicit clause is stored.
 */
package oracle.jbo.server;

import java.util.Vector;

import oracle.jbo.PersistenceException;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.server.xml.JboElementImpl;

class ViewLinkDefImpl extends DefObject implements Association {
  class ViewLinkEnd {
    String mName;
    AssociationDefImpl mAccessor;
    ViewDefImpl mViewDefImpl;
    ViewAttributeDefImpl[] mAttributes;
    
    void setName(String name) { mName = name; }

    /**
     * Falls back to the view def's name and caches it, so the view def must be set before the
     * first call or this throws a NullPointerException.
     */
    String getName() { 
      if (mName == null) {
        mName = mViewDefImpl.getName();
      }
      return  mName;     
    }

    AssociationDefImpl getAccessor() { return mAccessor; }
    void setAccessor(AssociationDefImpl acc) { mAccessor = acc; }

    ViewDefImpl getViewDefImpl() { return mViewDefImpl; }
    void setViewDefImpl(ViewDefImpl v) { mViewDefImpl = v; }

    ViewAttributeDefImpl[] getViewAttributeDefImpls() { return mAttributes; }
    void setViewAttributeDefImpls(ViewAttributeDefImpl[] attr) { mAttributes = attr; }
  }
  
  protected EntityAssociationReference mAssocRef;
  
  protected ViewAttributeDefImpl[] mDstBindVars;
  protected String mAssocClause;
  protected ViewLinkEnd mSrcEnd = new ViewLinkEnd();
  protected ViewLinkEnd mDstEnd = new ViewLinkEnd();
  // for read in from desc, resolved later in resolveReferences()
  class TempViewLinkInfo {
    String mSrcEnd;
    String mDstEnd;
    String mSrc;
    String mDst;
    String mEntityAssoc;
    Vector mSrcAttributes = null;
    Vector mDstAttributes = null;
    String mAssocClause;
  }
  /**
   * Holds the names read by loadFromXML until resolveReferences turns them into objects; it stays
   * null for links built in code.
   */
  TempViewLinkInfo mTempVLInfo = null;
  private void createTempClass() {
    mTempVLInfo = new TempViewLinkInfo();
  }
  public ViewLinkDefImpl() {
    super();
  }
  
  public static ViewLinkDefImpl findDefObject(String fullname) {
    // Resolution is lazy and happens here on the first lookup of an unresolved definition, so
    // callers always get the ends filled in.
    ViewLinkDefImpl def = (ViewLinkDefImpl)MetaObjectManager.findMetaObject(fullname, 12, ViewLinkDefImpl.class);
    if (def != null && !def.isObjectResolved()) {
        def.resolveReferences();
    }
    return def;
  }
  
  public Class getComponentClass() {
    return ViewLinkImpl.class;
  }

  /**
   * Association form: accessors and attributes of both ends are derived from the reference, and
   * the link is then registered with both view defs.
   */
  public void link(ViewDefImpl source, 
                   ViewDefImpl destination, 
                   EntityAssociationReference ref) {
    mSrcEnd.setViewDefImpl(source);
    mDstEnd.setViewDefImpl(destination);
    setEntityAssociationReference(ref);
    source.addViewLink(this);
    destination.addViewLink(this);
  }
  
  /**
   * Explicit form: no accessors are set, nothing is registered with the view defs, and a null or
   * empty clause makes getAssociationClause generate one.
   */
  public void link(ViewDefImpl source, 
                   ViewDefImpl destination, 
                   ViewAttributeDefImpl[] src,
                   ViewAttributeDefImpl[] dst,
                   String assocClause) {    
    mSrcEnd.setViewDefImpl(source);
    mSrcEnd.setViewAttributeDefImpls(src);
    mDstEnd.setViewDefImpl(destination);
    mDstEnd.setViewAttributeDefImpls(dst);
    mAssocClause = assocClause;
  }

  public int getBindingStyle() {
    ViewDefImpl vo = getDestination();
    // The binding style follows the destination view def, and is 0 while no destination is set.
    return vo != null ? vo.getBindingStyle() : 0;
  }

  public ViewDefImpl getSource() {
    return mSrcEnd.getViewDefImpl(); 
  }

  public ViewDefImpl getDestination() { 
    return mDstEnd.getViewDefImpl();
  }

  String getSourceEndName() {
    return mSrcEnd.getName();
  }
  
  String getDestinationEndName() {
    return mDstEnd.getName();
  }

  public EntityAssociationReference getEntityAssociationReference() { 
    return mAssocRef;
  }

  /**
   * ref must be non-null. Bind variables and end accessors are taken first; each side's entity
   * attributes are then mapped to view attributes through that side's entity reference.
   */
  public void setEntityAssociationReference(EntityAssociationReference ref) { 
    mAssocRef = ref;
    mDstBindVars = mAssocRef.getOtherBindVariables();
    EntityAssociation assoc = mAssocRef.getEntityAssociation();
    AssociationEnd src = assoc.getSourceAssociationEnd();
    AssociationEnd dst = assoc.getDestinationAssociationEnd();
    mSrcEnd.setAccessor(src.getAccessor());
    mDstEnd.setAccessor(dst.getAccessor());
    
    mAssocRef.setEndName(src.getName());
    mAssocRef.setOtherEndName(dst.getName());
    
    AttributeDefImpl[] srcAttributes = src.getAttributeDefImpls();
    AttributeDefImpl[] dstAttributes = dst.getAttributeDefImpls();
    mSrcEnd.setViewAttributeDefImpls(mAssocRef.getViewAttributeDefImpls(srcAttributes,mAssocRef.getEntityReference()));
    mDstEnd.setViewAttributeDefImpls(mAssocRef.getViewAttributeDefImpls(dstAttributes,mAssocRef.getOtherEntityReference()));
   }

  public EntityAssociation getEntityAssociation() {
    return mAssocRef == null ? null : mAssocRef.getEntityAssociation();
  }

  public AssociationDefImpl getSourceAccessor() {
    return mSrcEnd.getAccessor(); 
  }

  public AssociationDefImpl getDestinationAccessor() {
    return mDstEnd.getAccessor(); 
  }

  public ViewAttributeDefImpl[] getSourceAttributeReferences() {
    return mSrcEnd.getViewAttributeDefImpls();
  }

  public ViewAttributeDefImpl[] getDestinationAttributeReferences() {
    return mDstEnd.getViewAttributeDefImpls();
  }

  public ViewAttributeDefImpl[] getDestinationBindVariables() {
    return mDstBindVars;
  }
  
  public AssociationDefImpl[] getAccessors() {
    return new AssociationDefImpl[] {mSrcEnd.getAccessor(), mDstEnd.getAccessor()};
  }
  // returns source or dest end
  AssociationDefImpl findAccessorByEndName(String endName) {
    // Matching uses getName, which may fall back to the view def name; if both ends share a name,
    // the source end wins.
    if (mSrcEnd != null && mSrcEnd.getName().equals(endName)) return  mSrcEnd.getAccessor();
    if (mDstEnd != null && mDstEnd.getName().equals(endName)) return  mDstEnd.getAccessor();
    return null;
  }

  // returns attr's of source or dest end
  public AttributeDefImpl[] getAttributeDefImplsByEndName(String endName) {
    if (mSrcEnd != null && mSrcEnd.getName().equals(endName)) return mSrcEnd.getViewAttributeDefImpls();
    if (mDstEnd != null && mDstEnd.getName().equals(endName)) return mDstEnd.getViewAttributeDefImpls();
    return null;
  }
    
  EntityReference getEntityReference() {
    ViewAttributeDefImpl[] srcAttrs = getSourceAttributeReferences();
    // Takes the entity reference of the first source attribute only; gives null when the source
    // end has no attributes.
    return (srcAttrs != null && srcAttrs.length > 0) ? srcAttrs[0].getEntityReference() : null;
  }
  
  EntityReference getOtherEntityReference() {
    ViewAttributeDefImpl[] attrs = getDestinationAttributeReferences();
    return (attrs != null && attrs.length > 0) ? attrs[0].getEntityReference() : null;
  }
  
  public AttributeDefImpl[] getAttributeDefImpls() {
    return convertToAttributeDefImpls(mSrcEnd.getViewAttributeDefImpls());
  }
  
  public AttributeDefImpl[] getOtherAttributeDefImpls() {
    return convertToAttributeDefImpls(mDstEnd.getViewAttributeDefImpls());
  }
  
  public DefObject[] getDefs() {
    return new DefObject[] {mSrcEnd.getViewDefImpl(), mDstEnd.getViewDefImpl()};
  }
  
  /**
   * A non-empty explicit clause is returned as is with bindStart unchanged. Otherwise one is
   * generated on each call, numbered from bindStart in the given bindStyle.
   */
  public StmtWithBindVars getAssociationClause(int bindStart, int bindStyle) { 
    if (mAssocClause != null && mAssocClause.length() != 0) {
      return new StmtWithBindVars(mAssocClause, bindStart);
    }
    StmtWithBindVars stmt = buildAssociationClause(bindStart, bindStyle);
    return stmt;
  }
  
  public void setAssociationClause(String where) {
    mAssocClause = where;
  }
  
  public void setDestinationBindVariables(ViewAttributeDefImpl[] attr) {
    mDstBindVars = attr;
  }
  
  private AttributeDefImpl[] convertToAttributeDefImpls(ViewAttributeDefImpl[] in) {
    // in must be non-null, so an end without attributes throws here.
    AttributeDefImpl[] attrs = new AttributeDefImpl[in.length];
    for (int i = 0; i < in.length; i ++) {
      attrs[i] = in[i].getAttributeDefImpl();
    }
    return attrs;
  }
  
  /**
   * Example: two destination attributes, bindStart 0, bindStyle 1 gives "A = :1 AND B = :2" and
   * returns next bind index 2; any other style gives "A = ? AND B = ?".
   */
  StmtWithBindVars buildAssociationClause(int bindStart, int bindStyle) {
    StringBuffer assocClause = new StringBuffer();
    ViewAttributeDefImpl[] attrs = getDestinationAttributeReferences();
    for (int i = 0; i < attrs.length; i++) {
      if (assocClause.length() > 0) assocClause.append(" AND ");
      attrs[i].getAttributeDefImpl();
      if (bindStyle == 1) { 
        assocClause.append(attrs[i].getColumnNameForQuery()).append(" = :").append(bindStart + 1);
      }
      else {
        assocClause.append(attrs[i].getColumnNameForQuery()).append(" = ?");
      }
      bindStart++;
    }
    return new StmtWithBindVars(assocClause.toString(), bindStart);
  }
  
  public static ViewLinkDefImpl loadFromXML(JboElementImpl element) {
    ViewLinkDefImpl vod = new ViewLinkDefImpl();
    vod.setName(element.readString("Name"));
    vod.createTempClass();
    vod.mTempVLInfo.mEntityAssoc = element.readString("EntityAssociation");
    vod.mTempVLInfo.mAssocClause = element.readString("Where");
    Vector ends = element.getChildren("ViewLinkDefEnd");
    // need to resolve refs for view def
    if (ends.size() < 2) throw new PersistenceException("26012", new String[] { vod.getName() } );
    // The Source flag on the first end decides which child is source; in the other branch end
    // names are not read, so getName later falls back to the view def names.
    if (((JboElementImpl)ends.elementAt(0)).readBoolean("Source")) {
        vod.mTempVLInfo.mSrcEnd = ((JboElementImpl)ends.elementAt(0)).readString("Name");
        vod.mTempVLInfo.mSrc = ((JboElementImpl)ends.elementAt(0)).readString("Owner");
        vod.mTempVLInfo.mDstEnd = ((JboElementImpl)ends.elementAt(1)).readString("Name");
        vod.mTempVLInfo.mDst = ((JboElementImpl)ends.elementAt(1)).readString("Owner");
        vod.mTempVLInfo.mSrcAttributes = ((JboElementImpl)ends.elementAt(0)).readStringArray("Attributes");
        vod.mTempVLInfo.mDstAttributes = ((JboElementImpl)ends.elementAt(1)).readStringArray("Attributes");
    }
    else {
        vod.mTempVLInfo.mSrc = ((JboElementImpl)ends.elementAt(1)).readString("Owner");
        vod.mTempVLInfo.mDst = ((JboElementImpl)ends.elementAt(0)).readString("Owner");
        vod.mTempVLInfo.mSrcAttributes = ((JboElementImpl)ends.elementAt(1)).readStringArray("Attributes");
        vod.mTempVLInfo.mDstAttributes = ((JboElementImpl)ends.elementAt(0)).readStringArray("Attributes");
    }
    // Unresolved state makes findDefObject or setDefForComponent call resolveReferences before
    // use.
    vod.setObjectResolved(false);
    return vod;
  }
  
  public void resolveReferences() {
    ViewDefImpl src = ViewDefImpl.findDefObject(mTempVLInfo.mSrc);
    if (src == null) throw new PersistenceException("26008", new String[] { mTempVLInfo.mSrc } );
    ViewDefImpl dst = ViewDefImpl.findDefObject(mTempVLInfo.mDst);
    if (dst == null) throw new PersistenceException("26008", new String[] { mTempVLInfo.mDst } );

    mSrcEnd.setName(mTempVLInfo.mSrcEnd);
    mDstEnd.setName(mTempVLInfo.mDstEnd);

    // Without an entity association the attribute names are resolved directly and the explicit
    // clause is kept.
    if (mTempVLInfo.mEntityAssoc == null) {
          link(src, dst, getViewAttributeDefImpls(src,mTempVLInfo.mSrcAttributes),
                               getViewAttributeDefImpls(dst, mTempVLInfo.mDstAttributes),
                              mTempVLInfo.mAssocClause);
    }
    else {
      EntityAssociation ea = EntityAssociation.findEntityAssociation(mTempVLInfo.mEntityAssoc);
      if (ea == null) throw new PersistenceException("26008", new String[] { mTempVLInfo.mEntityAssoc } );
      // Reference name is the last dotted part of the association name plus "Ref", e.g.
      // "pkg.EmpDept" becomes "EmpDeptRef".
      String refName = mTempVLInfo.mEntityAssoc.substring(mTempVLInfo.mEntityAssoc.lastIndexOf(".") + 1) + "Ref";
      EntityAssociationReference assocRef = (EntityAssociationReference)ComponentObjectImpl.createRef(refName, ea);
      // findEntityRef returns null when the view def has no usage of that entity def.
      assocRef.setEntityReference(findEntityRef(src, ea.getEntityDef().getName()));
      assocRef.setOtherEntityReference(findEntityRef(dst, ea.getOtherEntityDef().getName()));
      // call associate method
      link(src, dst, assocRef);
     }
    setObjectResolved(true);
  }

  private static EntityReference findEntityRef(ViewDefImpl vo, String entityname) {
    EntityReference[] refs = vo.getEntityReferences();
    // Returns the first entity reference whose entity def name matches exactly.
    for (int i = 0; i < refs.length; i++) {
      if (refs[i].getEntityDef().getName().equals(entityname)) return refs[i];
    }
    return null;
  }

  private static ViewAttributeDefImpl[] getViewAttributeDefImpls(ViewDefImpl vo, Vector ivattrs) {
    ViewAttributeDefImpl[] vattrs = new ViewAttributeDefImpl[ivattrs.size()];
    for (int i = 0; i < ivattrs.size(); i++) {
      String name = ivattrs.elementAt(i).toString();
      // For a name such as "EmpEO.Deptno" the attribute is "Deptno" and the entity usage is
      // "EmpEO"; if that lookup fails the view def is searched by attribute name alone, and a
      // still-missing attribute raises a PersistenceException.
      String attrname = JboNameUtil.getLastPartOfName(name);
      EntityReference eref = vo.getEntityReference(
                               JboNameUtil.getLastPartOfName(JboNameUtil.getContainerPartOfName(name)));
      if (eref != null) 
          vattrs[i] = eref.findViewAttributeDefImpl(attrname);
      if (vattrs[i] == null)
          vattrs[i] = (ViewAttributeDefImpl)vo.findAttributeDef(attrname);
      if (vattrs[i] == null) throw new PersistenceException("26008", new String[] { ivattrs.elementAt(i).toString() } );
    }
    return vattrs;
  }
  /**
   * Resolves references lazily when a component starts using this definition.
   */
  void setDefForComponent(ComponentObjectImpl comp) {
    if (!isObjectResolved()) {
      resolveReferences();
    }
  }

  void unsetDefForComponent(ComponentObjectImpl comp) {
    // Dynamic definitions are removed from their package under the "ViewLink" child type when a
    // component stops using them.
    if (isDynamic()) { // remove children if it's dynamic property
      getPackageDef().removeChild(this, "ViewLink");
    }
  }

  
}
