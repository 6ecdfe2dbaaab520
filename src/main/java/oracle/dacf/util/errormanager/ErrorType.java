package oracle.dacf.util.errormanager;

/**
 * This class describes a type associated with an Error. It provides
 * additional classification for errors.
 */
public class ErrorType implements ErrorAttribute
{
  /**
   * Indicates that all types should be matched
   */
  public static final ErrorType ALL_TYPES = new ErrorType(Res.getString(Res.ERROR_FILTER_FILTER_ALL_TYPES));

  /**
   * Indicates that type can expected to be specified (usually as a parameter)
   * and will be filled in later or is unknown at the time.
   */
  public static final ErrorType UNDEFINED = new ErrorType(Res.getString(Res.ERROR_FILTER_FILTER_UNDEFINED_TYPE));

  /**
   * Neither equals nor hashCode is overridden, so types with the same text are still distinct
   * objects.
   */
  protected String _type;

  /**
   * Constructor. This constructor is private and it cannot be instantiated
   * outside the ErrorType.
   */
  private ErrorType()
  {

  }

  /**
   * This method is public so that subclasses and other packages can define
   * their own ErrorTypes.
   * @param type type
   */
  public ErrorType(String type)
  {
    // The string is stored unchanged.
    _type = type;
  }

  /**
   * Returns the type value.
   * @return type
   */
  @Override
  public String toString()
  {
    return _type;
  }

  /**
   * Returns the type label.
   * @return type
   */
  public String getLabel()
  {
    return Res.getString(Res.ERROR_TYPE_LABEL);
  }

}
