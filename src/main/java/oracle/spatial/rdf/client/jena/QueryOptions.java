package oracle.spatial.rdf.client.jena;

/**
 * Options that control whether invalid or incomplete queries are allowed
 * and whether duplicate answers are kept.<br>
 * Use one of these settings:<br>
 * <code>ALLOW_QUERY_INVALID</code><br>
 * <code>ALLOW_QUERY_INCOMPLETE</code><br>
 * <code>QUERY_VALID_ONLY</code>
 */
public class QueryOptions
{
    static SimpleLog log = SimpleLog.getLog(QueryOptions.class);

	/**
	 * The id alone defines identity. The constructor is private, so only the six constants below
	 * exist.
	 */
	private int id;

    private QueryOptions(int id)
    {
        this.id = id;

    }

    /**
     * Two options are equal when their ids match; null is never equal.
     */
    public boolean equals(QueryOptions q)
    {
        if ( q == null )
            return false;
        return this.id == q.id;
    }

	/**
	 * Returns the id, so equal options always have equal hash codes.
	 */
	public int hashCode() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof QueryOptions) {
			return (equals((QueryOptions)(obj)));
		}
		return false;
	} 

    /**
     * Ids 1988 to 1993 only need to be distinct; no arithmetic is done on them.
     */
    public final static QueryOptions ALLOW_QUERY_INVALID = new QueryOptions(1988);

    public final static QueryOptions ALLOW_QUERY_INCOMPLETE = new QueryOptions(1989);

    public final static QueryOptions QUERY_VALID_ONLY = new QueryOptions(1990);

    // For those who do not want to eliminate duplicated answers
    public final static QueryOptions ALLOW_QUERY_INVALID_AND_DUP = new QueryOptions(1991);

    public final static QueryOptions ALLOW_QUERY_INCOMPLETE_AND_DUP = new QueryOptions(1992);

    public final static QueryOptions ALLOW_QUERY_VALID_AND_DUP = new QueryOptions(1993);

    /** 
     * The default for queries: only valid queries, without duplicate answers.
     */
    public final static QueryOptions DEFAULT =
        QUERY_VALID_ONLY;

    /**
     * Both INVALID variants also count as incomplete, so allowing invalid queries implies allowing
     * incomplete ones. The non-short-circuit | gives the same result as ||.
     */
    public boolean allowQueryIncomplete()
    {
        return ALLOW_QUERY_INVALID.equals(this) | ALLOW_QUERY_INCOMPLETE.equals(this) |
            ALLOW_QUERY_INVALID_AND_DUP.equals(this) |
            ALLOW_QUERY_INCOMPLETE_AND_DUP.equals(this);
    }

    /**
     * True only for ALLOW_QUERY_INVALID and ALLOW_QUERY_INVALID_AND_DUP.
     */
    public boolean allowQueryInvalid()
    {
        return ALLOW_QUERY_INVALID.equals(this) |
            ALLOW_QUERY_INVALID_AND_DUP.equals(this);
    }

    /**
     * True only for the three _AND_DUP options. DEFAULT (QUERY_VALID_ONLY) keeps duplicates out.
     */
    public boolean allowDuplicate()
    {
        return ALLOW_QUERY_VALID_AND_DUP.equals(this) |
            ALLOW_QUERY_INCOMPLETE_AND_DUP.equals(this) |
            ALLOW_QUERY_INVALID_AND_DUP.equals(this);
    }
}
