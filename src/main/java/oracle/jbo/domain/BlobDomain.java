/*
 * Holds binary large-object content in two forms: a database BLOB locator and an in-memory byte
 * stream. toString and toByteArray read the locator into memory in fixed-size chunks the first
 * time content is needed. saveToDatabase writes the in-memory bytes back through the locator and
 * truncates it to their length. The locator and transaction are transient, and serialization
 * writes only the bytes, so a deserialized instance holds bytes and no locator. The constructors
 * that take bytes first attach a new locator and then store the bytes.
 */
package oracle.jbo.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.server.DBTransactionImpl;
import oracle.sql.BLOB;

/**
 * Implements a large binary object (BLOB).
 * <p>
 * The data is held either through a database BLOB locator or as bytes in memory.
 * The bytes are read from the locator lazily, when toString or toByteArray is called.
 */
public class BlobDomain implements BlobDomainInterface, Serializable {
    private static final long serialVersionUID = 3776103424947309941L;
    private ByteArrayOutputStream mData;
    /**
     * Size threshold in toString that chooses between new String(byte[]) and
     * ByteArrayOutputStream.toString; both decode with the platform default charset.
     */
    private static final int MAX_CHUNK_SIZE=32767;
    private transient BLOB blob=null;
    /**
     * Set by loadFromDatabase or setContext and passed to dumpBlob when the locator is read.
     */
    private transient DBTransactionImpl xAct=null;

    public BlobDomain() {
    }

    public BlobDomain(BLOB locator) {
        blob = locator;
    }

    public BlobDomain(BLOB locator, byte[] aValue) {
        useBLOB(locator);  // Take a locator based on the given one, then
        setBytes(aValue);  // set the data
    }

    public BlobDomain(BlobDomain aValue, byte[] newValue) {
        shareBLOB(aValue);
        setBytes(newValue);
    }

    /**
     * Takes a fresh locator on the connection of the other domain's BLOB,
     * without copying its contents.
     */
    public void shareBLOB(BlobDomain incomingDomain) {
        // Acts only when this domain has no locator yet and the other one does; otherwise it
        // leaves this domain unchanged.
        if (blob == null && incomingDomain.getData() != null) {
            blob = (BLOB) incomingDomain.getData();
            try { // Use a fresh locator
                // Only the connection is taken from the other locator; the new BLOB does not point
                // at the other domain's contents.
                blob = new BLOB(blob.getConnection());
            }catch (SQLException sx) {
                throw new JboException(sx);
            }
        }
    }

    /**
     * Link the incoming to the new internal representation
     */
    public void useBLOB(BLOB incomingBlob) {
        if (blob == null) {
            blob = incomingBlob;
            try { // Use a fresh locator
                blob = new BLOB(blob.getConnection());
                // The new BLOB is given the incoming locator's value, so both refer to the same
                // database LOB.
                blob.setLocator(incomingBlob.getLocator());
            }catch (SQLException sx) {
                throw new JboException(sx);
            }
        }
    }

    /**
     * Use the byte[] to store the incoming data
     */
    public void setBytes(byte[] bytes) {
        // Replaces any earlier in-memory content; a null array throws NullPointerException on
        // bytes.length.
        mData = new ByteArrayOutputStream(bytes.length);
        mData.write(bytes, 0, bytes.length);
    }

    public void loadFromDatabase(Transaction t) throws Exception {
        xAct = (DBTransactionImpl) t;
    }

    public void setContext(DomainOwnerInterface owner, Transaction t, Object obj) {
        xAct = (DBTransactionImpl) t;
    }

    private ByteArrayOutputStream dumpBlob(DBTransactionImpl txAct, BLOB locator) {
        try {
            mData = new ByteArrayOutputStream();
            int pos=0;
            // Reading stops after the first chunk shorter than this size; for 70000 bytes the
            // reads return 31744, 31744 and 6512 bytes, and the loop ends after the third read.
            int maxChunkSize=31744;
            try {
                byte buf[];
                do {
                    // BLOB positions start at 1, so pos + 1 is the offset of the next unread byte.
                    buf = locator.getBytes(pos + 1, maxChunkSize);
                    mData.write(buf, 0, buf.length);
                    pos += buf.length;
                } while (buf.length == maxChunkSize);
            } catch (NullPointerException npx) { // No more data, quit trying to read it
            }
            mData.flush();
            mData.close();
        } catch (Exception ex) {
            // Clearing mData lets the next toString or toByteArray call try the read again.
            mData = null;
            throw new JboException(ex);
        }
        return mData;
    }

    static void fillBlob(DBTransactionImpl txAct, BLOB locator, ByteArrayOutputStream mData) throws SQLException {
        byte[] bytes = mData.toByteArray();
        locator.putBytes(1, bytes);
        // Truncating drops older trailing bytes; a 100-byte locator given 40 new bytes ends up
        // holding those 40.
        locator.truncate(bytes.length);
    }

    public Object getData() {
        if ((blob == null) && (mData != null)) {
        }
        // Returns the locator, or null, whether or not in-memory bytes exist.
        return blob;
    }

    public void saveToDatabase(Transaction t) throws SQLException {
        if (blob != null)
            getData();
        // Nothing is written when no bytes are held in memory.
        if (mData != null)
            fillBlob((DBTransactionImpl) t, blob, mData);
    }

    public String toString() {
        if (mData == null && blob != null) {
            try {
                // After this load mData holds the content, so later calls do not read the locator
                // again.
                mData = dumpBlob(xAct, blob);
            } catch (Exception ex) {
                throw new JboException(ex);
            }
        }

        if (mData != null) {
            String s;
            if (mData.size() < MAX_CHUNK_SIZE) {
                s = new String(mData.toByteArray());
            } else {
                s = mData.toString();
            }
            return s;
        }
        // Shown when there is neither a locator nor in-memory bytes.
        return "<null>";
    }

    public byte[] toByteArray() {
        if (mData == null && blob != null) {
            try {
                mData = dumpBlob(xAct, blob);
            } catch (Exception ex) {
                throw new JboException(ex);
            }
        }
        if (mData != null)
            return mData.toByteArray();
        return null;
    }

    public boolean equals(Object o) {
        if (o instanceof DomainInterface) {
            byte[] bytes = toByteArray();
            if (bytes != null) {
                // With content, this is equal only to another BlobDomain holding the same bytes.
                return (o instanceof BlobDomain)
                        && Arrays.equals(bytes, ((BlobDomain) o).toByteArray());
            } else {
                // Without content, this is equal to any domain whose getData is null, and to a
                // BlobDomain only if that one also has no bytes.
                return ((DomainInterface) o).getData() == null
                        && (!(o instanceof BlobDomain) || ((BlobDomain) o).toByteArray() == null);
            }
        }
        return false;
    }

    public int hashCode() {
        byte[] bytes = toByteArray();
        // A domain with no content hashes to 0.
        return (bytes != null) ? Arrays.hashCode(bytes) : 0;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        byte bytes[] = this.toByteArray();
        if (bytes == null)
            bytes = new byte[0];
        // The format is an int length followed by that many single bytes, which readObject reads
        // back in the same order.
        out.writeInt(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            out.write(bytes[i]);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, IOException {
        byte bytes[] = new byte[in.readInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) in.read();
        }
        // Only the bytes are restored; the transient locator and transaction stay null.
        this.setBytes(bytes);
    }
}
