/*
 * Hears that focus is about to leave; throwing NavigatingException vetoes it.
 */
package oracle.dacf.control;

import java.util.EventListener;

public interface NavigatingListener extends EventListener
{
  public void navigating(NavigatingEvent event)
    throws NavigatingException;
}
