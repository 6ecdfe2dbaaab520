/*
 * Queries this view object for rows whose FunctionId or SubMenuId equals a given id. Each method
 * replaces the where clause and its single bind parameter, then runs the query. Null or blank
 * input returns at once and leaves the current query and rows as they were.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.jbo.server.ViewObjectImpl;

public class MenuDirectParentsVOImpl extends OAViewObjectImpl {

  public static final String RCS_ID="$Header: MenuDirectParentsVOImpl.java 115.4 2004/02/11 14:26:07 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.menufunction.server");

  
  public void getParentsByFunctionId(String pFunctionId){
    if ((pFunctionId == null) || "".equals(pFunctionId.trim())==true) return ;
    
    String whereClause = "FunctionId = :1";
    setWhereClause(null);
    setWhereClause(whereClause);
    // Clearing every bound parameter before binding position 0 stops values from an earlier query
    // from carrying over.
    setWhereClauseParams(null);
    setWhereClauseParam(0,pFunctionId);
    executeQuery();
  }

  public void getParentsByMenuId(String pMenuId){
    if ((pMenuId == null) || "".equals(pMenuId.trim())==true) return ;
    
    String whereClause = "SubMenuId = :1";
    setWhereClause(null);
    setWhereClause(whereClause);
    setWhereClauseParams(null);
    setWhereClauseParam(0,pMenuId);
    executeQuery();
  }

}
