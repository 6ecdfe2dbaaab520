/*
 * Acts as a page controller that renders nothing of its own: on each request it saves a return
 * target in the session and then redirects to the FNDCUSTOMTABLEVIEWSPAGE region for the region
 * named in the request. The custRegionCode and custRegionApplId parameters serve twice, once to
 * build the session key for the return target and again as encoded query values in the redirect
 * URL. Encoding and I/O failures from the redirect are rethrown wrapped by
 * OAException.wrapperException.
 */
package oracle.apps.bis.pmv.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.framework.OAException;
import oracle.apps.fnd.framework.custom.CustomizationConstants;
import oracle.apps.fnd.framework.webui.OAControllerImpl;
import oracle.apps.fnd.framework.webui.OACustomizationCOHelper;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.beans.OAWebBean;
import oracle.cabo.share.url.EncoderUtils;

public class DummyPageCO extends OAControllerImpl implements  CustomizationConstants {
	public static final String RCS_ID="$Header: DummyPageCO.java 115.2 2002/07/11 07:30:51 nkishore noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

	public void processRequest(OAPageContext pageContext, OAWebBean webBean) {
		
		super.processRequest(pageContext, webBean);
		
		String custRegionCode = pageContext.getParameter("custRegionCode");
		String custRegionApp = pageContext.getParameter("custRegionApplId");
		OACustomizationCOHelper.nameForRegion(pageContext, custRegionCode, custRegionApp);
		StringBuffer returnKeyBuffer = new StringBuffer(String.valueOf(custRegionCode));
		// The key joins code and application id, for example code "ABC" and id "191" give
		// "ABC:191returnToQueryBean"; a null code appears as the text "null".
		returnKeyBuffer.append(":").append(custRegionApp).append("returnToQueryBean");
		String returnToKey = returnKeyBuffer.toString();
		String oaBack = pageContext.getParameter("_backurl");
		StringBuffer backBuffer = new StringBuffer();
		backBuffer.append(oaBack);
		String opagAgent = PMVUtil.getJspUrl((String)pageContext.getProfile("APPS_SERVLET_AGENT"));
		String clientEncoding = (String)pageContext.getProfile("ICX_CLIENT_IANA_ENCODING");

		String returnToOAHistory;
		// A session value under "oaBackPar", when present, takes priority over the _backurl
		// request parameter as the stored return target.
		if (pageContext.getSessionValue("oaBackPar") != null) {
			returnToOAHistory = (String)pageContext.getSessionValue("oaBackPar");
		}else{
			returnToOAHistory = backBuffer.toString();
		}
		pageContext.putSessionValue(returnToKey, returnToOAHistory); 
        String custQueryUrl;
		try {
			// The URL starts from the JSP path derived from the APPS_SERVLET_AGENT profile; only
			// the two customization values are encoded, using the client's IANA encoding, while
			// the other parameters are fixed literals.
			custQueryUrl = new StringBuffer(String.valueOf(opagAgent)).
						append("OA.jsp").append("?").
						append("akRegionCode").append("=").
						append("FNDCUSTOMTABLEVIEWSPAGE").append('&').
						append("akRegionApplicationId").append("=").
						append("0").append('&').
						append("custRegionCode").append('=').
						append(EncoderUtils.encodeString(custRegionCode,clientEncoding)).append('&').
						append("custRegionApplId").append('=').
						append(EncoderUtils.encodeString(custRegionApp,clientEncoding)).append('&').
						append("levelId").append('=').
						append("60").toString();
			
			pageContext.sendRedirect(custQueryUrl);
		} catch (UnsupportedEncodingException e) {
			throw OAException.wrapperException(e);
		} catch (IOException e) {
			throw OAException.wrapperException(e);
		}
	}


}
