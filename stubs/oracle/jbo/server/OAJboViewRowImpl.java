/*
 * Stand-in for the page framework's view row base class that the framework keeps in the business
 * components server package (the framework can't be had): the view row its rows extend.
 */
package oracle.jbo.server;

public class OAJboViewRowImpl extends ViewRowImpl
{
  public OAJboViewRowImpl()
  {
  }
}
