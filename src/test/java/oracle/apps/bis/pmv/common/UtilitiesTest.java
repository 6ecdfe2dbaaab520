package oracle.apps.bis.pmv.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class UtilitiesTest
{
  @Test
  public void replacesSplitsAndJoinsStrings()
  {
    assertEquals("a-b-c", StringUtil.replaceAll("aXbxc", "x", "-", true));
    assertEquals("xbb", StringUtil.replaceFirst("abb", "A", "x", true));
    assertEquals(Arrays.asList(new String[] { "A", null, "B" }), StringUtil.split("A,,B,", ","));
    assertEquals("a,-,b", StringUtil.join(new Vector(Arrays.asList(new String[] { "a", "", "b" })), ",", "-"));
    assertEquals("O'Neil-Smith", StringUtil.titleCase("o'neil-SMITH"));
    assertEquals("-12.5", StringUtil.parseLeadingNumber("-12.5.3x"));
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
    SortUtil.bubbleSort(rows, "NAME", "ASC");
    assertEquals("Alpha", ((Hashtable)rows.get(0)).get("NAME"));
    assertEquals(new Integer(1), ((Hashtable)rows.get(3)).get("N"));
    SortUtil.bubbleSort(rows, "N", "DESC");
    assertEquals(new Integer(3), ((Hashtable)rows.get(0)).get("N"));

    String[] words = { "ba", "b", "aa" };
    Arrays.sort(words, new LengthComparator());
    assertArrayEquals(new String[] { "b", "aa", "ba" }, words);
  }

  @Test
  public void matchesAndSplitsWithRegularExpressions() throws Exception
  {
    ParseString parser = new ParseString("([a-z]+)=([0-9]+)");
    assertTrue(parser.match("size=42"));
    assertEquals("42", parser.getParen(2));
    assertFalse(parser.match("size=x"));
    assertArrayEquals(new String[] { "a", "b", "c" }, new ParseString(",\\s*").split("a, b,c"));
    assertEquals("a;b", new ParseString(",").subst("a,b", ";"));
  }
}
