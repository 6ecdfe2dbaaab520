package oracle.apps.bis.delegations;

/**
 * The parameters whose values can be delegated. Entry i of delegationParameterArray is the
 * parameter ("DIMENSION+LEVEL") and entry i of delegationLevelArray its level.
 */
public interface DelegationConstants
{
  public static final String[] delegationParameterArray = { "PERSON+MANAGER" };

  public static final String[] delegationLevelArray = { "MANAGER" };
}
