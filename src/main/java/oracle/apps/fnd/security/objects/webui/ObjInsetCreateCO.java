package oracle.apps.fnd.security.objects.webui;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.webui.Utils;

public class ObjInsetCreateCO extends OAControllerImpl
{

  /**
   * The Controller for creating a new instance set for an object.
   */


  public static final String RCS_ID = "$Header: ObjInsetCreateCO.java 115.3 2004/06/30 13:25:16 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion( RCS_ID, "oracle.apps.fnd.security.objects.webui");


  /**
   * Layout and page setup logic
   **/

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

     OAApplicationModule am = pageContext.getApplicationModule(webBean);

    /**
     * clear all in memory changes
     */
    am.invokeMethod("rollback");
    // Every page load discards pending changes first, then creates a fresh instance set for the
    // ObjectId parameter.
    String objId = pageContext.getParameter("ObjectId");

    String vars[] = { objId };
    am.invokeMethod("createInstanceSet", vars);

   } /* procRequest */


    /**
     * Procedure to handle form submissions for form elements in
     * the page.
     **/

    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
    {
        super.processFormRequest(pageContext, webBean);

        OAApplicationModule objAm =
            pageContext.getApplicationModule(webBean);

        if (pageContext.getParameter("Apply") != null)
        {
            // A unique constraint failure during commit is reported as a duplicate row; any
            // other failure is passed on with its original error.
            try {
              objAm.invokeMethod("commit");
            }
            catch(OAException e) {
              throw e;
            }
            catch(Exception e) {
              if (Utils.isDuplicateRow(e))
                throw new OAException("FND","DUPLICATE_ROW");
              throw OAException.wrapperException(e);
            }

            String objName = pageContext.getParameter("InstanceSetCode");
            MessageToken tokens[] = { new MessageToken("OBJECT", objName) };
            OAException confirm = new OAException("FND", "FND_CONFIRM_CREATE", tokens, (byte) 3, null);

            // The confirmation is queued before the forward so that it goes along to the details
            // page.
            pageContext.putDialogMessage(confirm);

            // Unlike InstanceSetsCO, this forward passes no ObjectId parameter to the details
            // page.
            pageContext.forwardImmediately("FND_OBJECT_DETAILS",
                   			      (byte) 0, null,
		       	           	      null,
		       	           	      true,
		       	           	      "N");

        }
    }

// ---------------------------------------------------------------------------- //

} // ObjInsetCreateCO
