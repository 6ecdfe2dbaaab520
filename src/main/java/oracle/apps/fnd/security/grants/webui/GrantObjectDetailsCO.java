package oracle.apps.fnd.security.grants.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OADefaultSingleColumnBean;
import oracle.apps.fnd.framework.webui.beans.layout.OARowLayoutBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;

/**
 * Controller for the object details region. Shows only the rows that apply to the instance type,
 * and copies PK table values back into GrantsVO.
 */
public class GrantObjectDetailsCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantObjectDetailsCO.java 115.2 2004/06/01 18:59:58 jdoe noship $";
  public static final boolean RCS_ID_RECORDED = 
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  
  public GrantObjectDetailsCO()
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

    // Get the current row of the GrantsVO
    //
    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    ApplicationModule amImpl = am;
    RowIterator grantsVORI = (RowIterator)amImpl.findViewObject("GrantsVO"); 
    // GrantsVO must have a current row, and its ObjectId must not be null.
    Row currentGrantsRow = grantsVORI.getCurrentRow();
      
    // If the objectId is -1, then hide the object details region.
    //
    oracle.jbo.domain.Number objectID = (oracle.jbo.domain.Number) currentGrantsRow.getAttribute("ObjectId");
    // An ObjectId of -1 hides the whole region. The visibility settings below are still applied to
    // its children.
    if (objectID.intValue() == -1) 
    {
      webBean.setRendered(false);
    }

    // Hide the appropriate rows depending on the instance type (SET or INSTANCE)
    //
    String instanceType = (String) currentGrantsRow.getAttribute("InstanceType");
    
    // The predicate and set detail rows show only for SET. A null instance type hides them.
    if (!("SET".equals(instanceType))) 
    {
      // Remove the Predicate and Instance Set Details rows
      //
      OADefaultSingleColumnBean predicateRow = (OADefaultSingleColumnBean)webBean.findIndexedChildRecursive("PredicateRN");
      OADefaultSingleColumnBean instanceSetRow = (OADefaultSingleColumnBean)webBean.findIndexedChildRecursive("SetDetailsRN");
      // Both children are used without a null check, so the region must contain PredicateRN and
      // SetDetailsRN.
      predicateRow.setRendered(false);      
      instanceSetRow.setRendered(false);
    }
    
    // For INSTANCE, the instance details row stays visible and only its unused PK rows are hidden.
    if (!("INSTANCE".equals(instanceType))) 
    {
      // Hide the instance details region
      //
      OADefaultSingleColumnBean instanceRow = (OADefaultSingleColumnBean)webBean.findIndexedChildRecursive("InstanceDetailsRN");
      instanceRow.setRendered(false);
    }
    else 
    {
      // Only hide the rows containing PKs if the instance type is INSTANCE
      //
      hidePKRows(currentGrantsRow, webBean);
    }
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

    // Get the current row of the GrantsVO
    //
    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    RowIterator grantsVORI = (RowIterator)am.findViewObject("GrantsVO");
    AttributeList currentGrantsRow = (AttributeList)grantsVORI.getCurrentRow();

    // If instance type is Instance then need to transfer the values back from the VO
    //
    String instanceType = (String)currentGrantsRow.getAttribute("InstanceType");
    if ("INSTANCE".equals(instanceType)) 
    {
      // Copy the values entered in the Pk table into the Pk columns of the GrantsVO
      //
      OAViewObject pktableVO = (OAViewObject)am.findViewObject("PKTableVO");
      // reset places the iterator before the first row, so the loop always starts from the top.
      pktableVO.reset();

      // Position decides the column. The first row goes to InstancePk1Value, the second to
      // InstancePk2Value, and so on. This relies on PKTableVO rows being ordered Pk1 first.
      int i = 1; // Count of the primary keys
      while (pktableVO.hasNext()) 
      {
        AttributeList row = (AttributeList)pktableVO.next();
        if (row != null) 
        {
          // A null or empty value is written too, clearing that Pk column in GrantsVO.
          String value = (String)row.getAttribute("Value");

          // Store value in appropriate Pk column of GrantsVO
          //
          StringBuffer pkColumn = new StringBuffer("InstancePk");
          pkColumn.append(i);
          pkColumn.append("Value");

          currentGrantsRow.setAttribute(pkColumn.toString(), value);
        }
        // i advances even for a null row, so later rows keep their positions.
        i++;
      }
    }
  }

  // Hide the Pk columns/rows which are not used by the selected object
  //
  private void hidePKRows(Row grantsVO, OAWebBean webBean) 
  {
    // Each null PkNColumnName hides the matching PKNRow. A row bean that is absent from the region
    // is skipped.
    String pk1Column = (String) ((AttributeList) grantsVO).getAttribute("Pk1ColumnName");
    String pk2Column = (String) ((AttributeList) grantsVO).getAttribute("Pk2ColumnName");
    String pk3Column = (String) ((AttributeList) grantsVO).getAttribute("Pk3ColumnName");
    String pk4Column = (String) ((AttributeList) grantsVO).getAttribute("Pk4ColumnName");
    String pk5Column = (String) ((AttributeList) grantsVO).getAttribute("Pk5ColumnName");

    // For each pk column, if it is not in use (null), then hide the corresponding row
    //
    if (pk1Column == null) 
    {
       OARowLayoutBean  pk1Row = (OARowLayoutBean)webBean.findIndexedChildRecursive("PK1Row");
       if (pk1Row != null) 
       {
          pk1Row.setRendered(false);
       }
    }
    
    if (pk2Column == null) 
    {
      OARowLayoutBean  pk2Row = (OARowLayoutBean)webBean.findIndexedChildRecursive("PK2Row");
      if (pk2Row != null) 
      {
         pk2Row.setRendered(false);
       }
    }
    
    if (pk3Column == null) 
    {
      OARowLayoutBean  pk3Row = (OARowLayoutBean)webBean.findIndexedChildRecursive("PK3Row");
      if (pk3Row != null) 
      {
        pk3Row.setRendered(false);
      }
    }
    
    if (pk4Column == null) 
    {
      OARowLayoutBean  pk4Row = (OARowLayoutBean)webBean.findIndexedChildRecursive("PK4Row");
      if (pk4Row != null) 
      {
        pk4Row.setRendered(false);
      }
    }
    
    if (pk5Column == null) 
    {
      OARowLayoutBean  pk5Row = (OARowLayoutBean)webBean.findIndexedChildRecursive("PK5Row");
      if (pk5Row != null)
      {
        pk5Row.setRendered(false);
      } 
    }   
  }
}
