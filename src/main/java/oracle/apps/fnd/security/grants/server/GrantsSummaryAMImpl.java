package oracle.apps.fnd.security.grants.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;

// ---------------------------------------------------------------------
// ---    File: GrantsSummaryAMImpl
// ---------------------------------------------------------------------
public class GrantsSummaryAMImpl extends OAApplicationModuleImpl {
    /**
     * This is the default constructor.
     */
    public GrantsSummaryAMImpl() {
    }

    /**
     * Removes only the first fetched row whose GrantGuid string equals grantGuid. A null or
     * unmatched value removes nothing, and the transaction is committed either way.
     */
    public void deleteGrant (String grantGuid)
    {
       oracle.apps.fnd.framework.OAViewObject vo =
       (oracle.apps.fnd.framework.OAViewObject)this.findViewObject ("GrantsSummaryEOVO");
       oracle.apps.fnd.framework.OARow row = null;

       // reset() moves the iterator before the first row, so the loop's first next() returns row
       // one.
       vo.reset ();

       for (int i = 0; i < vo.getFetchedRowCount(); i++)
       {
          row = (oracle.apps.fnd.framework.OARow)vo.next ();
          // compare and find the row
          if (row.getAttribute("GrantGuid").toString().equals (grantGuid))
          {
            // then remove
            row.remove ();
            break;
          }
       }
       getTransaction().commit ();
    }

    /**
     * Container's getter for GrantsSummaryEOVO
     */
    public GrantsSummaryEOVOImpl getGrantsSummaryEOVO() {
        return (GrantsSummaryEOVOImpl)findViewObject("GrantsSummaryEOVO");
    }

    /**  Tester Driver for Application Module.
      * Runs the Application Module as a standalone
      * root application from the command line.
      */
    public static void main(String[] args) {

        launchTester("oracle.apps.fnd.security.grants.server", /* package name */
                     "GrantsSummaryAMLocal"); /* Configuration  Name */

    }

    /**  Oracle Applications version information.
      */
      public static final String RCS_ID="$Header: GrantsSummaryAMImpl.java 115.0 2003/08/21 22:32:48 devuser noship $";
      public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security.grants.server");

}
