/*
 * Supplies static helpers that borrow JDBC connections from an AppsContext, tagged with the
 * current session id, and return them to it. getConnection pairs with releaseConnection and
 * getExtraConnection with releaseExtraConnection, since they go to separate local and extra
 * connection methods on the context. A null context gives a null connection, a session id of -1,
 * or no action on release.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;

public abstract class AppsLogHelper
{
  private final static String _self 
         = ((AppsLogHelper.appsLogHelperClass!=null)?AppsLogHelper.appsLogHelperClass:(AppsLogHelper.appsLogHelperClass=classForName("oracle.apps.fnd.common.AppsLogHelper"))).getName();
  public  final static String RCS_ID 
         = "$Header: AppsLogHelper.java 115.4 2004/05/24 17:01:38 kkapur noship $";
  /**
   * The package name is cut from the class name at its last dot, for example
   * "oracle.apps.fnd.common".
   */
  public  final static boolean RCS_ID_RECORDED
         = VersionInfo.recordClassVersion(RCS_ID, _self.substring(0,_self.lastIndexOf(".")));

  public static Connection getConnection(Object gimmee, AppsContext apctx)
  {
    Connection conn = null;
    if (apctx != null)
    { // This should throw an exception? - to identify problems fast.
      // The session id is passed as a string, so "-1" is sent when no numeric id is found.
      conn = apctx.getLocalJDBCConnection(
               gimmee, String.valueOf(getSessionId(apctx)));
    }
    return conn;
  }

  public static Connection getExtraConnection(Object gimmee, 
                                              AppsContext apctx)
  {
    Connection conn = null;
    if (apctx != null)
    {
      conn = apctx.getExtraJDBCConnection(
               gimmee, String.valueOf(getSessionId(apctx)));
    }
    return conn;
  }

  public static void releaseConnection(AppsContext ctx, Connection conn)
  {
     if (ctx != null)
     {
        ctx.releaseLocalJDBCConnection(conn);
     }
  }

  public static void releaseExtraConnection(AppsContext ctx, Connection conn)
  {
     if (ctx != null)
     {
        ctx.releaseExtraJDBCConnection(conn);
     }
  }

  /**
   * Prefers the ICX_SESSION_ID environment variable and otherwise uses the context's own session
   * id. A non-numeric value gives -1, so "12345" gives 12345 but "abc" gives -1. Any other
   * exception, such as a null store, also gives -1.
   */
  public static int getSessionId(AppsContext ctx)
  {
     int retVal = -1;
     String icx_session_id = null;

     if (ctx != null)
     {
        try
        {
           icx_session_id = ctx.getEnvStore().getEnv("ICX_SESSION_ID");
           try
           {
              if ( icx_session_id != null)
              {
                 retVal = Integer.parseInt(icx_session_id);
              }
              else
              {
                 retVal = Integer.parseInt(ctx.getSessionId());
              }
           }
           catch(NumberFormatException ne)
           {
              retVal = -1;
           }
        }
        catch(Exception e){
           retVal = -1;
        }
     }
     return retVal;
  }


  static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
 
  static Class appsLogHelperClass;

}
