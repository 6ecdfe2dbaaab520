package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.server.xml.JboElementImpl;

/**
 * A package definition (a JboPackage XML) or a project (a .jpx file listing packages): the names of
 * the definitions it declares, by kind, and the definitions loaded into it.
 */
public class PackageDefImpl extends NamedObjectImpl
{
  static final String[] KINDS = {"AppModule", "ViewObject", "Entity", "Association", "ViewLink", "ComponentObject", "JboPackage"};

  private boolean mIsProject;
  /** kind -> Vector of full names */
  private Hashtable mNames = new Hashtable();

  public PackageDefImpl()
  {
    for (int i = 0; i < KINDS.length; i++)
      mNames.put(KINDS[i], new Vector());
  }

  public boolean isProject()
  {
    return mIsProject;
  }

  public void setIsProject(boolean isProject)
  {
    mIsProject = isProject;
  }

  /**
   * Reads the package's name (Name, and Package, the dotted package it describes), properties and the
   * definitions it declares: child elements named by
   * kind (for example <ViewObject Name="DeptView"/>), or Containee elements with a ObjectType.
   * Names without a dot are taken to be in this package.
   */
  public void loadFromXMLFile(JboElementImpl elem)
  {
    String name = elem.readString("Name");
    String pkg = elem.readString("Package");
    setName(name);
    // A package is filed under its package and its own name, e.g. Package="a.b" Name="b" gives
    // a.b.b; its definitions are named in a.b.
    if (mFullName == null && name != null)
      setFullName(pkg != null ? pkg + "." + name : name);
    mProperties = elem.loadProperties();
    for (int i = 0; i < KINDS.length; i++)
      addNames(KINDS[i], elem.getChildren(KINDS[i]));
    Vector containees = elem.getChildren("Containee");
    for (int i = 0; i < containees.size(); i++)
    {
      JboElementImpl c = (JboElementImpl) containees.elementAt(i);
      String kind = c.readString("ObjectType");
      String fullName = c.readString("FullName");
      if (fullName == null)
        fullName = qualify(c.readString("Name"));
      if (kind != null && fullName != null)
        addName(kind, fullName);
    }
  }

  private void addNames(String kind, Vector elems)
  {
    for (int i = 0; i < elems.size(); i++)
    {
      JboElementImpl c = (JboElementImpl) elems.elementAt(i);
      String n = c.readString("FullName");
      if (n == null)
        n = qualify(c.readString("Name"));
      if (n != null)
        addName(kind, n);
    }
  }

  private String qualify(String name)
  {
    if (name == null || name.indexOf('.') >= 0 || mIsProject)
      return name;
    String full = getFullName();
    String base = (full != null && full.indexOf('.') >= 0) ? full.substring(0, full.lastIndexOf('.')) : full;
    return (base != null) ? base + "." + name : name;
  }

  private void addName(String kind, String fullName)
  {
    Vector v = (Vector) mNames.get(kind);
    if (v == null)
    {
      v = new Vector();
      mNames.put(kind, v);
    }
    if (!v.contains(fullName))
      v.addElement(fullName);
  }

  /**
   * Adds a loaded definition; its kind is taken from its class.
   */
  public void addChild(DefObject def)
  {
    addChild(def, kindOf(def));
  }

  /**
   * Adds a loaded definition and files it with MetaObjectManager under its full name, so it is
   * found without loading it again.
   */
  public void addChild(DefObject def, String kind)
  {
    def.setParent(this);
    if (def.getFullName() != null)
    {
      MetaObjectManager.insertMetaObject(def.getFullName(), def);
      if (kind != null)
        addName(kind, def.getFullName());
    }
  }

  public void removeChild(DefObject def, String kind)
  {
    Vector v = (Vector) mNames.get(kind);
    if (v != null)
      v.removeElement(def.getFullName());
    if (def.getFullName() != null && MetaObjectManager.getMetaObjects().get(def.getFullName()) == def)
      MetaObjectManager.removeMetaObject(def.getFullName());
    if (def.getParent() == this)
      def.setParent(null);
  }

  private static String kindOf(DefObject def)
  {
    if (def instanceof ApplicationModuleDefImpl) return "AppModule";
    if (def instanceof ViewDefImpl) return "ViewObject";
    if (def instanceof EntityDefImpl) return "Entity";
    if (def instanceof EntityAssociation) return "Association";
    if (def instanceof ViewLinkDefImpl) return "ViewLink";
    if (def instanceof ComponentDefImpl) return "ComponentObject";
    return null;
  }

  /**
   * The full names of the declared definitions of a kind. With all, those of the member packages
   * of a project are included too.
   */
  private Vector getNames(String kind, boolean all)
  {
    Vector v = (Vector) ((Vector) mNames.get(kind)).clone();
    if (all && mIsProject)
    {
      Vector pkgs = (Vector) mNames.get("JboPackage");
      for (Enumeration e = pkgs.elements(); e.hasMoreElements();)
      {
        PackageDefImpl p = MetaObjectManager.findPackage((String) e.nextElement());
        if (p != null)
        {
          Vector sub = p.getNames(kind, false);
          for (int i = 0; i < sub.size(); i++)
            v.addElement(sub.elementAt(i));
        }
      }
    }
    return v;
  }

  public Vector getApplicationModuleDefNames(boolean all) { return getNames("AppModule", all); }
  public Vector getViewDefNames(boolean all) { return getNames("ViewObject", all); }
  public Vector getEntityDefNames(boolean all) { return getNames("Entity", all); }
  public Vector getEntityAssociationDefNames(boolean all) { return getNames("Association", all); }
  public Vector getViewLinkDefNames(boolean all) { return getNames("ViewLink", all); }
  public Vector getComponentDefNames(boolean all) { return getNames("ComponentObject", all); }
  public Vector getPackageDefNames(boolean all) { return getNames("JboPackage", all); }
}
