/*
 * Reads a user's saved report parameters from BIS_USER_ATTRIBUTES, either for a page or through a
 * schedule preference, and turns each row into a Parameters object, or a TimeParameter for the
 * TIME and EDW_TIME_M dimensions, keyed by attribute name. For time rows it takes the time level
 * from the part of the name before _FROM or _TO. It gives the from and to objects one long label,
 * found either in the BIS_TIME_LEVEL_VALUES lookup or in AK_REGION_ITEMS_VL through the
 * pRegionCode found in the function's parameter string. The schedule path also calls a PL/SQL
 * procedure to recompute dependent dates when the stored as-of date is not today, and writes them
 * back into the same map. Each helper prepares and closes its own statement on the caller's
 * connection; the class keeps no state but its SQL text constants.
 */
package oracle.apps.bis.pmv.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.bis.parameters.Parameter;
import oracle.apps.bis.pmv.PMVException;
import oracle.apps.bis.pmv.parameters.Parameters;
import oracle.apps.bis.pmv.parameters.TimeParameter;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.DATE;

public class ParametersUtil
{
    public static final String RCS_ID = "$Header: ParametersUtil.java 115.9 2004/07/02 04:34:42 devuser noship $";
    /**
     * Evaluated once when the class initializes, so the header string is registered with
     * VersionInfo before any method runs; the field only holds the call's result.
     */
    public final static boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion
                                                  (RCS_ID, "oracle.apps.bis.pmv.common" );

    /**
     * Seven columns: the period date comes back as DD-MON-YYYY text and function_name is last.
     * Only the four-argument getPageParameters uses this query, reading column 7 to find the
     * region that supplies the time level label.
     */
    private static String pageFuncSQL = "SELECT attribute_name, session_value, session_description, "+
                                        "dimension, to_char(period_date,'DD-MON-YYYY'),"+
                                        "operator,function_name "+
                                        " FROM   BIS_USER_ATTRIBUTES "+
                                        "WHERE  user_id = :1 AND page_id = :2 ";
      /**
       * Same select as pageFuncSQL without function_name; used by the three-argument
       * getPageParameters, which reads only six columns.
       */
      private static String pageSQL = " SELECT attribute_name, session_value, session_description, "+
                                      "dimension, to_char(period_date,'DD-MON-YYYY'),operator "+
                                      " FROM   BIS_USER_ATTRIBUTES "+
                                      " WHERE  user_id = :1 "+
                                      " AND page_id = :2 ";

      /**
       * Can return several rows for one region; getNestedAKRegion stops at the first row whose
       * nested code is non-empty.
       */
      private static String nestedRegionSQL = " SELECT nested_region_code "+
                                              "FROM AK_REGION_ITEMS "+
                                              "WHERE region_code = :1 ";

      /**
       * Returns a function's parameter string; the four-argument getPageParameters and
       * getParametersFrmPrprdStmt take pRegionCode out of it with PMVUtil.getParameterValue.
       */
      private static String funcParamSQL = " SELECT parameters "+
                                           "FROM   FND_FORM_FUNCTIONS "+
                                           "WHERE  function_name = :1 ";

      /**
       * The time level name is matched against attribute2 of the region's items, so a level such
       * as MONTH finds the item whose attribute2 is MONTH.
       */
      private static String longLabelSQL = " SELECT attribute_label_long "+
                                           "FROM   AK_REGION_ITEMS_VL "+
                                           "WHERE  region_code = :1 "+
                                           "AND attribute2 = :2 ";
      /**
       * Joined on both schedule and user so that only the user's own attributes for that schedule
       * come back; :2 is bound to a plug id. getParametersFrmPrprdStmt reads the columns by
       * position: 7 and 9 as DATE values, 8 as the session id compared with the schedule id, and
       * 10 as today's date in DD/MM/YYYY text.
       */
      private static String scheduleSQL = "SELECT ATTRIBUTE_NAME, SESSION_VALUE, "+
                                          "SESSION_DESCRIPTION, "+
                                          "DIMENSION, "+
                                          "OPERATOR, "+
                                          "FUNCTION_NAME, "+
                                          "PERIOD_DATE, "+
                                          "SESSION_ID, "+
                                          "TRUNC(SYSDATE), "+
                                          "TO_CHAR(SYSDATE,'DD/MM/YYYY') "+
                                          "FROM BIS_USER_ATTRIBUTES A, "+
                                          "BIS_SCHEDULE_PREFERENCES B "+
                                          "WHERE A.SCHEDULE_ID = B.SCHEDULE_ID "+
                                          "AND A.USER_ID = B.USER_ID "+
                                          "AND B.USER_ID = :1 "+
                                          "AND B.PLUG_ID = :2";

    /**
     * Binds by name in the block but by position in Java: 1 to 6 and 26 are inputs, 7 to 24 are
     * computed outputs, and 25 is a one-character return status. updateParametersForComputedDates
     * registers and reads exactly these positions, so reordering the list means renumbering there
     * too.
     */
    private static final String UPDATE_COMPUTED_DATES_PLSQL = "BEGIN "+
                                        "BIS_PMV_PARAMETERS_PVT.UPDATE_COMPUTED_DATES("+
                                        "p_user_id=>:1,"+
                                        "p_page_id =>:2,"+
                                        "p_function_name=>:3,"+
                                        "p_time_comparison_type=>:4,"+
                                        "p_asof_date=>:5,"+
                                        "p_time_level=>:6,"+
                                        "x_prev_asof_Date=>:7,"+
                                        "x_curr_effective_start_date=>:8,"+
                                        "x_curr_effective_end_date=>:9,"+
                                        "x_curr_report_Start_date=>:10,"+
                                        "x_prev_report_Start_date=>:11,"+
                                        "x_time_level_id=>:12,"+
                                        "x_time_level_value=>:13,"+
                                        "x_prev_effective_start_date=>:14,"+
                                        "x_prev_effective_end_date=>:15,"+
                                        "x_prev_time_level_id=>:16,"+
                                        "x_prev_time_level_value=>:17,"+
                                        "x_prev_asof_Date_char=>:18,"+
                                        "x_curr_report_Start_date_char=>:19,"+
                                        "x_prev_report_Start_date_char=>:20,"+
                                        "x_curr_eff_start_date_char=>:21,"+
                                        "x_curr_eff_end_date_char=>:22,"+
                                        "x_prev_eff_start_date_char=>:23,"+
                                        "x_prev_eff_end_date_char=>:24,"+
                                        "x_return_status=>:25, p_plug_id=>:26); END;";



    /**
     * Calls the ranking PL/SQL with topbottom as the first input, dim as the second and an empty
     * third input. Outputs 4 to 8 are all registered because every placeholder in a callable
     * statement must be bound before execute, but only output 4 is returned.
     */
    public static String getRankingParam(Connection conn,String dim,String topbottom)
           throws PMVException
    {
        // Replaced by the procedure's output after execute, so a null output returns null rather
        // than this empty default.
        String rank = "";
        OracleCallableStatement stmt = null;
        String plSql = " BEGIN "+
                       "BIS_PMV_PORTAL_UTIL_PUB.get_rank_level_and_num_values(:1, :2, :3, :4 ,:5,:6,:7,:8);"+
                       " END;";

        try
        {
          stmt = (OracleCallableStatement)conn.prepareCall(plSql);
          ((OraclePreparedStatement)stmt).setString(1,topbottom);
          ((OraclePreparedStatement)stmt).setString(2,dim);
          ((OraclePreparedStatement)stmt).setString(3,"");
          // Oracle's four-argument overload takes scale then maximum length, so this output may
          // hold up to 60 characters.
          stmt.registerOutParameter(4,Types.VARCHAR,0,60);
          stmt.registerOutParameter(5, Types.INTEGER, 2);
          stmt.registerOutParameter(6,Types.VARCHAR,0,1);
          stmt.registerOutParameter(7, Types.INTEGER, 2);
          // Output 8 is registered with room for 20000 characters even though its value is never
          // read here.
          stmt.registerOutParameter(8,Types.VARCHAR,0,20000);
          ((OraclePreparedStatement)stmt).execute();
          // Only the first output is returned; the numeric and flag outputs are discarded.
          rank = stmt.getString(4);
        }catch(java.sql.SQLException ex)
        {
          // The SQL error is wrapped; the finally block still closes the statement, and a failing
          // close is swallowed so it cannot hide this exception.
          throw new PMVException(ex);
        }finally
        {
          try
          {
            if(stmt !=null)
            {
              stmt.close();
            }
          }catch(Exception ex)
          {}
        }
        return rank;
    }

  /**
   * Variant that calls GET_RANK_LEVEL_SHRT_NAME with dim as its only input and returns the first
   * output, registered at position 2 with up to 60 characters.
   */
  public static String getRankingParam(Connection conn,String dim)
         throws PMVException
  {
      String rank = "";
      OracleCallableStatement stmt = null;
      String plSql = " BEGIN "+
                       "BIS_PMV_PORTAL_UTIL_PUB.GET_RANK_LEVEL_SHRT_NAME(:1, :2, :3, :4 ,:5);"+
                       " END;";

      try
      {
        stmt = (OracleCallableStatement)conn.prepareCall(plSql);
        ((OraclePreparedStatement)stmt).setString(1,dim);
        stmt.registerOutParameter(2,Types.VARCHAR,0,60);
        stmt.registerOutParameter(3,Types.VARCHAR,0,1);
        stmt.registerOutParameter(4, Types.INTEGER, 2);
        stmt.registerOutParameter(5,Types.VARCHAR,0,20000);
        ((OraclePreparedStatement)stmt).execute();
        // Outputs 3 to 5 are registered only to satisfy the call; their values are never read.
        rank = stmt.getString(2);
      }catch(java.sql.SQLException ex)
      {
        throw new PMVException(ex);
      }finally
      {
        try
        {
          if(stmt !=null)
          {
            stmt.close();
          }
        }catch(Exception ex)
        {}
      }
      // Returns null if the procedure left output 2 null, and the empty default is never returned
      // after a successful call.
      return rank;
  }

   /**
    * Runs pageSQL for one user and page and returns one entry per row, keyed by attribute name; a
    * later row with the same name replaces the earlier one, and no rows give an empty map. Null
    * columns become empty strings before use.
    */
   public static Map getPageParameters(Connection conn, String userId,String pageId)
               throws PMVException
   {
       Map paramObjs = new HashMap(11);
       PreparedStatement pStmt = null;
       ResultSet rs = null;
       String name = null, value = null, descr = null,
              dimension = null, operator = null;

      try
      {
         pStmt = conn.prepareStatement(pageSQL);
         pStmt.setString(1,userId);
         pStmt.setString(2,pageId);
         ((OracleStatement)pStmt).defineColumnType(1,Types.VARCHAR,60);
         ((OracleStatement)pStmt).defineColumnType(2,Types.VARCHAR,2000);
         ((OracleStatement)pStmt).defineColumnType(3,Types.VARCHAR,2000);
         ((OracleStatement)pStmt).defineColumnType(4,Types.VARCHAR,30);
         ((OracleStatement)pStmt).defineColumnType(5,Types.VARCHAR,30);
         ((OracleStatement)pStmt).defineColumnType(6,Types.VARCHAR,80);
         ((OracleStatement)pStmt).setRowPrefetch(10);
         // Column types and maximum lengths are declared before execution so the driver fetches
         // text of known size; rows are prefetched ten at a time.
         rs = pStmt.executeQuery();

         while(rs.next())
         {
           String periodDate = "";
           TimeParameter time = null;
           Parameters param = null;

           name = rs.getString(1);
           name = (name == null ) ? "": name;
           value = rs.getString(2);
           value = (value== null ) ? "" : value;
           descr = rs.getString(3);
           descr = (descr== null ) ? "" : descr;
           dimension = rs.getString(4);
           dimension = (dimension== null ) ? "" : dimension;
           periodDate = rs.getString(5);
           periodDate = (periodDate== null ) ? "" : periodDate;
           operator = rs.getString(6);
           operator = (operator == null ) ? "" : operator;
           // Both time dimension codes produce a TimeParameter; every other dimension, including
           // an empty one from a null column, produces a plain Parameters.
           if(dimension.equals("TIME") || dimension.equals("EDW_TIME_M"))
           {
               time = new TimeParameter();
               time.setDimension(dimension);
               time.setParameterName(name);
               time.setParameterValue(value);
               time.setParameterDescription(descr);
               if(name.indexOf("_FROM")>0)
               {
                 time.setPeriodFromDate(periodDate);
               }else
               {
                 time.setPeriodToDate(periodDate);
               }
               // Time entries get neither an operator nor a default flag; only the branch below
               // sets them.
               paramObjs.put(name,time);
           }else
           {
              param = new Parameters();
              param.setParameterName(name);
              param.setParameterValue(value);
              param.setParameterDescription(descr);
              param.setDimension(dimension);
              // Rows read from the table are marked with default flag Y.
              param.setDefaultFlag("Y");
              param.setOperator(operator);
              paramObjs.put(name,param);
           }

         }
       }catch(java.sql.SQLException ex)
       {
           // Both handlers pass on only the message, so the original exception's type and stack
           // are not kept.
           throw new PMVException(ex.getMessage());
       }catch(java.lang.Exception ex)
       {
           throw new PMVException(ex.getMessage());
       }finally
       {
           // A failed close is also raised as PMVException, even when the method is already
           // leaving with another one.
           try
             {
           if(pStmt !=null)
                pStmt.close();
             if(rs != null)
                rs.close();
           }catch(Exception ex)
           {
           throw new PMVException(ex.getMessage());
           }
       }
       return paramObjs;
   }

       /**
        * Like the three-argument form, but also keeps the last from and last to time objects and
        * the time level, then labels both objects with one long label chosen by isUserLongDateLbl.
        */
       public static Map
       getPageParameters(Connection conn, String userId,String pageId, boolean isUserLongDateLbl)
             throws PMVException
       {
           Map paramObjs = new HashMap(11);
           PreparedStatement pStmt = null;
           ResultSet rs = null;
           String name = null, value = null, descr = null,
              dimension = null, operator = null, timelevel = null, functionName = null;

          // Stays null when no time rows exist or no label source matches; the labels are then set
          // to null.
          String timeLevelLongLabel = null;
          String regionCode = null;
          // Each new time row of the matching kind replaces these, so only the last from and the
          // last to row read are labelled.
          TimeParameter fromTime = null;
          TimeParameter toTime = null;
          try
          {
             pStmt = conn.prepareStatement(pageFuncSQL);
             pStmt.setString(1,userId);
             pStmt.setString(2,pageId);
             ((OracleStatement)pStmt).defineColumnType(1,Types.VARCHAR,60);
             ((OracleStatement)pStmt).defineColumnType(2,Types.VARCHAR,2000);
             ((OracleStatement)pStmt).defineColumnType(3,Types.VARCHAR,2000);
             ((OracleStatement)pStmt).defineColumnType(4,Types.VARCHAR,30);
             ((OracleStatement)pStmt).defineColumnType(5,Types.VARCHAR,30);
             ((OracleStatement)pStmt).defineColumnType(6,Types.VARCHAR,80);
             ((OracleStatement)pStmt).defineColumnType(7,Types.VARCHAR,80);
             ((OracleStatement)pStmt).setRowPrefetch(10);
             rs = pStmt.executeQuery();

             // An empty result leaves timelevel, fromTime and toTime null, so the labelling step
             // after the loop sets nothing.
             while(rs.next())
             {
               String periodDate = "";
               Parameters param = null;

               name = rs.getString(1);
               name = (name == null ) ? "": name;
               value = rs.getString(2);
               value = (value== null ) ? "" : value;
               descr = rs.getString(3);
               descr = (descr== null ) ? "" : descr;
               dimension = rs.getString(4);
               dimension = (dimension== null ) ? "" : dimension;
               periodDate = rs.getString(5);
               periodDate = (periodDate== null ) ? "" : periodDate;
               operator = rs.getString(6);
               operator = (operator == null ) ? "" : operator;
               functionName = rs.getString(7);
               functionName = (functionName == null) ? "" : functionName;

               if(dimension.equals("TIME") || dimension.equals("EDW_TIME_M"))
               {
                   TimeParameter time = new TimeParameter();
                   time.setDimension(dimension);
                   time.setParameterName(name);
                   time.setParameterValue(value);
                   time.setParameterDescription(descr);
                   if(name.indexOf("_FROM")>0)
                   {
                     time.setPeriodFromDate(periodDate);
                     // The level is the prefix before _FROM, so MONTH_FROM gives MONTH; each time
                     // row overwrites it, so the last time row decides the label lookup.
                     timelevel = name.substring(0,name.indexOf("_FROM"));
                     fromTime = time;
                   }else
                   {
                     time.setPeriodToDate(periodDate);
                     // Same rule for to rows: the prefix before _TO, so MONTH_TO gives MONTH.
                     timelevel = name.substring(0,name.indexOf("_TO"));
                     toTime = time;
                   }
                   paramObjs.put(name,time);
               }else
               {
                  param = new Parameters();
                  param.setParameterName(name);
                  param.setParameterValue(value);
                  param.setParameterDescription(descr);
                  param.setDimension(dimension);
                  param.setDefaultFlag("Y");
                  param.setOperator(operator);
                  paramObjs.put(name,param);
               }
             }

          }catch(java.sql.SQLException ex)
          {
              throw new PMVException(ex.getMessage());
          }catch(java.lang.Exception ex)
          {
              throw new PMVException(ex.getMessage());
          }finally
          {
              try
              {
                if(pStmt !=null)
                {
                    pStmt.close();
                }
                 if(rs != null)
                 {
                    rs.close();
                 }
              }catch(Exception ex)
              {
                  throw new PMVException(ex.getMessage());
              }
          }

            // Labels come from the BIS_TIME_LEVEL_VALUES lookup unless isUserLongDateLbl is true;
            // the lookup code must equal the level exactly, and the last matching entry's
            // description wins.
            if(!isUserLongDateLbl)
            {
              LookUpHelper helper =
                  new LookUpHelper(conn, "BIS_TIME_LEVEL_VALUES", true);
               LookUp lookUp = null;
              ArrayList timeLevelList = null;
              timeLevelList =
                 helper.getLookUpValues();
              for (int m=0; m<timeLevelList.size(); m++)
              {
                 lookUp = (LookUp)timeLevelList.get(m);
                 if(timelevel != null)
                 {
                   if(lookUp.getCode().equals(timelevel))
                    {
                        timeLevelLongLabel = lookUp.getDescription();
                    }
                 }
              }
            }else
            {
              // functionName holds the value from the last row read, so that row's function
              // decides which region supplies the label.
              String funcParameter = getFunctionParameters(conn,functionName);
              if((funcParameter != null) && (!"".equals(funcParameter)))
              {
                 // regionCode stays null when the function has no parameter string; getLongLabel
                 // then binds null and its query finds no row.
                 regionCode = PMVUtil.getParameterValue(funcParameter,"pRegionCode");
              }
              timeLevelLongLabel = ParametersUtil.getLongLabel(conn,regionCode,timelevel);
            }

            // Both halves of the period receive the same label, since they share one time level.
            if(fromTime != null)
            {
              fromTime.setParameterLabel(timeLevelLongLabel);
            }
            if(toTime != null)
            {
               toTime.setParameterLabel(timeLevelLongLabel);
            }

          return paramObjs;
    }

   /**
    * Returns the long label for a time level: with no region code it searches the
    * BIS_TIME_LEVEL_VALUES lookup, otherwise it reads AK_REGION_ITEMS_VL for the nested region if
    * one exists, else for the region itself.
    */
   public static String getDefaultTimeLevel(Connection conn,String regionCode, String timeLevel)
                        throws PMVException
   {
         LookUp lookUp = null;
         String longLabel = null;
         if((regionCode == null) || ((regionCode.length())==0))
         {
           LookUpHelper helper =
               new LookUpHelper(conn, "BIS_TIME_LEVEL_VALUES", true);
           ArrayList timeLevelList = null;
           timeLevelList =
                 helper.getLookUpValues();
              // The loop runs over every entry without stopping, so if several codes match, the
              // last description is returned.
              for (int m=0; m<timeLevelList.size(); m++)
              {
                 lookUp = (LookUp)timeLevelList.get(m);
                 if(timeLevel != null)
                 {
                   if(lookUp.getCode().equals(timeLevel))
                   {
                     longLabel = lookUp.getDescription();
                   }
                 }
              }
         }else
         {
            // The nested region is tried first because its items, not the outer region's, are
            // queried when one is present.
            String nestedRegion = getNestedAKRegion(conn,regionCode);
            if(!StringUtil.emptyString(nestedRegion))
            {
              longLabel = getLongLabel(conn,nestedRegion,timeLevel);
            }else
            {
              longLabel = getLongLabel(conn,regionCode,timeLevel);
            }
         }
         // Null when nothing matched, either in the lookup or in the region's items.
         return longLabel;
   }

   /**
    * Returns null when the region has no items, an empty string when every item's nested code is
    * null or empty, and otherwise the first non-empty code in row order.
    */
   public static String getNestedAKRegion(Connection conn,String akRegionCode)
                     throws PMVException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String nestedRegionCode = null;

        try
        {
          stmt  = conn.prepareStatement(nestedRegionSQL);
          stmt.setString(1,akRegionCode);
          ((OracleStatement)stmt).defineColumnType(1,Types.VARCHAR,30);
          ((OracleStatement)stmt).setRowPrefetch(10);
          rs = stmt.executeQuery();

          while(rs.next())
          {
            // Reset for every row so that a null column becomes an empty string rather than
            // keeping the previous row's value.
            nestedRegionCode = "";
            nestedRegionCode = rs.getString(1);
            nestedRegionCode = (nestedRegionCode == null ) ? "" : nestedRegionCode;
            if(nestedRegionCode.length()>0)
            {
               // Stopping here keeps the first non-empty code; later rows are not read.
               break;
            }
          }
        }catch(java.sql.SQLException ex)
        {
          throw new PMVException(ex.getMessage());
        }catch(Exception ex)
        {
          throw new PMVException(ex.getMessage());
        }finally
        {
           try
           {
             if(stmt != null)
             {
               stmt.close();
             }
             if(rs != null)
             {
                rs.close();
             }
           }catch(Exception ex)
           {
              throw new PMVException(ex.getMessage());
          }
       }
       return nestedRegionCode;
    }

    /**
     * Returns null when the function name matches no row, an empty string when the stored
     * parameters column is null, and the last row's value if several rows match.
     */
    public static String getFunctionParameters(Connection conn,String functionName)
                       throws PMVException
    {
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        String paramString = null;

        try
        {
          pStmt = conn.prepareStatement(funcParamSQL);
          pStmt.setString(1,functionName);
          ((OracleStatement)pStmt).defineColumnType(1, Types.VARCHAR,2000);
          ((OracleStatement)pStmt).setRowPrefetch(5);
           // Prefetch of five rows; the loop still reads them all and keeps only the last.
           rs = pStmt.executeQuery();

           while(rs.next())
           {
               paramString = "";
               paramString = rs.getString(1);
               paramString = (paramString == null) ? "" : paramString;
           }
        }catch(java.sql.SQLException ex)
        {
            throw new PMVException(ex.getMessage());
        }catch(Exception ex)
        {
            throw new PMVException(ex.getMessage());
        }finally
        {
          try
          {
             if(pStmt != null)
             {
               pStmt.close();
             }
              if(rs != null)
              {
                 rs.close();
              }
          }catch(Exception ex)
          {
              throw new PMVException(ex.getMessage());
          }
       }
       return paramString;
    }

    /**
     * Returns the long attribute label for a region item whose attribute2 equals attrName2: null
     * with no match, an empty string for a null label, and the last row's label if several match.
     */
    public static String getLongLabel(Connection conn,String regionCode,String attrName2)
                         throws PMVException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String attrLabelLong = null;

        try
        {
          stmt = conn.prepareStatement(longLabelSQL);
          stmt.setString(1,regionCode);
          stmt.setString(2,attrName2);
          ((OracleStatement)stmt).defineColumnType(1,Types.VARCHAR,80);
          ((OracleStatement)stmt).setRowPrefetch(5);
          rs = stmt.executeQuery();

          while(rs.next())
          {
             attrLabelLong = "";
             attrLabelLong = rs.getString(1);
             attrLabelLong = (attrLabelLong == null ) ? "" : attrLabelLong;
          }
        }catch(java.sql.SQLException ex)
        {
           throw new PMVException(ex.getMessage());
        }catch(Exception ex)
        {
           throw new PMVException(ex.getMessage());
        }finally
        {
          try
          {
            if(stmt != null)
            {
              stmt.close();
            }
            if(rs != null)
            {
              rs.close();
            }

          }catch(Exception ex)
          {
            throw new PMVException(ex.getMessage());
          }
        }
        return attrLabelLong;
    }


    /**
     * Converts a map of name to Parameter into a map of name to Parameters. The value id becomes
     * the parameter value and the value name its description, and the dimension comes from the
     * name through PMVUtil.getDimension; no operator, default flag or period is set.
     */
    public static HashMap getParametersFromParamSet(HashMap paramSet)
    {
           HashMap paramObjs = new HashMap(17);
           String value=""; String name="";
           String valueName=""; String id="";
           Iterator itr = null;

          itr = paramSet.keySet().iterator();
          while(itr.hasNext())
          {
               Object param = null;
               Parameter portalParam = null;
               String dimension = "";

               // Keys must be strings and values Parameter objects; any other type fails the casts
               // with ClassCastException.
               name = (String)itr.next();
               portalParam = (Parameter)paramSet.get(name);
               id = portalParam.getValueId();
               value = portalParam.getValueName();
               dimension = PMVUtil.getDimension(name);

               // Time dimensions again get a TimeParameter, filled through the same setters as a
               // plain Parameters.
               if(dimension.equals("TIME") || dimension.equals("EDW_TIME_M"))
               {
                  param = new TimeParameter();
                  ((Parameters)param).setDimension(dimension);
                  ((Parameters)param).setParameterName(name);
                  ((Parameters)param).setParameterValue(id);
                  ((Parameters)param).setParameterDescription(value);
                  paramObjs.put(name,param);
               }else
               {
                  param = new Parameters();
                  ((Parameters)param).setDimension(dimension);
                  ((Parameters)param).setParameterName(name);
                  ((Parameters)param).setParameterValue(id);
                  ((Parameters)param).setParameterDescription(value);
                  paramObjs.put(name,param);
               }
           }

        return paramObjs;
     }

     /**
      * Loads a schedule's saved parameters: the user id fills :1 and the pageId argument fills :2,
      * which scheduleSQL compares with PLUG_ID. Never throws; any failure returns null.
      */
     public static Map
     getScheduleParameters(String userId,String pageId,String scheduleId,Connection connection,boolean isLongDateLbl,String functionName)
     {
        PreparedStatement preparedStatement ;
        try
        {
            preparedStatement = connection.prepareStatement(scheduleSQL);
        }
        catch(Exception e)
        {
           // Nothing was prepared, so there is no statement to close before returning null.
           return null;
        }
        try
        {
            preparedStatement.setString(1,userId);
            preparedStatement.setString(2,pageId);
            // getParametersFrmPrprdStmt executes, reads and closes the statement itself, so
            // nothing is closed here.
            Map map = getParametersFrmPrprdStmt(
                preparedStatement,connection,isLongDateLbl,userId,scheduleId,pageId,functionName);
            return map;
        }
        catch(Exception e)
        {
           return null;
        }
     }

     /**
      * Reads scheduleSQL's rows into a map like getPageParameters but keeps period dates as DATE
      * values, remembers the comparison type and time level, may recompute dependent dates, then
      * labels the time objects. Any exception, including an unchecked one from
      * updateParametersForComputedDates, closes the statement and returns null.
      */
     private static Map getParametersFrmPrprdStmt(PreparedStatement pStmt, Connection conn, boolean isLongDateLbl,String userId,String scheduleId,String pageId,String functionName)
     {
         Map paramObjs;
         String name;
         String value;
         String descr;
         String dimension;
         String operator;
         String functionName1;
          String timelevel;
          String timeLevelLongLabel; String regionCode;
          Object fromTime; Object toTime; DATE periodDate;
          ResultSet rs;
          boolean fromAndToEqual;
          DATE systemDate;
          String timeComparisonType;
          String id;
          String dateCharValue;
          paramObjs = new HashMap(11);
          name = null;
          value = null;
          descr = null;
          dimension = null;
          operator = null;
          functionName1 = null;
          timelevel = null;
          timeLevelLongLabel = null;
          regionCode = null;
          fromTime = null;
          toTime = null;
          rs = null;
          fromAndToEqual = false;
          systemDate = null;
          dateCharValue = null;
          timeComparisonType = null;
          id = null;
          // The indices follow scheduleSQL's select list, where columns 7 and 9 are DATEs read
          // with getDATE.
          try
          {
              ((OracleStatement)pStmt).defineColumnType(1,Types.VARCHAR,80);
              ((OracleStatement)pStmt).defineColumnType(2,Types.VARCHAR,500);
              ((OracleStatement)pStmt).defineColumnType(3,Types.VARCHAR,500);
              ((OracleStatement)pStmt).defineColumnType(4,Types.VARCHAR,80);
              ((OracleStatement)pStmt).defineColumnType(5,Types.VARCHAR,500);
              ((OracleStatement)pStmt).defineColumnType(6,Types.VARCHAR,80);
              ((OracleStatement)pStmt).defineColumnType(7,Types.DATE);
              ((OracleStatement)pStmt).defineColumnType(8,Types.VARCHAR,20);
              ((OracleStatement)pStmt).defineColumnType(9,Types.DATE);
              ((OracleStatement)pStmt).defineColumnType(10,Types.VARCHAR,20);
              ((OracleStatement)pStmt).setRowPrefetch(10);
              rs = pStmt.executeQuery();
              // Equivalent to while(rs.next()): the loop ends at the first false from next, and an
              // empty result leaves the map empty.
              do
            {
                  if(!rs.next())
                      break;
                  periodDate = null;
                  TimeParameter time = null;
                  Parameters param = null;
                  name = rs.getString(1);
                  name = name != null ? name : "";
                  value = rs.getString(2);
                  value = value != null ? value : "";
                  descr = rs.getString(3);
                  descr = descr != null ? descr : "";
                  dimension = rs.getString(4);
                  dimension = dimension != null ? dimension : "";
                  operator = rs.getString(5);
                  operator = operator != null ? operator : "";
                  functionName1 = rs.getString(6);
                  functionName1 = functionName1 != null ? functionName1 : "";
                  // DATE value of PERIOD_DATE for every row; it is null when the column is null
                  // and is stored on each object as it is.
                  periodDate = ((OracleResultSet)rs).getDATE(7);
                  // A stored as-of date that differs from today requires the dependent dates to be recomputed
                  if("AS_OF_DATE".equals(name))
                  {
                      // Session id of the AS_OF_DATE row; when it equals scheduleId the stored
                      // date is kept, otherwise today's truncated date from column 9 is compared
                      // with it.
                      id = rs.getString(8);
                      id = id != null ? id : "";
                      if(!id.equals(scheduleId))
                      {
                          systemDate = ((OracleResultSet)rs).getDATE(9);
                          if(systemDate.compareTo(periodDate) != 0)
                          {
                              // Set only when the dates differ, for example a stored as-of date
                              // from last week read today; the text in column 10 then holds today
                              // as DD/MM/YYYY for the recomputed as-of entry.
                              fromAndToEqual = true;
                              dateCharValue = rs.getString(10);
                          }
                      }
                  }
                  // The value of the last row whose dimension is TIME_COMPARISON_TYPE is passed to
                  // the recompute procedure.
                  if("TIME_COMPARISON_TYPE".equals(dimension))
                      timeComparisonType = value;
                  if("TIME".equals(dimension) || "EDW_TIME_M".equals(dimension))
                  {
                      time = new TimeParameter();
                      ((Parameters)time).setDimension(dimension);
                      ((Parameters)time).setParameterName(name);
                      ((Parameters)time).setParameterValue(value);
                      ((Parameters)time).setParameterDescription(descr);
                      if(name.indexOf("_FROM") > 0)
                      {
                          // The DATE is stored both as the from date and as the generic period,
                          // and the to branch does the same, so readers of either field see it.
                          time.setPeriodFrom(periodDate);
                          ((Parameters)time).setPeriod(periodDate);
                          timelevel = name.substring(0, name.indexOf("_FROM"));
                          fromTime = time;
                      } else
                      {
                          time.setPeriodTo(periodDate);
                          ((Parameters)time).setPeriod(periodDate);
                          timelevel = name.substring(0, name.indexOf("_TO"));
                          toTime = time;
                      }
                      paramObjs.put(name, time);
                  } else
                  {
                      param = new Parameters();
                      param.setParameterName(name);
                      param.setParameterValue(value);
                      param.setParameterDescription(descr);
                      param.setDimension(dimension);
                      param.setPeriod(periodDate);
                      param.setOperator(operator);
                      paramObjs.put(name, param);
                  }
              } while(true);
              // Runs after the loop because the time level and comparison type may come from rows
              // read after the as-of row. Today's DATE and text replace the stored as-of date, and
              // pageId is passed as the plug id.
              if(fromAndToEqual)
                  paramObjs = updateParametersForComputedDates(paramObjs, conn, userId, pageId, functionName,
                                                               timeComparisonType, systemDate, dateCharValue, timelevel);
              // Same label choice as getPageParameters, but the region comes from functionName1 of
              // the last row read, not from the functionName argument.
              if(!isLongDateLbl)
              {
                  LookUpHelper helper = new LookUpHelper(conn, "BIS_TIME_LEVEL_VALUES", true);
                  LookUp lookUp = null;
                  ArrayList timeLevelList = null;
                  timeLevelList = helper.getLookUpValues();
                  for(int m = 0; m < timeLevelList.size(); m++)
                  {
                      lookUp = (LookUp)timeLevelList.get(m);
                      if(timelevel != null && lookUp.getCode().equals(timelevel))
                          timeLevelLongLabel = lookUp.getDescription();
                  }

              } else
              {
                  String funcParameter = getFunctionParameters(conn, functionName1);
                  if(funcParameter != null && !"".equals(funcParameter))
                      regionCode = PMVUtil.getParameterValue(funcParameter, "pRegionCode");
                  timeLevelLongLabel = getLongLabel(conn, regionCode, timelevel);
              }
              if(fromTime != null)
                  ((TimeParameter)fromTime).setParameterLabel(timeLevelLongLabel);
              if(toTime != null)
                  ((TimeParameter)toTime).setParameterLabel(timeLevelLongLabel);
          }
          catch(SQLException e)
          {
              // Returns null rather than a partly filled map; the finally block below runs
              // afterwards and closes again.
              Map map1 = null;
              try
              {
                if(pStmt != null)
                  pStmt.close();
                if(rs != null)
                  rs.close();
              }
              catch(Exception e1)
              {
                  pStmt = null;
                  rs = null;
              }
              return map1;
          }
          catch(Exception e)
          {
              Map map1 = null;
              try
              {
                  if(pStmt != null)
                      pStmt.close();
                  if(rs != null)
                      rs.close();
              }
              catch(Exception e1)
              {
                  pStmt = null;
                  rs = null;
              }
              return map1;
          }
          finally
          {
              try
              {
                  if(pStmt != null)
                      pStmt.close();
                  if(rs != null)
                      rs.close();
              }
              catch(Exception e)
              {
                  pStmt = null;
                  rs = null;
              }
          }
          // Reached only when every step succeeded, so the map holds all rows plus any recomputed
          // entries.
          return paramObjs;
        }

      /**
        * Also handles Prior Relative Start/End dates
        */
    public static Map updateParametersForComputedDates(Map paramsMap, Connection conn, String userId,
                                                       String plugId, String functionName, String timeComparisonType,
                                                       DATE asOfDate, String asOfDateChar, String timeLevel)
    {
           // Calls BIS_PMV_PARAMETERS_PVT.UPDATE_COMPUTED_DATES with the as-of date, time level
           // and comparison type, and writes eight computed entries into paramsMap itself, which
           // is also returned. A status of E leaves the map unchanged.
           OracleCallableStatement stmt = null;
           long lUserId = -1;
           long lPlugId = -1;

           // Both ids are parsed in one block: userId 1005 becomes 1005, but if userId is not
           // numeric the exception skips plugId as well and both stay -1.
           try {
             lUserId = Long.parseLong(userId);
             lPlugId = Long.parseLong(plugId);
           } catch(NumberFormatException numbException) { }

           try
           {
                // Inputs 1 to 6 are bound below, with the page id at position 2 always bound as a
                // null number; the plug id goes to position 26 after the outputs.
                stmt = (OracleCallableStatement)
                       conn.prepareCall(UPDATE_COMPUTED_DATES_PLSQL);

                ((OraclePreparedStatement)stmt).setLong(1,lUserId);
                ((OraclePreparedStatement)stmt).setNull(2,Types.NUMERIC);
                ((OraclePreparedStatement)stmt).setString(3,functionName);
                ((OraclePreparedStatement)stmt).setString(4,timeComparisonType);
                ((OraclePreparedStatement)stmt).setDATE(5,asOfDate);
                ((OraclePreparedStatement)stmt).setString(6,timeLevel);
                // Outputs 7 to 11 and 14 to 15 are dates; the text outputs have fixed maximum
                // lengths, 20 characters for ids and formatted dates, 80 or 240 for level values.
                stmt.registerOutParameter(7,java.sql.Types.DATE);
                stmt.registerOutParameter(8,java.sql.Types.DATE);
                stmt.registerOutParameter(9,java.sql.Types.DATE);
                stmt.registerOutParameter(10,java.sql.Types.DATE);
                stmt.registerOutParameter(11,java.sql.Types.DATE);
                stmt.registerOutParameter(12,java.sql.Types.VARCHAR,0,20);
                stmt.registerOutParameter(13,java.sql.Types.VARCHAR,0,80);
                stmt.registerOutParameter(14,java.sql.Types.DATE);
                stmt.registerOutParameter(15,java.sql.Types.DATE);
                stmt.registerOutParameter(16,java.sql.Types.VARCHAR,0,80);
                stmt.registerOutParameter(17,java.sql.Types.VARCHAR,0,240);
                stmt.registerOutParameter(18,java.sql.Types.VARCHAR,0,20);
                stmt.registerOutParameter(19,java.sql.Types.VARCHAR,0,20);
                stmt.registerOutParameter(20,java.sql.Types.VARCHAR,0,20);
                stmt.registerOutParameter(21,java.sql.Types.VARCHAR,0,20);
                stmt.registerOutParameter(22,java.sql.Types.VARCHAR,0,20);
                stmt.registerOutParameter(23,java.sql.Types.VARCHAR,0,20);
                stmt.registerOutParameter(24,java.sql.Types.VARCHAR,0,20);
                // One-character return status, read first after execute to decide whether the
                // outputs are used.
                stmt.registerOutParameter(25,java.sql.Types.VARCHAR,0,1);
                ((OraclePreparedStatement)stmt).setLong(26,lPlugId);

                ((OraclePreparedStatement)stmt).execute();

              // Any status other than E, including null, makes the method read every output and
              // overwrite the map entries.
              String out = stmt.getString(25);
              if("E".equals(out)) {
              }
              else
              {
                    DATE prevAsOfDate = stmt.getDATE(7);
                    DATE currentEffectiveStartDate = stmt.getDATE(8);
                    DATE currentEffectiveEndDate = stmt.getDATE(9);
                    DATE currReportStartDate = stmt.getDATE(10);
                    DATE prevReportStartDate = stmt.getDATE(11);
                    String timeLevelId = stmt.getString(12);
                    String timeLevelVal = stmt.getString(13);
                    DATE prevEffectiveStartDate = stmt.getDATE(14);
                    DATE prevEffectiveEndDate = stmt.getDATE(15);
                    String prevTimeLevelId = stmt.getString(16);
                    String prevTimeLevelVal = stmt.getString(17);
                    String prevAsOfDateChar = stmt.getString(18);
                    String CurrentReportStartCharValue = stmt.getString(19);
                    String PreviousReportStartCharValue = stmt.getString(20);
                    String CurrentStartCharValue = stmt.getString(21);
                    String CurrentEndCharValue = stmt.getString(22);
                    String PreviousStartCharValue = stmt.getString(23);
                    String PreviousEndCharValue = stmt.getString(24);

                   // The as-of entry is rebuilt from the caller's values rather than the outputs,
                   // with the same text as value, description and date text.
                   Parameters postfixParam = getComputedDateParametersObject(
                                                 "AS_OF_DATE",
                                                 asOfDateChar,
                                                 asOfDateChar,
                                                 asOfDateChar, asOfDate, false);
                   paramsMap.put("AS_OF_DATE", postfixParam);

                   // Previous as-of and report start entries use their text output as value,
                   // description and date text, alongside the DATE output.
                   postfixParam = getComputedDateParametersObject(
                                                 "BIS_P_ASOF_DATE",
                                                 prevAsOfDateChar,
                                                 prevAsOfDateChar,
                                                 prevAsOfDateChar, prevAsOfDate, false);
                   paramsMap.put("BIS_P_ASOF_DATE", postfixParam);

                   postfixParam = getComputedDateParametersObject(
                                                 "BIS_CUR_REPORT_START_DATE",
                                                 CurrentReportStartCharValue,
                                                 CurrentReportStartCharValue,
                                                 CurrentReportStartCharValue, currReportStartDate, false);
                  paramsMap.put("BIS_CUR_REPORT_START_DATE", postfixParam);

                  postfixParam = getComputedDateParametersObject(
                                                 "BIS_PREV_REPORT_START_DATE",
                                                 PreviousReportStartCharValue,
                                                 PreviousReportStartCharValue,
                                                 PreviousReportStartCharValue, prevReportStartDate, false);
                  paramsMap.put("BIS_PREV_REPORT_START_DATE", postfixParam);


                   // The previous effective start and end entries carry the previous level id as
                   // value and the previous level value as description, so both share them and
                   // differ only in date.
                   postfixParam = getComputedDateParametersObject(
                                                 "BIS_PREVIOUS_EFFECTIVE_START_DATE",
                                                 prevTimeLevelId,
                                                 prevTimeLevelVal,
                                                 PreviousStartCharValue,
                                                 prevEffectiveStartDate, false);
                   paramsMap.put("BIS_PREVIOUS_EFFECTIVE_START_DATE", postfixParam);

                   postfixParam = getComputedDateParametersObject(
                                                 "BIS_PREVIOUS_EFFECTIVE_END_DATE",
                                                 prevTimeLevelId,
                                                 prevTimeLevelVal,
                                                 PreviousEndCharValue,
                                                 prevEffectiveEndDate, false);
                   paramsMap.put("BIS_PREVIOUS_EFFECTIVE_END_DATE", postfixParam);


                   // Keys are built from the level, so MONTH gives MONTH_FROM and MONTH_TO; these
                   // TimeParameter objects replace the stored time rows with the same names.
                   postfixParam = getComputedDateParametersObject(
                                                 timeLevel + "_FROM",
                                                 timeLevelId,
                                                 timeLevelVal,
                                                 CurrentStartCharValue,
                                                 currentEffectiveStartDate, true);
                   paramsMap.put(timeLevel + "_FROM", postfixParam);

                   postfixParam = getComputedDateParametersObject(
                                                 timeLevel + "_TO",
                                                 timeLevelId,
                                                 timeLevelVal,
                                                 CurrentEndCharValue,
                                                 currentEffectiveEndDate, true);
                   paramsMap.put(timeLevel + "_TO", postfixParam);

              }//end if - "E"

          }
          catch (SQLException sqlException)
          {
            // SQL failures are printed and raised unchecked, so the caller does not keep the
            // stored dates as if they had been recomputed.
            sqlException.printStackTrace();
            // Unchecked, so callers without a handler fail here; getParametersFrmPrprdStmt's
            // general catch turns it into a null result.
            throw new RuntimeException(sqlException.getMessage());
          }
          finally
          {
             // The statement is closed whether execution succeeded, returned E or failed; a close
             // failure is ignored.
             if(stmt != null)
             {
                try {
                  stmt.close();
                } catch (SQLException ignore) { }
             }
          }

          return paramsMap;
    }  //end updateParametersForComputedDates


	/**
	 * Builds one computed entry: a TimeParameter when asTimeParam is true, else a plain
	 * Parameters, with the date both as text and as DATE. Dimension and operator are left unset.
	 */
	private static Parameters getComputedDateParametersObject(String name,String value,String descr,
                                                              String periodDateChar,DATE periodDate, boolean asTimeParam)
	{

		Parameters param = null;
		if(asTimeParam)
		{
			param = new TimeParameter();
		}else
		{
			param = new Parameters();
		}
		param.setParameterName(name);
		param.setParameterValue(value);
		param.setParameterDescription(descr);
		param.setPeriodDate(periodDateChar);
		param.setPeriod(periodDate);
		return param;
	}
}
