package oracle.jbo.server.util;

/**
 * Hears of an attribute that changed.
 */
public interface PropertyChangeListener extends java.util.EventListener
{
  public void propertyChange(PropertyChangeEvent event);
}
