package oracle.apps.fnd.gfm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A file kept in FND_LOBS: its name, content type and data.
 */
public class LOB
{
    public static final String RCS_ID = "$Header: LOB.java 115.0 $";

    private final String mFileName;
    private final String mContentType;
    private final byte[] mData;

    public LOB(String fileName, String contentType, byte[] data)
    {
        mFileName = fileName;
        mContentType = contentType;
        mData = data == null ? new byte[0] : data;
    }

    public String getFileName() { return mFileName; }

    public String getFileContentType() { return mContentType; }

    /** Writes the file's data to the stream. */
    public void writeDataTo(OutputStream out) throws IOException
    {
        out.write(mData);
    }
}
