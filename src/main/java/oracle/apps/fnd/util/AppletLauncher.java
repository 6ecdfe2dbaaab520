package oracle.apps.fnd.util;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.GenericFileManager;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.common.WebRequestUtil;

/**
 * Provide method to launch the configured forms applet code.
 */
public class AppletLauncher {
  public static final String RCS_ID = "$Header: AppletLauncher.java 115.5 2005/11/21 22:32:52 jdoe noship $";
  public static final String RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, AppletLauncher.class);

  private static final int APPLET_HEIGHT_DEFAULT = 300;
  private static final int APPLET_WIDTH_DEFAULT = 400;
  private static final String JINIT_CACHE_DEFAULT = "off";

  /**
   * This method will set the configured forms applet code as the formsweb
   * invoking parameter and redirects the response to the launch url.
   * @param context null to validate the context from the request,
   *            AppsContext for the rest
   * @throws IOException
   * @return launch url
   */
  public static String launch(HttpServletRequest request, HttpServletResponse response, WebAppsContext context, String appletCode,
      String archive, String extraParams, String resourceName, String resourceKey) throws IOException {

    return launch(request, response, context, appletCode, archive, extraParams, resourceKey, resourceName, APPLET_HEIGHT_DEFAULT,
        APPLET_WIDTH_DEFAULT, JINIT_CACHE_DEFAULT);
  }

  /**
   * Full form of launch. With no context, one is validated from the request. A null result returns
   * null without redirecting. Otherwise the response is redirected, so it must not be committed
   * yet.
   */
  public static String launch(HttpServletRequest request, HttpServletResponse response, WebAppsContext context, String appletCode,
      String archive, String extraParams, String resourceName, String resourceKey, int appletHeight, int appletWidth, String jinitCache)
      throws IOException {
    String newURL;

    if (context == null) {
      context = WebRequestUtil.validateContext(request, response);

      // Callers must treat a null return as "nothing launched".
      if (context == null)
        return null;
    }

    newURL = getLaunchURL(context, appletCode, archive, extraParams, resourceName, resourceKey, appletHeight, appletWidth, jinitCache);

    response.sendRedirect(newURL);

    return newURL;
  }

  /**
   * This method returns the formsweb launch url. It will set the configured
   * forms applet code as the formsweb invoking parameter. One time use ticket
   * will be appended to the url.
   * @param context AppsContext
   * @throws IOException
   * @return launch URL
   */
  public static String getLaunchURL(WebAppsContext context, String appletCode, String archive, String extraParams, String resourceName,
      String resourceKey) throws IOException {
    return getLaunchURL(context, appletCode, archive, extraParams, resourceName, resourceKey, APPLET_HEIGHT_DEFAULT,
        APPLET_WIDTH_DEFAULT, JINIT_CACHE_DEFAULT);
  }

  /**
   * Builds the ICX_FORMS_LAUNCHER profile URL, then the applet parameters, a one-time ticket and
   * extraParams. Returns null when the profile is unset. appletCode, archive, jinitCache and
   * extraParams must be non-null because their lengths are read. Only the title is URL-encoded;
   * the rest are appended as given.
   */
  public static String getLaunchURL(WebAppsContext context, String appletCode, String archive, String extraParams, String resourceName,
      String resourceKey, int appletHeight, int appletWidth, String jinitCache) throws IOException {
    String theFormsURL;
    StringBuffer urlIncludingParamsSb;

    String htmlTitle = "";
    GenericFileManager fileManager;
    AppsLog appsLog = context.getAppsLog();
    String once = "";

    theFormsURL = context.getProfileStore().getProfile("ICX_FORMS_LAUNCHER");
    if (theFormsURL == null) {
      if (appsLog != null && appsLog.isEnabled(Log.ERROR)) {
        appsLog.write(AppletLauncher.class, "Unable to get ICX_FORMS_LAUNCHER " + "profile, failed to launch " + appletCode,
            Log.ERROR);
      }

      return null;
    }

    // get the html page title
    if (resourceName != null && resourceKey != null) {
      htmlTitle = context.getResourceStore().getResourceText(resourceKey, resourceName);
      // Encoded with the client encoding because the title is placed in the query string.
      htmlTitle = URLEncoder.encode(htmlTitle, context.getClientEncoding());
    }

    // Only a starting size: 150 covers the fixed parameter names. The title is appended twice but
    // counted once, and StringBuffer grows when the estimate is short.
    int estimatedBufferCapacity = (theFormsURL.length() + 150) + htmlTitle.length() + appletCode.length() + archive.length()
        + jinitCache.length() + extraParams.length();
    urlIncludingParamsSb = new StringBuffer(estimatedBufferCapacity);

    urlIncludingParamsSb.append(theFormsURL);
    // Start the query with '?' unless the profile URL already has one, then continue it with '&'.
    if (theFormsURL.indexOf('?') == -1) {
      urlIncludingParamsSb.append('?');
    } else {
      urlIncludingParamsSb.append('&');
    }

    urlIncludingParamsSb.append("appletmode=nonforms").append("&HTMLpageTitle=").append(htmlTitle).append("&HTMLpreApplet=").append(
        htmlTitle).append("&code=").append(appletCode).append("&width=").append(appletWidth).append("&height=")
        .append(appletHeight).append("&archive=").append(archive).append("&jinit_appletcache=").append(jinitCache);
    fileManager = new GenericFileManager(context);
    // A new ticket is stored for every call, so each URL carries its own ticket tied to the
    // context's session id.
    once = fileManager.oneTimeUseStore(context.getSessionId(), 300L, "FORMS_APPLET");

    // extraParams follows the ticket value directly, so it must begin with '&' or it becomes part
    // of gv15.
    urlIncludingParamsSb.append("&gp15=icx_ticket&gv15=").append(once);

    urlIncludingParamsSb.append(extraParams);

    return urlIncludingParamsSb.toString();
  }

}
