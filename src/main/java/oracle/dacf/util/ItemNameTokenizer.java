package oracle.dacf.util;

/**
 * Item name string tokenizer.<p>
 *
 * Strings like "emp/dept/job" are "item names".<p>
 *
 * When the item name is atomic, for instance a single name
 * like "emp", then a delimiter is not used. When the elements within
 * the item name are qualified (relational/hierarchical), for example
 * "emp/dept/job", then the '/' delimiter is used.
 *
 * <PRE>
 * - no delimiter specified in string --> atomic, no substructure
 * - delimiter specified in string    --> qualified path names / relational
 *
 * Examples of atomic item names ---
 *       emporder dept invoice
 *
 * Example of qualified item names ---
 *       emp/job    employee/manager/address    emp/boss
 * </PRE>
 *
 * -------------------------------------------------------------------
 * QUICK REFERENCE
 *
 * -- invoke next portion of item name
 *          item _name  "a/b/c"
 *
 *          tok  -> new(item_name);
 *          peek -> "a"  ...tok -> (a) b c
 *          next -> "a"  ...tok (a) -> b  c
 *          next -> "b"  ...tok (a) b -> c
 *          next -> "c"  ...tok (a) b (c) ->
 *
 ****************************************************************************/

public class ItemNameTokenizer
{
  public static final char DELIMITER = '/';

  // -----------------------------------------------------------------------
  // private instance fields
  // -----------------------------------------------------------------------

  private String _str;         // string token we are processing
  private int    _currPos;     // next move from this token pos
  private int    _maxPos;


  // -----------------------------------------------------------------------
  // constructor
  // -----------------------------------------------------------------------

  public ItemNameTokenizer(String itemName)
  {
    // A null name acts as an empty one. With _maxPos 0, every bound check fails before _str is
    // read, so peek and next return null and countRemaining returns 0.
    if (itemName != null)
    {
      _str    = itemName;
      _maxPos = _str.length();
      _currPos = 0;
    }

    else
    {
      _maxPos = 0;
      _currPos = 0;
    }
  }



  // -----------------------------------------------------------------------
  // public methods
  // -----------------------------------------------------------------------

  /**
   * Peek at the rest of the item name, including delimiters.<br>
   *
   * Example ---<br>
   *<PRE>
   * item_name "this/will/be/returned"
   *
   * tntok  = new ItemNameTokenizer(item_name);
   *
   * tntok.next()       --returns "this"
   * tntok.peekAll()    --returns "will/be/returned"
   *</PRE>
   */
  public String peekAll()
  {
    // eat up any leading delimiters
    while (_currPos < _maxPos && _str.charAt(_currPos) == DELIMITER)
      _currPos++;

    // Returns null when only delimiters or nothing remain. Unlike peek, this leaves _currPos moved
    // past the leading delimiters.
    if (_currPos < _maxPos)
      return _str.substring(_currPos);

    else return null;
  }

  /**
   * Peek at the next item name before "/" delimiter.
   *<PRE>
   * item_name  "emp/dept/job/boss"
   *
   * tntok = new ItemNameTokenizer(item_name);
   * tntok.peek()
   *</PRE>
   * returns "emp" the first item name before "/"<br>
   *
   */
  public String peek()
  {
      // The leading delimiters are still skipped, so _currPos may move, but it never moves past
      // the token itself.
      return _next(false);  // do not advance tokenizer
  }

  /**
   * Return count of tokens left.
   */
  public int countRemaining()
  {
    // Counts on a local index, so the tokenizer's position is unchanged. For example, "/emp/dept"
    // gives 2.
    int count = 0;

    // eat up any beginning delimiters
    int i = _currPos;
    while (i < _maxPos && _str.charAt(i) == DELIMITER)
      i++;

    while (i < _maxPos)
    {
      // run until next delimiter
      while (i < _maxPos && _str.charAt(i) != DELIMITER)
	i++;

      count++;  // we just read in a token

      // step over the delimiters that ended the token
      while (i < _maxPos && _str.charAt(i) == DELIMITER)
        i++;
    }

    return count;
  }


  /**
   * Return true iff there are more tokens left to get.
   */
  public boolean hasMore()
  {
    // Skipping first means trailing delimiters do not count as more. For example, after next()
    // returns "a" from "a/", this returns false.
    this._skipDelimiter();
    return (_currPos < _maxPos);
  }



  /**
   * Get the next item name before "/" delimiter.
   *
   * <PRE>
   * item_name  "emp/dept/job/boss"
   *
   * tntok = new ItemNameTokenizer(item_name);
   * tntok.next()
   * </PRE>
   *
   * ....returns "emp" the first item name before "/"<br>
   *
   * ....moves pointer 1 token right<br>
   *
   * You can run "next" multiple times to access progressive portions
   * of the item name.<br>
   */
  public String next()
  {
    return _next(true);
  }



  // -----------------------------------------------------------------------
  // private methods
  // -----------------------------------------------------------------------

  /**
   * Internal next/peek.
   *
   * @param bAdvance  true for ItemNameTokenizer.next(), or false for
   *                 ItemNameTokenizer.peek()
   */
  private String _next(boolean bAdvance)
  {
    // eat up any leading delimiters
    this._skipDelimiter();

    int begPos = _currPos;

    int i = _currPos;
    // Returns null once only delimiters or nothing remain.
    if (i < _maxPos)
    {
      while (i < _maxPos && _str.charAt(i) != DELIMITER)
	i++;
    }
    else return null;

    // _currPos is left on the delimiter, and the next call's skip steps over it.
    if (bAdvance)
      _currPos = i; // leave pointing at the delimiter after the token

    // For example, with "emp/dept" the first next() returns substring(0,3), "emp", and leaves
    // _currPos at 3.
    return _str.substring(begPos, i);
  }


  // -------------------------------------------------------------------
  // private methods
  // these are methods to help process strings.
  // -------------------------------------------------------------------

  /**
   * Skip Delimiter
   */
  private void _skipDelimiter()
  {
    // eat up any leading delimiters
    while (_currPos < _maxPos && _str.charAt(_currPos) == DELIMITER)
      _currPos++;

  }

} // end class ItemNameTokenizer
