package oracle.jbo;

/**
  * A exception class for afterCommit() exception functionality
 **/
public class AfterCommitException extends JboException
{

    /**
     * Looks up the message bundle by name, so the constructor can throw ClassNotFoundException;
     * the failed callbacks' exceptions are then attached as details.
     */
    public AfterCommitException(Exception[] ex) throws java.lang.ClassNotFoundException
    {
        super(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), "26100", null);
        setDetails(ex);
    }

}
