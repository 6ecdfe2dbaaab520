package oracle.bali.share.nls;

import java.util.Locale;

/**
 * LocaleUtils is a collection of static Locale-fetching and Locale-dependent
 * utility methods.
 */
public final class LocaleUtils
{
  /** A shorthand name for the Arabic language locale */
  public static final Locale ARABIC = new Locale("ar", "", "");
  /** A shorthand name for the Chinese language locale */
  public static final Locale CHINESE = Locale.CHINESE;
  /** A shorthand name for the Czech language locale */
  public static final Locale CZECH = new Locale("cs", "", "");
  /** A shorthand name for the Danish language locale */
  public static final Locale DANISH = new Locale("da", "", "");
  /** A shorthand name for the Dutch language locale */
  public static final Locale DUTCH = new Locale("nl", "", "");
  /** A shorthand name for the English language locale */
  public static final Locale ENGLISH = Locale.ENGLISH;
  /** A shorthand name for the Finnish language locale */
  public static final Locale FINNISH = new Locale("fi", "", "");
  /** A shorthand name for the French language locale */
  public static final Locale FRENCH = Locale.FRENCH;
  /** A shorthand name for the German language locale */
  public static final Locale GERMAN = Locale.GERMAN;
  /** A shorthand name for the Hungarian language locale */
  public static final Locale HUNGARIAN = new Locale("hu", "", "");
  /** A shorthand name for the Italian language locale */
  public static final Locale ITALIAN = Locale.ITALIAN;
  /** A shorthand name for the Japanese language locale */
  public static final Locale JAPANESE = Locale.JAPANESE;
  /** A shorthand name for the Korean language locale */
  public static final Locale KOREAN = Locale.KOREAN;
  /** A shorthand name for the Norwegian language locale */
  public static final Locale NORWEGIAN = new Locale("no", "", "");
  /** A shorthand name for the Polish language locale */
  public static final Locale POLISH = new Locale("pl", "", "");
  /** A shorthand name for the Portuguese language locale */
  public static final Locale PORTUGUESE = new Locale("pt", "", "");
  /** A shorthand name for the Russian language locale */
  public static final Locale RUSSIAN = new Locale("ru", "", "");
  /** A shorthand name for the Slovak language locale */
  public static final Locale SLOVAK = new Locale("sk", "", "");
  /** A shorthand name for the Spanish language locale */
  public static final Locale SPANISH = new Locale("es", "","");
  /** A shorthand name for the Swedish language locale */
  public static final Locale SWEDISH = new Locale("sv", "","");
  /** A shorthand name for the Simplified Chinese language locale */
  public static final Locale SIMPLIFIED_CHINESE =
    Locale.SIMPLIFIED_CHINESE;
  /** A shorthand name for the Traditional Chinese language locale */
  public static final Locale TRADITIONAL_CHINESE =
    Locale.TRADITIONAL_CHINESE;

  /** A shorthand name for the Brazilian country locale */
  public static final Locale BRAZIL = new Locale("pt", "BR", "");
  /** A shorthand name for the Canadian country locale */
  public static final Locale CANADA = Locale.CANADA;
  /**
   * A shorthand name for the Canadian-French country locale
   * (as opposed to the CANADA locale, which is English)
   */
  public static final Locale CANADA_FRENCH = Locale.CANADA_FRENCH;
  /** A shorthand name for the Chinese country locale */
  public static final Locale CHINA = Locale.CHINA;
  /** A shorthand name for the French country locale */
  public static final Locale FRANCE = Locale.FRANCE;
  /** A shorthand name for the German country locale */
  public static final Locale GERMANY = Locale.GERMANY;
  /** A shorthand name for the Italian country locale */
  public static final Locale ITALY = Locale.ITALY;
  /** A shorthand name for the Japanese country locale */
  public static final Locale JAPAN = Locale.JAPAN;
  /** A shorthand name for the Korean country locale */
  public static final Locale KOREA = Locale.KOREA;
  /** A shorthand name for the PRC country locale */
  public static final Locale PRC = Locale.PRC;
  /** A shorthand name for the Taiwanese country locale */
  public static final Locale TAIWAN = Locale.TAIWAN;
  /** A shorthand name for the United Kingdom country locale */
  public static final Locale UK = Locale.UK;
  /** A shorthand name for the United States country locale */
  public static final Locale US = Locale.US;


  // Directionality of reading, default is implicit dependent on language
  public static final int DIRECTION_DEFAULT = 0;
  /**
   * These are the only two values getReadingDirectionForLocale returns. DIRECTION_DEFAULT is never
   * produced by it, because every language maps to one of the two explicit directions.
   */
  public static final int DIRECTION_LEFTTORIGHT = 1;
  public static final int DIRECTION_RIGHTTOLEFT = 2;

  // ----- Constructors -----------------------------------------------------

  private LocaleUtils()
  {
  }

  // ----- Static Methods ---------------------------------------------------

  /**
   * return direction ReadingDirection for a locale.
   * @param l The Locale to be used, if null the default Locale is used
   */
  public static int getReadingDirectionForLocale(Locale l)
  {
    // A null argument falls back to the JVM default locale, so the result can change if that
    // default is changed at runtime.
    if(l == null) l = Locale.getDefault();
    // Only the language code is consulted. The country and variant play no part, so a locale such
    // as BRAZIL is judged by "pt" alone.
    String lang = l.getLanguage();
    // Arabic and Hebrew are the only right-to-left languages recognised. Depending on the Java
    // version, Locale reports Hebrew as "he" or the older "iw", so both codes are tested. Any
    // other code, including an empty one, is left-to-right.
    if( (lang.equals("ar")) || (lang.equals("he")) || (lang.equals("iw")) )
      return DIRECTION_RIGHTTOLEFT;
    else return DIRECTION_LEFTTORIGHT;
  }
}
