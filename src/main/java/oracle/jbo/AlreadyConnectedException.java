package oracle.jbo;

/**
  * A framework exception class used to report an attempt to connect to the database when a connection has already been made.
 **/
public class AlreadyConnectedException extends JboException
{

    /**
     * Takes no detail or parameters; the bundle class is resolved by name and may throw
     * ClassNotFoundException.
     */
    public AlreadyConnectedException() throws java.lang.ClassNotFoundException
    {
        super(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), "25201", null);
    }

}
