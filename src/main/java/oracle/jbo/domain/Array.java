/*
 * Wraps an Oracle SQL ARRAY datum as a domain value that can be handed back to JDBC unchanged
 * through toDatum. A lazily created static factory turns each non-null datum it receives into an
 * Array. setContext supplies an optional element factory, which getArray applies to each element
 * datum when it builds the element array. equals and hashCode both work from getArray, comparing
 * the elements one by one.
 */
package oracle.jbo.domain;

import lombok.SneakyThrows;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jbo.Transaction;
import oracle.jdbc.driver.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;

/**
 * JBO Domain type to represent an array.<p>
 */
public class Array implements DomainInterface, CustomDatum, Serializable {
    ARRAY mData = null;
    Object[] mElemData = null;
    boolean mElemDataGotten = false;
    CustomDatumFactory mElemFactory = null;
    /**
     * Shared by every Array and created on the first call to getCustomDatumFactory.
     */
    static CustomDatumFactory factory = null;

    public static CustomDatumFactory getCustomDatumFactory() {
        if (factory == null)
        {
            factory = new ArrayFactory();
        }
        return factory;
    }

    static class ArrayFactory implements CustomDatumFactory {

        public CustomDatum create(Datum datum, int i) throws SQLException {
            // A null datum gives null rather than an empty Array; a datum that is not an ARRAY
            // fails the cast in the Array(Datum) constructor.
            return datum == null ? null : (CustomDatum) (new Array(datum));
        } //  create()

    }

    /**
     * Leaves mData null, so toDatum and getData return null and getArray returns null.
     */
    protected Array() throws SQLException {
    }

    public Array(ArrayDescriptor array_descriptor, Connection conn, Object elements) throws SQLException {
        mData = new ARRAY(array_descriptor, conn, elements);
    }

    public Array(ArrayDescriptor array_descriptor, Connection conn, byte bytes[]) throws SQLException {
        mData = new ARRAY(array_descriptor, conn, bytes);
    }

    public Array(Datum data) throws SQLException {
        mData = (ARRAY) data;
    }

    public Datum toDatum(OracleConnection connection) throws SQLException {
        return mData;
    }

    public Object getData() {
        return mData;
    }

    public void setContext(DomainOwnerInterface owner, Transaction t, Object elemFactory) {
        // The owner and transaction are ignored; a null factory makes getArray return the raw
        // Datum elements, and any object that is not a CustomDatumFactory fails this cast.
        mElemFactory = (CustomDatumFactory) elemFactory;
    }

    @SneakyThrows
    public Object[] getArray() {
        // With no datum the current mElemData is returned as it is, which is null unless it was
        // set earlier.
        if (!mElemDataGotten && mData != null) {
            try {
                Datum[] oData = mData.getOracleArray();
                if (mElemFactory != null) {
                    mElemData = new Object[oData.length];
                    for (int i = 0; i < oData.length; i++)
                        mElemData[i] = (Object) mElemFactory.create(oData[i], 2002);
                } else {
                    // Without an element factory the caller receives the Datum array from the
                    // driver itself.
                    mElemData = oData;
                }
            }catch (java.sql.SQLException e) {
                // @SneakyThrows lets this checked-style failure leave getArray even though the
                // method declares no exceptions.
                throw new GenericDomainException("Array.getArray", this, e);
            }
        }
        return mElemData;
    }

    public boolean equals(Object o) {
        if (o instanceof Array) {
            Object[] dat1 = this.getArray();
            Object[] dat2 = ((Array) o).getArray();
            // Two Arrays with no data, such as ones built with the protected constructor, count as
            // equal.
            if (dat1 == null && dat2 == null)
                return true;
            if (dat1 == null || dat2 == null)
                return false;
            if (dat1.length != dat2.length)
                return false;
            for (int i = 0; i < dat1.length; i++) {
                // A null element matches only a null; any other element is compared through its
                // own equals.
                if (dat1[i] == null) {
                    if (dat2[i] != null)
                        return false;
                } else if (!dat1[i].equals(dat2[i]))
                    return false;
            }
        } else {
            return false;
        }
    return true;
    }

    public int hashCode() {
        // Arrays.hashCode gives 0 for a null array, so two Arrays that are equal because both are
        // empty of data also hash alike.
        return java.util.Arrays.hashCode(getArray());
    }
}
