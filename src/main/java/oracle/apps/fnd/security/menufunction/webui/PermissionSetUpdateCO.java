/*
 * Drives an edit page keyed by a menu id. On render it initialises PermissionSetsEditVO and the
 * parent list for that id, appends the record's code to the page title and blanks two
 * list-of-values inputs. On submit, Apply may create a parent-to-menu mapping, commits, queues a
 * confirmation message and leaves for the search page. Cancel leaves without saving. The
 * application module is retained across the forward, so its view objects outlive this page.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.io.Serializable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAWebBeanConstants;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.message.OAMessageLovInputBean;

public class PermissionSetUpdateCO extends OAControllerImpl
{
  public PermissionSetUpdateCO()
  {
  }

    public void processRequest(OAPageContext pageContext, OAWebBean webBean)
    {
        super.processRequest(pageContext, webBean);
        OAApplicationModule am = pageContext.getApplicationModule(webBean);

        // A non-empty MenuId request parameter wins; otherwise the value comes from the current
        // row of PermissionSetsEditVO, or its first row. It is null when neither exists.
        String menuId = Utils.getAttrValue(pageContext, webBean, "MenuId", "PermissionSetsEditVO");
        Serializable[] pars = { menuId };
        // initPermissionSetsEditVO runs before the title is read, so a request without a Code
        // parameter takes its code from the freshly initialised view object.
        am.invokeMethod("initPermissionSetsEditVO", pars);
        am.invokeMethod("getParentsByMenuId", pars);
        Utils.setTitle(pageContext, webBean, Utils.getAttrValue(pageContext, webBean, "Code", "PermissionSetsEditVO"));      
        // Both inputs are cleared on every render, and a missing bean is skipped. The cast
        // requires any bean found under these ids to be a list-of-values input.
        OAMessageLovInputBean item = (OAMessageLovInputBean)(webBean.findIndexedChildRecursive("PermissionSet"));
        if(item != null) {
            item.setValue(pageContext, "");
        }
        OAMessageLovInputBean item1 = (OAMessageLovInputBean)(webBean.findIndexedChildRecursive("Permission"));
        if(item1 != null) {
            item1.setValue(pageContext, "");
       }
    }

    public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
    {
        super.processFormRequest(pageContext, webBean);

        OAApplicationModule am = pageContext.getApplicationModule(webBean);
        // Any value of the Apply parameter, even an empty one, counts as a click; only its absence
        // does not.
        boolean applyClicked = (pageContext.getParameter("Apply") == null ? false : true);
        if (applyClicked) {
            // CREATE MAPPING
            String menuIdParent = pageContext.getParameter("MenuIdParent");
            String permissionSetId = pageContext.getParameter("PermissionSet");
            // A blank or whitespace-only value counts as missing. The PermissionSet value is only
            // checked here; the mapping itself is built from MenuIdParent and MenuId.
            if ((permissionSetId != null) && (!"".equals(permissionSetId.trim())) &&
                (menuIdParent != null) && (!"".equals(menuIdParent.trim()))) {
                String menuId = pageContext.getParameter("MenuId");
                Serializable[] pars = { menuIdParent, menuId };
                am.invokeMethod("createMenuToMenuMap", pars);
            }

            try {
                // Commit runs on every Apply, whether or not a mapping was created just above.
                am.invokeMethod("commit");
            }
            catch (Exception e) {
                // Every commit failure is reported as the duplicate-object message, and the
                // original exception is dropped. Throwing here skips the confirmation and the
                // forward, so the user stays on the page.
                MessageToken[] tokens = { new MessageToken("OBJECT", "Name") };
                OAException mainMessage =
                    new OAException("FND", "FND_DUPLICATE_OBJECT", tokens, (byte) 0, null);
                throw mainMessage;
            }

            // The confirmation names the Code parameter as submitted, which may be null.
            String name = pageContext.getParameter("Code");
            MessageToken[] tokens = { new MessageToken("OBJECT", name) };
            OAException message =
                new OAException("FND", "FND_CONFIRM_UPDATE", tokens, OAException.CONFIRMATION, null);

            pageContext.putDialogMessage(message);
        }
        // Both buttons forward to the search page without a breadcrumb, and forwardImmediately
        // ends this request's processing.
        if (applyClicked || (pageContext.getParameter("Cancel") != null)) {
            pageContext.forwardImmediately("FND_PERMISSION_SET_SEARCH",
                                    (byte) 0,
                                    null,
                                    null,
                                    true, // retain AM
                                    OAWebBeanConstants.ADD_BREAD_CRUMB_NO);
        }
    }

  public final static String RCS_ID="$Header: PermissionSetUpdateCO.java 115.14 2005/12/12 02:52:51 jdoe noship $";
  /**
   * Registers the version header with VersionInfo once, when the class is initialised.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.webui");
}
