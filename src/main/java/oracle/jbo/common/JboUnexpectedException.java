/*
 * Wraps an unexpected exception, appending its message to the given text and keeping it as a
 * detail.
 */
package oracle.jbo.common;

import oracle.jbo.JboException;

/**
 * Exception for unexpected failures.
 * 
 */
public class JboUnexpectedException extends JboException
{
    
    public JboUnexpectedException(String jboMessage, Exception e)
    {
        super(jboMessage + e.getMessage());
        addToDetails(e);
    }
    
}
