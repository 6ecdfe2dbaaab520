/*
 * Shows an existing function and lets the user delete it. processRequest discards pending changes,
 * then reloads the function and its parent entries by the FunctionId taken from FunctionEditVO. It
 * also sets the title from the Code request parameter and lets Utils adjust the delete button.
 * processFormRequest answers a first delete press with a warning. On DeleteYesButton it removes
 * the row, commits, queues a confirmation and forwards to the function search.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.security.menufunction.server.FunctionEditVORowImpl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.RowIterator;

public class FunctionDetailsCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: FunctionDetailsCO.java 115.6 2004/08/11 13:32:38 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, 
                                                            "oracle.apps.fnd.security.menufunction.webui" );

  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, 
                             OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // Rolling back first drops any uncommitted edits held in the application module before the
    // function is loaded again.
    am.invokeMethod("rollback");
    am.invokeMethod("initMenuFunctionPVO");
    // The id is read before initFunctionEditVO queries the view object with it, and the same
    // one-element params array feeds both following calls.
    String strFunctionId = Utils.getAttrValue(pageContext, webBean, "FunctionId", "FunctionEditVO");
    
    Serializable[] params={strFunctionId};
    am.invokeMethod("initFunctionEditVO",params);
    am.invokeMethod("getParentsByFunctionId",params);
    
    String strCode = pageContext.getParameter("Code");
    Utils.setTitle(pageContext,webBean,strCode);
    Utils.deleteButtonInFunction(webBean,am);

  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(OAPageContext pageContext, 
                                 OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    RowIterator iter = ((ApplicationModule)am).findViewObject("FunctionEditVO");

    // Expects FunctionEditVO to hold at least one row; the code is read up front because the row
    // is gone after remove and commit.
    FunctionEditVORowImpl row = (FunctionEditVORowImpl)iter.first();

    String strCode = row.getCode();

    // Deleting takes two submits: DeleteMe only adds a warning, and nothing is removed until
    // DeleteYesButton is submitted.
    if(pageContext.getParameter("DeleteMe")!=null) {
      Utils.addDeleteWarning(pageContext,strCode);
      } else if(pageContext.getParameter("DeleteYesButton")!=null) {
        iter.first().remove();

        am.invokeMethod("commit");

        MessageToken[] tokens  = {new MessageToken("OBJECT", strCode)};
        OAException confirmMessage = new OAException("FND", "FND_CONFIRM_DELETE",
                                        tokens,OAException.CONFIRMATION,null);

        pageContext.putDialogMessage(confirmMessage);

        pageContext.forwardImmediately(
              "FND_FUNCTION_SEARCH",
              (byte) 3,
              null,
              null,
              true, // Retain AM
              "N");     
      }
  }
}
