/*
 * Turns a MetaObjectBase type code into a localized display name for error messages.
 * getTypeNameFromId maps the code to a message key in a switch, then looks that key up in the
 * CSMessageBundle resource through StringManager. Codes with no case give null, and no lookup is
 * made for them.
 */
package oracle.jbo.common;

import oracle.jbo.CSMessageBundle;

/**
 *  Helper class for Object Type.
 *  Translates ADF Meta Object Types to formatted strings to be used in error messages
 */

public class ObjectTypeHelper implements MetaObjectBase
{

    /**
     * Returns internationalized string to identify ADF Meta Object Types
     * @param objectType one of the object type constants of MetaObjectBase
     */
    public static String getTypeNameFromId(int objectType)
    {

        String msgTokenStr;
        // Each key is "01" followed by the code written as three digits; for example,
        // TYP_VIEW_ROW_SET 112 gives "01112". A new code therefore needs both a case here and a
        // matching bundle entry.
        switch(objectType)
        {
        case TYP_DEF_APP_MODULE:
            msgTokenStr = "01001";
            break;
        case TYP_DEF_VIEW_OBJECT:
            msgTokenStr = "01011";
            break;
        case TYP_DEF_VIEW_LINK:
            msgTokenStr = "01012";
            break;
        case TYP_DEF_ENTITY_OBJECT:
            msgTokenStr = "01021";
            break;
        case TYP_DEF_ENTITY_ASSOC:
            msgTokenStr = "01022";
            break;
        case TYP_DEF_ATTRIBUTE:
            msgTokenStr = "01031";
            break;
        case TYP_DEF_DOMAIN:
            msgTokenStr = "01041";
            break;
        case TYP_DEF_PACKAGE:
            msgTokenStr = "01051";
            break;
        case TYP_APP_MODULE:
            msgTokenStr = "01101";
            break;
        case TYP_VIEW_OBJECT:
            msgTokenStr = "01111";
            break;
        case TYP_ENTITY_OBJECT:
            msgTokenStr = "01121";
            break;
        case TYP_VIEW_ROW:
            msgTokenStr = "01114";
            break;
        case TYP_ENTITY_ROW:
            msgTokenStr = "01124";
            break;
        case TYP_VIEW_ROW_SET:
            msgTokenStr = "01112";
            break;
        case TYP_ENTITY_ROW_SET:
            msgTokenStr = "01122";
            break;
        case TYP_VALIDATOR_TYPE:
            msgTokenStr = "01161";
            break;
        case TYP_DOMAIN:
            msgTokenStr = "01141";
            break;
        case TYP_ATTRIBUTE:
            msgTokenStr = "01131";
            break;
        case TYP_VIEW_LINK:
            msgTokenStr = "01115";
            break;
        case TYP_ENTITY_ASSOC:
            msgTokenStr = "01125";
            break;
        case TYP_VIEW_ROW_SET_ITERATOR:
            msgTokenStr = "01113";
            break;
        case TYP_ENTITY_ROW_SET_ITERATOR:
            msgTokenStr = "01123";
            break;
        // This is qualified, but it is the same constant the inherited name would resolve to.
        case MetaObjectBase.TYP_PACKAGE:
            msgTokenStr = "01151";
            break;
        // Codes without a case end here, such as TYP_DEF_COMPONENT_OBJECT, TYP_COMPONENT_OBJECT or
        // any unknown int, so callers must allow for null.
        default:
            return null;
        }
        // get the localized type name.
        return StringManager.getString(CSMessageBundle.class.getName(), msgTokenStr, null, null);
    }
} // end of class ObjectTypeHelper
