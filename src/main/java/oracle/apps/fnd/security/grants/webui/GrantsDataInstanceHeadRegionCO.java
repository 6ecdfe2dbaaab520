/*
 * Controller for the instance-data header region: on each render it sets the label of the nested
 * child DataIHeadRegionDummy to a single space, and form submissions only reach the superclass.
 */
package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;

public class GrantsDataInstanceHeadRegionCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsDataInstanceHeadRegionCO.java 115.0 2003/01/19 08:53:28 devuser1 noship $";
  /**
   * Registers the class's version string with VersionInfo when the class loads; the boolean only
   * holds the call's result.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    
    // label=" " prevents the prompt of the row view object from showing up.
    OAWebBean dummyBean = webBean.findIndexedChildRecursive("DataIHeadRegionDummy");
    dummyBean.setLabel(" ");

  }

  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);
  }

}
