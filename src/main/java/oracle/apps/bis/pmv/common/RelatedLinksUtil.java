/*
 * Detects and adds URL scheme prefixes on link labels. A trimmed label is tested against the four
 * scheme constants, and a bare label gets the HTTP prefix.
 */
package oracle.apps.bis.pmv.common;

import oracle.apps.fnd.common.VersionInfo;

public class RelatedLinksUtil
{
  public static final String RCS_ID="$Header: RelatedLinksUtil.java 115.3 2003/07/10 12:14:31 dwilson noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");
  public final static String HTTP = "http://";
  public final static String HTTPS = "https://";
  public final static String FTP = "ftp://";
  public final static String FILE = "file://";

  public final static String PRESEEDING_FUNCTION_NAME = "BIS_PRESEED_RELATED_LINKS";
  public final static String USER_URL="USER_URL";
  public final static String WWW="WWW";
  public final static String PRESEED_USERID = "-1";
  /**
  *  Checks whether label already has http, https, ftp or file in front
  *  and returns a boolean appropriately
  */
  public static boolean hasOfficialLabel(String l){
    // Trimming first lets a label with leading spaces before a scheme still count. The match is
    // case-sensitive, so an upper-case scheme returns false, and a null label throws here.
    String label=l.trim();
    if(
       label.startsWith(RelatedLinksUtil.HTTP) ||
       label.startsWith(RelatedLinksUtil.HTTPS) ||
       label.startsWith(RelatedLinksUtil.FTP) ||
       label.startsWith(RelatedLinksUtil.FILE)
      )
      return true;
    else
      return false;
  }
  
  /**
  *  Adds http in front
  */
  public static String addOfficialLabel(String l){
   // No existing scheme is checked, so a label already starting with the FTP prefix gets the HTTP
   // prefix added in front of it.
   String label=l.trim();
   StringBuffer buffer=new StringBuffer(100);
   buffer.append(RelatedLinksUtil.HTTP);
   buffer.append(label);
   return buffer.toString();
  }
}
