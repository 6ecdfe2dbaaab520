/*
 * Application module for a log viewer page. It caches the main log view object in a field on first
 * lookup. It checks whether a user holds the system administrator responsibility through a
 * short-lived query. It builds a launch URL for a fixed function from the session's current
 * responsibility and security group. It also drives a single inserted row in OALogViewerPVO1 that
 * controls which items render. initializePPR must run before handlePPREvent, because
 * handlePPREvent reads the first row that initializePPR inserts.
 */
package oracle.apps.fnd.common.server;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.framework.OARow;
import oracle.apps.fnd.framework.OAViewObject;
import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.server.OADBTransactionImpl;
import oracle.apps.fnd.framework.server.OAViewObjectImpl;
import oracle.apps.fnd.functionSecurity.Function;
import oracle.apps.fnd.functionSecurity.FunctionSecurity;
import oracle.jbo.AttributeList;
import oracle.jbo.ComponentObject;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.ViewObject;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ComponentObjectImpl;

public class OALogViewerAMImpl extends OAApplicationModuleImpl
{
  /**
   * This is the default constructor (do not remove).
   */
  public OALogViewerAMImpl()
  {
  }


  public static final String RCS_ID = "$Header: OALogViewerAMImpl.java 115.6 2004/02/24 06:01:28 devusera noship $";
  public static final boolean RCS_ID_RECORDED =
          VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.server");

  /**
   * Container's getter for OALogViewerVO
   */
  public oracle.apps.fnd.common.server.OALogViewerVOImpl getOALogViewerVO()
  {
    // The view object is looked up by name only on the first call; later calls return the cached
    // instance.
    if (OALogViewerVO == null)
    {
      OALogViewerVO = (OALogViewerVOImpl)findViewObject("OALogViewerVO");
    }

    return OALogViewerVO;
  }

  protected OALogViewerVOImpl OALogViewerVO;

  /**
   * Returns TRUE when the user has at least one responsibility group row whose responsibility key
   * is SYSTEM_ADMINISTRATOR; the id binds to the first positional parameter.
   */
  public Boolean checkAdmin(String strUserId)
  {
      String SQL_STR =
          "select count(*) "+
          "from FND_USER_RESP_GROUPS furg, "+
                "FND_RESPONSIBILITY fr "+
          "where furg.USER_ID = :1 "+
          "and furg.RESPONSIBILITY_ID = fr.RESPONSIBILITY_ID "+
          "and fr.RESPONSIBILITY_KEY = 'SYSTEM_ADMINISTRATOR'";
     String retString;

     // The view object is built from raw SQL only for this check and is removed after reading, so
     // repeated calls don't leave instances behind.
     ViewObject lVO = createViewObjectFromQueryStmt("",SQL_STR);
     lVO.setWhereClauseParam(0,strUserId);
     System.out.println(lVO.getQuery());
     lVO.executeQuery();
     
     RowIterator ri = lVO;

     // A count(*) query always returns exactly one row, and attribute 0 is the count; for example,
     // a count of 2 becomes "2", whose signum is 1, giving TRUE.
     AttributeList lAL = (AttributeList) ri.next();

     retString =  lAL.getAttribute(0).toString();

      lVO.remove();

      // Any count greater than zero gives TRUE, 0 gives FALSE.
      return (new java.math.BigDecimal(retString).signum() > 0) ? Boolean.TRUE : Boolean.FALSE;

  }
  /**
   * Returns null when function security finds no OAM_BF_SYSLOG_SEARCH function; otherwise the URL
   * carries the current responsibility and security group.
   */
  public String getOAMUrl()
  {
         WebAppsContext lwebcontext ;
         FunctionSecurity lfunctionsec;
         Function lfunction;

         String url =  null;
		 // The apps context comes from the root module's transaction, so a nested instance still
		 // sees the session's context.
		 OADBTransactionImpl oraTxn = (OADBTransactionImpl)this.getRootApplicationModule().getDBTransaction();
         lwebcontext = (WebAppsContext)oraTxn.getAppsContext();

         lfunctionsec = new FunctionSecurity(lwebcontext);

         String resp = lfunctionsec.getResp();

         String securityGroup = lfunctionsec.getSecurityGroup();

 	 String defaultFunction = "OAM_BF_SYSLOG_SEARCH";

         lfunction =  lfunctionsec.getFunction(defaultFunction);


          url = (lfunction == null) ? null :  lfunctionsec.getRunFunctionURL(lfunction,resp,securityGroup,null);

          return url;
  }

  public void setMaxFetchSizeOnOALogViewerVO()
  {
    ViewObject lVO = findViewObject("OALogViewerVO");
    // A value of -1 removes the fetch limit, so every row of OALogViewerVO is fetched.
    lVO.setMaxFetchSize(-1);
  }

  public void sampleOALogViewerAMImplExportable()
  {
    

  }

  public void sampleOALogViewerAMImplExportable2(String test)
  {
  }

  /**
   * Sample main for debugging Business Components code using the tester.
   */
  public static void main(String[] args)
  {
    launchTester("oracle.apps.fnd.common.server", "OALogViewerAMLocal");
  }

  public OAViewObjectImpl getOALogViewerPVO1()
  {
    // Cast the generic return value to OAViewObjectImpl
    return (OAViewObjectImpl)findViewObject("OALogViewerPVO1");
  }

  /**
   * The event "initializePPR" sets LogScrItemsRendered to FALSE; any other event, including null,
   * sets it to TRUE.
   */
  public void handlePPREvent(String event)
  {
       OARow r = (OARow)((OAViewObject)findViewObject("OALogViewerPVO1")).first();
       r.setAttribute("LogScrItemsRendered", "initializePPR".equals(event) ? Boolean.FALSE : Boolean.TRUE);
 }
  public void initializePPR()
     {
       OAViewObject vo = (OAViewObject) findViewObject("OALogViewerPVO1");
       if (vo != null)
       {
         // When nothing has been fetched, a max fetch size of 0 keeps the view object from
         // querying the database, so the inserted row is the only one.
         if (vo.getFetchedRowCount() == 0)
           vo.setMaxFetchSize(0);
         vo.insertRow(vo.createRow());
         OARow r = (OARow)vo.first();
         // A fixed RowKey of 1 gives the single inserted row a key.
         r.setAttribute("RowKey", new oracle.jbo.domain.Number(1));
         handlePPREvent("initializePPR");
       }
     }

}
