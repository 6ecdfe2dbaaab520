/*
 * Base for named runtime components that are tied to a definition object, sit under a parent in a
 * container tree, and carry per-platform proxy class names and a list of component listeners.
 * createRef builds an instance from a definition's component class and copies the definition's
 * properties onto it. remove detaches the component from its container and from its definition.
 * Walking up the parent chain through application modules yields the root module, and the
 * immediate application module parent supplies the session whose deploy platform selects the proxy
 * class name.
 */
package oracle.jbo.server;

import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.ComponentObject;
import oracle.jbo.ComponentObjectListener;
import oracle.jbo.InvalidOwnerException;
import oracle.jbo.common.Diagnostic;

public abstract class ComponentObjectImpl extends NamedObjectImpl
  implements ComponentObject
{

  /**
   * Returns early when the definition is unchanged, so the hooks don't fire twice. Otherwise the
   * current definition's unset hook runs before the new one's set hook. For a ComponentDefImpl,
   * the unset hook removes the definition from its package when that package is the
   * dynamic-objects package.
   */
  void setDef(DefObject def)
  {
    if (compDef == def) return;
    if (compDef != null)
      compDef.unsetDefForComponent(this);
    if (def != null)
      def.setDefForComponent(this);
  }

  DefObject getDef() {
    return compDef;
  }

  protected Vector getCompListeners()
  {
    return mCompListeners;
  }
  
  public final ApplicationModuleImpl getRootApplicationModule()
  {
    // Recurses upward through application module parents. A parentless object must itself be a
    // root application module; a non-root module and any other parentless component each raise
    // InvalidOwnerException, with different message codes.
    NamedObjectImpl parentObj = getParent();
    if (parentObj == null)
    {
      if (this instanceof ApplicationModuleImpl) 
      {
        ApplicationModuleImpl appModule = (ApplicationModuleImpl)this;
        if (appModule.isRoot())
        {
          Diagnostic.ASSERT(appModule.isRoot(), "Non-root module w/o parent");
          return appModule;
        }
        else
          throw new InvalidOwnerException
            (CSMessageBundle.class, "25301", getName(), null);
      }
      else
        throw new InvalidOwnerException
          (CSMessageBundle.class, "25302", getName(), null);
    }

    if (parentObj instanceof ApplicationModuleImpl)
    {
      ApplicationModuleImpl appModule = (ApplicationModuleImpl) parentObj;
      return appModule.getRootApplicationModule();
    }
    else
    {
      // what do we do now? Assert
      Diagnostic.ASSERT(false, "Parent is not an Application Module");
      return null;
    }

  }

  /**
   * Any exception while instantiating or configuring the new object is printed and turns into a
   * null result, so callers must check for null, as createComponentObject does.
   */
  public static ComponentObjectImpl createRef(String compName, DefObject compDef)
  {
    ComponentObjectImpl compRef = null;
    Class ctype = compDef.getComponentClass();
    ctype.getName();
    if (compDef != null && ctype != null)
    { 
      try {
        compRef = ((ComponentObjectImpl)ctype.newInstance());
        compRef.setName(compName);
        compRef.setProperties(compDef.getProperties());
        compRef.setDef(compDef);
      }
      catch (Exception ex) 
      { 
        ex.printStackTrace(); 
        compRef = null;
      }
    }
    return compRef;
  }  
  
  
  /**
   * Get the name of this component's definition
   */
  public String getDefName() 
  {
    return getDef().getName();
  }

  /**
   * Get the full name of this component's definition
   */
  public String getDefFullName() 
  {
    return getDef().getFullName();
  }

  /**
   * Remove this object from its parent container and unset its definition.
   */
  public void remove()
  {
    // Detaching from the container fires its componentRemoved event before the definition is
    // unset.
    NamedObjectImpl parent = getParent();
    if (parent instanceof ContainerObjectImpl)
      ((ContainerObjectImpl)parent).removeChild(this);

    setDef(null);
  }

  /**
   * Get the proxy class name for the session's deploy platform
   */
  public String getProxyClassName() 
  {
    // Requires the parent to be an ApplicationModuleImpl; otherwise getApplicationModule returns
    // null and this chain throws a NullPointerException.
    String platform = ((SessionImpl)(getApplicationModule().getSession())).getDeployPlatform();
    return getProxyClassName(platform);  
  }

  public ApplicationModule getApplicationModule()
  {
    NamedObjectImpl parent = getParent();
    if (parent instanceof ApplicationModuleImpl)
      return (ApplicationModuleImpl)parent;
    else
      return null;
  }

  protected String getProxyClassName(String platform) 
  {
    String proxyName = null;
    // A null platform yields null without a table lookup, since Hashtable rejects null keys.
    if (platform != null)
      proxyName = (String) mProxyClassNames.get(platform);
    return proxyName;
  }
  
  protected void setProxyClassName(String platform, String name) 
  {
    mProxyClassNames.put(platform, name);
  }


  public boolean isRegWithPiggyMan() {
   return false;   
  }

  /**
   * Maps a platform name to a proxy class name. Hashtable throws NullPointerException if
   * setProxyClassName receives a null platform or a null name.
   */
  private Hashtable mProxyClassNames = new Hashtable(3);

  public void addListener(ComponentObjectListener newListener)
  {
    mCompListeners.addElement(newListener);
  }


  private Vector mCompListeners = new Vector();
  ComponentDefImpl compDef = new ComponentDefImpl();
}
