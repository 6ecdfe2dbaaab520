/*
 * Holds the shared constant values of the PMV reporting layer. They cover parameter and dimension
 * keys, graph style codes and sizes, date patterns, bind, series and forecast codes, SQL fragments
 * for query building, XML tag text for export, and program names for logging. Many keys join a
 * dimension name and a level name with "+", so COMP_YEARLY reads "TIME_COMPARISON_TYPE+YEARLY".
 * Most fields are compile-time constants that the Java compiler copies into every class that reads
 * them, so changing a value means recompiling those classes. The arrays and RCS_ID_RECORDED are
 * read at run time instead.
 */
package oracle.apps.bis.pmv.common;

import oracle.apps.fnd.common.VersionInfo;

/*
 * Use this Interface to store Global Constants across PMV and other layers
 */
public interface PMVConstants {
  public final static String RCS_ID="$Header: PMVConstants.java 115.131.4080.3 2005/04/07 04:52:25 devuser noship $";
  /**
   * Evaluated when the interface is initialized, which happens on first access to a non-constant
   * field such as this one or one of the arrays. Reading only the inlined String, int or boolean
   * constants never triggers it, so the VersionInfo registration may not run in a class that
   * touches nothing else here.
   */
  public final static boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common" );

  //
  // Begining of IntegratorCacheHelper Constants
  //
  public static final String AS_OF_DATE="AS_OF_DATE";
  /**
   * The name and the value differ: the value is "TIME_COMPARISON_TYPE", and COMP_YEARLY,
   * COMP_SEQUENTIAL and COMP_BUDGET below prepend this value to "+" and a comparison name.
   */
  public static final String TIME_COMPARISON="TIME_COMPARISON_TYPE";
  public static final String YEARLY="YEARLY";
  public static final String SEQUENTIAL="SEQUENTIAL";
  public static final String BUDGET="BUDGET";
  public static final String CURRENCY="CURRENCY";
  /**
   * "TIME" is the prefix of every PERIOD_* and ROLLING_* key below, so changing it changes all of
   * them at the next compile. AQB_TIME_ARRAY repeats "TIME" and "EDW_TIME_M" as separate literals
   * that would not follow such a change.
   */
  public static final String OLTP_TIME="TIME";
  public static final String EDW_TIME="EDW_TIME_M";
  public static final String OLTP_ORGANIZATION="ORGANIZATION";
  public static final String EDW_ORGANIZATION="EDW_ORGANIZATION_M";
  public static final String DEFAULT_FLAG="Y";
  public static final String DEFAULT="DEFAULT";
  public static final String SESSION="SESSION";
  public static final String SCHEDULE="SCHEDULE";
  //
  // End of IntegratorCacheHelper Constants
  //

  //
  // Begining of BISPMVUIObject Constants
  //
  public static final String TIME_FROM="_FROM";
  public static final String TIME_TO="_TO";
  public static final String HIERARCHY="_HIERARCHY";
  public static final String VIEW_BY="VIEW_BY";
  public static final String BUSINESS_PLAN = "BUSINESS_PLAN";
  public static final String IMAGE_DIRECTORY = "";
  /**
   * Shares the value 12 with NUMBER_OF_ROWS, but the two are separate constants and can be changed
   * independently.
   */
  public static final int GRAPH_DATA_POINTS=12;
  public static final String APPL_BIS="BIS";

  public static final int NUMBER_OF_ROWS = 12;
  public static final int MORE_NUMBER_OF_ROWS = 25;
  //Always add the following string with the view by where caluse
  public static final String HIDE_VIEW_BY =    "HIDE VIEW BY DIMENSION";
  public static final String HIDE_VIEW_BY_SINGLE =    "HIDE_VIEW_BY_DIM_SINGLE";
  // for a parameter which is not shown on UI but is used for viewby/total considerations
  public static final String HIDE_PARAMETER = "HIDE PARAMETER";

  /**
   * Appears in both DRILL_NON_VIEWBY_LEVELS and BIS_NON_VIEWBY_TYPES. Its value, like
   * DIMENSION_LEVEL and VIEWBY_PARAMETER, contains spaces.
   */
  public static final String HIDE_DIM_LVL = "HIDE DIMENSION LEVEL";
  // for viewby parameters
  public static final String VIEWBY_PARAMETER = "VIEWBY PARAMETER";

  // for Saving changes
  public static final String ROLE_NAME = "BIS_SCHEDULE_";
  public static final String ACTUAL_FOR_KPI ="ACTUAL_FOR_KPI";

  // Graph properties
  public static final String DEFAULT_GRAPH_STYLE="17";
  /**
   * The sizes are Strings, not ints, so any arithmetic on them needs Integer.parseInt first.
   */
  public static final String SMALL_GRAPH_WIDTH="450";
  public static final String SMALL_GRAPH_HEIGHT="250";
  public static final String BIG_GRAPH_WIDTH="650";
  public static final String BIG_GRAPH_HEIGHT="300";
  public static final String MEDIUM_GRAPH_WIDTH="460";
  public static final String MEDIUM_GRAPH_HEIGHT="300";
  public static final String MEDIUM_LABEL_LENGTH="30";
  public static final String SMALL_LABEL_LENGTH="20";
  public static final String DEPTH_RADIUS="15";
  //
  // End of BISPMVUIObject Constants
  //

  //
  // Constants for Report and Space Prpoerty Data Objects
  //
  public static final String REPORT_DATA_OBJECT    = "reportDO";
  public static final String PROPERTY_DATA_OBJECT  = "propertyDO";

   //
   // Constants for ViewObject Parameter Precision
   //
   public final static int FETCH_ROW_SIZE = 100;
   /**
    * Size limits for view object parameters, grouped with the fetch and prefetch row counts.
    * WINDOWED_MODE is the only negative value in this group.
    */
   public final static int VIEWBY_PRECISION = 200;
   public final static int INTEGER_PRECISION = 20;
   public final static int DATE_PRECISION = 30;
   public final static int URL_PRECISION = 300;
   public final static int QUERY_PREFETCH_SIZE = 20;
   public final static int WINDOWED_MODE = -1;

  // Status Values
  public static final String STATUS_OUTOFTOLERANCE = "outOfTolerance";

   // new Plan concepts related Objects
   public static final String PLAN_DIMENSION  = "PLAN_SNAPSHOT"; // with no parent hard coded dimension and level values
   /**
    * Holds the same text as PLAN_DIMENSION + "+" + PLAN_DIMENSION, which is
    * "PLAN_SNAPSHOT+PLAN_SNAPSHOT", but is written as a literal, so renaming PLAN_DIMENSION would
    * not update it.
    */
   public static final String PLAN_LEVEL = "PLAN_SNAPSHOT+PLAN_SNAPSHOT";
   /**
    * Seven "dimension+level" keys with one "+" each, the same form as PLAN_LEVEL. The last entry
    * is built from PLAN_DIMENSION and equals PLAN_LEVEL's text. Matching is on exact,
    * case-sensitive text.
    */
   public static final String[] NOT_ALL_LOV_DIMS = {
      "HRI_PERSON+HRI_PER_USRDR_H",
      "FII_CURRENCIES+FII_CURRENCIES",
      "CURRENCY+FII_CURRENCIES",
      "ORGANIZATION+JTF_ORG_SALES_GROUP",
      "ORGANIZATION+PJI_ORGANIZATIONS",
      "ORGANIZATION+JTF_ORG_INTERACTION_CENTER_GRP",
      PLAN_DIMENSION + "+" +PLAN_DIMENSION };
  // Add valid VIEW OBJECT for ID Search based LOV

  public static final String[] VALID_SEARCH_REQ_LOV_DIMS ={
       "CUSTOMER+PROSPECT" ,
       "ITEM+ENI_ITEM_ORG",
       "ITEM+ENI_ITEM",
       "ORGANIZATION+HR ORGANIZATION",
       "CUSTOMER+FII_CUSTOMERS",
       "TIME+FII_TIME_CAL_PERIOD",
       "SUPPLIER+POA_SUPPLIERS",
       "SUPPLIER+POA_SUPPLIER_SITES"
    };

  // Dashboard Graph Style

  public static final String STANDARD_2D_BAR="117";
  /**
   * The negation of this code, -41, appears as the int PMV_CUMULATIVE_LINE_2D. Several other
   * string codes here, "43", "20", "27" and "25", also have negated int counterparts below.
   */
  public static final String LINE_2D="41";

  public static final String BAR_VERT_STACK2Y="20";
  public static final String BAR_VERT_STACK="118";

  /**
   * Its negation, -27, is the value of PMV_HORIZ_STKD2Y_BAR_2D_ZERO.
   */
  public static final String BAR_HORIZ_STACK2Y="27";

  /**
   * An int, unlike the String style codes, and negative, so once those codes are parsed it can
   * never equal one of them.
   */
  public final static int PMV_CUMULATIVE_LINE_2D = -41;

  /**
   * Java SimpleDateFormat patterns use lowercase letters for days and years and "MM" for months;
   * lowercase "mm" would mean minutes. This pattern gives a three-letter month, a two-digit day, a
   * comma and a four-digit year.
   */
  public static final String DISPLAY_DATE_FORMAT   = "MMM dd, yyyy";
  /**
   * Gives the same day-month-year layout with a month abbreviation as the Oracle SQL format model
   * DEFAULT_DATE_FORMAT below. Month abbreviations depend on the Java locale and on the database
   * language settings, so the two sides may differ.
   */
  public static final String DATABASE_DATE_FORMAT="dd-MMM-yyyy";
  /**
   * Oracle SQL format models use uppercase codes: MON is the month abbreviation and RRRR is a year
   * that accepts two or four digits on input. These are not Java patterns and must not be given to
   * SimpleDateFormat.
   */
  public static final String DEFAULT_DATE_FORMAT="DD-MON-RRRR";
  public static final String DEFAULT_NUMBER_DATE_FORMAT="DD-MM-RRRR";
  /**
   * Writes the same digit layout as DEFAULT_NUMBER_DATE_FORMAT above ("DD-MM-RRRR"), so a date
   * formatted with this pattern has the form that SQL model reads.
   */
  public static final String DEFAULT_JAVA_DATE_FORMAT="dd-MM-yyyy";
  public static final String DEFAULT_BIND_DATE_FORMAT="DD/MM/YYYY";
  /**
   * Writes the same layout as DEFAULT_BIND_DATE_FORMAT ("DD/MM/YYYY"). Both use slashes and
   * numeric months, so the text does not depend on locale.
   */
  public static final String CANONICAL_JAVA_DATE_FORMAT = "dd/MM/yyyy";

  // Turn on the GIF Generation
  public static final boolean USE_GIF_GENERATION = true;

  // Bind types
  public static final int INTEGER_BIND = 1;
  /**
   * The five bind type codes are the distinct ints 1 to 5. Code that switches on them must handle
   * every value, and a new type needs an unused number.
   */
  public static final int VARCHAR2_BIND = 2;
  public static final int DATE_BIND = 3;
  public static final int NUMERIC_BIND = 4;
  public static final int CHARACTER_BIND = 5;

  /**
   * Compile-time string concatenation: this value is "TIME_COMPARISON_TYPE+YEARLY", and the next
   * two end in "+SEQUENTIAL" and "+BUDGET".
   */
  public static final String COMP_YEARLY = TIME_COMPARISON+"+"+YEARLY;
  public static final String COMP_SEQUENTIAL = TIME_COMPARISON+"+"+SEQUENTIAL;
  public static final String COMP_BUDGET = TIME_COMPARISON+"+"+BUDGET;

  /**
   * Evaluates to "TIME+FII_TIME_ENT_YEAR". The four PERIOD_* keys fill BIS_ENTERPRISE_TIME_LEVELS.
   */
  public static final String PERIOD_YEAR = OLTP_TIME+"+"+"FII_TIME_ENT_YEAR";
  public static final String PERIOD_MONTH = OLTP_TIME+"+"+"FII_TIME_ENT_PERIOD";
  public static final String PERIOD_QTR = OLTP_TIME+"+"+"FII_TIME_ENT_QTR";
  public static final String PERIOD_WEEK = OLTP_TIME+"+"+"FII_TIME_WEEK";
  /**
   * The six series codes are 1 to 6 in the order prior to date, prior total, actual to date,
   * actual total, forecast, budget.
   */
  public static final int SERIES_PRIOR_TO_DATE = 1;
  public static final int SERIES_PRIOR_TOTAL = 2;
  public static final int SERIES_ACTUAL_TO_DATE = 3;
  public static final int SERIES_ACTUAL_TOTAL = 4;
  public static final int SERIES_FORECAST = 5;
  public static final int SERIES_BUDGET = 6;

  /**
   * The fifteen codes follow 3 × period + comparison + 1. Periods are numbered QTR=0, YR=1, MTH=2,
   * WK=3 and COMP=4; comparisons are YR=0, SEQ=1 and BUD=2. For example, FORECAST_MTH_BUD is
   * 3×2+2+1 = 9 and FORECAST_WK_SEQ is 3×3+1+1 = 11.
   */
  public static final int FORECAST_QTR_YR = 1;
  public static final int FORECAST_QTR_SEQ = 2;
  public static final int FORECAST_QTR_BUD = 3;
  public static final int FORECAST_YR_YR = 4;
  public static final int FORECAST_YR_SEQ = 5;
  public static final int FORECAST_YR_BUD = 6;
  public static final int FORECAST_MTH_YR = 7;
  public static final int FORECAST_MTH_SEQ = 8;
  public static final int FORECAST_MTH_BUD = 9;
  public static final int FORECAST_WK_YR = 10;
  public static final int FORECAST_WK_SEQ = 11;
  public static final int FORECAST_WK_BUD = 12;
  public static final int FORECAST_COMP_YR = 13;
  public static final int FORECAST_COMP_SEQ = 14;
  public static final int FORECAST_COMP_BUD = 15;

  // Color code for graphs
  public static final String PRIOR_COLOR = "#99ccff";
  /**
   * Colors are "#rrggbb" hex strings. PRIOR_COLOR, BUDGET_COLOR and FORECAST_LINE_COLOR hold the
   * same value.
   */
  public static final String ACTUALS_COLOR = "#336699";
  public static final String ACTUALS_TO_DATE_COLOR = "#0066CC";
  public static final String BUDGET_COLOR = "#99ccff";

  /**
   * White, the same value as HOLLOW_COLOR.
   */
  public static final String FORECAST_BAR_COLOR = "#ffffff";
  public static final String FORECAST_LINE_COLOR = "#99ccff";

  public static final String HOLLOW_COLOR = "#ffffff";
  // Export to Excel Constants
  public static final String EXPORT_MODE = "EXPORT";
  /**
   * The standard XML CDATA delimiters. Text placed between CDATA and CDATA_END is not parsed as
   * markup, but the text itself must not contain "]]>", or the section ends early.
   */
  public static final String CDATA = "<![CDATA[";
  public static final String CDATA_END = "]]>";
  public static final String EXPORT_PDF_MODE = "EXPORT_PDF";
  public static final String EXPORT_TO_EXCEL = "EXPORT_TO_EXCEL";
  public static final String EXPORT_TO_PDF = "EXPORT_TO_PDF";
  public static final String SAVEDEFAULT_MODE = "SAVEDEFAULT";
  public static final String FINISH_BUTTON = "finishButton";
  public static final String VO_PARAMETERS = "VIEWOBJECT_PARAMETERS";

  /**
   * Key names in mixed case, unlike most uppercase keys here, so lookups must use this exact
   * casing.
   */
  public static final String DATASET_ROW_FORMAT = "rowFormat";
  public static final String DATASET_ROW_DATA_TYPE = "rowDataType";
  public static final String DATASET_ROW_HIDE_SCALE_SYMBOL = "rowHideScaleSymbol";
  public static final String DATASET_ROW_CELL_LENGTH = "rowCellLength";
  public static final String DATASET_ROW_FORMULA = "rowFormula";

  //Export PDF Constants
  public final static  int PMV_STACKED_HOLLOW_BAR_2D = -999;

  /**
   * Negative int style codes, like the others in this block. -999 on PMV_STACKED_HOLLOW_BAR_2D is
   * far from the rest and cannot equal any of them.
   */
  public final static int PMV_VERT_PATT_STKD_BAR_2D = -120;
  public final static int PMV_HORZ_PATT_STKD_BAR_2D = -127;
  /**
   * A String code. Its int counterparts in this block are negative, so the two kinds are never
   * equal without conversion.
   */
  public final static String BAR_HORIZ_STD_BAR_2D="24";

  /**
   * Strings, like the other graph sizes, so they need parsing before arithmetic.
   */
  public static final String MORE_ROWS_GRAPH_WIDTH="318";
  public static final String MORE_ROWS_GRAPH_HEIGHT="275";

  public static final String BAR_HORIZ_STACK="25";
  /**
   * Of these four, -25, -20 and -27 are the negations of BAR_HORIZ_STACK "25", BAR_VERT_STACK2Y
   * "20" and BAR_HORIZ_STACK2Y "27". -18 has no string counterpart shown.
   */
  public final static int PMV_VERT_STKD_BAR_2D_ZERO = -18;
  public final static int PMV_HORIZ_STKD_BAR_2D_ZERO = -25;
  public final static int PMV_VERT_STKD2Y_BAR_2D_ZERO = -20;
  public final static int PMV_HORIZ_STKD2Y_BAR_2D_ZERO = -27;
  /**
   * The int -43 and the String "43" on the next line pair the same way as -41 and LINE_2D.
   */
  public final static int PMV_VERT_SCALED_DUAL_LINE_2D = -43;
  public static final String PMV_VERT_DUAL_LINE_2D = "43";

  // PL/SQL Parameter Table Name
  public static final String BIS_PMV_PAGE_PARAMETER_TBL = "BIS_PMV_PAGE_PARAMETER_TBL";
  public static final String BIS_PMV_PAGE_PARAMETER_REC = "BIS_PMV_PAGE_PARAMETER_REC";

  // Dimension Time Parameter Names
  public static final String PERIOD_TYPE = "PERIOD_TYPE";
  /**
   * These time parameter names also appear as literals in PMV_DATE_PARAMS and AQB_IGNORE_ARRAY,
   * which would not follow a change to them here.
   */
  public static final String BIS_P_ASOF_DATE = "BIS_P_ASOF_DATE";
  public static final String BIS_CUR_REPORT_START_DATE = "BIS_CUR_REPORT_START_DATE";
  public static final String BIS_PREV_REPORT_START_DATE = "BIS_PREV_REPORT_START_DATE";


  // Parameter name
  public static final String PLSQLFUNCTION = "pPLSQLFunction";

  // ViewBy Table Alias Name
  public static final String VIEWBY_TABLE_ALIAS = "VBT";
  /**
   * "VIEWBY" is also the value of BIS_MAP_TBL_VIEW_BY_KEY and AQB_VIEWBY, so the three compare
   * equal even though they are declared separately.
   */
  public static final String VIEWBY_COL_ALIAS = "VIEWBY";

  /**
   * The bare alias; SV_ALIAS below adds the dot needed to prefix a column name.
   */
  public static final String SOURCEVIEW_TABLE_ALIAS = "SV";

  // String to be ignored while processing the Custom SQL
  // from querybuilder. This string is replaced by the view name in SQL Query
  public static final String USER_VIEWNAME_ALIAS = "<VIEW_NAME.>";

  // Constant determmining the maximum size of Custom SQL String
  // supported
  public static final int MAX_CUSTOM_SQL_SIZE = 15000;

  // Attribute types for the BIS_QUERY_ATTRIBUTES table
  public static final int BIS_QUERY_ATTRIBUTES_TBL_BIND_TYPE     =  1;
  /**
   * Attribute type codes 1 to 3 in the order bind, SQL string, view by. They are a separate range
   * from the bind type codes above, which also start at 1.
   */
  public static final int BIS_QUERY_ATTRIBUTES_TBL_SQL_STRING_TYPE  = 2;
  public static final int BIS_QUERY_ATTRIBUTES_TBL_VIEW_BY_TYPE = 3;

  // result Map Keys
  public static final String BIS_MAP_TBL_QUERY_STR_KEY = "QSTR";
  /**
   * The keys of the result map are "QSTR", "VIEWBY" and "ORDERBY".
   */
  public static final String BIS_MAP_TBL_VIEW_BY_KEY = "VIEWBY";
  public static final String BIS_MAP_TBL_ORDER_BY_KEY = "ORDERBY";

  /**
   * Each value is a String. BIS_NESTED_PATTERN_OTHERS below has the same value as the year entry.
   */
  public static final String BIS_NESTED_PATTERN_FII_TIME_ENT_YEAR   = "119";
  public static final String BIS_NESTED_PATTERN_FII_TIME_ENT_QTR    = "55";
  public static final String BIS_NESTED_PATTERN_FII_TIME_ENT_PERIOD = "23";
  public static final String BIS_NESTED_PATTERN_FII_TIME_WEEK       = "11";
  public static final String BIS_NESTED_PATTERN_FII_TIME_DAY        = "1";
  public static final String BIS_NESTED_PATTERN_OTHERS              = "119";
  // Constants defined for AQB Generic

  public final static String[]  AQB_DIMLEVELS = {"LEGAL ENTITY", "OPERATING UNIT", "HR ORGANIZATION",
                                             "ORGANIZATION", "SET OF BOOKS", "BUSINESS GROUP",
                                             "HRI_ORG_HRCY_BX", "HRI_ORG_HRCYVRSN_BX", "HRI_ORG_HR_HX",
                                             "HRI_ORG_INHV_H", "HRI_ORG_SSUP_H", "HRI_ORG_BGR_HX",
                                             "HRI_ORG_HR_H","HRI_ORG_SRHL"
                                             };
  /**
   * Sixteen parameter names written as literals. They include all four names in PMV_DATE_PARAMS,
   * VIEW_BY's value and BUSINESS_PLAN's value. Renaming those constants would not change this
   * list.
   */
  public final static String[] AQB_IGNORE_ARRAY = {"RENDERING_CONTEXT_VALUES", "VIEW_BY", "BUSINESS_PLAN",
                                                    "AS_OF_DATE", "GRAPH_FILE_ID", "BIS_P_ASOF_DATE",
                                                    "BIS_CURRENT_ASOF_DATE", "BIS_PREVIOUS_ASOF_DATE",
                                                    "BIS_CUR_REPORT_START_DATE", "BIS_PREV_REPORT_START_DATE",
                                                    "BIS_CURRENT_REPORT_START_DATE", "BIS_PREVIOUS_REPORT_START_DATE",
                                                    "BIS_PREVIOUS_EFFECTIVE_START_DATE", "BIS_PREVIOUS_EFFECTIVE_END_DATE",
                                                    "BIS_CURRENT_EFFECTIVE_START_DATE", "BIS_CURRENT_EFFECTIVE_END_DATE"};
  /**
   * The same values as OLTP_TIME and EDW_TIME, written as literals.
   */
  public final static String[] AQB_TIME_ARRAY = {"TIME", "EDW_TIME_M"};
  /**
   * Unqualified level names with no "+dimension" part, unlike the PERIOD_* keys.
   */
  public final static String[] AQB_TIME_DIM_LEVEL_ARRAY = {"MONTH", "QUARTER", "YEAR", "TOTAL_TIME", "PERIOD"};

  /**
   * The leading "~" is part of the value. It also matches MULTI_LOV_BIND_SEPARATOR, so text that
   * is split on "~" would separate this marker from whatever precedes it.
   */
  public static final String AQB_ROLLING_DIM_DESC = "~ROLLING_DIMENSION";
  public static final String AQB_TOTAL_ORGANIZATION = "TOTAL_ORGANIZATIONS";

  /**
   * The leading colon is the Oracle SQL form of a named bind variable, so this text can go
   * straight into a WHERE clause as a placeholder.
   */
  public static final String AQB_WHERE_BIND_VALUE = ":b_av";
  public static final String AQB_EDW_TIME_A = "EDW_TIME_A";
  public static final String AQB_ORGANIZATION_ID = "ORGANIZATION_ID";
  public static final String AQB_ORGANIZATION_TYPE = "ORGANIZATION_TYPE";

  /**
   * The fragments carry their own spaces, so they can be joined without adding separators. For
   * example, AQB_SELECT + "c" + AQB_FROM + "v" + AQB_WHERE + "a=1" + AQB_AND + "b=2" gives "SELECT
   * c FROM v WHERE a=1 AND b=2".
   */
  public static final String AQB_SELECT = "SELECT ";
  public static final String AQB_FROM = " FROM ";
  public static final String AQB_WHERE = " WHERE ";

  public static final String AQB_VIEWBY = "VIEWBY";

  /**
   * Spaces on both sides, like AQB_FROM and AQB_WHERE, so it can be appended directly after a
   * table or predicate.
   */
  public static final String AQB_GROUPBY = " GROUP BY ";

  public static final String AQB_VIEWBYID = "VIEWBYID";
  public static final String AQB_EXTRAVIEWBY = "EXTRAVIEWBY";
  public static final String AQB_EXTRAVIEWBYID = "EXTRAVIEWBYID";
  public static final String AQB_MEASURE = "MEASURE";

  public static final String AQB_AND = " AND ";

  public static final String AQB_ACTUAL = "ACTUAL";

  public static final String AQB_ID = "ID";
  public static final String AQB_VALUE = "VALUE";
  public static final String AQB_HR = "HR";

  /**
   * Single-character separators. "*" separates groups and "#" separates names within a target
   * alias string.
   */
  public static final String AQB_TGT_ALIAS_GRP_SPRTR = "*";
  public static final String AQB_TGT_ALIAS_NAME_SPRTR = "#";

  public static final String AQB_REPORT = "REPORT"; // report mode AQB builds query

  /**
   * The aliases end with a dot for prefixing column names; VBT_ALIAS has the text of
   * VIEWBY_TABLE_ALIAS plus ".". TIME_TABLE_ALIAS instead starts with a space, so appending it to
   * a table name gives "table TM".
   */
  public static final String VBT_ALIAS = "VBT.";
  public static final String TM_ALIAS = "TM.";
  public static final String SV_ALIAS = "SV.";
  public static final String EVB_ALIAS = "EVB.";
  public static final String EXTRA_VIEW_BY_ALIAS = "EVB";
  public static final String TIME_TABLE_ALIAS = " TM";

  // End Constants defined for AQB Generic

  // for getCustomNLSSort
  public static final String ICX_NLS_SORT = "ICX_NLS_SORT";

  // for PMV Logging..
  public static final String ERROR_PREFIX = "PMV-ERROR:";

  // Program Names for PMV
  public static final String PRG_CUSTOM_QRY_BULDR = "Custom Query Builder";
  /**
   * Program names are display text for logging and are compared or printed as-is, including their
   * spaces and capitals.
   */
  public static final String PRG_AUTO_QRY_BULDR = "Auto Query Builder";
  public static final String PRG_OLD_QRY_BULDR = "PLSQL Query Builder";

  public static final String PRG_CONSTRUCT_QRY = "Query Generation";
  public static final String PRG_PMV_EXECUTE_QRY = "PMV Query Execution";
  public static final String PRG_JDBC_EXECUTE_QRY = "JDBC Query Execution";
  public static final String PRG_PMV_FETCH_RESULT = "Fetch Results";
  public static final String PRG_INIT_PMV_SETUP = "Initialize PMV Report";
  public static final String PRG_PMV_PORTLET_SETUP = "PMV Portlet Setup";
  public static final String PRG_TOTAL_TIME_REPORT = "Report Generation";
  public static final String PRG_RENDER_REPORT = "Report Rendering";
  public static final String PRG_RENDER_PORTLET = "Portlet Rendering";
  public static final String PRG_PMV_REPORT_SETUP = "PMV Report Setup";

  public static final String PRG_TOTAL_TIME_PORTLET = "Portlet Generation";
  public static final String PRG_PORTLET_WEB_SETUP = "PMV Web Provider Setup";

  public static final String PRG_TOTAL_TIME_REL_LINKS = "Related Links Generation";
  public static final String PRG_RETRIEVE_URL = "Retrieve URLs";
  public static final String PRG_RENDER_RL = "Render Related Links";

  public static final String PRG_RETRIEVE_RL = "Retrieve Related Links";
  /**
   * PRG_GET_ACTUALS and PRG_GET_ACTUAL_VALUES hold the same text, "Get Actual Values", so log
   * entries from the two cannot be told apart by name.
   */
  public static final String PRG_GET_ACTUALS = "Get Actual Values";
  public static final String PRG_DRILL_AND_PIVOT = "Drill And Pivot";


  public static final String PRG_LOV_QRY = "Lov Query Generation";
  public static final String PRG_LOV_RENDER  = "Lov Rendering";

  public static final String PRG_SAVE_PARAMETERS = "Parameter Saving";
  public static final String PRG_PREPARE_SAVE_PARAMETERS = "Prepare Parameter Saving";

  public static final String PRG_TOTAL_LOV = "Total Lov Generation";
  public static final String PRG_PARAM_QUERY = "Parameter Query Generation";
  public static final String PRG_INIT_AKREGION = "Initialize AKRegion";
  public static final String PRG_RENDER_PARAM = "Render Parameters";
  public static final String PRG_PARAM_ASSOCIATION = "Parameter Association";
  public static final String PRG_GET_ACTUAL_VALUES = "Get Actual Values";

  public static final String PRG_PMV_DATA_PROVIDER = "PMV Data Provider";
  public static final String PRG_VO_QUERY_CONTROL = "VO Query Control";

  public static final String PRG_INIT_AKADAPTER = "AKAdapter Init";

  public static final String PRG_PAGELINK_PARAMETERS = "Get Page Link Parameter";

  // Program name for Related Links
  public static final String PRG_RELATEDLINKS_RENDER = "Related Links Rendering";
  public static final String PRG_RELATEDLINKS_PREPARE = "Related Links Preparation";

  // Column Span Tag for Timecomparison
  public static final String COLUMN_SPAN = "COLSPAN";
  public static final String BUCKET_MEASURE = "BUCKET_MEASURE";
  /**
   * A suffix beginning with an underscore, so appending it to a measure name gives a name ending
   * in "_B".
   */
  public static final String BUCKET_CONSTANT = "_B";

  // Time Level Values
  public static final String BIS_TIME_LEVEL_VALUES = "BIS_TIME_LEVEL_VALUES";

  // Region code parameter
  public static final String P_REGION_CODE = "pRegionCode";

  // Time level single value key
  public static final String DIM_LEVEL_SINGLE_VALUE = "DIM LEVEL SINGLE VALUE";

  // Parameter boolean values
  public static final String IS_DBI_REPORT = "isDBIReport";
  public static final String IS_VIEWBY_TIME = "isViewByTime";
  public static final String IS_FORECAST_ENABLED = "isForecastEnabled";
  public static final String NUMBER_OF_MEASURES = "numberOfMeasures";
  public static final String IS_PRIOR_SUPPRESSED= "isPriorSuppressed";
  public static final String IS_BUDGET_SUPPRESSED= "isBudgetSuppressed";

  // Parameter Graph style Values
  public static final String DBI_GRAPH_STYLE = "dbiGraphStyle";
  public static final String PRIOR = "PRIOR";
  public static final String PERIOD_GRAPH_STYLE = "periodGraphStyle";
  public static final String TIME_COMPARISON_GRAPH_STYLE = "timeComparisonGraphStyle";

  // Parameters for measure values
  public static final String CHANGE_MEASURE = "CHANGE_MEASURE";
  public static final String CHANGE_MEASURE_NO_TARGET = "CHANGE_MEASURE_NO_TARGET";

   // Graph Renderer parameters
   public static final String  GRAPH_RENDERER ="grphrender";
   public static final String  GRAPH_RENDERER_ONLINE ="online";

   // Program name for Caching
   public static final String PRG_AK_CACHING = "AK Caching";

   // Parameter which can be used for the hierarchy associated with additional
   // dimensions on Navigation bar
   public static final String EXTRA_VIEW_BY = "EXTRA VIEW BY";

   // All default value and id parameter for LOVs
   public static final String  ALL = "All";
   /**
    * ALL and ALL_VALUE differ: ALL_VALUE is uppercase and includes single quotes, so it can be
    * embedded in SQL text as a string literal, while ALL is plain mixed-case text.
    */
   public static final String  ALL_VALUE = "'ALL'";
   // Parameter names for Validation by LOV
   public static final String  VALIDATE_ID = "VALIDATE_ID";
   public static final String  VALIDATE_VALUE = "VALIDATE_VALUE";

   public static final String LOV = "LOV";

   public static final String OLTP = "OLTP";

   public static final String COMPARE_TO_MEASURE = "COMPARE_TO_MEASURE";
   public static final String COMPARE_TO_MEASURE_NO_TARGET = "COMPARE_TO_MEASURE_NO_TARGET";

   public static final String  SESSION_GRAPH_OBJECT_KEY ="SESSION_GRAPH_OBJECT_KEY";
   public static final String IS_GRAPH_IN_SESSION_KEY = "IS_GRAPH_IN_SESSION_KEY";
   /**
    * The value is in mixed case like the DATASET_ROW_* keys above, while the field name is
    * uppercase.
    */
   public static final String  DATASET_ROW_TREATNULLASZERO ="rowTreatNullAsZero";

   // a list to include the date paramters in PMV
   public static final String[] PMV_DATE_PARAMS = {"BIS_P_ASOF_DATE", "BIS_CUR_REPORT_START_DATE", "BIS_PREV_REPORT_START_DATE", "AS_OF_DATE"};

   // for PMV Logging..
   public static final String PRG_AK_FROM_CACHED = "AK Region From Cache";

// Caching Ids
  public static final String BIS_ICX_SESSION_ID = "BIS_ICX_SESSION_ID";
  /**
   * Cache key names, each holding the same text as its field name.
   */
  public static final String BIS_REGION_CODE = "BIS_REGION_CODE";
  public static final String BIS_FXN_NAME = "BIS_FXN_NAME";
  public static final String PRG_CUSTOMIZED_AK_CACHING = "Customized AK Region Caching";
  public static final String BSC_MODE = "BSC";
  public static final String REF_CACHING_KEY = "REF";
  /**
   * Ends with an underscore, so it works as a prefix on a cache key.
   */
  public static final String IS_CUSTOMIZED_CACHING_KEY = "CUSTOMIZED_";

  public static final String MORE_LOV_FROM_REPORT ="MORE_LOV_FROM_REPORT";
  public static final String MORE_LOV_FROM_PORTLET ="MORE_LOV_FROM_PORTLET";

  /**
   * Both separators are literal text. "^" is a regular-expression anchor, so splitting with
   * String.split needs Pattern.quote; an unquoted "^^" would not match the two literal characters.
   */
  public static final String MULTI_LOV_VALUE_SEPARATOR  = "^^";
  public static final String MULTI_LOV_BIND_SEPARATOR  = "~";

  /**
   * In a SQL LIKE pattern this character matches any run of characters.
   */
  public static final String PERCENTAGE = "%";
  public static final String LOV_FIRST_TIME_DESC = "^*^FIRST^*^";

 // Need to store value of PMV LOV Value for Views in LOV like EDW
 // where view object cannot be instantiated at Server and is present
 // only at Client Side
 public static final String PMV_LOV_VALUE_KEY = "PMV_LOV_VALUE";

  // Hierarchy related for MDX.
  public static final String BIS_EXTRAVIEWBY = "BIS_EXTRAVIEWBY";
  /**
   * The label separator has spaces around the dash, while the value separator is a bare "/".
   */
  public static final String BIS_EXTRAVIEWBY_SEP = "/";
  public static final String BIS_EXTRAVIEWBY_LABEL_SEP = " - ";

  /**
   * Same form as the PERIOD_* keys: "TIME+FII_ROLLING_WEEK" and so on. These four fill
   * BIS_ROLLING_TIME_LEVELS.
   */
  public static final String ROLLING_WEEK = OLTP_TIME+"+"+"FII_ROLLING_WEEK";
  public static final String ROLLING_MONTH = OLTP_TIME+"+"+"FII_ROLLING_MONTH";
  public static final String ROLLING_QTR = OLTP_TIME+"+"+"FII_ROLLING_QTR";
  public static final String ROLLING_YEAR = OLTP_TIME+"+"+"FII_ROLLING_YEAR";

  /**
   * Mixed-case keys; "Qtr" is abbreviated while the other three are full words.
   */
  public static final String WEEK_KEY = "Week";
  public static final String MONTH_KEY = "Month";
  public static final String QTR_KEY = "Qtr";
  public static final String YEAR_KEY = "Year";

  public static final String ENTERPRISE_CALENDAR_IDENTIFIER = "ENT";
  public static final String ROLLING_CALENDAR_IDENTIFIER = "ROLL";
  public static final String BC_MODE = "BCRUMB";

  /**
   * Compile-time boolean constants. Code branching on them is fixed when the caller is compiled,
   * so changing one has no effect until the callers are rebuilt.
   */
  public static final boolean COMBO_BOX = true;

  public static final boolean IS_PARAM_BKMARK = true;

  public static final String BKMARK_REPORT ="bk";

  public static final String BKMARK_MODE = "BKMARK";
  // Export to webview Constants
  public static final String STARTHEADERWITHINDEX = "<HEADER";
  public static final String ENDHEADERWITHINDEX = "</HEADER";

  public static final String STARTSECONDHEADERWITHINDEX = "<SECONDHEADER";
  public static final String ENDSECONDHEADERWITHINDEX = "</SECONDHEADER";

  public static final String STARTTHIRDHEADERWITHINDEX = "<THIRDHEADER";
  public static final String ENDTHIRDHEADERWITHINDEX = "</THIRDHEADER";

  public static final String STARTROWDATAWITHINDEX = "<ROWDATA";
  public static final String ENDROWDATAWITHINDEX = "</ROWDATA";

  public static final String STARTFOOTERWITHINDEX = "<FOOTER";
  public static final String ENDFOOTERWITHINDEX = "</FOOTER";

  /**
   * Complete tags, unlike the *WITHINDEX forms, which still need a closing ">".
   */
  public static final String STARTHEADERLEVEL1 = "<HEADERLEVEL1>";
  public static final String STARTHEADERLEVEL2 = "<HEADERLEVEL2>";
  public static final String STARTHEADERLEVEL3 = "<HEADERLEVEL3>";

  public static final String ENDHEADERLEVEL1 = "</HEADERLEVEL1>";
  public static final String ENDHEADERLEVEL2 = "</HEADERLEVEL2>";
  public static final String ENDHEADERLEVEL3 = "</HEADERLEVEL3>";

  public static final String STARTHEADERS = "<HEADERS>";
  public static final String ENDHEADERS = "</HEADERS>";
  public static final String STARTTABLE = "<TABLE>";
  public static final String ENDTABLE = "</TABLE>";
  public static final String STARTTABLEDATA = "<TABLEDATA>";
  public static final String ENDTABLEDATA = "</TABLEDATA>";

  public static final String STARTFOOTERS = "<FOOTERS>";
  public static final String ENDFOOTERS = "</FOOTERS>";

  public static final String STARTHEADER = "<HEADER>";
  public static final String ENDHEADER = "</HEADER>";

  public static final String STARTROWDATA = "<ROWDATA>";
  public static final String ENDROWDATA = "</ROWDATA>";

  public static final String STARTFOOTER = "<FOOTER>";
  public static final String ENDFOOTER = "</FOOTER>";

  /**
   * A complete opening tag with a label attribute. It is closed by ENDROWDATA, the same end tag as
   * STARTROWDATA.
   */
  public static final String ROWDATAWITHLABEL = "<ROWDATA label='subtotal'>";

  public static final String STARTREPORTLOGO = "<REPORTLOGO>";
  public static final String ENDREPORTLOGO = "</REPORTLOGO>";

  public static final String STARTREPORTTITLE = "<REPORTTITLE>";
  public static final String ENDREPORTTITLE = "</REPORTTITLE>";

  public static final String STARTSCALE = "<SCALE>";
  public static final String ENDSCALE = "</SCALE>";

  /**
   * Open-ended like the other *WITHINDEX tags. The field name STARTPORTLETRWITHINDEX holds
   * "<PORTLET" and is paired with ENDPORTLETWITHINDEX.
   */
  public static final String STARTRACKWITHINDEX = "<RACK";
  public static final String ENDRACKWITHINDEX = "</RACK";

  public static final String STARTPORTLETRWITHINDEX = "<PORTLET";
  public static final String ENDPORTLETWITHINDEX = "</PORTLET";

  public static final String STARTPORTLETTITLE = "<PORTLETTITLE>";
  public static final String ENDPORTLETTITLE = "</PORTLETTITLE>";

  public static final String STARTRACK = "<RACK>";
  public static final String ENDRACK = "</RACK>";
  public static final String STARTPORTLET = "<PORTLET>";
  public static final String ENDPORTLET = "</PORTLET>";

  public static final String PORTLET_XML="PortletXml";

  public static final String STARTPORTLETDATA = "<PORTLETDATA>";
  public static final String ENDPORTLETDATA = "</PORTLETDATA>";

  public static final String STARTGRAPH = "<GRAPH>";
  public static final String ENDGRAPH = "</GRAPH>";

  public static final String STARTGRAPHURL = "<GRAPHURL>";
  public static final String ENDGRAPHURL = "</GRAPHURL>";

  public static final String STARTLASTUPDATE = "<LASTUPDATE>";
  public static final String ENDLASTUPDATE = "</LASTUPDATE>";

  public static final String STARTASOFDATE = "<ASOFDATE>";
  public static final String ENDASOFDATE = "</ASOFDATE>";

  public static final String STARTLABEL = "<LABEL>";
  public static final String ENDLABEL = "</LABEL>";

  public static final String STARTVALUE = "<VALUE>";
  public static final String ENDVALUE = "</VALUE>";

  public static final String STARTPARAMETERS = "<PARAMETERS>";
  public static final String ENDPARAMETERS = "</PARAMETERS>";

  public static final String STARTPAGE = "<PAGE>";
  public static final String ENDPAGE = "</PAGE>";

  public static final String STARTLINK = "<LINK>";
  public static final String ENDLINK = "</LINK>";

  public static final String STARTLINKNAME = "<LINKNAME>";
  public static final String ENDLINKNAME = "</LINKNAME>";

  public static final String STARTCOPYRIGHT = "<COPYRIGHT>";
  public static final String ENDCOPYRIGHT = "</COPYRIGHT>";
  /**
   * A key name, not an XML tag, though it is declared among the tag constants.
   */
  public static final String GIF_FILE_NAME = "GIF_FILE_NAME";

  // AutoQueryBuilder Constants

  // Constant representing the maximum number of auto factor groups that
  // we can have for a single report
  public static final int    MAX_NUM_AUTO_FACTOR_GRPS = 5;
  /**
   * MAX_NUM_AUTO_FACTOR_GRPS matches the five names here. The first is "AU" with no digit, so
   * building names as "AU" plus a number only works for groups 2 to 5.
   */
  public static final String AUTO_FACTOR_GRP1 = "AU";
  public static final String AUTO_FACTOR_GRP2 = "AU2";
  public static final String AUTO_FACTOR_GRP3 = "AU3";
  public static final String AUTO_FACTOR_GRP4 = "AU4";
  public static final String AUTO_FACTOR_GRP5 = "AU5";


// Parameter prefix for LOV parameters
  public static final String PARAM_VALUE_PREFIX = "PARAM_";
  /**
   * Prefixes: "PARAM_" plus "VIEW_BY" gives "PARAM_VIEW_BY", and "PLABEL_" plus the same name
   * gives "PLABEL_VIEW_BY".
   */
  public static final String PARAM_LABEL_PREFIX = "PLABEL_";


  public static final String HTTP = "HTTP";


  /**
   * These two names also appear as literals in AQB_IGNORE_ARRAY.
   */
  public static final String BIS_PREVIOUS_EFFECTIVE_START_DATE =
                                           "BIS_PREVIOUS_EFFECTIVE_START_DATE";
  public static final String BIS_PREVIOUS_EFFECTIVE_END_DATE =
                                            "BIS_PREVIOUS_EFFECTIVE_END_DATE";
  /**
   * Holds the same text as COMP_SEQUENTIAL, "TIME_COMPARISON_TYPE+SEQUENTIAL", but as a separate
   * literal. A change to TIME_COMPARISON or SEQUENTIAL would update only COMP_SEQUENTIAL.
   */
  public static final String TCT_SEQUENTIAL = "TIME_COMPARISON_TYPE+SEQUENTIAL";
  public static final String BIS_PMV_REPORT_JSP = "BIS_PMV_REPORT_JSP";


  public static final String DIMENSION_LEVEL   =  "DIMENSION LEVEL";
  /**
   * Four parameter types, built from the constants above, so they follow any change to those
   * values. HIDE_DIM_LVL also appears in BIS_NON_VIEWBY_TYPES.
   */
  public static final String[] DRILL_NON_VIEWBY_LEVELS ={ DIMENSION_LEVEL,
                                                         DIM_LEVEL_SINGLE_VALUE,
                                                         HIDE_DIM_LVL, VIEWBY_PARAMETER };

  // as this is used for encrypting the transaction Paramter
  public static final String TRANSACTIONID = "transactionid";

  // DBC is being used for storing and retreiving from the web Cache.
  public static final String DBC = "dbc";

  // Constants for Parameter Types

  public static final String DIMENSION_VALUE = "DIMENSION VALUE";
  public static final String  CONVERSION_ATTRIBUTE = "CONVERSION ATTRIBUTE";
  /**
   * Six parameter types, each referring to a constant declared above, so the entries stay in step
   * with those constants.
   */
  public static final String[]  BIS_NON_VIEWBY_TYPES = { DIMENSION_VALUE, HIDE_VIEW_BY, HIDE_VIEW_BY_SINGLE,
                                                         CONVERSION_ATTRIBUTE, HIDE_PARAMETER, HIDE_DIM_LVL };


  // Separator used by LOV helper to seprate multiple IDs or Values
  public static final String ID_VALUE_SEPARATOR = "^~]*";
  /**
   * The LOV separator is four characters of literal text, and "^", "]" and "*" all have
   * regular-expression meanings, so a split or replace by regex needs Pattern.quote.
   */
  public static final String  ICX_CLIENT_IANA_ENCODING = "ICX_CLIENT_IANA_ENCODING";

  // to Hold lookup of original Selected Values For Hierarchy LOV
  public static final String PMV_LOOKUPHELPER_OBJECTS_KEY = "PMV_LOOKUPHELPER_OBJECTS";

  /**
   * Ordered from shortest to longest period: week, month, quarter, year. BIS_ROLLING_TIME_LEVELS
   * uses the same order, so index 2 is "TIME+FII_TIME_ENT_QTR" here and "TIME+FII_ROLLING_QTR"
   * there.
   */
  public static final String[] BIS_ENTERPRISE_TIME_LEVELS = {
                                                     PERIOD_WEEK,
                                                     PERIOD_MONTH,
                                                     PERIOD_QTR,
                                                     PERIOD_YEAR
                                                     };

  public static final String[] BIS_ROLLING_TIME_LEVELS = {
                                                 ROLLING_WEEK,
                                                 ROLLING_MONTH,
                                                 ROLLING_QTR,
                                                 ROLLING_YEAR
                                                 };

  public final static String BIS_CUSTOMIZE_PM_PORTLET_HDR = "BIS_CUSTOMIZE_PM_PORTLET_HDR";
  public static final String BIS_CUSTOMIZE_APPLICATION_ID ="191";

  public static final String EXTRAVIEW_BY_NAME= "EXTRAVIEW_BY_NAME";
  public static final String EXTRAVIEW_BY_VALUE= "EXTRAVIEW_BY_VALUE";
  public static final String EXTRAVIEW_BY_ID= "EXTRAVIEW_BY_ID";
  public final static String BIS_UNASSIGNED ="BIS_UNASSIGNED";
  /**
   * A String, not an int, so comparing it with a numeric id needs conversion.
   */
  public final static String BIS_UNASSIGNED_ID ="-1";
  public final static String EMAIL_TYPE = "WORKFLOW";
  public static final String BIS_SELECTED_TOP_MANAGER = "BIS_SELECTED_TOP_MANAGER";
  // Symbol "{" added in the encrypted Token to retrieve the handler, for BSC parameter.
  public static final String BIS_ENCRYPT_SYMBOL = "{!!";

}
