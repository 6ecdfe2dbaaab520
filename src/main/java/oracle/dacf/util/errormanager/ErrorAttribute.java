package oracle.dacf.util.errormanager;

/**
 * All attributes of an Error must implement this interface. The interface
 * defines a means of creating either a human-readable representation of
 * the attribute and uses the label to describe the attribute.
 */
public interface ErrorAttribute
{
  /**
   * Returns the value of this attribute. For example a Severity might
   * return "Failure" or "Warning".
   */
  public String toString();

  /**
   * Returns a label identifying this attribute. For example an attribute
   * for a Severity might return "Severity".
   * @return attribute label
   */
  public String getLabel();
}
