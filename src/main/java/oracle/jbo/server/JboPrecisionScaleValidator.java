package oracle.jbo.server;

import oracle.jbo.server.rules.JboBaseValidator;
import java.math.BigDecimal;

/**
 * Validates that a number has at most precision digits, scale of them after the decimal point,
 * and that a text is at most precision characters long. A precision of 0 means no limit.
 */
public class JboPrecisionScaleValidator extends JboBaseValidator
{
  private int mPrecision;
  private int mScale;

  public void setPrecision(int precision)
  {
    mPrecision = precision;
  }

  public void setScale(int scale)
  {
    mScale = scale;
  }

  public boolean validateValue(Object value)
  {
    if (value == null || mPrecision <= 0)
      return true;
    if (value instanceof String)
      return ((String) value).length() <= mPrecision;
    if (value instanceof Number || value instanceof oracle.jbo.domain.Number)
    {
      BigDecimal d;
      try
      {
        d = new BigDecimal(value.toString()).stripTrailingZeros();
      }
      catch (NumberFormatException e)
      {
        return true;
      }
      int scale = Math.max(d.scale(), 0);
      int intDigits = d.signum() == 0 ? 0 : d.precision() - d.scale();
      return scale <= mScale && intDigits <= mPrecision - mScale;
    }
    return true;
  }
}
