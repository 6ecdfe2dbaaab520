/*
 * Supplies the labels, link URLs and help script for a global menu of navigator, home, logout and
 * help icons. Each of the eight connection-taking alt and description getters calls setAllValues,
 * which makes four database calls for the translated text of all four icons and splits it into the
 * per-icon fields. Each icon's text travels as one string, alt text then a fixed delimiter then
 * description, built by getIconText and split again at the last delimiter. Link getters append a
 * PL/SQL procedure name to the agent URL from PMVUtil. The help script comes from a database
 * function, with the application short name taken from an id or defaulting to BIS.
 */
package oracle.apps.bis.pmv.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OracleCallableStatement;

public class GlobalMenu
{

    
    public static final String RCS_ID = "$Header: GlobalMenu.java 115.19 2004/07/13 19:51:14 buser noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.util.common" );
  
    private String menuText="";
    private String returnToPortalText="";
    private String logOutText="";
    private String helpText="";

    private  String menuAlt ="";
    private  String menuDesc="";
    private  String returnToPortalAlt="";
    private  String returnToPortalDesc="";
    private  String logOutAlt="";
    private  String logOutDesc="";
    private  String helpAlt="";
    private  String helpDesc="";
    private  String delegationAlt="";
    private  String delegationDesc="";
    private  String exportAlt="";
    private  String exportDesc="";


    private boolean gotValues = false;
    /**
     * Shared by every instance and filled by getPLSQLAgent; the empty string marks it as not yet
     * fetched.
     */
    private static String plsqlAgent ="";
    /**
     * Separator that getIconText places between an icon's alt text and its description; it is six
     * characters long, which is the offset setAllValues skips to reach the description.
     */
    private final static String delimiter= "(^~]*)";


  public GlobalMenu () {
  }

  /**
   * Like the other connection-taking getters, this refetches all icon text first, so the result
   * reflects the database at call time.
   */
  public  String getMenuAlt(Connection conn) {
    setAllValues(conn);
    return menuAlt;
  }

  public  String getMenuDesc(Connection conn) {
    setAllValues(conn);
    return menuDesc;
  }

  public  String getReturnToPortalAlt(Connection conn) {
    setAllValues(conn);
    return returnToPortalAlt;
  }

  public  String getReturnToPortalDesc(Connection conn) {
    setAllValues(conn);
    return returnToPortalDesc;
  }

  public String getlogOutAlt(Connection conn) {
    setAllValues(conn);
    return logOutAlt;
  }

  public  String getlogOutDesc(Connection conn) {
    setAllValues(conn);
    return logOutDesc;
  }

  public  String getHelpAlt(Connection conn) {
    setAllValues(conn);
    return helpAlt;
  }

  public  String getHelpDesc(Connection conn) {
    setAllValues(conn);
    return helpDesc;
  }

  /**
   * Each link is the PL/SQL agent URL from PMVUtil followed by a procedure name, here
   * oraclemyPage.home; nothing is inserted between them, so the agent value must end in a slash.
   */
  public  String getReturnToPortalLink(WebAppsContext ctx) {
     return (new StringBuffer(String.valueOf(PMVUtil.getPlsqlAgent(ctx))).append("oraclemyPage.home")).toString();
  }

  public  String getMenuLink(WebAppsContext ctx) {
     return (new StringBuffer(String.valueOf(PMVUtil.getPlsqlAgent(ctx))).append("OracleNavigate.Responsibility")).toString();
  }

  public  String getlogOutLink(WebAppsContext ctx) {
    return (new StringBuffer(String.valueOf(PMVUtil.getPlsqlAgent(ctx))).append("icx_admin_sig.Startover")).toString();
  }


    /**
     * Fetches text for the NAVIGATOR, NEWHOME, LOGOUT and NEWHELP icons and splits each at its
     * last delimiter. With alt Home and description Return home, the text Home(^~]*)Return home
     * has the delimiter at index 4, giving alt Home and a description from index 4 + 6 = 10,
     * Return home. A failed fetch returns just the delimiter, so both parts come back empty.
     */
    public  void setAllValues(Connection conn){

        int index=0;
        menuText=getIconText(conn,"NAVIGATOR");
        returnToPortalText = getIconText(conn,"NEWHOME");
        logOutText = getIconText(conn,"LOGOUT");
        helpText = getIconText(conn,"NEWHELP");
        index=delimiter.length();

        // Because lastIndexOf is used, a delimiter inside the alt text stays part of the alt, and
        // the description is whatever follows the final delimiter.
        menuAlt=menuText.substring(0,menuText.lastIndexOf(delimiter));
        menuDesc=menuText.substring(menuText.lastIndexOf(delimiter)+index);

        returnToPortalAlt = returnToPortalText.substring(0,returnToPortalText.lastIndexOf(delimiter));
        returnToPortalDesc =
                        returnToPortalText.substring(returnToPortalText.lastIndexOf(delimiter)+index);

        logOutAlt = logOutText.substring(0,logOutText.lastIndexOf(delimiter));
        logOutDesc = logOutText.substring(logOutText.lastIndexOf(delimiter)+index);

        helpAlt = helpText.substring(0,helpText.lastIndexOf(delimiter));
        helpDesc = helpText.substring(helpText.lastIndexOf(delimiter)+index);

        gotValues =true;
    }

    /**
     * Fetches the report link from the database on first use and keeps it in the static field for
     * every instance; an empty result is fetched again on the next call.
     */
    public  String getPLSQLAgent(Connection conn) {
      if (plsqlAgent.equals("")) {
          plsqlAgent = getPLSQLagentValue(conn);
      }

      return plsqlAgent;
    }

    /**
     * Uses RequestObject directly as the help target under the BIS application short name.
     */
    public  String getHelpScript(Connection conn ,String RequestObject) {
        return getHelpScript(conn, RequestObject, "BIS");
    }

 /**
  * Picks the help target and application short name, then delegates to the three-argument form. A
  * null appl_id falls back to RequestObject under BIS. An empty helpTarget is replaced by
  * PMVUtil.getHelpTarget for RequestObject and also uses BIS, whatever appl_id is. Otherwise
  * appl_id is parsed: 191 gives the short name of application 191 from the context, while a
  * non-numeric id such as abc falls back to RequestObject under BIS.
  */
 public  String getHelpScript(Connection conn ,String RequestObject, String helpTarget,
		                                  String appl_id , WebAppsContext ctx) {
   if (appl_id == null)
        return getHelpScript(conn ,RequestObject);

 try {
    String shortname="";

   if(StringUtil.emptyString(helpTarget)){
      helpTarget = PMVUtil.getHelpTarget(conn,RequestObject);
      return getHelpScript(conn ,helpTarget, "BIS");
   }

    int i= Integer.parseInt(appl_id);
    shortname = ctx.getAppInfo(i).getShortName();
    return getHelpScript(conn ,helpTarget,shortname);

    }
   catch( NumberFormatException ex ) {
     return getHelpScript(conn ,RequestObject);
    }

  }


  /**
   * Calls icx_admin_sig.help_win_syntax with the help target, a null second argument and the
   * application short name, and returns the script text, up to 20000 characters. A SQLException
   * leaves the result empty, and the statement is closed in every case.
   */
  public  String getHelpScript(Connection conn ,String helpTarget ,String appl_shortName) {

    String result="";
    String jspAgent="";
    String sql = "begin :1 := icx_admin_sig.help_win_syntax(:2,:3,:4); end;";
    OracleCallableStatement stmt = null;
    try {
      stmt= (OracleCallableStatement)conn.prepareCall(sql);
      stmt.registerOutParameter(1,Types.VARCHAR,0,20000);
      stmt.setString(2,helpTarget);
      stmt.setNull(3,Types.VARCHAR);
      stmt.setString(4,appl_shortName);

      stmt.execute();
      result=stmt.getString(1);
    }catch (SQLException sqle) {
    } finally {
      if (stmt != null) {
        try { stmt.close(); } catch (SQLException e) { }
      }
    }
    return result;
  }



    /**
     * Calls BIS_REPORT_UTIL_PVT.Get_Translated_Icon_Text for iconName and joins the two out
     * values, alt text then description, around the delimiter so they travel as one string. Each
     * out value is capped at 1000 characters, and on a SQLException both parts stay empty.
     */
    public  String getIconText(Connection conn ,String iconName) {
        String icon_alt="";
        String icon_desc="";
        String sql="";
        sql = "begin BIS_REPORT_UTIL_PVT.Get_Translated_Icon_Text(:1, :2, :3); end;";
        OracleCallableStatement stmt = null;
        try {
            stmt= (OracleCallableStatement)conn.prepareCall(sql);
            stmt.setString(1,iconName);
            stmt.registerOutParameter(2,Types.VARCHAR,0,1000);
            stmt.registerOutParameter(3,Types.VARCHAR,0,1000);
            stmt.execute();
            icon_alt=stmt.getString(2);
            icon_desc=stmt.getString(3);
        }  catch (SQLException sqle) {
        } finally {
            if (stmt != null) {
                try { stmt.close(); } catch (SQLException e) { }
            }
        }
        return new StringBuffer(String.valueOf(icon_alt)).append(delimiter).append(icon_desc).toString();
    }

  /**
   * Reads the ICX_REPORT_LINK profile in the database session, with FND_WEB_CONFIG.TRAIL_SLASH
   * applied by the database; a SQLException gives an empty result.
   */
  public  String getPLSQLagentValue(Connection conn) {

    String result="";
    String sql = "";

    sql = "begin  :1 := FND_WEB_CONFIG.TRAIL_SLASH(fnd_profile.value('ICX_REPORT_LINK')); end; ";
    OracleCallableStatement stmt = null;
    try {
        stmt= (OracleCallableStatement)conn.prepareCall(sql);
        stmt.registerOutParameter(1,Types.VARCHAR,0,1000);
        stmt.execute();
        result=stmt.getString(1);
     }catch (SQLException sqle) {
     } finally {
        if (stmt != null) {
            try { stmt.close(); } catch (SQLException e) { }
        }
     }
    return result;
  }

   /**
    * The delegation alt and description both come from the BIS_DELEGATE message, so the two
    * getters return the same text; each call also stores it in its field.
    */
   public String getDelegationAlt( WebAppsContext context) {
            delegationAlt = PMVUtil.getMessage("BIS_DELEGATE",context);
            return delegationAlt;
   }

   public String getDelegationDesc( WebAppsContext context) {
            delegationDesc = PMVUtil.getMessage("BIS_DELEGATE",context);
            return delegationDesc;
   }

   /**
    * Likewise, both export getters return the BIS_EXPORT_REPORT message text.
    */
   public String getExportAlt( WebAppsContext context) {
        exportAlt = PMVUtil.getMessage("BIS_EXPORT_REPORT",context);
            return exportAlt;
   }

   public String getExportDesc( WebAppsContext context) {
       exportDesc = PMVUtil.getMessage("BIS_EXPORT_REPORT",context);
            return exportDesc;
   }
   

}
