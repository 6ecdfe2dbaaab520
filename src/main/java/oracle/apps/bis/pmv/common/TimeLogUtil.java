/*
 * Stores timing checkpoints for each query in a shared cache. Each query id maps to a HashMap, and
 * that map holds one value per checkpoint code. setLog adds an entry only when its mode check
 * passes. getLog reads the map back, and removeTimeLog drops it from the cache. The WebAppsContext
 * form of isTimeLogModeOn always returns false, so setLog called with a context never writes
 * anything.
 */
package oracle.apps.bis.pmv.common;

import java.util.HashMap;

import oracle.apps.bis.cache.AppsCacheWrapper;
import oracle.apps.bis.cache.Cache;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;

public class TimeLogUtil {

  public static final String RCS_ID="$Header: TimeLogUtil.java 115.11 2004/10/15 06:06:15 msaran noship $";
  public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common");


  /**
   * Short checkpoint codes, passed as logId, that name the stages within one request's timing map.
   */
  public static final String START = "st";
  public static final String BEFORE_LIVE_PORTLET = "blp";
  public static final String START_PORTLET = "sp";
  public static final String BEFORE_CALL_REPORT = "bcr";
  public static final String BEFORE_CONSTRUCT_QUERY = "bc";
  public static final String AFTER_CONSTRUCT_QUERY = "ac";
  public static final String BEFORE_QUERY = "bq";
  public static final String AFTER_QUERY = "aq";
  public static final String AFTER_RENDER = "ar";
  public static final String AFTER_CALL_REPORT = "afr";
  public static final String AFTER_LIVE_PORTLET = "alp";
  public static final String AFTER_RENDER_PORTLET = "arp";

  /**
   * A key under the same map that can hold a non-timing value, such as the query text.
   */
  public static final String QUERY_STRING = "qstr";

  /**
   * A single cache shared by all callers; its keys are query ids.
   */
  private static Cache timeLogger = new AppsCacheWrapper("oracle.apps.bis.pmv.common.TimeLogUtil");


  public static void setLog(String queryId, String logId, Object value, String timeLogMode)
  {
    if(TimeLogUtil.isTimeLogModeOn(timeLogMode))
      TimeLogUtil.setTimeLog(queryId,logId, value);
  }

  public static void setLog(String queryId, String logId, Object value, WebAppsContext context)
  {
    if(TimeLogUtil.isTimeLogModeOn(context))
      TimeLogUtil.setTimeLog(queryId,logId, value);
  }

  /**
   * Read, modify, write: gets the query's existing map, or creates one with initial capacity 11,
   * adds the entry, and then puts the map back. The put-back is what stores a newly created map.
   */
  private static void setTimeLog(String queryId, String logId, Object value){
    HashMap logData = getLog(queryId);
    if(logData == null)
      logData = new HashMap(11);
    logData.put(logId,value);
    timeLogger.put(queryId,logData);
  }

  public static HashMap getLog(String queryId){
    return (HashMap) timeLogger.get(queryId);
  }

  public static void removeTimeLog(String queryId){
    timeLogger.invalidate(queryId);
  }

  public static boolean isTimeLogModeOn(WebAppsContext c)
  {
    return false;
  }

  public static boolean isTimeLogModeOn(String timeLogMode)
  {
    // Only the exact string "Y" turns logging on, so "y", null or "N" all turn it off.
    return ("Y".equals(timeLogMode));
  }

  public static String getTimeLogHeading(WebAppsContext c)
  {
    // If the message lookup returns null, the English default heading is used.
    String title = PMVUtil.getMessage("BIS_STATISTICS_LOG_HEADING", c);
    if (title == null)
      title = "Performance Statistics";
    return title;
  }

}
