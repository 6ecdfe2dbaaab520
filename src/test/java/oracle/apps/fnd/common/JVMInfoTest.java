/*
 * Checks that both the JVM id and the Jserv id are the APACHE_PORT and JSERV_PORT properties
 * joined by a colon, 8000:8007.
 */
package oracle.apps.fnd.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class JVMInfoTest {
  @Test public void theJservIdIsThePortsOfTheJservThisJvmServes() {
    System.setProperty("APACHE_PORT", "8000");
    System.setProperty("JSERV_PORT", "8007");
    assertEquals("8000:8007", JVMInfo.getJVMID());
    assertEquals("8000:8007", JVMInfo.getJservID());
  }
}
