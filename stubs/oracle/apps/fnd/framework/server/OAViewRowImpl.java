/*
 * Stand-in for the page framework's view row (the framework can't be had): a business components
 * view row of a framework view object.
 */
package oracle.apps.fnd.framework.server;

import oracle.apps.fnd.framework.OARow;
import oracle.jbo.server.OAJboViewRowImpl;

public class OAViewRowImpl extends OAJboViewRowImpl implements OARow
{
  public OAViewRowImpl()
  {
  }

  public OADBTransaction getOADBTransaction()
  {
    return (OADBTransaction)getApplicationModule().getTransaction();
  }
}
