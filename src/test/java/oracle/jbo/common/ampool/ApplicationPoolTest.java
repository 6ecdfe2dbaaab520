package oracle.jbo.common.ampool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.Transaction;

import org.junit.After;
import org.junit.Test;

public class ApplicationPoolTest {
  /** URLs the modules made through the test's naming context were connected to. */
  static final List<String> CONNECTED = new ArrayList<>();
  static int created;

  /** A naming context whose homes make modules that only record their connect. */
  public static class Factory implements InitialContextFactory {
    public Context getInitialContext(Hashtable env) throws NamingException {
      return new InitialContext(true) {
        public Object lookup(String name) {
          return (ApplicationModuleHome) ApplicationPoolTest::module;
        }
      };
    }
  }

  static ApplicationModule module() {
    final int id = ++created;
    Transaction txn = (Transaction) Proxy.newProxyInstance(Transaction.class.getClassLoader(),
        new Class[] {Transaction.class}, (p, m, a) -> {
          if (m.getName().equals("connect")) CONNECTED.add((String) a[0]);
          return null;
        });
    return (ApplicationModule) Proxy.newProxyInstance(ApplicationModule.class.getClassLoader(),
        new Class[] {ApplicationModule.class}, (p, m, a) -> {
          switch (m.getName()) {
            case "getTransaction": return txn;
            case "toString": return "AM" + id;
            case "hashCode": return id;
            case "equals": return p == a[0];
            default: return null;
          }
        });
  }

  @After
  public void dropPool() {
    PoolMgr.getInstance().removePool("test");
  }

  private ApplicationPool newPool() throws Exception {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, Factory.class.getName());
    return PoolMgr.getInstance().createPool("test", "pkg.TestModule", "jdbc:oracle:thin:@localhost:1521:pool", env);
  }

  @Test
  public void checkoutReusesCheckedInModulesAndAdministratorReportsThem() throws Exception {
    ApplicationPool pool = newPool();
    CONNECTED.clear();

    ApplicationModule first = pool.checkout();
    ApplicationModule second = pool.checkout();
    assertNotSame(first, second);
    assertEquals(2, pool.getInstanceCount());
    assertEquals(2, CONNECTED.size());
    assertEquals("jdbc:oracle:thin:@localhost:1521:pool", CONNECTED.get(0));

    pool.checkin(first);
    assertTrue(pool.isAvailable(first));
    assertFalse(pool.isAvailable(second));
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
    assertTrue(page, page.contains("Instance #0 Available(No)"));
    assertTrue(page, page.contains("Instance #1 Available(Yes)"));
    assertTrue(page, page.contains("<TD>pkg.TestModule</TD>"));
  }
}
