package oracle.jbo.domain;

import java.io.Serializable;

import oracle.jbo.Transaction;
import oracle.sql.Datum;

/**
 * The REF domain: a reference to an object row, kept as the driver's datum.
 */
public class Ref implements DomainInterface, Serializable
{
    private final Datum mRef;

    public Ref(Datum ref)
    {
        mRef = ref;
    }

    public Object getData()
    {
        return mRef;
    }

    public void setContext(DomainOwnerInterface owner, Transaction transaction, Object ctx)
    {
    }

    public String toString()
    {
        return String.valueOf(mRef);
    }
}
