package oracle.jbo.server;

/**
 * Base of the definitions whose instances are rows (entity and view definitions); names the
 * class of those rows.
 */
public abstract class RowDef extends DefObject
{
  public abstract Class getRowClass();
}
