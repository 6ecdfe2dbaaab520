package oracle.jbo.server.util;

/**
 * Hears of an attribute about to change; vetoes the change by throwing.
 */
public interface VetoableChangeListener extends java.util.EventListener
{
  public void vetoableChange(PropertyChangeEvent event);
}
