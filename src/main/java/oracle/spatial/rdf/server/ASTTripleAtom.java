package oracle.spatial.rdf.server;

/**
 * One term of a parsed triple pattern. type: 0 variable (name without '?'), 1 URI (name without
 * angle brackets), 2 plain literal, 3 literal with language (litLang), 4 typed literal (litType),
 * 5 number and 6 boolean (both typed, litType set); for literals name is the unescaped lexical
 * form.
 */
public class ASTTripleAtom
{
    public static final String XSD = "http://www.w3.org/2001/XMLSchema#";

    public int type;
    public String name;
    public String litType;
    public String litLang;

    public ASTTripleAtom (int type, String name, String litType, String litLang)
    {
        this.type = type;
        this.name = name;
        this.litType = litType;
        this.litLang = litLang;
    }

    public String toString ()
    {
        switch (type)
        {
            case 0: return "?" + name;
            case 1: return "<" + name + ">";
            case 3: return "\"" + name + "\"@" + litLang;
            case 2: return "\"" + name + "\"";
            default: return "\"" + name + "\"^^<" + litType + ">";
        }
    }
}
