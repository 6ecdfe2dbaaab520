package oracle.jbo;

import java.sql.SQLException;

/**
 * Thrown when a database operation (DML, savepoint, rollback) fails.
 */
public class DMLException extends JboException
{
    private static final String[] OPERATIONS = {"", "INSERT", "UPDATE", "DELETE", "ROLLBACK", "LOCK", "SAVEPOINT"};

    public DMLException(Class resBundleClass, String errorCode, Object[] params, Exception ex)
    {
        super(resBundleClass, errorCode, params);
        if (ex != null)
            addToDetails(ex);
    }

    /**
     * operation is 1 insert, 2 update, 3 delete, 4 rollback, 5 lock, 6 savepoint.
     */
    public DMLException(int operation, String sql, Exception ex)
    {
        this(CSMessageBundle.class, "26041", new Object[] {getOperationString(operation), sql}, ex);
    }

    private int mEntityRowHandle = -1;
    private Row mEntityRow;

    /**
     * The handle of the entity row whose posting failed.
     */
    public int getEntityRowHandle()
    {
        return mEntityRowHandle;
    }

    public void setEntityRowHandle(int handle)
    {
        mEntityRowHandle = handle;
    }

    public Row getEntityRow()
    {
        return mEntityRow;
    }

    public void setEntityRow(Row row)
    {
        mEntityRow = row;
    }

    public static String getOperationString(int operation)
    {
        return (operation > 0 && operation < OPERATIONS.length) ? OPERATIONS[operation] : String.valueOf(operation);
    }
}
