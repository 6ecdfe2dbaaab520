/*
 * In-memory JNDI Context that resolves names to XML metadata streams. mNames holds a flat alias
 * table that bind, rebind, unbind and rename edit. lookup swaps a name for its alias when one is
 * bound, turns the dotted result into a class-path path and opens it through getMetaDataStream.
 * Each Name overload checks for null and hands off to its String version via toString. mEnv holds
 * this context's own environment table, and close discards both tables.
 */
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

public class XMLContextCustImpl implements XMLContext {

  /**
   * Copy of the environment passed to the constructor, or null until addToEnvironment creates one.
   */
  public Hashtable mEnv = null;
  /**
   * Table from names to bound objects; lookup reads a bound value as a String alias.
   */
  public Hashtable mNames = new Hashtable();

  public XMLContextCustImpl(Hashtable environment)  {      
    if (environment != null) {
      // Cloned so later changes to the caller's table do not reach this context; Hashtable.clone
      // copies the table but not its keys or values.
      mEnv = (Hashtable)environment.clone();
    }
  }


  @Override
  public Object lookup(String name) throws NamingException {    
    if (name == null || name.equals("")) {
      throw new InvalidNameException("Empty name.");
    }

    // If the name is aliased, this will return the value, null otherwise
    String retVal = (String)mNames.get(name);
    
    // If the name was aliased, return the alias, otherwise, return the given  
    // name
    if (retVal == null) {
      retVal = name;
    }
    
    InputStream retInputStream = null;
    // With no alias, "pkg.Dept" becomes "/pkg/Dept.xml"; if "Dept" is bound to "pkg.Dept",
    // lookup("Dept") opens that same resource, and the bound object itself is never returned.
    String xmlFileName = "/" + (retVal).replace('.', '/') + ".xml";

    // Gives null instead of throwing when no such resource exists, because getResourceAsStream
    // returns null then.
    retInputStream = getMetaDataStream(xmlFileName);

    return retInputStream;
  }

  @Override
  public Object lookup(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    return lookup(name.toString());
  }


  @Override
  public void bind(String name, Object obj) throws NamingException {
    if (name == null || name.equals("")) {
      throw new InvalidNameException("Empty name.");
    }

    /* Don't allow rebinding if it's already bound */
    if (mNames.get(name) != null) {
      // A Hashtable cannot hold null values, so a null obj makes the put below throw
      // NullPointerException instead of binding.
      throw new NameAlreadyBoundException(name + " already bound.");
    }

    mNames.put(name, obj);
  }

  @Override
  public void bind(Name name, Object obj) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    bind(name.toString(), obj);
  }

  @Override
  public void rebind(String name, Object obj) throws NamingException {
    if (name == null || name.equals("")) {
      throw new InvalidNameException("Empty name.");
    }

    // Replaces any existing binding without checking, unlike bind.
    mNames.put(name, obj);

  }

  @Override
  public void rebind(Name name, Object obj) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    rebind(name.toString(), obj);
  }

  @Override
  public void unbind(String name) throws NamingException {
    if (name == null || name.equals("")) {
      throw new InvalidNameException("Empty name.");
    }

    // Removing a name that is not bound is accepted silently, since Hashtable.remove just returns
    // null.
    mNames.remove(name);

  }

  @Override
  public void unbind(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }
    unbind(name.toString());
  }

  @Override
  public void rename(String oldName, String newName) throws NamingException {
    if (oldName == null || oldName.equals("") ||
            newName == null || newName.equals("")) {
      throw new InvalidNameException("Empty name.");
    }

    /* Get and preserve the object to be renamed */
    Object obj = null;

    /* obj is the object to be renamed. If the object is not bound,
   * throw an exception
   */
    obj = mNames.get(oldName);

    // Both names are checked before anything changes, so a failed rename leaves the table as it
    // was; on success the same object moves to newName.
    if (obj == null) {
      throw new NameNotFoundException(oldName + " not bound.");
    }

    if (mNames.get(newName) != null) {
      throw new NameAlreadyBoundException(newName + " already bound.");
    }

    mNames.remove(oldName);
    mNames.put(newName, obj);

  }

  @Override
  public void rename(Name oldName, Name newName) throws NamingException {
    if (oldName == null || newName == null) {
      throw new InvalidNameException("Empty name.");
    }

    rename(oldName.toString(), newName.toString());
  }

  @Override
  public NamingEnumeration list(String name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    // An empty name lists the whole table as NameClassPair entries; any other name is looked up,
    // only a Context result is listed, and anything else ends in NameNotFoundException.
    if (name.equals("")) {
      return new NameList(mNames.keys(), true);
    }

    Object obj = lookup(name);
    if (obj instanceof Context) {
      return ((Context)obj).list("");
    }

    throw new NameNotFoundException(name + " not bound.");
  }

  @Override
  public NamingEnumeration list(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    return list(name.toString());
  }

  @Override
  public NamingEnumeration listBindings(String name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    if (name.equals("")) {
      // With false, NameList yields Binding objects carrying each bound value instead of its class
      // name.
      return new NameList(mNames.keys(), false);
    }

    Object obj = lookup(name);
    if (obj instanceof Context) {
      return ((Context)obj).list("");
    }

    throw new NameNotFoundException(name + " not bound.");
  }

  @Override
  public NamingEnumeration listBindings(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    return listBindings(name.toString());
  }

  @Override
  public void destroySubcontext(String name) throws NamingException {
    // Destroying a subcontext is just an unbind, since this context keeps no nested contexts.
    unbind(name);
  }

  @Override
  public void destroySubcontext(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    destroySubcontext(name.toString());
  }

  @Override
  public Context createSubcontext(String name) throws NamingException {
    throw new OperationNotSupportedException("Subcontext not supported.");
  }

  @Override
  public Context createSubcontext(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    return createSubcontext(name.toString());
  }

  @Override
  public Object lookupLink(String name) throws NamingException {
    // Links not supported.  Just do lookup.

    return lookup(name);
  }

  @Override
  public Object lookupLink(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    return lookupLink(name.toString());
  }

  @Override
  public NameParser getNameParser(String name) throws NamingException {
    throw new OperationNotSupportedException("getNameParser not supported.");
  }

  @Override
  public NameParser getNameParser(Name name) throws NamingException {
    if (name == null) {
      throw new InvalidNameException("Empty name.");
    }

    return getNameParser(name.toString());
  }

  // Note - these composeName methods blatantly do no real error checking

  @Override
  public Name composeName(Name name, Name prefix) throws NamingException {
    // The prefix is cloned so the caller's Name is not changed; for example composeName("b", "a")
    // joins CompositeName "a" with "b" and returns "a/b".
    Name result = (Name)prefix.clone();
    result.addAll(name);
    return result;
  }

  @Override
  public String composeName(String name, String prefix) throws NamingException {
    Name result =
        composeName(new CompositeName(name), new CompositeName(prefix));

    return result.toString();
  }

  @Override
  public Object addToEnvironment(String propName, Object propVal) throws NamingException {
    if (propName == null || propName.equals("")) {
      throw new InvalidNameException("Empty name.");
    }

    // The environment table is created on the first add, and the return value is the previous
    // value for propName, or null.
    if (mEnv == null) {
      mEnv = new Hashtable();
    }

    return mEnv.put(propName, propVal);
  }

  @Override
  public Object removeFromEnvironment(String propName) throws NamingException {
    if (propName == null || propName.equals("")) {
      throw new InvalidNameException("Empty name.");
    }

    if (mEnv == null) {
      return null;
    }

    return mEnv.remove(propName);
  }

  @Override
  public Hashtable getEnvironment() throws NamingException {
    // Returns the live table rather than a copy, so a caller's edits change this context's
    // environment.
    if (mEnv == null) {
      throw new NamingException("Null Environment");
    }

    return mEnv;
  }

  @Override
  public String getNameInNamespace() throws NamingException {
    // No position in a wider namespace is tracked, so null is returned.
    return null;
  }

  // private class for list() method
  class NameList implements NamingEnumeration {
    /**
     * Enumeration over the mNames keys; each key is looked up in mNames when it is returned, so
     * values reflect the table at that moment.
     */
    Enumeration names;
    boolean isNameClassPair;

    NameList(Enumeration names, boolean isNameClassPair) {
      this.names = names;
      this.isNameClassPair = isNameClassPair;
    }

    @Override
    public boolean hasMoreElements() {
      return names.hasMoreElements();
    }

    @Override
    public boolean hasMore() throws NamingException {
      return hasMoreElements();
    }

    @Override
    public Object nextElement() {
      String name = (String)names.nextElement();
      // Pairs report the runtime class name of the bound value, while bindings carry the value
      // itself.
      if (isNameClassPair) {
        return new NameClassPair(name,
                                 mNames.get(name).getClass().getName());
      } else {
        return new Binding(name, mNames.get(name));
      }
    }

    @Override
    public Object next() throws NamingException {
      return nextElement();
    }

    @Override
    public void close() throws NamingException {
      // Dropping the enumeration makes any later call on this NameList fail.
      names = null;
    }

  }

  @Override
  public InputStream getMetaDataStream(String xmlObject) {
    // The argument is an absolute resource path such as "/pkg/Dept.xml", resolved through this
    // class's class loader.
    return this.getClass().getResourceAsStream(xmlObject);
  }


  @Override
  public void close() throws NamingException {
    // After close, lookup and binding calls hit a null table and throw NullPointerException;
    // getEnvironment throws NamingException, and addToEnvironment starts a fresh environment.
    mEnv = null;
    mNames = null;
  }

}
