package oracle.jbo.domain;

/**
 * The owner of domain values (an entity row), handed to DomainInterface.setContext.
 */
public interface DomainOwnerInterface
{
}
