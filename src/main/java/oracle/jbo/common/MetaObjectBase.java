/*
 * Defines integer codes that tag kinds of framework objects. ObjectTypeHelper implements this
 * interface so it can use the codes unqualified as switch labels and turn each one into a
 * localized name. Definition kinds use codes below 100 and runtime kinds use codes from 101 up.
 * Related kinds share a tens group, such as the view object, row set, iterator, row and view link
 * at 111 to 115.
 */
package oracle.jbo.common;

/**
 * Constants used to identify object types.
 */

public interface MetaObjectBase
{
    /**
     * Each code must stay distinct from every other, because ObjectTypeHelper uses them all as
     * case labels in one switch and a duplicate would not compile.
     */
    public static final int TYP_DEF_APP_MODULE = 1;             //0x1;
    public static final int TYP_DEF_VIEW_OBJECT = 11;           //0xb
    public static final int TYP_DEF_VIEW_LINK = 12;              //0xc
    public static final int TYP_DEF_ENTITY_OBJECT = 21;          //0x15
    public static final int TYP_DEF_ENTITY_ASSOC = 22;           //0x16
    public static final int TYP_DEF_ATTRIBUTE = 31;           //0x1f
    public static final int TYP_DEF_DOMAIN = 41;           //0x29
    public static final int TYP_DEF_COMPONENT_OBJECT = 61;           //0x3d
    public static final int TYP_DEF_PACKAGE = 51;                 //0x33
    public static final int TYP_APP_MODULE = 101;               //0x65
    public static final int TYP_VIEW_OBJECT = 111;              //0x6f
    public static final int TYP_VIEW_ROW_SET = 112;             //0x70
    public static final int TYP_VIEW_ROW_SET_ITERATOR = 113;            //0x71
    public static final int TYP_VIEW_ROW = 114;                 //0x72
    public static final int TYP_VIEW_LINK = 115;                //0x73
    public static final int TYP_ENTITY_OBJECT = 121;            //0x79
    public static final int TYP_ENTITY_ROW_SET = 122;           //0x7a
    public static final int TYP_ENTITY_ROW_SET_ITERATOR = 123;          //0x7b
    public static final int TYP_ENTITY_ROW = 124;               //0x7c
    public static final int TYP_ENTITY_ASSOC = 125;             //0x7d
    public static final int TYP_ATTRIBUTE = 131;                //0x83
    public static final int TYP_DOMAIN = 141;                   //0x8d
    public static final int TYP_PACKAGE = 151;                  //0x97
    public static final int TYP_VALIDATOR_TYPE = 161;           //0xa1
    public static final int TYP_COMPONENT_OBJECT = 171;              //0xab
} // end of class MetaObjectBase
