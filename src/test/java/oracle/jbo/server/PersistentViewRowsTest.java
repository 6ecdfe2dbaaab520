package oracle.jbo.server;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.Number;

import org.junit.Test;

/**
 * View rows through persistent collections (jbo.use.pers.coll=true, which holds for the whole JVM), on the
 * example's module (examples/jbo/model).
 */
public class PersistentViewRowsTest
{
  @Test
  public void rowsAreFetchedInsertedAndReadBackThroughPersistentCollections() throws Exception
  {
    String url = "jdbc:oracle:thin:@localhost:1521:jbopcoll";
    jbo.LocalExample.createTables(url);
    ApplicationModule am = jbo.LocalExample.createModule("jbo.model.DeptEmpModule");
    Properties props = new Properties();
    props.put("user", "scott");
    props.put("password", "tiger");
    props.put("jbo.use.pers.coll", "true");
    am.getTransaction().connect(url, props);
    try
    {
      ViewObject emp = am.createViewObject("Emps", "jbo.model.EmpView");
      // more rows than the active nodes hold (2 of 5 rows), so rows are spilled and read back
      for (int i = 0; i < 20; i++)
      {
        Row r = emp.createRow();
        r.setAttribute("Empno", new Number(8000 + i));
        r.setAttribute("Ename", "TEMP" + i);
        r.setAttribute("Sal", new Number(1000 + i));
        emp.insertRow(r);
      }
      am.getTransaction().commit();
      emp.executeQuery();
      assertEquals(26, emp.getRowCount());
      assertEquals("TEMP19", emp.last().getAttribute("Ename"));
      assertEquals("SMITH", emp.first().getAttribute("Ename"));
      assertEquals(new Number(1600), emp.next().getAttribute("Sal"));
    }
    finally
    {
      am.remove();
    }
  }
}
