/*
 * Buffers written characters and appends them to a CLOB in pieces of at most chunkSize characters.
 * write fills charBuf and flushes whenever it is full, while flush and close push any partial
 * buffer. Each flush writes at the 1-based position after what is already stored, so pieces land
 * back to back.
 */
package oracle.lite.poljdbc;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * A {@link java.io.Writer} for writing into a {@link CLOB}.
 * Characters are buffered and written to the CLOB in chunks.
 */

public class POLClobWriter extends java.io.Writer {
    static final int defaultChunkSize = 2048;
    CLOB clob;
    /**
     * Characters already stored in the CLOB; the next piece goes to position lob_offset + 1.
     */
    long lob_offset;
    char []charBuf;
    int count;
    int chunkSize;
    boolean isClosed;    

    public POLClobWriter(CLOB clob) throws SQLException {
        this (clob, defaultChunkSize);
    }

    public POLClobWriter(CLOB clob, int chunkSize) throws SQLException {
        if (clob == null || chunkSize <= 0 || clob.getConnection() == null) 
            POLJDBCErrMsg.throwSQLException(1);
        this.clob = clob;
        lob_offset = 0;
        charBuf = new char[chunkSize];
        this.chunkSize = chunkSize;
        isClosed = false;
    }

    /**
     * Write characters into the CLOB.
     */
    public void write(char []cbuf, int off, int len) throws IOException {
        synchronized (lock) {
            ensureOpen();
            int i = off;
            // len is clipped to what cbuf holds after off; with chunkSize 2048 and 2000 chars
            // buffered, a 100-char write copies 48, flushes, then leaves 52 buffered.
            int end = off + Math.min(len, cbuf.length - off);
            while (i < end) {
                int n = Math.min(chunkSize - count, end - i);
                System.arraycopy(cbuf, i, charBuf, count, n);
                i += n;
                count += n;
                if (count >= chunkSize)
                    flushBuffer();
            }
        }
    }

    public void flush() throws IOException {
        synchronized (lock) {
            ensureOpen();
            flushBuffer();
        }
    }

    public void close() throws IOException {
        synchronized (lock) {
            // close skips the open check, so a second close only flushes an empty buffer.
            flushBuffer();
            isClosed = true;
        }
    }

    private void flushBuffer() throws IOException {
        synchronized (lock) {                    
            try {
                if (count > 0) {
                    lob_offset += clob.putString((int)lob_offset+1, new String(charBuf, 0, count));
                    count = 0;  
                }
            } catch (SQLException e) {
                // A failing CLOB write becomes an IOException with error 8, and count keeps its
                // value.
                POLJDBCErrMsg.throwIOException(8, e.getMessage()); 
            }
        }
    }

    void ensureOpen() throws IOException {
        if (isClosed)
            throw new IOException("buffer stream is closed");
    }    
}
