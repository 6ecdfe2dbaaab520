package oracle.jbo.server;

/**
 * Hears of changes to the rows of an entity cache (view objects keep their rows in step).
 */
public interface EntityListener extends java.util.EventListener
{
  public void sourceChanged(EntityEvent event);
}
