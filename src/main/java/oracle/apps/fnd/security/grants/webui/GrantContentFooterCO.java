/*
 * Drives the footer of a four-step grant wizard whose grant details come from the current row of
 * the GrantsVO view object. On a GET it points the Cancel button at a return URL, adds a
 * navigation bar for the current step and shows the Submit cell only on the last step. On a POST,
 * Submit commits the root application module's transaction and then either forwards to the grants
 * summary or shows a confirmation dialog. A "goto" event from the navigation bar maps the chosen
 * step to a page, and skips the data context step when the grant has no object. Each request needs
 * an integer grantsStep parameter.
 */
package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OACellFormatBean;
import oracle.apps.fnd.framework.webui.beans.nav.OAButtonBean;
import oracle.apps.fnd.framework.webui.beans.nav.OANavigationBarBean;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.beans.nav.NavigationBarBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.domain.Raw;

public class GrantContentFooterCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantContentFooterCO.java 115.5 2005/10/05 05:38:06 asmith noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");

  /**
   *
   * This is the default constructor (do not remove)
   */
  public GrantContentFooterCO()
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

    // The return URL comes from the transaction value TARGET_URL, not from a request parameter,
    // and is kept only when isHttpOrRelativeUrl accepts it; otherwise the grants summary function
    // is used with retainAM=Y.
    String returnURL = (String) pageContext.getTransactionValue("TARGET_URL");
    if (returnURL == null || !isHttpOrRelativeUrl(returnURL))
      returnURL = "OA.jsp?" +
        "OAFunc=FND_GRANTS_SUMMARY&retainAM=Y";


	// NavCell receives the navigation bar built below, so this region must contain it.
	OACellFormatBean cell =
           (OACellFormatBean) webBean.findIndexedChildRecursive("NavCell");

     //setting the destination
    OAButtonBean btn =
      (OAButtonBean) webBean.findIndexedChildRecursive("CancelButton");
    btn.setDestination(returnURL);

 	// A new bar is built on every GET. Its name grantsNavBean is what processFormRequest compares
 	// with the source parameter to recognise its own goto events.
 	NavigationBarBean navBean =
    (OANavigationBarBean)createWebBean(pageContext,
				 "NAVIGATION_BAR");
	navBean.setFormSubmitted(true);
	navBean.setName("grantsNavBean");

	String  step = pageContext.getParameter("grantsStep");
  	// Integer.parseInt throws on a missing or non-numeric grantsStep. The value becomes the bar's
  	// position within the range 1 to 4.
  	int currStep = Integer.parseInt(step);
	int finalStep = 4;

	navBean.setValue(currStep);
	navBean.setMinValue(1);
	navBean.setMaxValue(finalStep);

	cell.addIndexedChild(navBean);

	// For example, at step 3 the Submit cell is hidden, and it renders only when currStep is 4.
	BaseWebBean submit =
           (OACellFormatBean) webBean.findIndexedChildRecursive("SubmitCell");

	// the submit cell is only shown on the last step
	if (currStep != finalStep)
	{
	  submit.setRendered(false);
	}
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

    // The commit happens before any navigation, so the grant is saved whether the user then lands
    // on the summary or on the dialog.
    if (pageContext.getParameter("SubmitButton") != null)
    {
      ((ApplicationModule)pageContext.getRootApplicationModule()).getTransaction().commit();
      String returnURL = (String) pageContext.getTransactionValue("TARGET_URL");
      // With no usable return URL, the code forwards to FND_GRANTS_SUMMARY with GRANT_CREATED=Y
      // and the grant name, which is read from GrantsVO after the commit.
      if (returnURL == null || !isHttpOrRelativeUrl(returnURL))
      {
        HashMap params = new HashMap(2);
        params.put("GRANT_CREATED", "Y");
        params.put("name", getName(pageContext, webBean));
	pageContext.setForwardURL("FND_GRANTS_SUMMARY",
                                  (byte) 0,
                                  "",
                                  params,
                                  true,
				  "S",
                                  (byte) 3);
			}
		else
		{

		  // A null name becomes an empty string, so the GRANT_NAME token in the confirmation
		  // message always has a value.
		  String nameStr = getName(pageContext, webBean);
		  if (nameStr == null)  nameStr = "";

		  String dialogCat = "FND_GRANTS_GNT_CREATE_CONFIRM";

		  MessageToken[] errTokens = {
			 new MessageToken("GRANT_NAME", nameStr)
	        };

		  OAException confirmMessage = new OAException("FND",
							dialogCat, errTokens);

		  // The dialog's OK destination is the checked return URL. The root application module is
		  // released before the redirect, so its state is not kept for the next page.
		  OADialogPage dialogPage = new OADialogPage((byte) 3,
		  confirmMessage, null, returnURL, null);

                  pageContext.releaseRootApplicationModule();
		  pageContext.redirectToDialogPage(dialogPage);

		}
    }
    else if ("goto".equals(pageContext.getParameter("event")) &&
	"grantsNavBean".equals(pageContext.getParameter("source")))
	{

	OANavigationBarBean navBean =
	(OANavigationBarBean)createWebBean(pageContext,
				 "NAVIGATION_BAR");
        // value holds the step the user picked on the bar. skipped records whether step 2 was
        // jumped over last time, and Boolean.valueOf gives false when the parameter is missing.
        int step = Integer.parseInt(pageContext.getParameter("value"));
        String redirectPage = null;
		boolean isSkipped = Boolean.valueOf(pageContext.getParameter("skipped")).booleanValue();
        // without an object the data context step is skipped in the direction of travel
        if ( step == 2 )
        {
          // -1 stands for "no ObjectId on the current GrantsVO row". Moving forward to 2 with
          // skipped false goes to step 3 with skipped true; moving back to 2 with skipped true
          // goes to step 1 with skipped false.
          int objectID = -1;
          oracle.jbo.domain.Number obj = getObjectId(pageContext, webBean);
          if ( obj != null ) objectID = obj.intValue();
          if ( objectID == -1 )
          {
            if( !isSkipped )
            {
              step = 3;
			  isSkipped = true;
            }
            else
            {
			step = 1;
			isSkipped = false;
            }
          }
	}
	// Steps 1 to 4 map to the define, data context, object set and review pages in that order.
	switch (step)
	{
		case 1:
			redirectPage = "FND_GRANT_DEFINE";
			break;
		case 2:
			redirectPage = "FND_GRANT_DATA_CONTEXT";
			break;
		case 3:
			redirectPage = "FND_GRANT_OBJECT_SET";
			break;
		case 4:
			redirectPage = "FND_GRANT_REVIEW";
			break;
		default:
			break;
	}

	HashMap parameters = new HashMap();
	// The step and skipped flag travel with the forward so the next page renders the right
	// position and the next goto knows the skip direction. The grant ID is sent only when
	// returning to step 1.
	parameters.put("grantsStep", new Integer(step));
	parameters.put("skipped", new Boolean(isSkipped));
	if (step == 1)
		parameters.put("grantID",
                               getGrantID(pageContext, webBean));

	pageContext.setForwardURL(redirectPage,
                                      (byte) 0,
                                      null,
                                      parameters,
                                      true, // Retain AM
                                      "N",
                                      (byte) 99);
    }

  }

  /**
   * This helper and the two that follow each read one attribute from the current row of GrantsVO
   * in the application module of webBean, so a current row must exist.
   */
  private oracle.jbo.domain.Number getObjectId(OAPageContext pageContext, OAWebBean webBean)
  {
    ApplicationModule am =
      (ApplicationModule) pageContext.getApplicationModule(webBean);

    OAViewObject selectionVO = (OAViewObject) am.findViewObject("GrantsVO");

    AttributeList keyL = (AttributeList)selectionVO.getCurrentRow();

    return (oracle.jbo.domain.Number) keyL.getAttribute("ObjectId");
  }

  private String getName(OAPageContext pageContext, OAWebBean webBean)
  {
    ApplicationModule am =
      (ApplicationModule) pageContext.getApplicationModule(webBean);

    OAViewObject selectionVO = (OAViewObject) am.findViewObject("GrantsVO");

    AttributeList keyL = (AttributeList)selectionVO.getCurrentRow();

    return (String) keyL.getAttribute("Name");
  }

  private String getGrantID(OAPageContext pageContext, OAWebBean webBean)
  {
    ApplicationModule am =
      (ApplicationModule) pageContext.getApplicationModule(webBean);

    OAViewObject selectionVO = (OAViewObject) am.findViewObject("GrantsVO");

    AttributeList keyL = (AttributeList)selectionVO.getCurrentRow();

    // GrantGuid is held as a Raw and is passed on in its toString form.
    return ((Raw) keyL.getAttribute("GrantGuid")).toString();
  }

  private static boolean isHttpOrRelativeUrl(String url)
  {
    int colon = url.indexOf(':');
    if (colon < 0) return true;
    String head = url.substring(0, colon);
    if (head.indexOf('/') >= 0 || head.indexOf('?') >= 0 || head.indexOf('#') >= 0)
      return true;
    String scheme = head.trim().toLowerCase();
    return "http".equals(scheme) || "https".equals(scheme);
  }

}
