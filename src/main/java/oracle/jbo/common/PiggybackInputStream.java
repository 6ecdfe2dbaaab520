/*
 * An object input stream that also carries an ObjectMarshaller, possibly null, so an entry's
 * readObject can cast the stream and fetch it, as PiggybackRowEntry does.
 */
package oracle.jbo.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class PiggybackInputStream extends ObjectInputStream
{
    ObjectMarshaller mMarshaller = null;
    
    public PiggybackInputStream(ObjectMarshaller mrshlr, InputStream stm)
        throws StreamCorruptedException, IOException
    {
        super(stm);
        mMarshaller = mrshlr;
    }

    public ObjectMarshaller getMarshaller()
    {
        return mMarshaller;
    }
}
