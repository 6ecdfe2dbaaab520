package oracle.jbo.server;

/**
 * A transaction of a module that has none of its own.
 */
public class NullDBTransactionImpl extends DBTransactionImpl
{
}
