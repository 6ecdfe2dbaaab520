package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/*#
 * Controller for the create buttons region. This region displays two buttons,
 * which enables the user to create either a function grant or a data grant. In the processFormRequest()
 * method, HashMap is created depending on the button the user has pressed. In the
 * processFormRequest, if the button has been pressed, the context information is added to the HashMap
 * and this  data is available in the maintained state on the subsequent pages.
 * @rep:scope public
 */
public  class GrantsSummaryCreateCO extends OAControllerImpl
{

  public static final String RCS_ID="$Header: GrantsSummaryCreateCO.java 115.3 2003/11/03 02:11:02 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

   /*#
    * Performs the control during a get.
    * @param pageContext The page context.
    * @param webBean The current bean.
    * @rep:callbackevent submit get
    */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
  }
  /*#
   * Performs the control during an HTTP post. Checks if the CreateFuncGrantsButton has been pressed.
   * Creates a  HashMap and puts the TARGET_URL and, if both are set, the granteeKey and granteeType
   * transaction values into it.
   * Then it calls the setForwardURL() method for the FND_GRANT_DEFINE page.
   * Similar action is performed when CreateDataGrantsButton has been pressed. Also, hashmap
   * parameters are pushed for grantsStep, ACTION, GRANT_TYPE.
   * @param pageContext The page context.
   * @param webBean The current bean.
   * @rep:callbackevent submit post
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    // The two buttons are checked independently, and each one forwards to FND_GRANT_DEFINE at step
    // 1.
    if (pageContext.getParameter("CreateFuncGrantsButton") != null)
    {
      HashMap params = new HashMap();
      String granteeKey = (String)pageContext.getTransactionValue("GRANTEE_KEY");
      String granteeType = (String)pageContext.getTransactionValue("GRANTEE_TYPE");

      // TARGET_URL is passed on even when it is null.
      params.put("TARGET_URL", (String)pageContext.getTransactionValue("TARGET_URL"));

      // The grantee is forwarded only as a pair. If either value is missing, both are dropped, and
      // the create methods then receive nulls.
      if (granteeKey != null && granteeType != null)
      {
         params.put("GRANTEE_KEY", granteeKey);
         params.put("GRANTEE_TYPE", granteeType);
      }
      // grantsStep 1 opens the define flow at its first step.
      params.put("grantsStep","1");

     pageContext.setForwardURL("FND_GRANT_DEFINE",(byte)0,null,params,false,"N",(byte)99);
    }

    if (pageContext.getParameter("CreateDataGrantsButton") != null)
    {

      HashMap params = new HashMap();
      String granteeKey = (String)pageContext.getTransactionValue("GRANTEE_KEY");
      String granteeType = (String)pageContext.getTransactionValue("GRANTEE_TYPE");

      params.put("TARGET_URL", (String)pageContext.getTransactionValue("TARGET_URL"));

      if (granteeKey != null && granteeType != null)
      {
         params.put("GRANTEE_KEY", granteeKey);
         params.put("GRANTEE_TYPE", granteeType);
      }
     params.put("grantsStep","1");
     // ACTION=CREATE makes GrantsObjectCO create a data grant and makes the title controllers use
     // the create label.
     params.put("ACTION","CREATE");
     params.put("GRANT_TYPE","DATA_GRANT");

     pageContext.setForwardURL("FND_GRANT_DEFINE",(byte)0,null,params,false,"N",(byte)99);
    }
  }
}
