package oracle.apps.fnd.security.objects.server;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.security.menufunction.server.GrantsMapVOImpl;

/**
 * --  Description:
 * --     ObjectAM  Application Module Implementation Class
 * --
 */

public class ObjectAMImpl extends OAApplicationModuleImpl
{
  /**
   * Registered once at class load, together with the package name, so the version of this class
   * can be looked up at run time.
   */
  public static final String RCS_ID = "$Header: ObjectAMImpl.java 115.3 2004/02/10 10:20:42 devuser noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.server");

  /**
   *
   * This is the default constructor.
   */
  public ObjectAMImpl()
  {
  }

  /** Adds a new row to ObjectsEditVO
  */

public void createObject() {
   // findViewObject returns null for an unknown name, and createRow would then fail with a
   // NullPointerException.
   ObjectsEditVOImpl vo = this.getObjectsEditVO();
      ObjectsEditVORowImpl newRow = (ObjectsEditVORowImpl) vo.createRow();

      // The row is inserted with no attributes set, so every value comes from the caller or from
      // defaults.
      vo.insertRow(newRow);
}

/** Adds a new row to ObjectInstanceSetsEditVO
*/

public void createInstanceSet(String objectId) {
      ObjectInstanceSetsEditVOImpl vo = this.getObjectInstanceSetsEditVO();
      ObjectInstanceSetsEditVORowImpl newRow = (ObjectInstanceSetsEditVORowImpl) vo.createRow();
       // ObjectId is set before insertRow so that the new instance set belongs to the given object
       // as soon as it joins the row set.
       newRow.setAttribute("ObjectId", objectId);
      vo.insertRow(newRow);
}
  /**
   * Sample main for debugging Business Components code using the tester.
   */
  public static void main(String[] args)
  {
    // Starts the tester with the configuration passed here; it does not go through this module's
    // getters.
    launchTester("oracle.apps.fnd.security.objects.server", "GrantsTransactionAMLocal");
  }



  

/**
 * Container's getter for TablesOfFndVO
 */
public OAViewObjectImpl getLovFndTablesVO()
{
  // The getter name differs from the instance name, so a lookup by name must use TablesOfFndVO.
  return (OAViewObjectImpl)findViewObject("TablesOfFndVO");
}


/**
 * Container's getter for GrantsMapVO
 */
public GrantsMapVOImpl getGrantsMapVO() {
  return (GrantsMapVOImpl)findViewObject("GrantsMapVO");
}

public void getGrantsByObjectId(String objectId){
  GrantsMapVOImpl vo = getGrantsMapVO();
  // Delegates to the view object, which owns the query; this module only locates it.
  vo.getGrantsByObjectId(objectId);
}
public void getGrantsByInstanceSetId(String instanceSetId){
  GrantsMapVOImpl vo = getGrantsMapVO();
  vo.getGrantsByInstanceSetId(instanceSetId);
}



/**
 * initialize ObjectsEditVO for the given object
 */
public void initObjectsEditVO(String objectId){
   ObjectsEditVOImpl vo = this.getObjectsEditVO();
   // A null or blank id leaves the view object as it was, because initQuery returns without
   // querying.
   vo.initQuery(objectId);
}

/**
 * initialize ObjectInstanceSetsEditVO for the given object
 */
public void initObjectInstanceSetsEditVO(String objectId){
   ObjectInstanceSetsEditVOImpl vo = this.getObjectInstanceSetsEditVO();
   vo.initQuery(objectId);
}

/**
 * queries ObjectInstanceSetsEditVO for one instance set of the given object
 */
public void getInstanceSet(String objectId, String instanceSetId){
   ObjectInstanceSetsEditVOImpl vo = this.getObjectInstanceSetsEditVO();
   // Both ids must be non-blank or nothing is queried and earlier rows remain.
   vo.initQuery(objectId, instanceSetId);
}

public void commit(){
  // Commits the whole transaction of this module, including pending changes in every view object,
  // not just one.
  this.getTransaction().commit();
}

public void rollback(){
  // Discards pending changes in every view object of this module.
  this.getTransaction().rollback();
}



/**
 * returns if the view object has been queried or not
 */
public String isVOQueried(String voName){
  OAViewObject vo = (OAViewObject)findViewObject(voName);
  // An unknown name raises an error naming the view object as OBJECT_NAME, rather than answering
  // "N".
  if(vo == null){
    MessageToken[] tokens = { new MessageToken("OBJECT_NAME", voName) };
    throw new OAException("ICX", "FWK_TBX_OBJECT_NOT_FOUND",
      tokens);
  }
  // Returns the strings "Y" or "N" rather than a boolean. "Y" means the view object reports it is
  // prepared for execution.
  if(vo.isPreparedForExecution()){
    return "Y";
  }
  else{
    return "N";
  }

}




/**
 * Container's getter for ObjectsVO
 */
public OAViewObjectImpl getObjectsVO() {
  return (OAViewObjectImpl)findViewObject("ObjectsVO");
}

/**
 * Container's getter for ObjectsEditVO
 */
public ObjectsEditVOImpl getObjectsEditVO() {
  return (ObjectsEditVOImpl)findViewObject("ObjectsEditVO");
}

/**
 * Container's getter for ObjectInstanceSetsEditVO
 */
public ObjectInstanceSetsEditVOImpl getObjectInstanceSetsEditVO() {
  return (ObjectInstanceSetsEditVOImpl)findViewObject("ObjectInstanceSetsEditVO");
}

public ObjectsVlVOImpl getObjectsVlVO() {
  return (ObjectsVlVOImpl)findViewObject("ObjectsVlVO");
}




/**Empty sample exportable method without parameters.
 */
public void sampleGrantsTransactionsAMImplExportable()
  {
  }

/**Empty sample exportable method with one parameter.
   */
public void sampleGrantsTransactionsAMImplExportable2(String userid)
    {
    }


}
