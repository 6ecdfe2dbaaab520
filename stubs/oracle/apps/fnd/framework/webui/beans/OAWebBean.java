/*
 * Stand-in for the page framework's web bean interface (the framework can't be had): every bean of
 * a page's bean tree; the tree is searched by bean id.
 */
package oracle.apps.fnd.framework.webui.beans;

import java.util.List;

import oracle.apps.fnd.framework.webui.OAWebBeanConstants;
import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.UIConstants;

public interface OAWebBean extends OAWebBeanConstants
{
  public static final AttributeKey CONTROLLER_CLASS_ATTR = new AttributeKey("controllerClass");
  public static final AttributeKey AM_DEFINITION_ATTR = new AttributeKey("amDefName");

  public String getID();

  public void setID(String id);

  public List<Object> getIndexedChildList();

  public void addIndexedChild(Object child);

  public Object getAttributeValue(AttributeKey key);

  public void setAttributeValue(AttributeKey key, Object value);

  public void setRendered(boolean rendered);

  public boolean isRendered();

  default void setLabel(String label)
  {
    setAttributeValue(UIConstants.LABEL_ATTR, label);
  }

  default String getLabel()
  {
    return (String)getAttributeValue(UIConstants.LABEL_ATTR);
  }

  /** The bean with this id among the indexed children, at any depth, or null. */
  default OAWebBean findIndexedChildRecursive(String id)
  {
    for (Object child : getIndexedChildList())
    {
      if (child instanceof OAWebBean)
      {
        OAWebBean bean = (OAWebBean)child;
        if (id.equals(bean.getID()))
          return bean;
        OAWebBean found = bean.findIndexedChildRecursive(id);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** The bean with this id under this bean, at any depth, or null. */
  default OAWebBean findChildRecursive(String id)
  {
    return findIndexedChildRecursive(id);
  }
}
