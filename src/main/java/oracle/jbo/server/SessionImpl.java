package oracle.jbo.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.jbo.JboContext;
import oracle.jbo.JboException;
import oracle.jbo.NoXMLFileException;
import oracle.jbo.Session;
import oracle.jbo.Version;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.MOMProperties;
import oracle.jbo.common.PropertyManager;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.common.Timer;

/**
 * This implementation of session manages the environment that holds the application's configuration.
 * @see oracle.jbo.server.MetaObjectManager
 */
public class SessionImpl implements Session
{
  /**
  * The file stored in JDBC Subsystem that has the location of
  * Business logic xml file that contains Applications.
  */
  public static final String JBO_RT_PROPERTIES = "/oracle/jbo/server/jboserver.properties";

  /*
   * Property key to check for user specified Session Class
   */
  public static final String SESSION_CLASS = "SessionClass";

  /**
   * Package definitions in load order, with no nulls and no duplicates; see addPackageDef.
   */
  private Vector mPkgInfos = new Vector();
  private Hashtable mEnv = new Hashtable();
  private Locale mLocale = null;
  /**
   * This default stays in place until setTransactionHandlerFactory replaces it.
   */
  private TransactionHandlerFactory mTxnHandlerFactory = new DefaultTxnHandlerFactoryImpl();

  protected SessionImpl()
  {
  }

  /**
   * Constructs a non-persistence session and stores the environment used to configures it.
   * @param e the hashtable that stores the session's environment
   */
  public static SessionImpl init(Hashtable e)
  {
     Hashtable env = PropertyManager.loadProperties(e);
     MetaObjectManager.init();
     Class jboSession = null;
     try
     {
        // This names the class that is running, so the lookup succeeds and the catch is not
        // reached in practice.
        jboSession = Class.forName("oracle.jbo.server.SessionImpl");
     }
     catch (ClassNotFoundException cs)
     {
       // Do Nothing
     }
     // The SessionClass property may name a subclass to instantiate. Without it, SessionImpl
     // itself is used.
     String sessionClassName =
            MOMProperties.getProperty(SESSION_CLASS,jboSession.getName());
     SessionImpl sessionInstance = null;
     try
     {
       // The class needs an accessible no-argument constructor for newInstance.
       Class sessionClass = Class.forName(sessionClassName);
       Diagnostic.ASSERT(jboSession.isAssignableFrom(sessionClass),
                         "Invalid Type. {0} is not assignable from {1}",
                         new Object[]{sessionClass.getName(),
                                      jboSession.getName()});
       // A class that is not a SessionImpl fails this cast, and the catch below then uses the
       // default session.
       sessionInstance = (SessionImpl)sessionClass.newInstance();
     }
     catch (Exception exp)
     {
       Diagnostic.println("Error Loading class " + sessionClassName);
       Diagnostic.printStackTrace();
       Diagnostic.println("Defaulting to " + jboSession.getName());
       sessionInstance = new SessionImpl();
     }
     // The environment is set after construction, so a subclass constructor still sees the empty
     // initial table.
     sessionInstance.setEnvironment(env);
     return sessionInstance;
  }

  /**
   * Returns the session's environment (the environment used to configures it).
   */
  public Hashtable getEnvironment()
  {
    // This returns the live table, so changes a caller makes reach the session, as setProperty
    // does.
    return mEnv;
  }

  /*
   * For packaged access
   */
  void setEnvironment(Hashtable env)
  {
    // Hashtable.clone is shallow: the table is copied but keys and values are shared. Later puts
    // into the caller's table do not reach the session.
    mEnv = (Hashtable)env.clone();
  }

  /**
   * Returns the locale that is used for all information, warning, informational, and debug messages.
   * <p>If the locale is not set, it is created from the default language and country properties.
   */
  public Locale getLocale()
  {
    // The locale is built once from properties and then cached. Later property changes are not
    // picked up; only setLocale replaces it.
    if (mLocale == null)
    {
      String language;
      String country;
      language = PropertyMetadata.ENV_DEFAULT_LANGUAGE.getProperty();
      country = PropertyMetadata.ENV_DEFAULT_COUNTRY.getProperty();
      mLocale = new Locale(language, country);
    }
    return mLocale;
  }

  /**
   * This method controls the localized translatable aspect of framework by setting the locale to be used.
   * This method will change the default locale to 'loc'
   * @param loc the locale that should be used
   */
  public void setLocale(Locale loc)
  {
    mLocale = loc;
    // This changes the JVM-wide default locale, which affects every other session in the process.
    Locale.setDefault(mLocale);
  }

  /**
   * Sets the specified property into the session's environment.
   * @param name the property name
   * @param val the value of the property
   */
  public void setProperty(String name, String val)
  {
    // Hashtable rejects a null name or value with NullPointerException.
    mEnv.put(name, val);
  }

  /**
   * Returns the deployment platform
   * @return the platform on which AM is deployed.
   */
  String getDeployPlatform()
  {
    Hashtable env = getEnvironment();
    if (env != null)
      return (String) env.get(JboContext.DEPLOY_PLATFORM);
    return null;
  }

  /**
   * Ensures that a BC4J package or project is loaded into memory.
   * A package is loaded by using the package (BC4J project) name.
   * You still need to use the Session.createApplicationModule method to create an instance of a previously loaded application module.
   * @param name the name of the package or project that should be loaded into memory
   */
  public void loadPackage(String name)
  {
    Timer t = new Timer();
    PackageDefImpl pkg = null;
    // Try to load the project unless it is in miniXML file
    try
    {
      // NoXMLFileException falls through to findPackage below. Any other JboException propagates
      // unchanged.
      pkg = MetaObjectManager.loadProject(name);
    }
    catch(NoXMLFileException ex)
    {
    }
    catch (JboException ex)
    {
      throw ex;
    }
    // If it was miniXML, create the package that wraps it.
    if (pkg == null)
      pkg = MetaObjectManager.findPackage(name);
    // A project expands into its member packages, each looked up by name and added separately. A
    // plain package is added directly.
    if (pkg.isProject())
    {
      Enumeration e = pkg.getPackageDefNames(false).elements();
      while(e.hasMoreElements())
        addPackageDef(MetaObjectManager.findPackage((String)e.nextElement()));
    }
    else
      { addPackageDef(pkg); }
    Diagnostic.println("Total Time Taken to load "+
                       name+" is : "+t.getElapsedTime() + " ms ");
  }

  PackageDefImpl[] getPackageDefs()
  {
    // Callers get a snapshot array, so iterating it does not touch the live Vector.
    PackageDefImpl[] p = new PackageDefImpl[mPkgInfos.size()];
    mPkgInfos.copyInto(p);
    return p;
  }

  /**
   * Returns a String representation of the current ALI Version.
   */
  public String getVersion()
  {
    return Version.getAsString();
  }

  /**
   * Returns an array of the fully qualified application module definition names under the package name.
   * <p>The application module definition object holds metadata about attributes and behavior. An application module definition must be created before an application module can be created with the <code>createApplicationModule</code> methods.
   *
   * @param packageName the fully qualified package name of the project that contains the application module definitions
   * @see oracle.jbo.ApplicationModule
   */
  public String[] getApplicationModuleDefNames(String packageName)
  {
    return convToArr(MetaObjectManager.findPackage(packageName).getApplicationModuleDefNames(false));
  }

  /**
   * Returns an array of fully qualified names of the application module definitions under all the package that are loaded into this session.
   * This method does this by searching all the packages that are loaded in the session.
   */
  public String[] getAllApplicationModuleDefNames()
  {
    // Names are gathered across every loaded package and concatenated without removing duplicates.
    PackageDefImpl[] p = getPackageDefs();
    Vector v = new Vector();
    for(int i = 0;i<p.length;i++)
      appendVector(v,p[i].getApplicationModuleDefNames(true));
    return convToArr(v);
  }

  /**
   * Returns an array of the fully qualified View definition names under the package name.
   * @param packageName the fully qualified package name of the project that contains the view definitions
   */
  public String[] getViewDefNames(String packageName)
  {
    return convToArr(MetaObjectManager.findPackage(packageName).getViewDefNames(false));
  }


  /**
   * Returns an array of fully qualified View definition names for all the packages in this session.
   * This method does this by searching all the packages that are loaded in the session.
   */
  public String[] getAllViewDefNames()
  {
    PackageDefImpl[] p = getPackageDefs();
    Vector v = new Vector();
    for(int i = 0;i<p.length;i++)
      appendVector(v,p[i].getViewDefNames(true));
    return convToArr(v);
  }

  /**
   * Returns an array of the fully qualified Entity definition names under the package name.
   * @param packageName the fully qualified package name of the project that contains the View definition
   */
  public String[] getEntityDefNames(String packageName)
  {
    return convToArr(MetaObjectManager.findPackage(packageName).getEntityDefNames(false));
  }

  /**
   * Returns an array of fully qualified Entity definition names in all the packages of this session.
   * This method does this by searching all packages that are loaded into the session.
   */
  public String[] getAllEntityDefNames()
  {
    PackageDefImpl[] p = getPackageDefs();
    Vector v = new Vector();
    for(int i = 0;i<p.length;i++)
      appendVector(v,p[i].getEntityDefNames(true));
    return convToArr(v);
  }


  /**
   * Returns an array of the fully qualified entity association names under the provided package name.
   * @param packageName the fully qualified package name of the project that contains the entity association definition
   */
  public String[] getEntityAssociationDefNames(String packageName)
  {
    return convToArr(MetaObjectManager.findPackage(packageName).getEntityAssociationDefNames(false));
  }

  /**
   * Returns an array of fully qualified entity association definition names in all the packages loaded in this session.
   * This method does this by searching all packages that are loaded into the session.
   */
  public String[] getAllEntityAssociationDefNames()
  {
    PackageDefImpl[] p = getPackageDefs();
    Vector v = new Vector();
    for(int i = 0;i<p.length;i++)
      appendVector(v,p[i].getEntityAssociationDefNames(true));
    return convToArr(v);
  }

  /**
   * Returns an array of the fully qualified view link definition names under the provided package name.
   * @param packageName the fully qualified package name of the project that contains the View definition
   */
  public String[] getViewLinkDefNames(String packageName)
  {
    return convToArr(MetaObjectManager.findPackage(packageName).getViewLinkDefNames(false));
  }

  /**
   * Returns an array of fully qualified view link definition names in all the packages loaded in this session.
   * This method does this by searching all packages that are loaded into the session.
   */
  public String[] getAllViewLinkDefNames()
  {
    PackageDefImpl[] p = getPackageDefs();
    Vector v = new Vector();
    for(int i = 0;i<p.length;i++)
      appendVector(v,p[i].getViewLinkDefNames(true));
    return convToArr(v);
  }

  /**
   * Returns an array of the package names that were used to load the session.
   * AMs that are defined in these packages can be created with the Session.createApplicationModule(String) method.
   */
  public String[] getPackageNames()
  {
    PackageDefImpl[] p = getPackageDefs();
    String[] s = new String[p.length];
    for (int i = 0;i < p.length;i++)
    {
      s[i] = p[i].getFullName();
    }
    return s;
  }

  /**
   * Returns the TransactionHandlerFactory for this session.
   * @return the TransactionHandlerFactory
   */
  public TransactionHandlerFactory getTransactionHandlerFactory()
  {
    return mTxnHandlerFactory;
  }

  /**
   * Sets the TransactionHandlerFactory for this session.  Setting the factory here enables the developer to modify the
   * default transaction handler that interacts with the TransactionHandlerFactory, thus enabling global transactions.
   * @param factory the TransactionHandlerFactory
   */
  public void setTransactionHandlerFactory(TransactionHandlerFactory factory)
  {
    mTxnHandlerFactory = factory;
  }

  //-----------------Private Methods-------------------------------------------
  //These methods are not a part of the public interface
  //Excluding using javadocs

  void addPackageDef(PackageDefImpl pd)
  {
    // Nulls are dropped, and so is any entry equal to one already held. Loading the same package
    // twice adds it once.
    if (pd != null && mPkgInfos.contains(pd) == false)
    {
      mPkgInfos.addElement(pd);
    }
  }

  private static void appendVector(Vector main,Vector toAdd)
  {
    for(int i =0; i<toAdd.size(); i++)
      main.addElement(toAdd.elementAt(i));
  }

  private static String[] convToArr(Vector v)
  {
    // Every element must be a String, or copyInto throws ArrayStoreException.
    String[] s = new String[v.size()];
    v.copyInto(s);
    return s;
  }

}
