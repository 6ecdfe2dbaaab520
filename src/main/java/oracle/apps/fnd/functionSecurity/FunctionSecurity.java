package oracle.apps.fnd.functionSecurity;

import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.util.JDBC;

/**
 * Function security of a web session: looks up functions, tells whether a
 * function may be run (FND_FUNCTION.TEST) and builds the URL that runs it.
 */
public class FunctionSecurity
{
    public static final String RCS_ID = "$Header: FunctionSecurity.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

    private static final String SQL_FUNCTION =
        "select function_id, function_name, parameters from fnd_form_functions where function_name = :1";
    private static final String SQL_TEST_GUEST =
        "begin :1 := fnd_function.test_guest(:2); end;";

    private final WebAppsContext mCtx;

    public FunctionSecurity(WebAppsContext ctx)
    {
        mCtx = ctx;
    }

    /** The current responsibility id. */
    public String getResp()
    {
        return String.valueOf(mCtx.getRespId());
    }

    /** The current security group id. */
    public String getSecurityGroup()
    {
        return String.valueOf(mCtx.getSecurityGroupID());
    }

    /** The function of the name, or null. */
    public Function getFunction(String name)
    {
        Connection conn = mCtx.getLocalJDBCConnection();
        if (conn == null)
            return null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_FUNCTION);
            ps.setString(1, name);
            rs = ps.executeQuery();
            return rs.next() ? new Function(rs.getInt(1), rs.getString(2), rs.getString(3)) : null;
        }
        catch (SQLException e) {
            return null;
        }
        finally {
            JDBC.close(ps, rs);
            mCtx.releaseLocalJDBCConnection(conn);
        }
    }

    /**
     * True if the guest user may run the function (its responsibility and
     * security group are not checked).
     */
    public boolean testFunctionGuest(Function function, String resp, String securityGroup)
    {
        if (function == null)
            return false;
        Connection conn = mCtx.getLocalJDBCConnection();
        if (conn == null)
            return false;
        CallableStatement cs = null;
        try {
            cs = conn.prepareCall(SQL_TEST_GUEST);
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, function.getFunctionName());
            cs.execute();
            return "Y".equals(cs.getString(1));
        }
        catch (SQLException e) {
            return false;
        }
        finally {
            JDBC.close(cs);
            mCtx.releaseLocalJDBCConnection(conn);
        }
    }

    /** The URL that runs the function under the responsibility and security group. */
    public String getRunFunctionURL(Function function, String resp, String securityGroup, String parameters)
    {
        StringBuffer url = new StringBuffer(mCtx.getURLUtils().jspAgent())
            .append("RF.jsp?function_id=").append(function.getFunctionID())
            .append("&resp_id=").append(resp)
            .append("&resp_appl_id=").append(mCtx.getRespApplId())
            .append("&security_group_id=").append(securityGroup);
        if (parameters != null) {
            try {
                url.append("&params=").append(URLEncoder.encode(parameters, "UTF-8"));
            }
            catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
        return url.toString();
    }
}
