/*
 * Supplies application module homes by name and keeps a table of environment properties. A lookup
 * of a non-empty name builds a fresh ApplicationModuleHomeImpl and hands it this context, so the
 * home can read the environment later. The environment is copied on the way in and on the way out,
 * so only addToEnvironment and removeFromEnvironment change it. Binding, renaming, listing,
 * subcontexts, name parsing and composing Name objects throw OperationNotSupportedException.
 */
package oracle.jbo.server;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import oracle.jbo.JboContext;

/**
 * The naming context of the LOCAL platform (JboInitialContextFactory loads it by name): looking up
 * an application module definition name gives the home that creates root application modules of
 * that definition in this VM, in a session made from this context's environment.
 */
public class InitialContextImpl implements JboContext
{
  private Hashtable mEnv;

  public InitialContextImpl(Hashtable env)
  {
    // Copies the caller's table, so later changes the caller makes to it don't reach this context;
    // a null table gives an empty environment.
    mEnv = (env != null) ? (Hashtable) env.clone() : new Hashtable();
  }

  public Object lookup(String name) throws NamingException
  {
    // Null and empty names are refused here; every other name yields a new home, so two lookups of
    // one name give two distinct objects.
    if (name == null || name.length() == 0)
      throw new NamingException("No application module definition name");
    return new ApplicationModuleHomeImpl(this, name);
  }

  public Object lookup(Name name) throws NamingException
  {
    // Uses the Name's string form, so a compound name reaches lookup(String) as one string.
    return lookup(name.toString());
  }

  public Hashtable getEnvironment()
  {
    // Hands out a copy, so editing the returned table leaves this context's environment unchanged.
    return (Hashtable) mEnv.clone();
  }

  public Object addToEnvironment(String propName, Object propVal)
  {
    // Returns the property's previous value, or null if it was unset; Hashtable rejects a null
    // name or value with NullPointerException.
    return mEnv.put(propName, propVal);
  }

  public Object removeFromEnvironment(String propName)
  {
    return mEnv.remove(propName);
  }

  public void close()
  {
  }

  public String getNameInNamespace()
  {
    return "";
  }

  private static NamingException unsupported()
  {
    return new OperationNotSupportedException("Only lookup is supported");
  }

  public void bind(Name name, Object obj) throws NamingException { throw unsupported(); }
  public void bind(String name, Object obj) throws NamingException { throw unsupported(); }
  public void rebind(Name name, Object obj) throws NamingException { throw unsupported(); }
  public void rebind(String name, Object obj) throws NamingException { throw unsupported(); }
  public void unbind(Name name) throws NamingException { throw unsupported(); }
  public void unbind(String name) throws NamingException { throw unsupported(); }
  public void rename(Name oldName, Name newName) throws NamingException { throw unsupported(); }
  public void rename(String oldName, String newName) throws NamingException { throw unsupported(); }
  public NamingEnumeration list(Name name) throws NamingException { throw unsupported(); }
  public NamingEnumeration list(String name) throws NamingException { throw unsupported(); }
  public NamingEnumeration listBindings(Name name) throws NamingException { throw unsupported(); }
  public NamingEnumeration listBindings(String name) throws NamingException { throw unsupported(); }
  public void destroySubcontext(Name name) throws NamingException { throw unsupported(); }
  public void destroySubcontext(String name) throws NamingException { throw unsupported(); }
  public Context createSubcontext(Name name) throws NamingException { throw unsupported(); }
  public Context createSubcontext(String name) throws NamingException { throw unsupported(); }
  /**
   * Links are not followed; the name is looked up as an ordinary definition name.
   */
  public Object lookupLink(Name name) throws NamingException { return lookup(name); }
  public Object lookupLink(String name) throws NamingException { return lookup(name); }
  public NameParser getNameParser(Name name) throws NamingException { throw unsupported(); }
  public NameParser getNameParser(String name) throws NamingException { throw unsupported(); }
  public Name composeName(Name name, Name prefix) throws NamingException { throw unsupported(); }
  /**
   * Joins prefix, then name, with a dot: name DeptView and prefix hr give hr.DeptView.
   */
  public String composeName(String name, String prefix) throws NamingException { return prefix + "." + name; }
}
