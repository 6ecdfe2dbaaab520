package oracle.jbo.server.rules;

import oracle.jbo.server.util.VetoableChangeListener;

/**
 * A validator of attribute values: validateValue tells whether a value is valid; as a vetoable
 * change listener it rejects an invalid new value by throwing.
 */
public interface JbiValidator extends VetoableChangeListener
{
  public boolean validateValue(Object value);

  public String getDescription();

  public void setDescription(String description);
}
