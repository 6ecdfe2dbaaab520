package oracle.jbo.domain;

import java.io.Serializable;

import oracle.jbo.Transaction;
import oracle.sql.BFILE;

/**
 * The BFILE domain: a locator of a file held outside the database. Only the locator is kept, so
 * there is nothing to load or save beyond it.
 */
public class BFileDomain implements BlobDomainInterface, Serializable
{
    private BFILE mBfile;

    public BFileDomain()
    {
    }

    public BFileDomain(BFILE bfile)
    {
        mBfile = bfile;
    }

    /**
     * Takes the given locator in place of the one held.
     */
    public void useBFILE(BFILE bfile)
    {
        mBfile = bfile;
    }

    public Object getData()
    {
        return mBfile;
    }

    public void setContext(DomainOwnerInterface owner, Transaction transaction, Object ctx)
    {
    }

    public void loadFromDatabase(Transaction t)
    {
    }

    public void saveToDatabase(Transaction t)
    {
    }

    public String toString()
    {
        return String.valueOf(mBfile);
    }
}
