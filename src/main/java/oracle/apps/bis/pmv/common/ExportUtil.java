package oracle.apps.bis.pmv.common;

import java.sql.Connection;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;

/**
 * This Class is used to generate XML-RS tags to be used during
 * the Export functionality of the Pmv pages.
 *
 */
public class ExportUtil implements PMVConstants{
	  public static final String RCS_ID="$Header: ExportUtil.java 115.2 2004/07/13 05:30:23 ksadagop noship $";
	  public static final boolean RCS_ID_RECORDED =
			  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");


		/**
		 * This Method returns the XML tag with the CDATA to be used for the footNote.
		 * @param String footNote
		 * @return String
		 */
		public static String exportFootNoteData(String footNote){
			// A null footnote gives an empty string, not an empty tag.
			StringBuffer xmlData = new StringBuffer(200);
			if (footNote != null) {
				xmlData.append("<SCALE>");
				xmlData.append("<![CDATA[");
				xmlData.append(footNote);
				xmlData.append("]]>");
				xmlData.append("</SCALE>");
			}
			return xmlData.toString();
	  }


      /**
       * This Method returns the XML tag to be used for the Report Title during
       * the export process
       * @param String reportTitle
       * @return String
       */
	  public static String exportTitleData(String reportTitle)
	  { 
		 StringBuffer xmlData = new StringBuffer(200);
         if(reportTitle != null)
		 {
           xmlData.append("<REPORTTITLE>");
           xmlData.append("<![CDATA[");
           xmlData.append(reportTitle);
           xmlData.append("]]>");
           xmlData.append("</REPORTTITLE>");
		 }
		return  xmlData.toString();
	  }


      /**
       * This Method returns the XML tag to be used for the Report Logo during
       * the export process
       * @param WebAppsContext context
       * @return String
       */
	  public static String exportReportLogo(WebAppsContext context) throws Exception
	  {
		 StringBuffer xmlData = new StringBuffer(200);
		 // The connection belongs to the context and is not closed here.
		 Connection conn = context.getJDBCConnection();
		 String logoUrl;
		 String imageServer = PMVUtil.getImagesServer(context, conn);
		 logoUrl = imageServer + "bisorcls.gif";
         if(logoUrl != null)
		 {
           xmlData.append("<REPORTLOGO>");
           xmlData.append("<![CDATA[");
           xmlData.append(logoUrl);
           xmlData.append("]]>");
           xmlData.append("</REPORTLOGO>");
		 }
		return  xmlData.toString();
	  }


	  
	  
	  /**
	   * This Method returns the indexed opening tag for XML-RS tags.
	   * @param int index
	   * @param String tag
	   * @return String
	   */
	  public static String getIndexedTag(int index, String tag){
	    // The tag is passed without its closing bracket. "<row" with index 3 gives "<row3>" plus a
	    // newline.
	    StringBuffer data = new StringBuffer(50);
	    String indexString = String.valueOf(index);
	    data.append(tag);
	    data.append(indexString);
	    data.append(">");
	    data.append("\n") ;
	    return data.toString();
	  }


	  /**
	   * This Method returns the XML-RS tag together with data
	   * @param String data
	   * @param String openTag
	   * @param String closeTag
	   * @return String
	   */
	  public static String getTagWithData(String data, String openTag, String closeTag){
	    // When StringUtil.emptyString reports the data as empty, only the open and close tags are
	    // written, with no CDATA section. The data goes in unescaped, so it must not contain
	    // "]]>".
	    StringBuffer modifiedData = new StringBuffer(100);
   		modifiedData.append(openTag);
		if(!StringUtil.emptyString(data)){
			modifiedData.append("<![CDATA[");
			modifiedData.append(data);
			modifiedData.append("]]>");
		}
	   	modifiedData.append(closeTag);
		modifiedData.append("\n");
		return modifiedData.toString();
	  }


	  /**
	   * This method is used to return the XML-RS tag with data appended within.
	   * The index is appended to both the openTag and the closeTag.
	   * The openTag and closeTag are passed in as parameters.
	   *
	   * @param String data: Data inside the Tag.
	   * @param int index: index appended to the tags
	   * @param String openTag
	   * @param String closeTag
	   * @return String tag with data inside
	   */
	  public static String getIndexedTagWithData(String data, int index, String openTag, String closeTag){
	    // openTag and closeTag are passed without their closing bracket, and the index goes on
	    // both. "x", 2, "<col", "</col" gives "<col2><![CDATA[x]]></col2>" plus a newline.
	    StringBuffer modifiedData = new StringBuffer(100);
        String indexString = String.valueOf(index);
        modifiedData.append(openTag);
		modifiedData.append(indexString);
		modifiedData.append(">");
		if(!StringUtil.emptyString(data)){
			modifiedData.append("<![CDATA[");
			modifiedData.append(data);
			modifiedData.append("]]>");
		}
		modifiedData.append(closeTag);
		modifiedData.append(indexString);
		modifiedData.append(">");
		modifiedData.append("\n");
		return modifiedData.toString();
	  }


	  /**
	   * This Method returns the XML-RS Tag with index as an attribute
	   * @param int index
	   * @param String tag
	   * @return String
	   */
	  public static String getTagWithIndexedAttribute(int index, String tag){
	    // "<rack" with index 1 gives "<rack index=\"1\">" plus a newline.
	    StringBuffer data = new StringBuffer(50);
	    String indexString = String.valueOf(index);
	    data.append(tag);
        data.append(" index=\"");
	    data.append(indexString);
		data.append("\">");
        data.append("\n") ;
	    return data.toString();
	  }


	  /**
	   * This Method returns the XML tag for Portlets
	   * @param int index
	   * @param String tag
	   * @param String type
	   * @param String colSpan
	   * @return String
	   */
	  public static String getPortletTagWithAttributes(int index, String tag,
			                                           String type, String colSpan){
	    // type and colSpan are written as given, so a null prints as "null".
	    StringBuffer data = new StringBuffer(50);
	    String indexString = String.valueOf(index);
	    data.append(tag);
        data.append(" index=\"");
	    data.append(indexString);
		data.append("\" ");
		data.append("type=\"");
		data.append(type);
		data.append("\" ");
		data.append("colspan=\"");
		data.append(colSpan);
		data.append("\">");
        data.append("\n") ;
	    return data.toString();
	  }


      /**
	   * This Method returns the XML tag for the Racks
	   * @param int index
	   * @param String tag
	   * @param String type
	   * @return String
	   */
	  public static String getRackTagWithAttributes(int index, String tag,
			                                        String type){
	    StringBuffer data = new StringBuffer(50);
	    String indexString = String.valueOf(index);
	    data.append(tag);
        data.append(" index=\"");
	    data.append(indexString);
		data.append("\" ");
		data.append("type=\"");
		data.append(type);
		data.append("\">");
        data.append("\n") ;
	    return data.toString();
	  }


	  /**
	   * This Method returns the "Last Updated Date String" with the
	   * corresponding XML-RS Tags.
	   * @param transValue - not used
	   * @param prefix - prefix passed to the last refresh date lookup
	   * @param regionCode - RegionCode used to look up the last refresh date
	   * @param con - JDBC Connection Object
	   * @return String - String containing the Last Update Information
	   */
       public static String getLastUpdateString(boolean transValue,
			                                    String prefix,
			                                    String regionCode,
			                                    Connection con){
		     //Get Date Last Refreshed from the Database
		     String lastUpdated = PMVUtil.getLastRefreshDateString(regionCode, con, prefix);
		     return HTMLUtil.getPdfLastUpdateString(lastUpdated, null);
           }


	  /**
	   * This Method returns the XML-RS tags to be used by the Data
	   * in the Cell.
	   * @param String - String containing the tag name e.g. <row> or <header>
	   * @param String - String containing the Data to be put inside the XML  tag
	   * @param String - String containing the value of the align attribute in the XML Tag.
	   * @param String - String containing the value of the weight attribute
	   * @param String - String containing the value of the indent attribute
	   * @return String - String containing the XML tag with Data
	   */
      public static String getPdfTableCell(String tag_name,
		                                   String cellValue,
		                                   String align,
		                                   String weight,
		                                   String indent)
	  {
		// Each attribute is written only when non-empty, always in the order align, weight,
		// indent.
		StringBuffer cell = new StringBuffer(100);

		cell.append("<");
		cell.append(tag_name);

		if (!StringUtil.emptyString(align)){
		  cell.append(" align=\"");
		  cell.append(align);
		  cell.append("\"");
		}

		if (!StringUtil.emptyString(weight)){
		  cell.append(" weight=\"");
		  cell.append(weight);
		  cell.append("\"");
		}

		if (!StringUtil.emptyString(indent)){
		  cell.append(" indent=\"");
		  cell.append(indent);
		  cell.append("\"");
		}
		cell.append(">");

		// The "&nbsp;" placeholder counts as empty, so it never reaches the export as cell text.
		if ((!StringUtil.emptyString(cellValue))&&
			(!"&nbsp;".equals(cellValue)))
		{
		  cell.append("<![CDATA[");
		  cell.append(cellValue);
		  cell.append("]]>");
		}

		cell.append("</");
		cell.append(tag_name);
		cell.append(">");
		return cell.toString();
	}

	  /**
	   * This Method returns the XML-RS tags V3 header Tables.
	   * @param String - String containing the tag name e.g. <row> or <header>
	   * @param String - String containing the Data to be put inside the XML  tag
	   * @param String - String containing the Type of the Header Cell
	   * @param int colSpan - number of columns to span
	   * @param int rowSpan - number of rows to span
	   * @return String - String containing the XML tag with Data
	   */
      public static String getPdfTableHeaderCell(String tag_name,
		                                         String cellValue,
		                                         String type,
		                                         int colSpan, int rowSpan) {
		String align ="";
		StringBuffer cell = new StringBuffer(100);

		// Later rules override earlier ones. Types "C" and "D" align left and all others right, a
		// column span over 1 forces center, and a row span over 1 forces left. Type "N" with
		// colSpan 2 and rowSpan 2 ends up left.
		if ("C".equals(type) || "D".equals(type))
		  align ="left";
		else
		  align ="right";

		if (colSpan > 1)
		  align="center";
		if (rowSpan > 1)//title
		  align="left";

		cell.append("<");
		cell.append(tag_name);

		if (!StringUtil.emptyString(align)){
		  cell.append(" align=\"");
		  cell.append(align);
		  cell.append("\"");
		}

       // A span of 1 is still written, and zero or a negative span leaves the attribute out.
       if (colSpan > 0){
                cell.append(" colspan=\"");
                cell.append(String.valueOf(colSpan));
                cell.append("\"");
            }

        if (rowSpan > 0){
                cell.append(" rowspan=\"");
                cell.append(String.valueOf(rowSpan));
                cell.append("\"");
            }

		cell.append(">");

		if (!StringUtil.emptyString(cellValue))
		{
		  cell.append("<![CDATA[");
		  cell.append(cellValue);
		  cell.append("]]>");
		}
		cell.append("</");
		cell.append(tag_name);
		cell.append(">");

		return cell.toString();
	}

	  /**
	   * This Method returns the XML-RS tags for an Empty Cell.
	   * @return String - String containing the XML tag with Data
	   */
      public static String getPdfEmptyHeaderCell(){
		StringBuffer cell = new StringBuffer(100);
		// The empty header cell always spans exactly one column.
		cell.append("<label" + " " + "colspan=\"1\">");
        cell.append("</label>");
        cell.append("\n") ;
		return cell.toString();
	  }
	  
}
