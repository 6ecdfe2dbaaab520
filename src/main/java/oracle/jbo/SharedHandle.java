package oracle.jbo;

/**
 * A handle shared between tiers.
 */
public interface SharedHandle
{
}
