/*
 * Holds the state of a grant summary page and deletes grants. A single row in GrantSummaryPVO
 * stores Boolean *_RENDERED flags, which the three change handlers set from the chosen grantee
 * type, set type and object type. deleteGrant finds a grant in GrantResultsVO by its GUID, removes
 * it and commits. The handlers write to the row returned by first(), and initGrantSummaryPVO is
 * the method here that creates that row, so it needs to run before them.
 */
package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;

// ---------------------------------------------------------------------
// ---    File: GrantSummaryAMImpl
// ---------------------------------------------------------------------
public class GrantSummaryAMImpl extends OAApplicationModuleImpl {
    /**
     * This is the default constructor.
     */
    public GrantSummaryAMImpl() {
    }

    /**
     * Creates the single summary row only when none has been fetched, then always resets every
     * flag to its default, so calling it again keeps the existing row but clears earlier
     * selections.
     */
    public void initGrantSummaryPVO ()
    {
       oracle.apps.fnd.framework.OAViewObject pvo =
                (oracle.apps.fnd.framework.OAViewObject)
                        this.findViewObject("GrantSummaryPVO");

    // If the view object is not found, no row is created and no flags are set.
    if (pvo != null)
      {
        if (pvo.getFetchedRowCount() == 0)
          {
                // A maximum fetch size of 0 stops the view object from querying rows, so the row
                // inserted below is the only row it holds.
                pvo.setMaxFetchSize(0);
                oracle.apps.fnd.framework.OARow row =
            (oracle.apps.fnd.framework.OARow)pvo.createRow();
                pvo.insertRow(row);
                // The row is read back through first(), the same call the handlers use, so RowKey
                // is set on the row they will later update.
                row = (oracle.apps.fnd.framework.OARow)pvo.first();
                row.setAttribute("RowKey", new oracle.jbo.domain.Number(1));
          }

        // Defaults: GLOBAL hides both the group and user flags, ANY matches neither PSET nor MENU
        // so both set flags become FALSE, and ALL sets OBJ_RENDERED to FALSE.
        handleGranteeTypeChangeEvent ("GLOBAL");
        handleSetTypeChangeEvent ("ANY");
        handleObjTypeChangeEvent ("ALL");
      }
    }

    /**
     * Every branch writes both flags, so switching from GROUP to USER clears GROUP_RENDERED as
     * well as setting USER_RENDERED; null or an unknown type hides both.
     */
    public void handleGranteeTypeChangeEvent (String grantee_type)
    {
      oracle.apps.fnd.framework.OAViewObject o =
             (oracle.apps.fnd.framework.OAViewObject)this.findViewObject("GrantSummaryPVO");
      oracle.apps.fnd.framework.OARow row =
             (oracle.apps.fnd.framework.OARow)o.first();

      if ("GLOBAL".equals (grantee_type))
      {
        row.setAttribute("GROUP_RENDERED", Boolean.FALSE);
        row.setAttribute("USER_RENDERED", Boolean.FALSE);
      }
      else // GROUP
      if ("GROUP".equals (grantee_type)) {
        row.setAttribute("GROUP_RENDERED", Boolean.TRUE);
        row.setAttribute("USER_RENDERED", Boolean.FALSE);
      }
      else // USER
      if ("USER".equals (grantee_type)) {
        row.setAttribute("GROUP_RENDERED", Boolean.FALSE);
        row.setAttribute("USER_RENDERED", Boolean.TRUE);
      }
      else {
        row.setAttribute("GROUP_RENDERED", Boolean.FALSE);
        row.setAttribute("USER_RENDERED", Boolean.FALSE);
      }
    }

    /**
     * PSET and MENU each show their own flag and hide the other; any other value, including null,
     * hides both.
     */
    public void handleSetTypeChangeEvent (String set_type)
    {
      oracle.apps.fnd.framework.OAViewObject o =
             (oracle.apps.fnd.framework.OAViewObject)this.findViewObject("GrantSummaryPVO");
      oracle.apps.fnd.framework.OARow row =
             (oracle.apps.fnd.framework.OARow)o.first();

      if ("PSET".equals (set_type))
      {
        row.setAttribute("PSET_RENDERED", Boolean.TRUE);
        row.setAttribute("MENU_RENDERED", Boolean.FALSE);
      }
      else // MENU
      if ("MENU".equals (set_type)) {
        row.setAttribute("MENU_RENDERED", Boolean.TRUE);
        row.setAttribute("PSET_RENDERED", Boolean.FALSE);
      }
      else {
        row.setAttribute("PSET_RENDERED", Boolean.FALSE);
        row.setAttribute("MENU_RENDERED", Boolean.FALSE);
      }
    }

    /**
     * Only SPECIFIC sets OBJ_RENDERED to TRUE; ALL, null or any other value sets it to FALSE.
     */
    public void handleObjTypeChangeEvent (String obj_type)
    {
      oracle.apps.fnd.framework.OAViewObject o =
             (oracle.apps.fnd.framework.OAViewObject)this.findViewObject("GrantSummaryPVO");
      oracle.apps.fnd.framework.OARow row =
             (oracle.apps.fnd.framework.OARow)o.first();

      if ("SPECIFIC".equals (obj_type))
      {
        row.setAttribute("OBJ_RENDERED", Boolean.TRUE);
      }
      else // ALL
      if ("ALL".equals (obj_type)) {
        row.setAttribute("OBJ_RENDERED", Boolean.FALSE);
      }
      else {
        row.setAttribute("OBJ_RENDERED", Boolean.FALSE);
      }
    }

    /**
     * Compares each row's GrantGuid through toString() with grantGuid and removes the first match;
     * the commit runs whether or not a row matched.
     */
    public void deleteGrant(String grantGuid) {
   oracle.apps.fnd.framework.OAViewObject vo =
   (oracle.apps.fnd.framework.OAViewObject)this.findViewObject("GrantResultsVO");
   oracle.apps.fnd.framework.OARow row = null;

   // reset() moves the iterator before the first row, so the first next() returns row one.
   vo.reset();

   // The loop bound is the fetched row count, so only rows already fetched are checked.
   for (int i = 0; i < vo.getFetchedRowCount(); i++) {
      row = (oracle.apps.fnd.framework.OARow)vo.next();
      // compare and find the row
      if (row.getAttribute("GrantGuid").toString().equals(grantGuid)) {
        // then remove
        row.remove();
        // Stops at the first match, so one row at most is removed.
        break;
      }
   }
   getTransaction().commit();
   }


    /**  Tester Driver for Application Module.
      * Runs the Application Module as a standalone
      * root application from the command line.
      */
    public static void main(String[] args) {

        // Runs this module outside a page, using the configuration named here.
        launchTester("oracle.apps.fnd.security.grants.server", /* package name */
                     "GrantSearchAMLocal"); /* Configuration  Name */

    }

    /**
     * Container's getter for GranteeTypesVO
     */
    public OAViewObjectImpl getGranteeTypesVO() {
        return (OAViewObjectImpl)findViewObject("GranteeTypesVO");
    }

    /**
     * Container's getter for SetTypesVO
     */
    public OAViewObjectImpl getSetTypesVO() {
        return (OAViewObjectImpl)findViewObject("SetTypesVO");
    }

    /**
     * Container's getter for GrantResultsVO
     */
    public GrantResultsVOImpl getGrantResultsVO() {
        return (GrantResultsVOImpl)findViewObject("GrantResultsVO");
    }

    /**
     * Container's getter for GrantSummaryPVO
     */
    public OAViewObjectImpl getGrantSummaryPVO() {
        return (OAViewObjectImpl)findViewObject("GrantSummaryPVO");
    }

    /**  Oracle Applications version information.
      */
      public static final String RCS_ID="$Header: GrantSummaryAMImpl.java 115.1 2004/01/28 01:00:53 devuser noship $";
      /**
       * Evaluated once when the class is initialized, which records the version string as the
       * class loads.
       */
      public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");

}
