/*
 * Holds an application module definition read from XML and uses it to populate live modules.
 * loadFromXML builds the definition: it first merges any base element named by Extends into the
 * same object, then records view usages, view link usages, remote server entries, nested module
 * usages and component usages. loadContainees resolves the referenced definitions ahead of time
 * and recurses into nested modules. loadComponentClass later creates the matching view objects,
 * links, nested modules and component objects on a given module instance. Name-keyed Hashtables
 * hold the usages, while parallel Vectors keep the declared order that both passes walk.
 */
package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ComponentObject;
import oracle.jbo.JboContext;
import oracle.jbo.JboException;
import oracle.jbo.PersistenceException;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.server.xml.JboElementImpl;

/**
 * Application Module Definition
 */
public class ApplicationModuleDefImpl extends DefObject
{
  protected ApplicationModuleDefImpl()
  {
    super();
  }

  /**
   * Looks the definition up through MetaObjectManager by name; any failure, including a checked
   * one from Class.forName, propagates unchanged through rethrow.
   */
  public static ApplicationModuleDefImpl findDefObject(String name)
  {
    try
    {
      return (ApplicationModuleDefImpl)MetaObjectManager.findMetaObject(name,
                                                                        101,
                                                                        Class.forName("oracle.jbo.server.ApplicationModuleDefImpl"));
    }
    catch (Exception e)
    {
      // This should never happen.
      throw rethrow(e);
    }
  }

  void setComponentClass(Class c)
  {
    mComponentClass = c;
  }

  /**
   * Returns the class set from the ComponentClass attribute, or ApplicationModuleImpl when none
   * was set.
   */
  public Class getComponentClass()
  {
    try
    {

      if (mComponentClass != null)
      {
        return mComponentClass;
      }
      return Class.forName("oracle.jbo.server.ApplicationModuleImpl");
    }
    catch (Exception e)
    {
      // This should never happen.
      throw rethrow(e);
    }
  }


  /**
   * Looks up the RemoteServer entry stored under the platform key. Keys are the names produced by
   * convertPlatform, so "EJB" from the XML is stored as "Ejb" and a raw XML name finds nothing.
   * Returns null for a null platform or an absent entry.
   */
  public String getServerClassName(String platform)
  {
    if (platform != null)
    {
      Object rs = mRemoteServers.get(platform);
      if (rs instanceof RemoteServer) 
      {
        return ((RemoteServer)rs).getServerClassName();
      }
    }
    return null;
  }
  
  /**
   * Same lookup as getServerClassName, but returns the client proxy class name.
   */
  public String getClientProxyClassName(String platform)
  {
    if (platform != null)
    {
      Object rs = mRemoteServers.get(platform);
      if (rs instanceof RemoteServer) 
      {
        return ((RemoteServer)rs).getProxyClassName();
      }
    }
    return null;
  }

  /**
   * Indicates if the Root AM should be requeried after a commit.
   * <p> This value is defined by the RequeryOnCommit property on the AM xml.
   * @return true if the Root AM should be requeried after a commit, false otherwise
   */
  public boolean isRequeryOnCommit()
  {
    return mRequeryOnCommit;
  }


  /**
   * Creates the runtime children on comp in a fixed order: view objects, then view links, then
   * nested modules, then component objects. View links must come after view objects because each
   * link finds its source and destination by name on comp.
   */
  void loadComponentClass(ApplicationModuleImpl comp)
  {
    try
    {
      if (mViewUsages != null && mViewUsages.size() > 0)
      {
        for (int i = 0; i < mViewUsageList.size(); i++)
        {
          String name = (String)mViewUsageList.elementAt(i);
          ViewUsage vu = (ViewUsage)mViewUsages.get(name);
          ViewObject vObj = comp.createViewObject(name, vu.getViewDefName());
          if (vObj instanceof ViewObjectImpl)
          {
            // Copies each per-platform proxy and row proxy class name from the usage onto the new
            // view object; only ViewObjectImpl instances receive them.
            Enumeration platforms = vu.getPlatforms();
            while (platforms.hasMoreElements())
            {
              String platform = (String)platforms.nextElement();
              ((ViewObjectImpl)vObj).setProxyClassName(platform,vu.getProxyClassName(platform));
            }
            platforms = vu.getRowPlatforms();
            while (platforms.hasMoreElements())
            {
              String platform = (String)platforms.nextElement();
              ((ViewObjectImpl)vObj).setRowProxyClassName(platform,vu.getRowProxyClassName(platform));
            }
          }
        }
      }
      if (mViewLinkUsages != null && mViewLinkUsages.size() > 0)
      {
        for (int i = 0; i < mViewLinkUsageList.size(); i++)
        {
          String vlName = (String)mViewLinkUsageList.elementAt(i);
          ViewLinkUsage vlu = (ViewLinkUsage)mViewLinkUsages.get(vlName);
          // Keeps only the part after the last dot, so "pkg.AM.DeptView" becomes "DeptView"; with
          // no dot, lastIndexOf gives -1 and the whole name is kept.
          String srcVOName = vlu.mSrcViewUsageName.substring(vlu.mSrcViewUsageName.lastIndexOf(".") + 1);
          String dstVOName = vlu.mDstViewUsageName.substring(vlu.mDstViewUsageName.lastIndexOf(".") + 1);
          ViewObject srcVO = comp.findViewObject(srcVOName);
          // A usage name that matches no created view object stops loading with error 26008.
          if (srcVO == null)
            throw new PersistenceException("26008",
                                           new String[] { vlu.mSrcViewUsageName });
          ViewObject dstVO = comp.findViewObject(dstVOName);
          if (dstVO == null)
            throw new PersistenceException("26008",
                                           new String[] { vlu.mDstViewUsageName });
          comp.createViewLink(vlName, vlu.mViewLinkDefName, srcVO, dstVO);

        }

      }
      if (mApplicationModuleUsages != null)
      {
        for (int i = 0; i < mApplicationModuleUsages.length; i++)
        {
          // Each nested module usage becomes a child module named by the usage and built from its
          // definition's full name.
          comp.createApplicationModule(mApplicationModuleUsages[i].getName(),
                                       mApplicationModuleUsages[i].getDefName());
        }

      }
      if (mCompUsages != null && mCompUsages.size() > 0)
      {
        for (int i = 0; i < mCompUsageList.size(); i++)
        {
          String name = (String)mCompUsageList.elementAt(i);
          ComponentUsage vu = (ComponentUsage)mCompUsages.get(name);
          ComponentObject vObj = comp.createComponentObject(name, vu.getCompDefName());
          if (vObj instanceof ComponentObjectImpl)
          {
            Enumeration platforms = vu.getPlatforms();
            while (platforms.hasMoreElements())
            {
              String platform = (String)platforms.nextElement();
              ((ComponentObjectImpl)vObj).setProxyClassName(platform,vu.getProxyClassName(platform));
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Rethrown unchanged, so PersistenceException and any checked exception reach the caller as
      // they are.
      throw rethrow(e);
    }
  }

  /**
  * Load Application Module Definition from an "AppModule" element
  */
  protected static ApplicationModuleDefImpl loadFromXML(JboElementImpl elem)
  {

    return loadFromXML(elem, new ApplicationModuleDefImpl());

  }

  /**
   * Fills amDef from elem and returns it. When Extends names a base, the base element is loaded
   * into the same amDef first, and this element's values are applied after it. Name and
   * ComponentClass keep the base's value when this element omits them, while usage lists get the
   * base's entries first.
   */
  protected static ApplicationModuleDefImpl loadFromXML(JboElementImpl elem, ApplicationModuleDefImpl amDef)
  {
    try
    {
      String baseName = elem.readString("Extends");

      if (baseName != null && baseName.length() > 0)
      {
        amDef = loadFromXML(MetaObjectManager.loadBaseElement(baseName), amDef);
      }

      String name = elem.readString("Name");
      if (name != null)
      {
        amDef.setName(name);
      }
      String clazz = elem.readString("ComponentClass");
      boolean requeryOnCommit = elem.readBoolean("RequeryOnCommit");

      // RequeryOnCommit is read on every call, so the outermost element's value is the one kept.
      // obtain the requeryOnCommit property
      amDef.mRequeryOnCommit = requeryOnCommit;

      // Throws Class not Found Exception:
      try
      {
        // An unknown class name falls back to ApplicationModuleImpl instead of failing the load.
        if (clazz != null)
        {
          Class componentClass = Class.forName(clazz);
          if (componentClass != null)
            amDef.setComponentClass(componentClass);
        }
      }
      catch (ClassNotFoundException cnfe)
      {
        // if not found, load the default.
        amDef.setComponentClass(Class.forName("oracle.jbo.server.ApplicationModuleImpl"));
      }

      // Instantiate view usages.
      Vector vs = elem.getChildren("ViewUsage");
      for (int i = 0; i < vs.size(); ++i)
      {
        JboElementImpl vuElem = (JboElementImpl)vs.elementAt(i);
        String name2 = vuElem.readString("Name");
        amDef.mViewUsageList.addElement(name2);
        ViewUsage vu = new ViewUsage(vuElem.readString("ViewObjectName"));
        Vector remotes = vuElem.getChildren("Remote");
        for (int j = 0; j < remotes.size(); ++j)
        {
          JboElementImpl remoteElem = (JboElementImpl)remotes.elementAt(j);
          String platform = remoteElem.readString("Name");
          // Platform names that convertPlatform does not recognize become null here.
          platform = convertPlatform(platform);
          String proxyClassName = remoteElem.readString("ClientProxyName");
          if (proxyClassName != null && proxyClassName.length() > 0)
          {
            vu.setProxyClassName(platform,proxyClassName);
          }
          proxyClassName = remoteElem.readString("ClientRowProxyName");
          if (proxyClassName != null && proxyClassName.length() > 0)
          {
            vu.setRowProxyClassName(platform,proxyClassName);
          }
        }
        amDef.mViewUsages.put(name2, vu);
      }

      //Instantiate View Link Usages
      vs = elem.getChildren("ViewLinkUsage");
      for (int i = 0; i < vs.size(); ++i)
      {
        JboElementImpl vluElem = (JboElementImpl)vs.elementAt(i);
        String name3 = vluElem.readString("Name");
        String vlDefName = vluElem.readString("ViewLinkObjectName");
        String srcViewUsage = vluElem.readString("SrcViewUsageName");
        String dstViewUsage = vluElem.readString("DstViewUsageName");
        // A view link usage missing either endpoint is rejected with error 26000.
        if (srcViewUsage == null || dstViewUsage == null)
        {
          Diagnostic.println("Invalid Source and Destination View Usages ");
          throw new JboException(Class.forName("oracle.jbo.CSMessageBundle"), "26000", null);
        }
        ViewLinkUsage vlu = new ViewLinkUsage();
        vlu.mName = name3;
        vlu.mViewLinkDefName = vlDefName;
        vlu.mSrcViewUsageName = srcViewUsage;
        vlu.mDstViewUsageName = dstViewUsage;

        amDef.mViewLinkUsages.put(name3, vlu);
        amDef.mViewLinkUsageList.addElement(name3);
      }

      Vector p = elem.getChildren("Remote");
      
      for (int i = 0; i < p.size(); ++i)
      {
        JboElementImpl xEl = (JboElementImpl)p.elementAt(i);
        String platform = xEl.readString("Name");
        platform = convertPlatform(platform);
        // Remote entries whose platform convertPlatform does not recognize are skipped.
        if (platform != null)
        {
          amDef.mRemoteServers.put(platform, new RemoteServer(xEl.readString("ServerClassName"), xEl.readString("ClientProxyName")));
        }
      }



      vs = elem.getChildren("AppModuleUsage");
      // A new array is allocated at each level, so a derived element's AppModuleUsage entries
      // replace, rather than extend, those from its base.
      amDef.mApplicationModuleUsages = new AppModuleUsage[vs.size()];
      for (int i = 0; i < vs.size(); ++i)
      {
        JboElementImpl auElem = (JboElementImpl)vs.elementAt(i);
        String name4 = auElem.readString("Name");
        String amDefName = auElem.readString("FullName");
        AppModuleUsage au = new AppModuleUsage(name4, amDefName);
        amDef.mApplicationModuleUsages[i] = au;
      }

      // Instantiate Component usages.
      vs = elem.getChildren("ComponentUsage");
      for (int i = 0; i < vs.size(); ++i)
      {
        JboElementImpl vuElem = (JboElementImpl)vs.elementAt(i);
        String name2 = vuElem.readString("Name");
        amDef.mCompUsageList.addElement(name2);
        ComponentUsage vu = new ComponentUsage(vuElem.readString("ComponentObjectName"));
        Vector remotes = vuElem.getChildren("Remote");
        for (int j = 0; j < remotes.size(); ++j)
        {
          JboElementImpl xEl = (JboElementImpl)remotes.elementAt(j);
          String platform = xEl.readString("Name");
          platform = convertPlatform(platform);
          String cpn = xEl.readString("ClientProxyName");
          // Unlike view usages, the client proxy name is stored even when it is empty or absent.
          vu.setProxyClassName(platform,cpn);
        }
        amDef.mCompUsages.put(name2, vu);
      }

      // Load properties
      amDef.loadProperties(elem);
    }
    catch (Exception e)
    {
      throw rethrow(e);
    }


    return amDef;
  }


  /**
   * Finds, and so loads, every referenced definition before instantiation: view definitions, view
   * link definitions and nested module definitions, recursing into each nested module. Component
   * usages are not visited.
   */
  public void loadContainees()
  {

    if (mViewUsages != null && mViewUsages.size() > 0)
    {
      for (int i = 0; i < mViewUsageList.size(); i++)
      {
        String name = (String)mViewUsageList.elementAt(i);
        ViewUsage vu = (ViewUsage)mViewUsages.get(name);
        String vdefName = vu.getViewDefName();
        ViewDefImpl.findDefObject(vdefName);
      }
    }
    if (mViewLinkUsages != null && mViewLinkUsages.size() > 0)
    {
      for (int i = 0; i < mViewLinkUsageList.size(); i++)
      {
        String vlName = (String)mViewLinkUsageList.elementAt(i);
        ViewLinkUsage vlu = (ViewLinkUsage)mViewLinkUsages.get(vlName);
        String vlDefName = vlu.mViewLinkDefName;
        ViewLinkDefImpl.findDefObject(vlDefName);
      }
    }
    if (mApplicationModuleUsages != null)
    {
      for (int i = 0; i < mApplicationModuleUsages.length; i++)
      {
        String defName = mApplicationModuleUsages[i].getDefName();
        ApplicationModuleDefImpl dvimpl = ApplicationModuleDefImpl.findDefObject(defName);
        dvimpl.loadContainees();
      }
    }

  }

  protected boolean mRequeryOnCommit;

  protected Class mComponentClass;

  protected Hashtable mValidatorTypes = null;

  /**
   * View usages keyed by usage name; mViewUsageList holds the same names in declaration order,
   * since Hashtable enumeration order is unspecified.
   */
  protected Hashtable mViewUsages = new Hashtable();

  protected Vector mViewUsageList = new Vector();

  /**
   * View link usages, paired with mViewLinkUsageList in the same way.
   */
  protected Hashtable mViewLinkUsages = new Hashtable();

  protected Vector mViewLinkUsageList = new Vector();

  /**
   * RemoteServer entries keyed by converted platform name.
   */
  protected Hashtable mRemoteServers = new Hashtable(3);

  /**
   * Null until loadFromXML runs, which sets it to an array that may be empty.
   */
  private AppModuleUsage[] mApplicationModuleUsages;


  void setDefForComponent(ComponentObjectImpl comp)
  {
  }

  void unsetDefForComponent(ComponentObjectImpl comp)
  {
    // a dynamically created definition is removed from its package
    if (isDynamic())
    {
      PackageDefImpl pd = getPackageDef();
      pd.removeChild(this, "AppModule");
    }
  }

  /**
   * Maps the XML platform names "O8", "EJB" and "VB" to "8i", "Ejb" and JboContext.PLATFORM_VB.
   * Any other name, including one already converted, yields null.
   */
  private static String convertPlatform(String platform)
  {
     if (platform != null)
     {
        if (platform.equals("O8")) return "8i";
        if (platform.equals("EJB")) return "Ejb";
        if (platform.equals("VB")) return JboContext.PLATFORM_VB;
     }
     return null;
  }

  // Rethrows the given exception unchanged, checked or not.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to the type parameter is unchecked and erased, so the throwable leaves as it is. At
    // call sites T is inferred as RuntimeException, so callers need no throws clause. The
    // RuntimeException return type lets them write throw rethrow(e) to end the path.
    throw (T)thrown;
  }

} // ApplicationModuleDefImpl
