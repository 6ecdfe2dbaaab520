/*
 * Creates, copies and deletes permissions, permission sets and menu entries by driving view
 * objects looked up by instance name. Copying a permission set from an existing code queries the
 * source row and copies its fields into a new row. It then uses two MenuBuildVO instances to copy
 * each entry of the source menu into the new menu. Each menu-entry row is created only after the
 * target menu ID is stored in the transaction transient value MENU_ID_FOR_BUILD_MENU. commit and
 * rollback act on the one transaction these methods share.
 */
package oracle.apps.fnd.security.menufunction.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.server.OADBTransaction;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.schema.server.MaxMenuEntrySeqNumVVOImpl;
import oracle.apps.fnd.schema.server.MenuEntriesVVOImpl;
import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.domain.Number;

public class PermissionSetsAMImpl extends OAApplicationModuleImpl {
    public static final String RCS_ID = "$Header: PermissionSetsAMImpl.java 115.11 2006/08/17 14:35:35 asmith noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion("$Header: PermissionSetsAMImpl.java 115.11 2006/08/17 14:35:35 asmith noship $",
                                                                                                            "oracle.apps.fnd.security.menufunction.server");

    public PermissionSetsAMImpl() {
        super();
    }

    /**
     * Removes every row of the named view object whose SelectFlag attribute is "Y"; the removals
     * stay pending in the transaction until commit() or rollback().
     */
    public void deleteSelectedRecords(String VOName) {
        OAViewObject vo = (OAViewObject)findViewObject(VOName);

        Row[] rows = vo.getFilteredRows("SelectFlag", "Y");

        //Delete all the filtered rows.

        for (int i = 0; i < rows.length; i++) {
            rows[i].remove();
        }

    }

    /**
     * Creates a permission row. A null or empty code inserts the row with only the values
     * createRow gave it. Otherwise the row gets type SUBFUNCTION, and its code, user function
     * name, object, description and object ID are copied from the first row matching the code.
     */
    public void createPermission(String code) {
        PermissionsEditVOImpl vo = getPermissionsEditVO();
        oracle.jbo.domain.Number functionId;

        PermissionsEditVORowImpl row = (PermissionsEditVORowImpl)vo.createRow();
        // A max fetch size of -1 lifts the fetch limit, so the query below is not cut short.
        vo.setMaxFetchSize(-1);

        if ((code != null) && (!"".equals(code))) {
            functionId = row.getFunctionId();
            functionId.toString();
            row.setType("SUBFUNCTION");
            vo.initQuery(code);
            // The source row is the first query result, made current at range index 0.
            vo.setCurrentRowAtRangeIndex(0);
            PermissionsEditVORowImpl row1 = (PermissionsEditVORowImpl)vo.getCurrentRow();

            row.setCode(row1.getCode());
            row.setUserFunctionName(row1.getUserFunctionName());
            row.setObjectName(row1.getObjectName());
            row.setDescription(row1.getDescription());
            row.setObjectId(row1.getObjectId());
        }
        // The new row is inserted after any source query has run, in both the blank and the copy
        // case.
        vo.insertRow(row);

    }


    /**
     * Creates a permission set row with menu type SECURITY. With a non-empty code it copies code,
     * user menu name and description from the first row matching that code, then copies the source
     * menu's entries under the new menu.
     */
    public void createPermissionSet(String code) {
        PermissionSetsEditVOImpl vo = getPermissionSetsEditVO();
        PermissionSetsEditVORowImpl row = (PermissionSetsEditVORowImpl)vo.createRow();
        //Mark the new row as a permission set.
        row.setMenuType("SECURITY");
        oracle.jbo.domain.Number menuId = null;
        // Read right after createRow, so it holds the ID the new row received on creation; this
        // becomes the parent menu of every copied entry.
        menuId = row.getMenuId();

        if ((code != null) && (!"".equals(code))) {

            // Text form of the new menu's ID, used below to point vo3 at the new menu's entries.
            String sMenuId = menuId.toString();

            vo.initQuery(code);

            vo.setCurrentRowAtRangeIndex(0);
            PermissionSetsEditVORowImpl row1 = (PermissionSetsEditVORowImpl)vo.getCurrentRow();

            row.setCode(row1.getCode());
            row.setUserMenuName(row1.getUserMenuName());
            row.setDescription(row1.getDescription());
            OADBTransaction tx = getOADBTransaction();

            oracle.jbo.domain.Number id = row1.getMenuId();
            MenuBuildVOImpl vo2 = getMenuBuildVO2();
            MenuBuildVOImpl vo3 = getMenuBuildVO();
            // vo2 is queried for the source menu's entries, and maxSize counts them; a source with
            // 3 entries gives maxSize 3 and three new rows in vo3.
            vo2.initQuery(id.toString());
            int maxSize = vo2.getRowCount();
            if (maxSize > 0) {
                vo2.setRangeStart(0);
                // A range size of -1 puts every row in the range, so getAllRowsInRange returns all
                // maxSize entries rather than one page.
                vo2.setRangeSize(-1);
                vo3.setRangeSize(-1);

                // Copy the entries of the source menu into the new menu.
                Row[] r = vo2.getAllRowsInRange();
                // vo3 is queried for the new menu, so the copies land in that menu's row set.
                vo3.initQuery(sMenuId);
                for (int i = 0; i < maxSize; i++) {

                    MenuBuildVORowImpl row2 = (MenuBuildVORowImpl)r[i];

                    // Stored on every pass, before createRow, so each entry row is created while
                    // the transient value holds the new menu's ID.
                    tx.putTransientValue("MENU_ID_FOR_BUILD_MENU", menuId);

                    MenuBuildVORowImpl row3 = (MenuBuildVORowImpl)vo3.createRow();
                    row3.setSubMenuId(row2.getSubMenuId());
                    row3.setSubMenuName(row2.getSubMenuName());
                    row3.setFunctionId(row2.getFunctionId());
                    row3.setFunctionName(row2.getFunctionName());
                    row3.setDescription(row2.getDescription());

                    // Inserting at index i keeps the source order: entry i of vo2 becomes position
                    // i in vo3.
                    vo3.insertRowAtRangeIndex(i, row3);

                }

            }

        }
        // The permission set row is inserted after its entry rows were created.
        vo.insertRow(row);
    }


    /**
     * Adds one menu entry that links a function to a menu. Both IDs arrive as strings. A
     * non-numeric string makes the Number constructor throw; that exception is rethrown as a
     * RuntimeException, and no row is inserted.
     */
    public void createMenuToFunctionMap(String menuId, String functionId) {
        oracle.jbo.domain.Number my_menuId = new Number(0);
        oracle.jbo.domain.Number my_functionId = new Number(0);

        try {
            my_menuId = new oracle.jbo.domain.Number(menuId);
            my_functionId = new oracle.jbo.domain.Number(functionId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        RowIterator vo = getMenuEntriesEditVO();

        OADBTransaction tx = getOADBTransaction();

        // The parent menu is given through the transaction transient value, not set on the row,
        // and it is stored before createRow.
        tx.putTransientValue("MENU_ID_FOR_BUILD_MENU", my_menuId);
        MenuEntriesEditVORowImpl row = (MenuEntriesEditVORowImpl)vo.createRow();

        row.setFunctionId(my_functionId);

        vo.insertRow(row);
    }

    /**
     * Same steps as createMenuToFunctionMap, but the new entry points at a submenu instead of a
     * function.
     */
    public void createMenuToMenuMap(String menuId, String subMenuId) {
        oracle.jbo.domain.Number my_menuId = new Number(0);
        oracle.jbo.domain.Number my_subMenuId = new Number(0);

        try {
            my_menuId = new oracle.jbo.domain.Number(menuId);
            my_subMenuId = new oracle.jbo.domain.Number(subMenuId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        RowIterator vo = getMenuEntriesEditVO();
        OADBTransaction tx = getOADBTransaction();
        tx.putTransientValue("MENU_ID_FOR_BUILD_MENU", my_menuId);
        MenuEntriesEditVORowImpl row = (MenuEntriesEditVORowImpl)vo.createRow();

        row.setSubMenuId(my_subMenuId);

        vo.insertRow(row);
    }

    public void initPermissionsEditVO(String whereClause) {
        PermissionsEditVOImpl vo = getPermissionsEditVO();
        vo.initQuery(whereClause);
    }

    public void initMenuBuildVO(String whereClause) {
        MenuBuildVOImpl vo = getMenuBuildVO();
        // The fetch limit is lifted before the query so every entry of the menu is fetched.
        vo.setMaxFetchSize(-1);
        vo.initQuery(whereClause);
    }

    public void getParentsByMenuId(String menuId) {
        MenuDirectParentsVOImpl vo = getMenuDirectParentsVO();
        vo.getParentsByMenuId(menuId);
    }

    public void getParentsByFunctionId(String functionId) {
        MenuDirectParentsVOImpl vo = getMenuDirectParentsVO();
        vo.getParentsByFunctionId(functionId);
    }

    /**
     * Returns one more than the menu's largest entry sequence number, read from attribute 0 of the
     * first result row. A maximum of 7 gives 8. A null maximum gives 0, and so does a query with
     * no row.
     */
    private oracle.jbo.domain.Number getNextMenuEntrySeqNum(oracle.jbo.domain.Number menuId) {
        Number nextSeqNum = new Number(0);
        MaxMenuEntrySeqNumVVOImpl queryVO = getMaxMenuEntrySeqNumVVO();
        queryVO.initQuery(menuId);
        // next() checks that a result row exists; first() then moves back to that row to read it.
        if (queryVO.next() != null) {
            AttributeList item = (AttributeList)queryVO.first();
            Number maxSeqNum = (Number)(item.getAttribute(0));
            if (maxSeqNum == null) {
                nextSeqNum = new Number(0);
            } else {
                nextSeqNum = maxSeqNum.add(new Number(1));
            }
        }
        return nextSeqNum;
    }

    public void getGrantsByMenuId(String menuId) {
        GrantsMapVOImpl vo = getGrantsMapVO();
        vo.getGrantsByMenuId(menuId);
    }

    public void initPermissionSetsEditVO(String whereClause) {
        PermissionSetsEditVOImpl vo = getPermissionSetsEditVO();
        vo.initQuery(whereClause);
    }

    public void initMenusHGridVO(String whereClause) {
        MenusHGridVOImpl vo = getMenusHGridVO();
        vo.initQuery(whereClause);
    }

    /**
     * Commits every pending change in this module's transaction, including rows inserted or
     * removed by the methods above.
     */
    public void commit() {
        getTransaction().commit();
    }

    /**
     * Discards every pending change in this module's transaction.
     */
    public void rollback() {
        getTransaction().rollback();
    }

    /**
     * Sample main for debugging Business Components code using the tester.
     */
    public static void main(String[] args) {
        // Starts the Business Components tester on the named configuration in this package.
        launchTester("oracle.apps.fnd.security.menufunction.server",
                     "PermissionsAMLocal");
    }

    /**
     * Container's getter for MenuDirectParentsVO.
     */
    public MenuDirectParentsVOImpl getMenuDirectParentsVO() {
        return (MenuDirectParentsVOImpl)findViewObject("MenuDirectParentsVO");
    }

    /**
     * Container's getter for PermissionsEditVO.
     */
    public PermissionsEditVOImpl getPermissionsEditVO() {
        return (PermissionsEditVOImpl)findViewObject("PermissionsEditVO");
    }

    /**
     * Container's getter for MenuEntriesEditVO.
     */
    public OAViewObjectImpl getMenuEntriesEditVO() {
        return (OAViewObjectImpl)findViewObject("MenuEntriesEditVO");
    }

    /**
     * Container's getter for MenusHGridVO.
     */
    public MenusHGridVOImpl getMenusHGridVO() {
        return (MenusHGridVOImpl)findViewObject("MenusHGridVO");
    }

    /**
     * Container's getter for PermissionSetsVO.
     */
    public OAViewObjectImpl getPermissionSetsVO() {
        return (OAViewObjectImpl)findViewObject("PermissionSetsVO");
    }

    /**
     * Container's getter for PermissionSetsEditVO.
     */
    public PermissionSetsEditVOImpl getPermissionSetsEditVO() {
        return (PermissionSetsEditVOImpl)findViewObject("PermissionSetsEditVO");
    }

    /**
     * Container's getter for MenuEntriesVVO.
     */
    public MenuEntriesVVOImpl getMenuEntriesVVO() {
        return (MenuEntriesVVOImpl)findViewObject("MenuEntriesVVO");
    }

    /**
     * Container's getter for MaxMenuEntrySeqNumVVO.
     */
    public MaxMenuEntrySeqNumVVOImpl getMaxMenuEntrySeqNumVVO() {
        return (MaxMenuEntrySeqNumVVOImpl)findViewObject("MaxMenuEntrySeqNumVVO");
    }

    /**
     * Container's getter for PermissionsVO.
     */
    public OAViewObjectImpl getPermissionsVO() {
        return (OAViewObjectImpl)findViewObject("PermissionsVO");
    }

    /**
     * Container's getter for MenuBuildVO.
    */
    public MenuBuildVOImpl getMenuBuildVO() {
        // MenuBuildVO and MenuBuildVO2 are two instances of the same view object type. This lets
        // createPermissionSet read one menu's entries while writing another's.
        return (MenuBuildVOImpl)findViewObject("MenuBuildVO");
    }

    /**
     * Container's getter for MenuBuildVO2.
    */
    public MenuBuildVOImpl getMenuBuildVO2() {
        return (MenuBuildVOImpl)findViewObject("MenuBuildVO2");
    }

    /**
     * Container's getter for GrantsMapVO.
    */
    public GrantsMapVOImpl getGrantsMapVO() {
        return (GrantsMapVOImpl)findViewObject("GrantsMapVO");
    }
}
