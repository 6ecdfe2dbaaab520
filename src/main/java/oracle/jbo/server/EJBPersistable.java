package oracle.jbo.server;

/**
 * Marks a definition that is persisted with an EJB deployment.
 */
public interface EJBPersistable
{
}
