package oracle.apps.fnd.security;

import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Utility class to find potentially dangerous HTML fragments, that is HTML
 * which may run script when it is displayed in a web browser.
 * <p><b>Usage:</b>
 * <pre>
 *   HTMLProcessor output=new HTMLProcessor(HTMLProcessor.INSPECT);
 *   String result=output.process(unsafe);
 *   Vector found=output.getBadTags();
 * </pre>
 * <p><b>Details:</b>
 * <p>HTML which executes java script upon being viewed is insecure.
 * The <code>javascript:</code> url is a popular route to this, however there
 * are many more ways to embed harmful content. This class implements a
 * best-effort check.</p>
 * <p>It looks for tags such as <code>APPLET</code> and <code>SCRIPT</code> and also
 * any attributes that match the following:
 * <li> <code>onclick="someFunction();"</code>
 * <li> <code>src="JAVASCRIPT:doMeEvil();"</code>
 * </p>
 * <p><code>processInput</code> additionally looks for
 * <code>&amp;{expression};</code> and decodes escaped ASCII characters,
 * <code>&amp;#aaa;</code> e.g., <code>&amp;#34;</code>, before looking for
 * script URLs.</p>
 * <p>Token recognition is done by <code>HTMLTagParser</code> and
 * <code>HTMLTagProcessor</code>.</p>
 *
 * @see HTMLTagParser
 * @see HTMLTag
 * @see HTMLAttr
 */

public class HTMLProcessor
{
  public static final String RCS_ID =
    "$Header: HTMLProcessor.java 115.10 2007/02/12 22:22:49 asmith noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

  public static final int INSPECT=1;

  /*
   Tags that may harm the surrounding page
  */
  private static final String[] UNSAFETAGNAME =
  {
    "script", "form", "applet", "object", "embed", "img",
    "script/",  "form/", "applet/", "object/", "embed/", "img/"
  };


  /*
   Attribute names that may be used to embed content
  */
  private static final String[] UNSAFEATTRNAME =
  {
    "onclick",
    "ondblclick",
    "onmousedown",
    "onmouseup",
    "onmouseover",
    "onmousemove",
    "onmouseout",
    "onkeypress",
    "onkeydown",
    "onkeyup",
    "onload",
    "onunload",
    "onfocus",
    "onblur",
    "onsubmit",
    "onreset",
    "onselect",
    "onchange",
    "onabort",
    "ondragdrop",
    "onerror",
    "onmove",
    "onresize"
  };

  /*
   Attribute values that may be used to run script
  */
  private static final String[] UNSAFEATTRVAL =
  {
    "javascript",
    "livescript",
    "vbscript"
  };


  /*
    Certain characters yield templates in which it may be meaningful to place
    potentially dangerous expressions. This filter only inspects strings if
    one of these characters are present in the string.
  */
   private static final char[] UNSAFECHARS = { '<', '&', '=', ':' };
   private static final boolean CHARMAP[] = new boolean[128]; // Optim for .contains()

   /**
    Hash the above for quick access.
    */
    private static final Hashtable UNSAFETAGNAMES  =  new Hashtable();
    private static final Hashtable UNSAFEATTRNAMES =  new Hashtable();
    private static final Hashtable UNSAFEATTRVALS  =  new Hashtable();

   // Populate the above here.
    static
    {
      for ( int c=0; c<UNSAFETAGNAME.length; c++ )
        UNSAFETAGNAMES. put(UNSAFETAGNAME[c].toLowerCase(),UNSAFETAGNAME[c]);

      for ( int c=0; c<UNSAFEATTRNAME.length; c++ )
        UNSAFEATTRNAMES.put(UNSAFEATTRNAME[c].toLowerCase(),UNSAFEATTRNAME[c]);

      for ( int c=0; c<UNSAFEATTRVAL.length; c++ )
        UNSAFEATTRVALS. put(UNSAFEATTRVAL[c].toLowerCase(),UNSAFEATTRVAL[c]);

      for ( int c=0; c<UNSAFECHARS.length; c++ )
        CHARMAP[UNSAFECHARS[c]] = true;
    }


    /**
    *   Holds a reference to a HTMLTagProcessor. This is the class
    *   that recognises and acts upon the dangerous artifacts found
    */
    private HTMLTagProcessor tp;


  /**
   * Constructor which defines the HTML processing options required.
   * Only INSPECT is accepted.
   */
  public HTMLProcessor(int options)
  {
    if ( options != INSPECT )
      throw new IllegalArgumentException();


    tp = new HTMLTagProcessor(UNSAFETAGNAMES,UNSAFEATTRNAMES, UNSAFEATTRVALS, options);
  }


  /**
  *    Inspects the HTML and records the dangerous tags found in it.
  *    @param html the potentially "dirty" HTML set that may be
  *     used to run script.
  *    @return the processed HTML, or null for null input
  */
  public String process(String html)
  {
    tp.clear();

    if (html == null)
      return null;

    return tp.process(html);
  }


  /**
  * Gets a report of the tags found by the last process() call
  * @return a vector of HTMLTag objects that have been found
  */
  public Vector getBadTags()
  {
    return tp.getBadTags();
  }


  /*
  * Removes any null characters from the html input.
   */
  private static String trimnull(String input)
  {
    StringBuffer out = null;
    int          len = input.length();
    char[]       buf = new char[len];
    int          beg = 0;

    input.getChars(0,len,buf,0);

    for (int c=0; c<len; ++c)
    {
      if (buf[c] == '\0')
      {
        if (out == null)
          out = new StringBuffer(len-1);

        out.append(buf, beg, c - beg);
        beg = c + 1;
      }
    }

    // If we made no changes clean return the original string
    if (out == null)
      return input;

    // Else return the cleaned copy
    out.append(buf, beg, len - beg);
    return out.toString();
  }


  /*
  *  Optimiser - Lists the only character sequences worth processing.
   */
  private static boolean isCandidate(String h)
  {
    for (int c=0;c<h.length();++c)
    {
      char ch = h.charAt(c);

      if (ch < 128 && CHARMAP[ch])
        return true;
    }

    return false;
  }


  private static boolean isWhiteSpace(char c)
  {
    if ((c==' ') || (c=='\r') || (c=='\n') || (c=='\t'))
      return true;

    return false;
  }


  private static boolean isDigit(char c)
  {
    char ch = c;
    if ( ch <= '/' )
      return false;
    if ( ch >= ':' )
      return false;

  return true;
  }

  private static boolean isHex(char c)
  {
    char ch = c;
    if ( ((ch > '/') && (ch < ':')) || ((ch > '`') && (ch < 'g')))
      return true;

    return false;
  }

  private static String decode(String testStr)
  {

    StringBuffer out = null;               // Cached until needed
    int          len = testStr.length();   // Save length lookup
    char[]       buf = new char[len];      // Create char array buffer
    int          beg = 0;                  // Pointer to buffer start

    testStr.getChars(0,len,buf,0);

    for (int c=0; c<len; ++c)                       // Walk through the string
    {

      if ((len - c > 3) && (buf[c] == '&')  && (buf[c+1] == '#') )
      {

        if ((buf[c+2] == 'x') &&  (isHex(buf[c+3])))         // Hex entity
        {
          // Get the hex number as decimal

          int d = c + 4;

          while (d <  len && isHex(buf[d]) )           //  Hex number (incomplete)
            ++d;

          String numStr = testStr.substring(c+3,d);
          try{
            int number = Integer.parseInt(numStr, 16);

            if (d < len && buf[d] == ';' && number > -1 && number < 128)    //  Hex number (complete)
            {
              if (out == null)
                out = new StringBuffer(len);

              out.append(buf, beg, (c-beg));
              out.append((char) number);
              beg = d + 1;
              c = d;
            }

            else                                //  Hex number (invalid)
               c = d-1;
          }
          catch (NumberFormatException e)
          {
              c = d-1;
          }

        }

        else if ( isDigit(buf[c+2]))            // Decimal entity
        {
          // Get the decimal number

          int d = c + 3;

          while (d <  len && isDigit(buf[d]) )     // Decimal number (incomplete)
            ++d;

          String numStr = testStr.substring(c+2,d);
          try{
            int number = Integer.parseInt(numStr, 10);

            if (d < len && buf[d] == ';' && number > -1 && number < 128)   // Decimal number (complete)
            {

              if (out == null)
                out = new StringBuffer(len);

              out.append(buf, beg, (c-beg));
              out.append((char)number);
              beg = d + 1;
              c = d;
            }

            else                              // Decimal number (invalid)
              c = d - 1;
          }

          catch (NumberFormatException e)
          {
              c = d-1;
          }
        }

      } // Else fall through .. keep this character
    }// Next char

    // If we made no changes clean return the original string
    if (out == null)
      return testStr;


    // Else return the cleaned copy
    out.append(buf, beg, len - beg);
    return out.toString().toLowerCase();
  }


  /*
  *  True for lower case ASCII letters.
  */
  private static boolean isAlphabetChar(char c)
  {
     if (c > 96 && c < 123)
       return true;

     return false;
  }


  /*
   *  See if any of the dangerous artifacts are present in the input
  */
  private static int matched(String input)
  {

    int pos = 0;
    int amp;
    int lt;

    // Look for an expression
    if   ( (amp = input.indexOf('&')) != -1  &&
           (input.length() > amp + 4)        &&
           (input.charAt(amp+1) == '{')      &&
          ((pos = input.indexOf('}',amp+2)) != -1) &&
           (input.length() > pos + 1)        &&
           (input.charAt(pos+1) == ';')  )
    {
      return amp;
    }


    // Only go on if one of the unsafe characters is present
    else
    if (!((((lt = input.indexOf('<')) != -1) &&
            (input.length() > lt + 1) &&
            (input.indexOf('>',lt+1) != -1))||
            (input.indexOf('=')       != -1) ||
            (input.indexOf('&')       != -1) ||
            (input.indexOf(':')       != -1)) )
            return -1;

    else
    {
      // Covert to a string that doesn't contain upper case tags
      input=input.toLowerCase();

      // Look for a style tag (which works differently to others )

      int tagMatch=0;
      if ( ((tagMatch=input.indexOf("<style")) != -1) &&
           ((pos = input.indexOf("type",tagMatch+5)) != -1) &&
           ((pos = input.indexOf("=",pos+4)) != -1) &&
           ((pos = input.indexOf("text/javascript", pos+1)) != -1) &&
           ((pos = input.indexOf(">", pos+15)) != -1) )
      {
        return tagMatch;
      }

      // Look for a tag that is in the set
      StringBuffer tag = new StringBuffer(input.length());
      pos = 0;
      while ( (pos=input.indexOf('<',pos)) != -1 )
      {
        int b = pos++;   // we know it's a tag bacause it starts with <

        // have found a < gather into buffer name
        while ((pos<input.length()) && isAlphabetChar(input.charAt(pos)))
         tag.append(input.charAt(pos++));

        // we have grabbed the maximin string portion
        if ((pos < input.length())
             && ((input.charAt(pos) == '>')
                || ((isWhiteSpace(input.charAt(pos)) || (input.charAt(pos) == '/')) && (input.indexOf('>',pos)!=-1)))
           )
        {
          // check to see if it is on the invalid tag list. Stragglers
          // will fall out with review of attributes
          if (UNSAFETAGNAMES.get(tag.toString()) != null)
            return b;
        }

        if (tag.length() != 0)
          tag.setLength(0);

      } // end while

      /*
        Look for an unsafe attribute name in front of each '='
       */
      pos = 0;
      while ((pos = input.indexOf('=',pos)) != -1)
      {
        int b = pos++;  // mark position

        // have found a = so pick up the preceding alphanumeric string
        int posprev = b-1;
        while ((posprev > -1) && isWhiteSpace(input.charAt(posprev)))
          --posprev;

        // have skipped whitespace, collect the string
        while ((posprev > -1) && isAlphabetChar(input.charAt(posprev)))
          tag.append(input.charAt(posprev--));

        // if the preceding char is ", ' or whitespace (or start of input) check against list
        if (   (
                (posprev < 0 ) ||
                isWhiteSpace(input.charAt(posprev))||
                (input.charAt(posprev)== '"')      ||
                (input.charAt(posprev)== '\'')
               )
               &&
               (UNSAFEATTRNAMES.get(tag.reverse().toString()) != null))

        {
          return posprev+1;
        }

        if (tag.length() != 0)
          tag.setLength(0);

      } // end while


      // Look for script URLs in the decoded input
      String deob = decode(input);
      pos = 0;
      while ( (pos=deob.indexOf(':',pos)) != -1 )
      {
        int b = pos++;   // position of the :

        // have found a : so gather the preceding name into the buffer
        while ((--b > -1) && isAlphabetChar(deob.charAt(b)))
         tag.append(deob.charAt(b));

        // we have grabbed the maximin string portion
        if ((b < 0 )
            || isWhiteSpace(deob.charAt(b))
            || (deob.charAt(b) == '=')
            || (deob.charAt(b) == '(')
            || (deob.charAt(b) == '"')
            || (deob.charAt(b) == '\'')  )
        {
          // check to see if it is on the invalid value list
          if (UNSAFEATTRVALS.get(tag.reverse().toString()) != null)
          {
            return b+1;
          }
        }

        if (tag.length() != 0)
          tag.setLength(0);

      } // end while

    }

    // Didn't find any reason not to process so do nothing
    return -1;
  }

  /**
   * Processes an input string, returning the index of at least one dangerous piece found in the string.
   * return -1 if absolutely no dangerous content is found.
   */
  public static int processInput(String html)
  {
    // Ignore null strings, or those that don't contain characters up for scrutiny
    if (html == null || !isCandidate(html))
      return -1;

    return matched (trimnull(html));
  }
}
