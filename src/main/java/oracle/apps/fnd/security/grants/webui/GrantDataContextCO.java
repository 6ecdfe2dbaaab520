package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAPageLayoutBean;

/**
 * Controller for the data context step. Its only work is prefixing the page title.
 */
public class GrantDataContextCO extends OAControllerImpl
{
    public static final String RCS_ID="$Header: GrantDataContextCO.java 115.0 2004/06/24 21:13:20 jdoe noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

/**
   *
   * This is the default constructor
   */
  public GrantDataContextCO()
  {
  }

  /**
   *
   * This method is invoked on every HTTP Get operation.
   * @param OAPageContext - the OA Page Context containing the request data such as
   * parameters, session objects etc.
   * @param OAWebBean - the UI Bean containing the rendered values referenced by the
   * request
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    // set the appropriate title
    setTitle(pageContext, webBean);

  }

  /**
   *
   * This method is invoked on every HTTP Post operation.
   * @param OAPageContext - the OA Page Context containing the request data such as
   * parameters, session objects etc.
   * @param OAWebBean - the UI Bean containing the rendered values referenced by the
   * request
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

  }

  private void setTitle(OAPageContext pageContext, OAWebBean webBean)
  {
    // prefix the page title with the label for the current action
    Object key = pageContext.getTransactionValue("action");
    // With no "action" transaction value, the title stays as defined.
    if (key != null)
    {
	String action = (String) key;

	// The message name comes from the action, so "UPDATE" gives FND_GRANTS_GNT_UPDATE_LABEL. The
	// label and the existing title are joined with one space.
	String actionLabel = pageContext.getMessage("FND",
					"FND_GRANTS_GNT_"+action+"_LABEL", null);

	// webBean must be a page layout bean for these casts.
	String existingTitle = ((OAPageLayoutBean)webBean).getTitle();
	String newTitle = actionLabel + " " + existingTitle;

        ((OAPageLayoutBean)webBean).setTitle(newTitle);
    }
  }

}
