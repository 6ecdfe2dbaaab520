/*
 * Runs the footer of a two-step flow for creating a function. processRequest points the navigation
 * bar at the step named by the createStep request parameter and shows Submit only on step 2.
 * processFormRequest either commits the new function or moves to the other step page. On Submit,
 * the type read before the commit is compared with the type read back through FunctionEditVO1.
 * That comparison picks a confirmation or a type-changed warning before forwarding to the function
 * search with the application module kept.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.util.HashMap;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.form.OASubmitButtonBean;
import oracle.apps.fnd.framework.webui.beans.nav.OANavigationBarBean;
import oracle.apps.fnd.security.menufunction.server.FunctionEditVORowImpl;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.beans.nav.NavigationBarBean;
import oracle.jbo.ApplicationModule;

public class FunctionCreateFooterCO extends OAControllerImpl
{

  public static final String RCS_ID="$Header: FunctionCreateFooterCO.java 115.4 2004/08/11 13:32:33 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.webui" );

  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    NavigationBarBean navBar = (OANavigationBarBean)webBean.findChildRecursive("NavBar");

    String strNext = pageContext.getParameter("createStep");
    // The step defaults to 1 when createStep is absent or empty; a non-numeric value makes
    // parseInt throw NumberFormatException.
    int s =1;


    if(strNext != null && !"".equals(strNext)) {
      s = Integer.parseInt(strNext);
    }
    navBar.setValue(s);

    BaseWebBean submit =(OASubmitButtonBean)webBean.findIndexedChildRecursive("Submit");


    // Submit stays visible only on step 2, so createStep=1 or a missing createStep hides it.
    if (s != 2)  {

      submit.setRendered(false);
    }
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

    OAApplicationModule am = pageContext.getApplicationModule(webBean);


    if(pageContext.getParameter("Submit")!=null) {

      FunctionEditVORowImpl vriCurrentRow = (FunctionEditVORowImpl)((ApplicationModule)am).findViewObject("FunctionEditVO").getCurrentRow();
      // Type and id come from the row before the commit so they can be checked against the row
      // queried again afterwards.
      String originaltype  = vriCurrentRow.getType();

      String strFunctionId = vriCurrentRow.getFunctionId().toString();

      // A unique constraint failure is reported as DUPLICATE_ROW; any other commit failure is
      // passed on with its original error.
      try{
      am.invokeMethod("commit");
      }catch(Exception excp){
      if (Utils.isDuplicateRow(excp))
        throw new OAException("FND", "DUPLICATE_ROW");
      throw OAException.wrapperException(excp);
      } 

      String strCode = vriCurrentRow.getCode();
      Serializable[] params={strFunctionId};
      am.invokeMethod("initFunctionEditVO1",params);

      // FunctionEditVO1 has just been queried by the saved id, so its first row is the function as
      // read back after the commit.
      FunctionEditVORowImpl newRow = (FunctionEditVORowImpl)((ApplicationModule)am).findViewObject("FunctionEditVO1").first();
      String newtype = newRow.getType();

      OAException confirmMessage;
      // A null original type never matches, so it also takes the warning branch; equal types give
      // FND_CONFIRM_CREATE with only the OBJECT token.
      if (originaltype!=null && originaltype.equals(newtype)) {
        MessageToken[] tokens  = {new MessageToken("OBJECT", strCode)};
        confirmMessage = new OAException("FND", "FND_CONFIRM_CREATE",
                                        tokens,OAException.CONFIRMATION,null);
      } else {
        MessageToken[] tokens  = {new MessageToken("OBJECT", strCode)
                                 ,new MessageToken("TYPE_ORIG", originaltype)
                                 ,new MessageToken("TYPE_NEW", newtype)
                                 };
        confirmMessage = new OAException("FND", "FND_CREATE_TYPE_CHANGED",
                                        tokens,OAException.WARNING,null);
      }

      // The message is queued before the forward, since forwardImmediately ends processing of this
      // request.
      pageContext.putDialogMessage(confirmMessage);

      pageContext.forwardImmediately(
         "FND_FUNCTION_SEARCH",
         (byte) 3,
         null,
         null,
         true, // Retain AM
         "N");

    }else if("goto".equals(pageContext.getParameter("event")) &&
              "NavBar".equals(pageContext.getParameter("source"))){

      // Only steps 1 and 2 exist: value=2 selects FunctionCreateDetailsPG, any other number raises
      // the flow error, and a non-numeric value throws NumberFormatException.
      int stepNumber = Integer.parseInt(pageContext.getParameter("value"));

      String pageName = null;

      switch (stepNumber) {

        case 1:
          pageName = "/oracle/apps/fnd/security/menufunction/webui/FunctionCreatePG";
          break;
        case 2:
          pageName = "/oracle/apps/fnd/security/menufunction/webui/FunctionCreateDetailsPG";
          break;
        default:
          throw new OAException("ICX","FWK_TBX_T_EMP_FLOW_ERROR");

      }



      HashMap map = new HashMap(1);

      // createStep is the parameter processRequest above reads, so the target page receives the
      // chosen step number.
      map.put("createStep", new Integer(stepNumber));
      pageContext.setForwardURL("OA.jsp?page=" + pageName,
                  null,
                  (byte) 0,
                  null,
                  map,
                  true,
                  "N",
                  (byte) 99);

    }

  }

}
