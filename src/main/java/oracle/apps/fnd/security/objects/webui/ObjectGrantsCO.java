/*
 * Drives the grants region of an object's page: on render it hides the Object item, and on submit
 * it reacts to three separate requests. A VIEW_MENU event forwards to a permission set or menu
 * details page for the posted MenuId. The CreateGrant button forwards to the grant definition flow
 * with the current ObjectId. The DeleteGrants button has the application module delete the
 * selected rows of GrantsMapVO. The three checks are independent ifs, so each is tested on every
 * submit.
 */
package oracle.apps.fnd.security.objects.webui;

import java.util.HashMap;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class ObjectGrantsCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: ObjectGrantsCO.java 115.1 2004/06/02 14:52:51 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.webui");


  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    // Hide the Object item
    OAWebBean stepsBar = webBean.findIndexedChildRecursive("Object");
    // setRendered(false) leaves the bean in the tree but keeps it out of the page output.
    stepsBar.setRendered(false);
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
    String event = pageContext.getParameter("event");
    if (event!=null && "VIEW_MENU".equals(event))
    {
      HashMap params=new HashMap(2);
      params.put("MenuId", pageContext.getParameter("MenuId"));
      // Only a MenuType of exactly SECURITY goes to the permission set details page; any other
      // value, or none, goes to the menu details page, and both pass the MenuId as the only
      // parameter.
      if ("SECURITY".equals(pageContext.getParameter("MenuType")))
        pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/PermissionSetDetailsPG&OASF=FND_PERMISSION_SET_SEARCH",
                                  null,
                                  (byte) 3,
                                  null,
                                  params,
                                  true,
                                  "Y",
                                  (byte) 99  );
      else
        pageContext.setForwardURL("OA.jsp?page=/oracle/apps/fnd/security/menufunction/webui/MenuDetailsPG&OASF=FND_MENU_SEARCH",
                                  null,
                                  (byte) 3,
                                  null,
                                  params,
                                  true,
                                  "Y",
                                  (byte) 99  );

    }
    if(pageContext.getParameter("CreateGrant") != null)
    {
      HashMap params=new HashMap(4);

      // The grant flow gets four parameters: step 1, the search source OBJECT, the object id and a
      // target URL.
      params.put("grantsStep", "1");
      String sObjectId = pageContext.getParameter("ObjectId");
      params.put("SEARCH_SOURCE", "OBJECT");
      params.put("OBJECT_ID", sObjectId);

      // The target URL is the object details page with the posted ObjectId appended, so ObjectId
      // 123 gives ...&addBreadCrumb=Y&ObjectId=123.
      StringBuffer targetUrl = new StringBuffer(64);
      targetUrl.append("OA.jsp?page=/oracle/apps/fnd/security/objects/webui/ObjDetailsPG&addBreadCrumb=Y&ObjectId=");
      targetUrl.append(sObjectId);
      params.put("TARGET_URL", targetUrl.toString());

      pageContext.setForwardURL("FND_GRANT_DEFINE",
                                (byte) 0,
                                null,
                                params,
                                false,
                                "N",
                                (byte) 99  );
    }
    // Perform Delete of Grants
    boolean isDeleteGrants = pageContext.getParameter("DeleteGrants") == null ? false : true;
    // The delete is handed to the application module's deleteSelectedRecords, with the view object
    // name GrantsMapVO as its single argument.
    if(isDeleteGrants){
      Serializable params[] = {"GrantsMapVO"};
      pageContext.getApplicationModule(webBean).invokeMethod("deleteSelectedRecords", params);
    }
  }
}
