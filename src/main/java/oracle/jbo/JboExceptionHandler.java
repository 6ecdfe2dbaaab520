package oracle.jbo;

/**
 * Receives the exceptions and warnings that an application module hands to the client.
 */
public interface JboExceptionHandler
{
    public void handleException(Exception ex, boolean lastEntryInPiggyback);

    public void handleWarning(JboWarning warning);

    public void finishedProcessingPiggyback(Exception[] exceptions);

}
