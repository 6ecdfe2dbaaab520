/*
 * Creates a pool named "test" through the PoolMgr singleton with the LOCAL platform. It checks
 * that checkout hands out distinct connected modules and reuses one that was checked in. It then
 * renders PoolAdministrator's HTML report and searches it for the pool's name, instance count and
 * availability. The @After method removes the pool from the singleton so the next run can create
 * "test" again.
 */
package oracle.jbo.common.ampool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.naming.Context;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboContext;

import org.junit.After;
import org.junit.Test;

public class ApplicationPoolTest {
  static final String URL = "jdbc:oracle:thin:@localhost:1521:pool";

  @After
  public void dropPool() {
    PoolMgr.getInstance().removePool("test");
  }

  @Test
  public void checkoutReusesCheckedInModulesAndAdministratorReportsThem() throws Exception {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, JboContext.JBO_CONTEXT_FACTORY);
    env.put(JboContext.DEPLOY_PLATFORM, "LOCAL");
    ApplicationPool pool = PoolMgr.getInstance().createPool("test", "$DefaultAppModule", URL, env);

    // Neither module was checked in yet, so the second checkout must create a new instance, giving
    // a count of 2.
    ApplicationModule first = pool.checkout();
    ApplicationModule second = pool.checkout();
    assertNotSame(first, second);
    assertEquals(2, pool.getInstanceCount());
    assertTrue(first.getTransaction().isConnected());

    pool.checkin(first);
    assertTrue(pool.isAvailable(first));
    assertFalse(pool.isAvailable(second));
    // first is the only available module, so checkout returns it instead of creating a third, and
    // the count stays 2.
    assertSame(first, pool.checkout());
    assertEquals(2, pool.getInstanceCount());
    pool.checkin(second);

    StringWriter html = new StringWriter();
    PoolAdministrator admin = new PoolAdministrator();
    admin.initialize(new PrintWriter(html));
    admin.render();
    String page = html.toString();
    assertTrue(page, page.contains("Pool Name:test"));
    assertTrue(page, page.contains("Number of instances:2"));
    // By now first is checked out again and second is checked in. Instance 0 reports busy and
    // instance 1 available, which matches instance 0 being first and instance 1 being second.
    assertTrue(page, page.contains("Instance #0 Available(No)"));
    assertTrue(page, page.contains("Instance #1 Available(Yes)"));
    assertTrue(page, page.contains("<TD>$DefaultAppModule</TD>"));
  }
}
