package oracle.jbo.server;

/**
 * A message handed to a row's OnMessage.
 */
public class JboMessageObject
{
}
