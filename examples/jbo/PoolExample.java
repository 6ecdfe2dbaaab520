package jbo;

import java.io.PrintWriter;
import java.util.Hashtable;

import javax.naming.Context;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboContext;
import oracle.jbo.common.ampool.ApplicationPool;
import oracle.jbo.common.ampool.PoolAdministrator;
import oracle.jbo.common.ampool.PoolMgr;

/**
 * The application module pool example: a pool of root modules on the local runtime. It checks
 * two modules out, one back in, checks out again (the module checked in comes back), and writes the
 * pool's status page from PoolAdministrator. Args: [moduleDefName [jdbcUrl]].
 */
public class PoolExample {
  public static void main(String[] args) throws Exception {
    String amDef = args.length > 0 ? args[0] : "$DefaultAppModule";
    String url = args.length > 1 ? args[1] : "jdbc:oracle:thin:scott/tiger@localhost:1521:orcl";

    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, JboContext.JBO_CONTEXT_FACTORY);
    env.put(JboContext.DEPLOY_PLATFORM, "LOCAL");
    ApplicationPool pool = PoolMgr.getInstance().createPool("ExamplePool", amDef, url, env);

    ApplicationModule first = pool.checkout();
    ApplicationModule second = pool.checkout();
    System.out.println("checked out " + pool.getInstanceCount() + " modules, connected: "
        + first.getTransaction().isConnected() + ", " + second.getTransaction().isConnected());
    pool.checkin(first);
    ApplicationModule again = pool.checkout();
    System.out.println("checked out again: " + (again == first ? "the module checked in" : "a new module")
        + ", pool holds " + pool.getInstanceCount());
    pool.checkin(second);

    PoolAdministrator admin = new PoolAdministrator();
    admin.initialize(new PrintWriter(System.out));
    admin.render();

    PoolMgr.getInstance().removePool("ExamplePool");
  }
}
