/*
 * Stand-in for the vendor XML parser's DTD object (outside code that can't be had): keeps the DTD
 * text (the parser validates documents against it) and its element and attribute declarations,
 * read from the <!ELEMENT> and <!ATTLIST> entries.
 */
package oracle.xml.parser.v2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declarations are found with regular expressions over the DTD text, so a parameter entity is not
 * expanded in this stub: a name written as a parameter-entity reference stays as written, unlike a
 * conforming XML parser, which expands it.
 */
public class DTD implements Serializable
{
    private static final Pattern ELEMENT = Pattern.compile("<!ELEMENT\\s+([^\\s>]+)");
    private static final Pattern ATTLIST = Pattern.compile("<!ATTLIST\\s+([^\\s>]+)([^>]*)>");
    private static final Pattern ATTR = Pattern.compile(
        "([^\\s]+)\\s+(\\([^)]*\\)|[A-Za-z]+)\\s+(#REQUIRED|#IMPLIED|(?:#FIXED\\s+)?(?:\"[^\"]*\"|'[^']*'))");

    private final String mText;
    private final String mRootName;
    private final HashMap<String, ElementDecl> mElements = new HashMap<String, ElementDecl>();

    DTD(String text, String rootName)
    {
        String t = text.replaceAll("(?s)<!--.*?-->", "");
        mText = text;
        mRootName = rootName;
        Matcher m = ELEMENT.matcher(t);
        while (m.find())
        {
            decl(m.group(1));
        }
        m = ATTLIST.matcher(t);
        while (m.find())
        {
            ElementDecl ed = decl(m.group(1));
            Matcher a = ATTR.matcher(m.group(2));
            while (a.find())
            {
                String d = a.group(3);
                String def = null;
                if (!d.startsWith("#R") && !d.startsWith("#I"))
                {
                    d = d.replaceFirst("^#FIXED\\s+", "");
                    def = d.substring(1, d.length() - 1);
                }
                ed.addAttrDecl(new AttrDecl(a.group(1), a.group(2), def));
            }
        }
    }

    private ElementDecl decl(String name)
    {
        ElementDecl ed = mElements.get(name);
        if (ed == null)
        {
            ed = new ElementDecl(name);
            mElements.put(name, ed);
        }
        return ed;
    }

    public ElementDecl findElementDecl(String name) { return mElements.get(name); }

    public String getName() { return mRootName; }

    String getText() { return mText; }
}
