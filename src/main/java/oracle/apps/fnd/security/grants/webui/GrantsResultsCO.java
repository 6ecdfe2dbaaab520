package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OACellFormatBean;
import oracle.apps.fnd.framework.webui.beans.layout.OADefaultSingleColumnBean;
import oracle.apps.fnd.framework.webui.beans.layout.OATableLayoutBean;
import oracle.apps.fnd.framework.webui.beans.table.OATableBean;

/*#
 * Controller for the results region. Sets the header text depending on the TARGET_URL
 * parameter and the GRANT_SEARCHED transaction value. If TARGET_URL is given, the text is
 * cleared; else if GRANT_SEARCHED is Y, the results message is shown. This controller also
 * modifies the width of various table elements on the page.
 * @rep:scope public
 */
public  class GrantsResultsCO extends OAControllerImpl
{

  public static final String RCS_ID="$Header: GrantsResultsCO.java 115.2 2003/08/21 22:56:59 devuser1 noship $";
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

      // The message is fetched on every request, even when it is not shown.
      String resultsTitle = pageContext.getMessage("FND", "FND_GRANTS_GNT_RESULTS_TEXT", null);
      String targetUrl = pageContext.getParameter("TARGET_URL");
      // TARGET_URL takes precedence over GRANT_SEARCHED. When neither applies, the heading keeps
      // its defined text.
      if (targetUrl != null)
      {
        ((OADefaultSingleColumnBean)webBean).setText(pageContext, "");

      } else if("Y".equals((String)pageContext.getTransactionValue("GRANT_SEARCHED")))
      {
        ((OADefaultSingleColumnBean)webBean).setText(pageContext,resultsTitle);
      }

      // Each lookup below is cast and used without a null check, so every named child must exist
      // in this region.
      OATableLayoutBean tableLayoutBean = (OATableLayoutBean)webBean.findIndexedChildRecursive("FndGrantsCreateButtons");
      tableLayoutBean.setWidth("100%");

      OATableBean resultsTable = (OATableBean)webBean.findIndexedChildRecursive("FndGrantsResultsTable");
      resultsTable.setWidth("100%");

      String tableCaption = pageContext.getMessage("FND", "FND_GRANTS_RSLTS_TABLE_SELECT", null);
      resultsTable.setTableSelectionText(tableCaption);

      // Both the button cell and the second table cell are stretched, along with the layout and
      // the results table.
      OACellFormatBean cellFormatBean = (OACellFormatBean)webBean.findIndexedChildRecursive("FndGrantsCreateButtonsCell");
      cellFormatBean.setWidth("100%");

      cellFormatBean = (OACellFormatBean)webBean.findIndexedChildRecursive("FndGrantsCreateTableCell2");
      cellFormatBean.setWidth("100%");


  }

  /*#
   * Performs the control during a HTTP post.
   * @param pageContext The page context.
   * @param webBean The current bean.
   * @rep:callbackevent submit post
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
      super.processFormRequest(pageContext, webBean);

  }

}
