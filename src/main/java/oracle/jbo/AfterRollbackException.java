package oracle.jbo;

/**
  * A exception class for afterRollback() exception functionality
 **/
public class AfterRollbackException extends JboException
{

    /**
     * Same pattern again; the rollback failures passed in become the details of this exception.
     */
    public AfterRollbackException(Exception[] ex) throws java.lang.ClassNotFoundException
    {
        super(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), "26102", null);
        setDetails(ex);
    }

}
