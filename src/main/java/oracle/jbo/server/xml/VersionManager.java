/*
 * Registry that routes XML metadata elements to version-upgrade handlers. When the class loads, it
 * creates every class named by VersionHandlerList, asks each for its VersionTags and files them by
 * element type. processElement maps an element's tag name to that type through VersionUtil. It
 * then passes the element through each registered handler whose source version matches.
 */
package oracle.jbo.server.xml;

import java.util.Hashtable;

import oracle.xml.parser.v2.XMLElement;

public class VersionManager {

   /**
    * Maps an Integer element type to a VTagHolder whose vTags and vHandlers are appended together,
    * so index i of one pairs with index i of the other.
    */
   static private Hashtable mVersionHandlers = new Hashtable();

   static {
     loadVersionHandlers();
   }

   private static void loadVersionHandlers() {
     String[] versionHandlers = VersionHandlerList.getVersionHandlers();

     VersionHandler vh = null;
     for (int i=0; i < versionHandlers.length; i++) {
       // instantiate the class:
       try {
         // Each handler class needs an accessible no-argument constructor; a class that fails to
         // load or construct adds no tags.
         vh = (VersionHandler)(Class.forName(versionHandlers[i]).newInstance());
       }
       catch (Exception e) {
         // Handlers that cannot be instantiated are skipped.
         continue;
       }

       VersionTag[] versionTags = vh.getElementsSupported();
       for (int j=0; j < versionTags.length; j++) {
         insertVersionTag(versionTags[j], vh);
       }
     }

   }

   private static void insertVersionTag(VersionTag vTag, VersionHandler vh) {
     VTagHolder vtagHolder =
       (VTagHolder)mVersionHandlers.get(new Integer(vTag.mElementTag));

     if (vtagHolder == null) {
       vtagHolder = new VTagHolder();
       mVersionHandlers.put(new Integer(vTag.mElementTag), vtagHolder);
     }
     vtagHolder.vTags.addElement(vTag);
     vtagHolder.vHandlers.addElement(vh);
   }


   public static JboElementImpl processElement(JboElementImpl element,
                                    short fromVer, short fromRelease,
                                    short toVer, short toRelease)
                         throws VersionProcessException {

     String tag = ((XMLElement)element).getTagName();
     if (tag == null)
        return element;

      // There is no version handler for this element, then just return the
      // object itself
      int elementType = VersionUtil.getElementType(tag);
      // Unknown tag names map to -1, which finds no holder unless some VersionTag registered that
      // type, so unrecognised elements come back unchanged.
      VTagHolder holder = (VTagHolder)mVersionHandlers.get(new Integer(elementType));
      if (holder == null)
         return element;

      JboElementImpl result = element;
     // Matching compares only the source version and release, while toVer and toRelease are just
     // passed on. Handlers run in registration order and each gets the previous one's result, so
     // handlers for the same type and source version are chained.
     for (int i=0; i < holder.vTags.size(); i++) {
       VersionTag vTag = (VersionTag)(holder.vTags.elementAt(i));

       if (fromVer == vTag.mFromMajorVer &&
           fromRelease == vTag.mFromMinorVer) {

         VersionHandler vh = (VersionHandler)(holder.vHandlers.elementAt(i));
         result = vh.processElement(elementType, result, fromVer, fromRelease,
                                    toVer, toRelease);
       }
     }

     return result;
   }
}
