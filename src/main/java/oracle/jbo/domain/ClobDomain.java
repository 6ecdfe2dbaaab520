package oracle.jbo.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;

import lombok.SneakyThrows;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.server.DBTransactionImpl;
import oracle.sql.CLOB;

/**
 * 
 * A ClobDomain holds large character content in an internal byte buffer and/or as a CLOB object
 * from the database.
 * 
 * A ClobDomain can be created with an oracle.sql.CLOB object as well as with an initial
 * representation from an array of bytes.
 * 
 */

public class ClobDomain implements BlobDomainInterface, Serializable {
    private static final long serialVersionUID = 4019326676362184304L;

    private ByteArrayOutputStream mData = null;
    /**
     * Not serialized: writeObject sends only the content bytes, so a deserialized instance has no
     * CLOB and no transaction.
     */
    private transient oracle.sql.CLOB clob = null;
    private transient Transaction xAct = null;

    /**
     * Creates a Clob domain instance with a given underlying CLOB and initial content.
     */
    public ClobDomain(oracle.sql.CLOB clob, byte[] bytes) {
        // When bytes are given, they become the content, and toString and toByteArray return them
        // without reading the CLOB.
        useCLOB(clob);
        setBytes(bytes);
    }

    public ClobDomain() {
    }

    /**
     * Without bytes, the content is read from the CLOB on the first toString or toByteArray call.
     */
    public ClobDomain(oracle.sql.CLOB clob) {
        this.clob = clob;
    }

    public ClobDomain(ClobDomain clob, byte[] bytes) {
        shareCLOB(clob);
        setBytes(bytes);
    }

    /**
     * If this instance has no CLOB yet, create a new CLOB on the connection of the CLOB held by
     * the given domain.
     * 
     * @param clob
     *                   the domain whose CLOB connection is used.
     */
    @SneakyThrows
    public void shareCLOB(ClobDomain clob) {
        // An existing CLOB is kept; only an instance without one gets a new CLOB.
        if (this.clob == null && clob.getData() != null) {
            this.clob = (oracle.sql.CLOB) clob.getData();
            try {
                // The other domain's CLOB is used only for its connection and is replaced by a new
                // CLOB on that connection, so the two domains never hold the same CLOB object.
                this.clob = new CLOB(this.clob.getConnection());
            } catch (SQLException e) {
                throw new JboException(e);
            }
        }
    }


    /**
     * Use the given CLOB if this instance has none yet.
     */
    public void useCLOB(oracle.sql.CLOB clob) {
        if (this.clob == null) {
            this.clob = clob;
        }
    }

    /**
     * substitute the buffer content with the given bytes.
     */
    public void setBytes(byte[] bytes) {
        // create a ByteArrayOutputStream sized to the given bytes.
        mData = new ByteArrayOutputStream(bytes.length);

        // Copy all given bytes into the buffer of this domain
        mData.write(bytes, 0, bytes.length);
    }

    /**
     * fill the ByteArrayOutputStream with the content of the Clob. This is done chunk-wise.
     * 
     * @return ByteArrayOutputStream instance.
     */
    @SneakyThrows
    private ByteArrayOutputStream dumpClob(DBTransactionImpl context, oracle.sql.CLOB clob) {
        try {
            mData = new ByteArrayOutputStream();
            int offset = 0;
            // Chunk size in characters.
            int chunksize = 31744;

            try {
                while (true) {
                    // getSubString positions are 1-based, hence offset + 1. A read shorter than
                    // chunksize ends the loop, so a 31744-character value takes a second read
                    // before it stops.
                    String chunk = clob.getSubString(offset + 1, chunksize);
                    int last = chunk.length();
                    byte[] chunkBytes = chunk.getBytes();
                    mData.write(chunkBytes, 0, chunkBytes.length);
                    offset += last;
                    if (last != chunksize) {
                        break;
                    }
                }
            } catch (NullPointerException e) {
            }
            mData.flush();
            mData.close();
        } catch (Exception e) {
            mData = null;
            throw new JboException(e);
        }
        return mData;
    }

    /**
     * Fill up the given oracle.sql.CLOB instance with the data extracted from the current
     * ByteArrayOutputStream.
     *
     */
    void fillClob(DBTransactionImpl context, 
                         oracle.sql.CLOB clob, 
                         ByteArrayOutputStream src) throws SQLException {
        // Writes from position 1, overwriting the CLOB from its start with the buffer decoded by
        // the platform default charset.
        char[] chars = src.toString().toCharArray();
        clob.putChars(1, chars);
        clob.truncate(chars.length);
    }

    /**
     * return the oracle.sql.CLOB object held by this instance.
     */
    public Object getData() {
        if ((clob == null) && (mData != null)) {
        }
        return clob;
    }

    /**
     * synchronize the current java content to the database.
     */
    public void saveToDatabase(Transaction context) throws SQLException {
        if (clob != null) {
            getData();
        }
        // Only a filled buffer is written; without one the CLOB is left untouched.
        if (mData != null) {
            fillClob((DBTransactionImpl) context, clob, mData);
        }
    }

    public void setContext(DomainOwnerInterface owner, Transaction context, Object data) {
        // Only the transaction is kept; owner and data are ignored.
        this.xAct = (DBTransactionImpl) context;
    }

    /**
     * remember the given transaction as the context of this instance.
     */
    public void loadFromDatabase(Transaction context) throws Exception {
        this.xAct = (DBTransactionImpl) context;
    }

    /**
     * Get the content of the current instance as a String type. If the ClobDomain was not yet
     * initialized and not yet accessed, it must be fetched from the stored CLOB table reference.
     */
    public String toString() {
        // Lazy load: once filled, the buffer is reused and later CLOB changes are not read again.
        if ((mData == null) && (clob != null)) {
            try {
                DBTransactionImpl context = (DBTransactionImpl) xAct;
                mData = dumpClob(context, clob);
            } catch (Exception e) {
                throw new JboException(e);
            }
        }
        return ((mData != null) ? mData.toString() : "<null>");
    }

    /**
     * get the content of the current ByteArrayOutputStream.
     */
    public byte[] toByteArray() {
        if ((mData == null) && (clob != null)) {
            try {
                DBTransactionImpl context = (DBTransactionImpl) xAct;
                mData = dumpClob(context, clob);
            } catch (Exception e) {
                throw new JboException(e);
            }
        }
        // Null when there is neither a buffer nor a CLOB.
        return ((mData != null) ? mData.toByteArray() : null);
    }

    public boolean equals(Object o) {
        if (o instanceof DomainInterface) {
            // toByteArray and toString load the content of a domain fetched with its CLOB only
            if (toByteArray() == null) {
                return ((DomainInterface) o).getData() == null
                        && (!(o instanceof ClobDomain) || ((ClobDomain) o).toByteArray() == null);
            } else {
                return toString().equals(o.toString());
            }
        }
        return false;
    }

    public int hashCode() {
        return toString().hashCode();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Loads the CLOB content first, then writes an int length (-1 when there is no content)
        // followed by the bytes one at a time; readObject must read them in the same order.
        byte[] bytes = toByteArray();
        int length = (bytes != null) ? bytes.length : -1;
        out.writeInt(length);
        for(int i = 0;i < length;i++) {
            out.write(bytes[i]);
        }
    }
    
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        int length = in.readInt();
        if (length < 0) {
            return;
        }
        byte[] bytes = new byte[length];
        for(int i=0;i<length;i++) {
            bytes[i] = (byte)in.read();
        }
        // Rebuilds the buffer from the received bytes; the instance then has content but no CLOB.
        setBytes(bytes);
    }
    
}
