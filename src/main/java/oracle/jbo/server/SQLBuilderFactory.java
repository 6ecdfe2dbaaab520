package oracle.jbo.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.PropertyMetadata;

/**
 * @hidden
 * A factory that loads the SQLBuilder implementation
 * Loading the SQLBuilder implementation is a two-step process.
 * 1. We look for a built-in implementation (Oracle or OLite) based on
 *    the value of the SQLBuilderImpl property.
 * 2. If a custom SQLBuilder has been specified we load that
 *
 *  
 *   DO NOT USE 
 **/
public class SQLBuilderFactory
{

  /**
   * @hidden 
   * DO NOT USE
   **/
  public static SQLBuilder create()
  {
    // The null start value is never returned; every branch below either assigns a builder or
    // throws.
    SQLBuilder builder = null;
    String customClass = null;
    
    // 1. Get Build Info
    String sqlBuilderImpl = PropertyMetadata.PN_SQLBUILDERIMPL.getProperty();    

    // A missing property selects the Oracle builder, so it is the default. The name match is
    // case-sensitive.
    if ((sqlBuilderImpl == null) ||
        (sqlBuilderImpl.equals("Oracle")))
    {
      builder = oracle.jbo.server.OracleSQLBuilderImpl.getInterface();
    }
    else if (sqlBuilderImpl.equals("OLite"))
    {
      builder = create("oracle.jbo.server.OLiteSQLBuilderImpl");
    }
    else
    {
      // 2. Load Custom SQLBuilder 
      Diagnostic.println("Loading Custom SQLBuilder (" + sqlBuilderImpl + ")");
      // Any other value is taken as a fully qualified class name and loaded reflectively.
      builder = create(sqlBuilderImpl);
    }
    return builder;
  }

  /**
   * Creates an SQLBuilder implementation.
   *
   * @param className The name of the class that implements the SQLBuilder interface
   * @return an SQLBuilder implementation
   */
  private static SQLBuilder create(String className)
  {
    Object u = null;
    Throwable cause = null;
    try
    {
      Class c = Class.forName(className);
      Method meth = c.getMethod("getInterface",new Class[0]);
      // getInterface must be a public static no-argument method, since it is invoked with a null
      // receiver.
      u = meth.invoke(null,null);
      if (u instanceof SQLBuilder)
        return (SQLBuilder) u;
    }
    catch (ClassNotFoundException cs)
    {
      // We will through the ApplicationModule RT and not let the client
      // of the ALI to have to listen for this exception.  Add in the
      // message for what we could not load.
      cause = cs;
    }
    catch (NoSuchMethodException nsme)
    { cause = nsme; }
    catch (SecurityException se)
    { cause = se; }
    catch (InvocationTargetException ite)
    { cause = ite.getTargetException(); }
    catch (IllegalAccessException iae)
    { cause = iae; }
    catch (IllegalArgumentException iae)
    { cause = iae; }
    
    // Every reflection failure, and a result that is not a SQLBuilder, reaches this unchecked
    // exception.
    Diagnostic.println("Unable to load implementation "+className);
    throw new RuntimeException("Unable to load implementation " + className, cause);
  }
}
