/*
 * Controller for the footer of the grant create and update flows. On render it lays out the
 * footer, points Cancel at the TARGET_URL transaction value, and adds a step navigation bar: three
 * steps for function grants, six for the rest, with Submit shown only on the last. On post it
 * either commits the root module's transaction and shows a create or update confirmation, or maps
 * the chosen step to a page function and forwards there while keeping the application module.
 */
package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OACellFormatBean;
import oracle.apps.fnd.framework.webui.beans.layout.OATableLayoutBean;
import oracle.apps.fnd.framework.webui.beans.nav.OAButtonBean;
import oracle.apps.fnd.framework.webui.beans.nav.OANavigationBarBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.Transaction;

public class GrantsFlowFooterCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantsFlowFooterCO.java 115.2 2003/08/21 23:02:48 devuser2 noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
                                                "oracle.apps.fnd.security.grants.webui");


  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);
    
    // Set the destination of the cancel.
    String sDest = (String)pageContext.getTransactionValue("TARGET_URL");
    // in case there is a problem getting the target URL, simply go to the grants summary page
    if (sDest == null)
    {
      // The fallback asks the summary page not to retain the application module.
      sDest = "OA.jsp?OAFunc=FND_GRANTS_SUMMARY&retainAM=N";
    }
    
    OATableLayoutBean footerWeb = (OATableLayoutBean)webBean.findIndexedChildRecursive("FooterTable");
    footerWeb.setWidth("100%");
    
    OACellFormatBean cancelWeb = (OACellFormatBean)webBean.findIndexedChildRecursive("CancelCell");
    cancelWeb.setWidth("100%");
    
    OACellFormatBean navWeb = (OACellFormatBean)webBean.findIndexedChildRecursive("NavCell");
    navWeb.setWidth("100%");
    
    OAButtonBean cancelButton = (OAButtonBean)webBean.findIndexedChildRecursive("CancelButton");
    cancelButton.setDestination(sDest);
    
    // Create the navigation bar
    OANavigationBarBean navBar = (OANavigationBarBean)createWebBean(pageContext, 
                                        "NAVIGATION_BAR");
    // Posting the form on a step click lets processFormRequest recognise the click as a goto whose
    // source is grantsNavBean, the name set next.
    navBar.setFormSubmitted(true);
    navBar.setName("grantsNavBean");
    // grantsStep is the step number that processFormRequest puts into the forward parameters.
    int iCurrentStep = Integer.parseInt(pageContext.getParameter("grantsStep"));
    navBar.setValue(iCurrentStep);
    
    int iNumOfSteps;
    String sGrantType = (String)pageContext.getTransactionValue("GRANT_TYPE");
    // Function grants have three steps; any other grant type, a missing one included, has six.
    if ("FUNCTION_GRANT".equals(sGrantType))
    {
      iNumOfSteps = 3;
    }
    else
    {
      iNumOfSteps = 6;
    }
    navBar.setMinValue(1);
    navBar.setMaxValue(iNumOfSteps);
    
    navWeb.addIndexedChild(navBar);
    
    OACellFormatBean submitCell = (OACellFormatBean)webBean.findIndexedChildRecursive("SubmitCell");
    // Submit is hidden except on the last step, e.g. step 3 of a function grant or step 6 of a
    // data grant.
    if (iCurrentStep != iNumOfSteps)
    {
      submitCell.setRendered(false);
    }
  }
  
  
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    String sDest = (String)pageContext.getTransactionValue("TARGET_URL");
    if (sDest == null)
    {
      // This fallback differs from the one in processRequest: it is built from the application JSP
      // and carries no retainAM parameter.
      sDest = pageContext.getApplicationJSP() + "?OAFunc=FND_GRANTS_SUMMARY";
    }
    
    if (pageContext.getParameter("SubmitButton") != null)
    {
      // The commit runs on the root module's transaction, which the step forwards below keep by
      // retaining the application module.
      ApplicationModule am = (ApplicationModule)pageContext.getRootApplicationModule();
      Transaction tx = am.getTransaction();
      tx.commit();
      
      // Set an informational message page on completion.
      OAException info = null;
      String sMsgKey = null;
      String sAction = (String)pageContext.getTransactionValue("ACTION");
      if ("CREATE".equals(sAction))
      {
        sMsgKey = "FND_GRANTS_GNT_CREATE_CONFIRM";
      }
      else
      {
        sMsgKey = "FND_GRANTS_GNT_UPDATE_CONFIRM";
      }
      
      info = new OAException("FND", sMsgKey);
      OADialogPage okDPage = new OADialogPage((byte)3,
                                              info, null, sDest, null);
      // The root module is released before the redirect; the dialog's OK button then leads to
      // sDest.
      pageContext.releaseRootApplicationModule();
      pageContext.redirectToDialogPage(okDPage);
    }
    else if ("goto".equals(pageContext.getParameter("event")) &&
             "grantsNavBean".equals(pageContext.getParameter("source")))
    {
      int iStep = Integer.parseInt(pageContext.getParameter("value"));
      
      // get the destination
      String sDestination = null;
      String sGrantType = (String)pageContext.getTransactionValue("GRANT_TYPE");
      if ("FUNCTION_GRANT".equals(sGrantType))
      {
        // Determine destination for function grants.
        switch (iStep)
        {
          case 1:
            sDestination = "FND_GRANTS_CFG_G";
            break;
          case 2:  
            sDestination = "FND_GRANTS_CFG_FS";
            break;
          case 3:  
            sDestination = "FND_GRANTS_CFG_C";
            break;
        }
      }
      else if ("DATA_GRANT".equals(sGrantType))
      {
        // Step 5 depends on the instance type; map it to the
        // correct step or destination.
        String sInstanceTypeRead = null;
        // Step 5 depends on the current GrantsVO row. If that row is GLOBAL and no InstanceType
        // was posted, it falls back to step 4. SET and INSTANCE map straight to their pages, and
        // GLOBAL with an InstanceType posted moves on to step 6.
        if (iStep == 5)
        {
          String sInstanceType = pageContext.getParameter("InstanceType");
          sInstanceTypeRead = getInstanceType(pageContext);
          if ("GLOBAL".equals(sInstanceTypeRead) &&
              sInstanceType == null)
          {
            iStep = 4;
          }
          else if ("SET".equals(sInstanceTypeRead))
          {
            sDestination = "FND_GRANTS_CDG_DSS";
          }
          else if ("INSTANCE".equals(sInstanceTypeRead))
          {
            sDestination = "FND_GRANTS_CDG_DSI";
          }
          else if ("GLOBAL".equals(sInstanceTypeRead))
          {
            // Global data has no specific data step; go on to step 6.
            iStep = 6;
          }
        }
  
        // Determine destination for data grants; step 5 was
        // resolved above.
        switch (iStep)
        {
          // Step 5 has no case, so a page chosen above for SET or INSTANCE is kept, while steps
          // rewritten to 4 or 6 get their pages here.
          case 1:
            sDestination = "FND_GRANTS_CDG_O";
            break;
          case 2:  
            sDestination = "FND_GRANTS_CDG_G";
            break;
          case 3:  
            sDestination = "FND_GRANTS_CDG_FS";
            break;
          case 4:  
            sDestination = "FND_GRANTS_CDG_DS";
            break;
          case 6:  
            sDestination = "FND_GRANTS_CDG_C";
            break;
        }
      }
      
      // forward to the destination
      HashMap params = new HashMap(2);
      // The possibly rewritten step is sent as grantsStep, so the next bar marks the step actually
      // shown; e.g. a GLOBAL jump to 5 arrives as 6.
      params.put("grantsStep", new Integer(iStep));
      pageContext.setForwardURL(sDestination,
                                (byte)0,
                                null,
                                params,
                                true, // retain AM
                                "N",
                                (byte)99);
    }
  }
  
  /**
   * Reads InstanceType from the current row of the root module's GrantsVO and returns its string
   * form, or null when the attribute is null.
   */
  private String getInstanceType(OAPageContext pageContext)
  {
    String sInstanceType = null;
    
    AttributeList gvo = (AttributeList)(((OAViewObject)((ApplicationModule)pageContext
                                          .getRootApplicationModule())
                                            .findViewObject("GrantsVO"))
                                              .getCurrentRow());
    Object objVal = gvo.getAttribute("InstanceType");
    if (objVal != null)
    {
      sInstanceType = objVal.toString();
    }
    
    return sInstanceType;
  }
}
