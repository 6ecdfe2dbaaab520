/*
 * Reports a failure to create an application module. Every constructor ends in the four-argument
 * one, which adds the cause as a detail only when it is non-null.
 */
package oracle.jbo;

public class ApplicationModuleCreateException extends JboException
{

    public ApplicationModuleCreateException(Exception detail) throws java.lang.ClassNotFoundException
    {
        this(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), 
             "25222", null, detail);
    }

    public ApplicationModuleCreateException(String errorKey,
                                            Exception detail) throws java.lang.ClassNotFoundException
    {
        this(java.lang.Class.forName("oracle.jbo.CSMessageBundle"), 
             errorKey, null, detail);
    }

    
    public ApplicationModuleCreateException(Class clazz,
                                  String errorKey, Object[] params,
                                  Exception detail)
    {
        super(clazz, errorKey, params);

        if (detail != null)
            addToDetails(detail);
    }

    /**
     * With one argument, this(null) goes to the single-Exception constructor, so no detail is
     * added.
     */
    public ApplicationModuleCreateException() throws java.lang.ClassNotFoundException
    {
        this(null);
    }    
}
