package oracle.jbo.domain;

import oracle.jbo.Transaction;

/**
 * A domain: a value type of attributes. getData gives the value in the form bound to JDBC;
 * setContext tells the domain which row, transaction and context data it belongs to.
 */
public interface DomainInterface
{
    public Object getData();

    public void setContext(DomainOwnerInterface owner, Transaction transaction, Object ctx);
}
