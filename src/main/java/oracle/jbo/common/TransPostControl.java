package oracle.jbo.common;

/**
 * Implemented by application modules; controls the posting of a transaction's changes.
 */
public interface TransPostControl
{
}
