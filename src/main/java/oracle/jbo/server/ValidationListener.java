package oracle.jbo.server;

/**
 * An object that the transaction validates before it commits.
 */
public interface ValidationListener
{
  public boolean isValid();

  public void validate();
}
