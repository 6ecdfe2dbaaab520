package oracle.jbo.common;

import java.nio.charset.Charset;

/**
 * Maps a Java character encoding name to its IANA (XML) name.
 */
public class CharacterEncodingMapping
{
    /**
     * The IANA name of the encoding, or null when the JDK does not know it.
     */
    public static String convertJdkToIana(String jdkEncoding)
    {
        try
        {
            return Charset.forName(jdkEncoding).name();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
