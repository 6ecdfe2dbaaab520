/*
 * Controls the grants region of an instance set page. On render it hides the object and instance
 * set fields. On submit it opens a menu's detail page, starts grant creation for this object and
 * instance set, or deletes the selected grants through the application module.
 */
package oracle.apps.fnd.security.objects.webui;

import java.util.HashMap;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class ObjInsetGrantsCO extends OAControllerImpl
{
  public static final String RCS_ID = "$Header: ObjInsetGrantsCO.java 115.1 2004/06/02 14:52:48 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion( RCS_ID, "oracle.apps.fnd.security.objects.webui");


  /**
   * Layout and page setup logic
   **/

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    // hide the object and instance set fields

    webBean.findIndexedChildRecursive("Object").setRendered(false);
    // Both Object and InstanceSet must exist in the region, because setRendered is called on each
    // lookup result.
    webBean.findIndexedChildRecursive("InstanceSet").setRendered(false);

  } /* procRequest */


// ---------------------------------------------------------------------------- //

    /**
     * Procedure to handle form submissions for form elements in
     * the page.
     **/


    public void processFormRequest(OAPageContext pageContext,
                                   OAWebBean webBean)
    {

        super.processFormRequest(pageContext, webBean);

        String event = pageContext.getParameter("event");

        if (event != null && "VIEW_MENU".equals(event)) {
          HashMap menuParam = new HashMap(2);
          menuParam.put("MenuId", pageContext.getParameter("MenuId"));

          // permission sets and menus have different detail pages
          if ("SECURITY".equals(pageContext.getParameter("MenuType"))) {
            // Menus of type SECURITY open the permission set details page; any other MenuType,
            // including none, opens the menu details page, each with MenuId.
            pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/PermissionSetDetailsPG&OASF=FND_PERMISSION_SET_SEARCH",
                      null, (byte) 3, null,
                      menuParam, true, "Y", (byte) 99);
          } else {
            pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/MenuDetailsPG&OASF=FND_MENU_SEARCH",
                      null, (byte) 3, null,
                      menuParam, true, "Y", (byte) 99);
          }
        }

        // end VIEW MENU

        if (pageContext.getParameter("CreateGrant") != null)
        {

          /**
           *  Logic for CreateGrants
           **/
          HashMap fwParam = new HashMap(4);
          // The grant flow starts at step 1, with the search source marked as an instance set.
          fwParam.put("grantsStep", "1");

          String objectId = pageContext.getParameter("ObjectId");
          String instanceId = pageContext.getParameter("InstanceId");

          fwParam.put("SEARCH_SOURCE", "INSTANCE_SET");
          fwParam.put("OBJECT_ID", objectId);
          fwParam.put("INSTANCE_SET_ID", instanceId);
          StringBuffer tUrl = new StringBuffer(64);
          // TARGET_URL leads back to this page: ObjectId 10 and InstanceId 3 give
          // ...ObjInsetPG&addBreadCrumb=Y&ObjID=10&ISetID=3.
          tUrl.append("OA.jsp?page=/oracle/apps/fnd/security/objects/webui/ObjInsetPG&addBreadCrumb=Y&ObjID=");
          tUrl.append(objectId).append("&ISetID=").append(instanceId);

          fwParam.put("TARGET_URL",  tUrl.toString());
          // Forwards to the FND_GRANT_DEFINE function, carrying these parameters.
          pageContext.setForwardURL("FND_GRANT_DEFINE",
                    (byte) 0, null,
                    fwParam, false,
                    "N", (byte) 99);

        }  // end CreateGrant

        // This check is not in an else chain with the two above, so it runs whatever else was
        // submitted.
        boolean isDelete = (pageContext.getParameter("DeleteGrants") == null)?false:true;

        if (isDelete) {
          // The name of the view object holding the grants is passed as the only argument to the
          // application module's deleteSelectedRecords.
          Serializable views[] = { "GrantsMapVO"};
	      pageContext.getApplicationModule(webBean).invokeMethod("deleteSelectedRecords", views);
        }

    } // processFormRequest(...)


} // ObjInsetGrantsCO
