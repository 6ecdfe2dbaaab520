/*
 * Accumulates text in a StringBuffer and uploads it as a log attachment each time the buffer
 * reaches a size limit, and once more on close. The print methods append and then trigger flush.
 * flush borrows a log connection from the DebugEventManager, encodes the text as UTF-8 bytes and
 * hands them with the attachment metadata to BinaryAttachmentWriter.flush. It then returns the
 * connection and empties the buffer. Callers need to call close after the last print so any
 * remainder below the limit is written.
 */
package oracle.apps.fnd.common.logging;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.metadata.DatabaseClass;

public class AttachmentWriter implements DatabaseClass
{
	public static final String RCS_ID = "$Header: AttachmentWriter.java 115.7 2007/07/24 20:28:53 devuser2 noship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common.logging");

	private StringBuffer mBuffer;
	/**
	 * The limit is compared with the StringBuffer length, which counts characters, so multibyte
	 * text yields more bytes per upload than this number.
	 */
	private int mMAX_BUFFER_SIZE = 1000000; // 1M
	private int mSequence = -1;
	private DebugEventManager mDebugMgr;

	private String mCharset = "UTF-8";
	private String mMimeType = "text";
	private String mEncoding;
	private String mLang;
	private String mFileExtn = "txt";
	private String mDesc;

	/**
	 * This is the constructor called by default
	 */
	public AttachmentWriter(int sequence, DebugEventManager mgr)
	{
		this.mSequence = sequence;
		this.mDebugMgr = mgr;
		this.mBuffer = new StringBuffer(8000); // creating atleast  8k buffer
	}


	public AttachmentWriter(int sequence, DebugEventManager mgr,
			String charset, String mimetype,
			String encoding, String lang,
			String filextn, String description)
	{
		this.mSequence = sequence;
		this.mDebugMgr = mgr;
		this.mBuffer = new StringBuffer(8000); // creating atleast  8k buffer

		// Null or empty arguments keep the field defaults: charset UTF-8, mime type text and
		// extension txt unless overridden, while encoding, language and description stay null.
		if ((charset != null)&&(charset.length() > 0))
			this.mCharset = charset;
		if ((mimetype != null)&&(mimetype.length() > 0))
			this.mMimeType = mimetype;
		if ((encoding != null)&&(encoding.length() > 0))
			this.mEncoding = encoding;
		if ((lang != null)&&(lang.length() > 0))
			this.mLang = lang;
		if ((filextn != null)&&(filextn.length() > 0))
			this.mFileExtn = filextn;
		if ((description != null)&&(description.length() > 0))
			this.mDesc = description;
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
	 * This routine buffers the text and uploads it through
	 * the FND_LOG_ATTACHMENT PKG once the buffer is full
	 */
	public synchronized void print(String s)
		throws SQLException, IOException
	{
		if (s == null) return;
		mBuffer.append(s);
		// The check runs after the append, so one large string is uploaded whole even when it
		// alone exceeds the limit.
		if (mBuffer.length() >= mMAX_BUFFER_SIZE)
		{
			// flush to table
			flush();
		}
	}


	public synchronized void print(StringBuffer sb)
		throws SQLException, IOException
	{
		if (sb == null) return;
		mBuffer.append(sb);
		if (mBuffer.length() >= mMAX_BUFFER_SIZE)
		{
			// flush to table
			flush();
		}
	}



	public synchronized void println(String s)
		throws SQLException, IOException
	{
		if (s == null) return;
		print(s + "\n");
	}


	private synchronized void flush()
	  throws SQLException, IOException
	{
		if (mBuffer.length() == 0) return;

		Connection conn = null;
		try
		{
			conn = mDebugMgr.getLogConnection();
			// With no connection the upload is skipped, yet the buffer is still cleared below, so
			// that text is not written anywhere.
			if (conn != null)
				BinaryAttachmentWriter.flush(conn, mSequence,
						mBuffer.toString().getBytes("UTF-8"), mCharset, mMimeType,
						mEncoding, mLang, mFileExtn, mDesc);
		}
		finally
		{ if (conn != null) mDebugMgr.releaseLogConnection(conn); }

		// Reached only when no exception escaped; a failed upload leaves the text buffered, and
		// the next flush sends it along with newer text.
		mBuffer.setLength(0);
	}

	// do a final flush
	public synchronized void close()
	  throws SQLException, IOException
	{
		this.flush();
	}
}
