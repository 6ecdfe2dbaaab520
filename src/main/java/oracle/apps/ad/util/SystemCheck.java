package oracle.apps.ad.util;

/**
 * The platform this JVM runs on, named as the install tools name it:
 * Solaris, Intel_Solaris, HP_UX, IBM_AIX, UNIX_Alpha, Linux, NT, or the
 * operating system's own name.
 */
public class SystemCheck
{
    public static final String RCS_ID = "$Header: SystemCheck.java 115.0 $";

    public static String DetectPlatform()
    {
        String os = System.getProperty("os.name", "");
        String arch = System.getProperty("os.arch", "");
        if (os.startsWith("Windows"))
            return "NT";
        if (os.equals("Linux"))
            return "Linux";
        if (os.equals("SunOS") || os.equals("Solaris"))
            return arch.startsWith("x86") || arch.equals("amd64") ? "Intel_Solaris" : "Solaris";
        if (os.equals("HP-UX"))
            return "HP_UX";
        if (os.equals("AIX"))
            return "IBM_AIX";
        if (os.equals("OSF1") || os.equals("Digital Unix"))
            return "UNIX_Alpha";
        return os;
    }
}
