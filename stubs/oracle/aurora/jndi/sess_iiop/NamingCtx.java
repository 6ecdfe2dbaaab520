// Stand-in for the naming contexts of the database's IIOP session service (oracle.aurora.jndi.sess_iiop). The
// service itself is a host this machine lacks: these contexts only keep, in memory, what the callers create and
// look up. Every Context member that no caller uses throws OperationNotSupportedException.
package oracle.aurora.jndi.sess_iiop;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

abstract class NamingCtx implements Context {
  protected final Hashtable env;

  NamingCtx(Hashtable env) {
    this.env = env == null ? new Hashtable() : (Hashtable) env.clone();
  }

  static NamingException unsupported() {
    return new OperationNotSupportedException("not supported by the session service stand-in");
  }

  public Object lookup(String name) throws NamingException { throw unsupported(); }
  public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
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
  public Context createSubcontext(Name name) throws NamingException { return createSubcontext(name.toString()); }
  public Context createSubcontext(String name) throws NamingException { throw unsupported(); }
  public Object lookupLink(Name name) throws NamingException { throw unsupported(); }
  public Object lookupLink(String name) throws NamingException { throw unsupported(); }
  public NameParser getNameParser(Name name) throws NamingException { throw unsupported(); }
  public NameParser getNameParser(String name) throws NamingException { throw unsupported(); }
  public Name composeName(Name name, Name prefix) throws NamingException { throw unsupported(); }
  public String composeName(String name, String prefix) throws NamingException { throw unsupported(); }
  public Object addToEnvironment(String propName, Object propVal) { return env.put(propName, propVal); }
  public Object removeFromEnvironment(String propName) { return env.remove(propName); }
  public Hashtable getEnvironment() { return (Hashtable) env.clone(); }
  public void close() { }
  public String getNameInNamespace() throws NamingException { throw unsupported(); }
}
