/*
 * Stores a byte array in the database in pieces of at most CHUNK_SIZE bytes through the
 * BIS_SAVE_REPORT PL/SQL package. A caller gets a file id from getNewFileId, which creates and
 * closes a file through GenericFileManager and then sets its expiration date, and passes that id
 * to SaveBytesToDB. The first piece always goes through INITWRITE and each later piece through
 * APPENDWRITE, so the pieces are sent in order on the same connection. SQL failures while writing
 * are rethrown as RuntimeException, while a failure setting the expiration date is only printed.
 */
package oracle.apps.bis.pmv.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.GenericFileManager;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleStatement;

public class FndLobsHelper {
	public static final String RCS_ID =
		"$Header: FndLobsHelper.java 115.1 2002/07/15 18:06:16 mdamle noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");
    
	/**
	 * Largest number of bytes sent in one PL/SQL call.
	 */
	final static int CHUNK_SIZE = 32000;
	
    /**
     * Example: 70000 bytes give chunks = 2, so bytes 0 to 31999 go through initWrite, 32000 to
     * 63999 through appendWrite, and the remaining 6000 through a final appendWrite; exactly 32000
     * bytes give one initWrite and no remainder. A null image throws NullPointerException here.
     */
    public static void SaveBytesToDB(byte [] image, Connection con, String fileId) {
    		int totalBytesRead;
		int imageLength = image.length;
		
		// Arrays shorter than one chunk, including an empty one sent with length "0", go out in a
		// single initWrite.
		if (imageLength < CHUNK_SIZE) {
			initWrite(image, String.valueOf(imageLength), con, fileId);
		} else {
			int chunks = imageLength / CHUNK_SIZE;
			boolean firstTime = true;
			totalBytesRead = 0;
			
			for (int i = 0; i < chunks; i++) {
					    
		   		if (firstTime) {		
					byte mBuffer [] = new byte[CHUNK_SIZE];			
						
					for (int j = 0; j < CHUNK_SIZE; j++) {										
						mBuffer[j] = image[j];					
					}
						
					initWrite(mBuffer, String.valueOf(CHUNK_SIZE), con, fileId);
					firstTime = false;
					// The first chunk is copied from fixed indices, so the offset must be advanced
					// here for later chunks to start at byte 32000.
					totalBytesRead = totalBytesRead + CHUNK_SIZE;							
				} else {
					byte mBuffer [] = new byte[CHUNK_SIZE];
					for (int k = 0; k < CHUNK_SIZE; k++) {
						// totalBytesRead doubles as the read position in image and the count
						// already sent.
						mBuffer[k] = image[totalBytesRead];
						totalBytesRead++;
					}
					appendWrite(mBuffer, String.valueOf(CHUNK_SIZE), con, fileId);
				}
			}
		
			//Check for the last fractional chunk
			int remaining = imageLength - totalBytesRead;
			// The leftover equals imageLength modulo CHUNK_SIZE and is zero when the length is an
			// exact multiple.
			if (remaining > 0) {
				//Last chunk
				byte mBuffer[] = new byte[remaining];
				for (int l = 0; l < remaining; l++) {
					mBuffer[l] = image[totalBytesRead];
					totalBytesRead++;
				}
				appendWrite(mBuffer, String.valueOf(remaining), con, fileId);
			} 
		}		
    }
    
    /**
     * Starts the stored content for fileId; the byte count is passed as a decimal string, and the
     * Oracle statement cast defines the first two parameters as VARCHAR of length 20.
     */
    private static void initWrite(byte [] chunk, String bytesRead, Connection con, String fileId) {
		String sql = "BEGIN BIS_SAVE_REPORT.INITWRITE(:1,:2,:3); END;";
		
		CallableStatement stmt = null;
		try {
			stmt = con.prepareCall(sql);
			((oracle.jdbc.driver.OracleStatement)stmt).defineColumnType(1, java.sql.Types.VARCHAR, 20);
			((oracle.jdbc.driver.OracleStatement)stmt).defineColumnType(2, java.sql.Types.VARCHAR, 20);
			stmt.setString(1, fileId);
			stmt.setString(2, bytesRead);
			stmt.setBytes(3, chunk);
			// SQL errors are rethrown unchecked, so no later chunk is attempted and the caller is
			// told.
			stmt.execute();
		} catch(SQLException s) {
			s.printStackTrace();
			throw new RuntimeException(s);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
				// Errors while closing are only printed so they do not hide the outcome of the
				// call.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds a later chunk to the content already started by initWrite for the same fileId.
	 */
	private static void appendWrite(byte [] chunk, String bytesRead,  Connection con, String fileId) {
		String sql = "BEGIN BIS_SAVE_REPORT.APPENDWRITE(:1,:2,:3); END;";
		CallableStatement stmt = null;
		
		try {
			stmt = con.prepareCall(sql);
			((oracle.jdbc.driver.OracleStatement)stmt).defineColumnType(1, java.sql.Types.VARCHAR, 20);
			((oracle.jdbc.driver.OracleStatement)stmt).defineColumnType(2, java.sql.Types.VARCHAR, 20);
			stmt.setString(1, fileId);
			stmt.setString(2, bytesRead);
			stmt.setBytes(3, chunk);
			stmt.execute();
		} catch (SQLException s) {
			s.printStackTrace();
			throw new RuntimeException(s);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
    
    public static String getNewFileId(Connection con, String fileName) {
		GenericFileManager fm = new GenericFileManager(new AppsContext(con));
		String fileId = fm.fileCreate("BIS Graph", fileName, "", ""); //NOI18N
		// The id returned by fileClose, not the one from fileCreate, is the one given an
		// expiration date and returned for writing.
		String id = fm.fileClose(fileId);
		//Set the expiration date of the LOB
		setExpirationDate(con, id);
		return id;
	}
	
	private static void setExpirationDate(Connection con, String id) {
		String sql = "BEGIN BIS_SAVE_REPORT.SETEXPIRATIONDATE(:1); END;";
		CallableStatement stmt = null;
		
		try {
			stmt = con.prepareCall(sql);
			((oracle.jdbc.driver.OracleStatement)stmt).defineColumnType(1, java.sql.Types.VARCHAR, 20);
			stmt.setString(1, id);
			stmt.execute();
		} catch (SQLException s) {
			// Unlike the write steps, this failure is not rethrown, so getNewFileId still returns
			// the id.
			s.printStackTrace();
		} finally {
			try {
			  if (stmt != null)
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
