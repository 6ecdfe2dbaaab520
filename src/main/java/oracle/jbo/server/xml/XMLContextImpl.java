package oracle.jbo.server.xml;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * A default implementation of XMLContext.
 **/
public class XMLContextImpl implements XMLContext
{
  /**
   * Stays null until an environment arrives, either through the constructor or through
   * addToEnvironment. getEnvironment throws while it is null.
   */
  Hashtable mEnv = null;
  /**
   * Maps each bound name to the object given to bind or rebind. lookup casts that object to
   * String, so a binding acts as an alias for a resource name.
   */
  Hashtable mNames = new Hashtable();

  /** The constructor is needed for the InitialContextFactory **/
  public XMLContextImpl(Hashtable env)
  {
    if (env != null)
    {
      // Cloned so later changes to the caller's table do not reach this context's environment. The
      // clone is shallow.
      mEnv = (Hashtable) env.clone();
    }
  }

  /**
   * Performs name lookup using the internal hashtable first. The name
   * is then mapped to a metadata resource using the getMetaDataStream
   * method. If the name contains .jpx, the resource is the .jpx file
   * named by the part before it; otherwise it is an .xml file.
   *
   * @param name The name to be looked up.
   **/
  public Object lookup(String name) throws NamingException
  {
    if (name==null || name.equals(""))
      throw new InvalidNameException("Empty name.");

    // A bound name is replaced by its String value before mapping. A non-String value makes this
    // cast throw ClassCastException.
    String hname = (String) mNames.get(name);

    if (hname == null)
      hname = name;

    String resourceName;

    int pos;

    // Only a ".jpx" after the first character counts, and the last one wins. Anything after it is
    // dropped: "a.b.jpx.c" gives "/a/b.jpx". Without it, "pkg.Emp" gives "/pkg/Emp.xml".
    if ((pos=hname.lastIndexOf(".jpx"))>0)
    {
      resourceName = hname.substring(0, pos);

      resourceName = "/" + resourceName.replace('.', '/') +
                     ".jpx";
    }
    else
    {
      resourceName = "/" + hname.replace('.', '/') +
                     ".xml";
    }

    // The leading "/" makes getResourceAsStream resolve from the classpath root. A missing
    // resource returns null, not NameNotFoundException.
    return getMetaDataStream(resourceName);
  }

  /**
   * Performs name lookup by delegating to 
   * {@link #lookup(String name)}.
   * @param name The name to be looked up.
   **/
  public Object lookup(Name name) throws NamingException
  {
    // Each Name overload rejects null itself, because calling toString on null would throw before
    // the String overload could check it.
    if (name == null)
      throw new InvalidNameException("Empty name.");

    return lookup(name.toString());
  }

  /**
   * Performs a binding for name and the object.
   * @param name The name to be bound.
   * @param object The obejct to be bound.
   **/
  public void bind(String name, Object object) throws NamingException
  {
    if (name==null || name.equals(""))
      throw new InvalidNameException("Empty name.");

    // Any existing binding is refused; rebind is the way to replace one.
    if (mNames.get(name) != null)
      throw new NameAlreadyBoundException(name + " already bound.");

    // Hashtable refuses null values, so binding a null object throws NullPointerException.
    mNames.put(name, object);
  }

  /**
   * Performs a binding by delegating to 
   * {@link #bind(String name, Object object)}.
   * @param name The name to be bound.
   * @param obect The obejct to be bound.
   **/
  public void bind(Name name, Object object) throws NamingException
  {
    if (name==null)
      throw new InvalidNameException("Empty name.");

    bind(name.toString(), object);
  }

  /**
   * Rebinds name and the object.
   * @param name The name to be rebound.
   * @param object The obejct to be rebound.
   **/
  public void rebind(String name, Object object) throws NamingException
  {
    if (name==null || name.equals(""))
      throw new InvalidNameException("Empty name.");

    // Replaces any existing binding without complaint.
    mNames.put(name, object);
  }

  /**
   * Rebinds by delegating to 
   * {@link #rebind(String name, Object object)}.
   * @param name The name to be rebound.
   * @param obect The obejct to be rebound.
   **/
  public void rebind(Name name, Object object) throws NamingException
  {
    if (name==null)
      throw new InvalidNameException("Empty name.");

    rebind(name.toString(), object);
  }

  /**
   * Unbinds name.
   * @param name The name to be unbound.
   **/
  public void unbind(String name) throws NamingException
  {
    if (name==null || name.equals(""))
      throw new InvalidNameException("Empty name.");

    // Removing a name that is not bound is silently ignored.
    mNames.remove(name);
  }

  /**
   * Unbinds by delegating to 
   * {@link #unbind(String name)}.
   * @param name The name to be unbound.
   **/
  public void unbind(Name name) throws NamingException
  {
    if (name==null)
      throw new InvalidNameException("Empty name.");

    unbind(name.toString());
  }

  /**
   * Rebinds oldName to newName.
   * @param oldName The name be renamed.
   * @param newName The new name.
   **/
  public void rename(String oldName, String newName) throws NamingException
  {
    if (oldName==null || oldName.equals("") || 
        newName==null || newName.equals(""))
      throw new InvalidNameException("Empty name.");

    Object object = null;
    
    // Both checks run before any change, so a failed rename leaves the table untouched. Renaming a
    // name to itself fails as already bound.
    if ((object=mNames.get(oldName)) == null)
      throw new NameNotFoundException(oldName + " not bound.");

    if (mNames.get(newName) != null)
      throw new NameAlreadyBoundException(newName + " already bound.");

    mNames.remove(oldName);
    mNames.put(newName, object);
  }

  /**
   * Rebinds oldName to newName by delegating to
   * {@link #rename(String oldName, String newName)}.
   * @param oldName The name be renamed.
   * @param newName The new name.
   **/
  public void rename(Name oldName, Name newName) throws NamingException
  {
    if (oldName==null || newName==null)
      throw new InvalidNameException("Empty name.");

    rename(oldName.toString(), newName.toString());
  }

  /**
   * Returns an enumeration of the names bound in the named context, 
   * along with the class names of objects bound to them. 
   * @param name The name spceified for the context.
   **/
  public NamingEnumeration list(String name) throws NamingException
  {
    if (name == null)
      throw new InvalidNameException("Empty name.");

    // The empty name lists this context's own bindings. Passing true makes each element a
    // NameClassPair carrying the bound object's class name.
    if (name.equals(""))
      return new NameList(mNames.keys(), true);

    // Only a Context result can be listed. With the getMetaDataStream shown, lookup returns an
    // InputStream or null, so this path ends in NameNotFoundException.
    Object object = lookup(name);

    if (object instanceof Context)
    {
      return ((Context)object).list("");
    }

    throw new NameNotFoundException(name + " not bound.");
  }

  /**
   * Returns an enumeration of the names bound in the named context, 
   * along with the class names of objects bound to them. 
   * @param name The name spceified for the context.
   **/
  public NamingEnumeration list(Name name) throws NamingException
  {
    if (name == null)
      throw new InvalidNameException("Empty name.");

    return list(name.toString());
  }

  /**
   * Returns an enumeration of the names bound in the named context, 
   * along with the objects bound to them. 
   * @param name The name spceified for the context.
   **/
  public NamingEnumeration listBindings(String name) throws NamingException
  {
    if (name == null)
      throw new InvalidNameException("Empty name.");

    // Passing false makes each element a Binding that carries the bound object itself.
    if (name.equals(""))
      return new NameList(mNames.keys(), false);

    Object object = lookup(name);

    if (object instanceof Context)
    {
      return ((Context)object).list("");
    }

    throw new NameNotFoundException(name + " not bound.");
  }

  /**
   * Returns an enumeration of the names bound in the named context. 
   * along with the objects bound to them. 
   * @param name The name spceified for the context.
   **/
  public NamingEnumeration listBindings(Name name) throws NamingException
  {
    if (name == null)
      throw new InvalidNameException("Empty name.");

    return listBindings(name.toString());
  }

  /**
   * Destroys subcontext indicated by name.
   * @param name The name spceified for the context.
   **/
  public void destroySubcontext(String name) throws NamingException
  {
    // Subcontexts are plain bindings here, so destroying one is just an unbind.
    unbind(name);
  }

  /**
   * Destroys subcontext indicated by name by delegating to
   * {@link #destroySubcontext(String name)}.
   * @param name The name spceified for the context.
   **/
  public void destroySubcontext(Name name) throws NamingException
  {
    if (name==null)
      throw new InvalidNameException("Empty name.");

    destroySubcontext(name.toString());
  }

  /** Subcontext not supported **/
  public Context createSubcontext(String name) throws NamingException
  {
    throw new OperationNotSupportedException("Subcontext not supported.");
  }

  public Context createSubcontext(Name name) throws NamingException
  {
    if (name==null)
      throw new InvalidNameException("Empty name.");

    return createSubcontext(name.toString());
  }

  /** Symbolic links not supported; delegates to lookup **/
  public Object lookupLink(String name) throws NamingException 
  { 
    return lookup(name); 
  }

  public Object lookupLink(Name name) throws NamingException 
  { 
    if (name==null)
      throw new InvalidNameException("Empty name.");

    return lookupLink(name.toString()); 
  }

  /** getNameParser not supported **/
  public NameParser getNameParser(String name) throws NamingException 
  { 
    throw new OperationNotSupportedException("getNameParser not supported.");
  }

  public NameParser getNameParser(Name name) throws NamingException 
  { 
    if (name==null)
      throw new InvalidNameException("Empty name.");

    return getNameParser(name.toString()); 
  }

  /** 
   * Composes a context name relative to the current context.
   * @param name The 1st name for composing.
   * @param prefix The 2nd name for composing.
   *
   * @return A composed name of name and prefix.
   **/
  public Name composeName(Name name, Name prefix) throws NamingException 
  { 
    // The prefix is cloned so it is not modified. The result is prefix then name: "a/b" plus "c"
    // gives "a/b/c".
    Name cnm = (Name) prefix.clone();

    cnm.addAll(name);

    return cnm;
  }

  /** 
   * Composes a context name relative to the current context.
   * @param name The 1st name for composing.
   * @param prefix The 2nd name for composing.
   *
   * @return A composed name of name and prefix.
   **/
  public String composeName(String name, String prefix) 
    throws NamingException 
  { 
    // Both strings are parsed as composite names, with "/" separating components.
    return composeName(new CompositeName(name), 
                       new CompositeName(prefix)).toString(); 
  }

  /**
   * Adds a property to the environment.
   * @param propName The name of the new property to be added to the environment.
   * @param propValue The value of the new property to be added to the environment.
   **/
  public Object addToEnvironment(String propName, Object propValue) 
    throws NamingException 
  { 
    if (propName==null || propName.equals(""))
      throw new InvalidNameException("Empty name.");

    // Created on demand because a null constructor argument leaves mEnv null. Returns the previous
    // value, or null if there was none.
    if (mEnv == null)
      mEnv = new Hashtable();

    return mEnv.put(propName, propValue); 
  }

  /**
   * Removes a particular property from the environment.
   * @param propName The name of the property to be removed from the environment.
   **/
  public Object removeFromEnvironment(String propName) 
    throws NamingException 
  {
    if (propName==null || propName.equals(""))
      throw new InvalidNameException("Empty name.");

    // With no environment there is nothing to remove.
    if (mEnv == null)
      return null; 

    return mEnv.remove(propName); 
  }

  /**
   * Retrieves the environment in effect for this context.
   **/
  public Hashtable getEnvironment() throws NamingException 
  { 
    if (mEnv == null)
      throw new NamingException("Null Environment");

    // Returns the live table, so changes the caller makes affect this context's environment.
    return mEnv; 
  }

  /**
   * Closes this context.
   **/
  public void close() throws NamingException 
  { 
    // The context must not be used after close, since every binding, lookup and listing method
    // reads mNames.
    mEnv = null;
    mNames = null;
  }

  public String getNameInNamespace() throws NamingException { return null; }

  /**
   * Returns an input stream by delegating to the class 
   * loader for the given resource reference.
   *
   * @param name The name of the resource.
   *
   * @return An InputStream of the resource.
   **/
  public InputStream getMetaDataStream(String name)
  {
    // getClass() uses the runtime class, so a subclass's class loader resolves the resource.
    return getClass().getResourceAsStream(name);
  }

  /**
   * NameList is used to implement {@link #list(String name)} and
   * {@link #listBindings(String name)}.
   **/
  class NameList implements NamingEnumeration 
  {
    /**
     * Values are read from mNames as each name is fetched, so they reflect the table at that
     * moment rather than when list was called.
     */
    Enumeration names;
    boolean isNameClassPair;

    NameList(Enumeration names, boolean isNameClassPair)
    {
      this.names = names;
      this.isNameClassPair = isNameClassPair;
    }

    public boolean hasMoreElements()
    {
      return names.hasMoreElements();
    }

    public boolean hasMore() throws NamingException
    {
      return hasMoreElements();
    }

    public Object nextElement()
    {
      String name = (String) names.nextElement();

      if (isNameClassPair)
        return new NameClassPair(name, 
                                  mNames.get(name).getClass().getName());
      else
        return new Binding(name, 
                            mNames.get(name));
    }

    public Object next() throws NamingException
    {
      return nextElement();
    }

    public void close() throws NamingException
    {
      names = null;
    }
  }
}
