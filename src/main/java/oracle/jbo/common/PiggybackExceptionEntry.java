/*
 * Carries an exception or warning through the piggyback stream, tagged with a row id and column
 * index. writeObject sends a JboMessage as a whole object, but any other exception only as its
 * class name and message text. readObject rebuilds that second form as a JboExMsgCarrier, so the
 * original exception object is not recreated on the reading side.
 */
package oracle.jbo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.jbo.JboWarning;

public class PiggybackExceptionEntry implements PiggybackEntry
{
    private final static long serialVersionUID = 50577563944824742L;
    private int mRSIId = -1;
    private int rowId = -1;
    private int colIndex = -1;
    private Object e;
        
    public PiggybackExceptionEntry(Exception e)
    {
        this.e = e;
    }

    public PiggybackExceptionEntry(JboWarning e)
    {
        this.e = e;
    }

    public PiggybackExceptionEntry(int aId, int rId, int cIdx, Exception e)
    {
        mRSIId = aId;
        rowId = rId;
        colIndex = cIdx;
        this.e = e;
    }

    public int getId()
    {
        return rowId;
    }

    public int getIndex()
    {
        return colIndex;
    }

    public JboMessage getMsgObject()
    {
        // The cast throws ClassCastException when the held value is not a JboMessage.
        return (JboMessage)e;
    }
    

    // custom serialization of the entry fields
    private void writeObject(ObjectOutputStream ois) throws IOException
    {
        // write the row id
        ois.writeInt(rowId);
        // The row id and column index lead the record, and readObject reads them back in this same
        // order.
        ois.writeInt(colIndex);
        // write the exception
        if (e instanceof JboMessage)
        {
            // true indicates that the next object is a JboMessage
            ois.writeBoolean(true);
            ois.writeObject(e);
        }
        else
        {
            Exception aE = (Exception)e;
            // false indicates that only the exception class name
            // and its message follow
            ois.writeBoolean(false);
            ois.writeUTF(aE.getClass().getName());
            // writeUTF rejects null, so a missing message is sent as an empty string.
            ois.writeUTF(aE.getLocalizedMessage() != null ? aE.getLocalizedMessage() : "");
        }
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        rowId = ois.readInt();
        colIndex = ois.readInt();
        // read the exception
        boolean isSer = ois.readBoolean();
        if (isSer)
        {
            e = ois.readObject();
        }
        else
        {
            String cName = ois.readUTF();
            String msgStr = ois.readUTF();
            e = new JboExMsgCarrier(msgStr, cName);
        }
    }
}
