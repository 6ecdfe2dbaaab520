package oracle.dacf.control.swing;

/**
 * This class is an <code>Exception</code> thrown by a
 * <code>NavigationBarButtonClickListener</code> to veto the action of a
 * button clicked on a <code>NavigationBar</code>.
 */
public class NavigationBarButtonClickVetoException extends Exception
{
  /**
   * Constructs a <code>NavigationBarButtonClickVetoException</code>
   * with the specified detail message.
   *
   * @param detailReason    String containing text to describe the reason.
   */
  public NavigationBarButtonClickVetoException(String detailReason)
  {
    // The reason becomes the message returned by getMessage(); null is accepted.
    super(detailReason);
  }
}
