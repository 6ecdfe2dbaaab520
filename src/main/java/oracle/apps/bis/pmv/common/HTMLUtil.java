package oracle.apps.bis.pmv.common;

/**
 * Builds the pieces of report output that the export and the HTML pages share.
 */
public class HTMLUtil
{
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
