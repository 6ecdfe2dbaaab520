package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.RowIterator;

/**
 * Controller for the object type region. processFormData is overridden with an empty body, so the
 * superclass's form data handling does not run for this region.
 */
public class GrantObjectTypesCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantObjectTypesCO.java 115.2 2004/06/09 22:49:29 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  
  public GrantObjectTypesCO()
  {
  }

  /**
   * Procedure to handle form submissions for form elements in
   * an OAWebBean (OAWebBean.PROCESS_FORM_DATA)
   *
   * @param pageContext The current OA page context
   * @param webBean The web bean corresponding to this region
   */
  public void processFormData(OAPageContext pageContext, OAWebBean webBean)
  {
    // This procedure intentionally left blank.
  }

  /**
   * Procedure to set up the region when the page is rendered
   *
   * @param pageContext The current OA page context
   * @param webBean The web bean corresponding to this region
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);   
    
    // Save the object name as rendered in the transaction for comparison in processFormRequest,
    // which another controller instance may run
    //
    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    AttributeList currentGrantsRow = (AttributeList)((RowIterator)((ApplicationModule) am).findViewObject("GrantsVO")).getCurrentRow();
    // This is the object name as rendered. GrantsVO must have a current row at this point.
    pageContext.putTransactionValue("GRANT_OBJECT_NAME", currentGrantsRow.getAttribute("ObjectName"));
  }

  /**
   * Procedure to handle form submissions for form elements in
   * an OAWebBean (OAWebBean.PROCESS_FORM_REQUEST)
   *
   * @param pageContext The current OA page context
   * @param webBean The web bean corresponding to this region
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);  
    
    OAApplicationModule am = pageContext.getApplicationModule(webBean);  
    // Blank or whitespace-only input clears the whole object. Any other value that differs from
    // the rendered name, including by case or surrounding spaces, clears only dependent data. A
    // null rendered name always counts as changed.
    String object = pageContext.getParameter("Object");
    
    // If the value (trimmed) of the object text field is empty, then clear the object.
    //
    if ((object == null) || "".equals(object.trim()))
    { 
      // Clear the VO cache
      //
      am.invokeMethod("clearObject"); 
    }
    
    // If the value of the object changed, then clear out dependent attributes 
    //
    else if (!(object.equals(pageContext.getTransactionValue("GRANT_OBJECT_NAME"))))
    {
      // Clear everything except for the object and object name
      //
      am.invokeMethod("clearDataContext");
    }
  }   
}
