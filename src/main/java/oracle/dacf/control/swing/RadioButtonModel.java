package oracle.dacf.control.swing;

/**
 * A button model extending <code>CancellableButtonModelImpl</code>
 * which adds a value string associated with the button.
 *
 * @see oracle.dacf.control.swing.RadioButtonControl
 */
public class RadioButtonModel extends CancellableButtonModelImpl
{
  /**
   * Kept apart from the selection and press state held by the superclass; may be null.
   */
  private String _value;

  /**
   * Constructs a <code>RadioButtonModel</code> that has no value.
   */
  public RadioButtonModel()
  {
    this(null);
  }

  /**
   * Constructs a <code>RadioButtonModel</code> that has the
   * specified value.
   *
   * @param value the initial value
   */
  public RadioButtonModel(String value)
  {
    // Stored as given; null means the button has no value.
    _value = value;
  }

  /**
   * Returns the current value associated with the button.
   *
   * @return The current value associated with the button.
   */
  public String getValue()
  {
    return _value;
  }

  /**
   * Sets the current value associated with the button.
   *
   * @param value The new value
   */
  public void setValue(String value)
  {
    _value = value;
  }

}
