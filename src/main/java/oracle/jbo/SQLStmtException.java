package oracle.jbo;

/**
 * Thrown when a SQL statement fails or cannot be parsed; carries the statement.
 */
public class SQLStmtException extends JboException
{
    private String mSql;

    public SQLStmtException(Class resBundleClass, String errorCode, String sql, Exception ex)
    {
        super(resBundleClass, errorCode, new Object[] {sql});
        mSql = sql;
        if (ex != null)
            addToDetails(ex);
    }

    public SQLStmtException(Class resBundleClass, String errorCode, Object[] params)
    {
        super(resBundleClass, errorCode, params);
    }

    public String getSQLStmt()
    {
        return mSql;
    }
}
