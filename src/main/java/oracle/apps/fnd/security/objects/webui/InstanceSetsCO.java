/*
 * Controls the instance set detail page. processRequest discards pending changes and loads the
 * object, the instance set and its grants from the ObjectId and InstanceSetId parameters.
 * processFormRequest handles delete confirmation, delete, apply and cancel, commits through the
 * application module and forwards back to the object details page.
 */
package oracle.apps.fnd.security.objects.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.webui.Utils;
import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;

public class InstanceSetsCO extends OAControllerImpl
{

  /**
   * The Controller for Instance Set details.
   */


  public static final String RCS_ID = "$Header: InstanceSetsCO.java 115.15 2004/06/02 14:52:32 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion( RCS_ID, "oracle.apps.fnd.security.objects.webui");


  /**
   * Layout and page setup logic
   **/
    public void processRequest(OAPageContext pageContext,
                             OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

     // The rollback that follows runs on every render, so edits not yet applied are dropped before
     // the data is reloaded.
     OAApplicationModule am = pageContext.getApplicationModule(webBean);

    /**
     * clear all in memory changes
     */
    am.invokeMethod("rollback");

    String objId = pageContext.getParameter("ObjectId");
    String insetId = pageContext.getParameter("InstanceSetId");

    // Both ids must be present; if either is missing nothing is loaded and the title is left
    // unchanged, but the delete button is still set up below.
    if (objId != null && insetId != null) {
      String vars[] = { objId };
      am.invokeMethod("initObjectsEditVO", vars);

      String vars2[] = { objId, insetId };
      am.invokeMethod("getInstanceSet", vars2);

      String vars3[] = { insetId };
      am.invokeMethod("getGrantsByInstanceSetId", vars3);

      // The page title is the InstanceSetCode read from ObjectInstanceSetsEditVO after
      // getInstanceSet has run.
      String title = Utils.getAttrValue(pageContext, webBean,
                                        "InstanceSetCode", "ObjectInstanceSetsEditVO");
      Utils.setTitle(pageContext, webBean, title);
    }

    Utils.deleteButtonInInstanceSet(webBean, am);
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

        OAApplicationModule objAm =
            pageContext.getApplicationModule(webBean);

            OAException confirm = null;
            pageContext.getParameter("Code");
            String objName = pageContext.getParameter("InstanceSetCode");

            // The first click on DeleteMe only shows a warning; the record is removed when
            // DeleteYesButton comes back. DeleteMe is checked first, so if both are present no row
            // is removed.
            boolean isDeleteMe = (pageContext.getParameter("DeleteMe") == null)?false:true;
            boolean isDeleteYes = (pageContext.getParameter("DeleteYesButton") == null)?false:true;
            boolean isApply = (pageContext.getParameter("Apply") == null)?false:true;

            /**
             *  Business logic
             **/
            if (isDeleteMe) {
               Utils.addDeleteWarning(pageContext, objName);
            } else if (isDeleteYes) {
               RowIterator objectInstanceSetsVO =
                (RowIterator)((ApplicationModule)objAm).
                                        findViewObject("ObjectInstanceSetsEditVO");
               // Removes the first row of ObjectInstanceSetsEditVO; the removal is only written by
               // the commit below.
               Row row = objectInstanceSetsVO.first();
               row.remove();

               MessageToken tokens[] = { new MessageToken("OBJECT", objName) };
               confirm = new OAException("FND", "FND_CONFIRM_DELETE", tokens, (byte) 3, null);
            }

            // Apply is checked independently, so if it comes with DeleteYesButton its update
            // message replaces the delete message.
            if (isApply) {
               MessageToken token[] = {new MessageToken("OBJECT", objName)};
               confirm = new OAException("FND","FND_CONFIRM_UPDATE",
                                          token, (byte) 3, null);
            }

            // The confirmation is queued only after commit returns, so a failing commit shows no
            // success message.
            if (isApply || isDeleteYes) {
              objAm.invokeMethod("commit");
              pageContext.putDialogMessage(confirm);
            }

            // Apply, a confirmed delete and Cancel all forward to the object details page with the
            // incoming ObjectId; Cancel does so without committing.
            if (isApply || isDeleteYes || pageContext.getParameter("Cancel") != null) {
              HashMap returnParam = new HashMap(2);
  	          returnParam.put("ObjectId", pageContext.getParameter("ObjectId"));

              pageContext.forwardImmediately("FND_OBJECT_DETAILS",
                   			      (byte) 0, null,
              		                      returnParam,
 		 	           	      true,
		 	           	      "N");


            }
    }

// ---------------------------------------------------------------------------- //

} // InstanceSetsCO
