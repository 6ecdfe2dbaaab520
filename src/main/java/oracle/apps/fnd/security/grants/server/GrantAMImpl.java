package oracle.apps.fnd.security.grants.server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.Lookups;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OARow;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.server.OADBTransactionImpl;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.schema.security.grants.server.ValPredicateVOImpl;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.server.AttributeListImpl;

/**
 *  Controls the application module for the HTML Grants page.
 *
 */
public class GrantAMImpl extends OAApplicationModuleImpl
{

  public static  final String RCS_ID="$Header: GrantAMImpl.java 115.23 2004/12/15 22:29:52 devuser noship $";

  public static  final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");



  /**
   * The key "GLOBAL" takes its display name from the FND_GRANTS_GRANTEE_NAMES lookup. Any other
   * key, including null, is looked up through GranteeNamesVO. The result goes into GranteeName on
   * the current GrantsVO row.
   */
  public void initGranteeName(String granteeKey) {

    String granteeName = null;

    GranteeNamesVOImpl vo = getGranteeNamesVO();

    if ("GLOBAL".equals(granteeKey) ) {
      // Special case for global grants.
      granteeName = getMeaning("FND_GRANTS_GRANTEE_NAMES", granteeKey);
    } else {
      // Assumes the query leaves a current row; DisplayName is read from that row.
      vo.initQuery(granteeKey);
      granteeName = (String)( vo.getCurrentRow()).getAttribute("DisplayName");
    }

    (getGrantsVO().getCurrentRow()).setAttribute("GranteeName", granteeName);
  }


  /**
   * Copies the menu name, code and description from the current SetsVO row after the query. It
   * also turns the SetType code into its FND_GRANTS_FS_TYPES meaning, stored as PsetType. Assumes
   * the query returns a row.
   */
  public void initSet(String psetName) {

    SetsVOImpl vo = getSetsVO();
    vo.initQuery(psetName);
    String menuName = (String)( vo.getCurrentRow()).getAttribute("MenuName");
    String menuCode = (String)( vo.getCurrentRow()).getAttribute("MenuCode");
    String menuDesc = (String)( vo.getCurrentRow()).getAttribute("MenuDesc");

    String setTypeMeaning = getMeaning ("FND_GRANTS_FS_TYPES",
                                   (String)( vo.getCurrentRow()).getAttribute("SetType"));

    (getGrantsVO().getCurrentRow()).setAttribute("MenuName", menuName);
    (getGrantsVO().getCurrentRow()).setAttribute("MenuCode", menuCode);
    (getGrantsVO().getCurrentRow()).setAttribute("MenuDesc", menuDesc);
    (getGrantsVO().getCurrentRow()).setAttribute("PsetType", setTypeMeaning);
  }

 /**
  * Function:
  *   Clear the Instance Set and Instance of the current row in GrantsVO, set the Instance Type to "GLOBAL"
  */
  public void clearDataContext(){

    // Both clears act on the current GrantsVO row. The instance type is switched to GLOBAL only
    // after the instance and set context are gone.
    clearInstance();
    clearInstanceSet();

    ((GrantsVORowImpl)getGrantsVO().getCurrentRow()).setInstanceType("GLOBAL");
  }

 /**
  * Function:
  *   Clear the Object and data context of the current row in GrantsVO
  */
  public void clearObject(){

    // The data context is cleared before the object. -1 is the same ObjectId that
    // handleObjTypeChangeEvent writes for type ALL.
    clearDataContext();

    ((GrantsVORowImpl)getGrantsVO().getCurrentRow()).setObjectId(new oracle.jbo.domain.Number(-1));
  }

 /**
  * Function:
  *   Clear the parameter values and instance set of the current row in GrantsVO
  */
  public void clearInstanceSet(){

    GrantsVORowImpl row = (GrantsVORowImpl)getGrantsVO().getCurrentRow();

    //  Clear the instance set parameter values
    row.clearParameterValues();
    // The id, name and description are cleared together, so no part of the old instance set is
    // left behind.
    row.setInstanceSetId(null);
    row.setInstanceSetName(null);
    row.setInstanceSetDesc(null);
  }

 /**
  * Function:
  *   Clear the primary key context of the current row in GrantsVO, clear the primary key rows for non-repeating PVO
  */
  public void clearInstance(){

    GrantsVORowImpl row = (GrantsVORowImpl)getGrantsVO().getCurrentRow();

    //  Clear the primary key context rows
    row.clearPKValues();

    // Besides the row's own key values, the rows held in PKTableVO are dropped too.
    clearPKRows();
  }

 /**
  * Function:
  *   Clear the primary key rows in PKTableVO for non-repeating PVO
  */
  public void clearPKRows() {

    // Clear the primary key rows for non-repeating PVO
    PKTableVOImpl pkVo = getPKTableVO();

    pkVo.closeRowSet();
  }

 /**
  * Handles the Oracle Applications Framework change event. 
  * This function handles the group ID/user ID field 
  * values render/disable depending on value of the Grantee 
  * Type. 
  * 
  * This function is invoked when there is a change to the
  * Grantee type value. 
  */
  public void handleGranteeTypeChangeEvent(){

    String granteeType = null;
    // Relies on initGrantPVO having inserted the single GrantPVO row. The rendered flags are
    // written to that row.
    OARow pvoRow = (OARow) ((OAViewObject)
                     (findViewObject("GrantPVO"))).first();

    OARow grantRow = (OARow)
          ((OAViewObject)(this.findViewObject("GrantsVO"))).getCurrentRow();

    granteeType = (String) grantRow.getAttribute("GranteeType");
    // Disable both Group ID and User ID 
    if ("GLOBAL".equals(granteeType))
    {
      pvoRow.setAttribute("GROUP_RENDERED",Boolean.FALSE);
      pvoRow.setAttribute("USER_RENDERED",Boolean.FALSE);

      // A global grant has no grantee name. GranteeKey is forced to "GLOBAL", the key
      // initGranteeName treats as the lookup case.
      grantRow.setAttribute("GranteeName", null);
      grantRow.setAttribute("GranteeKey", "GLOBAL");
    }
    else if ("GROUP".equals(granteeType))
    {
     // Render group ID and disable User ID 
      pvoRow.setAttribute("GROUP_RENDERED",Boolean.TRUE);
      pvoRow.setAttribute("USER_RENDERED",Boolean.FALSE);
    }
    else if ("USER".equals(granteeType))
    {
     // Render User ID and disable Group ID 
      pvoRow.setAttribute("GROUP_RENDERED",Boolean.FALSE);
      pvoRow.setAttribute("USER_RENDERED",Boolean.TRUE);
    }
    else
    {
     // In all other cases disable Group and User IDs.
      pvoRow.setAttribute("GROUP_RENDERED",Boolean.FALSE);
      // A null or unknown grantee type hides both fields but leaves GranteeKey as it was.
      pvoRow.setAttribute("USER_RENDERED",Boolean.FALSE);
    }
    return;
  }

  /**
   * This function is invoked when there is a change to the
   * Set Type value.
   */
  public void handleSetTypeChangeEvent(){

    OARow pvoRow = (OARow) ((OAViewObject)
                     (findViewObject("GrantPVO"))).first();
    OARow grantRow = (OARow)
          ((OAViewObject)(this.findViewObject("GrantsVO"))).getCurrentRow();

    String setType = (String) grantRow.getAttribute("SetType");

    // Only "MENU" shows the menu field. PSET, null and any other value show the permission set
    // field.
    if ("PSET".equals(setType))
    {
     // Render Permission Set
      pvoRow.setAttribute("PSET_RENDERED",Boolean.TRUE);
      pvoRow.setAttribute("MENU_RENDERED",Boolean.FALSE);
    }
    else if ("MENU".equals(setType))
    {
     // Render Menu
      pvoRow.setAttribute("MENU_RENDERED",Boolean.TRUE);
      pvoRow.setAttribute("PSET_RENDERED",Boolean.FALSE);
    }
    else
    {
     // Default
      pvoRow.setAttribute("PSET_RENDERED",Boolean.TRUE);
      pvoRow.setAttribute("MENU_RENDERED",Boolean.FALSE);
    }
    return;
  }

 /**
  * Handles the Oracle Applications Framework change event.
  * This function handles the Org field value render/disable
  * depending on value of the Organization Type.
  *
  * This function is invoked when there is a change to the
  * Organization Type value.
  */
  public void handleOrgTypeChangeEvent(){

    OARow pvoRow = (OARow) ((OAViewObject)
                     (findViewObject("GrantPVO"))).first();
    OARow grantRow = (OARow)
          ((OAViewObject)(this.findViewObject("GrantsVO"))).getCurrentRow();

    String orgType = (String) grantRow.getAttribute("OrgType");

    if ("SPECIFIC".equals(orgType))
    {
      pvoRow.setAttribute("ORG_RENDERED",Boolean.TRUE);
    }
    else if ("ALL".equals(orgType))
    {
      pvoRow.setAttribute("ORG_RENDERED",Boolean.FALSE);
      // For ALL, -1 replaces the org id and the name is cleared, so the hidden field keeps no
      // earlier choice.
      grantRow.setAttribute("CtxOrgId", new Integer(-1));
      grantRow.setAttribute("OrganizationName", null);
    }
    else
    {
      // A null or unknown type hides the field but keeps CtxOrgId and OrganizationName.
      pvoRow.setAttribute("ORG_RENDERED",Boolean.FALSE);
    }
    return;
  }

  /**
  * Handles the Oracle Applications Framework change event.
  * This function handles the Responsibility field value render/disable
  * depending on value of the Responsibility Type.
  *
  * This function is invoked when there is a change to the
  * Responsibility Type value.
  */
  public void handleRespTypeChangeEvent(){

    OARow pvoRow = (OARow) ((OAViewObject)
                     (findViewObject("GrantPVO"))).first();
    OARow grantRow = (OARow)
          ((OAViewObject)(this.findViewObject("GrantsVO"))).getCurrentRow();

    String respType = (String) grantRow.getAttribute("RespType");

    if ("SPECIFIC".equals(respType))
    {
      pvoRow.setAttribute("RESP_RENDERED",Boolean.TRUE);
    }
    else if ("ALL".equals(respType))
    {
      pvoRow.setAttribute("RESP_RENDERED",Boolean.FALSE);

      // Both responsibility ids become -1 together, and the name is cleared.
      grantRow.setAttribute("CtxRespId", new Integer(-1));
      grantRow.setAttribute("CtxRespApplId", new Integer(-1));
      grantRow.setAttribute("ResponsibilityName", null);
    }
    else
    {
      // A null or unknown type hides the field but leaves the responsibility ids unchanged.
      pvoRow.setAttribute("RESP_RENDERED",Boolean.FALSE);
    }
    return;
  }

 /**
  * Handles the Oracle Applications Framework change event.
  * This function handles the Object field value render/disable
  * depending on value of the Object Type.
  *
  * This function is invoked when there is a change to the
  * Object Type value.
  */
  public void handleObjTypeChangeEvent(){

    OARow pvoRow = (OARow) ((OAViewObject)
                     (findViewObject("GrantPVO"))).first();
    OARow grantRow = (OARow)
          ((OAViewObject)(this.findViewObject("GrantsVO"))).getCurrentRow();

    String objType = (String) grantRow.getAttribute("ObjType");

    if ("SPECIFIC".equals(objType))
    {
      pvoRow.setAttribute("OBJ_RENDERED",Boolean.TRUE);
    }
    else if ("ALL".equals(objType))
    {
      pvoRow.setAttribute("OBJ_RENDERED",Boolean.FALSE);
      // For ALL, -1 replaces the object id, matching clearObject.
      grantRow.setAttribute("ObjectId", new Integer(-1));
      grantRow.setAttribute("ObjectName", null);
    }
    else
    {
      pvoRow.setAttribute("OBJ_RENDERED",Boolean.FALSE);
    }
    return;
  }

 /**
  * Handles the Oracle Applications Framework change event.
  * This function handles the Instance Set field value render/disable
  * depending on value of the Instance Type.
  *
  * This function is invoked when there is a change to the
  * Instance Type value.
  */
  public void handleInstanceTypeChangeEvent(){

    OARow pvoRow = (OARow) ((OAViewObject)
                     (findViewObject("GrantPVO"))).first();
    OARow grantRow = (OARow)
          ((OAViewObject)(this.findViewObject("GrantsVO"))).getCurrentRow();

    String instanceType = (String) grantRow.getAttribute("InstanceType");

    if ("SET".equals(instanceType))
    {
      pvoRow.setAttribute("INS_RENDERED",Boolean.TRUE);
    }
    else
    {
      // Any type other than SET, including null, clears only the set id and name. Parameter values
      // and the description are not touched here.
      grantRow.setAttribute("InstanceSetId", null);
      grantRow.setAttribute("InstanceSetName", null);
      pvoRow.setAttribute("INS_RENDERED",Boolean.FALSE);
    }
    return;
  }


 /**
  * Function:
  *   Method to make sure non-repeating PVO is valid when navigate to grants page 
  */
  public void initGrantPVO(){

    // Grab reference to non-repeating PVO "GrantPVO"
    OAViewObject vo = (OAViewObject) findViewObject("GrantPVO");

    // Proceed only if the PVO exists
    if (vo != null) {

      // If it's being invoked for the first time ever,
      // create the single row of the PVO.
      if(vo.getFetchedRowCount() == 0) {
        // Set the Maximum Fetch Size to 0, so the VO
        // does NOT query the row from database
        vo.setMaxFetchSize(0);
        Row newrow =  vo.createRow();
        vo.insertRow(newrow);

        // This will ensure that the current row
        // of the VO Is that row created above
        OARow pvoRow = (OARow) vo.first();
        // Runs only when the row is first created. Later calls skip creation and just reapply the
        // render flags.
        pvoRow.setAttribute("RowKey",new oracle.jbo.domain.Number(1));
      }

      // Render/Hide HTML field based upon the Grantee Type 
      handleGranteeTypeChangeEvent();

      // Render/Hide HTML field based upon the Set Type
      handleSetTypeChangeEvent();

      // Render/Hide HTML field based upon the Org Type
      handleOrgTypeChangeEvent();

      // Render/Hide HTML field based upon the Resp Type 
      handleRespTypeChangeEvent();

      // Render/Hide HTML field based upon Instance Type
      handleInstanceTypeChangeEvent();
    }
  }

 /**
  * Function:
  *   Deletes the grant
  * @param g		grant guid of the grant to be deleted
  */
  public void deleteGrant(String g) {

    OAViewObject vo = (OAViewObject)findViewObject("GrantsVO");

    // reset() positions before the first row, so the first next() returns row one.
    vo.reset();
    // Only rows already fetched are searched. A GUID among unfetched rows is not found, and
    // nothing is removed.
    for (int i = 0; i < vo.getFetchedRowCount(); i++) {
        OARow r = (OARow)vo.next();
        if (r.getAttribute("GrantGuid").toString().equals(g)) {
            // Only the first row with a matching GUID is removed.
            r.remove();
            break;
        }
    }
    // Commits whether or not a row matched, along with any other pending changes in the
    // transaction.
    this.getTransaction().commit();
  }

  /**
   * Function:
   *  Use createAndInitRow or createRow to create and insert a new record, and make it current.
   *
   * @param granteeType		value set as the GranteeKey and GroupOfUser attributes
   * @param granteeKey		value set as the GranteeType attribute
   * @param menuPath		value set as the MenuId attribute
  */
  public void createGrant(String granteeType, String granteeKey, String menuPath) {

    GrantsVOImpl vo = getGrantsVO();
    // As in initGrantPVO, a max fetch size of 0 keeps GrantsVO from querying rows from the
    // database.
    vo.setMaxFetchSize(0);

    // Valid Grantee Type and Grantee Key exist 
    AttributeListImpl attrs = new AttributeListImpl();
    // Both grantee values must be non-null to take this branch; menuPath is then ignored. When a
    // grantee value is null, a non-null menuPath gives a row with MenuId. Otherwise a plain row is
    // inserted.
    if (granteeType != null && granteeKey != null) {
      attrs.setAttribute("GranteeKey", granteeType);
      attrs.setAttribute("GranteeType", granteeKey);
      // Use createAndInitRow to start initialization
      Row r = vo.createAndInitRow(attrs);
      ((AttributeList)r).setAttribute("GroupOfUser", granteeType);
      // End initialization
      vo.insertRow(r);
    } else if (menuPath != null) {
      // Valid Menu Name exists. 
      attrs.setAttribute("MenuId", menuPath);
      // GroupOfUser is not set on this path.
      vo.insertRow(vo.createAndInitRow(attrs));
    } else {
      vo.insertRow(vo.createRow());
    }
  }

  /**
   * This function duplicates a grant
   */
  public void duplicateGrant() {

      // Identity, who-columns and program columns are not copied. The new row keeps what createRow
      // gave them.
      Vector excludeAttrs = new Vector();
      excludeAttrs.addElement("GrantGuid");
      excludeAttrs.addElement("CreatedBy");
      excludeAttrs.addElement("CreationDate");
      excludeAttrs.addElement("LastUpdatedBy");
      excludeAttrs.addElement("LastUpdateDate");
      excludeAttrs.addElement("LastUpdateLogin");
      excludeAttrs.addElement("ProgramName");
      excludeAttrs.addElement("ProgramTag");

      RowIterator vo = getGrantsVO();
      // The source is the current row, so a current GrantsVO row must exist.
      AttributeList oFrom = vo.getCurrentRow();
      Row oInsert = vo.createRow();

      String[] attrs = oFrom.getAttributeNames();
      for (int i = 0; i < attrs.length; i++) {
        if (!excludeAttrs.contains(attrs[i])) {
          ((AttributeList)oInsert).setAttribute(attrs[i], oFrom.getAttribute(attrs[i]));
        }
      }
      vo.insertRow(oInsert);
  }

 /**
  * Function:
  *  Use createAndInitRow or createRow to create and insert a new record, and make it current.
  *
  * @param granteeType		value set as the GranteeKey and GroupOfUser attributes
  * @param granteeKey		value set as the GranteeType attribute
  */
  public void createFunctionGrant(String granteeType, String granteeKey) {

    GrantsVOImpl vo = getGrantsVO();
    // Max fetch size 0, as in createGrant. A plain row is inserted when either grantee value is
    // null.
    vo.setMaxFetchSize(0);

    // Valid Grantee Type and Grantee Key exist 
    if (granteeType != null && granteeKey != null) {
      AttributeListImpl attrs = new AttributeListImpl();
      attrs.setAttribute("GranteeKey", granteeType);
      attrs.setAttribute("GranteeType", granteeKey);
      // Use createAndInitRow to start initialization
      Row r = vo.createAndInitRow(attrs);
      ((AttributeList)r).setAttribute("GroupOfUser", granteeType);
      // End initialization
      vo.insertRow(r);
    } else {
      vo.insertRow(vo.createRow());
    }
  }

  /**
* Function:
*   Use createAndInitRow or createRow to create and insert a new record, and make it current.
*
*  @param granteeType          value set as the GranteeKey and GroupOfUser attributes
*  @param granteeKey           value set as the GranteeType attribute
*/
  public void createDataGrant(String granteeType, String granteeKey) {

    GrantsVOImpl vo = getGrantsVO();
    // Same rules as createFunctionGrant.
    vo.setMaxFetchSize(0);

    // Valid Grantee Type and Grantee Key exist
    if (granteeType != null && granteeKey != null) {
      AttributeListImpl attrs = new AttributeListImpl();
      attrs.setAttribute("GranteeKey", granteeType);
      attrs.setAttribute("GranteeType", granteeKey);
      // Use createAndInitRow to start initialization
      Row r = vo.createAndInitRow(attrs);
      ((AttributeList)r).setAttribute("GroupOfUser", granteeType);
      // End initialization
      vo.insertRow(r);
    } else {
      vo.insertRow(vo.createRow());
    }
  }

 /**
  * Function:
  *   Gets the predicate for the given predicate name.
  */
  public String getPredicate(String predName){

    String predicate = null;

    // Grab a reference to the ValPredicateVO view object
    ValPredicateVOImpl vo = getValPredicateVO();
    // Set the query parameters
    vo.initQuery(predName);
    // Returns null when the query finds no row. Otherwise it returns the first attribute of the
    // first row.
    if (vo.hasNext()) {
        predicate = (String)(vo.first()).getAttribute(0);
    }
    return predicate;
  }

  /**
   * Returns a reference to the <code>FunctionGrantsVOImpl</code>.
   *
   * @return <code>FunctionGrantsVOImpl</code>
   */

  public FunctionGrantsVOImpl getFunctionGrantsVO() {
    return (FunctionGrantsVOImpl)findViewObject("FunctionGrantsVO");
  }

  /**
   * main method used for testing
   * @param args unused parameter
   */
  public static void main(String[] args) {
    // Launches the framework tester with the GrantAMLocal configuration.
    launchTester("oracle.apps.fnd.security.grants.server",
            "GrantAMLocal");
  }


  public OAViewObjectImpl getGranteeTypesVO() {
    return (OAViewObjectImpl)findViewObject("GranteeTypesVO");
  }

  public   OAViewObjectImpl getInstanceTypesVO() {
    return (OAViewObjectImpl)findViewObject("InstanceTypesVO");
  }

  public GlobalDataGrantsVOImpl getGlobalDataGrantsVO() {
    return (GlobalDataGrantsVOImpl)findViewObject("GlobalDataGrantsVO");
  }

  public DataSetGrantsVOImpl getDataSetGrantsVO() {
    return (DataSetGrantsVOImpl)findViewObject("DataSetGrantsVO");
  }

  public InstanceGrantsVOImpl getInstanceGrantsVO(){
    return (InstanceGrantsVOImpl)findViewObject("InstanceGrantsVO");
  }

  public ValPredicateVOImpl getValPredicateVO(){
    return (ValPredicateVOImpl)findViewObject("ValPredicateVO");
  }

  public OAViewObjectImpl getGrantPVO(){
    return (OAViewObjectImpl)findViewObject("GrantPVO");
  }

  public OAViewObjectImpl getOrgTypesVO(){
    return (OAViewObjectImpl)findViewObject("OrgTypesVO");
  }

  public OAViewObjectImpl getRespTypesVO(){
    return (OAViewObjectImpl)findViewObject("RespTypesVO");
  }

  public OAViewObjectImpl getSetTypesVO() {
    return (OAViewObjectImpl)findViewObject("SetTypesVO");
  }

  public OAViewObjectImpl getObjTypesVO() {
    return (OAViewObjectImpl)findViewObject("ObjTypesVO");
  }

  public GrantsVOImpl getGrantsVO() {
    return (GrantsVOImpl) findViewObject("GrantsVO");
  }

  public GranteeNamesVOImpl getGranteeNamesVO() {
    return (GranteeNamesVOImpl) findViewObject("GranteeNamesVO");
  }

   /**
   * Returns the meaning of a lookup code
   * @param lookupType lookup type
   * @param lookupCode lookup code
  */
  private String getMeaning(String lookupType, String lookupCode) {
     // Get the Lookups utility
     AppsContext ctx = ((OADBTransactionImpl)getOADBTransaction()).getAppsContext();
     Lookups lku = new Lookups(ctx);
     // Assumes the type and code pair exists in the lookup. A new Lookups is built on every call.
     return lku.getLookupObject(lookupType, lookupCode).getMeaning();
  }


  public SetsVOImpl getSetsVO() {
    return (SetsVOImpl)findViewObject("SetsVO");
  }

  public GrantNamesVOImpl getGrantNamesVO() {
    return (GrantNamesVOImpl)findViewObject("GrantNamesVO");
  }

  public PKTableVOImpl getPKTableVO(){
    return (PKTableVOImpl)findViewObject("PKTableVO");
  }

  /**
   * The id of the operating unit of this name, or null.
   */
  public oracle.jbo.domain.Number getOrganizationId(String organizationName) {
    return queryId("SELECT ORGANIZATION_ID FROM HR_OPERATING_UNITS WHERE NAME = ?", organizationName);
  }

  /**
   * The id of the responsibility of this key, or null.
   */
  public oracle.jbo.domain.Number getResponsibilityId(String responsibilityKey) {
    return queryId("SELECT RESPONSIBILITY_ID FROM FND_RESPONSIBILITY WHERE RESPONSIBILITY_KEY = ?",
                   responsibilityKey);
  }

  /**
   * The application id of the responsibility of this key, or null.
   */
  public oracle.jbo.domain.Number getApplicationId(String responsibilityKey) {
    return queryId("SELECT APPLICATION_ID FROM FND_RESPONSIBILITY WHERE RESPONSIBILITY_KEY = ?",
                   responsibilityKey);
  }

  /**
   * The id of the menu of this code, or null.
   */
  public oracle.jbo.domain.Number getMenuId(String menuName) {
    return queryId("SELECT MENU_ID FROM FND_MENUS WHERE MENU_NAME = ?", menuName);
  }

  private oracle.jbo.domain.Number queryId(String sql, String value) {
    try {
      PreparedStatement st = getOADBTransaction().createPreparedStatement(sql, 1);
      try {
        st.setString(1, value);
        ResultSet rs = st.executeQuery();
        return rs.next() && rs.getObject(1) != null ? new oracle.jbo.domain.Number(rs.getLong(1)) : null;
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw new JboException(e);
    }
  }
}
