package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;

/**
 * Controller for the instance type region. Keeps GrantsVO and PKTableVO consistent with the
 * selected instance type.
 */
public class GrantInstanceTypesCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantInstanceTypesCO.java 115.4 2004/06/24 21:10:19 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  
  public GrantInstanceTypesCO()
  {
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
    
    /*** Get Application Module ***/

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // Clear the values in the VO if the instance type changed
    //
    am.invokeMethod("handleInstanceTypeChangeEvent");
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

   /*** Get Application Module ***/

   OAApplicationModule am = pageContext.getApplicationModule(webBean);

   // Get the current row of the GrantsVO
   //
   ApplicationModule amImpl = am;
   RowIterator grantsVORI = (RowIterator)amImpl.findViewObject("GrantsVO");
   // GrantsVO must have a current row, or the attribute read below throws a NullPointerException.
   AttributeList currentGrantsRow = (AttributeList)grantsVORI.getCurrentRow();

    // Clear the rejected fields in the VO if the instance type changed.
    String instanceTypeEvent = pageContext.getParameter("event");
    // Rejected fields are cleared before the type-specific clearing below.
    if ("instanceTypeChange".equals(instanceTypeEvent)) 
    {
      am.invokeMethod("handleInstanceTypeChangeEvent");
    }

    // Clear the VO based on the instance type selected
    //
    String instanceType = (String)currentGrantsRow.getAttribute("InstanceType");
    // A null or unrecognised instance type clears nothing.
    if ("GLOBAL".equals(instanceType)) 
    {
      am.invokeMethod("clearDataContext");
    }
    else if ("SET".equals(instanceType)) 
    {
      am.invokeMethod("clearInstance");
    }
    else if ("INSTANCE".equals(instanceType)) 
    {
      // Clear the instance set before populating PKTableVO

      am.invokeMethod("clearInstanceSet");

      // Populate the PKTableVO
      //
      populatePKTable(pageContext, webBean);
    }
  }   
  
  // Build rows for each primary key in PkTableVO based on object used for the grant.
  // Rows are only built when the PKTableVO has no fetched rows.
  //
  private void populatePKTable(OAPageContext pageContext, OAWebBean webBean)
  {
    ApplicationModule amImpl = pageContext.getApplicationModule(webBean);
    RowIterator grantsVORI = (RowIterator)amImpl.findViewObject("GrantsVO");
    AttributeList currentGrantsRow = (AttributeList)grantsVORI.getCurrentRow();
    
    OAViewObject pktableVO = (OAViewObject)amImpl.findViewObject("PKTableVO");
    
    String pkName = "";
    String pkValue = "";
    
    // Rows are built only once. On later submits the existing rows, and any values typed into
    // them, are kept.
    if (pktableVO.getFetchedRowCount() == 0)
    {
      // A max fetch size of 0 stops PKTableVO from querying, so it holds only the rows inserted
      // here.
      pktableVO.setMaxFetchSize(0);    
      
      // Counting down pairs with insertRow placing each new row before the current one, so the
      // rows end up ordered Pk1 first. GrantObjectDetailsCO maps them back to InstancePkNValue by
      // position.
      for (int i = 5; i > 0; i--)
      {
        pkName = (String) currentGrantsRow.getAttribute("Pk" + i + "ColumnName");
        // Key columns that the object does not use get no row.
        if (pkName != null)
        {   
          Row row = pktableVO.createRow();
          pktableVO.insertRow(row);
          row.setAttribute("PrimaryKey", pkName);
          
          pkValue = (String) currentGrantsRow.getAttribute("InstancePk" + i + "Value");          
          // A null or empty stored value leaves the Value attribute unset.
          if (pkValue != null && !"".equals(pkValue))
          {         
            row.setAttribute("Value", pkValue);
          }           
        }
      }        
    }
  }  
}
