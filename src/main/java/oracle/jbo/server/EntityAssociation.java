package oracle.jbo.server;

import java.util.Vector;

import oracle.jbo.server.xml.JboElementImpl;
import oracle.xml.parser.v2.XMLParseException;

/**
 * An association between two entity definitions, read from an Association XML: two
 * AssociationEnd elements (Name, Owner, Cardinality, Source, HasOwner, an AttrArray named
 * Attributes of "pkg.Entity.Attr" names). The source end is the one with Source="true", else the
 * first. Ends are resolved on first use, when the entity definitions can be found.
 */
public class EntityAssociation extends DefObject implements Association
{
  /** An association end as read from XML, before its names are resolved. */
  public static class TempAssociationDesc
  {
    public String mAssocEndName;
    public String mAssocName;
    public int mCardinality;
    public String mOwner;
    public boolean mSource;
    public byte mUpdatable;
    public boolean mHasContainer;
    public boolean mSuppressEvent;
    public Vector mAttributes;
  }

  private TempAssociationDesc[] mTempEnds;
  private AssociationEnd mSrcEnd;
  private AssociationEnd mDstEnd;

  public EntityAssociation()
  {
  }

  public static EntityAssociation findEntityAssociation(String fullName)
  {
    return (EntityAssociation) MetaObjectManager.findMetaObject(fullName, 22, EntityAssociation.class);
  }

  /**
   * An Association element without two AssociationEnd elements is a parse error.
   */
  public static EntityAssociation loadFromXML(JboElementImpl elem) throws XMLParseException
  {
    EntityAssociation assoc = new EntityAssociation();
    String name = elem.readString("Name");
    assoc.setName(name);
    assoc.loadProperties(elem);
    Vector ends = elem.getChildren("AssociationEnd");
    if (ends.size() < 2)
      throw new XMLParseException("Association " + name + " needs two AssociationEnd elements", null, 0, 0);
    TempAssociationDesc[] descs = new TempAssociationDesc[2];
    for (int i = 0; i < 2; i++)
    {
      descs[i] = new TempAssociationDesc();
      AssociationDefImpl.loadFromXML((JboElementImpl) ends.elementAt(i), name, descs[i]);
    }
    // the source end goes first
    if (!descs[0].mSource && descs[1].mSource)
    {
      TempAssociationDesc t = descs[0];
      descs[0] = descs[1];
      descs[1] = t;
    }
    assoc.mTempEnds = descs;
    return assoc;
  }

  void resolveReferences()
  {
    resolveEnds();
  }

  private synchronized void resolveEnds()
  {
    if (mSrcEnd != null || mTempEnds == null)
      return;
    AssociationEnd[] ends = new AssociationEnd[2];
    for (int i = 0; i < 2; i++)
    {
      TempAssociationDesc d = mTempEnds[i];
      ends[i] = new AssociationEnd(d.mAssocEndName, d.mOwner, d.mHasContainer, d.mCardinality,
                                   d.mSuppressEvent, d.mAttributes);
    }
    mSrcEnd = ends[0];
    mDstEnd = ends[1];
    mSrcEnd.getOwner().addEntityAssociation(this);
    if (mDstEnd.getOwner() != mSrcEnd.getOwner())
      mDstEnd.getOwner().addEntityAssociation(this);
    // the accessors are the association attributes the entities declare under the end names
    for (int i = 0; i < 2; i++)
    {
      AssociationEnd end = ends[i];
      AssociationEnd other = ends[1 - i];
      try
      {
        Object acc = end.getOwner().getAttributeDefImpl(other.getName());
        if (acc instanceof AssociationDefImpl)
        {
          other.setAccessor((AssociationDefImpl) acc);
          ((AssociationDefImpl) acc).setEndName(end.getName());
        }
      }
      catch (RuntimeException e)
      {
        // this entity names no accessor for the other end
      }
    }
  }

  Class getComponentClass()
  {
    return EntityAssociationReference.class;
  }

  void setDefForComponent(ComponentObjectImpl newCompRef)
  {
  }

  void unsetDefForComponent(ComponentObjectImpl oldCompRef)
  {
  }

  AssociationEnd getSourceAssociationEnd()
  {
    resolveEnds();
    return mSrcEnd;
  }

  AssociationEnd getDestinationAssociationEnd()
  {
    resolveEnds();
    return mDstEnd;
  }

  /**
   * The end with the name, or null.
   */
  AssociationEnd getAssociationEnd(String endName)
  {
    resolveEnds();
    if (mSrcEnd != null && mSrcEnd.getName().equals(endName)) return mSrcEnd;
    if (mDstEnd != null && mDstEnd.getName().equals(endName)) return mDstEnd;
    return null;
  }

  public EntityDefImpl getEntityDef()
  {
    return getSourceAssociationEnd().getOwner();
  }

  public EntityDefImpl getOtherEntityDef()
  {
    return getDestinationAssociationEnd().getOwner();
  }

  public EntityDefImpl getEntityDefImplByEndName(String endName)
  {
    AssociationEnd e = getAssociationEnd(endName);
    return (e != null) ? e.getOwner() : null;
  }

  public AttributeDefImpl[] getAttributeDefImplsByEndName(String endName)
  {
    AssociationEnd e = getAssociationEnd(endName);
    return (e != null) ? e.getAttributeDefImpls() : null;
  }

  /**
   * The accessor attribute of the end: the attribute of the other end's entity that reaches it.
   */
  public AttributeDefImpl getAccessorByEndName(String endName)
  {
    AssociationEnd e = getAssociationEnd(endName);
    return (e != null) ? e.getAccessor() : null;
  }

  public AttributeDefImpl[] getAttributeDefImpls()
  {
    return getSourceAssociationEnd().getAttributeDefImpls();
  }

  public AttributeDefImpl[] getOtherAttributeDefImpls()
  {
    return getDestinationAssociationEnd().getAttributeDefImpls();
  }

  /**
   * The source attributes whose values are bound when the destination rows are queried.
   */
  public AttributeDefImpl[] getBindVariables()
  {
    return getAttributeDefImpls();
  }

  public AttributeDefImpl[] getOtherBindVariables()
  {
    return getOtherAttributeDefImpls();
  }

  public boolean hasContainer(String endName)
  {
    AssociationEnd e = getAssociationEnd(endName);
    return e != null && e.hasContainer();
  }

  public boolean isSelfAssociation()
  {
    return getEntityDef() == getOtherEntityDef();
  }
}
