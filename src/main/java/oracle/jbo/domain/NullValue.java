package oracle.jbo.domain;

import java.io.Serializable;

import lombok.SneakyThrows;
import oracle.jbo.Transaction;
import oracle.jbo.common.JboTypeMap;
import oracle.jbo.common.UnknownSQLTypeException;

/**
 * 
 * This class is used to represent a NULL in an Entity/ViewObject/DomainObject.
 * Note that this Object does not have a null value itself!  It is used
 * to represent a null value and to help determine the SQLType of that null.
 * 
 */
public class NullValue implements DomainInterface, Serializable {
    private static final long serialVersionUID = -4090166647232629099L;
    /**
     * VARCHAR is the SQL type when none is given.
     */
    private int mSQLTypeId = java.sql.Types.VARCHAR;

    /**
     * Constructs a null value represented as a NULL of VARCHAR SQLType.
     */
    public NullValue() {
        super();
    }

    /**
     * Constructs a null value represented as NULL of the passed in SQLType.
     */
    public NullValue(int sqlTypeId) {
        super();
        mSQLTypeId = sqlTypeId;
    }

    /**
     * Constructs a null value represented as NULL of the passed in SQLType name.
     * Throws UnknownSQLTypeException if the type name is not known.
     */
    @SneakyThrows
    public NullValue(String sqlType) {
        super();
        // A result of 0 means the name is not known.
        mSQLTypeId = JboTypeMap.sqlTypeToSQLTypeId(sqlType);
        if (mSQLTypeId == 0) {
            // SneakyThrows lets this checked exception escape without a throws clause.
            throw new UnknownSQLTypeException(sqlType);
        }
    }

    /**
     * Returns the the SQL Type ID this NULL represents.
     */
    public int getSQLTypeId() {
        return mSQLTypeId;
    }

    /**
     * Returns the String name for the the SQL Type ID this NULL represents.
     */
    public String getSQLType() {
        return JboTypeMap.sqlTypeIdToSQLType(mSQLTypeId);
    }

    /**
     * This method will always return null.
     */
    public Object getData() {
        // Always null, so callers read this object as SQL NULL.
        return null;
    }

    /**
     * Implemented but does nothing.
     */
    public void setContext(DomainOwnerInterface owner, Transaction context,
                           Object data) {
    }

    /**
     * Returns String representation this object.
     * Will always return the string <code>"null"</code>
     */
    public String toString() {
        return "null";
    }

    /**
     * A NullValue equals Java null and any NullValue of the same SQL type.
     *
     */
    public boolean equals(Object o) {
        // Java null matches a NullValue of any SQL type.
        if (o == null) {
            // If the object is Java null, then it matches the sentinel value
            // of a NULL
            return true;
        }
        if (o instanceof NullValue) {
            // If the object being compared is a NullValue that represents
            // the same type of NULL as is being checked, then it's true
            if (((NullValue) o).getSQLTypeId() == getSQLTypeId()) {
                // NullValues of different SQL types are not equal to each other.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a hash code based on the SQL type this NULL represents.
     */
    public int hashCode() {
        return mSQLTypeId;
    }
}
