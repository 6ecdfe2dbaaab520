package oracle.jbo;

/**
 * Connection modes of the runtime.
 */
public interface ConnectionModeConstants
{
}
