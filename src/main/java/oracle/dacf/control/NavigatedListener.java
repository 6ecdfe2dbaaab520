/*
 * Receives the NavigatedEvent a control passes on once focus arrives.
 */
package oracle.dacf.control;

import java.util.EventListener;

public interface NavigatedListener extends EventListener
{
  public void navigated(NavigatedEvent event);
}
