package oracle.apps.fnd.sso;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.common.ProfileStore;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * Sign-on URLs. No single sign-on server is used: the login pages are the
 * local login page of the applications server (/OA_HTML/AppsLocalLogin.jsp,
 * under the path the system property APPS_LOGIN_PATH may name), and a
 * request counts as authenticated by single sign-on only when the profile
 * APPS_SSO asks for it and the web server has authenticated the user.
 */
public class SSOManager
{
    public static final String RCS_ID = "$Header: SSOManager.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.sso");

    private static String loginPage()
    {
        return System.getProperty("APPS_LOGIN_PATH", "/OA_HTML/AppsLocalLogin.jsp");
    }

    private static String enc(String s)
    {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String getLoginUrl()
    {
        return loginPage();
    }

    public static String getLoginUrl(String requestUrl, String cancelUrl)
    {
        return getLoginUrl(requestUrl, cancelUrl, null);
    }

    public static String getLoginUrl(String requestUrl, String cancelUrl, String langCode)
    {
        StringBuffer url = new StringBuffer(loginPage())
            .append("?requestUrl=").append(enc(requestUrl))
            .append("&cancelUrl=").append(enc(cancelUrl));
        if (langCode != null)
            url.append("&langCode=").append(enc(langCode));
        return url.toString();
    }

    /** The login URL that only checks the sign-on of an already authenticated user. */
    public static String getLoginVerifyUrl(String requestUrl, String cancelUrl, String langCode)
    {
        return getLoginUrl(requestUrl, cancelUrl, langCode) + "&verify=Y";
    }

    /**
     * True when the profile APPS_SSO is SSO_SDK or SSWA_SSO and the web
     * server passed an authenticated user with the request.
     */
    public static boolean isSSOAuthenticated(WebAppsContext ctx, HttpServletRequest request)
    {
        ProfileStore ps = ctx == null ? null : ctx.getProfileStore();
        String mode = ps == null ? null : ps.getProfile("APPS_SSO");
        return ("SSO_SDK".equals(mode) || "SSWA_SSO".equals(mode)) && request.getRemoteUser() != null;
    }
}
