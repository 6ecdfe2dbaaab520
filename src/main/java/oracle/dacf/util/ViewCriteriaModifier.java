/*
 * Turns one query value into the right-hand side of a SQL condition, an operator followed by a
 * literal. modifyQueryCriteriaValue picks the form from a java.sql.Types code: character types
 * take the string path with optional LIKE and UPPER, numeric and binary types the numeric path,
 * date and time types a TO_DATE call, and other types a plain = literal. The numeric and date
 * paths accept a comparison operator typed into the value itself.
 */
package oracle.dacf.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * Builds SQL criteria fragments from query values.
 */
public class ViewCriteriaModifier
{
    /////////////////////////////////////////////////////////////////////////////
    private static final String EQUAL_SIGN    = "= ";
    private static final String LIKE_SIGN     = "LIKE ";
    private static final String OPEN_PAREN    = "(";
    private static final String CLOSE_PAREN   = ")";
    private static final String SINGLE_QUOTE  = "'";
    private static final String COMMA         = ",";
    private static final String BLANK         = "  ";
    private static final String UPPER         = "UPPER ";

	/**
	 * Two-character operators come before "=", "<" and ">" so that the first match in list order
	 * is the whole operator; for "<=5" the scan stops at "<=" instead of reading "<".
	 */
	private static final String[] comparisionOperators = { "<=", ">=", "!=", "=", "<", ">"};
	private static final String[] wildcharStrings = { "%", "_" };

    /////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     */
    public ViewCriteriaModifier()
    {
		super();
    }

    /////////////////////////////////////////////////////////////////////////////

    public String modifyQueryCriteriaValue(
		int sqlType, Object Value, boolean likeQuery, Object additionalCriteria)
    {
		String criteria = "";

		// A null value, or one made only of space characters, adds no criterion and yields an
		// empty string.
		if (Value == null)
			return "";

		// check if Value is a blank string
		if (isEmptyString(Value.toString())) {
            return "";
        }

   	    switch(sqlType){
		case java.sql.Types.LONGVARCHAR:
	    case java.sql.Types.VARCHAR:
		case java.sql.Types.CHAR:
		    // in string case, the search may be case-insensitive
		    boolean fCaseSensitive = false;

		    // Without a Boolean in additionalCriteria the string search stays case-insensitive;
		    // Boolean.TRUE makes it case-sensitive.
		    if (additionalCriteria instanceof Boolean) {
		        Boolean boolObject = (Boolean) additionalCriteria;
			    fCaseSensitive = (boolObject == null)? true : boolObject.booleanValue();
		    }

		    criteria = modifyStringType(Value, likeQuery, fCaseSensitive);
		    break;

		case java.sql.Types.BIT:
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.DOUBLE:
	    case java.sql.Types.FLOAT:
		case java.sql.Types.NUMERIC:
	    case java.sql.Types.REAL:
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		    criteria = this._modifyNumericType(Value, likeQuery);
		    break;

		case java.sql.Types.TIMESTAMP:
		case java.sql.Types.TIME:
		case java.sql.Types.DATE:
		    // For date types additionalCriteria must be a String or null because of this cast; a
		    // non-null String becomes the format argument of TO_DATE.
		    criteria = modifyDateType(Value, likeQuery, (String) additionalCriteria);
		    break;

		default:
		    criteria = modifyGenericType(Value, likeQuery);
		    break;
    	}

		return criteria;
    }

    /////////////////////////////////////////////////////////////////////////////
    private String modifyGenericType(Object Value, boolean likeQuery)
    {
		return this.EQUAL_SIGN + _literal(Value.toString());
    }

    /////////////////////////////////////////////////////////////////////////////
    private String modifyDateType(Object Value, boolean likeQuery, String appendDate)
    {
		// check whether a comparison operator precedes the date value
		String operator = this.EQUAL_SIGN;
		String dateData = "";

		// Example: ">= 2000-01-01" with format "YYYY-MM-DD" gives
		// ">=TO_DATE('2000-01-01','YYYY-MM-DD')"; a parsed operator has no trailing space, unlike
		// the default "= ".
		if (_isComparisionOperatorSpecified( Value))
		{
			// parse for the operator and data value
			operator = parseRelationalOperator(Value);
			dateData = parseDataValue(Value);
		}
		else
			dateData = Value.toString();

		return( 
			operator +
			"TO_DATE('" +
				_escapeQuotes(dateData) + "'" +
				((appendDate == null) ? "" : (",'" + appendDate + "'")) +
			")"
		);
    }

    /////////////////////////////////////////////////////////////////////////////
    private String modifyStringType(Object Value, boolean likeQuery, boolean fCaseSensitive)
    {
		String newValue = "";
		String operator = this.EQUAL_SIGN;
		String tempCriteria = null;
		// if the like operator and '%' is not specified, append a '%' char
		// to the end of the string pattern.
		String sValue = Value.toString();
		// Example: "Smi" as a case-insensitive LIKE query becomes "LIKE UPPER ('Smi%')", while
		// "Sm_th" already holds a wildcard and gets no '%'.
		if(likeQuery)
		{
		    operator = LIKE_SIGN;
		    // modify the string for LIKE search
		    if (isStringWildCardSpecified(sValue))
		    {
				newValue = sValue;
		    }
		    else
				newValue = sValue + '%';
		}
		else
		    newValue = sValue;

		// Quotes are doubled after the '%' is added, so the escaping covers the final pattern;
		// UPPER wraps only the literal built here.
		newValue = _escapeQuotes(newValue);

		if (!fCaseSensitive) {
		    tempCriteria =
				(
					operator  +
					this.UPPER + OPEN_PAREN +
					SINGLE_QUOTE  +
					newValue +
					SINGLE_QUOTE  +
					CLOSE_PAREN
				);
		}
		else
		{
		    tempCriteria =
				(
					operator  +
					SINGLE_QUOTE  +
					newValue +
					SINGLE_QUOTE
				);
		}

		return tempCriteria;

    }

    /**
     * Only the space character counts as blank, so a tab or other whitespace makes the value
     * non-empty. A null argument throws NullPointerException.
     */
    public static boolean isEmptyString(String sValue)
    {
		if (sValue.length() == 0)
			return true;

		// if there's at least one non-space char, we return false
		StringCharacterIterator sci = new StringCharacterIterator(sValue);
		char oneChar = sci.first();

		boolean ret = true;
		
		while(oneChar != CharacterIterator.DONE) {
		    if (oneChar != ' ') {
				ret = false;
				break;
		    }

		    oneChar = sci.next();
		}
	    return ret;
    }

	public static boolean isStringWildCardSpecified(String pattern)
	{
		if ((pattern.indexOf( wildcharStrings[0] ) != -1) ||
				(pattern.indexOf( wildcharStrings[1] ) != -1))
			return true;
		else
			return false;
	}


	public static String parseRelationalOperator(Object Value)
	{

		int index = 0;
		String sValue = null;

		sValue = Value.toString();

		// Returns the first operator in list order that occurs anywhere in the value, or "" when
		// none does.
		for (int j = 0; j < comparisionOperators.length; j++)
		{
			index = sValue.indexOf( comparisionOperators[j] );
			if (index != -1)
				return comparisionOperators[j];
		}

		// no operator found
		return ("");
	}

	public static String parseDataValue(Object Value)
	{

		int index = 0;
		String sValue = null;

		sValue = Value.toString();

		// Takes the text after the last occurrence of the first operator that matches, trimmed;
		// with no operator the whole value is trimmed. Example: "<= 10" gives "10".
		for (int j = 0; j < comparisionOperators.length; j++)
		{

			index = sValue.lastIndexOf( comparisionOperators[j] );
			if (index != -1)
				return (
						sValue.substring( index + comparisionOperators[j].length()).trim());
		}
		return Value.toString().trim();
	}

    private String _modifyNumericType(Object Value, boolean likeQuery)
    {
		// Example: "> 5" is parsed into ">" and "5" and gives "> 5"; "7" has no operator and goes
		// to the generic path, giving "= 7".
		if (_isComparisionOperatorSpecified( Value))
			return(parseRelationalOperator(Value) + " " +
				_literal(parseDataValue(Value)));
		else
			return( modifyGenericType(Value, likeQuery));
    }

    private boolean _isComparisionOperatorSpecified(Object Value)
    {

		int index = 0;
		String sValue = null;

		sValue = Value.toString();

		for (int j = 0; j < comparisionOperators.length; j++)
		{
			index = sValue.indexOf( comparisionOperators[j] );
			if (index != -1)
				return true;
		}

		return false;
    }

	/**
	 * Static form of the string path without the UPPER wrapper: "O'Brien" as a non-LIKE value
	 * gives "= 'O''Brien'".
	 */
	public static String modifyParam(Object Value, boolean likeQuery)
    {
		String newValue = "";
		String operator = EQUAL_SIGN;
		String criteria = null;
		// if the like operator and '%' is not specified, append a '%' char
		// to the end of the string pattern.
		String sValue = Value.toString();
		if(likeQuery) {
		    operator = LIKE_SIGN;
		    // modify the string for LIKE search
		    if (isStringWildCardSpecified(sValue)) {
				newValue = sValue;
		    }
		    else
				newValue = sValue + '%';
		} else
		    newValue = sValue;

		criteria =
			(operator  +
			SINGLE_QUOTE  +
			_escapeQuotes(newValue) +
			SINGLE_QUOTE);

		return criteria;

    }

	// doubles single quotes so the value stays inside its SQL string literal
	private static String _escapeQuotes(String sValue)
	{
		return sValue.replace(SINGLE_QUOTE, "''");
	}

	// a numeric value is written as is, anything else as a quoted string literal
	private static String _literal(String sValue)
	{
		// A value BigDecimal can parse after trimming is emitted unquoted, so " 42 " gives 42 and
		// "1e3" stays 1e3; anything else is quoted untrimmed, so "abc" gives 'abc'.
		String trimmed = sValue.trim();
		try
		{
			new java.math.BigDecimal(trimmed);
			return trimmed;
		}
		catch (NumberFormatException e)
		{
			return SINGLE_QUOTE + _escapeQuotes(sValue) + SINGLE_QUOTE;
		}
	}
}
