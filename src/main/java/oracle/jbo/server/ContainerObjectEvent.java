package oracle.jbo.server;

import java.util.EventObject;

/**
 * A component added to or removed from a container (the source).
 */
public class ContainerObjectEvent extends EventObject
{
  private ComponentObjectImpl mComp;

  public ContainerObjectEvent(Object container, ComponentObjectImpl comp)
  {
    super(container);
    mComp = comp;
  }

  public ComponentObjectImpl getComponentObject()
  {
    return mComp;
  }
}
