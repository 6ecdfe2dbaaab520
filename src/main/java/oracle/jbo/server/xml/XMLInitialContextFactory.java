package oracle.jbo.server.xml;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * XMLInitialContextFactory is used for a custom-defined jndi context.
 *
 * <p>
 * 
 * In order to use this factory, a custom-defined context should be 
 * implemented. It should contain a constructor that accepts argument
 * of Hashtable. The environment entry, XMLContext, should be added 
 * to the environment with the name of the custom-defined context.
 *
 * <p>
 * 
 * If a custom-defined context isn't specified, a default context
 * will be used.
 **/
public class XMLInitialContextFactory implements InitialContextFactory
{
  /**
   * Initializes a jndi context from environment properties.
   *
   * @param environment A hashtable of environment properties to use
   * @exception NamingExeception if the context cannot be created
   * @return The initial context
   **/
  public Context getInitialContext(Hashtable environment) throws NamingException
  {
    // The class name comes from the "XMLContext" key, and a missing key selects
    // XMLContext.DEFAULT_XML_CONTEXT. A null environment throws NullPointerException here, outside
    // the try.
    String className = (String) environment.get("XMLContext");

    if (className == null)
      className = XMLContext.DEFAULT_XML_CONTEXT;

    try
    {
      Class paraType[] = { Class.forName("java.util.Hashtable") };

      // The class needs a public constructor taking one Hashtable, and it receives this same
      // environment table.
      return (Context) Class.forName(className).getConstructor(paraType)
                             .newInstance(new Object[] {environment});
    }
    catch(Exception e)
    {
      // Any failure, such as a missing class, a missing constructor or an exception in the
      // constructor, becomes a NamingException holding only the message.
      throw new NamingException(e.getMessage());
    }
  }
}
