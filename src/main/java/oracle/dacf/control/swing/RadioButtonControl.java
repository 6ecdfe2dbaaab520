package oracle.dacf.control.swing;

import javax.swing.JRadioButton;

/**
 * A class which implements a radio button control, which is similar to the
 * the standard radio button control, except than a value string is associated
 * with each button.
 *
 * @see RadioButtonGroupControl
 */
public class RadioButtonControl extends JRadioButton
{

  /**
   * Assigned only after the JRadioButton constructor returns, so this field is still null during
   * super(text). setValue and getValue check for that.
   */
  private RadioButtonModel _model = new RadioButtonModel();

  /**
   * Constructs an initially unselected radio button with
   * no text, no value and no icon.
   */
  public RadioButtonControl()
  {
    this(null, null);
  }

  /**
   * Constructs an initially unselected radio button with
   * no value, but with specified text, and no icon.
   *
   * @param text - string to display as button label
   */
  public RadioButtonControl(String text)
  {
    this(text, null);
  }

  /**
   * Constructs an initially unselected radio button with
   * the specified text and value, but no icon.
   *
   * @param text - string to display as button label
   * @param value - value associated with this button.
   */
  public RadioButtonControl(String text, String value)
  {
    super(text);
    // The value is stored before setModel, so the model already carries it when installed.
    _model.setValue(value);
    // Replaces the default model the superclass installed, so selection state and value live in
    // the same RadioButtonModel.
    setModel(_model);
  }

  /**
   * Set the value associated with the button.
   * @param value new button value
   */
  public final void setValue(String value)
  {
    if (_model != null)
    {
      _model.setValue(value);
    }
  }

  /**
   * Get the value associated with this radio button.
   *
   * @return value associated with this button.
   */
  public final String getValue()
  {
    if (_model == null)
    {
      return null;
    }
    else
    {
      return _model.getValue();
    }
  }
}
