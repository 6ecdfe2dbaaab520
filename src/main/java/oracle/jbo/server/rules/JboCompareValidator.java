package oracle.jbo.server.rules;

/**
 * Validates that a value compares with a literal by the operator (EQUALTO, NOTEQUALTO, LESSTHAN,
 * GREATERTHAN, LESSTHANEQUALTO, GREATERTHANEQUALTO).
 */
public class JboCompareValidator extends JboBaseValidator
{
  public static final int EQUALTO = 0;
  public static final int NOTEQUALTO = 1;
  public static final int LESSTHAN = 2;
  public static final int GREATERTHAN = 3;
  public static final int LESSTHANEQUALTO = 4;
  public static final int GREATERTHANEQUALTO = 5;

  private static final String[] OPERS = {"EQUALTO", "NOTEQUALTO", "LESSTHAN", "GREATERTHAN",
                                         "LESSTHANEQUALTO", "GREATERTHANEQUALTO"};

  protected int mOper;
  protected Object mCompareValue;

  public JboCompareValidator(boolean inverse, int oper, Object compareValue)
  {
    super(inverse);
    mOper = oper;
    mCompareValue = compareValue;
  }

  /**
   * The operator code of its name (case ignored); EQUALTO for an unknown name.
   */
  public static int convertOperType(String oper)
  {
    for (int i = 0; oper != null && i < OPERS.length; i++)
    {
      if (OPERS[i].equalsIgnoreCase(oper))
        return i;
    }
    return EQUALTO;
  }

  public boolean validateValue(Object value)
  {
    return compare(mOper, value, mCompareValue);
  }

  /**
   * Compares value with other by the operator. Values that are not Comparable compare only by
   * equality; null equals only null.
   */
  static boolean compare(int oper, Object value, Object other)
  {
    if (value == null || other == null)
    {
      boolean eq = (value == other);
      return (oper == NOTEQUALTO) ? !eq : (oper == EQUALTO || oper == LESSTHANEQUALTO || oper == GREATERTHANEQUALTO) && eq;
    }
    int c;
    if (value instanceof Number && other instanceof Number)
    {
      c = new java.math.BigDecimal(value.toString()).compareTo(new java.math.BigDecimal(other.toString()));
    }
    else if (value instanceof Comparable && value.getClass().isInstance(other))
    {
      c = ((Comparable) value).compareTo(other);
    }
    else
    {
      boolean eq = value.toString().equals(other.toString());
      return (oper == NOTEQUALTO) ? !eq : (oper == EQUALTO || oper == LESSTHANEQUALTO || oper == GREATERTHANEQUALTO) && eq;
    }
    switch (oper)
    {
      case NOTEQUALTO: return c != 0;
      case LESSTHAN: return c < 0;
      case GREATERTHAN: return c > 0;
      case LESSTHANEQUALTO: return c <= 0;
      case GREATERTHANEQUALTO: return c >= 0;
      default: return c == 0;
    }
  }
}
