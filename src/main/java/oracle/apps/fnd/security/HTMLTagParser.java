/*
 * Parses one HTML tag out of a character buffer with a character-by-character state machine. It
 * returns an HTMLTag holding the raw tag text, the tag name, a start-or-end flag and a Vector of
 * HTMLAttr entries built by addAttr. readTag is called at a '<' and stops at the first '>' that is
 * outside a quoted attribute value. An unterminated quote or a missing '>' gives null. For script
 * and style start tags, the returned text also runs through the matching closing tag, which is
 * found by calling readTag again, so their content is never scanned as separate tags.
 */
package oracle.apps.fnd.security;

import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

public class HTMLTagParser
{
  public static final String RCS_ID =
    "$Header: HTMLTagParser.java 115.0 2003/10/10 23:19:02 bjones noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

  // Parses the HTML tag starting at buf[off], reading at most len characters.
  // Returns null if there is no complete tag there.
  public static HTMLTag readTag(char[] buf, int off, int len) 
  {

    // Callers must pass buf[off]=='<' and a len no larger than what remains of buf; otherwise
    // myassert throws a RuntimeException instead of returning null.
    myassert(buf!=null && buf.length>=off+len);
    myassert(buf[off]=='<');

    // A tag needs at least three characters and a letter or '/' right after '<'. So "<>", "< b"
    // and "<3" are all rejected as plain text.
    if (len<3
        || (!((buf[off+1]>='a' && buf[off+1]<='z')
                || buf[off+1]=='/' 
                || (buf[off+1]>='A' && buf[off+1]<='Z')))) 
    {
      // Tags must start with alpha or closing-tag
      return null;
    }
    
    // Index of the whitespace or '>' that ends the tag name. The name is buf[off+1, tagName_end),
    // which for an end tag still includes the leading '/'.
    int  tagName_end     = 0;
    Vector attrs             = new Vector();

    // Each span is [start, end). An end of -1 below a start of 0 means "not seen", so addAttr
    // skips that span until its end is set. The spans are reset after every addAttr call.
    int  attName_start   = 0;
    int  attValue_start  = 0;
    int  attName_end     = -1;
    int  attValue_end    = -1;
    String  attValue_delim   = "";


    final int st_wait_tagname   = 0;
    final int st_wait_attname   = 1;
    final int st_in_attname     = 2;
    final int st_wait_equal     = 3;
    final int st_wait_attvalue  = 4;
    final int st_wait_attvalue2 = 5;
    final int st_in_attvalue_dq = 6;
    final int st_in_attvalue_nq = 7;
    final int st_in_attvalue_sq = 8;
    final int st_done           = 9;
    int  state           = st_wait_tagname;
    int  i               = off;

    // Process tokens. Character-by-character
    for (; (i<off+len) && state!=st_done; i++) 
    {
      char c = buf[i];

      switch (state) 
      {
        case st_wait_tagname:

          // Reaching '>' while still in the name means a tag with no attributes, e.g. "<br>" gives
          // the name "br".
          if (c=='>') 
          {
            state = st_done;
            tagName_end   = i;
            break;
          }
          
          // A whitespace character implies the end of the tagname
          if (isWhiteSpace(c)) 
          {
            state = st_wait_attname;
            tagName_end   = i;
          }

          break;

        case st_wait_attname:
          
          if ( isWhiteSpace(c) )
          {
            state = st_wait_attname;
          } 

          else if (c=='>') 
          {
            state=st_done;
          } 
          
          else // a character other than ' ', '>'
          {
            // add last attribute
            addAttr(attValue_start, attValue_end, attName_start, attName_end, attrs, buf, attValue_delim);
      
            attName_end   = -1;
            attValue_end  = -1;
            attName_start  = 0;
            attValue_start = 0;

            // A quote here starts a value with no name before it, which addAttr later stores as a
            // value-only attribute.
            if (c=='\'')
            {
              state = st_in_attvalue_sq;
              attValue_delim = "\'";
              attValue_start = i+1;
            } 

            else if (c=='"')
            {
              state = st_in_attvalue_dq;
              attValue_delim = "\"";
              attValue_start = i+1;
            } 

            else
            {
              state = st_in_attname;
              attName_start = i;
              attValue_delim = "";
            }
          }

          break;

        case st_in_attname:

          if (c=='>')
          {
            state=st_done;
            attName_end = i;
          } 
          
          else if ( isWhiteSpace(c) )
          {
            state = st_wait_equal;
            attName_end = i;
          } 
          
          else if (c=='=')  
          {
            state = st_wait_attvalue;
            attName_end = i;
          } 

          else // a character other than '=', ' ', '>'
          {
            state = st_in_attname;
          }

          break;
      
        // This state follows a name and whitespace. An '=' joins a value to that name, while any
        // other non-space character means the name stood alone and a new attribute begins.
        case st_wait_equal:
          
          if (c=='=')
          {
            state=st_wait_attvalue;
          } 

          else if ( isWhiteSpace(c) )
          {
            state=st_wait_equal;
          } 
          
          else if (c=='>') 
          {
            state      = st_done;
          } 
          
          else // next attribute name
          {
            // add last attribute
            addAttr(attValue_start, attValue_end, attName_start, attName_end, attrs, buf, attValue_delim);
          
            attName_end   = -1;
            attValue_end  = -1;

            attName_start  = 0;
            attValue_start = 0;

            if (c=='\'')
            {
              state = st_in_attvalue_sq;
              attValue_delim = "\'";
              attValue_start = i+1;
            } 
          
            else if (c=='"')
            {
              state = st_in_attvalue_dq;
              attValue_delim = "\"";
              attValue_start = i+1;
            } 

            else // a character other than '"', ''', '=', ' ', '>'
            {
              state = st_in_attname;
              attValue_delim = "";
              attName_start = i;
            }
          }

          break;

        case st_wait_attvalue:

        // Both value-waiting states act the same way. Whitespace after '=' is skipped, so "a =
        // 'x'" still binds x to a.
        case st_wait_attvalue2:

          if (c=='>') 
          {
            state          = st_done;
          } 
        
          else if ( isWhiteSpace(c) )
          {
            state  = st_wait_attvalue2;
          } 
        
          else if (c=='\'') 
          {
            state          = st_in_attvalue_sq;
            attValue_delim = "\'";
            attValue_start = i+1;

          } 
        
          else if (c=='"') 
          {
            state          = st_in_attvalue_dq;
            attValue_delim = "\"";
            attValue_start = i+1;
          } 
      
          else // a character other than '"', ''', '=', ' ', '>'
          {
            // Non-quoted attribute value
            state          = st_in_attvalue_nq;
            attValue_delim = "";
            attValue_start = i;
          }

          break;
        
        // Inside quotes only the matching quote ends the value, so '>' and spaces stay part of it.
        // The value excludes the quotes, and the delimiter is kept so HTMLTagProcessor.filter can
        // requote it.
        case st_in_attvalue_dq:
          if (c=='"') 
          {
            state        = st_wait_attname;
            attValue_end = i;
          }
          
          break;
        
        // An unquoted value ends at whitespace or at '>'.
        case st_in_attvalue_nq:
          if (c=='>') 
          {
            state        = st_done;
            attValue_end = i;
          } 

          else if ( isWhiteSpace(c) )
          {
            state        = st_wait_attname;
            attValue_end = i;
          } 
          
          break;
        
        case st_in_attvalue_sq:
          if (c=='\'') 
          {
            state        = st_wait_attname;
            attValue_end = i;
          }
      
          break;
        
      } // switch
    
    } // next char (i)

    // If unmatched (bracket etc.), then return null as it's not a real tag
    if (state != st_done)
       return null;
    
    // add last attribute
    addAttr(attValue_start, attValue_end, attName_start, attName_end, attrs, buf, attValue_delim);

    attName_end   = -1;
    attValue_end  = -1;
    attName_start  = 0;
    attValue_start = 0;

  // The loop's i++ runs once more after st_done is set, so i is now one past the '>'. The name
  // comes from the span before it, e.g. "<a href=x>" gives "a".
  String tagName = new String(buf,off+1,tagName_end-off-1);

  // Script and style tags take everything up to their closing tag
  if (tagName.equalsIgnoreCase("script") || tagName.equalsIgnoreCase("style"))
  {
    // Looks like we have found a script. Search for end tag
    String closeTag = new StringBuffer("</").append(tagName).toString();
    // Scans forward from just after '>' for "</script" or "</style" in any case. The check
    // off+len-i >= l+1 leaves room for at least one character after that text.
    int l = closeTag.length();
    while( i < off+len ) 
    {
      // see if closing tag starts here.
      if( off+len-i >= l+1  && (new String(buf,i,l)).equalsIgnoreCase(closeTag)) 
      {
        // The candidate must parse as a real tag with a matching name, so "</scripts>" does not
        // end the block. If no match is found, i reaches off+len and the tag takes in the rest of
        // the input.
        HTMLTag tmpTag = readTag(buf,i,off+len-i);
        if (tmpTag != null && tmpTag.getTagName().equalsIgnoreCase(tagName)) 
        {
          i += tmpTag.length();
          break;
        }
      }

      i++;
    }

  }

    
  // A '/' after '<' marks an end tag. In both branches the tag text is buf[off, i), which includes
  // any script or style body.
  boolean isStart = (buf[off+1]!='/');

  HTMLTag tag;

  if (isStart)
    tag = new HTMLTag( new String(buf,off,i-off), tagName,attrs, isStart); 

  else
  {
    // Skips the "</" prefix, so "</b>" yields the name "b".
    tag = new HTMLTag( new String(buf,off,i-off), new String(buf,off+2, tagName_end-off-2),attrs, isStart); 
  }

  return tag;

}

  private static boolean isWhiteSpace(char c)
  {
    return (c ==  ' ' 
            || c == '\r'
            || c == '\n'
            || c == '\t' );
  }


  /**
   * Adds at most one attribute. With both spans set it adds a name-and-value pair, with only a
   * value (such as a bare quoted string) a value-only entry, and with only a name (such as
   * "checked") a name-only entry.
   */
  private static void addAttr(int attValue_start, int attValue_end, 
                              int attName_start, int attName_end, 
                              Vector attrs, char[] buf, String attValue_delim)
   {
     if (attValue_end >= attValue_start 
         && attName_end >= attName_start )
     {
       attrs.addElement(new HTMLAttr(new String(buf,attName_start, attName_end-attName_start), new String(buf,attValue_start,attValue_end-attValue_start), attValue_delim));
     } 

     else if (attValue_end >= attValue_start)
     {
       attrs.addElement(new HTMLAttr(new String(buf,attValue_start,attValue_end-attValue_start), attValue_delim));
     } 
     
     else if (attName_end >= attName_start)
     {
       attrs.addElement(new HTMLAttr(new String(buf,attName_start,attName_end-attName_start), attValue_delim));
     } 
   }

  /**
   * Fails fast with an unchecked exception when a precondition of readTag does not hold.
   */
  private static void myassert(boolean b) throws RuntimeException
  {
    if (!b) throw new RuntimeException("assertion failed");
  }

  private static void myassert(boolean b, String s) throws RuntimeException
  {
    if (!b) throw new RuntimeException(s);
  }
}
