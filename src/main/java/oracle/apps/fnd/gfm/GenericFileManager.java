package oracle.apps.fnd.gfm;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.util.JDBC;

/**
 * The generic file manager: files kept in FND_LOBS, written line by line
 * through FND_GFM, read back whole, and one-time-use values.
 */
public class GenericFileManager
{
    public static final String RCS_ID = "$Header: GenericFileManager.java 115.0 $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.gfm");

    /** Bind modes of makeCall. */
    protected static final int IN = 1, OUT = 2, IN_OUT = 3;
    /** Bind types of makeCall. */
    protected static final int NUMBER = 1, VARCHAR = 2;

    private static final String SQL_DOWNLOAD =
        "select file_name, file_content_type, file_data from fnd_lobs where file_id = :1";

    protected final AppsContext mCtx;

    public GenericFileManager(AppsContext appsContext)
    {
        mCtx = appsContext;
    }

    /** A file manager of the context that works like gfm. */
    protected GenericFileManager(AppsContext appsContext, GenericFileManager gfm)
    {
        mCtx = appsContext;
    }

    /** Starts a new file; returns its handle, or null. */
    public String fileCreate(String fileName, String contentType, String programName, String programTag)
    {
        String[] r = makeCall("BEGIN :1 := FND_GFM.file_create(:2, :3, :4, :5); END;",
                              new String[] { null, fileName, contentType, programName, programTag },
                              new int[] { OUT, IN, IN, IN, IN }, new int[] { VARCHAR, VARCHAR, VARCHAR, VARCHAR, VARCHAR },
                              "GenericFileManager.fileCreate");
        return r == null ? null : r[0];
    }

    /** Adds a line to the file of the handle. */
    public void fileWriteLine(String handle, String line)
    {
        makeCall("BEGIN FND_GFM.file_write_line(:1, :2); END;", new String[] { handle, line },
                 new int[] { IN, IN }, new int[] { VARCHAR, VARCHAR }, "GenericFileManager.fileWriteLine");
    }

    /** Ends the file of the handle; returns its file id, or null. */
    public String fileClose(String handle)
    {
        String[] r = makeCall("BEGIN :1 := FND_GFM.file_close(:2); END;", new String[] { null, handle },
                              new int[] { OUT, IN }, new int[] { VARCHAR, VARCHAR }, "GenericFileManager.fileClose");
        return r == null ? null : r[0];
    }

    /** Keeps the value for the seconds given under the type; returns its one-time-use id, or null. */
    public String oneTimeUseStore(String value, long expireSeconds, String type)
    {
        String[] r = makeCall("BEGIN :1 := FND_GFM.one_time_use_store(:2, :3, :4); END;",
                              new String[] { null, value, String.valueOf(expireSeconds), type },
                              new int[] { OUT, IN, IN, IN }, new int[] { VARCHAR, VARCHAR, NUMBER, VARCHAR },
                              "GenericFileManager.oneTimeUseStore");
        return r == null ? null : r[0];
    }

    /**
     * Runs the PL/SQL with the values bound by mode (IN, OUT, IN_OUT) and type
     * (NUMBER, VARCHAR); returns the binds' values after the call, or null if it
     * failed (the error is on the context's error stack).
     */
    protected String[] makeCall(String sql, String[] values, int[] modes, int[] types, String routine)
    {
        Connection conn = mCtx.getLocalJDBCConnection();
        if (conn == null)
            return null;
        CallableStatement cs = null;
        try {
            cs = conn.prepareCall(sql);
            for (int i = 0; i < values.length; i++) {
                int sqlType = types[i] == NUMBER ? Types.NUMERIC : Types.VARCHAR;
                if (modes[i] != OUT) {
                    if (values[i] == null)
                        cs.setNull(i + 1, sqlType);
                    else if (types[i] == NUMBER)
                        cs.setLong(i + 1, Long.parseLong(values[i]));
                    else
                        cs.setString(i + 1, values[i]);
                }
                if (modes[i] != IN)
                    cs.registerOutParameter(i + 1, sqlType);
            }
            cs.execute();
            String[] result = values.clone();
            for (int i = 0; i < values.length; i++) {
                if (modes[i] != IN)
                    result[i] = cs.getString(i + 1);
            }
            if (!conn.getAutoCommit())
                conn.commit();
            return result;
        }
        catch (SQLException e) {
            ErrorStack es = mCtx.getErrorStack();
            es.addMessage("FND", "SQL_PLSQL_ERROR");
            es.addToken("ERRNO", e.getErrorCode());
            es.addToken("REASON", e.toString());
            es.addToken("ROUTINE", routine);
            es.addStackTrace(e);
            return null;
        }
        finally {
            JDBC.close(cs);
            mCtx.releaseLocalJDBCConnection(conn);
        }
    }

    /** The file of FND_LOBS with the id, or null. */
    public LOB downloadLOBFromDB(Connection connection, int fileId) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(SQL_DOWNLOAD);
            ps.setInt(1, fileId);
            rs = ps.executeQuery();
            return rs.next() ? new LOB(rs.getString(1), rs.getString(2), rs.getBytes(3)) : null;
        }
        finally {
            JDBC.close(ps, rs);
        }
    }
}
