/*
 * Stores an uploaded multipart file through GenericFileManager and links it to a report schedule
 * in the database. dealWithFile expires the schedule's earlier file, copies the part's lines into
 * a new managed file, and records the new id in fileId and params. After the superclass has read
 * the request, startReading calls updateBISData if fileId was set. All database steps share the
 * conn field, and a finally block releases the context's connection when the session id is zero or
 * more.
 */
package oracle.apps.bis.pmv.common;

import java.util.HashMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.bis.pmv.PMVException;
import oracle.apps.fnd.common.GenericFileManager;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleStatement;

public class MultiPartToFnd extends MultiPart
{
public static final String RCS_ID="$Header: MultiPartToFnd.java 115.2 2004/09/24 17:01:22 devuser1 noship $";
public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

   private String fileId;

    public MultiPartToFnd(HttpServletRequest request, HttpServletResponse response)
      throws IOException, SQLException, PMVException
    {
        super(request, response);
    }

    /**
     * Field initializers run after super(request, response) returns, so webAppsContext is read
     * only once the superclass constructor has finished; both database methods reopen the
     * connection when this is null.
     */
    private Connection conn = webAppsContext.getJDBCConnection();
    public void startReading(String contentType)
      throws IOException, SQLException, PMVException
    {
        try {
            super.startReading(contentType);
            // fileId stays null unless dealWithFile ran during the read, so a request without a
            // file part skips the database update.
            if (fileId != null)
                updateBISData();
        } finally {
            // This runs even when reading or the update throws, so the connection goes back to the
            // context; with a negative session id it is left alone.
            if (webAppsContext.getCurrentSessionId() >= 0) {
                webAppsContext.releaseJDBCConnection();
            }
        }
    }

    private void updateBISData() throws PMVException
    {
        if (params == null)
            return;
        if(conn == null)
            conn = webAppsContext.getJDBCConnection();

        CallableStatement stmt = null;
        try {
            stmt = conn.prepareCall("call bis_rg_schedules_pvt.updateExternalSource(:1, :2, :3)");
            stmt.setString(1, (String)params.get("pScheduleId"));
            String previousFileId = (String)params.get("pFileId");
            // An empty or absent pFileId is sent as SQL NULL rather than an empty string, meaning
            // the schedule had no earlier file.
            if (previousFileId == null || previousFileId.equals(""))
                stmt.setNull(2, java.sql.Types.VARCHAR);
            else
                stmt.setString(2, previousFileId);
            stmt.setString(3, fileId);
            OracleStatement ocs = (OracleStatement)stmt;
            ocs.defineColumnType(1, Types.VARCHAR, 20);
            ocs.defineColumnType(2, Types.VARCHAR, 20);
            ocs.defineColumnType(3, Types.VARCHAR, 20);
            stmt.execute();
            // The change is committed here, so it persists before startReading releases the
            // connection.
            conn.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
            // The driver error is wrapped in PMVException with only its message, and startReading
            // passes it on after its finally block.
            throw new PMVException(ex.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Expires the file previously attached to the schedule, if any
    private void setExpirationOnExistingFile() throws SQLException {
        if (params == null)
            return;
        String scheduleId = (String)params.get("pScheduleId");
        String previousFileId = (String)params.get("pFileId");
        // Nothing is expired unless both ids are present; empty strings count as missing.
        if (scheduleId == null || previousFileId == null ||
            previousFileId.length() <= 0 || scheduleId.length() <=0)
                return;
        // Both ids must be decimal integers, e.g. "42" becomes 42; a non-numeric value throws
        // NumberFormatException before any database call.
        int scheduleIdNum = new Integer(scheduleId).intValue();
        int previousFileIdNum = new Integer(previousFileId).intValue();

        if(conn == null)
            conn = webAppsContext.getJDBCConnection();
        CallableStatement s = null;
        try {
            s = conn.prepareCall(" call BIS_RG_SCHEDULES_PVT.expireExistingFile(:1, :2, :3)");
            s.setInt(1, scheduleIdNum);
            s.setInt(2, previousFileIdNum);
            s.registerOutParameter(3, java.sql.Types.VARCHAR);
            OracleStatement ocs = (OracleStatement)s;
            ocs.defineColumnType(1, Types.VARCHAR, 20);
            ocs.defineColumnType(2, Types.VARCHAR, 20);
            ocs.defineColumnType(3, Types.VARCHAR, 20);
            s.execute();
            // The procedure's output status is read but not used.
            String dontcare = s.getString(3);
        } finally {
            try {
                if (s != null)
                    s.close();
            } catch (Exception ex) {
            }
        }
    }

    protected boolean dealWithFile(String fileName, BufferedReader in, String contentType)
      throws IOException, SQLException {
        if (fileName.equals(""))
            fileName = "csv1.csv";

        GenericFileManager gfm = new GenericFileManager(webAppsContext);
        // The old file is expired before the new one is created, so the expiry happens even if
        // writing the new file fails later.
        setExpirationOnExistingFile();
        String fhandle = gfm.fileCreate(fileName, contentType, "bis", "bis");
        String line = null;
        // Lines are copied until one contains the part boundary or the stream ends; the boundary
        // line itself is not written.
        while ((line = readLine(in)) != null && (line.indexOf(boundary) == -1))
            gfm.fileWriteLine(fhandle, line);
        fileId = gfm.fileClose(fhandle);
        if (params == null)
            params = new HashMap(11);
        // The new id is stored under the file name, e.g. an unnamed upload maps "csv1.csv" to the
        // id returned by fileClose.
        params.put(fileName, fileId);
        // true means a boundary was met and more parts may follow; false means the stream ended
        // inside this part.
        if (line == null)
            return false;
        else
            return true;
    }
}
