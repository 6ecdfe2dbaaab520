package oracle.jbo.server.xml;

/**
 * Thrown when a version handler cannot convert an element.
 */
public class VersionProcessException extends Exception
{
   public VersionProcessException(String message)
   {
      super(message);
   }
}
