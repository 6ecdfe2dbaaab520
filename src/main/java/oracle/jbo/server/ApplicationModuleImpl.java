package oracle.jbo.server;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.ComponentObject;
import oracle.jbo.InvalidObjNameException;
import oracle.jbo.InvalidParamException;
import oracle.jbo.JboException;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.JboWarning;
import oracle.jbo.NameClashException;
import oracle.jbo.NoDefException;
import oracle.jbo.NoObjException;
import oracle.jbo.NotConnectedException;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.Session;
import oracle.jbo.SharedHandle;
import oracle.jbo.Transaction;
import oracle.jbo.ValidationException;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewLinkAlreadyExistsException;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ClientDocument;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboEnvUtil;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.TransPostControl;
import oracle.jbo.common.remote.rAttributeDescription;

/**
 * Implements a Jbo ApplicationModule.
 * Holds the nested application modules, view objects, view links and
 * components of this module, and gives access to the transaction of the
 * root application module.
 */
public class ApplicationModuleImpl extends ContainerObjectImpl implements ApplicationModule, TransPostControl
{

  // Collaborators
  private ApplicationModuleDefImpl  mAMInfo = null;
  private Hashtable                   mApplicationModules = new Hashtable();
  private Vector                      mApplicationModuleList = new Vector();
  private Hashtable                 mViewObjects = new Hashtable();
  private Vector                    mViewObjectList = new Vector();
  private Hashtable                   mViewLinks = new Hashtable();
  private Vector                      mViewLinkList = new Vector();
  private Session                   mSession;
  /** the following marks this instance as the root app module */
  private boolean   mIsRoot = false;
  /** the following marks this instance as being destroyed and should no longer be used */
  private boolean   mIsDead = false;

  private JboExceptionHandler mExHandler = null;
/**
 * Name to be used for ApplicationModule definition if none is specified
 */
  public static final String DEFAULT_DEF_NAME =
      JboNameUtil.getLastPartOfName("$DefaultAppModule");

// *** Method names used in exception messages ***
static final String MTH_createViewLinkFromDefName =
  "ApplicationModuleImpl.createViewLink";

static final String MTH_createViewLinkFromEntityAssocName =
  "ApplicationModuleImpl.createViewLinkFromEntityAssocName";

static final String MTH_createViewLinkBetweenViewObjects =
  "ApplicationModuleImpl.createViewLinkBetweenViewObjects";

  private static ApplicationModuleDefImpl mDefaultDef = null;
  private static String sMyName;
  static
  {
    try
    {
      sMyName = Class.forName("oracle.jbo.server.ApplicationModuleImpl").getName();
    }
    catch(Throwable t)
    {
      throw rethrow(t);
    }
  }
  private static void initDefaultDef() {

    try
    {
      if (mDefaultDef == null)
      {
        mDefaultDef =
          new ApplicationModuleDefImpl();
        mDefaultDef.setName(DEFAULT_DEF_NAME);
        mDefaultDef.setFullName("$DefaultAppModule");

        mDefaultDef.setComponentClass(
          Class.forName("oracle.jbo.server.ApplicationModuleImpl"));
        // Make sure that the "default" ends up in the registry so that look-ups by name work.
        MetaObjectManager.insertMetaObject("$DefaultAppModule", mDefaultDef);
      }
    } catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  /**
   * Collaborator
   */
  private boolean mDeferredValidation = false;
  private JboPrecisionScaleValidator mPrecValidator = null;
  private DBTransaction mTransaction = null;

/**
 * Default Constructor for ApplicationModuleImpl.
 * Creates the default ApplicationModuleDef if necessary.
 */
  protected ApplicationModuleImpl(){
    super();
    initDefaultDef();
    setName("");
  }

  /**
   * Template operation. Sub-classes overide this method in order to
   * execute processing required at creation time.
   * Notice that the value of <CODE>this</CODE> is initialized properly just
   * before this method is invoked.
   */
  protected void create(){
    // do nothing
  }

/**
 * Creates a new root ApplicationModuleImpl.
 * A null name or "$DefaultAppModule" uses the default definition.
 */
  public static ApplicationModuleImpl createRootApplicationModule(
              String amName, Session session){

    Object obj = null;
    ApplicationModuleDefImpl amDef;
    String amInstName;
    if ((amName == null) || amName.equals("$DefaultAppModule"))
    {
      initDefaultDef();
      amDef = mDefaultDef;
      amInstName="Root";
    } else
    {
      // we turn project or configuration (generic project) in 8i
      if (JboEnvUtil.inJServer())
      {
        set8iProjectName(session);
      }
      // Find the AM def class
      amDef = ApplicationModuleDefImpl.findDefObject(amName);
      amInstName = JboNameUtil.getLastPartOfName(amName);
    }
    ApplicationModuleImpl amImpl = (ApplicationModuleImpl)
                        ApplicationModuleImpl.createRef(
                            DEFAULT_DEF_NAME,amDef);
    amDef.loadComponentClass(amImpl);
    ((SessionImpl)session).addPackageDef(amDef.getPackageDef());
    amImpl.setName(amInstName);
    amImpl.activate(session);
    amImpl.create();
    Diagnostic.println("Created root application module: '"
              +amImpl.getDefFullName()+"'");
    Diagnostic.println("Locale is: '"+session.getLocale()+"'");
    if(MetaObjectManager.getSharedHandleStatus())
      createXMLSharedDataHandle();
    return amImpl;
  }

  private static void set8iProjectName(Session session)
  {
    Object pn = session.getEnvironment().get("jbo.project");
    // only set the 8i project subproject if it exist.  Remember it can be a
    // Configuration (Generic Project) also.
    if (pn != null)
      MetaObjectManager.set8iProjectSub( ((String)pn).trim());

  }


/**
 * Creates a new Shared Data Handle.
 */


  public static void createSharedDataHandle() {
    if (JboEnvUtil.inJServer()) {
      SharedHandle myHandle = MetaObjectManager.getSharedHandle();
      long timeNow = System.currentTimeMillis();
      String timestamp = "Shared_BC4J_"+timeNow;
      String hName = null;
      if (MetaObjectManager.getSharedHandleName() == null )
        hName = myHandle.create("Shared_BC4J_"+timeNow);
      if (hName != null)  {
         MetaObjectManager.setSharedHandleName(hName);
         Diagnostic.println("Success in creating Shared Data Handle "+timestamp);
       }
    } else Diagnostic.println("Session not in Oracle 8i : Failed to create Handle");
  }

  /**
   * Same as createSharedDataHandle.
   */
  public static void createXMLSharedDataHandle() {
    if (JboEnvUtil.inJServer()) {
      SharedHandle myHandle = MetaObjectManager.getSharedHandle();
      long timeNow = System.currentTimeMillis();
      String timestamp = "Shared_BC4J_"+timeNow;
      String hName = null;
      if (MetaObjectManager.getSharedHandleName() == null )
        hName = myHandle.create("Shared_BC4J_"+timeNow);
      if (hName != null)  {
         MetaObjectManager.setSharedHandleName(hName);
         Diagnostic.println("Success in creating Shared Data Handle "+timestamp);
       }
    } else Diagnostic.println("Session not in Oracle 8i : Failed to create Handle");
  }

  /**
   * Activates this instance as a root module with the given session.
   * Synchronized to have mutual exclusion with respect to another
   * thread activating this object.
   * After activating this instance, the mIsRoot flag is set to true.
   */
  protected synchronized void activate(Session session)throws IllegalStateException{
    if(mSession != null) {
        throw new IllegalStateException("Already Activated");
     }
    // During activation set a null tranaction.  The null transaction's
    // purpose is simplify things like introspection logic, so that some
    // code in there does not fail just because of the absence of an
    // explicit DBTransaction
    NullDBTransactionImpl ndbt = new NullDBTransactionImpl();
    ndbt.setTxnApplicationModuleImpl(this);
    mTransaction = ndbt;
    mSession = session;
    mIsRoot = true;
  }
  /**
   * Set the definition object.
   */
 void setDef(DefObject def){
    mAMInfo = (ApplicationModuleDefImpl)def;
 }


  /**
   * Get Application Definition.
   */
  DefObject getDef() {
    return getApplicationModuleDef();
  }

  /**
   * Returns the ApplicationModuleDef of this module.
   */
  protected ApplicationModuleDefImpl getApplicationModuleDef(){
    return mAMInfo;
  }

  /**
   * @return whether this is the root application module
   */
  public boolean isRoot(){
    return mIsRoot;
  }

  /**
   * Adds a child and registers it in the collection matching its type.
   * @param childObj the component object to add
   */
  protected void addChild(ComponentObjectImpl childObj){
    super.addChild(childObj);
    String name = childObj.getName();
    if (childObj instanceof ViewObjectImpl) {
      mViewObjects.put(name, childObj);
      mViewObjectList.addElement(childObj);
    } else if (childObj instanceof ViewLinkImpl) {
      mViewLinks.put(name, childObj);
      mViewLinkList.addElement(childObj);
    } else if (childObj instanceof ApplicationModuleImpl) {
      mApplicationModules.put (name, childObj);
      mApplicationModuleList.addElement(childObj);
    } else if (childObj instanceof ComponentObjectImpl) {
      mComponents.put(name, childObj);
      mComponentList.addElement(childObj);
    }
  }

  /**
   * Removes a child.
   * @param superObj the object to remove
   */
  protected void removeChild(ComponentObjectImpl superObj){

    // Remove from our lists
    if (superObj.getParent() == this) {
      if (superObj instanceof ViewObjectImpl) {
        superObj.setDef(null);
        mViewObjects.remove(superObj.getName());
        mViewObjectList.removeElement(superObj);
      } else if (superObj instanceof ViewLinkImpl) {
        superObj.setDef(null);
        mViewLinks.remove(superObj.getName());
        mViewLinkList.removeElement(superObj);
      } else if (superObj instanceof ApplicationModuleImpl) {
        superObj.setDef(null);
        mApplicationModules.remove (superObj.getName());
        mApplicationModuleList.removeElement(superObj);
      } else if (superObj instanceof ComponentObjectImpl) {
        superObj.setDef(null);
        mComponents.remove (superObj.getName());
        mComponentList.removeElement(superObj);
      }
    }
    super.removeChild(superObj);
  }
/**
 * Get name of the ApplicationModuleDef for an ApplicationModule.
 * If there is no ApplicationModuleDef, use the DEFAULT_DEF_NAME.
 */
  public String getDefName() {
    NamedObjectImpl def = getApplicationModuleDef();
    Diagnostic.ASSERT(def != null);
    return (def == null) ? DEFAULT_DEF_NAME : def.getName();
  }

/**
 * Get full name of the ApplicationModuleDef for an ApplicationModule.
 * If there is no ApplicationModuleDef, use "$DefaultAppModule".
 */
  public String getDefFullName() {
    NamedObjectImpl def = getApplicationModuleDef();
    Diagnostic.ASSERT(def != null);
    return (def == null) ? "$DefaultAppModule" :
      def.getFullName();
  }

 /**
  *  Create a ApplicationModule inside this ApplicationModule specifying the name of the
  *  ApplicationModuleDef. The default definition is used if null
  *  or an empty string ("") is passed as defName.
  *  @param name of the ApplicationModule to create
  *  @param defName of the ApplicationModuleDef
  *  @return Fresh ApplicationModule
  */
  public ApplicationModule createApplicationModule (String name, String defName) {

      // If no def name, the default def is used
      ApplicationModuleDefImpl def = (defName == null)|| defName.length() <= 0 ?
        null:ApplicationModuleDefImpl.findDefObject(defName);
      return createApplicationModuleImpl(name, def);
  }

  /**
   * Searches the nested ApplicationModules of this one by (dotted) name.
   * @param matchName name of the ApplicationModule
   * @return the matching ApplicationModuleImpl, null if not found
   */
  ApplicationModuleImpl doFindApplicationModule(String matchName){
    // Try to match with next level (child) application module
    String subName = JboNameUtil.getFirstPartOfName(matchName);
    String remName = JboNameUtil.getRemainingPartOfName(matchName);
    ApplicationModuleImpl amImpl;

    amImpl = (ApplicationModuleImpl)mApplicationModules.get(subName);
    if (amImpl != null && remName != null) {
        amImpl = amImpl.doFindApplicationModule(remName);
    }
    return amImpl;
  }

  /**
   * Searches this ApplicationModule and ultimately the root ApplicationModule by name.
   * @param name of the child ApplicationModule required
   * @return reference to the resulting ApplicationModuleImpl, null if no match
   */
  public ApplicationModule findApplicationModule(String name){
    ApplicationModuleImpl retRef;
    ApplicationModuleImpl rootRef = getRootApplicationModule();

    if (isEmpty(name)) {
      retRef = rootRef;
    } else {
      if (!JboNameUtil.isFullNameValid(name))
        throw new InvalidObjNameException(101,name);
      retRef = doFindApplicationModule(name);
      // Check the root if not found locally
      if (retRef == null && retRef != rootRef) {
        retRef = rootRef.doFindApplicationModule(name);
      }
    }
    return retRef;
  }

  /**
   * Return all the nested ApplicationModule names.
   * @return Array of nested ApplicationModule names.
   */
  public String[] getApplicationModuleNames() {
    String[] amNames =new String [mApplicationModuleList.size()];
    for (int i= 0; i < amNames.length; i++) {
      amNames[i] = ((ApplicationModule)mApplicationModuleList.elementAt(i)).getName();
    }
    return amNames;
  }

  /**
   * Moves the row to the end of the transaction post listeners.
   *
   * @param handle is the <CODE>int</CODE> of the row.
   */
  public void transPostPushback(int handle){
    transPostRowOp(11, handle);
  }

  /**
   * Removes the row from the transaction post listeners.
   *
   * @param handle is the <CODE>int</CODE> of the row.
   */
  public void transPostRemove(int handle){
    transPostRowOp(12, handle);
  }

  /**
   * Reverts the row.
   *
   * @param handle is the <CODE>int</CODE> of the row.
   */
  public void transPostRevert(int handle){
    transPostRowOp(13, handle);
  }

  /**
   * Common implementation of the row operations on the transaction post listeners:
   * 11 moves the row to the end, 12 removes it, 13 reverts it.
   *
   * @param op is an <CODE>int</CODE> holding the type of operation to be performed.
   * @param handle is the <CODE>int</CODE> of the row.
   */
  public void transPostRowOp(int op,int handle){
    DBTransactionImpl trans = (DBTransactionImpl)getDBTransaction();
    Entity row = trans.getTransPostListener(handle);

    switch(op) {
    case 11:
      trans.removeTransactionPostListener(row);
      trans.addTransactionPostListener(row);
      break;
    case 12:
      trans.removeTransactionPostListener(row);
      break;
    case 13:
      row.revert();
      break;
    }
  }

 /**
  * This method allows the Transaction to access the meta-data or any value attribute
  * of the pending row, even if the value it never posted.
  *
  * @param kind 101 value by index, 102 value by name, 131 attribute count,
  *           132 index of the named attribute
  * @param handle is the <CODE>int</CODE> of the row to be queried.
  * @param attrIndex is an <CODE>int</CODE> with the attribute index
  * @param attrName is a <CODE>String</CODE> with the attribute name
  * @return Object holding the queried value, null if not found
  */
  public Object transPostGetAttr(int kind, int handle, int attrIndex, String attrName){
    Object retVal = null;
    DBTransactionImpl trans = (DBTransactionImpl)getDBTransaction();
    AttributeList row = trans.getTransPostListener(handle);

    switch(kind) {
      // Attribute Values
      case 101:
        retVal = row.getAttribute(attrIndex);
      break;
      case 102:
        retVal = row.getAttribute( attrName);
      break;
      // Meta-data management
      case 131:
        retVal = new Integer(row.getAttributeCount());
      break;
      case 132:
        retVal = new Integer(row.getAttributeIndexOf(attrName));
      break;
    }
    return retVal;
  }

 /**
  * This method allows the Transaction to set the value attribute of the pending
  * row, even if the value it never posted. No validation will be performed
  * at this point.
  *
  * @param kind 111 sets by index, 122 sets by name
  * @param handle is the <CODE>int</CODE> of the row to be queried.
  * @param attrIndex is an <CODE>int</CODE> with the attribute index
  * @param attrName is a <CODE>String</CODE> with the attribute name
  * @param value holds the Object to be set
  */
  public void transPostSetAttr(int kind, int handle, int attrIndex, String attrName, Object value){
    DBTransactionImpl trans = (DBTransactionImpl)getDBTransaction();
    AttributeList row = trans.getTransPostListener(handle);

    switch(kind) {
      case 111:
        row.setAttribute(attrIndex, value);
      break;
      case 122:
        row.setAttribute(attrName, value);
      break;
    }
  }

 /**
  * This method allows the Transaction to return access the EntityRow posted
  *
  * @param handle is the <CODE>int</CODE> of the row to be accessed.
  * @return Row with the post-validated Entity Row
  */
  public Row getEntityRowFromHandle(int handle){
    DBTransactionImpl trans = (DBTransactionImpl)getDBTransaction();
    return (Row)trans.getTransPostListener(handle);
  }

  /**
   * Does nothing.
   */
  public void sync(){
  }

  /**
   * Does nothing; the mode is always immediate.
   */
  public void setSyncMode(int syncMode){
  }

  /**
   * @return syncMode, always 1
   */
  public int getSyncMode()  {
    return 1;
  }

  /**
   * Collects all view object names and returns them as an array.
   */
  public String[] getViewObjectNames() {
    String[] names = new String[mViewObjectList.size()];
    for (int i = 0; i < names.length; i++) {
      ViewObject viewDef = (ViewObject)mViewObjectList.elementAt(i);
      names[i] = viewDef.getName();
    }
    return names;
  }

  /**
   * Get all ViewLink names from mViewLinkList field in ApplicationModuleImpl.
   */
  public String[] getViewLinkNames() {
    String[] names = new String[mViewLinkList.size()];
    for (int i = 0; i < names.length; i++) {
      ViewLink ViewLink = (ViewLink)mViewLinkList.elementAt(i);
      names[i] = ViewLink.getName();
    }
    return names;
  }

  /**
   * Get all ViewLink instances. Gets them from linear collaborator mViewLinkList.
   */
  public ViewLinkImpl[] getViewLinks() {
    ViewLinkImpl[] viewLinks = new ViewLinkImpl[mViewLinkList.size()];
    mViewLinkList.copyInto(viewLinks);
    return viewLinks;
  }

  /**
   * Verifies parameters to create link and returns the view link name to use.
   */
  String verifyViewLinkParams(String name, String defName,
                             ViewObject rsRowSet1, ViewObject rsRowSet2,
                             String method) {
      if (rsRowSet1 == null) {
        throw new InvalidParamException(method, "master", "null");
      }
      if (rsRowSet2 == null) {
        throw new InvalidParamException(method, "detail", "null");
      }
       
      boolean nullName = isEmpty(name);

      if (isEmpty(defName)) {
        defName = "ViewLink";
      }

      do {
        if (nullName) {
          name = JboNameUtil.getInstNameFromDefName(defName);
        } else if (!JboNameUtil.isNameValid(name)) {
          throw new InvalidObjNameException(115, name);
        }
        if (mViewLinks.get(name) == null) {
          return name;
        } else if (nullName) {
          continue;     // try again with new, generated name
        } else {
          throw new NameClashException(115, name);
        }
      } while (true);
  }

  /**
   * Verify the view link acccessor attributes
   */
  void verifyViewLinkAttributes(ViewObjectImpl vo,
      AttributeDef[]  ads, String method) {
      ViewAttributeDefImpl[] vads = vo.getViewAttributeDefImpls();
      for (int i = 0; i < ads.length; i++) {
        boolean found = false;
        for (int j = 0; j < vads.length; j++) {
          if ((oracle.jbo.server.AttributeDefImpl)ads[i] == vads[j].getAttributeDefImpl()) {
            found = true;
            break;
          }
        }
        if (!found) {
          throw new InvalidParamException(method, "view", "attribute not found");
        }
      }
  }


  /**
   * ViewLink creation used by all different create methods
   */
  ViewLink createViewLink(String name, ViewLinkDefImpl dynLinkDef,
                                  ViewObject rsRowSet1, ViewObject rsRowSet2) {
    String nameNew = verifyViewLinkParams(name, dynLinkDef.getName(),
                                          rsRowSet1, rsRowSet2,
                                          MTH_createViewLinkFromDefName);

    ViewLinkImpl viewLink = (ViewLinkImpl)createRef(nameNew, dynLinkDef);
    try {
      addChild(viewLink);
      viewLink.setSource(rsRowSet1);
      viewLink.setDestination(rsRowSet2);
    } catch (ViewLinkAlreadyExistsException ex) {
        ((ViewObjectImpl)rsRowSet1).removeViewLink(viewLink, false);
        ((ViewObjectImpl)rsRowSet2).removeViewLink(viewLink, false);
        mViewLinks.remove(viewLink.getName());            
        mViewLinkList.removeElement(viewLink);
        throw ex;
    } catch (JboException ex) {
      removeViewLink(nameNew);
      throw ex;
    }
    return viewLink;
  }

  /**
   * Create a ViewLink based on the named view link def.
   */
  public ViewLink createViewLink(String name, String xqlFragment,
                             ViewObject rsRowSet1, ViewObject rsRowSet2) {
    ViewLinkDefImpl dynLinkDef =
                                    ViewLinkDefImpl.findDefObject(xqlFragment);
    return createViewLink(name, dynLinkDef, rsRowSet1, rsRowSet2);
  }

  /**
   * Create ViewLink based on EntityAssociation and ViewObjects.
   */
  public ViewLink createViewLinkFromEntityAssocName(String name,
        String eassocName, ViewObject master, ViewObject detail) {

    name = verifyViewLinkParams(name,
                                name,
                                master, detail,
                                MTH_createViewLinkFromEntityAssocName);    

    // Find easssociation in server metaobject
    EntityAssociation eassoc =
        EntityAssociation.findEntityAssociation(eassocName);

    String erefName =
        JboNameUtil.getInstNameFromDefName(eassoc.getName());
    ViewLinkDefImpl newViewLinkDef = new ViewLinkDefImpl();
    EntityAssociationReference eref =
        (EntityAssociationReference)ComponentObjectImpl.createRef(erefName, eassoc);

    ViewDefImpl master_vdf = ((ViewObjectImpl)master).getViewDef();
    ViewDefImpl detail_vdf = ((ViewObjectImpl)detail).getViewDef();

    // The association's entity defs must be used by the respective view defs.
    if (master_vdf.getEntityDef(eassoc.getEntityDef().getFullName()) == null) {
      throw new InvalidParamException(MTH_createViewLinkFromEntityAssocName, "master", "entity def mismatch");
    }
    if (detail_vdf.getEntityDef(eassoc.getOtherEntityDef().getFullName()) == null) {
      throw new InvalidParamException(MTH_createViewLinkFromEntityAssocName, "detail", "entity def mismatch");
    }

    AttributeDef[] masterAttrs = eassoc.getAttributeDefImpls();
    verifyViewLinkAttributes((ViewObjectImpl)master, masterAttrs,
                             MTH_createViewLinkFromEntityAssocName);
    ((ViewObjectImpl)detail).getViewAttributeDefImpls();
                

    eref.setEntityReference(
        getEntityReference(eassoc.getEntityDef(), master_vdf));
    eref.setOtherEntityReference(
        getEntityReference(eassoc.getOtherEntityDef(), detail_vdf));

    newViewLinkDef.link(master_vdf, detail_vdf, eref);
    newViewLinkDef.setName(name);
    newViewLinkDef.setFullName(name);

    PackageDefImpl dynDef = MetaObjectManager.getDynamicObjectsPackage();
    dynDef.addChild(newViewLinkDef, "ViewLink");

    return createViewLink(name, newViewLinkDef, master, detail);

  }

  /**
   * Create ViewLink based on ViewObjects and attribute=attribute clauses.
   * @param name
   * @param accessorName accessor name, optionally followed by ':' and the detail accessor name
   * @param master
   * @param masterAttr
   * @param detail
   * @param detailAttr
   * @param conjunctionType
   */
  public ViewLink createViewLinkBetweenViewObjects(String name, 
                    String accessorName,
                    ViewObject master,
                    AttributeDef[] masterAttr,
                    ViewObject detail,
                    AttributeDef[] detailAttr,
                    String conjunctionType) {
    String accessorNameInDetail = null;
    int colonIndex;
    // if they have specified the detail view link accessor name also then
    // split the String
    if ((accessorName != null) && 
        ((colonIndex = accessorName.indexOf(':')) >= 0)) {
      accessorNameInDetail = accessorName.substring(colonIndex + 1);
      accessorName = accessorName.substring(0, colonIndex);
    }
    name = verifyViewLinkParams(name, 
                                name,
                                master, detail, 
                                MTH_createViewLinkBetweenViewObjects);
    verifyViewLinkAccessor(accessorName, master);
    
    ViewLinkDefImpl newViewLinkDef = new ViewLinkDefImpl();

    ViewDefImpl master_vdf = ((ViewObjectImpl)master).getViewDef();
    ViewDefImpl detail_vdf = ((ViewObjectImpl)detail).getViewDef();
    ViewAttributeDefImpl[] mas = 
      new ViewAttributeDefImpl[masterAttr.length];
    ViewAttributeDefImpl[] det = 
      new ViewAttributeDefImpl[detailAttr.length];

    System.arraycopy(masterAttr, 0, mas, 0, masterAttr.length);
    System.arraycopy(detailAttr, 0, det, 0, detailAttr.length);

    newViewLinkDef.link(master_vdf, detail_vdf, mas, det, conjunctionType);
    newViewLinkDef.setName(name);
    newViewLinkDef.setFullName(name);

    PackageDefImpl dynDef = MetaObjectManager.getDynamicObjectsPackage();
    dynDef.addChild(newViewLinkDef, "ViewLink");

    ViewLink viewLink = createViewLink(name, newViewLinkDef, master, detail);
    ((ViewObjectImpl)master).createViewLinkAccessor(accessorName, 
                                                    accessorNameInDetail,
                                                    newViewLinkDef, 
                                                    (ViewObjectImpl)master,  
                                                    (ViewObjectImpl)detail);

    return viewLink;
  }

  /**
   * Returns the view object of this module with the given simple name.
   */
  ViewObject doFindViewObject(String name){
    return (ViewObject)mViewObjects.get(name);
  }

  /**
   * Find any view object by name, including nested app modules
   */
  public ViewObject findViewObject(String name){

    if(!JboNameUtil.isFullNameValid(name))
      throw new InvalidObjNameException(111,name);

    String simpleViewObjectName = JboNameUtil.getLastPartOfName(name);
    String amName = JboNameUtil.getContainerPartOfName(name);

    ViewObject retViewObject = null;
    if(amName != null)  {

      // Search by full path
      ApplicationModuleImpl amImpl = (ApplicationModuleImpl)
                              findApplicationModule(amName);
      if(amImpl == null)
          throw new NoObjException(101,amName);
      retViewObject = amImpl.doFindViewObject(simpleViewObjectName);
    }
    else { // Search with simple name

      retViewObject = doFindViewObject(simpleViewObjectName);

    }

    return retViewObject;
  }

  /**
   * Look-up and return ComponentObject child of this object, including
   * those of nested app modules.
   */
  public ComponentObject findComponentObject(String name) {
    if(!JboNameUtil.isFullNameValid(name))
      return null;

    String componentSimpleName = JboNameUtil.getLastPartOfName(name);
    String containerName = JboNameUtil.getContainerPartOfName(name);

    if (containerName != null) {
      ApplicationModuleImpl container =
          (ApplicationModuleImpl)findApplicationModule(containerName);

      if (container == null) {
        throw new NoObjException(101,containerName);
      }
      return container.doFindComponentObject(componentSimpleName);
    } else {
      return doFindComponentObject(name);
    }
  }

  private ComponentObject doFindComponentObject(String name) {
    return (ComponentObject)mComponents.get(name);
  }

  /**
   * Returns the view link of this module with the given simple name.
   */
  private ViewLink doFindViewLink(String name) {
    return (ViewLink)mViewLinks.get(name);
  }

 /**
  *  Find a ViewLink by name in this ApplicationModule. If a full name is specified, it is parsed and used to
  *  to find the right sub-hierarchy.
  *  @param fullName name of the ViewLink
  *  @return the ViewLink, null if not found
  */
  public ViewLink findViewLink(String fullName) {
    if(!JboNameUtil.isFullNameValid(fullName)) {
      throw new InvalidObjNameException(115,fullName);
    }

    String simpleViewLinkName = JboNameUtil.getLastPartOfName(fullName);
    String amName = JboNameUtil.getContainerPartOfName(fullName);

    if (amName != null) {
      // search at the subpackage level only
      ApplicationModuleImpl amImpl = (ApplicationModuleImpl)findApplicationModule(amName);
      if (amImpl == null) {
        throw new NoObjException(101,amName);
      }
      return amImpl.doFindViewLink(simpleViewLinkName);
    }
    return doFindViewLink(simpleViewLinkName);
  }

  ApplicationModuleImpl findApplicationModuleForTrans(DBTransaction dbt) {
    return getRootApplicationModule();
  }

  ApplicationModuleImpl getTransApplicationModule () {
    if (mIsDead) {
      return findApplicationModuleForTrans(getDBTransaction());
    } else {
      return getRootApplicationModule();
    }
  }

  boolean isDead() {
    return mIsDead;
  }

  /**
   * Get the transaction of the root application module
   */
  public DBTransaction getDBTransaction() {
    ApplicationModuleImpl amImpl = getRootApplicationModule();
    if (amImpl == null) {
      throw new NotConnectedException();
    } else {
      return amImpl.mTransaction;
    }
  }

  /**
   * Get the active transaction as a DBTransactionImpl; throws
   * NotConnectedException if it is not one.
   */
  DBTransactionImpl getDBTransactionImpl() {
    DBTransaction aTransa = getDBTransaction();
    if (aTransa instanceof DBTransactionImpl) {
      return (DBTransactionImpl)aTransa;
    } else {
      throw new NotConnectedException();
    }
  }

  /**
   * A public method to return a list of ViewObjectImpl children
   */
  public ViewObject[] getViewObjects() {
    ViewObject[] viewObjs = new ViewObject[mViewObjectList.size()];
    mViewObjectList.copyInto(viewObjs);
    return  viewObjs;
  }

   /**
    * Creates a ViewObject from a full SQL statement.
    */
  public ViewObject createViewObjectFromQueryStmt(String name, String sqlStmt) {
    ViewObject rset = createViewObject(name, ViewUsageHelper.createViewObject(name, null));
    ((ViewObjectImpl)rset).getViewDef().setQuery(sqlStmt);
    ((ViewObjectImpl)rset).getViewDef().setFullSql(true);
    return rset;
  }

   /**
    * Creates a ViewObject from the given query clauses, optionally based on an entity def.
    */
  public ViewObject createViewObjectFromQueryClauses(String name, String entityDefName,
                                                     String selectClause, String fromClause,
                                                     String whereClause, String orderByClause) {
    ViewDefImpl viewDef = ViewUsageHelper.createViewObject(name,
        (entityDefName != null && entityDefName.length() > 0) ?
            EntityDefImpl.findDefObject(entityDefName) : null);
    viewDef.setSelectClause(selectClause);
    viewDef.setFromClause(fromClause);
    viewDef.setWhereClause(whereClause);
    viewDef.setOrderByClause(orderByClause);
    return createViewObject(name, viewDef);
  }


 /**
  * Expose the DBTransactionImpl method: allow Impl to perform the designated statment
  *
  * @param stmt a String with the DML statement
  * @return int the number of affected rows
  */
  public int executeCommand(String stmt) {
    return getDBTransaction().executeCommand(stmt);
  }

 /**
  * Expose the DBTransactionImpl method: allow Impl to dump the results of the
  * query.
  *
  * @return String result of the transaction's dumpQueryResult
  */
  public String dumpQueryResult(String query, String filename, String bindBies[] ) {
    return getDBTransaction().dumpQueryResult(query, filename, bindBies);
  }

  /**
   * Creates a empty ViewObject in this model.
   * @param roNode view def to use
   */
  ViewObject createViewObject(String name, ViewDefImpl roNode) {

    ComponentObjectImpl vobj = null;
    boolean nullName = isEmpty(name);

    do {
      if (nullName) {
        name = JboNameUtil.getInstNameFromDefName(roNode.getName());
      } else if (!JboNameUtil.isNameValid(name)) {
        throw new InvalidObjNameException(111, name);
      }

      if (mViewObjects.get(name) == null) {
        // No child RO name clash and row def is for row
        vobj = createRef(
            name, roNode);
        addChild(vobj);
        return (ViewObject)vobj;
      } else if (nullName) {
        continue;
      } else {
        throw new NameClashException(111, name);
      }

    } while (true);
  }

  /**
   * Creates a empty ViewObject in this model from the named view def.
   */
  public ViewObject createViewObject(String name, String xqlFragment) {
    return createViewObject(name,
                                   ViewDefImpl.findDefObject(xqlFragment));
  }

  /**
   * Creates a ComponentObject in this model from the named component def.
   */
  public ComponentObject createComponentObject(String name, String xqlFragment) {
    return createComponentObject(name, ComponentDefImpl.findDefObject(xqlFragment));
  }

  ComponentObject createComponentObject(String name, ComponentDefImpl roNode) {

    ComponentObjectImpl cObj = null;
      boolean nullName = isEmpty(name);

      do {
        if (nullName) {
          name = JboNameUtil.getInstNameFromDefName(roNode.getName());
        } else if (!JboNameUtil.isNameValid(name)) {
          throw new InvalidObjNameException(171, name);
        }

        if (mComponents.get(name) == null) {
          cObj = ComponentObjectImpl.createRef(name, roNode);
          addChild(cObj);
          return cObj;
        } else if (nullName) {
          continue;
        } else {
          throw new NameClashException(171, name);
        }

      } while (true);

  }

  /**
   * Gets the EntityReference of the view def that uses the given entity def.
   */
  private EntityReference getEntityReference (
                                  EntityDefImpl entDef,
                                  ViewDefImpl viewDef) {
    EntityReference eref = null;
    EntityReference[] eRefs = viewDef.getEntityReferences();

    for (int i = 0; i < eRefs.length; i++) {
      if (eRefs[i].getDef() == entDef) {
        eref = eRefs[i];
        break;
      }
    }
    return eref;
  }

  public ApplicationModuleImpl[] getApplicationModuleImpls() {
    ApplicationModuleImpl[] amRefs =
     new ApplicationModuleImpl[mApplicationModuleList.size()];
    mApplicationModuleList.copyInto(amRefs);
    return amRefs;
  }

  ApplicationModuleImpl createApplicationModuleImpl(String name,
          ApplicationModuleDefImpl amDef)
  {
    ApplicationModuleImpl amRef = null;

    if(amDef == null)
      amDef = mDefaultDef;

    boolean nullName = isEmpty(name);

    do {
      if (nullName) {
        name = JboNameUtil.getInstNameFromDefName(amDef.getName());
      } else if (!JboNameUtil.isNameValid(name)) {
        throw new InvalidObjNameException(101, name);
      }

      if (mApplicationModules.get(name) == null) {
        // No child AppModule name clash
        break;
      } else if (nullName) {
        continue;     // try again with another, generated name
      } else {
        throw new NameClashException(101, name);
      }

    } while (true);

    amRef =
        (ApplicationModuleImpl)ApplicationModuleImpl.createRef(name,amDef);
    amDef.loadComponentClass(amRef);

    addChild(amRef);
    amRef.create();

    return amRef;
  }

  /**
   * Performs a validation of the nested app modules and the transaction.
   */
  void validate() {

    try {

      Vector errV = new Vector();

      for (int c = 0; c < mApplicationModuleList.size(); c++) {
       try {
         ((ApplicationModuleImpl)mApplicationModuleList.elementAt(c)).validate();
       } catch(JboException e) {
         errV.addElement(e);
       }

      }
      try{
        getDBTransaction().validate();
      } catch(Exception d) {
        errV.addElement(d);
      }

      if(errV.size() > 0)
        ValidationException.raise(
                 Class.forName("oracle.jbo.CSMessageBundle"),
                  "27005",new Object[] {getName()},
                  errV);
    } catch(Throwable t) {
      throw rethrow(t);
    }
  }
  /**
   * Saves the buffers of all ViewObjects at this level and in nested
   * app modules, then validates the ViewObjects at this level.
   */
  void validateBuffer() throws JboException{
    try {

      Vector errV = new Vector();
      ViewObjectImpl vobj;

      //scan through the ViewObjects and save the buffer
      for (int c = 0; c < mViewObjectList.size(); c++) {
         try{
            vobj = (ViewObjectImpl)mViewObjectList.elementAt(c);
            vobj.saveBuffer();
         } catch(JboException e){
           errV.addElement(e);
         }
      }
      //also scan through the app modules and save their buffers
      for (int c = 0; c < mApplicationModuleList.size(); c++) {
        try{
          ((ApplicationModuleImpl)
                mApplicationModuleList.elementAt(c)).validateBuffer();
        }catch(ValidationException vex){
          errV.addElement(vex);
        }
      }
      if(errV.size() > 0)
        ValidationException.raise(
                 Class.forName("oracle.jbo.CSMessageBundle"),
                  "27005",new Object[] {getName()},
                  errV);

      //Scan through the ViewObjects and validate
      for (int c = 0; c < mViewObjectList.size(); c++) {
        try{
          vobj = (ViewObjectImpl)mViewObjectList.elementAt(c);
          vobj.validate();
        }catch(JboException e){
          errV.addElement(e);
        }
      }

      //Generate an exception if there is a problem in the validation of
      //the below components
      if(errV.size() > 0)
        ValidationException.raise(
                 Class.forName("oracle.jbo.CSMessageBundle"),
                  "27005",new Object[] {getName()},
                  errV);

    } catch(Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Sets the deferred validation mode flag.
   *
   * true - validation will take place only when a buffer is being saved
   *        or in an explicit call to the validateRow method
   * false - validation will take place every time an value is being stored
   * @param deferredVal is a boolean
   */
  void setDeferredValidation(boolean deferredVal) {
    this.mDeferredValidation = deferredVal;
  }

  /**
   * Test if the validation is deferred
   *
   * true - validation will take place only when a buffer is being saved
   *        or in an explicit call to the validateRow method
   * false - validation will take place every time an value is being stored
   * @return boolean
   */
  boolean isDeferredMode() { return mDeferredValidation; }

  /**
   * Returns a description of every attribute of the given view object.
   * @param vobj the view object to describe
   */
  public synchronized rAttributeDescription[] getQueryInfo(ViewObject vobj) {
    ViewObjectImpl voi = (ViewObjectImpl)vobj;
    rAttributeDescription[] queryInfo = null;
    ViewAttributeDefImpl[] attrs = voi.getViewAttributeDefImpls();

    java.util.Vector vQueryInfo = new java.util.Vector();
    for (int index = 0; index < attrs.length; index++) {
      AttributeDefImpl argd = attrs[index];
      vQueryInfo.addElement(new rAttributeDescription(argd.getName(),
                                                      argd.getColumnName(),
                                                      argd.getColumnNameForQuery(),
                                                      argd.getJavaType().getName(),
                                                      argd.getSQLType(),
                                                      argd.getAttributeKind(),
                                                      argd.isQueriable(),
                                                      argd.getUpdateableFlag(),
                                                      argd.isPrimaryKey(),
                                                      argd.isMandatory(),
                                                      argd.getPrecision(),
                                                      argd.getScale()
        ));
    }

    queryInfo = new rAttributeDescription[vQueryInfo.size()];
    vQueryInfo.copyInto(queryInfo);

    return queryInfo;
  }
  /**
   * Removes the children of this module; a root module also rolls back and
   * disconnects its transaction.
   */
  public void remove() {
    mIsDead=true;
    removeViewLinks();
    removeViewObjects();
    removeApplicationModules();

    if (isRoot() && mTransaction != null && mTransaction.isConnected()) {
      mTransaction.rollback();
      mTransaction.disconnect();
      mTransaction = null;
    }
    mExHandler = null;
    super.remove();
  }

  void removeViewLinks() {
    ViewLinkImpl[] viewLinks = getViewLinks();
    for (int i = 0; i < viewLinks.length; i++) {
      viewLinks[i].remove();
    }
  }

  void removeViewObjects() {
    ViewObject[] viewObjects = getViewObjects();
    for (int i = 0; i < viewObjects.length; i++) {
      viewObjects[i].remove();
    }
  }

  void removeApplicationModules() {
    ApplicationModuleImpl[] amImpls = getApplicationModuleImpls();
    for (int i = 0; i < amImpls.length; i++) {
      amImpls[i].remove();
    }
  }

  void removeApplicationModule(String amName) {
    ComponentObject amImpl = findApplicationModule(amName);
    if (amImpl == null) {
      throw new NoObjException(101, amName);
    }
    amImpl.remove();
  }

  void removeViewObject(String voName) {
    ComponentObject voiImpl = findViewObject(voName);
    if (voiImpl == null) {
      throw new NoObjException(111, voName);
    }
    voiImpl.remove();
  }

  void removeViewLink(String vlName) {
    ComponentObject vliImpl = findViewLink(vlName);
    if (vliImpl == null) {
      throw new NoObjException(115, vlName);
    }
    vliImpl.remove();
  }
  /**
   * Resets nested modules and removes all children; optionally reloads the
   * component class.
   */
   void resetState(boolean resetModel) {
    for (int i = 0; i < mApplicationModuleList.size(); i++) {
      ((ApplicationModuleImpl)mApplicationModuleList.
       elementAt(i)).resetState(resetModel);
    }

    Diagnostic.println("Resetting AM="+getName());

    removeApplicationModules();
    removeViewLinks();
    removeViewObjects();

    // Do a *RE-INITIALIZATION* of the Application Module instance
    if (resetModel) {
      mAMInfo.loadComponentClass(this);
    }
  }

  /**
   * Method to assist in creating instances of ComponentObjectImpl
   * @param name the name of the component object
   * @param cls   the ComponentObjectImpl class to instanciate
   * @param def the objectDef resource
   * @return A ComponentObjectImpl reference
   */
  private ComponentObjectImpl createRefByClass(String name, Class cls,
                              DefObject def) {
    ComponentObjectImpl co = null;
    if (def != null && cls != null) {
      try {
        co = (ComponentObjectImpl)cls.newInstance();
        co.setName(name);
        co.setDef(def);

      } catch (ClassCastException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return co;
  }

  private boolean isEmpty(String str) {
    return (str == null || str.equals(""));
  }

  public String getClientProxyClassName(){

    // Check environment
    String deployPlatform = ((SessionImpl)getSession()).
                                        getDeployPlatform();
    return getApplicationModuleDef().
                getClientProxyClassName(deployPlatform);

  }

  // Warnings Support Methods
  public void setExceptionHandler(JboExceptionHandler handler) {
    mExHandler = handler;
  }

  public void addWarning(JboWarning warning) {
    if (mExHandler != null)
      mExHandler.handleWarning(warning);
  }

  public void setStyles( String routine, ClientDocument document ) {
    String path;
    String styleDir = (String)MetaObjectManager.getServerProperties().get("DACStylesDirectory");
    if( styleDir != null ) // allow a null DAC style directory
      styleDir = styleDir.trim();

    String packageName;
    int periodIdxLast = routine.lastIndexOf(".");
    if( periodIdxLast != -1 )
      styleDir = styleDir + File.separator + routine.substring( 0, periodIdxLast )
                   .replace('.',File.separatorChar);

    try {
      File d = new File(styleDir);
      d.mkdirs();
      packageName = routine.substring( periodIdxLast+1 );
      path = styleDir + File.separator +
             packageName.replace('.',File.separatorChar) + ".xml";
      File f = new File( path );
      document.writeXML(f);
    } catch( Exception e ) {
      throw new JboException(e);
    }
  }

  public ClientDocument getStyles( String routine ) {
    String path;
    String styleDir = (String)MetaObjectManager.getServerProperties().get("DACStylesDirectory");
    if( styleDir != null ) // allow a null DAC style directory
      styleDir = styleDir.trim();

    path = styleDir + File.separator +
           routine.replace('.',File.separatorChar) + ".xml";
    ClientDocument document = new ClientDocument();
    document.readXML( path );
    return document;
  }
/** Accessor for the session
 */
  public Session getSession(){
     ApplicationModuleImpl ami = getRootApplicationModule();
     if((ami != null)&&(ami.mSession != null)) {
       return ami.mSession;
     }
     throw new IllegalStateException("Unable to find root application module");
  }

/** Accessor for the transaction
 */
  public Transaction getTransaction(){
    ApplicationModuleImpl ami = getRootApplicationModule();
    if((ami == null)){
      throw new IllegalStateException("Unable to find root application module");
    }
    return ami.mTransaction;
  }

  /**
   * Reverts to a null transaction, keeping the connection credentials.
   */
  void txnRemoved(DBTransactionImpl odbt) {
    NullDBTransactionImpl ndbt = new NullDBTransactionImpl();
    ndbt.mConnectionCredentials = odbt.
        mConnectionCredentials;
    ndbt.setTxnApplicationModuleImpl(this);
    mTransaction = ndbt;
  }

  /**
   * Sets the newly created transaction.
   */
  void txnCreated(DBTransactionImpl dbt) {
    mTransaction = dbt;
  }

  private void verifyViewLinkAccessor(String accessorName, ViewObject master) {
      if (!JboNameUtil.isNameValid(accessorName)) {
         throw new InvalidObjNameException(131,
                                          accessorName);
      }
      try {
        master.findAttributeDef(accessorName);
        throw new NameClashException(131,
                                     accessorName);
      } catch (NoDefException ex) {
        // it is OK, continue on.
      }
  }

  /**
   * Returns an RS Iterator that contains the entity row pointed
   * to by the entityRowHandle passed to this function
   */
   public RowSetIterator findRSIForEntity( RowSetIterator rsiList[], int entityRowHandle ){
    return ViewRowSetIteratorImpl.findRSIForEntity(rsiList,getEntityRowFromHandle(entityRowHandle));
  }

  ViewObject findViewObjectBySignature(long signature) {
    for (int i = 0; i < mViewObjectList.size(); i++) {
      ViewObjectImpl vo = (ViewObjectImpl)mViewObjectList.elementAt(i);
      if (vo.getSignature() == signature) {
        return vo;
      }
    }
    return null;
  }

  /**
   * Rethrows the given throwable unchanged, without declaring checked exceptions.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }
}
