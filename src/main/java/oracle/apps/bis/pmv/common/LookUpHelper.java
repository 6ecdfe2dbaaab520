/*
 * Builds an in-memory list of LookUp entries for a page parameter from one of three sources: a
 * lookup-type query on fnd_lookup_values_vl, an LOV query built by Lov from the parameter's AK
 * region item, or rows already held in a ReportBean's QueryControl. Each constructor creates the
 * list and fills it once. The getters then expose the list, plus the flags and row count captured
 * while loading. The LOV path also fetches the current user's delegations after its rows, keyed by
 * position for a "More..." list. LOV and report codes join id and value with a fixed separator,
 * which decodeIdValue splits back apart.
 */
package oracle.apps.bis.pmv.common;

import java.util.ArrayList;
import java.util.HashMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.bis.delegations.DelegationUtil;
import oracle.apps.bis.pmv.lov.Lov;
import oracle.apps.bis.pmv.metadata.AKRegion;
import oracle.apps.bis.pmv.metadata.AKRegionItem;
import oracle.apps.bis.pmv.query.QueryControl;
import oracle.apps.bis.pmv.report.ReportBean;
import oracle.apps.bis.pmv.session.UserSession;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.DATE;

public class LookUpHelper
{
  // Start of RCS
  public static final String RCS_ID="$Header: LookUpHelper.java 115.32 2004/09/27 04:31:15 devuser1 noship $";
  /**
   * Registers the RCS header with VersionInfo when the class is loaded.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common") ;

  /**
   * The lookup type is the only bind; loadLookUpValues reads code from column 1 and meaning from
   * column 2.
   */
  private static final String lookUpSQL =
   " SELECT lookup_code, meaning" +
   " FROM fnd_lookup_values_vl" +
   " WHERE lookup_type = :1 ";

  /* lookup sql that also fetches the description of each lookup value */
  private static final String lookUpWithDescSQL =
    " SELECT lookup_code, meaning,description" +
     " FROM fnd_lookup_values_vl" +
     " WHERE lookup_type = :1 ";

  /**
   * Holds LookUp objects in fetch order. Every constructor creates it before loading, so
   * getLookUpValues does not return null.
   */
  private ArrayList m_LookUpValues;
  private boolean m_isIndentedLov = false;
  private boolean m_IsAllLov = false;
  /**
   * Set only by the linked-dimension constructor and empty otherwise; loadLovLookUp compares it
   * against the TIME dimension names.
   */
  String m_linkedDimension = "";
  String m_linkedDimensionTo = "";
  /**
   * Stays null unless loadLovLookUp finds delegations; the lookup-type and ReportBean constructors
   * never set it.
   */
  private HashMap delegationsForMore = null;
  /**
   * Integer.MIN_VALUE means no LOV row was read; otherwise it holds the count column of the last
   * LOV row.
   */
  private int m_Count = Integer.MIN_VALUE;


  /**
   * Constructor
   */
  public LookUpHelper(WebAppsContext pageContext,String parameterName, String regionCode, String functionName, String cube, String whereClause, String[] bindNames, String[] bindValues, UserSession session)
  {
      // Passes null dates, so getAsOfDateParameters returns an empty map and no as-of date reaches
      // the delegation lookup.
      this(pageContext,parameterName,regionCode,functionName,cube,whereClause,bindNames,bindValues,null,session);
  }
  public LookUpHelper(WebAppsContext pageContext,String parameterName, String regionCode, String functionName, String cube, String whereClause, String[] bindNames, String[] bindValues,DATE[] dates, UserSession session)
  {
    m_LookUpValues = new ArrayList();
    loadLovLookUp(pageContext,parameterName,regionCode,functionName,cube,whereClause,bindNames,bindValues,dates,session);
  }

  /**
   * Both fields are set before loading because loadLovLookUp reads m_linkedDimension to choose the
   * TIME LOV and hands m_linkedDimensionTo to it.
   */
  public LookUpHelper(WebAppsContext pageContext,String parameterName,
                      String regionCode,String functionName,String cube,
                      String whereClause,
                      String[] bindNames,String[] bindValues,
                      String linkedDimension,
                      String linkedDimensionTo,
                      UserSession session)
  {
    m_LookUpValues = new ArrayList();
    m_linkedDimension = linkedDimension;
    m_linkedDimensionTo = linkedDimensionTo;

    this.loadLovLookUp(pageContext,parameterName,
                       regionCode,functionName,cube,
                       whereClause,bindNames,bindValues,null,session);
  }

  public LookUpHelper(Connection connection, String lookUpType)
  {
    m_LookUpValues = new ArrayList();
    loadLookUpValues(connection, lookUpType);
  }

   /**
    * When the flag is true, each value's description is loaded as well, from the third column of
    * lookUpWithDescSQL.
    */
   public LookUpHelper(Connection connection, String lookUpType, boolean isColorCodeRequired)
   {
     m_LookUpValues = new ArrayList(5);
     if(isColorCodeRequired)
       this.loadLookUpValuesWithDesc(connection, lookUpType);
     else
       loadLookUpValues(connection, lookUpType);
   }

   public LookUpHelper(ReportBean reportBean, boolean isIndentedLov)
   {
     m_LookUpValues = new ArrayList(31);
     loadLookUpValues(reportBean, isIndentedLov);
   }

   /**
    * Columns are read by label: the first label gives the id, the second the display value, and
    * the third the parent id, which is read only for indented LOVs.
    */
   private void loadLookUpValues(ReportBean reportBean, boolean isIndentedLov)
   {
     QueryControl queryControl = reportBean.getQueryControl();
     Vector rows = queryControl.getRows();
     m_isIndentedLov = isIndentedLov;
     String[] colNames =  reportBean.getColumnLabels();
     String temp = null;
     for (int i=0; i<rows.size(); i++)
     {
       Hashtable hstRow = (Hashtable)rows.elementAt(i);
       String id = (String)hstRow.get(colNames[0]);
       String value = (String)hstRow.get(colNames[1]);
       // Example: id "101" and value "East" give the code "101^~]*East".
       String code = encodeIdValue(id, value);

       LookUp lookUp = new LookUp();
       lookUp.setId(id);
       lookUp.setCode(code);
       lookUp.setMeaning(value);
       if (m_isIndentedLov)
       {
         temp =(String)hstRow.get(colNames[2]);
         lookUp.setParentId(temp);
       }
       m_LookUpValues.add(lookUp);
     }

   }


  private void loadLovLookUp(WebAppsContext pageContext,String parameterName, String regionCode, String functionName, String cube, String whereClause, String[] bindNames, String[] bindValues, DATE [] dates,UserSession session)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    LookUp lookUp;
    String id, code, value;
    Lov lov;
    AKRegion akRegion = session.getAKRegion();
    Connection connection = session.getConnection();
    // akItem is null when the region has no item keyed by this parameter name; the TIME check then
    // depends on m_linkedDimension alone.
    AKRegionItem akItem= (AKRegionItem)akRegion.getAKRegionItems().get(parameterName);

    // if the TIME dimension is associated with this LOV
    // then use dimension name 'TIME' for the LOV
    boolean isTimeDimension = false;
    // The TIME LOV is selected when either the linked dimension or the item's own dimension is
    // TIME or EDW_TIME_M.
    if( "TIME".equals(m_linkedDimension) || "EDW_TIME_M".equals(m_linkedDimension) ||
        (akItem != null &&
          ("TIME".equals(akItem.getDimension()) || "EDW_TIME_M".equals(akItem.getDimension())) ) )
    {
      lov = new Lov(pageContext,parameterName,regionCode,functionName,cube,"","","TIME",akRegion,null);
      lov.setLinkedDimensionTo(m_linkedDimensionTo);
      isTimeDimension = true;
    }
    else
    {
      lov = new Lov(pageContext,parameterName,regionCode,functionName,cube,"","","",akRegion,null);
    }

    // request the row count column in the LOV query
    lov.setIsLovCountRequired(true);
    lov.setUserSession(session);
    // isAllLov and the prepared statement are read only after the SQL has been built from the
    // where clause and binds.
    lov.setLovSQL(false,whereClause, bindNames, bindValues);
    m_IsAllLov = lov.isAllLov();
    try
    {
      stmt = lov.getPreparedStatement();
      m_isIndentedLov = lov.isIndentedLov();

      int idCol = Integer.MIN_VALUE;

      // The count column's position depends on the LOV's shape: 5 for the TIME LOV, 4 when a
      // parent-id column is present, 3 otherwise. It is defined as NUMERIC so getInt can read it.
      if(isTimeDimension)
        idCol = 5;
      else if(m_isIndentedLov)
        idCol = 4;
      else
        idCol = 3;

      ( (OracleStatement)stmt).defineColumnType(idCol, java.sql.Types.NUMERIC);

      rs = stmt.executeQuery();
      while(rs.next())
      {
        // Overwritten on every row, so after the loop it holds the last row's count; with no rows
        // it stays Integer.MIN_VALUE.
        m_Count = rs.getInt(idCol);
        lookUp = new LookUp();
        id = rs.getString(1);
        value = rs.getString(2);
        code = encodeIdValue(id, value);
        lookUp.setId(id);
        lookUp.setCode(code);
        lookUp.setMeaning(value);
        if (m_isIndentedLov)
        {
          // In indented LOVs, column 3 carries the parent id.
          lookUp.setParentId(rs.getString(3));
        }
        m_LookUpValues.add(lookUp);
      }
    }
    catch(Exception e)
    {
     // Any failure is rethrown unchecked, and the delegation load after the finally block is then
     // skipped.
     throw new RuntimeException(e);
    }
    finally
    {
      try
      {
        if (stmt != null)
          stmt.close();
        if (rs != null)
          rs.close();
      }
      catch(Exception ignore)
      {
        // ignore this exception
      }
    }

    // collect the delegations of the current user for the More... list
    loadLookUpForProxySettings(pageContext,parameterName,bindNames,bindValues,dates,session);

  }


  /**
   * To load lookup values
   * @param connection JDBC Connection
   * @param lookUpType Type of Lookup
   */
  private void loadLookUpValues(Connection connection, String lookUpType)
  {
    PreparedStatement stmt=null;
    ResultSet rs=null;
    LookUp lookUp;
    try
    {
      stmt = connection.prepareStatement(lookUpSQL);

      OracleStatement st = (OracleStatement)stmt;
      // Fixes the fetch widths of code and meaning at 30 and 80 characters, and fetches 10 rows
      // per round trip.
      st.defineColumnType(1,java.sql.Types.VARCHAR, 30);
      st.defineColumnType(2,java.sql.Types.VARCHAR, 80);
      st.setRowPrefetch(10);

      stmt.setString(1,lookUpType);
      rs = stmt.executeQuery();

      while(rs.next())
      {
        lookUp = new LookUp();
        lookUp.setCode(rs.getString(1));
        lookUp.setMeaning(rs.getString(2));
        m_LookUpValues.add(lookUp);
      }
    }
    catch(SQLException e)
    {
       // SQL failures are wrapped unchecked, so the constructors declare no checked exceptions.
       throw new RuntimeException(e);
    }
    finally
    {
      try
      {
        if (stmt != null)
          stmt.close();
        if (rs != null)
          rs.close();
      }
      catch(Exception ignore)
      {
        // ignore this exception
      }
    }
  }

  /* same as loadLookUpValues, but also stores the description
   * of each lookup value, read from the third column
   * */

  private void loadLookUpValuesWithDesc(Connection connection, String lookUpType)
   {
     PreparedStatement stmt=null;
     ResultSet rs=null;
     LookUp lookUp;
     try
     {
       stmt = connection.prepareStatement(lookUpWithDescSQL);

      OracleStatement st = (OracleStatement)stmt;
       st.defineColumnType(1,java.sql.Types.VARCHAR, 30);
       st.defineColumnType(2,java.sql.Types.VARCHAR, 80);
       // The description column gets a fetch width of 240 characters.
       st.defineColumnType(3,java.sql.Types.VARCHAR, 240);
       st.setRowPrefetch(10);
       stmt.setString(1,lookUpType);
       rs = stmt.executeQuery();

        while(rs.next())
        {
          lookUp = new LookUp();
          lookUp.setCode(rs.getString(1));
          lookUp.setMeaning(rs.getString(2));
          lookUp.setDescription(rs.getString(3));
          m_LookUpValues.add(lookUp);
        }

       }catch(SQLException e)
        {
          throw new RuntimeException(e);
        }  finally  {
         try
        {
           if (stmt != null)
             stmt.close();
           if (rs != null)
             rs.close();
         }  catch(Exception ignore)
        {
          // ignore this exception
        }
      }
   }


  /**
   * Returns loaded look up values
   * @return lookUp values.
   */
  public ArrayList getLookUpValues()
  {
    // Returns the internal list itself, so changes made by the caller are seen by this helper.
    return m_LookUpValues;
  }

  public boolean isIndentedLov()
  {
    return m_isIndentedLov;
  }

  public boolean isAllLov()
  {
    return m_IsAllLov;
  }


  /**
   * Encodes ID and Value for look up column Code
   * @param id Lookup Id
   * @param value Lookup value
   * @return encoded string
   */
  public static String encodeIdValue(String id, String value)
  {
    // StringBuffer appends a null id or value as the text "null".
    StringBuffer buffer = new StringBuffer(100);
    buffer.append(id).append("^~]*").append(value);
    return buffer.toString();
  }

  /**
   * Splits at the first separator: "101^~]*East" gives {"101", "East"}. Without a separator, both
   * elements hold the whole input. A null input lands in the catch and yields two empty strings.
   */
  public static String [] decodeIdValue(String value)
  {
    String result[] = new String[2];
    try
    {
       int index = value.indexOf("^~]*");
       if (index < 0)
       {
         result[1] = value;
         result[0] = value;
       }
       else
       {
         result[0] = value.substring(0,index);
         // Adding 4 skips the four-character separator.
         result[1] =  value.substring(index+ 4);
       }
    }
    catch (Exception e)
    {
     result[1] = "";
     result[0] = "";
    }

    return result;
  }



  private HashMap getAsOfDateParameters(WebAppsContext pageContext,
                                        String[] bindNames,
                                        String[] bindValues,
                                        DATE[] dates,
                                        Connection connection)
  {
    // Returns an empty map when any of the arrays is null or no bind is named AS_OF_DATE.
    HashMap asOfparamsMap = new HashMap(2);
    // bind variables may contain the AS_OF_DATE parameter
      if(bindNames == null || bindValues == null || dates == null)
      {
          return asOfparamsMap;
      }

      // only the first AS_OF_DATE bind variable is used
      for(int i=0; i<bindNames.length; i++)
      {
          if("AS_OF_DATE".equals(bindNames[i]))
          {
              DATE asOfDate = dates[i];
              String asOfDateString = bindValues[i];
              // A null date at the matching position leaves the map empty even though the name
              // matched.
              if(asOfDate != null)
              {
                  asOfparamsMap.put("AS_OF_DATE", asOfDate.dateValue());
                  asOfparamsMap.put("AS_OF_DATE_STRING", asOfDateString);
              }
              break;
          }
      }

      return asOfparamsMap;
  }

  /*
   * loads the delegations of the current user
   * into delegationsForMore
   */
  private void loadLookUpForProxySettings(WebAppsContext pageContext,
                                          String parameterName, String[] bindNames,
                                          String[] bindValues, DATE []dates,
                                          UserSession session)
  {
   Connection connection = session.getConnection();

   String userId = DelegationUtil.getEmployeeId(connection,pageContext);


   ArrayList subList = null;
   // set the as of date if available in the parameters
   HashMap asOfParamsMap = getAsOfDateParameters(pageContext,bindNames,bindValues,dates,connection);
   try
   {
     HashMap helperinfo = DelegationHelper.getDelegationHelperInfo(session.getPageContext(),
                                parameterName, session, asOfParamsMap, userId );
     if( helperinfo != null)
       subList = (ArrayList)helperinfo.get("DELEGATIONS");
   }
   catch(Exception e)
   {
     // delegation values could not be fetched; fail silently
     return;
   }
   delegationsForMore = null;
   if(subList !=null)
   {
     // Example: the entries [["7","A"],["9","B"]] give id0=7, description0=A, code0=7^~]*A, id1=9,
     // description1=B, code1=9^~]*B.
     delegationsForMore = new HashMap(5*3);

     int subListSize = subList.size();
     // each entry holds the id at position 0 and the name at position 1
     ArrayList listValues = null;
     String name = null;
     String id = null;
     for(int i=0;i<subListSize;i++)
     {
       listValues = (ArrayList)subList.get(i);
       id = (String)listValues.get(0);
       delegationsForMore.put("id" + i,id);
       name = (String)listValues.get(1);
       delegationsForMore.put("description"+i,name
                              );
       name = encodeIdValue(id,name);
       delegationsForMore.put("code" + i,name);
     }
   }
  }
    /*
    *  returns the delegation records of the logged on user.
    *  The map holds these keys for each position:
    *  id<position>,value
    *  description<position>,value
    *  code<position>,value
    */

   public HashMap getDelegationsForMore()
   {
     return delegationsForMore;
   }

  /**
   * Scans linearly, comparing the given code with each entry's id and stopping at the first match.
   */
  private boolean isLookupPresent(String code)
  {
    boolean present = false;
    if(m_LookUpValues != null)
    {
      LookUp lookup = null;
      int size = m_LookUpValues.size();
      for(int i=0;i<size;i++)
      {
        lookup = (LookUp)m_LookUpValues.get(i);
        if(lookup.getId().equals(code))
        {
          present = true;
          break;
        }
      }
    }
    return present;
  }
  /**
   * Returns Integer.MIN_VALUE for helpers built from a lookup type or a ReportBean, and for LOVs
   * that returned no rows.
   */
  public int getLovCount()
  {
      return m_Count;
  }


}
