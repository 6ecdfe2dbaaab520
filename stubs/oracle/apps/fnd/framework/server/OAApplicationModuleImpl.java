/*
 * Stand-in for the page framework's application module (the framework can't be had): a business
 * components application module whose public methods are called by name (invokeMethod), with the
 * framework transaction, and the tester program the modules' mains start (launchTester), here a
 * plain one that creates the module from its named configuration and lists its view objects and
 * their rows.
 *
 * A configuration is read from <package path>/common/bc4j.xcfg, in this form:
 *   <BC4JConfig><AppModuleConfigBag>
 *     <AppModuleConfig name="GrantAMLocal">
 *       <ApplicationName>oracle.apps.fnd.security.grants.server.GrantAM</ApplicationName>
 *       <JDBCURL>jdbc:oracle:thin:@127.0.0.1:1521:fnd</JDBCURL> <JDBCUser>apps</JDBCUser> <JDBCPassword>apps</JDBCPassword>
 *     </AppModuleConfig> ...
 *   </AppModuleConfigBag></BC4JConfig>
 */
package oracle.apps.fnd.framework.server;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.apps.fnd.framework.OAApplicationModule;
import oracle.apps.fnd.framework.OAException;
import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.DatabaseTransactionFactory;
import oracle.jbo.server.SessionImpl;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OAApplicationModuleImpl extends ApplicationModuleImpl implements OAApplicationModule
{
  public OAApplicationModuleImpl()
  {
  }

  public OADBTransaction getOADBTransaction()
  {
    return (OADBTransaction)getDBTransaction();
  }

  public Serializable invokeMethod(String methodName)
  {
    return invoke(this, methodName, null);
  }

  public Serializable invokeMethod(String methodName, Serializable[] methodParams)
  {
    return invoke(this, methodName, methodParams);
  }

  /** Calls the public method of this module with exactly these parameter types. */
  public Serializable invokeMethod(String methodName, Serializable[] methodParams, Class[] paramTypes)
  {
    try
    {
      return (Serializable)getClass().getMethod(methodName, paramTypes).invoke(this, (Object[])methodParams);
    }
    catch (InvocationTargetException e)
    {
      Throwable cause = e.getTargetException();
      if (cause instanceof RuntimeException)
        throw (RuntimeException)cause;
      throw new OAException(cause.toString());
    }
    catch (ReflectiveOperationException e)
    {
      throw new OAException(e.toString());
    }
  }

  /**
   * Calls the public method of target with this name and as many parameters as given, whose
   * parameter types take the given values (a null value fits any object type).
   */
  static Serializable invoke(Object target, String methodName, Serializable[] params)
  {
    Object[] args = params == null ? new Object[0] : params;
    Method[] methods = target.getClass().getMethods();
    for (int m = 0; m < methods.length; m++)
    {
      Method method = methods[m];
      if (!method.getName().equals(methodName) || method.getParameterTypes().length != args.length)
        continue;
      Class[] types = method.getParameterTypes();
      boolean fits = true;
      for (int i = 0; i < types.length && fits; i++)
        fits = args[i] == null ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
      if (!fits)
        continue;
      try
      {
        return (Serializable)method.invoke(target, args);
      }
      catch (InvocationTargetException e)
      {
        Throwable cause = e.getTargetException();
        if (cause instanceof RuntimeException)
          throw (RuntimeException)cause;
        throw new OAException(cause.toString());
      }
      catch (IllegalAccessException e)
      {
        throw new OAException(e.toString());
      }
    }
    throw new OAException("No method " + methodName + " with " + args.length +
                          " fitting parameters in " + target.getClass().getName());
  }

  private static Class box(Class type)
  {
    if (!type.isPrimitive()) return type;
    if (type == Integer.TYPE) return Integer.class;
    if (type == Long.TYPE) return Long.class;
    if (type == Boolean.TYPE) return Boolean.class;
    if (type == Double.TYPE) return Double.class;
    return type;
  }

  /**
   * A root module made from the named configuration of the package (see the top of this file), its
   * transaction connected.
   */
  public static OAApplicationModule createRootApplicationModule(String packageName, String configName)
  {
    String resource = packageName.replace('.', '/') + "/common/bc4j.xcfg";
    InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
    if (in == null)
      throw new OAException("No configuration file " + resource);
    Element config = null;
    try
    {
      NodeList configs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                           .getDocumentElement().getElementsByTagName("AppModuleConfig");
      for (int i = 0; i < configs.getLength() && config == null; i++)
      {
        if (configName.equals(((Element)configs.item(i)).getAttribute("name")))
          config = (Element)configs.item(i);
      }
      in.close();
    }
    catch (Exception e)
    {
      throw new OAException("Configuration file " + resource + ": " + e);
    }
    if (config == null)
      throw new OAException("No configuration " + configName + " in " + resource);
    DatabaseTransactionFactory.setFactory(new OADBTransactionFactory());
    SessionImpl session = SessionImpl.init(new Hashtable());
    ApplicationModuleImpl am =
      ApplicationModuleImpl.createRootApplicationModule(text(config, "ApplicationName"), session);
    am.getTransaction().connect(text(config, "JDBCURL"), text(config, "JDBCUser"),
                                text(config, "JDBCPassword"));
    return (OAApplicationModule)am;
  }

  private static String text(Element parent, String tag)
  {
    NodeList list = parent.getElementsByTagName(tag);
    return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
  }

  /**
   * The tester program: creates the module of the named configuration and prints each of its view
   * objects with the rows its query returns.
   */
  public static void launchTester(String packageName, String configName)
  {
    launchTester(packageName, configName, System.out);
  }

  public static void launchTester(String packageName, String configName, PrintStream out)
  {
    OAApplicationModule am = createRootApplicationModule(packageName, configName);
    out.println("Application module " + am.getName() + " (" + configName + ")");
    String[] names = am.getViewObjectNames();
    for (int i = 0; i < names.length; i++)
    {
      ViewObject vo = am.findViewObject(names[i]);
      out.println("View object " + names[i]);
      try
      {
        vo.executeQuery();
        AttributeDef[] attrs = vo.getAttributeDefs();
        for (Row row = vo.first(); row != null; row = vo.next())
        {
          StringBuffer line = new StringBuffer("  ");
          for (int a = 0; a < attrs.length; a++)
            line.append(attrs[a].getName()).append('=').append(row.getAttribute(a)).append(' ');
          out.println(line);
        }
      }
      catch (JboException e)
      {
        out.println("  query failed: " + e.getMessage());
      }
    }
  }
}
