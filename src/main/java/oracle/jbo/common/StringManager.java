package oracle.jbo.common;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class handles retrieving messages from message bundles.
 */
public class StringManager {
  /**
   * Loaded bundles, keyed by locale and bundle name. Only successful loads are stored.
   */
  private static Hashtable mMsgBundles = new Hashtable();
  /**
   * Resolved once from properties on the first call without a locale, then reused. Later property
   * changes are not seen.
   */
  private static Locale mDefaultLocale = null;

  public static final String getString(String bundleName, String key, String defaultValue) {
    return getLocalizedString(bundleName, key, defaultValue, (Locale)null);
  }
  
  public static final String getString(String bundleName, String key, String defaultValue, Object[] arguments){
    return getLocalizedString(bundleName, key, defaultValue, (Locale)null, arguments);
  }

  /**
   * Get a particular message from a specified bundle for a specified locale.
   * You can specify a default value to be returned if the bundle or the key
   * cannot be found.  If the default value is null, then a special
   * message is built that describes the missing bundle or key message.
   *
   * @param bundleName - name of the bundle
   * @param key - Key in the bundle file
   * @param defaultValue - Value to return when the bundle or key cannot be found
   * @param locale - Locale to grab the bundle for
   */
  public static final String getLocalizedString(String bundleName, String key, String defaultValue, Locale locale) {
    return getLocalizedString(bundleName, key, defaultValue, locale, null, false);
  }

  public static final String getLocalizedString(String bundleName, String key, String defaultValue, Locale locale, Object[] arguments) {
    // This always runs MessageFormat, so single quotes in the message must be doubled. The
    // four-argument form returns the text unformatted.
    return getLocalizedString(bundleName, key, defaultValue, locale, arguments, true);
  }

  private static final String getLocalizedString(String bundleName, String key, String defaultValue, Locale locale, Object[] arguments, boolean useArguments) {
    ResourceBundle bundle;
    if (locale == null) { //grab it from the config file
      if (mDefaultLocale == null) {
        try {
            String language = PropertyMetadata.ENV_DEFAULT_LANGUAGE.getProperty();
          String country = PropertyMetadata.ENV_DEFAULT_COUNTRY.getProperty();
          // Null parts become empty strings because the Locale constructor rejects null.
          if(language == null)
             language ="";
           if(country == null)
             country ="";
          mDefaultLocale = new Locale(language, country);
          Diagnostic.println("Stringmanager using default locale: '" + mDefaultLocale + "'");
        } catch (Exception e) {
          // Any failure reading the properties falls back to the JVM default locale.
          mDefaultLocale = Locale.getDefault();
          Diagnostic.println("Exception thrown getting locale: " + e.getMessage());
          Diagnostic.println("Using Locale.getDefault() = '" + mDefaultLocale + "'");
        }
      }
      locale = mDefaultLocale;
    }
    MsgBundleKey bundleKey = new MsgBundleKey(locale, bundleName);
    bundle = (ResourceBundle)mMsgBundles.get(bundleKey);
    if (bundle == null) {
      try {
        bundle = ResourceBundle.getBundle(bundleName, locale);
      } catch (MissingResourceException e) {
        Diagnostic.printStackTrace(e);
        // Nothing is cached on failure, so each later call retries getBundle.
        return (defaultValue == null) ? getMissingResourceBundle(bundleName, key) : defaultValue;
      }
      mMsgBundles.put(bundleKey, bundle);
    }
    return getString(bundle, key, defaultValue, arguments, useArguments);
  }

  /**
   * This is a private method that is called once we find the
   * bundle.
   * 
   * @param bundle - ResourceBundle that we're retrieving the key from.
   * @param key - Key used to lookup the value in the bundle
   * @param defaultValue - value to return when the key is not found or
   *                       formatting fails.
   * @param arguments - arguments for any substitution parameters in the string
   */
  private static String getString(ResourceBundle bundle, String key, String defaultValue, Object arguments[], boolean useArguments) {
    try {
      String retVal = bundle.getString(key);
      if (useArguments) {
        retVal = MessageFormat.format(retVal, arguments);
      }
      return retVal;
    } catch (MissingResourceException e) {
      Diagnostic.printStackTrace(e);
      // Reports the bundle's class name, not the requested base name.
      return (defaultValue == null) ? getMissingResourceString(bundle.getClass().getName(), key) : defaultValue;
    } catch (Exception e) {
      String errorString = getGeneralExceptionString(key, bundle.getClass().getName(), e);
      return (defaultValue == null) ? errorString : defaultValue;
    }
  }

  private static final String getMissingResourceString(String bundleName, String key) {
    return "STRINGMANAGER: Key: '" + key + "' not found in bundle '" + bundleName + "'";
  }
 
  private static final String getMissingResourceBundle(String bundleName, String key) {
    return "STRINGMANAGER: Message file: '" + bundleName + "' not found. " + "(Looking for '" + key + "')";
  }

  public static final String getGeneralExceptionString(String key, String className, Exception e) {
    Diagnostic.printStackTrace(e);
    return "STRINGMANAGER: StringManager " + key + " (" + className + ") exception " + e.toString();
  }
}
