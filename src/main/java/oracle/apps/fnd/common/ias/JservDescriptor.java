package oracle.apps.fnd.common.ias;

/** The ports of the web server and servlet engine a JVM serves. */
public class JservDescriptor
{
    public static final String RCS_ID = "$Header: JservDescriptor.java 115.0 $";

    private final String mApachePort;
    private final String mJservPort;

    public JservDescriptor(String apachePort, String jservPort)
    {
        mApachePort = apachePort;
        mJservPort = jservPort;
    }

    public String getApachePort() { return mApachePort; }

    public String getJservPort() { return mJservPort; }
}
