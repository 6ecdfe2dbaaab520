/*
 * Checks that TypeFactory.getInstance converts JDBC and Java values into domain objects, given
 * either the Class or the class name. Failures must surface as a DataCreationException whose
 * message starts with "JBO-". It also serializes a BFileDomain to bytes and back and compares the
 * locator it carries.
 */
package oracle.jbo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;

import oracle.sql.BFILE;

import org.junit.Test;

public class TypeFactoryTest
{
  @Test
  public void domainsConvertFromAndToJdbcValues()
  {
    Number n = (Number) TypeFactory.getInstance(Number.class, new BigDecimal("12.50"));
    // Equality here ignores scale: BigDecimal 12.50 gives a Number equal to Number(12.5), while
    // getData still returns 12.50 with its trailing zero.
    assertEquals(new Number(12.5), n);
    assertEquals(new BigDecimal("12.50"), n.getData());
    assertEquals(new Number(7), TypeFactory.getInstance(Number.class, Integer.valueOf(7)));

    Timestamp ts = Timestamp.valueOf("1981-11-17 00:00:00");
    Date d = (Date) TypeFactory.getInstance(Date.class, ts);
    assertEquals(ts, d.getData());
    assertEquals("1981-11-17", d.toString());
    // Passing the class name and the text "1981-11-17" yields a Date equal to the one built from
    // the Timestamp.
    assertEquals(d, TypeFactory.getInstance("oracle.jbo.domain.Date", "1981-11-17"));

    Raw r = (Raw) TypeFactory.getInstance(Raw.class, new byte[] {0x0a, (byte) 0xff});
    // The bytes 0x0a and 0xff print as upper-case hex "0AFF", and a Raw parsed from lower-case
    // "0aff" compares equal to it.
    assertEquals("0AFF", r.toString());
    assertEquals(r, new Raw("0aff"));
  }

  @Test
  public void badValuesFailAndEmptyTextGivesNull()
  {
    // Empty text yields null, not a zero Number and not an exception, unlike the unparsable
    // "twelve" below.
    assertNull(TypeFactory.getInstance(Number.class, ""));
    try
    {
      TypeFactory.getInstance(Number.class, "twelve");
      assertTrue("no exception", false);
    }
    catch (DataCreationException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("JBO-"));
    }
  }

  @Test
  public void bfileDomainKeepsItsLocatorThroughSerialization() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ObjectOutputStream(out).writeObject(new BFileDomain(new BFILE(new byte[] {1, 2, 3})));
    Object back = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
    assertEquals(new BFILE(new byte[] {1, 2, 3}), ((BFileDomain) back).getData());
  }
}
