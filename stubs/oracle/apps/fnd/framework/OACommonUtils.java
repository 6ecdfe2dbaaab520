/*
 * Stand-in for the page framework's common utilities (the framework can't be had): string
 * replacement and the turning of a database date format mask into a java.text pattern.
 */
package oracle.apps.fnd.framework;

public class OACommonUtils
{
  /** Every occurrence of from in source replaced by to. */
  public static String replace(String source, String from, String to)
  {
    if (source == null || from == null || from.length() == 0)
      return source;
    StringBuffer buf = new StringBuffer(source.length());
    int start = 0;
    int at;
    while ((at = source.indexOf(from, start)) >= 0)
    {
      buf.append(source, start, at).append(to);
      start = at + from.length();
    }
    buf.append(source.substring(start));
    return buf.toString();
  }

  /**
   * The java.text.SimpleDateFormat pattern of a database date format mask (e.g. DD-MON-RRRR gives
   * dd-MMM-yyyy). With a numeric date language month names are not used: MON gives MM.
   */
  public static String oracleToJavaDateFormat(String oracleFormat, boolean numericDateLanguage)
  {
    return convert(oracleFormat, numericDateLanguage, false);
  }

  /** As oracleToJavaDateFormat, but every year element gives four digits (yyyy). */
  public static String oracleRRRRToJavaDateFormat(String oracleFormat, boolean numericDateLanguage)
  {
    return convert(oracleFormat, numericDateLanguage, true);
  }

  // database mask elements, longest first, and their java pattern
  private static final String[][] ELEMENTS =
  {
    {"YYYY", "yyyy"}, {"RRRR", "yyyy"}, {"MONTH", "MMMM"}, {"HH24", "HH"}, {"HH12", "hh"},
    {"DAY", "EEEE"}, {"MON", "MMM"}, {"YY", "yy"}, {"RR", "yy"}, {"MM", "MM"}, {"DD", "dd"},
    {"DY", "EEE"}, {"HH", "hh"}, {"MI", "mm"}, {"SS", "ss"}, {"AM", "a"}, {"PM", "a"}
  };

  private static String convert(String oracleFormat, boolean numeric, boolean fourDigitYear)
  {
    if (oracleFormat == null)
      return null;
    String mask = oracleFormat.toUpperCase();
    StringBuffer out = new StringBuffer();
    int i = 0;
    while (i < mask.length())
    {
      if (mask.charAt(i) == '"')
      {
        int end = mask.indexOf('"', i + 1);
        if (end < 0)
          end = mask.length();
        out.append('\'').append(oracleFormat, i + 1, end).append('\'');
        i = end + 1;
        continue;
      }
      String java = null;
      int len = 0;
      for (int e = 0; e < ELEMENTS.length; e++)
      {
        if (mask.startsWith(ELEMENTS[e][0], i))
        {
          java = ELEMENTS[e][1];
          len = ELEMENTS[e][0].length();
          break;
        }
      }
      if (java == null)
      {
        char c = oracleFormat.charAt(i);
        if (Character.isLetter(c))
          out.append('\'').append(c).append('\'');
        else
          out.append(c);
        i++;
        continue;
      }
      if (numeric && java.startsWith("MMM"))
        java = "MM";
      if (fourDigitYear && "yy".equals(java))
        java = "yyyy";
      out.append(java);
      i += len;
    }
    return out.toString();
  }
}
