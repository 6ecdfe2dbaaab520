/*
 * Container level of the component tree: it creates children from named definitions, records them
 * by name, sets itself as their parent, and tells registered container listeners about each
 * addition and removal. Events are dispatched over a snapshot of the listener list.
 */
package oracle.jbo.server;

import java.util.Hashtable;
import java.util.Vector;

import oracle.jbo.ComponentObject;

/** 
 * Base implementation of Container Objects.
 */
public abstract class ContainerObjectImpl extends ComponentObjectImpl
  implements ContainerObject
{

  public Hashtable mComponents = new Hashtable();
  public Vector mComponentList = new Vector();  
  
  /**
   * A child already owned by another parent keeps that parent, yet listeners still receive
   * componentAdded.
   */
  void addChild(ComponentObjectImpl comp) 
  {
    // Take ownership of a child that has no parent yet
    if (comp.getParent()==null)
      comp.setParent(this);

    ContainerObjectEvent event = new ContainerObjectEvent(this, comp);
    // Copying the list under the lock lets listeners register or unregister during dispatch
    // without disturbing this loop.
    ContainerObjectListener[] copy = getListeners();
    for (int i = 0; i < copy.length; ++i)
      copy[i].componentAdded(event);
  }

  void removeChild(ComponentObjectImpl comp) 
  {
    // Clears the parent only if this container owns the child; the removal event fires either way,
    // even for a null child.
    if (comp != null &&
        comp.getParent() == this)
      comp.setParent(null);

    ContainerObjectEvent event = new ContainerObjectEvent(this, comp);
    ContainerObjectListener[] copy = getListeners();
    for (int i = 0; i < copy.length; ++i)
      copy[i].componentRemoved(event);
  }

  /**
   * Add a new listener
   * @param newListener The listener to add
   */
  public void addContainerListener(ContainerObjectListener newListener)
  {
    synchronized(mListeners)
    {
      if (!mListeners.contains(newListener))
        mListeners.addElement(newListener);
    }
  }

  public void removeContainerListener(ContainerObjectListener oldListener)
  {
    mListeners.removeElement(oldListener);
  }

  private ContainerObjectListener[] getListeners()
  {
    ContainerObjectListener[] copy;
    synchronized (mListeners)
    {
      copy = new ContainerObjectListener[mListeners.size()];
      mListeners.copyInto(copy);
    }
    return copy;
  }


  public ComponentObject findComponentObject(String compName) 
  {
    return (ComponentObject) mComponents.get(compName);
  }

  public ComponentObject createComponentObject(String compName, String className) 
  {
    ComponentObjectImpl comp = ComponentObjectImpl.createRef(compName, ComponentDefImpl.findDefObject(className));
    if (comp != null)
    {
      addChild(comp);
      // A duplicate name replaces the earlier entry in the table.
      mComponents.put(compName, comp);
    }
    return comp;
  }

  private Vector mListeners = new Vector();  
}
