package oracle.lite.poljdbc;

import java.math.BigDecimal;

/**
 * Version of the driver and the number conversions shared by its implementations.
 */
class POLJDBC
{
  /** Suffix of the native library names (oljdbc40, olsync40). */
  static final String version = "40";

  static final int majorVersion = 4;
  static final int minorVersion = 0;

  /**
   * Reduces the text of a whole number as the database gives it ("12", "12.0", " 1.2E1") to the
   * digits Long.parseLong takes.
   */
  static String toLongStr(String s)
  {
    if (s == null)
      return s;
    s = s.trim();
    if (s.indexOf('.') >= 0 || s.indexOf('E') >= 0 || s.indexOf('e') >= 0)
      return new BigDecimal(s).toBigInteger().toString();
    return s;
  }

  /**
   * Writes a number in the exponent form the database parses, e.g. 12.5 as 1.25E1.
   */
  static String bigDecimalToExp(BigDecimal d)
  {
    if (d.signum() == 0)
      return "0E0";
    BigDecimal unscaled = new BigDecimal(d.unscaledValue().abs());
    String digits = unscaled.toString();
    int exp = digits.length() - 1 - d.scale();
    StringBuffer buf = new StringBuffer();
    if (d.signum() < 0)
      buf.append('-');
    buf.append(digits.charAt(0));
    if (digits.length() > 1)
      buf.append('.').append(digits.substring(1));
    buf.append('E').append(exp);
    return buf.toString();
  }
}
