package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;

/**
 * LOV controller that narrows DataSetsVO to one object when the ObjectId criteria value is
 * present.
 */
public class DataSetInstanceLOVCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: DataSetInstanceLOVCO.java 115.0 2003/01/19 08:51:01 bkim noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  /**
   *
   * This is the default constructor (do not remove)
   */
  public DataSetInstanceLOVCO()
  {
  }

  /**
   *
   * This method is invoked on every HTTP Get operation.
   * @param OAPageContext - the OA Page Context containing the request data such as
   * parameters, session objects etc.
   * @param OAWebBean - the UI Bean containing the rendered values referenced by the
   * request
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    //Get the Object Id criteria value from the criteria map
    String oid = (String)pageContext.getLovCriteriaViewAttrNames().get("ObjectId");

    // A null or blank ObjectId leaves DataSetsVO's where clause and binds untouched, so the LOV is
    // not filtered by object.
    if (oid != null && !oid.trim().equals(""))
    {
      //Get an instance of the LOV View Object
      ApplicationModule am = (ApplicationModule)this.getApplicationModule(pageContext, webBean);
      OAViewObjectImpl dataSetsVO = (OAViewObjectImpl)am.findViewObject("DataSetsVO");

      //Set the Where clause to filter results by Object Id
      String stringParameter = "object_id = :1";
      dataSetsVO.setWhereClause(stringParameter);
      // Bind index 0 fills :1 in the clause above. The query is not executed here.
      dataSetsVO.setWhereClauseParam(0, oid);
    }
  }

  /**
   *
   * This method is invoked on every HTTP Post operation.
   * @param OAPageContext - the OA Page Context containing the request data such as
   * parameters, session objects etc.
   * @param OAWebBean - the UI Bean containing the rendered values referenced by the
   * request
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

}
