/*
 * Declares a transaction's connection lifecycle, commit, rollback and posting of changes,
 * validation, dirty state, locking mode, command execution and warnings, plus the session it
 * belongs to.
 */
package oracle.jbo;

/**
 * A database transaction: connection, commit and rollback, locking and commands.
 */
public interface Transaction
{
    /**
     * The three connect overloads take the URL alone, with user and password, or with a Properties
     * table.
     */
    public void connect(String url);

    public void connect(String url, String user, String password);

    public void connect(String url, java.util.Properties info);

    public void reconnect(boolean force);

    public void disconnect();

    public boolean isConnected();

    public void commit();

    public void rollback();

    /**
     * postChanges is declared apart from commit.
     */
    public void postChanges();

    public void validate();

    public boolean isDirty();

    public int getLockingMode();

    public void setLockingMode(int mode);

    public int executeCommand(String command);

    public String dumpQueryResult(String query, String dumpClassName, String[] data);

    public Object createRef(String structName, byte[] data);

    public void addWarning(JboWarning warning);

    public Session getSession();

}
