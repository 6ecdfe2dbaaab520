// Stand-in for the servlet engine host's administration class (JservAdmin).
package oracle.apps.fnd.common.ias;

/**
 * Stand-in for the administration of the servlet engine host: the ports of
 * this JVM are read from the system properties APACHE_PORT and JSERV_PORT;
 * without them the JVM is not known to a web server (null).
 */
public class JservAdmin
{
    public static final String RCS_ID = "$Header: JservAdmin.java 115.0 $";

    public static JservDescriptor getMyJservNoSessionId()
    {
        String apache = System.getProperty("APACHE_PORT");
        String jserv = System.getProperty("JSERV_PORT");
        return apache == null || jserv == null ? null : new JservDescriptor(apache, jserv);
    }
}
