/*
 * Captures System.out while PropertyManager.main prints its property listing, restoring the stream
 * in finally. It then checks that the source list runs from "1. Client environment" to "8. System
 * defined default", and that the SQLBuilder and DeployPlatform entries appear with their defaults.
 */
package oracle.jbo.common;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PropertyManagerTest
{
  @Test
  public void mainListsPropertiesAndSourceOrder()
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      PropertyManager.main(new String[0]);
    }
    finally
    {
      System.setOut(old);
    }
    String out = buf.toString();
    assertTrue(out.indexOf("1. Client environment") < out.indexOf("8. System defined default"));
    assertTrue(out, out.contains("jbo.SQLBuilder['Oracle'] - Which implementation of SQLBuilder to use(Oracle|OLite). (MetaObjectManager)"));
    assertTrue(out, out.contains("DeployPlatform['LOCAL']"));
  }
}
