/*
 * Turns single values into byte arrays with Java object serialization and reads them back,
 * checking the type both ways. Each primitive overload boxes its argument and passes it, with the
 * wrapper class found by forName, to createStream(Class, Object). Each read helper calls
 * readObject with the wrapper class and unboxes the result. A null value is stored as a NullValue
 * marker and comes back as null. A value of the wrong type, or any stream failure, ends in
 * DataCreationException, which carries the type name, the value and the cause, if any.
 */
package oracle.jbo.common;

import lombok.SneakyThrows;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.jbo.domain.DataCreationException;
import oracle.jbo.domain.NullValue;

/* Type Marshaller is used to write objects to a stream
   and to read them back from it.
*/
public class TypeMarshaller
{
    /**
     * convenience routine.
     */
    public final static byte[] createStream(int value)
         throws DataCreationException
    {
        // The wrapper class is looked up by name through forName, so a ClassNotFoundException
        // would reach the caller without being declared; the boxed Integer always passes the
        // isInstance check in createStream.
        return createStream(forName("java.lang.Integer"),
                            new Integer(value));
    }

    /**
     * convenience routine.
     */
    public final static byte[] createStream(short value)
         throws DataCreationException
    {
        return createStream(forName("java.lang.Short"),
                            new Short(value));
    }

    /**
     * convenience routine.
     */
    public final static byte[] createStream(long value)
         throws DataCreationException
    {
        return createStream(forName("java.lang.Long"),
                            new Long(value));
    }

    /**
     * convenience routine.
     */
    public final static byte[] createStream(float value)
         throws DataCreationException
    {
        return createStream(forName("java.lang.Float"),
                            new Float(value));
    }

    /**
     * convenience routine.
     */
    public final static byte[] createStream(double value)
         throws DataCreationException
    {
        return createStream(forName("java.lang.Double"),
                            new Double(value));
    }

    /**
     * convenience routine.
     */
    public final static byte[] createStream(byte value)
         throws DataCreationException
    {
        return createStream(forName("java.lang.Byte"),
                            new Byte(value));
    }

    /**
     * convenience routine.
     */
    public final static byte[] createStream(boolean value)
         throws DataCreationException
    {
        return createStream(forName("java.lang.Boolean"),
                            new Boolean(value));
    }

    /**
     * convenience routine.
     */
    public final static byte[] createStream(char value)
         throws DataCreationException
    {
        return createStream(forName("java.lang.Character"),
                            new Character(value));
    }

    /**
     * convenience routine.
     */
    public final static String readString(byte[] stream)
         throws DataCreationException
    {
        // A stream holding any type other than String, such as one from createStream(int), fails
        // the String check and throws DataCreationException.
        return (String)readObject(forName("java.lang.String"), stream);
    }

    /**
     * convenience routine.
     */
    public final static int readInt(byte[] stream)
         throws DataCreationException
    {
        // readObject returns null for a stored NullValue, so the unboxing here then throws
        // NullPointerException rather than DataCreationException; the other primitive readers
        // behave the same way.
        return ((Integer)readObject(forName("java.lang.Integer"), stream)).intValue();
    }

    /**
     * convenience routine.
     */
    public final static short readShort(byte[] stream)
         throws DataCreationException
    {
        return ((Short)readObject(forName("java.lang.Short"), stream)).shortValue();
    }

    /**
     * convenience routine.
     */
    public final static long readLong(byte[] stream)
         throws DataCreationException
    {
        return ((Long)readObject(forName("java.lang.Long"), stream)).longValue();
    }

    /**
     * convenience routine.
     */
    public final static float readFloat(byte[] stream)
         throws DataCreationException
    {
        return ((Float)readObject(forName("java.lang.Float"), stream)).floatValue();
    }

    /**
     * convenience routine.
     */
    public final static double readDouble(byte[] stream)
         throws DataCreationException
    {
        return ((Double)readObject(forName("java.lang.Double"), stream)).doubleValue();
    }

    /**
     * convenience routine.
     */
    public final static byte readByte(byte[] stream)
         throws DataCreationException
    {
        return ((Byte)readObject(forName("java.lang.Byte"), stream)).byteValue();
    }

    /**
     * convenience routine.
     */
    public final static boolean readBoolean(byte[] stream)
         throws DataCreationException
    {
        return ((Boolean)readObject(forName("java.lang.Boolean"), stream)).booleanValue();
    }

    /**
     * convenience routine.
     */
    public final static char readChar(byte[] stream)
         throws DataCreationException
    {
        return ((Character)readObject(forName("java.lang.Character"), stream)).charValue();
    }

    /**
     * create the stream.
     */
    @SneakyThrows
    public final static byte[] createStream(Class type, Object value)
         throws DataCreationException
    {
        ObjectOutputStream objectStream;
        ByteArrayOutputStream rawStream;
        // Stays null unless one branch finishes writing. That null, not the caught exception,
        // decides the throw below, so a type mismatch with no exception still fails.
        byte[] stream = null;
        Exception exception = null;

        try {
          rawStream = new ByteArrayOutputStream();
          objectStream = new ObjectOutputStream(rawStream);
          // Tested before isInstance because isInstance(null) is false, so without this a null
          // value would be rejected for every type.
          if (value == null)
          {
            objectStream.writeObject(new NullValue());
            // ObjectOutputStream buffers its output, so it is flushed before toByteArray to get
            // the complete bytes.
            objectStream.flush();
            stream = rawStream.toByteArray();
          }
          else if (type.isInstance(value))
          {
            objectStream.writeObject(value);
            objectStream.flush();
            stream = rawStream.toByteArray();
          }
        }
        catch (Exception e)
        {
            exception = e;
        }
        // Example: createStream(Integer.class, "5") skips both branches, so stream stays null and
        // DataCreationException("java.lang.Integer", "5", null) is thrown.
        if (stream == null)
            throw new DataCreationException(type.getName(), value, exception);
        return stream;
    }

    /**
     * read the stream.
     */
    @SneakyThrows
    public final static Object readObject(Class type, byte[] stream)
         throws DataCreationException
    {
        ByteArrayInputStream rawStream;
        ObjectInputStream objectStream;
        Object value = null;
        Exception exception = null;

        try {
            rawStream = new ByteArrayInputStream(stream);
            objectStream = new ObjectInputStream(rawStream);
            // Assigned before the type check so that the exception below reports the object
            // actually read when its type is wrong.
            value = objectStream.readObject();
            // The marker is checked first, so a null written for any type reads back as null
            // whatever type is asked for.
            if (value instanceof NullValue)
                return null;
            else if (type.isInstance(value))
                return value;
        }
        catch (Exception ex)
        {
            exception = ex;
        }
        // Reached either when the object read is of another type, with no cause, or after a
        // failure such as a null or corrupt array, with the caught exception as cause.
        throw new DataCreationException(type.getName(), value, exception);
    }

    /**
     * Class.forName without declaring the checked exception;
     * a ClassNotFoundException is rethrown unchanged.
     */
    private static Class forName(String name)
    {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // Binding T to RuntimeException lets the checked exception leave without a throws
            // clause; the throw keyword only satisfies the compiler, since rethrow never returns.
            throw TypeMarshaller.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
