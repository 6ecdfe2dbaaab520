package oracle.apps.fnd.security.objects;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.apps.fnd.framework.server.OAApplicationModuleImpl;
import oracle.apps.fnd.framework.webui.OAPageContext;
import oracle.apps.fnd.framework.webui.OAPageHost;
import oracle.jdbc.stub.plsql.FndSecurityPagesTables;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Securable objects and instance sets: create and update. */
public class ObjectPagesTest
{
  static final String O = "oracle/apps/fnd/security/objects/webui/";
  static String savedUrl;
  static Connection conn;

  @BeforeClass
  public static void database() throws Exception
  {
    savedUrl = System.getProperty("oracle.jdbc.stub.url");
    System.setProperty("oracle.jdbc.stub.url", "jdbc:h2:mem:objectpages;MODE=Oracle;DB_CLOSE_DELAY=-1");
    Class.forName("oracle.jdbc.OracleDriver");
    conn = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:fnd", "apps", "apps");
    FndSecurityPagesTables.create(conn);
  }

  @AfterClass
  public static void restore() throws Exception
  {
    conn.close();
    if (savedUrl == null) System.clearProperty("oracle.jdbc.stub.url");
    else System.setProperty("oracle.jdbc.stub.url", savedUrl);
  }

  static Map<String, Object> p(Object... kv)
  {
    Map<String, Object> m = new HashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2)
      m.put((String)kv[i], kv[i + 1]);
    return m;
  }

  static String one(String sql) throws Exception
  {
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql))
    {
      if (!rs.next())
        return null;
      Object value = rs.getObject(1);
      return value instanceof java.math.BigDecimal ? ((java.math.BigDecimal)value).toPlainString() : String.valueOf(value);
    }
  }

  @Test
  public void createObjectThenInstanceSet() throws Exception
  {
    OAPageHost host = new OAPageHost(OAApplicationModuleImpl.createRootApplicationModule(
      "oracle.apps.fnd.security.objects.server", "GrantsTransactionAMLocal"));
    host.render(O + "ObjectCreatePG", p());
    OAPageContext created = host.submit(O + "ObjectCreatePG", p("Code", "OBJ", "Name", "Object", "ApplicationId", "0",
      "DatabaseObject", "FND_USER", "Pk1ColumnName", "USER_ID", "Pk1ColumnType", "INTEGER", "Apply", "Apply"));
    assertEquals("FND_OBJECT_DETAILS", created.getForwardFunction());
    String objectId = one("SELECT OBJECT_ID FROM FND_OBJECTS WHERE OBJ_NAME = 'OBJ'");

    host.render(O + "ObjectDetailsPG", p("ObjectId", objectId));
    host.submit(O + "ObjectDetailsPG", p("ObjectId", objectId, "Name", "Renamed", "Apply", "Apply"));
    assertEquals("Renamed", one("SELECT DISPLAY_NAME FROM FND_OBJECTS WHERE OBJECT_ID = " + objectId));

    host.render(O + "ObjInsetCreatePG", p("ObjectId", objectId));
    host.submit(O + "ObjInsetCreatePG", p("ObjectId", objectId, "InstanceSetCode", "SET1", "Name", "Set One",
      "Predicate", "USER_ID = 0", "Apply", "Apply"));
    assertEquals(objectId, one("SELECT OBJECT_ID FROM FND_OBJECT_INSTANCE_SETS WHERE INSTANCE_SET_NAME = 'SET1'"));
  }
}
