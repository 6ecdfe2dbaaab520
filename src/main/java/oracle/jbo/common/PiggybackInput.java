/*
 * Decodes a byte array laid out as an entry count, then the first entry's class name, then that
 * many serialized entries. It reads through a PiggybackInputStream so the entries can reach the
 * given marshaller. Any failure leaves an empty entry array, including a stream that ends early or
 * a class name that cannot be loaded. entryClass stays null if the failure comes before it is set.
 */
package oracle.jbo.common;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.ObjectInputStream;

/**
 * This class is used to get the piggyback information from the stream.
 */


public class PiggybackInput
{
    private Object[] Entries;
    private Class entryClass;


    public PiggybackInput()
    {
        Entries = null;
        entryClass = null;
    }

    public PiggybackInput(byte[] stream)
    {
        this(null, stream);
    }

    /**
     * Constructs the piggyback input object using the specified stream.
     */
    public PiggybackInput(ObjectMarshaller mrshlr, byte[] stream)
    {
        try
        {
            ByteArrayInputStream bStm = new ByteArrayInputStream(stream);
            ObjectInputStream objStm = new PiggybackInputStream(mrshlr, bStm);
            int numOfObjects = objStm.readInt();
            entryClass = Class.forName(objStm.readUTF());
            Entries = new Object[numOfObjects];
            for(int i=0; i<numOfObjects; i++)
            {
                Entries[i] = objStm.readObject();
            }
        }
        catch(EOFException eof)
        {
          // A stream with no entries written ends before the count, which gives an empty result
          // here.
          Entries = new Object[0];
        }
        catch(ClassNotFoundException cnf)
        {
          Entries = new Object[0];
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Entries = new Object[0];
        }
    }

    public Class getEntryClass()
    {
        return entryClass;
    }

    public Object[] getPiggybackEntries()
    {
        return Entries;
    }

    public int getNumOfEntries()
    {
        return Entries.length;
    }
}
