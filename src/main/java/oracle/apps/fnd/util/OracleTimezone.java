package oracle.apps.fnd.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.TimeZone;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ProfileStore;
import oracle.apps.fnd.common.VersionInfo;

/**
 * Time zones of an applications context: the server's (profile
 * SERVER_TIMEZONE_ID) and the user's (profile CLIENT_TIMEZONE_ID) as codes
 * (the global time zone names of HZ_TIMEZONES_VL), and conversion of dates
 * between time zones given by code.
 */
public class OracleTimezone
{
    public static final String RCS_ID = "$Header: OracleTimezone.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.util");

    private static final String SQL_CODE =
        "select global_timezone_name from hz_timezones_vl where timezone_id = :1";

    private final AppsContext mCtx;

    public OracleTimezone(AppsContext ctx)
    {
        mCtx = ctx;
    }

    /** The server's time zone code; the JVM's time zone when the profile names none. */
    public String getServerTimezoneCode()
    {
        String code = codeOfProfile("SERVER_TIMEZONE_ID");
        return code == null ? TimeZone.getDefault().getID() : code;
    }

    /** The user's time zone code; the server's when the profile names none. */
    public String getUserTimezoneCode()
    {
        String code = codeOfProfile("CLIENT_TIMEZONE_ID");
        return code == null ? getServerTimezoneCode() : code;
    }

    /** The date whose wall clock time in the target zone is that of date in the source zone. */
    public Date convertTimezone(Date date, String sourceCode, String targetCode)
    {
        if (date == null || sourceCode == null || targetCode == null)
            return date;
        long t = date.getTime();
        int source = TimeZone.getTimeZone(sourceCode).getOffset(t);
        int target = TimeZone.getTimeZone(targetCode).getOffset(t);
        return new Date(t - source + target);
    }

    private String codeOfProfile(String profile)
    {
        ProfileStore ps = mCtx.getProfileStore();
        String id = ps == null ? null : ps.getProfile(profile);
        if (id == null)
            return null;
        Connection conn = mCtx.getLocalJDBCConnection();
        if (conn == null)
            return null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = conn.prepareStatement(SQL_CODE);
            st.setString(1, id);
            rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e) {
            return null;
        }
        finally {
            JDBC.close(st, rs);
            mCtx.releaseLocalJDBCConnection(conn);
        }
    }
}
