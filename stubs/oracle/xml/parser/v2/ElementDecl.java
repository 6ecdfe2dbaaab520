/*
 * Stand-in for the vendor XML parser's DTD element declaration (outside code that can't be had).
 */
package oracle.xml.parser.v2;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ElementDecl implements Serializable
{
    private final String mName;
    private final LinkedHashMap<String, AttrDecl> mAttrs = new LinkedHashMap<String, AttrDecl>();

    public ElementDecl(String name)
    {
        mName = name;
    }

    public String getNodeName() { return mName; }

    public AttrDecl findAttrDecl(String name) { return mAttrs.get(name); }

    void addAttrDecl(AttrDecl decl) { mAttrs.put(decl.getNodeName(), decl); }
}
