package oracle.jbo.server.xml;

/**
 * The class names of the VersionHandlers that VersionManager loads. The definitions of this
 * version need no conversion, so the list is empty.
 */
public class VersionHandlerList
{
   private static final String[] HANDLERS = {};

   public static String[] getVersionHandlers()
   {
      return HANDLERS.clone();
   }
}
