package oracle.jbo.server.rules;

/**
 * Validates that a value lies between a minimum and a maximum, both included.
 */
public class JboRangeValidator extends JboBaseValidator
{
  private Object mMin;
  private Object mMax;

  public JboRangeValidator(boolean inverse, Object min, Object max)
  {
    super(inverse);
    mMin = min;
    mMax = max;
  }

  public boolean validateValue(Object value)
  {
    return JboCompareValidator.compare(JboCompareValidator.GREATERTHANEQUALTO, value, mMin)
        && JboCompareValidator.compare(JboCompareValidator.LESSTHANEQUALTO, value, mMax);
  }
}
