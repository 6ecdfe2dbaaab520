package oracle.spatial.rdf.server;

/**
 * Thrown by sparqlParse when a rule pattern cannot be parsed.
 */
public class ParseException extends Exception
{
    public ParseException (String message)
    {
        super (message);
    }
}
