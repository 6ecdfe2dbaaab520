/*
 * Controller for the data-set step of the grant flow. On render it aligns the InstanceType radio
 * group to the top and puts a create or update message in front of the region title, chosen by the
 * ACTION transaction value. When form data is applied it looks up the predicate for a chosen
 * instance set through the root application module. It then stores the predicate as the Predicate
 * request parameter, so later processing of the same post can read it.
 */
package oracle.apps.fnd.security.grants.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OADefaultSingleColumnBean;
import oracle.cabo.ui.beans.message.MessageRadioGroupBean;

public class GrantsDataSetCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsDataSetCO.java 115.2 2003/03/18 01:10:59 devuser2 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  public void processFormData(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormData(pageContext, webBean);
    
    // Get the predicate and set it as a post parameter for later AM processing
    setPredicate(pageContext);
  }

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    // Align the radio group items to the top.
    ((MessageRadioGroupBean)webBean.findIndexedChildRecursive("InstanceType")).setVAlign("top");
    
    // Prefix the title with the create or update label.
    String sAction = (String)pageContext.getTransactionValue("ACTION");
    // Any ACTION other than CREATE, null included, gets the update label; e.g. with ACTION CREATE
    // the title becomes the create message, a space, then the old title.
    if ("CREATE".equals(sAction))
    {
      String sCreateLabel = pageContext.getMessage("FND",
                                                    "FND_GRANTS_GNT_CREATE_LABEL",
                                                    null);
      
      // The cast requires this controller to sit on a single-column region bean.
      OADefaultSingleColumnBean serWeb = (OADefaultSingleColumnBean)webBean;
      String sTitle = serWeb.getText();
      serWeb.setText(sCreateLabel + " " + sTitle);
    }
    else
    {
      String sUpdateLabel = pageContext.getMessage("FND",
                                                   "FND_GRANTS_GNT_UPDATE_LABEL",
                                                   null);
      
      OADefaultSingleColumnBean serWeb = (OADefaultSingleColumnBean)webBean;
      String sTitle = serWeb.getText();
      serWeb.setText(sUpdateLabel + " " + sTitle);
    }
  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }
  
  
  /**
   * Reads InstanceSetId and InstanceType from the request. Only when InstanceType is SET does it
   * call getPredicate, setting Predicate to the returned string or clearing it when nothing comes
   * back; other types leave Predicate as it was.
   */
  private void setPredicate(OAPageContext pageContext)
  {
    String sInstanceCode = pageContext.getParameter("InstanceSetId");
    
    // The predicate is only looked up for instance sets.
    String sInstanceType = pageContext.getParameter("InstanceType");
    if ("SET".equals(sInstanceType))
    {
      OAApplicationModule oam = pageContext.getRootApplicationModule();
      // String.valueOf turns a missing InstanceSetId into the text "null" rather than a null
      // argument.
      Serializable[] params = {String.valueOf(sInstanceCode)};
      Object object = oam.invokeMethod("getPredicate", params);
      String sPredicate = null;
      
      if (object != null)
      {
        sPredicate = (String)object;
        pageContext.putParameter("Predicate", sPredicate);
      }
      else
      {
        // Remove the post-parameter.
        pageContext.putParameter("Predicate", null);
      }

    }
  }
}
