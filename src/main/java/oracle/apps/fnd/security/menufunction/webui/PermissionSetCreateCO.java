package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.message.OAMessageLovInputBean;
import oracle.apps.fnd.security.menufunction.server.PermissionSetsEditVORowImpl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;

public class PermissionSetCreateCO extends OAControllerImpl
{
  public static final String RCS_ID=
     "$Header: PermissionSetCreateCO.java 115.6 2004/03/19 22:05:39 yuxu noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.security.menufunction.webui");

  /**
   * Layout and page setup logic for a region.
   *
   */
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    // Pending changes are discarded before the new permission set is created, so they are not
    // committed with it.
    am.invokeMethod("rollback");

    String parentObjectId = pageContext.getParameter("Duplicate");

    Utils.replaceCreateTitleToDuplicate(pageContext, webBean, parentObjectId);
    Serializable[] parameters = { parentObjectId};
    // Duplicate is passed through unchanged, including null for a fresh create.
    am.invokeMethod("createPermissionSet", parameters);

    //reset the value of the permission set LOV
    OAMessageLovInputBean permissionSet = (OAMessageLovInputBean)webBean.findIndexedChildRecursive("PermissionSet");
    if (permissionSet != null)
    {
        permissionSet.setValue(pageContext,"");
    }
  }

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   *
   */
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

    OAApplicationModule am = pageContext.getApplicationModule(webBean);

    boolean isApply = (pageContext.getParameter("Apply") != null);

    if (isApply)
    {
        // This is the row created in processRequest and kept by the retained module.
        PermissionSetsEditVORowImpl currentRow = (PermissionSetsEditVORowImpl)((OAViewObjectImpl)(((ApplicationModule)am).findViewObject("PermissionSetsEditVO"))).getCurrentRow();

        //map the new permission set to its parent menu

        String parentId = pageContext.getParameter("MenuIdParent");
        Row mapRow = null;
        // The set is mapped to a parent menu only when a non-blank MenuIdParent is given and a
        // current row exists.
        if(parentId != null && !"".equals(parentId.trim()) && currentRow != null)
        {
            String currentMenuId = currentRow.getMenuId().toString();
            Serializable[] parameters = { parentId, currentMenuId};
            am.invokeMethod("createMenuToMenuMap", parameters);
            mapRow = ((ApplicationModule)am).findViewObject("MenuEntriesEditVO").getCurrentRow();
        }

        // The mapping and the new set are committed together. A unique constraint failure is
        // reported as a duplicate row, any other failure with its own error; either stops before
        // the confirmation and the forward, and drops the mapping again, so that a retried Apply
        // makes it once.
        try{
            am.invokeMethod("commit");
        }
        catch( Exception e)
        {
            if (mapRow != null)
                mapRow.remove();
            if (Utils.isDuplicateRow(e))
                throw new OAException("FND", "DUPLICATE_ROW");
            throw OAException.wrapperException(e);
        }
        String attrVal = currentRow.getCode();
        MessageToken message =  new MessageToken("OBJECT",attrVal );
        OAException confirmMessage = new OAException("FND", "FND_CONFIRM_CREATE",
                                                new MessageToken[] { message},
                                                OAException.CONFIRMATION,null);

        pageContext.putDialogMessage(confirmMessage);
        // forwardImmediately ends processing of this request, so the message has to be queued
        // before it.
        pageContext.forwardImmediately ("FND_PERMISSION_SET_SEARCH",
                                              (byte) 0,
                                              null,
                                              null,
                                              true, // retain AM
                                              "N");
    }
  }
}
