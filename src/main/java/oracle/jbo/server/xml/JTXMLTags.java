/*
 * String constants for the element names and enumerated attribute values used in the metadata XML.
 * Some names are shared: ENTITY_ATTR and DOMAIN_ATTR are both "Attribute", so the enclosing
 * element decides which one a node means. JboElementImpl.getChildren compares names ignoring case,
 * so changing only the case of one of these values does not change which children it finds.
 */
package oracle.jbo.server.xml;

public class JTXMLTags {
    public static final String ENTITY = "Entity";
    public static final String DATABASE_ATTR = "DatabaseAttribute";
    public static final String ENTITY_ATTR = "Attribute";
    public static final String VIEW_ATTR = "ViewAttribute";
    /**
     * Same string as ENTITY_ATTR, so a lookup by this tag alone also finds entity attributes under
     * the same parent.
     */
    public static final String DOMAIN_ATTR = "Attribute";
    public static final String CONNECTION = "DBConnection";
    public static final String VIEW_OBJECT = "ViewObject";
    public static final String VIEWOBJ_ATTR = "ViewObjectAttr";
    public static final String ENTITY_USAGE = "EntityUsage";
    public static final String ASSOCIATION = "Association";
    public static final String QUERY_ASSOCIATION = "QueryAssociation";
    public static final String ASSOCIATION_END = "AssociationEnd";
    public static final String ASSOCIATION_ACCESSOR = "AssociationAccessor";
    public static final String ACCESSOR_ATTRIBUTE = "AccessorAttribute";
    public static final String VIEW_LINK_DEF_END = "ViewLinkDefEnd";
    // Attributes common to multiple level of hierarchy for metadata Objects
    public static final String OBJECT = "JboObject";
    public static final String COMPONENT_OBJECT = "ComponentObject";
    public static final String COMPONENT_OBJECT_USAGE = "ComponentUsage";
    public static final String VIEW_USAGE = "ViewUsage";
    public static final String VIEW_LINK_USAGE = "ViewLinkUsage";
    public static final String VIEW_LINK = "ViewLink";
    public static final String VIEW_LINK_ACCESSOR = "ViewLinkAccessor";
    public static final String DOMAIN = "Domain";
    public static final String KEY = "Key";
    /**
     * Application module tags; APPMODULE_REMOTE and CONTAINEE hold the strings "Remote" and
     * "Containee".
     */
    public final static String APPMODULE = "AppModule";
    public final static String APPMODULE_USAGE = "AppModuleUsage";
    public final static String APPMODULE_REMOTE = "Remote";
    public final static String CONTAINEE = "Containee";      
    public static final String PACKAGE = "JboPackage";
    public static final String PROJECT = "JboProject";
    
    /**
     * Element names for the specific validator kinds; VALIDATION_BEAN below is the shared
     * "ValidationBean" tag.
     */
    public static final String RANGE_VALIDATOR = "RangeValidationBean";
    public static final String COMPARE_VALIDATOR = "CompareValidationBean";
    public static final String LIST_VALIDATOR = "ListValidationBean";
    public static final String METHOD_VALIDATOR = "MethodValidationBean";

    public static final String VALIDATION_BEAN = "ValidationBean";

    public static final String REGISTERED_RULE = "RegisteredRule";
    public static final String NAMED_DATA = "NamedData";

    public static final String EVENT_PUBLISHER = "Publisher";

    public static final String SUBSCRIBE_METHOD = "SubscribeMethod";
    public static final String SUBSCRIBE_EVENT = "SubscribeEvent";
    
    /**
     * The updateable setting has three string values, so it must be read as a string.
     * JboElementImpl.readBoolean would turn "while_insert" into false, because Boolean.valueOf
     * accepts only "true", ignoring case.
     */
    public static final String UPDATEABLE_TRUE = "true";
    public static final String UPDATEABLE_FALSE = "false";
    public static final String UPDATEABLE_WHILE_INSERT = "while_insert";

    /**
     * Attribute load mode values: "Each", "Bulk" and "Skip".
     */
    public static final String ATTR_LOAD_EACH = "Each";
    public static final String ATTR_LOAD_BULK = "Bulk";
    public static final String ATTR_LOAD_SKIP = "Skip";

    /**
     * Binding style values, compared as plain strings.
     */
    public static final String BINDING_STYLE_JDBC = "JDBC";
    public static final String BINDING_STYLE_ORACLE = "Oracle";
    
    // Substitutions metadata                
    public final static String SUBSTITUTES = "Substitutes";
    /**
     * One Substitute element pairs an OldName with a NewName inside the Substitutes element.
     */
    public final static String SUBSTITUTE = "Substitute";
    public final static String OLD_NAME = "OldName";
    public final static String NEW_NAME = "NewName";


    // ENTITY ONLY
    public final static String ENTITYBEAN_FINDER = "Finder";
    /**
     * Used only by entity metadata, together with ENTITYBEAN_FINDER.
     */
    public final static String ENTITYBEANCLASS = "EntityBeanClass";
          
}
