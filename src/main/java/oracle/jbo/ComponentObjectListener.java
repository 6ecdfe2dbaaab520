package oracle.jbo;

/**
 * Hears of component object events.
 */
public interface ComponentObjectListener extends java.util.EventListener
{
}
