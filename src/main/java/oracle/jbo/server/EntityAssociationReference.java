package oracle.jbo.server;

/**
 * An entity association as used between two entity usages (EntityReference) of view definitions:
 * the source usage, the destination usage and the end names.
 */
public class EntityAssociationReference extends ComponentObjectImpl
{
  private EntityAssociation mAssoc;
  private EntityReference mRef;
  private EntityReference mOtherRef;
  private String mAccessorName;
  private String mEndName;
  private String mOtherEndName;

  public EntityAssociationReference()
  {
  }

  public EntityAssociationReference(EntityAssociation assoc, EntityReference ref, EntityReference otherRef,
                                    String accessorName, String endName)
  {
    mAssoc = assoc;
    mRef = ref;
    mOtherRef = otherRef;
    mAccessorName = accessorName;
    mEndName = endName;
    setName(assoc.getName());
    AssociationEnd end = assoc.getAssociationEnd(endName);
    AssociationEnd src = assoc.getSourceAssociationEnd();
    AssociationEnd dst = assoc.getDestinationAssociationEnd();
    mOtherEndName = (end == src) ? dst.getName() : src.getName();
  }

  void setDef(DefObject def)
  {
    super.setDef(def);
    if (def instanceof EntityAssociation)
      mAssoc = (EntityAssociation) def;
  }

  public EntityAssociation getEntityAssociation()
  {
    if (mAssoc == null && getDef() instanceof EntityAssociation)
      mAssoc = (EntityAssociation) getDef();
    return mAssoc;
  }

  public EntityReference getEntityReference() { return mRef; }
  void setEntityReference(EntityReference ref) { mRef = ref; }
  public EntityReference getOtherEntityReference() { return mOtherRef; }
  void setOtherEntityReference(EntityReference ref) { mOtherRef = ref; }
  public String getEndName() { return mEndName; }
  void setEndName(String name) { mEndName = name; }
  public String getOtherEndName() { return mOtherEndName; }
  void setOtherEndName(String name) { mOtherEndName = name; }

  /**
   * The accessor of this end (reaching the other end's rows), or null.
   */
  public AssociationDefImpl getAccessor()
  {
    AssociationEnd e = getEntityAssociation().getAssociationEnd(mOtherEndName);
    return (e != null) ? e.getAccessor() : null;
  }

  public AssociationDefImpl getOtherAccessor()
  {
    AssociationEnd e = getEntityAssociation().getAssociationEnd(mEndName);
    return (e != null) ? e.getAccessor() : null;
  }

  /**
   * The view attributes of the usage that stand for the given entity attributes.
   */
  ViewAttributeDefImpl[] getViewAttributeDefImpls(AttributeDefImpl[] attrs, EntityReference ref)
  {
    java.util.Vector v = new java.util.Vector();
    for (int i = 0; i < attrs.length; i++)
    {
      ViewAttributeDefImpl[] va = ref.getViewAttributeDefImpls(attrs[i]);
      for (int j = 0; j < va.length; j++)
        v.addElement(va[j]);
    }
    ViewAttributeDefImpl[] ret = new ViewAttributeDefImpl[v.size()];
    v.copyInto(ret);
    return ret;
  }

  /**
   * The destination view attributes bound with the source values.
   */
  ViewAttributeDefImpl[] getOtherBindVariables()
  {
    return getViewAttributeDefImpls(getEntityAssociation().getOtherAttributeDefImpls(), mOtherRef);
  }
}
