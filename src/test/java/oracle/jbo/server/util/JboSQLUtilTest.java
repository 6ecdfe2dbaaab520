/*
 * Checks JboSQLUtil.extractSelectFrom. It must cut a query just before its top-level WHERE or
 * ORDER BY and ignore those words inside subqueries, string literals and identifiers. A query with
 * neither clause comes back unchanged, and unbalanced parentheses or quotes raise
 * SQLStmtException.
 */
package oracle.jbo.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import oracle.jbo.SQLStmtException;

import org.junit.Test;

public class JboSQLUtilTest
{
  @Test
  public void extractSelectFromStopsAtTheOuterWhereOrOrderBy()
  {
    // The WHERE inside the parenthesised subquery is skipped, and the result keeps the space that
    // came before the outer WHERE.
    assertEquals("SELECT E.ENAME FROM EMP E ",
                 JboSQLUtil.extractSelectFrom("SELECT E.ENAME FROM EMP E WHERE E.SAL > (SELECT 1 FROM DUAL WHERE 1=1)"));
    assertEquals("SELECT 'a where' FROM DUAL ", JboSQLUtil.extractSelectFrom("SELECT 'a where' FROM DUAL ORDER BY 1"));
    String grouped = "SELECT DEPTNO, COUNT(*) FROM EMP GROUP BY DEPTNO";
    assertEquals(grouped, JboSQLUtil.extractSelectFrom(grouped));
  }

  @Test
  public void identifiersWithDigitsAreNotSplit()
  {
    assertEquals("SELECT ORDER1, WHERE2 FROM T ",
                 JboSQLUtil.extractSelectFrom("SELECT ORDER1, WHERE2 FROM T WHERE ORDER1 > 0"));
  }

  @Test
  public void unbalancedTextIsRejected()
  {
    String[] bad = {"SELECT (1 FROM DUAL", "SELECT 1) FROM DUAL", "SELECT 'open FROM DUAL"};
    for (int i = 0; i < bad.length; i++)
    {
      try
      {
        JboSQLUtil.extractSelectFrom(bad[i]);
        fail(bad[i]);
      }
      catch (SQLStmtException e)
      {
        // expected
      }
    }
  }
}
