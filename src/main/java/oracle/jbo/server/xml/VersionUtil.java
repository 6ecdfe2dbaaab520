/*
 * Shared helpers for version handlers. A fixed table translates XML element tag names into the
 * integer element-type constants that VersionManager uses as registry keys, and a reverse lookup
 * turns a constant back into its tag name. Small helpers edit attributes on elements after casting
 * them to Oracle's XMLElement. The static initializer fills the table once, and afterwards it is
 * only read.
 */
package oracle.jbo.server.xml;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.xml.parser.v2.XMLElement;

class VersionUtil {

   //
   // element tag
   //
   public static final int ENTITY = 1;
   public static final int ENTITY_ATTR = 2;
   public static final int VIEW_ATTR = 3;
   public static final int CONNECTION = 4;
   public static final int VIEW_OBJECT = 5;
   public static final int VIEWOBJ_ATTR = 6;
   public static final int ENTITY_USAGE = 7;
   public static final int ASSOCIATION = 8;
   public static final int ASSOCIATION_END = 9;
   public static final int OBJECT = 10;
   public static final int VIEW_USAGE = 11;
   public static final int VIEW_LINK = 12;
   public static final int DOMAIN = 13;
   public static final int KEY = 14;
   public static final int APPMODULE = 15;
   public static final int CONTAINEE = 16;
   public static final int PACKAGE = 17;
   public static final int RANGE_VALIDATOR = 18;
   public static final int COMPARE_VALIDATOR = 19;
   public static final int LIST_VALIDATOR = 20;
   public static final int METHOD_VALIDATOR = 21;
   public static final int VALIDATION_BEAN = 22;
   public static final int NAMED_DATA = 23;
   public static final int EVENT_PUBLISHER = 24;
   public static final int SUBSCRIBE_METHOD = 25;
   public static final int SUBSCRIBE_EVENT = 26;


   // A list of all the element names that a VersionHandler interested in

   static private Hashtable mVersionTags = null;

   static {
     // Holds 26 tag names in a table sized 64, and each name maps to a different constant, so the
     // reverse lookup in getElementTypeString has one answer per type.
     mVersionTags = new Hashtable(64);
     //
     // element tag names
     //
     mVersionTags.put("Entity", new Integer(ENTITY));
     mVersionTags.put("Attribute", new Integer(ENTITY_ATTR));
     mVersionTags.put("ViewAttribute", new Integer(VIEW_ATTR));
     mVersionTags.put("DBConnection", new Integer(CONNECTION));
     mVersionTags.put("ViewObject", new Integer(VIEW_OBJECT));
     mVersionTags.put("ViewObjectAttr", new Integer(VIEWOBJ_ATTR));
     mVersionTags.put("EntityUsage", new Integer(ENTITY_USAGE));
     mVersionTags.put("Association", new Integer(ASSOCIATION));
     mVersionTags.put("AssociationEnd", new Integer(ASSOCIATION_END));
     mVersionTags.put("JboObject", new Integer(OBJECT));
     mVersionTags.put("ViewUsage", new Integer(VIEW_USAGE));
     mVersionTags.put("ViewLink", new Integer(VIEW_LINK));
     mVersionTags.put("Domain", new Integer(DOMAIN));
     mVersionTags.put("Key", new Integer(KEY));
     mVersionTags.put("AppModule", new Integer(APPMODULE));
     mVersionTags.put("Containee", new Integer(CONTAINEE));
     mVersionTags.put("JboPackage", new Integer(PACKAGE));
     mVersionTags.put("RangeValidationBean", new Integer(RANGE_VALIDATOR));
     mVersionTags.put("CompareValidationBean", new Integer(COMPARE_VALIDATOR));
     mVersionTags.put("ListValidationBean", new Integer(LIST_VALIDATOR));
     mVersionTags.put("MethodValidationBean", new Integer(METHOD_VALIDATOR));
     mVersionTags.put("ValidationBean", new Integer(VALIDATION_BEAN));
     mVersionTags.put("NamedData", new Integer(NAMED_DATA));
     mVersionTags.put("Publisher", new Integer(EVENT_PUBLISHER));
     mVersionTags.put("SubscribeMethod", new Integer(SUBSCRIBE_METHOD));
     mVersionTags.put("SubscribeEvent", new Integer(SUBSCRIBE_EVENT));

   }

   /**
    * Returns -1 for any tag not in the table, including names that differ only in case, because
    * Hashtable keys must match exactly: "ViewAttribute" gives 3, "viewattribute" gives -1. The tag
    * must not be null, since Hashtable.get throws on a null key, which is why VersionManager
    * checks it first.
    */
   public static int getElementType(String tag) {

     Integer typeInt =
       (Integer)(mVersionTags.get(tag));

     if (typeInt == null)
       return -1;

     return typeInt.intValue();
   }

   /**
    * Scans every entry for one whose value equals type, so the cost grows with the table; for
    * example 3 yields "ViewAttribute", while 0 or 27 yields null.
    */
   public static String getElementTypeString(int type) {
     Enumeration keys = mVersionTags.keys();
     Integer typeInt = new Integer(type);
     while (keys.hasMoreElements()) {
       String key = (String) keys.nextElement();
       Integer e = (Integer) mVersionTags.get(key);
       if (e.equals(typeInt))
         return key;
     }
     return null;
   }

   //
   // Rename an attribute name to a new name
   //
   public static void renameAttribute(JboElementImpl ele,
                                      String oldName,
                                      String newName) {
     // The attribute is moved only when getAttribute returns non-null; removing it before setting
     // means a rename to the same name leaves the attribute in place with its value.
     XMLElement xmlEle = ((XMLElement)ele);
     String attrValue = xmlEle.getAttribute(oldName);
     if (attrValue != null) {
       xmlEle.removeAttribute(oldName);
       xmlEle.setAttribute(newName, attrValue.toString());
     }
   }

   //
   // Remove the attribute from ele
   //
   public static void removeAttribute(JboElementImpl ele,
                                      String name) {
     ((XMLElement)ele).removeAttribute(name);
   }

   //
   // Add a new attribute to ele
   //
   public static void addAttribute(JboElementImpl ele,
                                   String name,
                                   String value) {
     // assume name-value does not exist yet
     ((XMLElement)ele).setAttribute(name, value);
   }


   //
   // Get the attribute's value
   //
   public static String getAttributeValue(JboElementImpl ele,
                                         String name) {
      // Like renameAttribute, this treats only a null from getAttribute as absent.
      String val = ((XMLElement)ele).getAttribute(name);
      if (val != null)
         return val.toString();

      return null;
   }
}
