package oracle.jbo;

/**
 * Home of an application module definition, looked up by name in a JboContext.
 */
public interface ApplicationModuleHome
{
    public ApplicationModule create() throws ApplicationModuleCreateException;

}
