/*
 * Drives the grant search results region. processRequest stores the caller's context
 * (SEARCH_SOURCE, TARGET_URL and a grantee or menu) in the transaction, runs initQuery on
 * GrantResultsVO filtered by that grantee or menu, hides the columns that would repeat the filter
 * value, and posts a created, updated or deleted confirmation. processFormRequest reads those
 * transaction values back into the parameters of the page it forwards to, chosen by grantEvent, or
 * opens a delete confirmation dialog. That dialog posts back to this page, and the grant is
 * deleted on that later request.
 */
package oracle.apps.fnd.security.grants.webui;

import java.util.HashMap;

import java.io.Serializable;
import java.util.Hashtable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.message.OAMessageStyledTextBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;

public class GrantResultsCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: GrantResultsCO.java 115.8 2005/10/05 05:39:24 asmith noship $";
  public static final boolean RCS_ID_RECORDED = 
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.webui");
  
  public GrantResultsCO()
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
    String grantName = pageContext.getParameter("name");

    // A missing name becomes the empty string so the GRANT_NAME token always has a value, and the
    // confirmation then shows an empty grant name.
    if (grantName == null) 
    {      
      grantName = "";
    }

    MessageToken[] tokens = { new MessageToken("GRANT_NAME", grantName) };
    // deleteFlag is set only when the request comes from the Yes button of the delete dialog built
    // in processFormRequest. It keeps all columns visible and skips the messages below, because
    // processFormRequest posts its own delete confirmation on that request.
    String deleteFlag = pageContext.getParameter("DeleteYesButton");
    
    /*** Get Application Module ***/

    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    ApplicationModule amImpl = am;
    OAViewObject grantResultsVO = (OAViewObject)amImpl.findViewObject("GrantResultsVO");
    
    String searchSource = pageContext.getParameter("SEARCH_SOURCE"); 
    String targetURL = pageContext.getParameter("TARGET_URL");

    // Only a request that carries SEARCH_SOURCE re-runs the query and refreshes the transaction
    // values. Otherwise the view object keeps its earlier query, and processFormRequest reads
    // whatever the transaction already holds.
    if (searchSource != null) 
    {
      // Store mode in transaction
      //
      pageContext.putTransactionValue("TARGET_URL", targetURL);
      pageContext.putTransactionValue("SEARCH_SOURCE", searchSource);
      
      String granteeType = pageContext.getParameter("GRANTEE_TYPE");
      String granteeKey = pageContext.getParameter("GRANTEE_KEY");
      String menuId = pageContext.getParameter("MENU_ID");
      
      // In UMX mode the results are filtered by grantee, so the grantee columns would show the
      // same value on every row. The query runs only when both the grantee type and the key are
      // present.
      if ("UMX".equals(searchSource)) 
      {
        // Get and store grant type and key in transaction
        //
        if (granteeType != null && granteeKey != null) 
        {
          pageContext.putTransactionValue("GRANTEE_TYPE", granteeType);
          pageContext.putTransactionValue("GRANTEE_KEY", granteeKey);      
        
          String hideRows = pageContext.getParameter("HIDE_ROWS");
          String hideTag = pageContext.getParameter("HIDE_TAG");
            
          // The order must match the initQuery method of GrantResultsVO: grantee type, grantee
          // key, then HIDE_ROWS and HIDE_TAG, either of which may be null.
          Serializable[] parameters = { granteeType, granteeKey, hideRows, hideTag };
          grantResultsVO.invokeMethod("initQuery", parameters);
          
          // If deleting a grant, do not hide the columns
          if (deleteFlag == null || "".equals(deleteFlag.trim())) 
          {
            hideGranteeColumns(webBean);
          }
        }      
      }
      else if ("MENUS".equals(searchSource)) 
      {
        // In MENUS mode the filter is the menu id, so the set columns are hidden instead of the
        // grantee columns. With no menu id nothing is queried.
        if (menuId != null) 
        {
          pageContext.putTransactionValue("MENU_ID", menuId);
          Serializable[] parameters = { menuId };
          grantResultsVO.invokeMethod("initQuery", parameters);
          if (deleteFlag == null || "".equals(deleteFlag.trim())) 
          {
            hideSetColumns(webBean);
          }
        }
      }
    }

    /*** Give status message if this is after page submit ***/
    
    // Show success message
    //    
    if (deleteFlag == null) 
    { 
      // At most one message is shown, checked in the order created, updated, deleted, and each
      // flag must be exactly Y.
      if ("Y".equals(pageContext.getParameter("GRANT_CREATED"))) 
      {
        pageContext.putDialogMessage(new OAException("FND", "FND_GRANTS_GNT_CREATE_CONFIRM", tokens, (byte)3, null));
      } 
      else if ("Y".equals(pageContext.getParameter("GRANT_UPDATED"))) 
      {
        pageContext.putDialogMessage(new OAException("FND", "FND_GRANTS_GNT_UPDATE_CONFIRM", tokens, (byte)3, null));
      } 
      else if ("Y".equals(pageContext.getParameter("GRANT_DELETED"))) 
      {        
        pageContext.putDialogMessage(new OAException("FND", "FND_GRANTS_GNT_DELETE_CONFIRM", tokens, (byte)3, null));
      }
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
      
    // These entries become the request parameters of whichever page this request forwards to, so
    // the context that processRequest stored travels with the user.
    HashMap parameterList = new HashMap();
    
    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    String name = "";
    
    // Get and store the grant id
    String grantId = pageContext.getParameter("grantID");

    // Store the grant id in a map to re-populate it upon page redirect for redisplay of this page.
    parameterList.put("grantID", grantId);
    Serializable[] parameters = { grantId };

    // This branch is left empty on purpose: with no grant id, name stays empty. getName is called
    // only when an id is present, because it queries by that id.
    if ("".equals(grantId) || grantId == null) 
    {
      
    }
    else 
    {
      // Get the grant name using the grant id for the delete warning and confirmation messages
      //
      name = getName(pageContext, webBean, grantId);
    }

    if (name == null) 
    {
      name = "";
    }
    
    // These values were stored in the transaction by processRequest on an earlier request. Any
    // value that was never stored goes into the map as null.
    String searchSource = (String) pageContext.getTransactionValue("SEARCH_SOURCE"); 
    String targetURL = (String) pageContext.getTransactionValue("TARGET_URL");
    String granteeKey = (String) pageContext.getTransactionValue("GRANTEE_KEY");
    String granteeType = (String) pageContext.getTransactionValue("GRANTEE_TYPE");
    String menuId = (String) pageContext.getTransactionValue("MENU_ID");

    // Re-populate the parameter table for redisplay upon page redirect
    //
    parameterList.put("SEARCH_SOURCE", searchSource);
    parameterList.put("TARGET_URL", targetURL);
    parameterList.put("GRANTEE_KEY", granteeKey);
    parameterList.put("GRANTEE_TYPE", granteeType);
    parameterList.put("MENU_ID", menuId);

    String event = pageContext.getParameter("grantEvent");
    // At most one forward target is chosen. For DUPLICATE, GrantDefineCO sees the non-empty
    // grantID and enters duplicate mode. It also builds its title from the message key
    // FND_GRANTS_GNT_DUPLICATE_LABEL.
    if("UPDATE".equals(event))
    {
      pageContext.setForwardURL("FND_GRANT_UPDATE", (byte)0, null, parameterList, false, "Y", (byte)99);
    }
    else if("VIEW".equals(event))
    {
      pageContext.setForwardURL("FND_GRANT_VIEW", (byte)0, null, parameterList, false, "Y", (byte)99);
    }
    else if("DUPLICATE".equals(event))
    {
     parameterList.put("grantsStep","1");
     parameterList.put("action","DUPLICATE");
      pageContext.setForwardURL("FND_GRANT_DEFINE", (byte)0, null, parameterList, false, "Y", (byte)99);
    }
    else if ("DELETE".equals(event)) 
    {      
      // The name was looked up from grantID above, so the warning names the grant the user picked.
      MessageToken[] tokens = { new MessageToken("GRANT_NAME", name) };

      // Use a dialog page to warn the user before the delete
      OAException warningMessage = new OAException("FND", "FND_GRANTS_GNT_DELETE_WARN", tokens);

      OADialogPage dialogPage = new OADialogPage((byte)1, warningMessage, null, "", "");

      String button1String = pageContext.getMessage("FND", "FND_GRANTS_GNT_YES", null);
      String button2String = pageContext.getMessage("FND", "FND_GRANTS_GNT_NO", null);

      // The Yes button is named DeleteYesButton and posts to this calling page, so the follow-up
      // request reaches the DeleteYesButton check below and sets deleteFlag in processRequest.
      dialogPage.setOkButtonItemName("DeleteYesButton");
      dialogPage.setOkButtonToPost(true);
      dialogPage.setNoButtonToPost(true);
      dialogPage.setPostToCallingPage(true);
      dialogPage.setOkButtonLabel(button1String);
      dialogPage.setNoButtonLabel(button2String);

      // grantID is placed in the dialog's form parameters so that the posted Yes request still
      // says which grant to delete and to name.
      Hashtable dialogParams = new Hashtable(1);
      dialogParams.put("grantID", grantId);
      dialogPage.setFormParameters(dialogParams);

      pageContext.redirectToDialogPage(dialogPage);
    }
   
    // This runs on the request posted by the dialog's Yes button, not in the same request as the
    // DELETE event. Both the deletion and the message use the grantID that the dialog posts back.
    if (pageContext.getParameter("DeleteYesButton") != null) 
    {
      am.invokeMethod("deleteGrant", parameters);
      MessageToken[] tokens = { new MessageToken("GRANT_NAME", name) };
      pageContext.putDialogMessage(new OAException("FND", "FND_GRANTS_GNT_DELETE_CONFIRM", tokens, (byte)3, null));
    }
    // The CREATE action becomes GrantDefineCO's title key FND_GRANTS_GNT_CREATE_LABEL, and the
    // grantsStep value is set to 1 as in duplicate mode.
    if (pageContext.getParameter("CreateGrant") != null) 
    {
      parameterList.put("grantsStep","1");
      parameterList.put("action","CREATE");
      pageContext.setForwardURL("FND_GRANT_DEFINE",(byte)0,null, parameterList,true,"N",(byte)99);
    }    
  }
  
  // Hide grantee columns
  //
  private void hideGranteeColumns(OAWebBean webBean) 
  {
    // A column that is missing from this region comes back null and is skipped, so this is
    // harmless when the region lacks it.
    OAMessageStyledTextBean col = 
      (OAMessageStyledTextBean)webBean.findIndexedChildRecursive("Grantee");
    if (col != null) 
    {
      col.setRendered(false);
    }

    col = (OAMessageStyledTextBean)webBean.findIndexedChildRecursive("GrType");
    if (col != null) 
    {
      col.setRendered(false);    
    }    
  }

  // Hide grant set columns
  //
  private void hideSetColumns(OAWebBean webBean) 
  {

    OAMessageStyledTextBean col = 
      (OAMessageStyledTextBean)webBean.findIndexedChildRecursive("Set");
    if (col != null) 
    {
      col.setRendered(false);
    }

    col = (OAMessageStyledTextBean)webBean.findIndexedChildRecursive("PsetType");
    if (col != null) 
    {
      col.setRendered(false);    
    }    
  }
  
  /**
   * The grant name comes from the Name attribute of the first row, after GrantNamesVO is
   * re-executed for the single grant id.
   */
  private String getName(OAPageContext pageContext, OAWebBean webBean, String grantId) 
  {

    OAApplicationModule am = pageContext.getApplicationModule(webBean);
    ApplicationModule amImpl = am;
    OAViewObject grantNamesVO = (OAViewObject)amImpl.findViewObject("GrantNamesVO");

    Serializable[] parameters = { grantId };
    String name = "";
    
    grantNamesVO.invokeMethod("initQuery", parameters);    
    Row aRow = grantNamesVO.first();
    name = (String) ((AttributeList) aRow).getAttribute("Name");
    
    return name;
  }  
}
