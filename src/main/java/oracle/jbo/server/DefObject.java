package oracle.jbo.server;

import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.server.xml.JboElementImpl;

/**
 * Base for definitions, whose parent is their package definition.
 */
abstract class DefObject extends NamedObjectImpl
{
  public PackageDefImpl getPackageDef()
  {
    // The cast assumes the parent is a PackageDefImpl or null.
    return (PackageDefImpl) getParent();
  }
  
  /**
   * Return the Component class, if any, associated with this Def.
   */
  Class getComponentClass()
  {
    return null; // Subclasses with a component class override this
  }
  
  /** 
   * Hook to link any underlying references
   */
  void resolveReferences()
  {
    return;
  }

  /**
   * Get the name of this def's package, or the def's own name if it has none
   */
  public String getPackageName()
  {
    // Definitions without a package definition fall back to their own name
    if (getPackageDef() == null)
      return getName();
    return getPackageDef().getName();
  }

  public boolean isObjectResolved()
  {
    return mObjectResolved;
  }
  
  void setObjectResolved(boolean pResolved)
  {
    mObjectResolved = pResolved;
  }

  /**
   * Loads the properties of this def.
   */
  void loadProperties( JboElementImpl xmlELem)
  {
    // Assigns the field outright, so properties loaded earlier, for example from an Extends base,
    // are replaced rather than merged.
    mProperties = xmlELem.loadProperties( );
  }

  boolean isDynamic()
  {
    // Reference comparison: a def with no package counts as dynamic only if the dynamic package is
    // also null.
    return getPackageDef() == MetaObjectManager.getDynamicObjectsPackage();
  }

  abstract void setDefForComponent(ComponentObjectImpl newCompRef);
  abstract void unsetDefForComponent(ComponentObjectImpl oldCompRef);
  
  /**
   * New defs start out resolved.
   */
  private boolean mObjectResolved = true;
  
  protected Hashtable mCompUsages = new Hashtable();
  protected Vector mCompUsageList = new Vector();


}
