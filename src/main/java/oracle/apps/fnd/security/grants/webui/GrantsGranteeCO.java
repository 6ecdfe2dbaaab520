package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OADefaultSingleColumnBean;
import oracle.cabo.ui.beans.message.MessageRadioGroupBean;
import oracle.jbo.AttributeList;

/*#
 * Controller for the grantee region. Used to capture the information for
 * the grantee - whether it is global or not. In this controller,
 * processFormData() is used to capture the user input.
 * processRequest() is used to customize the text and prepare the grantee fields
 * of the grant being updated.
 * @rep:scope public
 */
public  class GrantsGranteeCO extends OAControllerImpl
{

  public static final String RCS_ID="$Header: GrantsGranteeCO.java 115.2 2003/08/21 22:47:17 devuser1 noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  /*#
   * Processs the data that has posted back.
   * @param pageContext The page context.
   * @param webBean The current bean.
   * @rep:callbackevent submit post
   */
  public void processFormData(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormData(pageContext, webBean);

    // The superclass call runs first, so the posted form values are applied before setGrantee
    // overwrites GranteeKey on the current row.
    setGrantee(pageContext, webBean);

  }

  /*#
   * Perform the control during a HTTP get.
   * @param pageContext The page context.
   * @param webBean The current bean.
   * @rep:callbackevent submit get
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    String action = pageContext.getParameter("ACTION");

    String grantType = pageContext.getParameter("GRANT_TYPE");
    String targetUrl = pageContext.getParameter("TARGET_URL");
    // These are stored as transaction values so that later requests in the same transaction can
    // read them, even after the request parameters are gone. Null values are stored too.
    pageContext.putTransactionValue("ACTION", action);
    pageContext.putTransactionValue("GRANT_TYPE", grantType);
    pageContext.putTransactionValue("TARGET_URL", targetUrl);
    // Any ACTION other than CREATE, including a missing one, gets the update label.
    if (("CREATE").equals(action))
    {
      String createString = pageContext.getMessage("FND", "FND_GRANTS_GNT_CREATE_LABEL", null);
      String pageTitle = ((OADefaultSingleColumnBean)webBean).getText();

       ((OADefaultSingleColumnBean)webBean).setText(createString+" "+pageTitle);
       // Only function grants are created here. Data grants are created by GrantsObjectCO.
       if ("FUNCTION_GRANT".equals(grantType))
       {
          OAApplicationModule am = pageContext.getApplicationModule(webBean);

          // The order is fixed by createFunctionGrant: the key goes first, then the type. Either
          // one is null when its request parameter is absent.
          Serializable[] parameters = new Serializable[2];
          String granteeKey = pageContext.getParameter("GRANTEE_KEY");

          parameters[0] = granteeKey;

          String granteeType = pageContext.getParameter("GRANTEE_TYPE");
          parameters[1] = granteeType;

           am.invokeMethod("createFunctionGrant", parameters);
       }
    }
    else
    {
      String updateString = pageContext.getMessage("FND", "FND_GRANTS_GNT_UPDATE_LABEL", null);
      String pageTitle = ((OADefaultSingleColumnBean)webBean).getText();
      ((OADefaultSingleColumnBean)webBean).setText(updateString+" "+pageTitle);
    }

    // Updating the vertical position
    MessageRadioGroupBean msgRadioGroupBean =
        (MessageRadioGroupBean)webBean.findIndexedChildRecursive("GranteeType");

    msgRadioGroupBean.setVAlign("top");

    String grantId = pageContext.getParameter("grantID");
    if (grantId != null)
    {
        // Clear the grantee fields that don't belong to the grant's grantee type
        OAApplicationModule am = pageContext.getApplicationModule(webBean);
        OAViewObject vo = (OAViewObject)am.findViewObject("GrantsVO");
        Serializable[] parameters = new Serializable[1];
        parameters[0] = grantId;
        String grantGranteeType = null;
        // initQuery runs here only for function grants. For any other grant type, the query
        // GrantsVO already holds is used as it stands.
        if ("FUNCTION_GRANT".equals(grantType))
          vo.invokeMethod("initQuery",parameters);

        // The reset makes next() return the first row, not the row after the current one.
        vo.reset();

        if (vo.hasNext())
        {
            AttributeList attrList = vo.next();
            // A null GranteeType leaves both user fields as they are.
            if (attrList.getAttribute("GranteeType") != null)
            {
                grantGranteeType = attrList.getAttribute("GranteeType").toString();
                if("USER".equals(grantGranteeType))
                { // the grantee type was singleUser
                  // Only the field that matches the grantee type keeps its value. An unrecognised
                  // type clears nothing.
                  attrList.setAttribute("GroupOfUser","");
                }
                else if("GROUP".equals(grantGranteeType))
                { // the grantee type was GroupOfUser
                  attrList.setAttribute("SingleUser","");
                } else if("GLOBAL".equals(grantGranteeType))
                {
                  attrList.setAttribute("GroupOfUser","");
                  attrList.setAttribute("SingleUser","");
                }
            }
         }
    }

  }

  /*#
   * Performs the control during an HTTP post.
   * @param pageContext The page context.
   * @param webBean The current bean.
   * @rep:callbackevent submit post
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);



  }

   /**
    * Copies the user or group typed for the chosen grantee type into GranteeKey on the current
    * GrantsVO row. It also blanks the posted fields that don't belong to that type.
    */
   private void setGrantee(OAPageContext pageContext, OAWebBean webBean)
   {
        String grantAttr = pageContext.getParameter("GranteeType");
        String grantGranteeKeyValue = null;
        String singleUserUI =  pageContext.getParameter("SingleUser");
        String groupUserUI =  pageContext.getParameter("GroupOfUser");

        if("USER".equals(grantAttr))
        {// the grantee type was singleUser
            // The key is stored in upper case, so "abc" becomes "ABC". The SingleUser parameter
            // must be posted whenever the type is USER, because a null value fails on toUpperCase.
            grantGranteeKeyValue = singleUserUI.toUpperCase();
            pageContext.putParameter("GroupOfUser","");
        }
        else if("GROUP".equals(grantAttr))
        { // the grantee type was GroupOfUser
            // The GroupOfUser parameter must be posted whenever the type is GROUP.
            grantGranteeKeyValue = groupUserUI.toUpperCase();
            pageContext.putParameter("SingleUser","");
        } else if("GLOBAL".equals(grantAttr))
        {
            pageContext.putParameter("SingleUser","");
            pageContext.putParameter("GroupOfUser","");
        }

        // For GLOBAL, GranteeKey is left untouched. For any other value, including a null or
        // unknown type, the key is written and may be null.
        if (!"GLOBAL".equals(grantAttr))
        {
          OAApplicationModule am = pageContext.getApplicationModule(webBean);
          OAViewObject vo = (OAViewObject)am.findViewObject("GrantsVO");
          AttributeList attrList = vo.getCurrentRow();
          // With no current row, nothing is written.
          if (attrList != null)
          {
              attrList.setAttribute("GranteeKey",grantGranteeKeyValue);
          }
       }

   }
}
