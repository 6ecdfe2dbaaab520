/*
 * Returns the URI of a button image whose label is the given text. The locale comes from the
 * session language code and the NLS territory, which is looked up over a JDBC connection. A
 * LocaleContext built from that locale, together with the browser agent taken from the request,
 * forms the image context. A key holding the text and an enabled flag is then resolved through the
 * file-system image cache at the web application's root path. The two overloads differ in who owns
 * the connection: the first takes it from the context and releases it, while the second uses the
 * caller's connection and leaves it open.
 */
package oracle.apps.bis.pmv.common;

import java.sql.Connection;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.bali.share.collection.ArrayMap;
import oracle.bali.share.nls.LocaleUtils;
import oracle.cabo.image.ImageConstants;
import oracle.cabo.image.ImageContextImpl;
import oracle.cabo.image.ImageProvider;
import oracle.cabo.image.cache.ButtonKey;
import oracle.cabo.image.cache.FileSystemImageCache;
import oracle.cabo.share.agent.HttpAgents;
import oracle.cabo.share.nls.LocaleContext;

public class UiUtil
{
  public static final String RCS_ID="$Header: UiUtil.java 115.3 2002/02/15 15:38:26 pkm ship        $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  /**
   * Takes the JDBC connection from the context and releases it in the finally block, so it is
   * released on success and on failure alike.
   */
  public static String getButtonGifName(String buttonName,
                                        WebAppsContext context,
                                        ServletContext servletContext,
                                        HttpServletRequest httpReq)
  {
    // A null label is treated as empty text, so the key map always holds a String.
    if (buttonName == null)
      buttonName = "";
    try
    {
      String path = servletContext.getRealPath("/");
      Connection iAccept = context.getJDBCConnection();
      // The image cache is shared per path and rooted at the real file-system path of the web
      // application's "/" directory.
      ImageProvider prov = FileSystemImageCache.getSharedCache(path);
      String languageData = context.getCurrLangCode();
      String erpLocale= context.getNLSLanguage(languageData);
      context.getCurrLangInfo();
      // The territory is looked up through the connection; with the language code it forms the
      // Locale, for example language "en" and territory "US".
      String countryCode = context.getLangInfo(languageData,erpLocale,iAccept).getNLSTerritory();
      Locale locale = new Locale(languageData,countryCode);
      LocaleContext localeContext = new LocaleContext(locale);
      // The reading direction is taken from the locale and set on the LocaleContext.
      localeContext.setReadingDirection(LocaleUtils.getReadingDirectionForLocale(locale));
      ImageContextImpl imageContext = new ImageContextImpl(localeContext, HttpAgents.getAgent(httpReq), null, null);
      ArrayMap map = new ArrayMap();
      map.put(ImageConstants.TEXT_KEY, buttonName);
      // The enabled button variant is requested.
      map.put(ImageConstants.DISABLED_KEY, new Boolean(false));
      // The provider finds or renders the image for this key and gives back its URI.
      return(prov.getImage(imageContext, new ButtonKey(imageContext,map)).getImageURI());
    }
    catch(Exception e)
    {
      // Any failure prints the stack trace and falls back to an empty URI instead of throwing.
      e.printStackTrace();
      return("");
    }
    finally
    {
      context.releaseJDBCConnection();
    }
  }

/**
 * Uses a connection the caller owns, so it does not release it; the caller must keep it open
 * during this call and close it later.
 */
public static String getButtonGifName(String buttonName,
                                        WebAppsContext context,
                                        ServletContext servletContext,
                                        HttpServletRequest httpReq,
					Connection iAccept)
  {
    if (buttonName == null)
      buttonName = "";
    try
    {
      String path = servletContext.getRealPath("/");
      ImageProvider prov = FileSystemImageCache.getSharedCache(path);
      String languageData = context.getCurrLangCode();
      String erpLocale= context.getNLSLanguage(languageData);
      context.getCurrLangInfo();
      String countryCode = context.getLangInfo(languageData,erpLocale,iAccept).getNLSTerritory();
      Locale locale = new Locale(languageData,countryCode);
      LocaleContext localeContext = new LocaleContext(locale);
      localeContext.setReadingDirection(LocaleUtils.getReadingDirectionForLocale(locale));
      ImageContextImpl imageContext = new ImageContextImpl(localeContext, HttpAgents.getAgent(httpReq), null, null);
      ArrayMap map = new ArrayMap();
      map.put(ImageConstants.TEXT_KEY, buttonName);
      map.put(ImageConstants.DISABLED_KEY, new Boolean(false));
      return(prov.getImage(imageContext, new ButtonKey(imageContext,map)).getImageURI());
    }
    catch(Exception e)
    {
      // Same fallback to an empty URI as the other overload.
      e.printStackTrace();
      return("");
    }
  }

}
