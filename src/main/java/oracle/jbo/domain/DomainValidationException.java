package oracle.jbo.domain;

import oracle.jbo.JboException;

/**
 * 
 * This exception is thrown when the attribute being set does not validate
 * against the domain for that attribute.
 * 
 */
public class DomainValidationException extends JboException {

    /**
     * DomainValidationException is thrown when the Domain instantiation fails to validate
     * and error is present.
     * 
     * @param value invalid value sent by the attribute using the domain.
     * @throws ClassNotFoundException if CSMessageBundle is not found.
     */
    public DomainValidationException(String value) throws ClassNotFoundException {
        // Key 25010 with the rejected value as its only message parameter.
        super(Class.forName("oracle.jbo.CSMessageBundle"), "25010", null);
        setErrorParameters(new Object[] { value });
    }

}
