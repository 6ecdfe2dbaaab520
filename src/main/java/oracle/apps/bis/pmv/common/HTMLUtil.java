package oracle.apps.bis.pmv.common;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Builds the pieces of report output that the export and the HTML pages share.
 */
public class HTMLUtil
{
  public static final String RCS_ID="$Header: HTMLUtil.java $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");

  /**
   * The XML-RS tag of the export that holds the "last updated" text: the label, when given, then
   * the date text. An empty string when there is no date text.
   */
  public static String getPdfLastUpdateString(String lastUpdated, String label)
  {
    if (StringUtil.emptyString(lastUpdated))
      return "";
    StringBuffer xmlData = new StringBuffer(100);
    xmlData.append("<LASTUPDATED>");
    xmlData.append("<![CDATA[");
    if (!StringUtil.emptyString(label))
      xmlData.append(label).append(' ');
    xmlData.append(lastUpdated);
    xmlData.append("]]>");
    xmlData.append("</LASTUPDATED>");
    return xmlData.toString();
  }
}
