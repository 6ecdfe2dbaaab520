/*
 * Checks the string, sorting, regular-expression and web helpers of this package on literal
 * inputs. The last test builds ServletContext and HttpServletRequest objects with
 * java.lang.reflect.Proxy through servlet and opens a database for the WebAppsContext. It ends by
 * removing its TimeLogUtil entry and closing the connection.
 */
package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.common.WebAppsContext;

import org.junit.Test;

public class UtilitiesTest
{
  @Test
  public void replacesSplitsAndJoinsStrings()
  {
    // With the last flag true the match ignores case, so both X and x in "aXbxc" are replaced.
    assertEquals("a-b-c", StringUtil.replaceAll("aXbxc", "x", "-", true));
    assertEquals("xbb", StringUtil.replaceFirst("abb", "A", "x", true));
    // An empty field between commas comes back as null, and the trailing empty field after the
    // last comma is dropped, giving three elements.
    assertEquals(Arrays.asList(new String[] { "A", null, "B" }), StringUtil.split("A,,B,", ","));
    // The third argument is written in place of an empty element, so "" joins as "-".
    assertEquals("a,-,b", StringUtil.join(new Vector(Arrays.asList(new String[] { "a", "", "b" })), ",", "-"));
    // Letters after an apostrophe or a hyphen are capitalised and the rest are lowered.
    assertEquals("O'Neil-Smith", StringUtil.titleCase("o'neil-SMITH"));
    // Parsing stops at the second dot, keeping the sign and one decimal point.
    assertEquals("-12.5", StringUtil.parseLeadingNumber("-12.5.3x"));
    // Counts do not overlap: "aa" fits twice in "aaaa", not three times.
    assertEquals(2, StringUtil.occurencesOf("aa", "aaaa"));
  }

  @Test
  public void sortsRowsByKey()
  {
    Vector rows = new Vector();
    String[] names = { "beta", null, "Alpha", "gamma" };
    for (int i = 0; i < names.length; i++)
    {
      Hashtable row = new Hashtable();
      if (names[i] != null)
        row.put("NAME", names[i]);
      row.put("N", new Integer(i));
      rows.add(row);
    }
    // The row without a NAME (N = 1) sorts after every named row, and "Alpha" comes before "beta"
    // and "gamma".
    SortUtil.bubbleSort(rows, "NAME", "ASC");
    assertEquals("Alpha", ((Hashtable)rows.get(0)).get("NAME"));
    assertEquals(new Integer(1), ((Hashtable)rows.get(3)).get("N"));
    // Sorting again by N descending puts the row with N = 3 first.
    SortUtil.bubbleSort(rows, "N", "DESC");
    assertEquals(new Integer(3), ((Hashtable)rows.get(0)).get("N"));

    String[] words = { "ba", "b", "aa" };
    // Shorter strings come first, and equal lengths fall back to alphabetical order: "aa" ends up
    // before "ba" although "ba" came first in the input.
    Arrays.sort(words, new LengthComparator());
    assertArrayEquals(new String[] { "b", "aa", "ba" }, words);
  }

  @Test
  public void matchesAndSplitsWithRegularExpressions() throws Exception
  {
    ParseString parser = new ParseString("([a-z]+)=([0-9]+)");
    assertTrue(parser.match("size=42"));
    // Group 2 is the digits after '='.
    assertEquals("42", parser.getParen(2));
    // match returns false because [0-9]+ cannot match "x".
    assertFalse(parser.match("size=x"));
    // The separator takes the comma with any following spaces, so " b" comes back as "b".
    assertArrayEquals(new String[] { "a", "b", "c" }, new ParseString(",\\s*").split("a, b,c"));
    assertEquals("a;b", new ParseString(",").subst("a,b", ";"));
  }

  /** A servlet object of the interface whose calls give the values of the named methods, else null. */
  private static Object servlet(Class type, final Object[][] answers)
  {
    // Answers go by method name alone and ignore arguments. An unlisted method gets null, which a
    // proxy can return only for methods with object return types.
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler()
    {
      public Object invoke(Object proxy, Method method, Object[] args)
      {
        for (int i = 0; i < answers.length; i++)
          if (answers[i][0].equals(method.getName()))
            return answers[i][1];
        return null;
      }
    });
  }

  @Test
  public void namesButtonImagesAndKeepsTimeLogs() throws Exception
  {
    Connection conn = BisDatabase.open("bis_util");
    fnd.FndSetup.setup(conn);
    WebAppsContext context = new WebAppsContext(conn);
    // getRealPath returns "/tmp/bis-web/" whatever path is asked for.
    ServletContext servletContext =
      (ServletContext)servlet(ServletContext.class, new Object[][] { { "getRealPath", "/tmp/bis-web/" } });
    // The user agent contains MSIE for isRequestFromIE. The FND cookie sits second, so
    // getCookieValue must search past the first cookie.
    HttpServletRequest request = (HttpServletRequest)servlet(HttpServletRequest.class, new Object[][] {
      { "getHeader", "Mozilla/4.0 (compatible; MSIE 6.0)" },
      { "getCookies", new Cookie[] { new Cookie("other", "1"), new Cookie("FND", "abc") } } });

    String go = UiUtil.getButtonGifName("Go", context, servletContext, request, conn);
    // The name lies under the "us" cache directory and ends in .gif, and the second call must give
    // the same name.
    assertTrue(go, go.startsWith("cabo/images/cache/us/") && go.endsWith(".gif"));
    assertEquals(go, UiUtil.getButtonGifName("Go", context, servletContext, request, conn));
    GenericUtil util = new GenericUtil();
    // "N" gives the enabled image under /OA_HTML/, "Y" gives a different one, and null gives an
    // empty string.
    assertEquals("/OA_HTML/" + go, util.getButtonGifName("Go", context, servletContext, request, null, "N"));
    String disabled = util.getButtonGifName("Go", context, servletContext, request, null, "Y");
    assertFalse(disabled.equals("/OA_HTML/" + go));
    assertEquals("", util.getButtonGifName("Go", context, servletContext, request, null, null));

    assertTrue(GenericUtil.isRequestFromIE(request));
    assertEquals("abc", GenericUtil.getCookieValue(request, null, "FND"));
    assertEquals("a/", util.trail_slash("a//"));

    // Only the "Y" entry is kept, so the log of "q1" holds one value.
    TimeLogUtil.setLog("q1", TimeLogUtil.BEFORE_QUERY, "10", "Y");
    TimeLogUtil.setLog("q1", TimeLogUtil.AFTER_QUERY, "20", "N");
    assertEquals("10", TimeLogUtil.getLog("q1").get(TimeLogUtil.BEFORE_QUERY));
    assertEquals(1, TimeLogUtil.getLog("q1").size());
    // TimeLogUtil is used through static methods, so its entries outlive this test unless removed;
    // after removal getLog returns null.
    TimeLogUtil.removeTimeLog("q1");
    assertEquals(null, TimeLogUtil.getLog("q1"));
    BisDatabase.close(conn);
  }
}
