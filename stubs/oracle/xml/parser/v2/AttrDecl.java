/*
 * Stand-in for the vendor XML parser's DTD attribute declaration (outside code that can't be had).
 */
package oracle.xml.parser.v2;

import java.io.Serializable;

public class AttrDecl implements Serializable
{
    private final String mName;
    private final String mType;
    private final String mDefault;

    public AttrDecl(String name, String type, String defaultValue)
    {
        mName = name;
        mType = type;
        mDefault = defaultValue;
    }

    public String getNodeName() { return mName; }
    public String getAttrType() { return mType; }

    /** The declared default value, or null for #REQUIRED / #IMPLIED. */
    public String getDefaultValue() { return mDefault; }
}
