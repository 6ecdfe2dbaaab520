package oracle.jbo.common;

import java.util.Properties;

/**
 * The runtime properties owned by the meta object manager, as loaded by PropertyManager.
 */
public class MOMProperties
{
    private static Properties sProps = new Properties();

    public static Properties getProperties()
    {
        return sProps;
    }

    public static void setProperty(String name, Object value)
    {
        if (value == null)
        {
            sProps.remove(name);
        }
        else
        {
            sProps.put(name, value);
        }
    }

    public static String getProperty(String name, String def)
    {
        Object v = sProps.get(name);
        return (v != null) ? v.toString() : def;
    }
}
