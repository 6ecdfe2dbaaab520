package oracle.dacf.control.swing;

import java.util.EventObject;

/**
 * An event which indicates that a selection operation is changing.
 * <p>A selection can be changed by user actions such as clicking on
 * a button or typing into a text control.  Note that this is a
 * lightweight class, and that it contains very little actual selection
 * information.
 *
 * @see SelectionChangingListener
 */
public class SelectionChangingEvent extends EventObject
{
  /**
   * Constructs a <code>SelectionChangingEvent</code> object.
   *
   * @param source  The object on which the Event initially occurred.
   */
  public SelectionChangingEvent(Object source)
  {
    // EventObject throws IllegalArgumentException for a null source, so an event cannot be created
    // without one.
    super(source);
  }
}
