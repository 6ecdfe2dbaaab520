package oracle.jbo.server;

/**
 * An iterator over an entity row set.
 */
public class EntityRowSetIteratorImpl
{
}
