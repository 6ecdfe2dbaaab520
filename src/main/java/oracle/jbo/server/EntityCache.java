package oracle.jbo.server;

/**
 * Cache of the entity rows of one entity definition in one transaction, by primary key.
 */
public class EntityCache
{
}
