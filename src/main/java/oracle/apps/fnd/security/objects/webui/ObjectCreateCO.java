package oracle.apps.fnd.security.objects.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.message.OAMessageLovInputBean;
import oracle.apps.fnd.security.menufunction.webui.Utils;
import oracle.apps.fnd.security.objects.server.ObjectsEditVORowImpl;
import oracle.jbo.ApplicationModule;

/**
 * Controller for the page that creates a new object. It sets up a blank row when the page is shown
 * and commits it on Apply.
 */
public class ObjectCreateCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: ObjectCreateCO.java 115.3 2004/08/11 14:24:58 devuser noship $";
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

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // Discards pending changes left in the shared transaction, so the new row is not committed
    // together with leftover edits.
    am.invokeMethod("rollback");
    am.invokeMethod("createObject");

    //need to reset applicationname and database object name
    OAMessageLovInputBean applicaiton = (OAMessageLovInputBean)webBean.findIndexedChildRecursive("ApplicationName");
    // Both LOV fields are cleared explicitly so values from a previous visit are not shown against
    // the new row.
    applicaiton.setValue(pageContext, "");
    OAMessageLovInputBean dbObject = (OAMessageLovInputBean)webBean.findIndexedChildRecursive("DatabaseObject");
    dbObject.setValue(pageContext, "");
  }

  /**
   * Procedure to handle form submissions for form elements in a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    if(pageContext.getParameter("Apply") != null) {
      try {
        // Framework errors, such as validation, pass through as raised. A unique constraint
        // failure is reported as a duplicate row, with the original exception kept as its detail;
        // any other commit failure is passed on with its original error.
        am.invokeMethod("commit");
      } catch(OAException e) {
        throw e;
      } catch(Exception e) {
        if (Utils.isDuplicateRow(e))
          throw new OAException("FND", "DUPLICATE_ROW", null, OAException.ERROR, new Exception[] { e });
        throw OAException.wrapperException(e);
      }

      //Read the created row to pass its info to the next page
      ApplicationModule applicationModule=(ApplicationModule) am;
      OAViewObjectImpl vo = (OAViewObjectImpl) applicationModule.findViewObject("ObjectsEditVO");
      // The current row of ObjectsEditVO is taken as the row just committed. Its code and id feed
      // the message and the forward.
      ObjectsEditVORowImpl row=(ObjectsEditVORowImpl) vo.getCurrentRow();
      String code = row.getCode();

      //show notification
      MessageToken[] tokens = new MessageToken[1];
      tokens[0] = new MessageToken("OBJECT", code);
      OAException message = new OAException("FND", "FND_CONFIRM_CREATE", tokens,
                                             OAException.CONFIRMATION, null);
      // Queued before forwarding so the confirmation appears on the detail page, because
      // forwardImmediately does not return here.
      pageContext.putDialogMessage(message);

      //forward to the object detail page

      HashMap params=new HashMap(2);
      params.put("ObjectId", row.getObjectId().toString());
      params.put("Code",code);

      pageContext.forwardImmediately("FND_OBJECT_DETAILS",
                                     (byte) 0,
                                     null,
                                     params,
                                     true,
                                     "N"   );
    }
  }
}
