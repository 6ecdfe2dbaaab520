/*
 * Holds a client-side value for a named sequence, which the application module obtains at
 * construction by asking the server for the domain value of its sequence class with the name as
 * the single String argument. The result is stored as an Integer, and getData, toString, equals
 * and hashCode all work from it.
 */
package oracle.jbo.client.remote;

import oracle.jbo.ApplicationModule;
import oracle.jbo.Transaction;
import oracle.jbo.domain.DomainInterface;
import oracle.jbo.domain.DomainOwnerInterface;

public class SequenceImpl implements DomainInterface {

    public SequenceImpl()
    {
    }

    public SequenceImpl(String seqName, ApplicationModule am)
    {
        try 
        {
            // The argument types are given by class name, which here is "java.lang.String", and
            // the result is cast to Integer.
            mVal = (Integer )((ApplicationModuleImpl) am).getDomainValue("oracle.jbo.server.SequenceImpl", 
                                                                         new String[] {Class.forName("java.lang.String").getName()}, 
                                                                         new Object[] {seqName});
        }
        catch (Throwable t)
        {
            
            // Any failure, checked or not, leaves the constructor unchanged through the generic
            // rethrow helper.
            throw rethrow(t);
        }
    }

    public Object getData()
    {
        return mVal;
    }

    public void setContext(DomainOwnerInterface domInt,
                           Transaction txn,
                           Object obj)
    {
    }

    public String  toString()
    {
       return getData().toString();
    }

    public boolean equals(Object other)
    {
        // Equal to an Integer of the same value, or to another SequenceImpl holding the same value.
        if (other instanceof SequenceImpl)
            other = ((SequenceImpl) other).getData();
        return getData().equals(other);
    }

    public int hashCode()
    {
        return getData().hashCode();
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }

    private Integer mVal = null;
 }
