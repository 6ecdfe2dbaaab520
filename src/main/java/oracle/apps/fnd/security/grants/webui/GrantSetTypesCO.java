package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

/** 
 * **************************************************************************
 * PURPOSE Controller for the content region of the SetTypes Page
 * *******************************************************/
public class GrantSetTypesCO extends OAControllerImpl
{
  public static final String RCS_ID = 
    "$Header: GrantSetTypesCO.java 115.3 2004/06/01 19:00:50 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
      
  /**
   * Layout and page setup logic for a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    // MENU_ID is read on every request but is used only for a MENUS search.
    String menuId = pageContext.getParameter("MENU_ID");
    // A value stored in the transaction wins. The SEARCH_SOURCE request parameter is read only
    // when the transaction holds none.
    String searchSrc = (String)pageContext.
                                       getTransactionValue("SEARCH_SOURCE");
    if (searchSrc == null)
    {
       searchSrc = pageContext.getParameter("SEARCH_SOURCE");
    }
    // For a MENUS search, MENU_ID already picks the set. The AM loads it through initSet, and the
    // five selection items are hidden. Any other source, including none, hides SetType and Set
    // instead.
    if ("MENUS".equals(searchSrc))
    {
      OAApplicationModule am = pageContext.getApplicationModule(webBean);
      am.invokeMethod("initSet", new Serializable[]{menuId});

      // Each item name must exist in the region. A null result here throws NullPointerException.
      OAWebBean hintText      = webBean.
                                                  findIndexedChildRecursive("HintText");
      hintText.setRendered(false);
      OAWebBean setType       = webBean.
                                                  findIndexedChildRecursive("SetTypes");
      setType.setRendered(false);
      OAWebBean permSet       = webBean.
                                                  findIndexedChildRecursive("PermissionSet");
      permSet.setRendered(false);
      OAWebBean navMenu       = webBean.
                                                  findIndexedChildRecursive("NavMenu");
      navMenu.setRendered(false);
      OAWebBean setName       = webBean.
                                                  findIndexedChildRecursive("SetName");
      setName.setRendered(false);
    } 
    else 
    {
      // SetType and SetTypes are different items. Each branch hides the other branch's items.
      OAWebBean setType       = webBean.
                                                  findIndexedChildRecursive("SetType");
      setType.setRendered(false);
      OAWebBean set           = webBean.
                                                  findIndexedChildRecursive("Set");
      set.setRendered(false);
    }
  }
  
  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   * @param pageContext the current OA page context
   * @param webBean the web bean corresponding to the region
   */
  public void processFormRequest(
                    OAPageContext pageContext, 
                    OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }
}
