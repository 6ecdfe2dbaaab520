/*
 * Buffers raw bytes and uploads them to the database as a log attachment through a PL/SQL write
 * call. write appends to a ByteArrayOutputStream and, once its size reaches the limit, borrows a
 * log connection from the DebugEventManager, uploads and resets. close uploads whatever remains.
 * The static flush, which AttachmentWriter also uses, cuts the bytes into pieces of at most 2000
 * bytes and packs them into an Oracle collection of type FND_TABLE_OF_RAW_2000. It binds that
 * collection with the sequence and attachment metadata to the eight-parameter call.
 */
package oracle.apps.fnd.common.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.metadata.DatabaseClass;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class BinaryAttachmentWriter implements DatabaseClass
{
	public static final String RCS_ID = "$Header: BinaryAttachmentWriter.java 115.2 2007/07/24 20:32:08 devuser2 noship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.logging");

	private ByteArrayOutputStream mBuffer;
	private int mMAX_BUFFER_SIZE = 100000; // 100k
	private int mSequence = -1;
	private DebugEventManager mDebugMgr;

	private String mCharset;
	private String mMimeType;
	private String mEncoding;
	private String mLang;
	private String mFileExtn;
	private String mDesc;

	// constants
	private static final String mSQL_STRING = "begin fnd_log_attachment.write_internal(:1, :2, :3, :4, :5, :6, :7, :8); end;";

	/**
	 * This is the constructor called by default
	 */
	public BinaryAttachmentWriter(int sequence, DebugEventManager mgr,
			String charset, String mimetype,
			String encoding, String lang,
			String filextn, String description)
	{
		this.mSequence = sequence;
		this.mDebugMgr = mgr;
		this.mBuffer = new ByteArrayOutputStream(2000); // creating a 2k buffer to start with

		// Arguments are stored as given, with no defaults, and passed straight through to flush.
		this.mCharset = charset;
		this.mMimeType = mimetype;
		this.mEncoding = encoding;
		this.mLang = lang;
		this.mFileExtn = filextn;
		this.mDesc =  description;
	}

	// public - set the max buffer size(in bytes)
	public void setBufferSize(int size)
	{
		this.mMAX_BUFFER_SIZE = size;
	}

	public int getBufferSize()
	{
		return this.mMAX_BUFFER_SIZE;
	}

	/*
	 * This routine buffers the bytes and uploads them through
	 * the FND_LOG_ATTACHMENT PKG once the buffer is full
	 */
	public synchronized void write(byte[] ba, int offset, int len)
		throws SQLException, IOException
	{
		if (ba == null) return;
		// offset and len are not checked here; ByteArrayOutputStream.write throws
		// IndexOutOfBoundsException when they fall outside ba.
		mBuffer.write(ba, offset, len);
		if (mBuffer.size() >= mMAX_BUFFER_SIZE)
		{
			// flush to table
			Connection conn = null;
			try
			{
				conn = mDebugMgr.getLogConnection();
				if (conn != null)
					this.flush(conn, mSequence, mBuffer.toByteArray(), mCharset, mMimeType,
						mEncoding, mLang, mFileExtn, mDesc);
			}
			finally
			{ if (conn != null) mDebugMgr.releaseLogConnection(conn); }
			// Reset runs only if no exception escaped, so bytes from a failed upload stay buffered
			// and go out with the next upload.
			mBuffer.reset();
		}
	}


	/*
	 * This routine uploads the bytes passed
	 * through the FND_LOG_ATTACHMENT PKG
	 */

	static void flush(Connection conn, int sequence, byte[] bytes_to_write,
			String charset, String mimetype,
			String encoding, String lang,
			String filextn, String description)
	  throws SQLException, IOException
	{
		// Empty input returns before any database work, so close on an empty buffer still borrows
		// and releases a connection but issues no call.
		if ((bytes_to_write == null) || (bytes_to_write.length <= 0))
			return;
		if (conn != null)
		{
			OracleCallableStatement stmt = null;
			try
			{
				ArrayDescriptor desc = ArrayDescriptor.createDescriptor("FND_TABLE_OF_RAW_2000", conn);
				Vector v = split2Kchunks(bytes_to_write);
				int count = v.size();
				Object []objs = new Object[count];
				for(int i=0;i < count;i++)
				{
					// Each piece becomes one element of the collection, in the order split2Kchunks
					// produced them, so the stored attachment keeps the original byte order.
					objs[i] = ((ByteArrayOutputStream)v.elementAt(i)).toByteArray();
				}

				ARRAY array = new ARRAY(desc, conn, objs);
				stmt = (OracleCallableStatement)conn.prepareCall(mSQL_STRING);
				// Bind positions follow the placeholder order in mSQL_STRING: 1 sequence, 2 the
				// chunk array, then 3 to 8 charset, mime type, encoding, language, extension and
				// description.
				stmt.setInt(1, sequence);
				((OraclePreparedStatement)stmt).setARRAY(2, array);
				stmt.setString(3, charset);
				stmt.setString(4, mimetype);
				stmt.setString(5, encoding);
				stmt.setString(6, lang);
				stmt.setString(7, filextn);
				stmt.setString(8, description);
				stmt.execute();
			}
			finally
			{ if (stmt != null) stmt.close(); }
		}
		return;
	}

	// do a final flush
	public synchronized void close()
	  throws SQLException, IOException
	{
		// flush to table
		Connection conn = null;
		try
		{
			conn = mDebugMgr.getLogConnection();
			if (conn != null)
				this.flush(conn, mSequence, mBuffer.toByteArray(), mCharset, mMimeType,
						mEncoding, mLang, mFileExtn, mDesc);
		}
		finally
		{ if (conn != null) mDebugMgr.releaseLogConnection(conn); }
		// Runs only when the upload did not throw; only the stream is reset, so the writer can
		// keep taking writes after close.
		mBuffer.reset();
	}



	public int getSequence()
	{
		return this.mSequence;
	}


	// private subroutine to split the bytes into 2k chunk
	// we use ByteArrayOutputStream for the buffer size 2k
	//
	private static Vector split2Kchunks(byte []in)
	{
		Vector v = new Vector();
		byte []bytes = in;

		int len = bytes.length;
		int chunk = 2000;
		if (len > chunk)
		{
			// For 4500 bytes, count is 2, giving 2000-byte pieces at offsets 0 and 2000, and the
			// remaining 500 bytes become a third piece starting at 4000.
			int count = len / chunk;
			int len_remainder = len;
			int offset = 0;
			for(int i=0;i < count; i++)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk);
				baos.write(bytes, offset, chunk);
				v.addElement(baos);
				len_remainder -= chunk;
				offset += chunk;
			}
			// Skipped when the length is an exact multiple of the chunk size; for example, 4000
			// bytes yields exactly two pieces.
			if (len_remainder > 0)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream(len_remainder);
				baos.write(bytes, offset, len_remainder);
				v.addElement(baos);
			}
			return v;
		}
		/* a length of exactly 2k also ends up here */
		else
		{
			// Inputs of at most 2000 bytes become a single piece holding the whole array.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
			baos.write(bytes, 0, len);
			v.addElement(baos);
			return v;
		}
	}
}
