package oracle.jbo.domain;

import oracle.jbo.JboException;

/**
 * 
 * Domain exception generated on data creation failure.
 * 
 */
public class DataCreationException extends JboException {
    /**
     * DataCreationException is thrown when the Domain could not create the data or the
     * params passed to the constructor are invalid.
     * 
     * @param domain
     *             Domain class name.
     * @param param
     *             invalid data or params.
     * @param detailException
     *             An Exception object with the details.
     * @throws ClassNotFoundException
     *             If CSMessageBundle is not found.
     */
    public DataCreationException(String domain, Object param,
                                 Exception detailException) throws ClassNotFoundException {
        // Message key 25009 in a bundle looked up by name; the lookup runs before the exception
        // exists, so a missing bundle surfaces as ClassNotFoundException.
        super(Class.forName("oracle.jbo.CSMessageBundle"), "25009", null);
        // Domain name and offending value fill the message parameters in this order.
        setErrorParameters(new Object[] { domain, param });
        // A null detail exception is allowed and simply not attached.
        if (detailException != null)
            addToDetails(detailException);
    }

    /**
     * DataCreationException for the given domain with an optional detail exception.
     * 
     * @param domain
     *                  Domain class name.
     * @param e
     *                  An Exception object with the details.
     */
    public DataCreationException(String domain, Exception e) throws ClassNotFoundException {
        // Key 25021 takes only the domain name as a parameter.
        super(Class.forName("oracle.jbo.CSMessageBundle"), "25021", null);
        setErrorParameters(new Object[] { domain });
        if (e != null)
            addToDetails(e);
    }

}
