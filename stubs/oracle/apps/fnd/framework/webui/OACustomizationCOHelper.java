/*
 * Stand-in for the page framework's customization helper (the framework and its personalization
 * pages can't be had): names the region a customization is made for, as "code:applicationId",
 * and keeps that name as the page's transaction value "custRegionName".
 */
package oracle.apps.fnd.framework.webui;

public class OACustomizationCOHelper
{
  public static String nameForRegion(OAPageContext pageContext, String regionCode, String regionApplId)
  {
    String name = regionCode + ":" + regionApplId;
    pageContext.putTransactionValue("custRegionName", name);
    return name;
  }
}
