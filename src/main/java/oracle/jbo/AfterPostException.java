package oracle.jbo;

/**
  * A exception class for afterPost() exception functionality
 **/
public class AfterPostException extends JboException
{

    /**
     * Same pattern as the commit case, with its own message key, carrying the array of afterPost
     * failures as details.
     */
    public AfterPostException(Exception[] ex) throws java.lang.ClassNotFoundException
    {
        super(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), "26101", null);
        setDetails(ex);
    }

}
