// Stand-in for the database vendor's globalization support class oracle.gss.util.NLSLocale: maps the database's
// NLS language and territory names to Java locales, from a table of the common ones.
package oracle.gss.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NLSLocale {
  private static final NLSLocale INSTANCE = new NLSLocale();
  private static final Map<String, String> LANGUAGES = new HashMap<>();
  private static final Map<String, String> TERRITORIES = new HashMap<>();

  static {
    String[] l = {"AMERICAN", "en", "ENGLISH", "en", "GERMAN", "de", "FRENCH", "fr", "CANADIAN FRENCH", "fr",
        "SPANISH", "es", "LATIN AMERICAN SPANISH", "es", "ITALIAN", "it", "DUTCH", "nl", "PORTUGUESE", "pt",
        "BRAZILIAN PORTUGUESE", "pt", "DANISH", "da", "SWEDISH", "sv", "NORWEGIAN", "no", "FINNISH", "fi",
        "JAPANESE", "ja", "KOREAN", "ko", "SIMPLIFIED CHINESE", "zh", "TRADITIONAL CHINESE", "zh", "ARABIC", "ar",
        "HEBREW", "iw", "GREEK", "el", "TURKISH", "tr", "POLISH", "pl", "RUSSIAN", "ru", "CZECH", "cs",
        "HUNGARIAN", "hu", "ROMANIAN", "ro", "SLOVAK", "sk", "SLOVENIAN", "sl", "CROATIAN", "hr", "THAI", "th",
        "INDONESIAN", "in", "UKRAINIAN", "uk", "BULGARIAN", "bg", "CATALAN", "ca", "VIETNAMESE", "vi"};
    for (int i = 0; i < l.length; i += 2) LANGUAGES.put(l[i], l[i + 1]);
    String[] t = {"AMERICA", "US", "UNITED KINGDOM", "GB", "GERMANY", "DE", "FRANCE", "FR", "CANADA", "CA",
        "SPAIN", "ES", "MEXICO", "MX", "ITALY", "IT", "THE NETHERLANDS", "NL", "PORTUGAL", "PT", "BRAZIL", "BR",
        "DENMARK", "DK", "SWEDEN", "SE", "NORWAY", "NO", "FINLAND", "FI", "JAPAN", "JP", "KOREA", "KR",
        "CHINA", "CN", "TAIWAN", "TW", "HONG KONG", "HK", "SAUDI ARABIA", "SA", "EGYPT", "EG", "ISRAEL", "IL",
        "GREECE", "GR", "TURKEY", "TR", "POLAND", "PL", "RUSSIA", "RU", "CZECH REPUBLIC", "CZ", "HUNGARY", "HU",
        "ROMANIA", "RO", "SLOVAKIA", "SK", "SLOVENIA", "SI", "CROATIA", "HR", "THAILAND", "TH", "INDONESIA", "ID",
        "UKRAINE", "UA", "BULGARIA", "BG", "AUSTRIA", "AT", "SWITZERLAND", "CH", "BELGIUM", "BE", "AUSTRALIA", "AU",
        "INDIA", "IN", "IRELAND", "IE", "NEW ZEALAND", "NZ", "SINGAPORE", "SG", "SOUTH AFRICA", "ZA",
        "ARGENTINA", "AR", "CHILE", "CL", "COLOMBIA", "CO", "VIETNAM", "VN"};
    for (int i = 0; i < t.length; i += 2) TERRITORIES.put(t[i], t[i + 1]);
  }

  public static NLSLocale getInstance() { return INSTANCE; }

  /**
   * The Java locale of the NLS language and territory (names in any case); null if the language is unknown.
   * An unknown or missing territory gives a locale of the language alone.
   */
  public Locale getJavaLocale(String nlsLanguage, String nlsTerritory) {
    String lang = nlsLanguage == null ? null : LANGUAGES.get(nlsLanguage.toUpperCase());
    if (lang == null) return null;
    String country = nlsTerritory == null ? null : TERRITORIES.get(nlsTerritory.toUpperCase());
    return country == null ? new Locale(lang) : new Locale(lang, country);
  }
}
