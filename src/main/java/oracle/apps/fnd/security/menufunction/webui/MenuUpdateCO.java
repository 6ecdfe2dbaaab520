/*
 * Runs the menu update page. A request with INITQUERY set to Y loads the edited menu and its
 * parent menus through the application module, and every render titles the page with the menu's
 * code. On submit it may remove the selected parent mappings and, on Apply, commits and posts a
 * confirmation. Apply or Cancel returns to the menu search function with the application module
 * retained.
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

public class MenuUpdateCO extends OAControllerImpl
{
  public static final String RCS_ID=
      "$Header: MenuUpdateCO.java 115.11 2005/12/12 02:54:41 vbalakri noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.security.menufunction.webui");

  /**
   * Layout and page setup logic for a region.
   *
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // The load runs only when INITQUERY is exactly "Y". On other renders the view objects keep
    // whatever rows the retained application module already holds, including unsaved edits.
    if ("Y".equals(pageContext.getParameter("INITQUERY")))
    {
      // Both init calls get the same one-element argument, the MenuId read for MenuEditVO, so the
      // edited menu and its parent list refer to the same menu.
      String parameterValue = Utils.getAttrValue( pageContext, webBean, "MenuId",  "MenuEditVO");
      Serializable[] parameters = { parameterValue };
      am.invokeMethod("initMenuEditVO", parameters);
      am.invokeMethod("getParentsByMenuId", parameters);
    }

    Utils.setTitle(pageContext, webBean, Utils.getAttrValue( pageContext, webBean, "Code",  "MenuEditVO"));
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   *
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    boolean isApply = (pageContext.getParameter("Apply") != null);

    boolean isDeleteMap = (pageContext.getParameter("DeleteMap") != null);

    // Deletion is checked before Apply. A request carrying both DeleteMap and Apply removes the
    // selected rows and commits that removal in the same pass.
    if (isDeleteMap)
    {
      Serializable[] parameters = {  "MenuDirectParentsVO" };
      am.invokeMethod("deleteSelectedRecords", parameters);
    }

    if (isApply)
    {
      // Any exception from the commit becomes the FND_DUPLICATE_OBJECT error, with token OBJECT
      // set to the literal Name. Throwing it skips the confirmation and the forward.
      try{
        am.invokeMethod("commit");
      }
      catch( Exception e)
      {
        e.printStackTrace();
        MessageToken[] tokenPressed = { new MessageToken("OBJECT", "Name")};
        OAException pressedErrorMessage = new OAException("FND", "FND_DUPLICATE_OBJECT",
                                              tokenPressed,OAException.ERROR,null);
        throw pressedErrorMessage;
      }

      // The confirmation names the menu by the Code value submitted with the form.
      String attrVal = pageContext.getParameter("Code");
      MessageToken message =  new MessageToken("OBJECT",attrVal );
      OAException confirmMessage = new OAException("FND", "FND_CONFIRM_UPDATE",
                                              new MessageToken[] { message},
                                              OAException.CONFIRMATION,null);

      pageContext.putDialogMessage(confirmMessage);
    }

    // A submit with only DeleteMap matches neither button, so it stays on this page and shows the
    // reduced parent list.
    if (isApply || pageContext.getParameter("Cancel") != null)
    {
      pageContext.forwardImmediately ("FND_MENU_SEARCH",
                                            (byte) 0,
                                            null,
                                            null,
                                            true, // retain AM
                                            "N");
    }
  }
}
