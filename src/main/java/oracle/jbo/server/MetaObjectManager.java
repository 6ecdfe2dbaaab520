/*
 * Caches business-component definitions and loads any that are missing, keyed by full dotted name:
 * entities, views, associations, application modules, view links, components, packages, projects
 * and domain property tables. A static initializer runs init once; it reports the VM, creates the
 * shared XML parser, reads runtime properties (lazy loading, shared data handle, JNDI context,
 * substitution project) and then initializes JDBC interaction. findMetaObject checks the cache and
 * otherwise loads the definition, either by parsing an XML stream looked up in the JNDI context or
 * from a ready-parsed element held by a shared data handle, and loadFromXML picks the definition
 * type from the root tag. Before a definition is loaded, its parent package is resolved so the new
 * object can be attached to it. All state is static; loadLazyObject, loadProject and
 * loadBaseElement hold the class lock while they use the single parser.
 */
package oracle.jbo.server;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.InvalidDefNameException;
import oracle.jbo.JboException;
import oracle.jbo.NoDefException;
import oracle.jbo.NoXMLFileException;
import oracle.jbo.PersistenceException;
import oracle.jbo.SharedHandle;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboEnvUtil;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.MOMProperties;
import oracle.jbo.common.MetaObjectBase;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.server.xml.JboElementImpl;
import oracle.jbo.server.xml.JboXMLDoc;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;

/**
 * The MetaObjectManager is the interface between the RunTime
 * objects and their definition objects
 */
public final class MetaObjectManager implements MetaObjectBase
{
  /**
   * Cache from full name to loaded object: a DefObject, a PackageDefImpl, or a domain's properties
   * Hashtable. Projects are stored under name + ".jpx", and the fallback package under
   * "JBODynamicObjectsPackage". Hashtable locks each call, but check-then-load sequences rely on
   * the synchronized methods.
   */
  private static Hashtable mMetaObjects = new Hashtable();
  /**
   * Filled only by loadLazyObject, and only inside the JServer when the shared handle is enabled
   * but no handle name is set; it maps the requested name to its parsed top-level element.
   */
  private static Hashtable mXMLMetaObjects = new Hashtable();
  /**
   * Defaults to true. When false, each newly loaded definition calls resolveReferences right away
   * instead of waiting until later.
   */
  private static boolean mLazyLoading = true;
  /**
   * Stays null until setJNDIContext or loadContext succeeds. Lookups by dotted name return
   * InputStreams of XML, and loadSubstitutes binds project substitutes into it.
   */
  private static Context mContext=null;
  private static Properties s_Properties = new Properties();
  /**
   * Set to true once a substitution project is chosen. It turns off the check that a definition's
   * declared name equals the requested name, and it makes loadBaseElement read from the class
   * path.
   */
  private static boolean mSubstituteStat = false;
  /**
   * Taken from the SHARED_DATA_HANDLE property. createSharedDataHandle is called only when this is
   * true.
   */
  private static boolean mSharedHandleStat = false;
  private static String mSharedHandleName = null;
  private static SharedHandle mSharedHandle = null;
  /**
   * Read by setSubExtendsFor8iProp during init. When set, it takes precedence over the global
   * substitution property.
   */
  private static String m8iProjectSubName = null;
  /**
   * A single parser shared by every load. Each parse replaces the document it holds, so the root
   * element must be taken before anyone parses again; this is why the parsing code runs under the
   * class lock.
   */
  private static JboXMLDoc xmlDoc = null;


  /**
   * Returns the shared parser itself, so callers share its parse state with the loaders.
   */
  public static JboXMLDoc getParser() {
    return xmlDoc;
  }

  /**
   * Returns the live cache table, not a copy. Writes made through it skip the synchronized insert
   * and remove methods.
   */
  public static Hashtable getMetaObjects() {
    return mMetaObjects;
  }

  public static Hashtable getXMLMetaObjects() {
    return mXMLMetaObjects;
  }



  /**
   * Overrides any name read from HANDLE_NAME during init. Inside the JServer, a non-null name
   * together with a created handle routes findMetaObject to the shared handle.
   */
  public static void setSharedHandleName(String pShared) {
    mSharedHandleName = pShared;
  }

  public static void set8iProjectSub(String pProject) {
    m8iProjectSubName = pProject;
  }

  public static String getSharedHandleName() {
    return mSharedHandleName;
  }

  /**
   * Reports the configured flag only, not whether createSharedDataHandle succeeded; check
   * getSharedHandle for null to learn that.
   */
  public static boolean getSharedHandleStatus() {
    return mSharedHandleStat;
  }


  public static SharedHandle getSharedHandle() {
    return mSharedHandle;
  }

  /**
   * Set only after every init step has finished. If JDBCInteract.init throws, initdone stays false
   * and a later call to init repeats all the steps.
   */
  private static boolean initdone=false;
  static  {
    // Runs when the class loads, so the first access to any static member triggers the full
    // initialization.
    init();
  }

  static void init() {
    if(!initdone) {

      reportVMProperties();
		  
	try
	{	
		// Created before loadRTProperties because choosing a substitution project parses .jpx
		// files with this parser.
		xmlDoc = new JboXMLDoc();
	}
	catch (XMLParseException pe)
	{
		// A parse failure is only logged, and xmlDoc stays null for the rest of the run.
		Diagnostic.println(pe.toString());
	}

      // Runs after the parser exists and before JDBC interaction is set up.
      loadRTProperties();
      
      JDBCInteract.init();
      initdone = true;
    }
  }

  /**
   * Cannot be instantiated; every member is static.
   */
  private MetaObjectManager() {   }

  public static void setProperty(String pName, String pValue) {
  }

  public static boolean isLazyLoading() {
    return mLazyLoading;
  }

  /**
   * Applies only to definitions loaded after the call; objects already cached are not re-resolved.
   */
  public static void setLazyLoading(boolean pLazyLoading) {
    mLazyLoading = pLazyLoading;
  }

  /**
   * Will Return the meta object with the full Name of 'pMetaObjectName' of the class
   * 'pClass', if there is no such meta object it throws an JboException
   */
  static synchronized Object findMetaObject(String pMetaObjectName, int pDesc, Class pClass)
  {
    // Checks the cache first, then loads lazily, from the shared handle when running in the
    // JServer with a handle name and a created shared handle. A null result, a result of the wrong
    // class or a missing XML file all end in NoDefException. For a Domain, the properties table is
    // what gets cached and what is checked here, on the first load as well.
    Object result = null;
    // Validation happens before the cache lookup, so a malformed name raises
    // InvalidDefNameException carrying pDesc instead of NoDefException.
    if (JboNameUtil.isFullNameValid(pMetaObjectName) == false)
      throw new InvalidDefNameException(pDesc, pMetaObjectName);

    try {
      result = mMetaObjects.get(pMetaObjectName);
      
      if (result == null)
        if(JboEnvUtil.inJServer() && mSharedHandleName != null && mSharedHandle != null)
          result= loadLazyFromSharedObject(pMetaObjectName, null, true);
        else
          result = loadLazyObject(pMetaObjectName, null, true);
      
      // A Domain's load returns its validation bean; its cached properties table is the answer.
      if (result instanceof oracle.jbo.server.rules.JbiValidator)
        result = mMetaObjects.get(pMetaObjectName);

      // A cached object of another type also ends here. Asking for a Hashtable under an entity's
      // name, for example, fails with NoDefException.
      if (pClass.isInstance(result) == true) {
        return result;
      }
    } catch (NoXMLFileException nx) {
      // Only a missing XML file is turned into NoDefException; every other JboException from
      // loading propagates unchanged.
      Diagnostic.println("No xml file found for "+pClass.getName()+":"+pMetaObjectName);
    }
    throw new NoDefException(pDesc, pMetaObjectName);
  }

  static synchronized void insertMetaObject(String pFullName, Object pMetaObject)
  {
    // Replaces any object already stored under the same name.
    mMetaObjects.put(pFullName, pMetaObject);
  }

  static synchronized Object removeMetaObject(String pFullName) {
    return mMetaObjects.remove(pFullName);
  }

  /**
   * Will Return the package with the full Name 'pPackageName', if there is no such meta
   * object it returns null
   */
  static PackageDefImpl findPackage(String pPackageName) {
    // Not synchronized itself, but the cache read is a single Hashtable call and loadLazyObject is
    // synchronized. Description code 151 is used for a bad name.
    Object result = null;
    if (JboNameUtil.isFullNameValid(pPackageName) == false)
      throw new InvalidDefNameException(151, pPackageName);
    result = mMetaObjects.get(pPackageName);
    if (result == null) {
      // Passes false so that no parent package is resolved while loading the package itself.
      result = loadLazyObject(pPackageName, null, false);
    }
    if (result instanceof PackageDefImpl) {
      return ((PackageDefImpl) result);
    } else {
      // A cached or loaded object that is not a package gives null rather than an exception.
      return null;
    }
  }

  static AttributeDefImpl findEntityAttribute(String pName) {
    // The name is split at its last dot: "a.b.Emp.Sal" gives entity "a.b.Emp" and attribute "Sal".
    // A name without a dot returns null.
    int lIndex = pName.lastIndexOf('.');
    if (lIndex < 0)
      return null;
    String lEntityName = pName.substring(0, lIndex);
    String lAttrName = pName.substring(lIndex + 1);
    EntityDefImpl lDef = EntityDefImpl.findDefObject(lEntityName);
    return lDef.getAttributeDefImpl(lAttrName);
  }

  static synchronized Object loadLazyObject(String pMetaObjectName, PackageDefImpl pParent, boolean 
      pNoPackageResolution) {
    // When pNoPackageResolution is true and no parent is given, the parent package is resolved
    // first. The parsed definition is then attached to that parent, or only named when there is
    // none.
    Object result = null;
    if (pParent == null && pNoPackageResolution == true) {
      // The parent is resolved before this object's stream is parsed, because resolving it may
      // itself parse a package file with the shared parser.
      pParent = loadParent(pMetaObjectName);
    }
    // Used only for messages and exception text; "a.b.Emp" becomes "/a/b/Emp".
    String lfilePath = "/".concat(pMetaObjectName.replace('.', '/'));
    try
    {
      // The context maps the dotted name straight to an XML stream. A null stream is reported as a
      // missing file.
      InputStream fd = (InputStream) mContext.lookup(pMetaObjectName);
      if(fd==null)
         throw new  NoXMLFileException(lfilePath);
      xmlDoc.parse(fd); // load the xml file from repository
      Diagnostic.println(" Loading from "+ lfilePath + ".xml file ");
      // The root element is read right after parsing, before any other parse can replace the
      // document.
      JboElementImpl jboTemp = (JboElementImpl) ((DOMParser) xmlDoc).getDocument().getDocumentElement();

      if(JboEnvUtil.inJServer() &&  (mSharedHandleStat && mSharedHandleName ==null)) {
        //put the top-level element in the table and retrieve later for it 
        mXMLMetaObjects.put(pMetaObjectName,jboTemp);
     }     
     String o_tagname = null;
      o_tagname=(((XMLElement) jboTemp).getTagName());
   
      // When a DefObject is already cached under this name, it is returned and the freshly parsed
      // element is dropped.
      DefObject def_object = (DefObject) mMetaObjects.get(pMetaObjectName);
    
      if (def_object != null)
        return def_object;

      // Returns null for JboPackage, Domain and unknown tags; for an unknown tag every branch
      // below is skipped and the method returns null.
      def_object = loadFromXML(lfilePath, jboTemp, o_tagname);

      // A package is cached under the requested name and is not attached to pParent.
      if (o_tagname.equalsIgnoreCase("JboPackage")) {
        PackageDefImpl pack_object = new PackageDefImpl();
        pack_object.loadFromXMLFile(jboTemp);
        pack_object.setIsProject(false);
        insertMetaObject(pMetaObjectName, pack_object);
        result = pack_object;
      } else if (o_tagname.equalsIgnoreCase("Domain")) {
	// The domain's properties are cached when present, but the validation bean is what gets
	// returned; the bean itself is not cached.
	Hashtable _props = jboTemp.loadProperties();
	if( _props != null) {
	  insertMetaObject(pMetaObjectName, _props);
        }
	result = ValidationBeanLoader.loadFromXML(jboTemp);
      } else if (def_object != null) {
        // Builds the expected full name from the container part of the parent's full name plus the
        // definition's short name. With parent "a.b.b" and short name "Emp", the result is
        // "a.b.Emp".
        String def_obj_fullname = (String) null;
        if (pParent != null) {
          def_obj_fullname = JboNameUtil.getContainerPartOfName(pParent.getFullName()) ;
          def_obj_fullname =  def_obj_fullname + "." + def_object.getName();
        } else {
          def_obj_fullname = def_object.getName();
        }
        // the declared name must match the requested name unless substitutes are active
        if (mSubstituteStat == false && def_obj_fullname.equals(pMetaObjectName)==false)
          throw new NoXMLFileException(pMetaObjectName);

        if (pParent != null) {
          // Both branches give the definition the requested name; only the branch with a parent
          // registers it as a child.
          def_object.setFullName(pMetaObjectName);
          pParent.addChild(def_object);
        } else {
          def_object.setFullName(pMetaObjectName);
        }

        if (mLazyLoading == false) {
          def_object.resolveReferences();
        }
        result = def_object;
      }
    }
    catch(XMLParseException pe)
    {
      Diagnostic.println("Error Parsing XML File '"+lfilePath+".xml'");
      Diagnostic.println(pe.toString());
      // Parse errors become PersistenceException 26002, which carries the path without its ".xml"
      // suffix.
      JboException jboexp = new PersistenceException("26002", new String[] {lfilePath});
      jboexp.addToDetails(pe);
      throw(jboexp);
    }
    catch(NamingException ne)
    {
      Diagnostic.println("Error trying to lookup XML File '"+lfilePath+".xml'");
      // A failed lookup becomes PersistenceException 26013, and its argument includes the ".xml"
      // suffix.
      JboException jboexp = new PersistenceException("26013", new String[] {lfilePath + ".xml"});
      jboexp.addToDetails(ne);
      throw(jboexp);
    }
    catch(PersistenceException pe)
    { //all inside exceptions need to be explicitly thrown to get to outermost excpetion block
       Diagnostic.println("Persistence Exception Caught");
       Diagnostic.println(pe.getMessage());
       throw(pe);
    }
    catch(JboException e)
    { //something more inside - after which there has been the outermost block - hence throw it UP!
       throw(e);
    }
    catch(Exception e)
    {
      // Anything not already a JboException (a ClassCastException from the casts above, for
      // example) is wrapped in a generic 26000 error that keeps the cause in its details.
      Diagnostic.println("Error trying to lookup XML File '"+lfilePath+".xml'");
      JboException jboexp = new JboException(CSMessageBundle.class, String.valueOf(26000), null);
      jboexp.addToDetails(e);
      throw(jboexp);
    }
    return result;
  }
  /**
   * Same steps as loadLazyObject, but the element comes ready-parsed from the shared data handle,
   * so neither xmlDoc nor mContext is used. A name missing from the handle, or a declared name that
   * does not match, leaves as NoXMLFileException, as in loadLazyObject; every other exception
   * leaves as a JboException with code 26000.
   */
  static synchronized Object loadLazyFromSharedObject(String pMetaObjectName, PackageDefImpl pParent, boolean 
      pNoPackageResolution) {
    Object result = null;
    DefObject def_object = null;
    if (pParent == null && pNoPackageResolution == true) {
      // The parent package is also read from the shared handle, never from the JNDI context.
      pParent = loadSharedParent(pMetaObjectName);
    }
    String lfilePath = "/".concat(pMetaObjectName.replace('.', '/'));
    try
    {
      // The handle already holds parsed elements, so no stream is parsed here. Unlike
      // loadLazyObject, this path does not look in the cache for an existing DefObject after
      // fetching.
      JboElementImpl jboTemp = (JboElementImpl)loadXMLFromSharedDataHandle(pMetaObjectName);
      if(jboTemp==null)
         throw new NoXMLFileException(lfilePath);
      String o_tagname = null;
      o_tagname=(((XMLElement) jboTemp).getTagName());

      def_object = loadFromXML(lfilePath, jboTemp, o_tagname);

      if (o_tagname.equalsIgnoreCase("JboPackage")) {
        PackageDefImpl pack_object = new PackageDefImpl();
        pack_object.loadFromXMLFile(jboTemp);
        pack_object.setIsProject(false);
        insertMetaObject(pMetaObjectName, pack_object);
        result = pack_object;
      } else if (o_tagname.equalsIgnoreCase("Domain")) {
	Hashtable _props = jboTemp.loadProperties();
	if( _props != null) {
	  insertMetaObject(pMetaObjectName, _props);
        }
	result = ValidationBeanLoader.loadFromXML(jboTemp);
      } else if (def_object != null) {
        String def_obj_fullname = (String) null;
        if (pParent != null) {
          def_obj_fullname = JboNameUtil.getContainerPartOfName(pParent.getFullName()) ;
          def_obj_fullname =  def_obj_fullname + "." + def_object.getName();
        } else {
          def_obj_fullname = def_object.getName();
        }
        if (mSubstituteStat == false && def_obj_fullname.equals(pMetaObjectName)==false)
          throw new NoXMLFileException(pMetaObjectName);

        if (pParent != null) {
          def_object.setFullName(pMetaObjectName);
          pParent.addChild(def_object);
        } else {
          def_object.setFullName(pMetaObjectName);
        }

        if (mLazyLoading == false) {
          def_object.resolveReferences();
        }
        result = def_object;
      }
    }
    catch(NoXMLFileException nx)
    {
      // Rethrown as is so that findMetaObject and loadSharedParent can react to a missing
      // definition.
      throw(nx);
    }
    catch(Exception e)
    {
      Diagnostic.println("Error trying to lookup XML metaObjectName'"+pMetaObjectName+".xml'");
      JboException jboexp = new JboException(CSMessageBundle.class, String.valueOf(26000), null);
      jboexp.addToDetails(e);
      throw(jboexp);
    }
    return result;
  }

  /* creates the definition object that matches the tag name of the given XML element */
  public static DefObject loadFromXML(String fileWithPath, JboElementImpl xmlElement, String xmlTagName) {
    // Picks the loader by root tag, ignoring case. Any other tag, including JboPackage, JboProject
    // and Domain, yields null so callers can handle those tags themselves.
    DefObject def_object = null;
    
   {
    try {
      if (xmlTagName.equalsIgnoreCase("Entity")) {
        def_object = EntityDefImpl.loadFromXML(xmlElement);
      } else if (xmlTagName.equalsIgnoreCase("ViewObject")) {
        def_object = ViewDefImpl.loadFromXML(xmlElement);
      } else if (xmlTagName.equalsIgnoreCase("Association")) {
        def_object = EntityAssociation.loadFromXML(xmlElement);
      } else if (xmlTagName.equalsIgnoreCase("AppModule")) {
        def_object = ApplicationModuleDefImpl.loadFromXML(xmlElement);
      } else if (xmlTagName.equalsIgnoreCase("ViewLink")) {
        def_object = ViewLinkDefImpl.loadFromXML(xmlElement);
      } else if (xmlTagName.equalsIgnoreCase("ComponentObject")) {
        def_object = ComponentDefImpl.loadFromXML(xmlElement);
      } 
    }
  catch(XMLParseException pe)
    {
      Diagnostic.println("Error Parsing XML File '"+fileWithPath+".xml'");
      Diagnostic.println(pe.getMessage());
      // Same error codes as loadLazyObject: 26002 for parse errors, 26000 for unexpected
      // exceptions, and JboExceptions pass through unchanged.
      JboException jboexp = new PersistenceException("26002", new String[] {fileWithPath});
      jboexp.addToDetails(pe);
      throw(jboexp);
    }
  catch(PersistenceException pe)
    { //all inside exceptions need to be explicitly thrown to get to outermost excpetion block
       Diagnostic.println("Persistence Exception Caught");
       Diagnostic.println(pe.getMessage());
       throw(pe);
    }
  catch(JboException e)
    { //something more inside - after which there has been the outermost block - hence throw it UP!
       throw(e);
    }
  catch(Exception e)
    {
      Diagnostic.println("Error trying to lookup XML File '"+fileWithPath+".xml'");
      JboException jboexp = new JboException(CSMessageBundle.class, String.valueOf(26000), null);
      jboexp.addToDetails(e);
      throw(jboexp);
    }
  }
    return def_object;
  }

  private static PackageDefImpl loadParent(String pMetaObject) {
    // A package's file is named after its last directory, so for "a.b.Emp" the container is "a.b"
    // and the package looked up is "a.b.b".
    PackageDefImpl result = null;
    String container_part = JboNameUtil.getContainerPartOfName(pMetaObject);
    if (container_part == null) {
      // A single-part name has no container, so it goes into the shared dynamic package.
      return getDynamicObjectsPackage();
    }
    String newName = JboNameUtil.getLastPartOfName(container_part);
    container_part = container_part + "." + newName;
    Object o = mMetaObjects.get(container_part);
    if (o != null && o instanceof PackageDefImpl) {
      return (PackageDefImpl) o;
    } else {
      try {
        // Loaded with pNoPackageResolution false, so resolving the package does not in turn look
        // for the package's own parent.
        result = (PackageDefImpl) loadLazyObject(container_part, null, false);
      } catch (NoXMLFileException nx) {
        Diagnostic.println("Cannot Load parent Package : " + container_part);
        Diagnostic.println("Business Object Browsing may be unavailable");
        // Only a missing package file falls back to the dynamic package; other load errors
        // propagate to the caller.
        result = getDynamicObjectsPackage();
      }
    }
    return result;
  }
  /**
   * Same name derivation and fallback as loadParent, except that the package is loaded from the
   * shared data handle.
   */
  private static PackageDefImpl loadSharedParent(String pMetaObject) {
    PackageDefImpl result = null;
    String container_part = JboNameUtil.getContainerPartOfName(pMetaObject);
    if (container_part == null) {
      return getDynamicObjectsPackage();
    }
    String newName = JboNameUtil.getLastPartOfName(container_part);
    container_part = container_part + "." + newName;
    Object o = mMetaObjects.get(container_part);
    if (o != null && o instanceof PackageDefImpl) {
      return (PackageDefImpl) o;
    } else {
      try {
        result = (PackageDefImpl) loadLazyFromSharedObject(container_part, null, false);
      } catch (NoXMLFileException nx) {
        Diagnostic.println("Cannot Load parent Package : " + container_part);
        Diagnostic.println("Business Object Browsing may be unavailable");
        result = getDynamicObjectsPackage();
      }
    }
    return result;
  }

  /**
   * Synchronized so the check and the insert form one step, leaving at most one dynamic package in
   * the cache.
   */
  static synchronized PackageDefImpl getDynamicObjectsPackage() {
    PackageDefImpl dynamicPackage = null;
    dynamicPackage = (PackageDefImpl) mMetaObjects.get("JBODynamicObjectsPackage");
    if (dynamicPackage == null) {
      dynamicPackage = new PackageDefImpl();
      dynamicPackage.setName("JBODynamicObjectsPackage");
      dynamicPackage.setFullName("JBODynamicObjectsPackage");
      insertMetaObject("JBODynamicObjectsPackage", dynamicPackage);
    }
    return dynamicPackage;
  }

  /**
   * Will Get project definition and add it to meta objects table
   */
  public static PackageDefImpl loadProject(String pProjectName) {
    // Projects are cached under name + ".jpx", separate from package entries; an entry already
    // cached skips all lookup and parsing.
    PackageDefImpl result = null;
    if (JboNameUtil.isFullNameValid(pProjectName) == false) {
      throw new InvalidDefNameException(151, pProjectName);
    }
    Object o = mMetaObjects.get(pProjectName + ".jpx");
    if (o == null) {
      try {
        InputStream fd = (InputStream) mContext.lookup(pProjectName + ".jpx");
        if(fd == null)
          throw new NoXMLFileException(pProjectName + ".jpx");
        JboElementImpl jboTemp;
        // Only the parse and the root-element read hold the class lock; the lookup and the
        // building of the project run outside it.
        synchronized (MetaObjectManager.class) {
          xmlDoc.parse(fd);   //load the xml project from repository
          Diagnostic.println(" Loading from "+ pProjectName + ".jpx file ");
          jboTemp =
            (JboElementImpl) ((DOMParser) xmlDoc).getDocument().getDocumentElement();
        }
        String tagname = ((XMLElement) jboTemp).getTagName();

        // Only a JboProject root is accepted; any other root is reported as a missing .jpx file.
        if (tagname.equalsIgnoreCase("JboProject")) {
          PackageDefImpl project = new PackageDefImpl();
          project.loadFromXMLFile(jboTemp);
          // Substitutes are bound before the project is cached. If a bind fails, the project stays
          // uncached, and a later call parses it again.
          loadSubstitutes(jboTemp);
          project.setIsProject(true);
          insertMetaObject(pProjectName + ".jpx", project);
          result = project;
        } else {
          throw new NoXMLFileException(pProjectName + ".jpx");
        }
      }
      catch(XMLParseException pe) {
        Diagnostic.println("Error Parsing XML File '"+pProjectName+".jpx'");
        Diagnostic.println(pe.getMessage());
        JboException jboexp = new PersistenceException("26002", new String[] {(pProjectName + ".jpx")});
        jboexp.addToDetails(pe);
        throw(jboexp);
      }
      catch(JboException e) { //something more inside - after which there has been the outermost block - hence throw it UP!     
         throw(e);                                                                                                      
      }                                                                                                                 
      catch(NameAlreadyBoundException ne) {
        // A substitute name that is already bound in the context becomes PersistenceException
        // 26014. This catch must come before NamingException, its superclass.
        Diagnostic.println("Error trying to load substitutes from XML File '"+pProjectName+".jpx'");
        PersistenceException pe = new PersistenceException("26014", new String[] {(pProjectName + ".jpx")});
        pe.addToDetails(ne);
        throw(pe);
      }
      catch(NamingException e) {
        Diagnostic.println("Error trying to lookup XML File '"+pProjectName+".jpx'");
        JboException jboexp = new PersistenceException("26013", new String[] {(pProjectName + ".jpx")});
        jboexp.addToDetails(e);
        throw(jboexp);
      }

      catch(Exception e) {
        Diagnostic.println("Error trying to lookup XML File '"+pProjectName+".jpx'");
        JboException jboexp = new JboException(CSMessageBundle.class, String.valueOf(26000), null);
        jboexp.addToDetails(e);
        throw(jboexp);
      }
    }  else {
      // A cached entry that is not a package leaves the result null.
      if (o instanceof PackageDefImpl) result = (PackageDefImpl) o;
    }
    return result;
  }

  public static Object loadFromSharedDataHandle(String fromShared) {
  
    // Needs createSharedDataHandle to have run and a handle name to be set, because both fields
    // are used without checks.
    return mSharedHandle.access(mSharedHandleName).get(fromShared);
  }

  public static Object loadXMLFromSharedDataHandle(String fromShared) {
    // Same lookup as loadFromSharedDataHandle. The loaders cast the result to JboElementImpl.
    return mSharedHandle.access(mSharedHandleName).get(fromShared);
  }

  /**
   * Looks up the domain properties for pDomainName.
   * @param pDomainName name of the domain.
   * @return a Hashtable contains the properties for the domain
   * if exists at design time, null if otherwise
   * <p>
   */
  static Hashtable findDomainProperties(String pDomainName) {
    try {
      //For builtin-domains there has to be no search at runtime or at
      //Design time
      if (pDomainName.indexOf("oracle.jbo.domain.") == 0 )
	return null;

      // Uses description code 21. Any exception, a NoDefException included, turns into a null
      // return.
      return (Hashtable) findMetaObject(pDomainName,
        21, Class.forName("java.util.Hashtable"));
    } catch (Exception ex) {
      return null;
    }
  }

  static void loadRTProperties() {
    try {
      Class.forName("oracle.jbo.server.MetaObjectManager");
      // Each setter catches its own exceptions, so one failing setting does not stop the next.
      // setJNDIContext runs before setSubExtendsPropForProject because loading a project looks up
      // its .jpx file in mContext.
      try {
        setLazyLoadingProperty();

        setSharedHandleProp();
        setJNDIContext();
        setSubExtendsPropForProject();
      } catch (Exception e) {
        Diagnostic.println("MetaObjectManager: Error Loading Run Time Properties");
        Diagnostic.printStackTrace(e);
      }
    } catch (ClassNotFoundException t) {
      throw new NoClassDefFoundError(t.getMessage());
    }
  }

  private static void setSubExtendsPropForProject() {
    if(JboEnvUtil.inJServer()) {
      // Inside the JServer a project is loaded without first checking whether it declares
      // substitutes.
      setSubExtendsFor8iProp();
    }
    else {
      setSubExtendsProp();
    }
  }
  private static void setSubExtendsFor8iProp() {
    try {
      String projectName = null;
      if(m8iProjectSubName != null) {
        // The flag is set before loadProject runs, so it stays true even when that load fails.
        mSubstituteStat = true;
        projectName = m8iProjectSubName.trim();
        loadProject(projectName);
      }
      else {
        // Used only when no project name was set through set8iProjectSub.
        String lBCProjectProp = PropertyMetadata.GLOBAL_SUBSTITUTION.getProperty();
        if (!JboEnvUtil.isEmptyString(lBCProjectProp)) {
          projectName = lBCProjectProp.trim();
          mSubstituteStat = true;
          loadProject(projectName);
        }
      }
    }
    catch(Exception e) {
      Diagnostic.println("MetaObjectManager: Error loading project with Sub-Extends in 8i");
      Diagnostic.printStackTrace(e);
    }
  }
  
  private static void setSubExtendsProp() {
    try {
      String projectName = null;
      // An explicit project name takes priority; the global substitution property is read only
      // when that name is empty.
      String lBCProjectProp = PropertyMetadata.JBO_PROJECT.getProperty();
      //if  project name is specified, check the project for Extends/Substitutes
      //else search for project name property ie. global substitution
			
      if (!JboEnvUtil.isEmptyString(lBCProjectProp)) {
        projectName = lBCProjectProp.trim();
        // Substitution is turned on only when the project actually lists at least one substitute.
        if ( checkForSubExtendsinProject (projectName) ) {
          mSubstituteStat = true;
          loadProject(projectName);
        }
      }
      else {
       String lGlobalSubProp = PropertyMetadata.GLOBAL_SUBSTITUTION.getProperty();
       if (!JboEnvUtil.isEmptyString(lGlobalSubProp)) {
         projectName = lGlobalSubProp.trim();
         if ( checkForSubExtendsinProject (projectName) ) {
           mSubstituteStat = true;
           loadProject(projectName);
         }
       }
     }
    }
    catch(Exception e) {
      Diagnostic.println("MetaObjectManager: Error loading project with Sub-Extends");
      Diagnostic.printStackTrace(e);
    }
  }
  private static boolean checkForSubExtendsinProject (String pProjectName) {
    // Returns false without looking at substitutes when the project is already cached. The parse
    // result here is not cached, so loadProject looks up and parses the same file again.
    if (JboNameUtil.isFullNameValid(pProjectName) == false) {
      throw new InvalidDefNameException(151, pProjectName);
    }
    Object o = mMetaObjects.get(pProjectName + ".jpx");
    if (o == null) {
      try {
        InputStream fd = (InputStream) mContext.lookup(pProjectName + ".jpx");
        if(fd == null)
          throw new NoXMLFileException(pProjectName + ".jpx");
        // Runs during init without taking the class lock, unlike loadProject.
        xmlDoc.parse(fd);  //load the xml project from repository
        JboElementImpl jboTemp =
          (JboElementImpl) ((DOMParser) xmlDoc).getDocument().getDocumentElement();
        String tagname = ((XMLElement) jboTemp).getTagName();

        if (tagname.equalsIgnoreCase("JboProject")) {
          // Reads the Substitute entries under Substitutes into a table from OldName to NewName;
          // an empty or missing table means no substitution.
          Hashtable ht = jboTemp.loadTable("Substitutes", "Substitute", "OldName", "NewName");
          if(ht != null && ht.size() > 0)
            return true;
          else
            return false;
        } else {
          throw new NoXMLFileException(pProjectName + ".jpx");
        }
      }
      catch(XMLParseException pe) {
        Diagnostic.println("Error Parsing XML File '"+pProjectName+".jpx'");
        Diagnostic.println(pe.toString());
        JboException jboexp = new PersistenceException("26002", new String[] {(pProjectName + ".jpx")});
        jboexp.addToDetails(pe);
        throw(jboexp);
      }

      catch(JboException e) { //something more inside - after which there has been the outermost block - hence throw it UP!
         throw(e);
      }
      catch(NamingException e) {
        Diagnostic.println("Error trying to lookup XML File '"+pProjectName+".jpx'");
        JboException jboexp = new PersistenceException("26013", new String[] {(pProjectName + ".jpx")});
        jboexp.addToDetails(e);
        throw(jboexp);
      }

      catch(Exception e) {
        Diagnostic.println("Error trying to lookup XML File '"+pProjectName+".jpx'");
        JboException jboexp = new JboException(CSMessageBundle.class, String.valueOf(26000), null);
        jboexp.addToDetails(e);
        throw(jboexp);
      }
    }
    return false;
  }

  private static void setSharedHandleProp() {
    try {
      // A failure anywhere here is logged and leaves mSharedHandle null, which makes
      // findMetaObject use loadLazyObject.
      mSharedHandleStat = PropertyMetadata.SHARED_DATA_HANDLE.getPropertyAsBoolean();
      String lHandleNameProp = PropertyMetadata.HANDLE_NAME.getProperty();
      if (!JboEnvUtil.isEmptyString(lHandleNameProp))
        mSharedHandleName = lHandleNameProp.trim();

      if (mSharedHandleStat)
        createSharedDataHandle();
    } catch (Exception e) {
      Diagnostic.println("MetaObjectManager: Error Creating Shared Handle");
      Diagnostic.printStackTrace(e);
    }
  }

  private static void setJNDIContext() {
    try {
      // Each property is trimmed when present. A missing one falls back to the XMLContext default
      // for the factory or the initial context.
      String lContextFactoryProp = PropertyMetadata.MOM_CONTEXT_FACTORY.getProperty();
      String contextFactory = null;
      if ( lContextFactoryProp != null  )
        contextFactory = lContextFactoryProp.trim();
      else
        contextFactory = oracle.jbo.server.xml.XMLContext.XML_CONTEXT_FACTORY;

      String lInitialContextProp = PropertyMetadata.INITIAL_CONTEXT.getProperty();
      String initialContext = null;
      if (  lInitialContextProp != null  )
        initialContext = lInitialContextProp.trim();
      else
        initialContext = oracle.jbo.server.xml.XMLContext.INITIAL_CONTEXT;

      Hashtable env = new Hashtable();
      env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, contextFactory);
      env.put(oracle.jbo.server.xml.XMLContext.INITIAL_CONTEXT, initialContext);
      // If creation throws, mContext stays null and later lookups fail inside the loaders.
      mContext = createInitialContext(env);

    } catch (Exception e) {
      Diagnostic.println("MetaObjectManager: Error Creating Initial Context ");
      Diagnostic.printStackTrace(e);
    }

  }

  private static void setLazyLoadingProperty() {
    try {
      String lIsLazyLoadingProp = PropertyMetadata.IS_LAZY_LOADING_TRUE.getProperty();
      if (lIsLazyLoadingProp != null) {
        lIsLazyLoadingProp = lIsLazyLoadingProp.trim();
        // The comparison is exact and case-sensitive after trimming: " false " turns lazy loading
        // off, while "FALSE" or "no" leaves the current value.
        if (lIsLazyLoadingProp.compareTo("true") == 0 || lIsLazyLoadingProp.compareTo("false") == 0) {
          mLazyLoading = Boolean.valueOf(lIsLazyLoadingProp).booleanValue();
        if (mLazyLoading==false && mLazyLoading == true)
          mLazyLoading = true;
        }
      }
    } catch (Exception e) {
      Diagnostic.println("MetaObjectManager: Error setting lazyloading Property");
      Diagnostic.printStackTrace(e);

    }
  }

  /**
   * Will Initialize the Initial Context
   */
  public static void loadContext(String contextFactory, String initialContext) {
    try {
      // Replaces the context that init set up; null arguments fall back to the XMLContext
      // defaults.
      if ( contextFactory == null  ) {

        contextFactory = oracle.jbo.server.xml.XMLContext.XML_CONTEXT_FACTORY;
      }
      if (  initialContext == null  ) {

        initialContext = oracle.jbo.server.xml.XMLContext.INITIAL_CONTEXT;
      }
      Hashtable env = new Hashtable();
      env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, contextFactory);
      env.put(oracle.jbo.server.xml.XMLContext.INITIAL_CONTEXT, initialContext);
      // mContext is assigned only when creation succeeds, so on failure the earlier context is
      // kept and only a message is logged.
      mContext = createInitialContext(env);
      if ( mContext != null)
        Diagnostic.println("MetaObjectManager: Created Initial Context '"+mContext+"'");

    } catch (Exception e) {
      Diagnostic.println("Error Loading Initial Context");
    }

  }

      /**
   * Will Return the Initial Context
   */
  public static Context getContext() {
    return mContext;
  }

  public static Properties getServerProperties() {
    return MOMProperties.getProperties();
  }

  private static void loadSubstitutes(JboElementImpl proTemp) throws Exception{
    String oldName = null;

    // Each OldName key is bound to its NewName value in mContext, in the Hashtable's enumeration
    // order. A name that is already bound throws NameAlreadyBoundException back to loadProject.
    Hashtable ht = proTemp.loadTable("Substitutes", "Substitute", "OldName", "NewName");
     if(ht != null && ht.size() > 0) {
	  
      Enumeration  iter = null;
      for (iter = ht.keys(); iter.hasMoreElements();) {
        oldName = (String)iter.nextElement();
        mContext.bind(oldName, ht.get(oldName));
      } 
    }

  }

  public static JboElementImpl loadBaseElement(String mFullName) {
     JboElementImpl outputNode=null;
     try {
     InputStream fd=null;
    
     // Without substitutes the element comes through the JNDI context. With substitutes it is read
     // as a class-path resource, so "a.b.Emp" becomes "/a/b/Emp.xml", resolved by this class's
     // loader.
     if (mSubstituteStat == false)
       fd = (InputStream) mContext.lookup(mFullName);
     else {

        fd  = Class.forName("oracle.jbo.server.MetaObjectManager").getResourceAsStream("/"+mFullName.replace('.', '/')+".xml");
     }
     if(fd==null) 
        throw new NoXMLFileException(mFullName);
     
     synchronized (MetaObjectManager.class) {
       // Parse and root read happen together under the class lock, because the shared parser keeps
       // only its latest document.
       xmlDoc.parse(fd);  //XML method to parse it
       outputNode = (JboElementImpl) ((DOMParser) xmlDoc).getDocument().getDocumentElement();
     }
    }
    catch(XMLParseException pe)
    {
      Diagnostic.println("Error Parsing XML File '"+mFullName+".xml'");
      Diagnostic.println(pe.toString());
      JboException jboexp = new PersistenceException("26002", new String[] {mFullName});
      jboexp.addToDetails(pe);
      throw(jboexp);
    }
    catch(JboException e)
    { //something more inside - after which there has been the outermost block - hence throw it UP!
       throw(e);
    }
    catch(Exception e) {
      Diagnostic.println("Error trying to lookup XML File '"+mFullName+".xml'");
      JboException jboexp = new JboException(CSMessageBundle.class, String.valueOf(26000), null);
      jboexp.addToDetails(e);
      throw(jboexp);
    }
        return outputNode;
  }
  
  
  /* Create a URL object from a String, even if the String is just being used as a
   *  pointer to a file in the current working directory.
   */
  static URL createURL( String argval )
  {
    URL lreturnURL = null;
    try
    { // lets assume it's a real URL, such as http:// or a real absolute file
      // First tries the string as a complete URL; only a MalformedURLException leads to treating
      // it as a file path.
      lreturnURL = new URL( argval );
    }
    catch ( MalformedURLException ex )
    {
      // we probably have a relative file location
      File relativeFile = new File( argval );
      try
      {
        String absolutePath;
        absolutePath = relativeFile.getAbsolutePath();
        // need to handle '\' delimiters on windows or other OS's
        String fSeparator = System.getProperty("file.separator");
        if ( fSeparator.length() == 1 )
        {
          char delimiterChar = fSeparator.charAt(0);
          if ( delimiterChar != '/' )
            absolutePath = absolutePath.replace( delimiterChar, '/' );
          if ( absolutePath.charAt(0) != '/' )
            absolutePath = '/' + absolutePath;
        }
        String absoluteFileName = "file://" + absolutePath;
        lreturnURL = new URL( absoluteFileName );
      }
      catch (MalformedURLException ex1)
      {
        System.out.println("Cannot create url for: " + argval);
        // When even the file form is rejected, the message is printed and the VM exits with status
        // 0.
        System.exit( 0 );
      }
    }
    return( lreturnURL );
  }

  private static Context createInitialContext(Hashtable env) throws NamingException {
    // Inside the JServer, the helper is loaded and its static createContext(Hashtable) is called
    // by reflection; elsewhere a plain InitialContext is created.
    if (JboEnvUtil.inJServer()) {
      try {
        Class helperClass = Class.forName("oracle.jbo.server.xml.aurora.AuroraJNDIContextHelper");
        Method createContextMethod = helperClass.getMethod("createContext",
          new Class[] { Class.forName("java.util.Hashtable") });
        return (Context) createContextMethod.invoke(null, new Object[] {env});
      } catch (InvocationTargetException e) {
        // A NamingException thrown by the helper is rethrown unwrapped; any other cause is wrapped
        // in a NamingException whose root cause is set.
        Throwable targetException = e.getTargetException();
        if ( targetException instanceof NamingException )
          throw (NamingException) targetException;
        else {
          NamingException ne = new NamingException(targetException.getMessage());
          ne.setRootCause(targetException);
          throw ne;
        }
      } catch (Exception e) {
        NamingException ne = new NamingException(e.getMessage());
        ne.setRootCause(e);
        throw ne;
      }
    } else {
      return new InitialContext(env);
    }
  }

  public static void createSharedDataHandle() throws NamingException {
    try {
      // The implementation is loaded by name and built with its no-argument constructor; any
      // failure is wrapped in a NamingException with the cause attached.
      mSharedHandle = (SharedHandle)Class.forName("oracle.jbo.server.xml.aurora.SharedDataHandleImpl").newInstance();
    } catch (Exception e) {
      NamingException ne = new NamingException(e.getMessage());
      ne.setRootCause(e);
      throw ne;
    }
  }

  public static void reportVMProperties()
  {
      String jvm_version = "unknown";
      String jvm_vendor  = "unknown";
      String jvm_name    = "unknown";
      String os_name     = "unknown";
      String os_version  = "unknown";
      String user_name   = "unknown";

      try
      {
            // VMs whose version starts with "1.1" are reported through java.version and
            // java.vendor; later VMs through the java.vm.* properties. A version string shorter
            // than three characters throws here and leaves every value "unknown".
            if (System.getProperty("java.version").substring(0, 3).equals("1.1"))
            {
                    jvm_version 	= System.getProperty("java.version");
                    jvm_vendor 		= System.getProperty("java.vendor");
                    jvm_name    	= jvm_vendor;
            }
            else
            {
                    jvm_version 	= System.getProperty("java.vm.version");
                    jvm_vendor  	= System.getProperty("java.vm.vendor");
                    jvm_name    	= System.getProperty("java.vm.name");
            }

            // Each OS property is read in its own try, so one failure leaves only that value as
            // "unknown".
            try { os_name     = System.getProperty("os.name");      }          catch (Exception x2) {}
            try { os_version  = System.getProperty("os.version");   }          catch (Exception x2) {}
            try { user_name   = System.getProperty("user.name");    }          catch (Exception x2) {}
      }
      catch (Exception x1)
      {
           Diagnostic.println("WARNING: ReportVMproperties had problems accessing SystemProperties");
      }

      // Printed even when reading the properties failed, with "unknown" in place of each value
      // that could not be read.
      Diagnostic.println("JavaVMVersion: " + jvm_version   );
      Diagnostic.println("JavaVMVendor: "  + jvm_vendor    );
      Diagnostic.println("JavaVMName: "    + jvm_name      );
      Diagnostic.println("OperatingSystemName: "      + os_name   );
      Diagnostic.println("OperatingSystemVersion: "   + os_version);
      Diagnostic.println("OperatingSystemUsername: "  + user_name);
  }
}
