/*
 * Restricts the menu hierarchy query to one menu by exact name match, binding the name as a
 * positional parameter and then running the query; null or blank criteria leave the previous query
 * and rows as they were.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

public class MenusHGridVOImpl extends OAViewObjectImpl 
{

  public static final String RCS_ID="$Header: MenusHGridVOImpl.java 115.3 2003/11/26 23:46:46 devusr2 noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

  /**This is the default constructor (do not remove)
   */
  public MenusHGridVOImpl()
  {
  }


  
  /*
  ** initQuery to query a particular menu
  */  
  public void initQuery(String menuCriteria)
  {
    if (menuCriteria == null || "".equals(menuCriteria.trim())) return;
    this.setWhereClause("menu_name = :1");
    
    // Clearing all parameters first drops stale bindings before the single :1 value is set.
    this.setWhereClauseParams(null);
    this.setWhereClauseParam(0, menuCriteria);

    executeQuery();
    
  }
  

}
