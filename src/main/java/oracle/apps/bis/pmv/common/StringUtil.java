package oracle.apps.bis.pmv.common;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

public class StringUtil
{

	public static final String RCS_ID="$Header: StringUtil.java 115.14 2003/07/07 05:04:42 nbarik noship $";
	public static final boolean RCS_ID_RECORDED =
		VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

	// Provide the ability to use all the functions as static methods
	///////////////////////////////////////////////////////////////////

	private StringUtil()
	{}

	/**
	 * Returns the input string if it is not null, otherwise returns "".
	 */
	public static String nonNull(String in)
	{
		if (in == null)
			return "";

		return in;
	}

	/**
	 * Returns true if the given string is null or is empty after trimming.
	 */
	public static boolean emptyString(String in)
	{
		if (in == null)
			return true;
		if((in.trim()).length() == 0)
			return true;
		else
			return false;
	}


	/**
	 * Returns the number of occurences of the string 'substring' in the
	 * string 'text'.
	 * This method does not have multithreading issues.
	 */
	public static int occurencesOf(String substring, String text)
	{
		int found = 0;
		int index = 0;
		// Counts non-overlapping matches because the search resumes after each match, so "aa"
		// occurs twice in "aaaa", not three times.
		while (index < text.length() &&
			(index = text.indexOf(substring, index)) != -1)
		{
			found++;
			index += Math.max(substring.length(), 1);
		}
		return found;
	}

	/**
	 * Returns the number of occurences of the character in the
	 * string. This method does not have multithreading issues.
	 */
	public static int occurencesOf(int ch, String text)
	{
		int found = 0;

		int index = 0;
		// The search resumes one past each match, so every occurrence of the character counts.
		while (index < text.length() &&
			(index = text.indexOf(ch, index)) != -1)
		{
			found++;
			index++;
		}
		return found;
	}

	/**
	 * indexOf(String text, String subText, int i, boolean ignoreCase)
	 * Searches for subText in text. Returns the index of subText in text,
	 * or -1 if subText is not found.
	 * This method does not have multithreading issues.
	 * @param   text         The text to search
	 * @param   subText      The text to search for
	 * @param   fromIndex    The index to start the search from
	 * @param   ignoreCase   If case is to be ignored, set to true
	 * @return               The index of subText in text, or -1
	 */
	public static int indexOf(String text,
		String subText, int fromIndex,
		boolean ignoreCase)
	{
		int subTextLength = subText.length();
		// The last start tried is text.length() - subTextLength; for a 5-character text and a
		// 2-character subText that is 3. A subText longer than the text finds nothing.
		for (int i = fromIndex; i < text.length() - subTextLength + 1; i++)
		{
			if (text.regionMatches(ignoreCase, i, subText, 0, subTextLength))
				return i;
		}
		return -1;
	}

	/**
	* Similar to String.indexOf
	* Except it includes the ignoreCase parameter
	* No multithreading issues
	* @param text         the string to search
	* @param subText      the text to search for
	* @param ignoreCase   specifies case sensitivity
	* @return             position of the substring, -1 otherwise
	*/
	public static int indexOf(String text, String subText, boolean ignoreCase)
	{
		return indexOf(text, subText, 0, ignoreCase);
	}

	/**
	 * Reaplce all the occurances of a String 'findStr' in the String 'inputStr' 
	 * with the String 'replaceWith'.
	 * This method does not have multithreading issues.
	 * It's same as replaceAll(str, findStr, replaceWith, false).
	 */
	public static String replaceAll(String inputStr,
		String findStr,
		String replaceWith)
	{
		return replaceAll(inputStr, findStr, replaceWith, false);
	}

	/**
	 * Reaplce all the occurances of a String 'findStr' in the String 'inputStr' 
	 * with the String 'replaceWith'. Ignore the case of findStr while finding
	 * the index if paramater ignoreCase is set to true.
	 * This method does not have multithreading issues.
	 */

	public static String replaceAll(String inputStr,
		String findStr,
		String replaceWith,
		boolean ignoreCase)
	{
		if (inputStr == null)
			return null;

		StringBuffer buffer = new StringBuffer(inputStr.length());
		
		// Assume NULL String is same as blank String
		if (findStr == null || (findStr != null && findStr.equals("")))  
		{
			if ((findStr == null && inputStr == null) || ((findStr != null) && findStr.equals(inputStr)))
				buffer.append(replaceWith);
			else if (inputStr != null)
				buffer.append(inputStr);
			else
				return null;

			return buffer.toString();
		}

		int index = 0, index2 = 0;
		String inputStr2 = inputStr;
		// Only the search runs on the lower-cased copies. The text copied out comes from inputStr
		// at the same indices, so both strings must have the same length.
		if (ignoreCase)
		{
			inputStr2 = inputStr.toLowerCase();
			findStr = findStr.toLowerCase();
		}
		while (( index2 = inputStr2.indexOf(findStr, index))  != -1) 
		{
			// Copies the unmatched stretch before the match, then the replacement, and resumes
			// just past the match.
			buffer.append(inputStr.substring(index, index2));
			buffer.append(replaceWith);
			index = index2 + findStr.length();
			// A match ending at the last character leaves nothing to copy after the loop.
			if (index >= inputStr.length())
				break;
			index2 = inputStr2.indexOf(findStr, index);
		}

		// If we were unable to find the last match, then 
		// we need to append the rest of inputStr.
		if (index < inputStr.length())
			buffer.append(inputStr.substring(index));

		return buffer.toString();
	}

	/**
	 * Reaplce the first occurance of a String 'findStr' in the String 'inputStr' 
	 * with the String 'replaceWith'.
	 * This method does not have multithreading issues.
	 * It's same as replaceFirst(str, findStr, replaceWith, false).
	 */
	public static String replaceFirst(String inputStr,
		String findStr,
		String replaceWith)
	{
		return replaceFirst(inputStr, findStr, replaceWith, false);
	}

	/**
	 * Reaplce the first occurance of a String 'findStr' in the String 'inputStr' 
	 * with the String 'replaceWith'. Ignore the case of findStr while finding
	 * the index if paramater ignoreCase is set to true.
	 * This method does not have multithreading issues.
	 */
	public static String replaceFirst(String inputStr,
		String findStr,
		String replaceWith, boolean ignoreCase)
	{
		String results;
		// Only the position depends on ignoreCase. The replaced span is always findStr.length()
		// characters of the original text.
		int index = indexOf(inputStr, findStr, ignoreCase);

		if (index != -1)
		{
			results = inputStr.substring(0, index) + replaceWith;
			results = results + inputStr.substring(index+findStr.length());

		}
		else
        		results = new String(inputStr);

		return results;
	}

	/**
	 * Reaplce the last occurance of a String 'findStr' in the String 'inputStr' 
	 * with the String 'replaceWith'.
	 * This method does not have multithreading issues.
	 */

	public static String replaceLast(String inputStr,
		String findStr,
		String replaceWith)
	{
			String results;
			// This search is case-sensitive only; there is no ignoreCase form of this method.
			int index = inputStr.lastIndexOf(findStr);
			if (index != -1)
			{
				results = inputStr.substring(0, index) + replaceWith;
				results = results + inputStr.substring(
			                    index+findStr.length());
			}
			else
			{
				results = new String(inputStr);
			}

			return results;
	}

	/**
	 * rightJustify(String, int, char, boolean truncate)
	 * Right justifies the text into a field with specified field width
	 * If truncate is true, then the field is truncated to fieldwidth
	 * Else, the field is not truncated.
	 * No multithreading issues
	 */
	public static String rightJustify(String text, int fieldWidth,
										char padCharacter)
	{
			return rightJustify(text, fieldWidth, padCharacter, false);
	}

	/**
	 * Pads on the left. With truncate the leftmost fieldWidth characters are kept, so "12345" in
	 * width 3 gives "123" and loses the end of the text, not its start.
	 */
	public static String rightJustify(String text, int fieldWidth,
										char padCharacter, boolean truncate)
	{
			StringBuffer buffer = new StringBuffer();
		for (int index = text.length(); index < fieldWidth; index++)
			buffer.append(padCharacter);
		buffer.append(text);
		if (truncate)
			buffer.setLength(fieldWidth);
		return buffer.toString();
	}

	/**
	 * leftJustify(String, int, char, boolean truncate)
	 * Left justifies the text into a field with specifid field width
	 * If truncate is true, then the field is truncated to fieldwidth
	 * Else, the field is not truncated.
	 */
	public static String leftJustify(String text, int fieldWidth,
									char padCharacter)
	{
		return leftJustify(text, fieldWidth, padCharacter, false);
	}

	/**
	 * Pads on the right. With truncate the leftmost fieldWidth characters are kept.
	 */
	public static String leftJustify(String text, int fieldWidth,
									char padCharacter, boolean truncate)
	{
		StringBuffer buffer = new StringBuffer(text);
		for (int index = text.length(); index < fieldWidth; index++)
			buffer.append(padCharacter);
		if (truncate)
			buffer.setLength(fieldWidth);
		return buffer.toString();
	}

	public static String truncate(String value, int length)
	{
		// Null is returned as is.
		if (value !=null && value.length() > length)
			return value.substring(0,length);
		return value;
	}

	/**
	 * Returns the name of the class of the given object
	 */
	public static String getClassShortName(Object object)
	{
		String shortName = null;

		String longName = object.getClass().getName();
		// Keeps the last dot-separated part, so a nested class yields a name such as
		// "Outer$Inner".
		for (StringTokenizer tokenizer = new StringTokenizer(longName, "."); tokenizer.hasMoreTokens();)
			shortName = tokenizer.nextToken();

		return shortName;
	}

	/**
	 * Returns an array with all the element separated by a char in a string.
	 * Takes a separator character as the separator character to be used by StringTokenizer.
	 */
	public static String[] tokenize(String string, String sepcharacter)
	{
		StringTokenizer tokenizer;
		// A null separator uses StringTokenizer's default whitespace delimiters. Adjacent
		// separators yield no empty entries.
		if (sepcharacter != null)
			tokenizer = new StringTokenizer(string, sepcharacter);
		else
			tokenizer = new StringTokenizer(string);
		
		String strings[] = new String[tokenizer.countTokens()];
		for (int index = 0; index < strings.length; index++)
			strings[index] = tokenizer.nextToken();

		return strings;
	}

	public static String[] tokenize(String string)
	{
		return tokenize(string, null);
	}

	/**
	 * split
	 * Converts a string into array elements, given a delimter string
	 * @param (String) -  string
	 * @param (String) -  delimter
	 * @return (Vector) -  a set of vector elements which is derived based
	 * on the string and the delimter specified
	 */
	public static Vector split(String string, String delimiter)
	{
		if (string == null)
		{
			return new Vector();
		}
		int i;
		// Delimiters come back as tokens of one character each, so the equals test below matches
		// only a single-character delimiter.
		StringTokenizer tokenizer = new StringTokenizer(string, delimiter, true);
		Vector tempVector = new Vector();
		i = 0;
		boolean lastTokenWasDelim = false;
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			// A null is added only between two adjacent delimiters. A leading or trailing
			// delimiter adds nothing, so ",A," gives just A.
			if(token.equals(delimiter))
			{
				/*** If the last token was also a delimiter, then we
				     add a null object.  This is done to avoid the problem
				     when we have two delimiters sitting right next to one
				     another e.g. A,,B,C.  There should be four elements
				     in this example, i.e. A,null,B,C. */
				if(lastTokenWasDelim)
			  	{
			      	tempVector.addElement(null);
				} // End If.
				lastTokenWasDelim = true;
			} // End If.
			else
			{
				lastTokenWasDelim = false;
				tempVector.addElement(token);
			}
			i++;
		} // End While.
		tokenizer = null;
		return tempVector;
	}

	/**
	 * join(String[] strings, String separator)
	 * Join the Strings in strings into a single String, using the string
	 * defined in separator as the separator for the new string.
	 */
	public static String join(String[] strings, String separator)
	{
		if (separator == null)
			separator = "";

		// Presizes the buffer. Separators go only between elements, so three strings joined with
		// "," need 2 separator characters.
		int fsize = Math.max(strings.length - 1, 0) * separator.length();

		int i;
		for (i = 0; i < strings.length; i++)
			fsize += strings[i].length();

		StringBuffer buffer = new StringBuffer(fsize);
		for (i = 0; i < strings.length; i++)
		{
			buffer.append(strings[i]);
			if (i < strings.length-1)
				buffer.append(separator);
		}

		return buffer.toString();
	}

	/**
	 * join(Vector strings, String separator)
	 * Join the Strings in strings into a single String, using the string
	 * defined in separator as the separator for the new string.
	 */
	public static String join(Vector v, String separator)
	{
		return join(v, separator, "");		
	}

	/**
	 * join(Vector strings, String separator, String nullString)
	 * Join the Strings in strings into a single String, using the string
	 * defined in separator as the separator for the new string.
	 * NULL and empty strings in v get replaced with nullString
	 */
	public static String join(Vector v, String separator, String nullString)
	{
		if (separator == null)
			separator = "";

		int fsize = Math.max(v.size() - 1, 0) * separator.length();

		int i;
		for (i = 0; i < v.size(); i++)
		{
			String s = (String) v.elementAt(i); 
			// Null and empty entries both count as nullString, in the size and in the output.
			if (s==null || s.equals(""))
				fsize += nullString.length();
			else
				fsize += s.length();
		}

		StringBuffer buffer = new StringBuffer(fsize);
		for (i = 0; i < v.size(); i++)
		{
			String s = (String) v.elementAt(i); 
			if (s==null || s.equals(""))
				buffer.append(nullString);
			else
				buffer.append(s);

			if (i < v.size()-1)
				buffer.append(separator);
		}

		return buffer.toString();
	}

	public static String titleCase(String source)
	{
		if (source == null || source.length() == 0)
			return source;

		boolean newWord = true;
		// Lower-cases everything first, then upper-cases each letter that follows a non-letter.
		// For example, "o'neil-SMITH 3rd" becomes "O'Neil-Smith 3Rd".
		source = source.toLowerCase();
		StringBuffer buffer = new StringBuffer(source.length());
		StringCharacterIterator it = new StringCharacterIterator(source);
		for (char ch = it.first();
			ch != CharacterIterator.DONE;
			ch = it.next())
		{
			if (Character.isLetter(ch))
			{
				if (newWord)
				{
					ch = Character.toUpperCase(ch);
					newWord = false;
				}
			}
			else
				newWord = true;

			buffer.append(ch);
		}

		return buffer.toString();
	}

	/**
	 * Returns a vector of Strings, consisting of wordwrapped
	 * text, separated by whitespace. Whitespaces are ' ', '\t',
	 * '\n', and '\r'.
	 * This method does not have multithreading issues.
	 * @param   text              the source text
	 * @param   maxLineLength     the maximum length of a single
	 *                            line
	 * @return                    a vector of strings representing
	 *                            each line of text in the given
	 *                            length
	 */
	public static Vector wrap(String text, int maxLineLength)
	{
		Vector lines = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(text, " \n\r\t");
		StringBuffer line = new StringBuffer();
		boolean lineEmpty = true;

		while (tokenizer.hasMoreTokens())
		{
			String word = tokenizer.nextToken();
				// A word longer than maxLineLength is never split; it goes on a line of its own.
				// Empty or all-whitespace text gives one empty line.
				if (!lineEmpty && line.length() + 1 + word.length() > maxLineLength)
				{
					lines.addElement(line.toString());
					line.setLength(0);
					lineEmpty = true;
				}
					if (lineEmpty == false)
						line.append(" ");
					line.append(word);
					lineEmpty = false;
				}
				lines.addElement(line.toString());
				return lines;
		}

		protected String ReplaceCharacters(String str, String[] findStr, String replaceWith)
		{
			String outputStr = str;

			for (int i = 0; i < findStr.length; i++)
			{
				outputStr = this.replaceAll(outputStr, findStr[i], replaceWith);
			}

			return outputStr;
		}

		public static String removeNonAlphaNumerics(String input)
		{
			StringBuffer results = new StringBuffer();
			for (int i = 0; i < input.length(); i++)
			{
				char ch = input.charAt(i);
				if (Character.isLetterOrDigit(ch))
					results.append(ch);
			}

			return new String (results);
		}

		public static boolean containNumerics(String input)
		{
			StringBuffer results = new StringBuffer();
			for (int i = 0; i < input.length(); i++)
			{
				char ch = input.charAt(i);
				if (Character.isDigit(ch))
				{
					return true;
				}
			}
			return false;
		}

		public static boolean removeNumerics(String input)
		{
			StringBuffer results = new StringBuffer();
			for (int i = 0; i < input.length(); i++)
			{
				char ch = input.charAt(i);
				if (Character.isDigit(ch))
				{
					return true;
				}
			}
			return false;
		}

		public static String parseLeadingNumber(String input)
		{
			StringBuffer results = new StringBuffer(input.length());

			boolean seenPoint = false;
			for (int i = 0; i < input.length(); i++)
			{
				char ch = input.charAt(i);
				// Keeps the leading run of digits, at most one point, and a sign only at index 0.
				// For example, "-12.5.3x" gives "-12.5", and text starting with any other
				// character gives "".
				if (Character.isDigit(ch) ||
					(ch == '.' && !seenPoint) ||
					(ch == '-' && i == 0) ||
					(ch == '+' && i == 0))
				{
					if (ch == '.')
						seenPoint = true;
					results.append(ch);
				}
				else
					break;
				}

			return new String (results);
		}

	public static boolean notIn(String object, String[] stringArray) 
	{
		if(in(object, stringArray)) 
		{
			return false;
		}
		return true;
	}

	
	public static boolean in(String object, String[] stringArray) 
	{
		String myObject = object;
		String myStringArray[] = stringArray;
	
		// Null is treated as "" both in the value and in the array, so null matches an empty entry
		// and the reverse.
		if (object == null) myObject = "";

		for (int i = 0; i < stringArray.length; i++) 
		{
			String anItem = myStringArray[i];
			if (anItem == null) anItem = "";

			if (myObject.equals(anItem)) 
			{
				return true;
			}
		} 
		return false;
	}

	/**
	 * Null Value Logic
	 */
	public static String nvl(String value, String ifNull)
	{
		return (value==null)?ifNull:value;
	}

	/**
	 * Empty Value Logic
	 */
	public static String evl(String value, String ifEmpty)
	{
		// Unlike nvl, an empty string also takes ifEmpty; a string of only whitespace does not.
		return (value==null || "".equals(value))?ifEmpty:value;
	}


	/**
	 * Quotes a String
	 */
	public static String quote(String value)
	{
		if(value == null)
		{
			return "''";
		}
		else if(value.startsWith("'"))
		{
			return value;
		}
		else
		{
			return new StringBuffer("'").append(value).append("'").toString();
		}
	}

}
