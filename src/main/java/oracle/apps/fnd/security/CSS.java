package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Cross-site scripting protection: text to be written into a page is escaped
 * so that no markup in it takes effect.
 */
public class CSS
{
    public static final String RCS_ID = "$Header: CSS.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

    /** The text with &amp;, &lt;, &gt;, quotes and apostrophes escaped; null stays null. */
    public static String process(String text)
    {
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
