package oracle.dacf.util.errormanager;

/**
 * This class encapsulates an Error severity.
 */
public class ErrorSeverity implements ErrorAttribute
{


  /**
   * Initialized before the constants below, by textual order. It is null if the name lookup fails.
   */
  private static Class errorSeverityClass = _getClass();


  /**
   * Indicates that all severities should be matched
   */
  public static final ErrorSeverity ALL_SEVERITIES = new ErrorSeverity(Res.getString(Res.ERROR_SEVERITY_FILTER_ALL_SEVERITIES));

  /**
   * Indicates that severity can expected to be specified (usually as a parameter)
   * and will be filled in later or is unknown at the time.
   */
  public static final ErrorSeverity UNDEFINED = new ErrorSeverity(Res.getString(Res.ERROR_SEVERITY_FILTER_UNDEFINED));

  /**
   * Neither equals nor hashCode is overridden, so two severities with the same text are still
   * distinct objects.
   */
  protected String _severity;

  /**
   * Constructor. This constructor is private and it cannot be instantiated
   * outside the ErrorSeverity.
   */
  private ErrorSeverity()
  {

  }

  /**
   * This method is protected so that subclasses can extend the ErrorSeverity
   * class.
   */
  protected ErrorSeverity(String severity)
  {
    // New severities come only from subclasses or this package. The string is stored as given and
    // becomes the toString value.
    _severity = severity;
  }

  /**
   * Returns the value of this severity.
   * @return severity
   */
  public String toString()
  {
    return _severity;
  }

  /**
   * Returns a label identifying this attribute. For example an attribute
   * for a Severity might return "Severity".
   * @return label
   */
  @Override
  public String getLabel()
  {
    return Res.getString(Res.ERROR_SEVERITY_LABEL);
  }


  private static Class _getClass()
  {
    Class temp = null;
    try
    {
      // A ClassNotFoundException is swallowed and leaves the result null.
      temp = Class.forName("oracle.dacf.util.errormanager.ErrorSeverity");
    } catch (ClassNotFoundException cnfe)
    {
    }
    return temp;
  }
}
