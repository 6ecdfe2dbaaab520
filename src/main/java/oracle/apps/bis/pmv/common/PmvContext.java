/*
 * Holds one WebAppsContext reference in a Serializable object. The getter returns whatever the
 * setter last stored, or null if the setter was never called.
 */
package oracle.apps.bis.pmv.common;

import java.io.Serializable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;

public class PmvContext implements Serializable
{
 public static final String RCS_ID="$Header: PmvContext.java 115.0 2003/02/26 01:41:13 cdavis noship $";
 public static final boolean RCS_ID_RECORDED =
 VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

 public void setWebAppsContext(WebAppsContext appCtx)
 {
   m_WebAppsContext = appCtx;
 }

 public WebAppsContext getWebAppsContext()
 {
  return m_WebAppsContext;
 }

 private WebAppsContext m_WebAppsContext;
}
