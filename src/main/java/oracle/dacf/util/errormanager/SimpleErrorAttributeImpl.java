package oracle.dacf.util.errormanager;

/**
 * This class provides a generic version of an ErrorAttribute when a more
 * specific ErrorAttribute is not provided.
 *
 * @see oracle.dacf.util.errormanager.ErrorAttribute
 */
public class SimpleErrorAttributeImpl implements ErrorAttribute
{
  private String _value;
  private String _label;

  /**
   * Constructor.
   * @param label attribute name
   * @param value attribute value
   */
  public SimpleErrorAttributeImpl(String label, String value)
  {
    // Both are stored as given and may be null. toString then returns null.
    _label = label;
    _value = value;
  }

  /**
   * Returns the value for this attribute.
   * @return attribute value.
   */
  public String toString()
  {
    return _value;
  }

  /**
   * Returns the label for this attribute.
   * @return attribute label.
   */
  public String getLabel()
  {
    return _label;
  }
}
