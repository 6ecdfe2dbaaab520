/*
 * Decides whether the user may see data for the value chosen in a delegation-controlled parameter,
 * and records which manager is the selected top manager in the session. portletHasAccess finds the
 * parameter portlet region named in the session and reads its privilege for the delegation
 * dimension. It then gathers delegation details with getDelegationHelperInfo and passes them to
 * hasProxyAccess. Delegation lists and access results are cached in the DataSecurityManager maps
 * under string keys from getDelegationKey and getAccessKey. setupSelectedTopManager reads those
 * cached delegations and writes BIS_SELECTED_TOP_MANAGER into the session.
 */
package oracle.apps.bis.pmv.common;

import java.util.ArrayList;
import java.util.HashMap;

import java.sql.Date;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

import oracle.apps.bis.common.Cache;
import oracle.apps.bis.common.ServletWrapper;
import oracle.apps.bis.delegations.DataSecurityManager;
import oracle.apps.bis.delegations.DelegationConstants;
import oracle.apps.bis.delegations.DelegationUtil;
import oracle.apps.bis.parameters.Parameter;
import oracle.apps.bis.pmv.PMVException;
import oracle.apps.bis.pmv.metadata.AKRegion;
import oracle.apps.bis.pmv.metadata.AKRegionItem;
import oracle.apps.bis.pmv.parameters.ParameterHelper;
import oracle.apps.bis.pmv.parameters.Parameters;
import oracle.apps.bis.pmv.session.UserSession;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.sql.DATE;

/**
 *
 *  Utility methods for delegation and authorisation
 */
public class DelegationHelper
{
  public static final String RCS_ID = "$Header: DelegationHelper.java 115.7.4080.3 2005/03/17 13:43:35 devfour noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  /**
   * Checks if a portlet has access
   *
   * Return true if access is allowed and false otherwise.
   */
  public static boolean portletHasAccess(PageContext pageContext,
                                          UserSession session,
                                          HashMap parameters,
                                          String portletType)
  throws PMVException {

    // by default, user has access
    boolean hasAccess = true;

    // view codes only apply to parameter region
    // thus we apply view codes here
    if ("P".equals(portletType)) {
      // Portlets of type P are granted access with no lookup at all.
      return hasAccess;
    }
    else {
      // A null region, for example when the session has no PP_REGION_NAME, leaves access at true.
      AKRegion parameterRegion = getParameterPortletRegion(pageContext, session.getWebAppsContext());
      if (parameterRegion != null) {

        String paramDim = parameterRegion.getDelegationParameterDim();
        String privilegeCode = getParameterPortletPrivilege(parameterRegion, paramDim);
        // "-1" is the fallback privilege when there is no region, no dimension or no region item,
        // so no check is made.
        if ("-1".equals(privilegeCode)) {
          //  do nothing
        }
        else {
          String employeeId = DelegationUtil.getEmployeeId(session.getConnection(),
                                  session.getWebAppsContext());
          // Unlike the privilege above, this info comes from the session's own region, not the
          // parameter portlet region.
          HashMap info = getDelegationHelperInfo(pageContext,
                                              paramDim,
                                              session,
                                              parameters,
                                              employeeId);
          try {
              // With no parameter map, access stays true.
              if (parameters!=null) {

                Object delegationParam;

                delegationParam = parameters.get(paramDim);

                // If the dimension's value is neither a Parameter nor a Parameters, selectedId
                // stays "", and hasProxyAccess then grants access.
                String selectedId = "";

                if (delegationParam instanceof Parameter) {

                  Parameter parameter = (Parameter)parameters.get(paramDim);
                  if (parameter !=null)
                     selectedId = parameter.getValueId();
                }
                else
                if (delegationParam instanceof Parameters) {
                  Parameters parameter = (Parameters)parameters.get(paramDim);
                  if (parameter!=null)
                    selectedId = parameter.getParameterValue();
                }
                // Single quotes are stripped before matching, so a value of '123' is compared as
                // 123.
                hasAccess = DelegationHelper.hasProxyAccess(pageContext,
                                                        paramDim,
                                                        session,
                                                        info,
                                                        employeeId,
                                                        StringUtil.replaceAll(selectedId, "'", "") );
              }

          }
          catch(Exception ex) {
            // Every failure, including a PMVException from hasProxyAccess, is wrapped in a new
            // PMVException.
            throw new PMVException(ex);
          }
        }
      }
    }
    return hasAccess;
  }

  public static String getParameterPortletPrivilege(AKRegion parameterPortletRegion,
                                              String paramDim)
  {
    String privilege = "-1";

    if ((parameterPortletRegion!=null) && !StringUtil.emptyString(paramDim)) {
      // Region items are keyed by the dimension name, and the matching item carries the privilege
      // code.
      AKRegionItem view = (AKRegionItem) parameterPortletRegion.getAKRegionItems().get(paramDim);
      if (view!=null) {
        privilege = view.getPrivilege();
      }
    }
    return privilege;
  }

  public static AKRegion getParameterPortletRegion(PageContext pageContext,
                                  WebAppsContext context)
  {
    String portletRegionName = null;
    AKRegion portletRegion = null;

    if (pageContext!=null) {
      // Without a page context the name stays null, and the method returns null.
      portletRegionName = (String)ServletWrapper.getSessionValue(pageContext, "PP_REGION_NAME");
    }

    if (!StringUtil.emptyString(portletRegionName)) {
      oracle.apps.fnd.cache.Cache cache = ((oracle.apps.fnd.cache.Cache)Cache.getInstance());
      // The cache key is the region name, an underscore and the current language code; region X
      // with language US is looked up as X_US.
      portletRegion = (AKRegion)cache.get(portletRegionName+"_"+context.getCurrLangCode());
    }
    return portletRegion;
  }

  public static HashMap getDelegationHelperInfo(PageContext pageContext,
                                                String paramDim,
                                                UserSession session,
                                                HashMap parameters,
                                                String employeeId)
    throws PMVException
  {
    AKRegionItem parameterView;
    ArrayList delegations = null;
    Date asOfDate = null;
    String asOfDateStr = null;
    String parameterViewName = null;
    // "-1" stands for no privilege. It stays so when the region has no item for the dimension, and
    // then all values put in the map are null except PRIVILEGE.
    String privilege = "-1";

    HashMap info = new HashMap(5);
    DataSecurityManager manager = DataSecurityManager.getInstance(pageContext);

    parameterView = (AKRegionItem) session.getAKRegion().getAKRegionItems().get(paramDim);
    if (parameterView!=null) {
      privilege = parameterView.getPrivilege();

      // The part after the first "+" is compared, so a dimension of A+B is tested as B. Without a
      // "+", indexOf gives -1 and the whole string is tested.
      if( !StringUtil.emptyString(paramDim) && DelegationConstants.delegationLevelArray[0].equals
         (paramDim.substring(paramDim.indexOf("+") + 1))){
        // Controlling Parameter.
        // need to find out the view name.
        parameterViewName = (String)ServletWrapper.getSessionValue(pageContext, "parameterView");

        // the session variable parameterView may not be set;
        // it is needed for view code computation.
        if (StringUtil.emptyString(parameterViewName))
        {
          // Any failure here is ignored, and the view name may stay empty. hasProxyAccess then
          // grants access without a check.
          try{
            // GET from the parameter.
            Vector vv = DelegationUtil.getParameterInfo(session.getConnection(),
                     DelegationConstants.delegationParameterArray[0]);
            if (vv.size() > 0){
              parameterViewName = (String)vv.elementAt(0);
              if (!StringUtil.emptyString(parameterViewName))
              {
                // set it in the session variable as this will be used by other
                // modules.
                ServletWrapper.putSessionValue(pageContext, "parameterView",
                         parameterViewName);
                // Element 0 of the result is the view name and element 1 the parameter name. Both
                // are stored for later requests.
                ServletWrapper.putSessionValue(pageContext, "parameterName",
                         (String)vv.elementAt(1));

              }
            }

          }catch(Exception e){
            // just ignore
          }
        }
      }
      else
        parameterViewName = getViewName(parameterView);

      // The as-of date is the current moment. Its string form is day/month/year, for example
      // 05/03/2005.
      asOfDate = new Date(new java.util.Date().getTime());

      DATE oDate = new DATE(asOfDate);
      asOfDateStr = session.getNLSServices().dateToString(oDate.dateValue(), "dd/MM/yyyy");

      try
      {
        // The key leaves out the date string, so one cached list serves every date for the same
        // grantee, privilege, dimension and view.
        String key = getDelegationKey(employeeId, privilege, paramDim, asOfDateStr, parameterViewName);

        if (manager != null)
          delegations = (ArrayList) manager.getDelegationsMap().get(key);

        if (delegations == null)
        {
          // With privilege "-1" nothing is fetched, and delegations stays null.
          if ("-1".equals(privilege)) {
          }
          else {
            delegations = DelegationUtil.getDelegations(session.getConnection(),
                                                      employeeId,
                                                      privilege,
                                                      DelegationConstants.delegationParameterArray[0],
                                                      asOfDate,
                                                      parameterViewName);
          }
          // A null list is not cached, so the lookup runs again on the next call.
          if (manager != null && delegations!=null)
            manager.addDelegationList(key, delegations);
        }
      }
      catch(Exception ex) {
        throw new PMVException(ex);
      }
    }
    // hasProxyAccess reads these keys, so their names must stay in step with it.
    info.put("DELEGATIONS", delegations);
    info.put("PRIVILEGE", String.valueOf(privilege));
    info.put("AS_OF_DATE",  asOfDate);
    info.put("AS_OF_DATE_STRING", asOfDateStr);
    info.put("PARAMETER_VIEW",  parameterViewName);

    return info;
  }


  /**
   * returns true if the user has access to the selected id
   */
  public static boolean hasProxyAccess(PageContext pageContext,
                                        String paramDim,
                                        UserSession session,
                                        HashMap delegationInfo,
                                        String employeeId,
                                        String selectedId)
    throws PMVException
  {
    boolean access = true;
    DataSecurityManager manager = DataSecurityManager.getInstance(pageContext);

    String privilege = (String) (delegationInfo.get("PRIVILEGE"));
    Date asOfDate = (Date) (delegationInfo.get("AS_OF_DATE"));
    String asOfDateStr = (String) (delegationInfo.get("AS_OF_DATE_STRING"));
    String parameterViewName = (String) (delegationInfo.get("PARAMETER_VIEW"));

    // Missing date or view name means delegation does not apply. True is returned, and nothing is
    // cached.
    if (asOfDate == null || StringUtil.emptyString(parameterViewName)) {
      return access;
    }

    // get access from cache
    String key = getAccessKey(employeeId, selectedId, privilege, paramDim, asOfDateStr, parameterViewName);

    Boolean cachedAccess = null;
    if (manager != null)
      cachedAccess = (Boolean) (manager.getAccessMap().get(key));

    // A cached answer, true or false, is used without further checks.
    if (cachedAccess!=null)
    {
      access = cachedAccess.booleanValue();
    }
    else
    {
      // An empty selectedId skips every check. The true result is still cached under its key.
      if (!StringUtil.emptyString(selectedId))
      {
        ArrayList delegations = (ArrayList)delegationInfo.get("DELEGATIONS");

        // The user's own id or any id in a delegation set grants access without a database call.
        if (isSelectedIdInDelegations(selectedId, employeeId, delegations)) {
          access = true;
        }
        else {
            try{
              access =
                DelegationUtil.hasProxyAccess(session.getConnection(),
                                          session.getWebAppsContext(),
                                          selectedId,
                                          paramDim,
                                          asOfDate,
                                          delegations);
            }
            catch(Exception ex) {
              throw new PMVException(ex);
            }
          }
      }

      // Both outcomes are cached, so later calls with the same key skip the database.
      if (manager != null)
        manager.addAccessInfo(key, access);
    }

    return access;
  }

  public static String getViewName(AKRegionItem parameterView)
  {
    // Falls back to the dimension level's data source when the view-by table is null or empty.
    String parameterViewName = parameterView.getViewByTable();
    if (parameterViewName == null || parameterViewName.length() == 0)
      parameterViewName = parameterView.getDimLevelProperties().getDataSource();
    return parameterViewName;
  }

  public static boolean isSelectedIdInDelegations(String selectedId,
                                          String employeeId,
                                          ArrayList delegations) {
    boolean found = false;

    // An empty selectedId never matches, even when employeeId is also empty.
    if (!StringUtil.emptyString(selectedId)) {
      if (selectedId.equals(employeeId)) {
        found = true;
      }
      else {
        if (delegations!=null) {
          for(int i=0;i<delegations.size() && !found;i++) {
            // Each delegation is itself a list of ids, and the loop stops at the first list
            // containing selectedId.
            ArrayList set = (ArrayList) delegations.get(i);
            if (set.contains(selectedId)) {
              found = true;
            }
          }
        }
      }
    }
    return found;
  }


  public static String getAccessKey(String grantee,
                              String selected,
                              String privilege,
                              String parameter,
                              String asOfDate,
                              String parameterViewName){
    // asOfDate is accepted but not used. Grantee 10, selected 20, privilege P1, parameter D+L and
    // view V give grantee:10selected:20privilege:P1parameter:D+LparamView:V.
    return "grantee:"+grantee +
           "selected:" + selected +
              "privilege:"+privilege +
              "parameter:"+parameter + "paramView:" + parameterViewName;
  }

  public static String getDelegationKey(String grantee,
                              String privilege,
                              String parameter,
                              String asOfDateStr,
                              String parameterViewName){
    // asOfDateStr is not part of the key, so callers may pass null, as setupSelectedTopManager
    // does.
    return "grantee:"+grantee+
           "privilege:"+privilege+
           "parameter:"+parameter + "paramView:" + parameterViewName;
  }

  /**
   * Chooses the session's BIS_SELECTED_TOP_MANAGER in this order: the selected id when the user
   * may see it, a value already in the session, the user when top manager, then the first
   * delegating user who is top manager.
   */
  public static void setupSelectedTopManager(UserSession session, ParameterHelper parameterHelper) {
    try {
    String controllingParameter =
              session.getAKRegion().getDelegationParameter();

    String paramDim = session.getAKRegion().getDelegationParameterDim();

    // For any other controlling parameter, the session value is set to "" below.
    if (!StringUtil.emptyString(controllingParameter) &&
        DelegationConstants.delegationLevelArray[0].equals(controllingParameter)){
      String selectedId = "";

      HashMap parametersMap = parameterHelper.getParameterValues();
      Parameters parameter = (Parameters)parametersMap.get(paramDim);
      if (parameter!=null)
           selectedId = parameter.getParameterValue();
      selectedId = StringUtil.replaceAll(selectedId, "'", "");

      String userId = DelegationUtil.getEmployeeId(session.getConnection(),
                                      session.getWebAppsContext());

      AKRegionItem parameterView = (AKRegionItem)session.getAKRegion().getAKRegionItems().get(paramDim);

      String privilege = "-1";
      if (parameterView!=null)
        privilege = parameterView.getPrivilege();

      String delegationKey = null;
      if (session.getPageContext() != null) {
        // Uses the same privilege and the session's parameterView as getDelegationHelperInfo for
        // the controlling parameter, so it finds the list that method cached.
        delegationKey = getDelegationKey(userId, privilege, paramDim, null,
                      (String)ServletWrapper.getSessionValue(session.getPageContext(), "parameterView"));
      }

      DataSecurityManager manager = DataSecurityManager.getInstance(session.getPageContext());
      ArrayList delegations = null;

      // Delegations come only from the cache; nothing is fetched from the database here.
      if (manager != null && !StringUtil.emptyString(delegationKey))
         delegations = (ArrayList) manager.getDelegationsMap().get(delegationKey);

      // if the user is the top manager then we would use that id.
      // other wise we use the selectedId
      // note : we search the selectedId along with the user first. This is
      // because we may have a selectedId but only a blank user which results
      // in a blank topManager if we do isTopManager because its first
      // element will be blank and selectedId will not be a match to the blank.

      if (!StringUtil.emptyString(selectedId) && isSelectedIdInDelegations(selectedId, userId, delegations)
          && session.getPageContext() != null) {
        ServletWrapper.putSessionValue(session.getPageContext(), "BIS_SELECTED_TOP_MANAGER", selectedId);
        return;
      }

      // if selectedId is not a match then we go with the currentSessionValue

      String currentSessionValue = null;
      // A non-empty value already in the session is kept unchanged, since the method then returns
      // at the end of the block.
      if (session.getPageContext() != null) {
         currentSessionValue = (String)ServletWrapper.getSessionValue(session.getPageContext(), "BIS_SELECTED_TOP_MANAGER");
      }
      if (StringUtil.emptyString(currentSessionValue)) {

        // If AS_OF_DATE is absent, the call on the null value below throws, and the catch block
        // clears the session value.
        Object asOfDateObj = ((Parameters)parametersMap.get("AS_OF_DATE"));
        Date date = null;

        if (((Parameters)asOfDateObj).getPeriod()!=null)
            date = ((Parameters)asOfDateObj).getPeriod().dateValue();

        // First tests whether the signed-in user is the top manager for the selected id on that
        // date.
        boolean top = DelegationUtil.isSelectedTopManager(session.getConnection(),
                               session.getWebAppsContext(),
                               selectedId,
                               paramDim,
                               date,
                               userId);

        if (top && session.getPageContext() != null) {
           ServletWrapper.putSessionValue(session.getPageContext(), "BIS_SELECTED_TOP_MANAGER", userId);
           return;
        }

        if (delegations!=null) {

          // has proxied access to all others
          for (int i=0;i<delegations.size();i++) {
            ArrayList delegation = (ArrayList) delegations.get(i);

            // The first element of each delegation is taken as the delegating user's id.
            String delegationUserId = (String)(delegation.get(0));
            top = DelegationUtil.isSelectedTopManager(session.getConnection(),
                                   session.getWebAppsContext(),
                                   selectedId,
                                   paramDim,
                                   date,
                                   delegationUserId);
            if (top && session.getPageContext() != null) {
              ServletWrapper.putSessionValue(session.getPageContext(), "BIS_SELECTED_TOP_MANAGER", delegationUserId);
              return;
            }
          }
        }
      }
      // If no candidate qualifies, the session value is left as it was.
      return;
    }
    if (session.getPageContext() != null) {
      ServletWrapper.putSessionValue(session.getPageContext(), "BIS_SELECTED_TOP_MANAGER", "");
    }
    } catch(Exception e) {
      // Any failure leaves an empty selection rather than a stale one.
      if (session.getPageContext() != null) {
        ServletWrapper.putSessionValue(session.getPageContext(), "BIS_SELECTED_TOP_MANAGER", "");
      }
    }
  }

}
