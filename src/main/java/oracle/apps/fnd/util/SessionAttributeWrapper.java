package oracle.apps.fnd.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Reads attributes of the HTTP session of a request.
 */
public class SessionAttributeWrapper
{
    public static final String RCS_ID = "$Header: SessionAttributeWrapper.java 115.0 $";

    /** The attribute of the request's session as text; null without a session or attribute. */
    public static String getAttribute(String name, HttpServletRequest req)
    {
        HttpSession session = req.getSession(false);
        Object value = session == null ? null : session.getAttribute(name);
        return value == null ? null : value.toString();
    }
}
