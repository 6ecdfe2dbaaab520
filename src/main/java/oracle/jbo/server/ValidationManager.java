package oracle.jbo.server;

/**
 * Keeps the objects that must be validated before commit.
 */
public interface ValidationManager
{
  public void addToValidationListeners(ValidationListener listener);

  public void validate();
}
