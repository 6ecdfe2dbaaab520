package oracle.jbo.domain;

import java.io.Serializable;
import java.sql.Timestamp;

import oracle.jbo.Transaction;

/**
 * 
 * The DateDomain wraps one of:
 * -- Date
 * -- Timestamp
 * objects to be used in a BC4J context.
 * 
 */
public class DateDomain implements DomainInterface, Serializable {
    private static final long serialVersionUID = 2628772011965739712L;

    /**
     * Starts as a NullValue object rather than Java null, so an empty domain still answers
     * toString and equals.
     */
    private Object mData = new NullValue();

    /**
     * the Default constructor for DateDomain.
     * 
     */
    public DateDomain() {
    }

    /**
     * Create a date instance from a given date.
     * 
     */
    public DateDomain(java.sql.Date date) throws DomainValidationException {
        super();
        // A copy, so later changes to the caller's Date do not alter this domain.
        mData = new java.sql.Date(date.getTime());
    }

    /**
     * Create a date instance from a given timestamp.
     * 
     */
    public DateDomain(java.sql.Timestamp time) throws DomainValidationException {
        super();
        // The string round trip builds a separate Timestamp that keeps the nanoseconds.
        mData = java.sql.Timestamp.valueOf(time.toString());
    }

    /**
     * Create a date instance from a given string representation.
     * If the parameter string is empty, this leads to a NullValue.
     * 
     */
    public DateDomain(String strDate) throws DomainValidationException {
        super();
        try {
            // A blank or empty string leaves the NullValue in place.
            strDate = strDate.trim();
            if (strDate.length() > 0) {
                mData = java.sql.Date.valueOf(strDate);
            }
        } catch (Exception e) {
            // Reached when the text is not in yyyy-[m]m-[d]d form; "yyyy-mm-dd hh:mm:ss" text is
            // then taken as a Timestamp.
            mData = java.sql.Timestamp.valueOf(strDate);
        }
    }

    /**
     * Get the Date instance from this domain instance.
     * 
     */
    public Object getData() {
        if (mData instanceof Timestamp) {
            Timestamp ts = (Timestamp) mData;
            // A Timestamp at exactly midnight with zero nanos is replaced, permanently, by a Date
            // of the same day, so getData changes state.
            if (ts.getHours() == 0 && ts.getMinutes() == 0 &&
                ts.getSeconds() == 0 && ts.getNanos() == 0)
                mData = new java.sql.Date(ts.getYear(), ts.getMonth(),
                                 ts.getDate());
        }
        return mData;
    }

    /**
     * Set the data of the DateDomain for the DomainOwner.
     */
    public void setContext(DomainOwnerInterface owner,
                           Transaction context,
                           Object data) {
        // nothing to do here.
    }


    /**
     * Get the Date value of the current instance as a String object.
     * 
     */
    public String toString() {
        return (getData() != null) ? mData.toString() : "<null>";
    }

    /**
     * Check the equality of the DomainInterface.
     * 
     */
    public boolean equals(Object o) {
        if (o instanceof DomainInterface) {
            // Compares through getData, so the midnight Timestamp-to-Date conversion applies
            // before comparing.
            return ((mData != null) ? getData().equals(((DomainInterface) o).getData()) :
                        ((DomainInterface) o).getData() == null);
        }
        return false;
    }

    /*
     * Return the hash code for this domain. 
     */
    public int hashCode() {
        return getData().hashCode();
    }
}
