package oracle.dacf.control;

import java.util.EventObject;

/**
 * Sent to the focused control before the focus leaves it; a listener
 * vetoes the move by throwing a NavigatingException.
 */
public class NavigatingEvent extends EventObject
{
  public NavigatingEvent(Object source)
  {
    super(source);
  }
}
