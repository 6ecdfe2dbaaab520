package oracle.jbo.server;

/**
 * An association between two definitions (an entity association or a view link), addressed by
 * its end names.
 */
public interface Association
{
  public String getName();

  public AttributeDefImpl[] getAttributeDefImplsByEndName(String endName);
}
