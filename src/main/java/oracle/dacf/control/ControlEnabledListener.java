package oracle.dacf.control;

import java.util.EventListener;

/**
 * Hears the enabled state that a ControlSupport computes for its control.
 */
public interface ControlEnabledListener extends EventListener
{
  public void enabledChanged(boolean enabled);
}
