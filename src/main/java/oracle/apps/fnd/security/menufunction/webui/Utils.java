/*
 * Static helpers shared by the controllers. They read an attribute from the request or a view
 * object and rewrite page titles. They disable the DeleteMe link with a tooltip when the current
 * record is still referenced, and adjust the search header. They also uppercase input on blur,
 * raise a yes/no delete dialog and spot unique-key violations in exception chains. Each reference
 * check only asks whether a named view object has a first row. Callers must therefore have queried
 * those view objects for the current record before calling the delete-button helpers.
 */
package oracle.apps.fnd.security.menufunction.webui;

import java.sql.SQLException;

import java.util.Hashtable;

import oracle.apps.fnd.common.MessageToken;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.webui.OADialogPage;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAHeaderBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAPageLayoutBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAQueryBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAStackLayoutBean;
import oracle.cabo.ui.BaseUINode;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.beans.form.FormElementBean;
import oracle.cabo.ui.beans.layout.PageLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;

/*
 * General utils
 */

public class Utils
{
  public static final String RCS_ID="$Header: Utils.java 115.14 2004/08/11 13:33:21 asmith noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.webui");

  public static final String MENU_ID_FOR_BUILD_MENU = "MENU_ID_FOR_BUILD_MENU";

    /**
     * A non-empty functionId marks a duplicate. The page title must begin with a six-character
     * word, which is replaced: "Create Function" becomes "Duplicate Function". webBean must be a
     * page layout bean.
     */
    protected static void replaceCreateTitleToDuplicate(OAPageContext pageContext, OAWebBean webBean, String functionId)
    {
        if ((functionId != null) && (!"".equals(functionId))) {
            OAPageLayoutBean page = (OAPageLayoutBean)webBean;
            String title =
                (String)((BaseUINode)page).getAttributeValue(pageContext.getRenderingContext(),
                                                             UIConstants.TITLE_ATTR);
            // Replace the "Create" at the beginning
            StringBuffer newTitle = new StringBuffer(40);
            newTitle.append("Duplicate").append(title.substring(6));
            ((PageLayoutBean)page).setTitle(newTitle.toString());
        }
    }


  /**
   * Calling first() also moves that view object's current row to its first row.
   */
  private static boolean _isFunctionReferenced(OAApplicationModule am) {
      RowIterator rsi0 = (RowIterator)am.findViewObject("MenuDirectParentsVO");
      Row row = rsi0.first();

      if (row != null) {
          return true;
      }
      return false;
  }

    /**
     * The page must contain a DeleteMe link. When referenced, the link is disabled with an
     * explanatory tooltip. Otherwise it is left as it was, not re-enabled.
     */
    protected static void deleteButtonInFunction(OAWebBean webBean, OAApplicationModule am) {
        LinkBean button = (LinkBean)webBean.findChildRecursive("DeleteMe");

        if (_isFunctionReferenced(am)) {
            ((BaseWebBean)button).setShortDesc("Menus mappings need to be deleted, before this can be deleted.");
            button.setDisabled(true);
        }
    }

    /**
     * Uses the same MenuDirectParentsVO test as the function check; only the tooltip text differs.
     */
    protected static void deleteButtonInPermission(OAWebBean webBean, OAApplicationModule am) {
        LinkBean button = (LinkBean)webBean.findChildRecursive("DeleteMe");

        if (_isFunctionReferenced(am)) {
            ((BaseWebBean)button).setShortDesc("Permission Sets mappings need to be deleted, before this can be deleted.");
            button.setDisabled(true);
        }
    }

    /**
     * The page must contain a DeleteMe link, because it is used here without a check.
     */
    protected static void deleteButtonInMenu(OAWebBean webBean, OAApplicationModule am) {
        LinkBean button = (LinkBean)webBean.findChildRecursive("DeleteMe");

        // check the children, parents and grants
        StringBuffer message = new StringBuffer(80);
        String result = _isMenuReferenced(am);

        // An empty result means nothing refers to the menu. Otherwise the list gets the shared
        // suffix, e.g. "Children, Grants mappings need to be deleted, before this can be deleted."
        if (!"".equals(result)) {
            message.append(result).append(_DELETE_POST);
            ((BaseWebBean)button).setShortDesc(message.toString());
            button.setDisabled(true);
        }
    }

    public static void deleteButtonInObject(OAWebBean webBean, OAApplicationModule am) {
        LinkBean button = (LinkBean)webBean.findChildRecursive("DeleteMe");

        // find if the current row is still referenced. If it is, report it.
        if (button != null) {
            String resultString = _isObjectReferenced(am);

            if (!"".equals(resultString)) {
                StringBuffer message = new StringBuffer(80);
                message.append(resultString).append(_DELETE_POST);
                ((BaseWebBean)button).setShortDesc(message.toString());
                button.setDisabled(true);
            }
        }
    }

    public static void deleteButtonInInstanceSet(OAWebBean webBean, OAApplicationModule am) {
        LinkBean button = (LinkBean)webBean.findChildRecursive("DeleteMe");
        if (button != null) {
            if (_isInstanceSetReferenced(am)) {
                StringBuffer message = new StringBuffer(80);
                // Grants is the only reference checked for an instance set, so the tooltip always
                // names just that.
                message.append("Grants").append(_DELETE_POST);
                ((BaseWebBean)button).setShortDesc(message.toString());
                button.setDisabled(true);
            }
        }
    }


    /**
     * Uppercasing happens only in the browser when the field loses focus; the submitted value is
     * not changed on the server. The field must exist and be a form element.
     */
    static public void toUpperCase(OAWebBean webBean, String fieldId) {
        FormElementBean item = (FormElementBean)(webBean.findIndexedChildRecursive(fieldId));
        item.setOnBlur("javascript:this.value=this.value.toUpperCase()");
    }

 /**
  * An empty request parameter is treated like a missing one, so the view object is consulted.
  */
 public static String getAttrValue(OAPageContext pageContext, OAWebBean webBean, String attrName, String vo) {
     String attrValue = pageContext.getParameter(attrName);
     if ((attrValue != null) && (! "".equals(attrValue)))
         return attrValue;

     return getAttrValueOnly(pageContext, webBean, attrName, vo);
 }

 public static String getAttrValueOnly(OAPageContext pageContext, OAWebBean webBean, String attrName, String vo) {
    OAApplicationModule rootAM = pageContext.getApplicationModule(webBean);
    ApplicationModule am = (ApplicationModule)rootAM;
    // Returns null when the view object is not found or has no rows. When a row exists, the
    // attribute must be non-null on it for toString to succeed.
    RowIterator rsi = (RowIterator)am.findViewObject(vo);
    if (rsi != null) {
      Row row = rsi.getCurrentRow();
      if (row == null) {
        row = rsi.first();
      }
      if (row != null) {
        return row.getAttribute(attrName).toString();
      }
    }
    return null;
 }

    private static final String _DELETE_POST = " mappings need to be deleted, before this can be deleted.";
    /**
     * Builds a comma-separated list in the fixed order Children, Parents, Grants. flag becomes
     * false after the first entry so that a separator goes only between entries. With no children
     * but both parents and grants, the result is "Parents, Grants". With nothing, it is "".
     */
    private static String _isMenuReferenced(OAApplicationModule am) {
        StringBuffer message = new StringBuffer(20);

        boolean flag = true;
        RowIterator rsi0 = (RowIterator)am.findViewObject("MenuBuildVO");
        Row row = rsi0.first();

        if (row != null) {
            message.append("Children");
            flag = false;
        }

        RowIterator rsi1 = (RowIterator)am.findViewObject("MenuDirectParentsVO");
        row = rsi1.first();

        if (row != null) {
            if (!flag) message.append(", ");
            message.append("Parents");
            flag = false;
        }

        RowIterator rsi2 = (RowIterator)am.findViewObject("GrantsMapVO");
        row = rsi2.first();

        if (row != null) {
            if (!flag) message.append(", ");
            message.append("Grants");
            flag = false;
        }

        return message.toString();
    }

    private static boolean _isInstanceSetReferenced(OAApplicationModule am) {
        RowIterator rsi = (RowIterator)am.findViewObject("GrantsMapVO");
        Row row = rsi.first();

        if (row != null) {
            return true;
        }
        return false;
    }

    /**
     * Same scheme as the menu check, in the order Instance Sets, Grants.
     */
    private static String _isObjectReferenced(OAApplicationModule am) {
        StringBuffer message = new StringBuffer(20);

        boolean flag = true;
        RowIterator rsi0 = (RowIterator)am.findViewObject("ObjectInstanceSetsEditVO");
        Row row = rsi0.first();

        if (row != null) {
            message.append("Instance Sets");
            flag = false;
        }

        RowIterator rsi1 = (RowIterator)am.findViewObject("GrantsMapVO");
        row = rsi1.first();

        if (row != null) {
            if (!flag) message.append(", ");
            message.append("Grants");
            flag = false;
        }
        return message.toString();
    }

    public static void setSearchHeader(OAWebBean webBean) {
        OAQueryBean qbean = (OAQueryBean)
            (webBean.findIndexedChildRecursive("QueryRN"));

        String currSearchPanel = qbean.getCurrentSearchPanel();

        // The advanced panel retitles the header region. Any other panel hides the Description
        // field if it is present.
        if ("advancedSearch".equals(currSearchPanel)) {
            ((OAHeaderBean)(webBean.findIndexedChildRecursive("SearchHeaderRN"))).setText("Advanced Search");
        }
        else {
            OAWebBean wb = ((OAStackLayoutBean)qbean).findIndexedChildRecursive("Description");
            if (wb != null) {
                wb.setRendered(false);
            }
        }
    }

    /**
     * webBean must be a page layout bean. With a title of "Update" and code "ABC", the new title
     * is "Update ABC".
     */
    public static void setTitle(OAPageContext pageContext, OAWebBean webBean, String code) {
          String titleElement = (String)((BaseUINode)webBean).getAttributeValue(pageContext.getRenderingContext(), UIConstants.TITLE_ATTR);
        StringBuffer buf = new StringBuffer(40);
          buf.append(titleElement).append(" ").append(code);

            ((PageLayoutBean)webBean).setTitle(buf.toString());
    }

    public static void addDeleteWarning(OAPageContext pageContext, String name) {
    MessageToken[] tokens = { new MessageToken("MESSAGE_NAME", name) };
    OAException e = new OAException("FND", "FND_MESSAGE_DELETE_WARNING",
                                    tokens);
    // Both buttons post back to the calling page. A yes answer arrives with the DeleteYesButton
    // parameter, and the Code form parameter carries name back to the caller's form handling.
    // Button labels come from the FND YES and NO messages.
    OADialogPage dialogPage = new OADialogPage((byte) 1, e, null, "", "");
    String yesButtonText = pageContext.getMessage("FND", "YES", null);
    String noButtonText = pageContext.getMessage("FND", "NO", null);

    dialogPage.setOkButtonItemName("DeleteYesButton");
    dialogPage.setOkButtonToPost(true);
    dialogPage.setNoButtonToPost(true);
    dialogPage.setPostToCallingPage(true);

    dialogPage.setOkButtonLabel(yesButtonText);
    dialogPage.setNoButtonLabel(noButtonText);

    Hashtable<String, String> formParams = new Hashtable<String, String>(1);

    formParams.put("Code", name);
    dialogPage.setFormParameters(formParams);

    pageContext.redirectToDialogPage(dialogPage);
    }

    /**
     * True when the failure, a cause of it or a detail of a runtime exception among them is a
     * unique key violation (ORA-00001): a new row whose key is already in use.
     */
    public static boolean isDuplicateRow(Throwable t)
    {
        // Walks the cause chain iteratively. For each JboException on it, the Throwable details
        // are searched recursively, so a violation nested below a detail at any depth is found.
        // For example, a JboException with no cause whose detail is a SQLException with code 1
        // returns true through the detail loop.
        while (t != null)
        {
            if (t instanceof SQLException && ((SQLException)t).getErrorCode() == 1)
                return true;
            // A failed insert carries the database error as a detail, not as its cause.
            Object[] details = (t instanceof JboException) ? ((JboException)t).getDetails() : null;
            // A detail that is the exception itself is skipped, so a self-referencing detail
            // cannot recurse forever.
            for (int i = 0; details != null && i < details.length; i++)
                if (details[i] != t && details[i] instanceof Throwable && isDuplicateRow((Throwable)details[i]))
                    return true;
            t = t.getCause();
        }
        return false;
    }

}
