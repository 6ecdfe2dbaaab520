package oracle.apps.fnd.security;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;

public class HTMLTagProcessor 
{
  public static final String RCS_ID =
    "$Header: HTMLTagProcessor.java 115.2 2007/02/12 22:24:13 asmith noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");


  private static final char SPACE = ' ';
  private Hashtable tname;
  private Hashtable aname;
  private Hashtable aval;
  private int       opt;

  Vector          badtags;

  /*
    * Takes the unsafe tag names, attribute names and attribute values,
    * and the processing option
  */
  public HTMLTagProcessor(Hashtable tname, Hashtable aname, Hashtable aval, int options)
  {
    this.tname = tname;
    this.aname = aname;
    this.aval  = aval;
    this.opt = options;
    badtags = new Vector();

  }


  /*
    *  Lookup in HashTables to decide if this is dangerous
  */
  private boolean inProcessorSet(HTMLTag t)
  {
    String tagName = t.getTagName().toLowerCase();

    // Kill potential <tag/> instances
    int separator;
    if ((separator = tagName.indexOf("/")) > 0)
      tagName = tagName.substring(0,separator+1);

    if (tname.get(tagName) != null)
      return true;

    // Look for potentially dangerous attributes.
    // Return true as soon as one is found.
    // True means that the tag needs to be scrubbed to keep the output secure.
    if (t.isStartTag())
    {
      Enumeration attrs = t.getAttrs().elements();
      while (attrs.hasMoreElements())
      {
        HTMLAttr attr = (HTMLAttr) attrs.nextElement();
        int index = attr.getValue().indexOf(':');

        if ( ((    attr.getName() != null) && (aname.get(attr.getName().toLowerCase())!=null)) ||
             (index!=-1 && aval.get(attr.getValue().substring(0,index).toLowerCase())!=null))
          return true;
      }
    }


    return false;
  }

  /**
  *
  *    Process and strip out potentially dangerous HTML artifacts and return this or report these depending on the settings
  *    @param html HTML string to be inspected
  *    @return the processed HTML, or the input itself if nothing was stripped.
  *
  */
  public String process(String html)
  {
    int length = html.length();

    char[] buf = new char[length];

    html.getChars(0,length,buf,0);

    // This contains the region of buf[] immediately following the previous strip operation.
    // At the end, anything in buf[] after the last strip operation is appended to stripped[].
    int lastPos=0;
    StringBuffer stripped = null;  // Allocated only if strip occurs. Better for common case.

    int i=0;
    while (i<length)
    {
      if (buf[i]=='<')
      {
        HTMLTag t = HTMLTagParser.readTag(buf,i,length-i);
        if (t!=null)
        {
          if (inProcessorSet(t))
          {


              badtags.addElement(t);
              if (opt == 0 || opt == 2)
              {

                if (stripped==null)
                  stripped=new StringBuffer((int)(length * 1.1));

                stripped.append(buf,lastPos,i-lastPos);

                // Option 0 writes back the filtered tag, option 2 the tag
                // as processed by CSS.
                if (opt == 0)
                {
                  stripped.append(filter(t));
                }

                else
                {
                  stripped.append(CSS.process(t.getTag()));
                }

                lastPos = i + t.length();
              }

              i+=t.length();
              continue;

          }

          // Skip past the whole tag
          i+=t.length();
          continue;
        }
      }

      i++;
    }

    // Deal with the 'no strip ever happened' case. This catches the common case.
    if (stripped==null)
      return html;

    // we need to append the rest of orig buf onto stripped buf.
    stripped.append(buf,lastPos,length-lastPos);
    return stripped.toString();

  }


   /**
   * Rebuilds a tag without its dangerous attributes. Tags whose name is
   * unsafe give an empty string, end tags are returned unchanged.
   * @param t The HTM Tag object to be stripped or printed intact
   * @return the filtered tag
   */

  private String filter(HTMLTag t)
  {

    // Found in the disqualification list.
    if (tname.get(t.getTagName().toLowerCase()) != null)
      return "";

    // Dodgy start tag.
    // Get contents of tag and omit any attributes on the tag whose name or value are bad.
    if (t.isStartTag())
    {
      StringBuffer ret = new StringBuffer("<");
      ret.append(t.getTagName());

      Enumeration attrs = t.getAttrs().elements();
      while (attrs.hasMoreElements())
      {
        HTMLAttr attr = (HTMLAttr)attrs.nextElement();
        String name = attr.getName();
        String value = attr.getValue();

        // Set to first index at which a ':' appears
        int index = value.indexOf(':');

        ret.append(SPACE);

        if (name != null)
        {
          if (!((aname.get(name.toLowerCase()) != null) ||
               ( index!= -1 && aval.get(value.substring(0,index).toLowerCase()) != null)))
          {
             ret.append(name);
             ret.append("=");
             ret.append(attr.getDelim());
             ret.append(value);
             ret.append(attr.getDelim());
          }
        }
        else
        {
          ret.append(attr.getDelim());
          ret.append(value);
          ret.append(attr.getDelim());
        }
      }

      ret.append(">");

      return ret.toString();
    }

    // End tag. Just print it.
    else
    {
      return t.getTag();
    }
  }

  /**
  *  Clear the report of rejected tags
  */
  public void clear()
  {
    badtags.removeAllElements();
  }

  /**
   * @return Vector containing the HTMLTag objects found to be dangerous
   */
  public Vector getBadTags()
  {
    return badtags;
  }

}
