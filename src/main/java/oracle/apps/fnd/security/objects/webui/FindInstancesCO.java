/*
 * Controls the instance-set search page for one object: processRequest loads the object and its
 * instance sets, and processFormRequest handles the Create and Delete buttons. Deleting one
 * selected instance set goes to the delete page. Deleting several goes through a confirmation
 * dialog whose Yes URL returns to processRequest with Mode=DELETEALL, which removes every row
 * marked isSelected=Y and commits. Both requests use the same application module (retainAM=Y), so
 * processFormRequest reads the object id from the ObjectsVlVO current row that initPage set.
 */
package oracle.apps.fnd.security.objects.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAPageLayoutBean;
import oracle.apps.fnd.framework.webui.beans.nav.OALinkBean;
import oracle.apps.fnd.security.objects.server.ObjectAMImpl;
import oracle.apps.fnd.security.objects.server.ObjectsVlVOImpl;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.RowIterator;
import oracle.jbo.Transaction;
import oracle.jbo.server.ViewObjectImpl;

public class FindInstancesCO extends OAControllerImpl
{

  /**
   * The Controller for the Instances search page.
   * Supports searching instance sets and the ability to
   * delete one or more instances.
   */


  public static final String RCS_ID = "$Header: FindInstancesCO.java 115.8 2003/02/27 18:51:47 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion( RCS_ID, "oracle.apps.fnd.security.objects.webui");


  /**
   * Layout and page setup logic
   **/

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

// Add a link to return to previous search

    OALinkBean nGoBack = (OALinkBean) createWebBean(pageContext, "LINK_BEAN");
    // retainAM=Y asks the framework to keep the current application module when the user follows
    // the return link to the object search.
    nGoBack.setDestination("OA.jsp?OAFunc=FND_FUNC_OBJECTS&retainAM=Y");
    nGoBack.setText(pageContext.getMessage("FND",
                     "FND_RETURN_OBJECT_SEARCH", null));

    ((OAPageLayoutBean) webBean).setReturnNavigation(nGoBack);

    String objId = pageContext.getParameter("ObjID");
    String query = pageContext.getParameter("query");
    // Target after a bulk delete: the find page with query=N, so initPage reuses the object
    // already loaded instead of querying by ObjID.
    String afterDeleteUrl = "OA.jsp?page=" +
                            "/oracle/apps/fnd/security/objects/webui/ObjInsetFindPG" +
                            "&retainAM=Y" +
                            "&addBreadCrumb=Y" +
                            "&query=N" +
                            "&Mode=FIND";

    String mode = pageContext.getParameter("Mode");
    // DELETEALL is the Mode that the Yes button of the multi-delete dialog in processFormRequest
    // appends; the rows still marked isSelected=Y are deleted and committed before the redirect to
    // the find page.
    if ((mode != null ) && ("DELETEALL".equals(mode))) {
      deleteSelectedRecords(pageContext, webBean); // Servicing "Yes" to deleting all listed
      pageContext.redirectImmediately(afterDeleteUrl, true);
    }

     // a query request requires an object id
    if ( (query != null) && (query.toUpperCase().equals("Y")) ) {
      if ( objId != null ) {
        initPage(pageContext, webBean, objId, query);
      } else {
        throw new OAException("FND","FND_GRANTS_RECORD_NOT_FOUND"); // should not happen
      }
    
    } else {
      // Any other query value, including none, reuses the object row already in ObjectsVlVO.
      initPage(pageContext, webBean, objId, query);
    }

  } // procRequest

// ---------------------------------------------------------------------------- //


    /**
     * Procedure to handle form submissions for form elements in
     * the page.
     * Handles the create and delete buttons.
     **/

    public void processFormRequest(OAPageContext pageContext,
                                   OAWebBean webBean)
    {
        super.processFormRequest(pageContext, webBean);


        // Each base URL ends in ObjID= so the id can be appended directly.
        String nUrl = "OA.jsp?page=" +
                     "/oracle/apps/fnd/security/objects/webui/ObjInsetCreatePG" +
                     "&retainAM=Y" +
                     "&addBreadCrumb=Y" +
                     "&ObjID=";

        String nDeleteUrl = "OA.jsp?page=" +
                            "/oracle/apps/fnd/security/objects/webui/ObjInsetDeletePG" +
                            "&retainAM=Y" +
                            "&addBreadCrumb=Y" +
                            "&Mode=DELETE" +
                            "&ObjID=";


        String afterDeleteUrl = "OA.jsp?page=" +
                                "/oracle/apps/fnd/security/objects/webui/ObjInsetFindPG" +
                                "&retainAM=Y" +
                                "&addBreadCrumb=Y" +
                                "&query=N" +
                                "&Mode=FIND";


        ApplicationModule objAm =
            (ApplicationModule)pageContext.getApplicationModule(webBean);
        RowIterator objObjsVo =
            (RowIterator)objAm.findViewObject("ObjectsVlVO");
        // Relies on ObjectsVlVO having a current row, set by initPage during processRequest, whose
        // ObjectId is non-null.
        AttributeList attrsObj =
            (AttributeList) objObjsVo.getCurrentRow();

        String p_ObjectId = attrsObj.getAttribute("ObjectId").toString().trim();

        if (pageContext.getParameter("FndCreateButton") != null)
        {
            nUrl += p_ObjectId;
            pageContext.setRedirectURL(nUrl, true);
        } else if (pageContext.getParameter("FndDeleteButton") != null) {
            // check holds {selected count, ObjectId, InstanceId}, with the ids taken from the last
            // selected row.
            int[] check = countSelected(pageContext, webBean);

            if (check[0] == 1 ) {

            // Exactly one row selected: for check {1, 42, 7} the delete page gets
            // ...&Mode=DELETE&ObjID=42&ISetID=7.
            nDeleteUrl += check[1] + "&ISetID=" + check[2];
            pageContext.setRedirectURL(nDeleteUrl, true);

            } else if (check[0] > 1) {

              OADialogPage  deletePage = new OADialogPage();
              deletePage.setMessageType((byte) 3);

              // The count is passed as text with a leading space, so 3 selected rows give the
              // COUNT token " 3".
              MessageToken [] tokens =
                 { new MessageToken("COUNT", " " + check[0])};
              OAException mesg = new OAException("FND",
                                  "FND_GRANTS_DELETE_ALL",
                                  tokens);
              deletePage.setInstructionMessage(mesg);

              String cUrl = pageContext.getCurrentUrlForRedirect();
              // Any existing Mode parameter is stripped before DELETEALL is appended, so the Yes
              // URL carries one Mode: ...&query=Y&Mode=FIND&ObjID=5 becomes
              // ...&query=Y&ObjID=5&Mode=DELETEALL.
              String confirmYesUrl = cUrl.replaceAll("&Mode=[^&]*", "") + "&Mode=DELETEALL";

              deletePage.setOkButtonUrl(confirmYesUrl);
              // No returns to the current URL with its Mode left as it was.
              String confirmNoUrl = pageContext.getCurrentUrlForRedirect();
              deletePage.setNoButtonUrl(confirmNoUrl);
              pageContext.redirectToDialogPage(deletePage);

            } else {
              // No selection, just return to Find page with no search results
                pageContext.setRedirectURL(afterDeleteUrl, true);
            }

        } /* deleteButton */

    } // procFormRequest

// ------------------------------  support methods  ------------------------------ //

    private void initPage(OAPageContext pageContext,
                          OAWebBean webBean,
                          String objId,
                          String query)
    {
        // Loads the instance sets for one object. With query=Y both view objects are queried by
        // objId and the object row is made current. Otherwise the object id is read from the first
        // row already in ObjectsVlVO, which must then be populated.
        ObjectAMImpl objectAm =
            (ObjectAMImpl)pageContext.getApplicationModule(webBean);
        OAViewObjectImpl objInsetVo =
            (OAViewObjectImpl)objectAm.getObjectInstanceSetsEditVO();

        ObjectsVlVOImpl objVo = objectAm.getObjectsVlVO();

        if ( (query != null) && (query.toUpperCase().equals("Y")) ) {
          Serializable vars[] = {objId, null};
          objInsetVo.invokeMethod("initQuery", vars);
          objVo.invokeMethod("initQuery", new Serializable[] {objId});
          // Makes the first fetched row current so processFormRequest can read its ObjectId; if
          // the query found nothing there is no current row and the page fails with
          // FND_GRANTS_RECORD_NOT_FOUND.
          objVo.setCurrentRowAtRangeIndex(0);

          if (objVo.getCurrentRow() == null) {
            throw new OAException("FND", "FND_GRANTS_RECORD_NOT_FOUND");
          }

        } else {

          AttributeList attrs = (AttributeList)objVo.first();
          String p_ObjectId = attrs.getAttribute("ObjectId").toString().trim();
          Serializable vars[] = {p_ObjectId, null};
          objInsetVo.invokeMethod("initQuery", vars);
        }
    } // initPage


    /**
     * Removes every row of ObjectInstanceSetsEditVO whose isSelected attribute is Y, then commits
     * all the removals in one transaction commit.
     */
    private void deleteSelectedRecords(OAPageContext pageContext,
                                       OAWebBean webBean) {

          // get the AppModule and VOIM
        ApplicationModule objectAm =
            (ApplicationModule)pageContext.getApplicationModule(webBean);
        OAViewObjectImpl instanceSetsVO =
            (OAViewObjectImpl)objectAm.findViewObject("ObjectInstanceSetsEditVO");

        // reset moves the iterator back before the first row, so the walk covers every row and not
        // only those after the current one.
        instanceSetsVO.reset();

        while (instanceSetsVO.hasNext()) {
            AttributeList instanceAttributes =
              (AttributeList)instanceSetsVO.next();

            // get "Select" check box value. Can be set as a transient VO attribute.
            String selectedValue =
              (String)instanceAttributes.getAttribute("isSelected");

            if ("Y".equals(selectedValue)) {
              instanceSetsVO.removeCurrentRow();
            }
        }

      ((Transaction)((ViewObjectImpl)instanceSetsVO).
       getDBTransaction()).commit();
   } // deleteSelectedRecords

// ---------------------------------------------------------------------------- //

    /**
     * Method to return the count of rows selected (marked to be deleted)
     * and the object/parameter values of the one row if selected.
     **/
    private int[] countSelected(OAPageContext pageContext,
                                OAWebBean webBean) {

      // Layout: [0] is the count of rows with isSelected=Y, and [1] and [2] are the ObjectId and
      // InstanceId of the last such row, left at 0 when none is selected. Example: rows marked Y,
      // N, Y give a count of 2 and the ids of the third row.
      int[] selected = new int[3];

	selected[0] = 0;

      // get the Application module and VOIM
        ApplicationModule objAm =
            (ApplicationModule)pageContext.getApplicationModule(webBean);
        OAViewObjectImpl objInstanceSetsVO  =
            (OAViewObjectImpl)objAm.findViewObject("ObjectInstanceSetsEditVO");

        // Reset so counting starts from the first row, whatever row is current.
        objInstanceSetsVO.reset();

        while (objInstanceSetsVO.hasNext()) {
            AttributeList instanceAttributes =
              (AttributeList)objInstanceSetsVO.next();

            // get "Select" check box value. Can be set as transient VO attribute.
            String selectedValue =
              (String)instanceAttributes.getAttribute("isSelected");

            if ("Y".equals(selectedValue)) {
              selected[0]++;
              // Ids are parsed from their string form, so a value that is not a plain integer
              // throws NumberFormatException.
              selected[1] =
                 Integer.parseInt(instanceAttributes.getAttribute("ObjectId").toString());
              selected[2] =
                 Integer.parseInt(instanceAttributes.getAttribute("InstanceId").toString());
            }
        }
      return selected;
   } // countSelected


} // FindInstancesCO
