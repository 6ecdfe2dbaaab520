package oracle.jbo.server;

/**
 * A component that holds other components and tells listeners of additions and removals.
 */
public interface ContainerObject
{
  public void addContainerListener(ContainerObjectListener listener);

  public void removeContainerListener(ContainerObjectListener listener);
}
