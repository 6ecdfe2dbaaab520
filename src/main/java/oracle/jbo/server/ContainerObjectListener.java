package oracle.jbo.server;

/**
 * Hears of components added to or removed from a container.
 */
public interface ContainerObjectListener extends java.util.EventListener
{
  public void componentAdded(ContainerObjectEvent event);

  public void componentRemoved(ContainerObjectEvent event);
}
