/*
 * Turns rule pattern text into a list of three-term patterns by one left-to-right scan over a
 * shared cursor, m_pos. parse resets the text, cursor, aliases and result list, then loops: it
 * skips blanks and dots, takes an optional '(', reads three terms through term, and demands the
 * matching ')'. term picks a reader from the first character, and each reader moves the cursor
 * past what it consumed. Errors carry the cursor position and the full text. Since each parse
 * clears the earlier result first, one parser can be reused.
 */
package oracle.spatial.rdf.server;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Vector;

/**
 * Parses the triple patterns of a rule's antecedents or consequent, as the rulebase table stores
 * them: "(?x <http://p> ?y) (?y rdf:type <http://C>)". A pattern is three terms, optionally in
 * parentheses and separated by '.'. Terms: ?var, <uri>, prefix:local (with the aliases given, or
 * the rdf, rdfs, owl and xsd defaults), "literal" with @lang or ^^<type>, numbers and booleans.
 * parse returns this parser; getTriples gives the patterns as ASTTripleAtom[3] in order.
 */
public class sparqlParse
{
    /**
     * The whole text being scanned; the constructor sets it from the reader, and each
     * parse(String, Map) call replaces it.
     */
    private String m_text;
    /**
     * Index of the next unread character; error reports it in the message.
     */
    private int m_pos;
    /**
     * Prefix-to-namespace map for the current parse; when it is null, only the four built-in
     * prefixes resolve.
     */
    private Map<String, String> m_aliases;
    /**
     * Result of the last parse, in text order; parse clears and refills this same list.
     */
    private final Vector<ASTTripleAtom []> m_triples = new Vector<ASTTripleAtom []> ();

    /**
     * Reads the reader into m_text in 1024-char chunks; a null reader leaves m_text null, so the
     * no-argument parse then fails with "no pattern text".
     */
    public sparqlParse (Reader reader)
    {
        if (reader != null)
        {
            StringBuilder sb = new StringBuilder ();
            char [] buf = new char [1024];
            try
            {
                for (int n; (n = reader.read (buf)) > 0; )
                    sb.append (buf, 0, n);
            }
            catch (IOException e)
            {
                // The IOException is rethrown unchecked, kept as the cause, so the constructor
                // declares no checked exception.
                throw new IllegalArgumentException (e);
            }
            m_text = sb.toString ();
        }
    }

    /** Parses the text read from the constructor's reader. */
    public sparqlParse parse () throws ParseException
    {
        // Passes no aliases, so only the rdf, rdfs, owl and xsd prefixes resolve.
        return parse (m_text, null);
    }

    /**
     * Each loop round reads one pattern. Example: "(?x <p> ?y) . ?y a <C>" gives two patterns, the
     * second with rdf:type as its predicate.
     */
    public sparqlParse parse (String text, Map<String, String> aliases) throws ParseException
    {
        if (text == null)
            throw new ParseException ("no pattern text");
        m_text = text;
        m_pos = 0;
        m_aliases = aliases;
        m_triples.clear ();
        while (true)
        {
            // Dots are skipped along with whitespace, so '.' may lead, separate or trail patterns.
            skipSpaceAnd ('.');
            if (m_pos >= m_text.length ())
                break;
            boolean bParen = m_text.charAt (m_pos) == '(';
            if (bParen)
                m_pos ++;
            ASTTripleAtom [] triple = new ASTTripleAtom [3];
            for (int i = 0; i < 3; i ++)
                triple [i] = term ();
            // Passing char 0 as the extra character skips whitespace but not dots, so "(?x ?p ?y
            // .)" fails with "')' expected".
            skipSpaceAnd ((char) 0);
            if (bParen)
            {
                if (m_pos >= m_text.length () || m_text.charAt (m_pos) != ')')
                    throw error ("')' expected");
                m_pos ++;
            }
            m_triples.add (triple);
        }
        // A text of only blanks and dots yields no pattern and is rejected.
        if (m_triples.isEmpty ())
            throw new ParseException ("no triple pattern in: " + text);
        return this;
    }

    /**
     * Returns the internal list itself, not a copy; each element is an ASTTripleAtom[3] of
     * subject, predicate and object.
     */
    public Vector getTriples ()
    {
        return m_triples;
    }

    /**
     * Builds the exception without throwing it, so callers write "throw error(...)".
     */
    private ParseException error (String msg)
    {
        return new ParseException (msg + " at position " + m_pos + " in: " + m_text);
    }

    private void skipSpaceAnd (char c)
    {
        while (m_pos < m_text.length ()
               && (Character.isWhitespace (m_text.charAt (m_pos)) || m_text.charAt (m_pos) == c))
            m_pos ++;
    }

    /**
     * Letters, digits, '_', '-', '.' and ':' make up variable names, prefixed names and language
     * tags, so rdf:type is read as one token.
     */
    private static boolean isNameChar (char c)
    {
        return Character.isLetterOrDigit (c) || c == '_' || c == '-' || c == '.' || c == ':';
    }

    private String name ()
    {
        int start = m_pos;
        while (m_pos < m_text.length () && isNameChar (m_text.charAt (m_pos)))
            m_pos ++;
        // a name does not end with '.', which separates patterns
        while (m_pos > start && m_text.charAt (m_pos - 1) == '.')
            m_pos --;
        // Returns the longest run of name characters, possibly empty. Example: at "ex:C." the run
        // is cut back to "ex:C" and the cursor stops on the '.'.
        return m_text.substring (start, m_pos);
    }

    /**
     * Expects the cursor on '<' and takes everything up to the next '>', without the brackets and
     * without checking the characters inside.
     */
    private String iri () throws ParseException
    {
        int end = m_text.indexOf ('>', m_pos);
        if (end < 0)
            throw error ("'>' expected");
        String s = m_text.substring (m_pos + 1, end);
        m_pos = end + 1;
        return s;
    }

    /**
     * Splits at the first colon; aliases given to parse win over the built-in namespaces, so an
     * alias may redefine rdf or xsd. Example: "rdfs:label" with no alias becomes the RDFS
     * namespace followed by "label".
     */
    private String expand (String qname) throws ParseException
    {
        int colon = qname.indexOf (':');
        if (colon < 0)
            throw error ("unknown term " + qname);
        String prefix = qname.substring (0, colon);
        String ns = (m_aliases == null) ? null : m_aliases.get (prefix);
        if (ns == null)
        {
            if ("rdf".equals (prefix))
                ns = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
            else if ("rdfs".equals (prefix))
                ns = "http://www.w3.org/2000/01/rdf-schema#";
            else if ("owl".equals (prefix))
                ns = "http://www.w3.org/2002/07/owl#";
            else if ("xsd".equals (prefix))
                ns = ASTTripleAtom.XSD;
            else
                throw error ("unknown prefix " + prefix);
        }
        return ns + qname.substring (colon + 1);
    }

    /**
     * After optional whitespace, the first character decides the term: '?' or '$' a variable, '<'
     * an IRI, a quote a literal, "_:" refused, a sign or digit a number, else a bare name.
     */
    private ASTTripleAtom term () throws ParseException
    {
        skipSpaceAnd ((char) 0);
        if (m_pos >= m_text.length ())
            throw error ("term expected");
        char c = m_text.charAt (m_pos);
        if (c == '?' || c == '$')
        {
            // The sigil is dropped, so ?x and $x both become variable "x".
            m_pos ++;
            String var = name ();
            if (var.length () == 0)
                throw error ("variable name expected");
            return new ASTTripleAtom (0, var, null, null);
        }
        if (c == '<')
            return new ASTTripleAtom (1, iri (), null, null);
        if (c == '"' || c == '\'')
            return literal (c);
        if (c == '_' && m_pos + 1 < m_text.length () && m_text.charAt (m_pos + 1) == ':')
            throw error ("blank nodes are not allowed in rule patterns");
        if (c == '+' || c == '-' || Character.isDigit (c))
        {
            // Any mix of digits, 'e', 'E', '.', '+' and '-' is taken after the first character,
            // with no check that the token is a well-formed number.
            int start = m_pos ++;
            while (m_pos < m_text.length () && (Character.isDigit (m_text.charAt (m_pos))
                   || "eE.+-".indexOf (m_text.charAt (m_pos)) >= 0))
                m_pos ++;
            // A trailing '.' is given back as the pattern separator: in "?s <p> 5 ." the number is
            // "5", and "1.5." becomes "1.5".
            while (m_text.charAt (m_pos - 1) == '.')
                m_pos --;
            String num = m_text.substring (start, m_pos);
            // An exponent makes double ("1e3"); otherwise a dot makes decimal ("2.5"); otherwise
            // integer ("-7").
            String type = (num.indexOf ('e') >= 0 || num.indexOf ('E') >= 0) ? "double"
                          : (num.indexOf ('.') >= 0 ? "decimal" : "integer");
            return new ASTTripleAtom (5, num, ASTTripleAtom.XSD + type, null);
        }
        String qname = name ();
        if (qname.length () == 0)
            throw error ("unexpected character '" + c + "'");
        if ("true".equals (qname) || "false".equals (qname))
            return new ASTTripleAtom (6, qname, ASTTripleAtom.XSD + "boolean", null);
        // Only the exact name "a" stands for rdf:type; "ab:x" goes on to expansion.
        if ("a".equals (qname))
            return new ASTTripleAtom (1, "http://www.w3.org/1999/02/22-rdf-syntax-ns#type", null, null);
        return new ASTTripleAtom (1, expand (qname), null, null);
    }

    /**
     * Ends at the next unescaped quote of the same kind, so a single-quoted literal may hold
     * double quotes.
     */
    private ASTTripleAtom literal (char quote) throws ParseException
    {
        StringBuilder sb = new StringBuilder ();
        m_pos ++;
        while (true)
        {
            if (m_pos >= m_text.length ())
                throw error ("unterminated literal");
            char c = m_text.charAt (m_pos ++);
            if (c == quote)
                break;
            // A backslash that ends the text is kept as-is, and the loop then reports the literal
            // as unterminated.
            if (c == '\\' && m_pos < m_text.length ())
            {
                char e = m_text.charAt (m_pos ++);
                switch (e)
                {
                    case 'n': sb.append ('\n'); break;
                    case 'r': sb.append ('\r'); break;
                    case 't': sb.append ('\t'); break;
                    case 'b': sb.append ('\b'); break;
                    case 'f': sb.append ('\f'); break;
                    // Exactly four hex digits give one UTF-16 unit, so characters beyond the basic
                    // plane need a surrogate pair of escapes.
                    case 'u':
                        if (m_pos + 4 > m_text.length ()
                            || !m_text.substring (m_pos, m_pos + 4).matches ("[0-9A-Fa-f]{4}"))
                            throw error ("four hex digits expected after \\u");
                        sb.append ((char) Integer.parseInt (m_text.substring (m_pos, m_pos + 4), 16));
                        m_pos += 4;
                        break;
                    // Any other escaped character stands for itself, so \" gives a quote and \\ a
                    // backslash.
                    default: sb.append (e);
                }
            }
            else
                sb.append (c);
        }
        // The suffix must follow the closing quote directly; after a space, "@en" is read as the
        // next term and fails as an unexpected character.
        if (m_pos < m_text.length () && m_text.charAt (m_pos) == '@')
        {
            m_pos ++;
            // The tag is the name run after '@' and may be empty.
            return new ASTTripleAtom (3, sb.toString (), null, name ());
        }
        if (m_text.startsWith ("^^", m_pos))
        {
            m_pos += 2;
            // Example: ^^xsd:int expands to the XSD namespace plus "int".
            String type = (m_pos < m_text.length () && m_text.charAt (m_pos) == '<') ? iri () : expand (name ());
            return new ASTTripleAtom (4, sb.toString (), type, null);
        }
        return new ASTTripleAtom (2, sb.toString (), null, null);
    }
}
