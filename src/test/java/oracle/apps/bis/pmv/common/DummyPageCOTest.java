/*
 * Renders the page with a region code, application id and back URL, then checks the redirect
 * target and the value left in the session.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAPageHost;

import org.junit.Test;

/** DummyPageCO sends the user to the customization page of the region, keeping the way back. */
public class DummyPageCOTest
{
  @Test
  public void redirectsToCustomizationPage()
  {
    OAPageHost host = new OAPageHost(null);
    host.getProfiles().put("APPS_SERVLET_AGENT", "http://127.0.0.1:8080/OA_HTML/");
    host.getProfiles().put("ICX_CLIENT_IANA_ENCODING", "UTF-8");
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("custRegionCode", "BIS REPORT");
    params.put("custRegionApplId", "191");
    params.put("_backurl", "OA.jsp?page=/home");
    OAPageContext pc = host.render("oracle/apps/bis/pmv/common/DummyPagePG", params);
    // The servlet agent profile is the URL base; the space in the region code is form-encoded as
    // '+', and fixed region, application and level values follow.
    assertEquals("http://127.0.0.1:8080/OA_HTML/OA.jsp?akRegionCode=FNDCUSTOMTABLEVIEWSPAGE&akRegionApplicationId=0"
      + "&custRegionCode=BIS+REPORT&custRegionApplId=191&levelId=60", pc.getRedirectURL());
    // The back URL is kept under the region code and application id joined directly, followed by
    // "returnToQueryBean".
    assertEquals("OA.jsp?page=/home", host.getSessionValues().get("BIS REPORT:191returnToQueryBean"));
  }
}
