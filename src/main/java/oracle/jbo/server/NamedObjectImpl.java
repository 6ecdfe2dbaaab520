package oracle.jbo.server;

import java.util.Hashtable;

/**
 * Base of the named runtime objects (definitions and components): a name, a full (dotted) name,
 * a parent and a property bag.
 */
public abstract class NamedObjectImpl
{
  protected String mName;
  protected String mFullName;
  protected NamedObjectImpl mParent;
  protected Hashtable mProperties;

  public String getName()
  {
    return mName;
  }

  public void setName(String name)
  {
    mName = name;
  }

  /**
   * The full name set for this object, else the parent's full name and this name joined by a dot,
   * else the name.
   */
  public String getFullName()
  {
    if (mFullName != null)
      return mFullName;
    if (mParent != null && mParent.getFullName() != null && !(mParent instanceof PackageDefImpl))
      return mParent.getFullName() + "." + mName;
    return mName;
  }

  public void setFullName(String fullName)
  {
    mFullName = fullName;
  }

  public NamedObjectImpl getParent()
  {
    return mParent;
  }

  public void setParent(NamedObjectImpl parent)
  {
    mParent = parent;
  }

  public Hashtable getProperties()
  {
    return mProperties;
  }

  void setProperties(Hashtable properties)
  {
    mProperties = properties;
  }

  public Object getProperty(String name)
  {
    Hashtable h = getProperties();
    return (h != null) ? h.get(name) : null;
  }

  public void setProperty(String name, Object value)
  {
    if (mProperties == null)
      mProperties = new Hashtable();
    mProperties.put(name, value);
  }
}
