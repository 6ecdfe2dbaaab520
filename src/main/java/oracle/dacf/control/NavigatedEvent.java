package oracle.dacf.control;

import java.util.EventObject;

/**
 * Sent to a control after the focus has moved to it.
 */
public class NavigatedEvent extends EventObject
{
  public NavigatedEvent(Object source)
  {
    super(source);
  }
}
