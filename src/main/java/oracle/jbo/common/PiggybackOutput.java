/*
 * Collects piggyback entries in a Vector and serializes them into a byte array. The array holds
 * the count, then the class name of the first entry, then every entry, which is the layout
 * PiggybackInput reads. Each getPiggybackStream call first calls reset with the current entries.
 * That empties the buffer and opens a fresh object stream while keeping the entries, so repeated
 * calls yield the same bytes instead of appending.
 */
package oracle.jbo.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Locale;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;

public class PiggybackOutput
{
    Locale mLocale = null;
    ByteArrayOutputStream bStm = new ByteArrayOutputStream();
    ObjectOutput objStm;
    Vector mEntries;
    ApplicationModule mAppModule;

    public void reset(Vector vEntries)
    {
        bStm.reset();
        // objStm is null during the constructors' own reset call, so no stream is built before the
        // locale and application module are stored. The stream is rebuilt only on later resets.
        if (objStm != null)
        {
            try
            {
                objStm = new PiggybackObjectOutputStream(bStm, mLocale, mAppModule);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        if (vEntries != null)
        {
            // The given Vector is used as is, so addEntry also grows the caller's Vector.
            mEntries = vEntries;
        }
        else
        {
            mEntries = new Vector();
        }
    }

    public PiggybackOutput(Locale aLocale, ApplicationModule amImpl)
    {
        reset(null);
        mLocale = aLocale;
        mAppModule = amImpl;
        try
        {
            objStm = new PiggybackObjectOutputStream(bStm, aLocale, amImpl);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public PiggybackOutput(Vector vEntries, Locale aLocale, ApplicationModule amImpl)
    {
        reset(vEntries);
        mLocale = aLocale;
        mAppModule = amImpl;
        try
        {
            objStm = new PiggybackObjectOutputStream(bStm, aLocale, amImpl);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public void addEntry(Object value)
    {
        mEntries.addElement(value);
    }

    public void addEntries(Object[] entries)
    {
        for(int i=0; i<entries.length; i++)
            mEntries.addElement(entries[i]);
    }

    public int getNumOfEntries()
    {
        return mEntries.size();
    }

    /**
     * Each call costs a full serialization of every entry.
     */
    public int getPiggybackSize()
    {
        // Force writing the entries to the stream
        this.getPiggybackStream();
        return bStm.size();
    }

    /**
     * Retrieves the specified byte stream.
     */
    public byte[] getPiggybackStream()
    {
        reset(mEntries);
        try
        {
            if (mEntries.size() > 0)
            {
                int size = mEntries.size();
                objStm.writeInt(size);
                if (size > 0)
                {
                    // Only the first entry's class is recorded, so PiggybackInput reports one
                    // class for all entries.
                    Object o = mEntries.elementAt(0);
                    Class c = o.getClass();
                    objStm.writeUTF(c.getName());

                    for(int i=0; i<size; i++)
                    {
                        objStm.writeObject(mEntries.elementAt(i));
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            Diagnostic.println("PiggybackOutput.getPiggybackStream error during write...");
            Diagnostic.printStackTrace(ioe);
            // After logging, the IOException is rethrown as a JboException; the finally block
            // still flushes.
            throw new JboException(ioe);
        }
        finally
        {
            try
            {
                // Flushing moves buffered data into bStm before toByteArray copies it.
                objStm.flush();
            }
            catch (IOException ex)
            {
                Diagnostic.println("PiggybackOutput.getPiggybackStream error during flush...");
                Diagnostic.printStackTrace(ex);
            }
        }
        // the byte array is returned even when no entry was written
        return bStm.toByteArray();
    }
}
