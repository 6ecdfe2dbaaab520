package oracle.apps.fnd.security.objects.webui;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.apps.fnd.framework.webui.beans.layout.OAQueryBean;
import oracle.cabo.ui.beans.form.FormElementBean;

/**
 * Controller for defining the searchCriteria
 **/
public class FindObjectsCO extends OAControllerImpl
{
  public static final String RCS_ID="$Header: FindObjectsCO.java 115.9 2004/04/21 13:28:35 devuser noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.objects.webui");


  public FindObjectsCO() {
  }

  /**
   * Procedure to handle layout and page setup logic for a region
   *
   **/
  public void processRequest(OAPageContext pageContext, OAWebBean webBean)
  {

    super.processRequest(pageContext, webBean);

     FormElementBean applicationName = (FormElementBean)webBean.
                       findIndexedChildRecursive("ApplicationName");
     // Each field is looked up by its item id and made read-only only if the region contains it.
     if(applicationName != null)
     {
         applicationName.setReadOnly(true);
     }
     FormElementBean  databaseObject =(FormElementBean)webBean.
                       findIndexedChildRecursive("DatabaseObject");
     if(databaseObject != null)
     {
         databaseObject.setReadOnly(true);
     }

     // does this request come from the default or the advanced search?
     OAQueryBean queryBean =(OAQueryBean) webBean.findIndexedChildRecursive("QueryRN");
     // Description is rendered only on the advanced search panel. Putting the literal first in
     // equals also treats a null panel as the simple search.
     if( !"advancedSearch".equals(queryBean.getCurrentSearchPanel())){
         webBean.findIndexedChildRecursive("Description").setRendered(false);
     }

  } // processRequest -------------------------------------------------------

  /**
   * Procedure to handle form submissions for form elements in
   * a region.
   *
   **/
  public void processFormRequest(OAPageContext pageContext, OAWebBean webBean)
  {
    super.processFormRequest(pageContext, webBean);

  } // processFormRequest -----------------------------------------------


} // FindObjectsCO
