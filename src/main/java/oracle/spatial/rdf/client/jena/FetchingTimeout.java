/*
 * Puts a deadline on fetching rows from a JDBC ResultSet. startTimerIfNeeded schedules this task
 * on a new Timer when a timeout is set and enabled. nextWithTimeout wraps rs.next(), raising the
 * iterator's m_bInNextCall flag and holding the result set's monitor. When the task fires, run
 * polls that flag from the timer thread, and once a fetch is in progress it cancels and then
 * closes the statement. The flag and the result set monitor are the state shared between the two
 * threads. closeTimer stops the timer.
 */
package oracle.spatial.rdf.client.jena;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Timer;
import java.util.TimerTask;

class FetchingTimeout extends TimerTask {

       static SimpleLog log = SimpleLog.getLog(FetchingTimeout.class);
         Statement m_st = null;
         ResultSet m_rs = null;
         OracleSemIterator m_osi = null;
          ///////////////////
         // description of newFetchingTimeout
         // 
         // reference is to be pass in
         //////////////////
         FetchingTimeout (ResultSet rs, Statement st, OracleSemIterator osi) {

             m_st = st;
             m_rs = rs;
             m_osi = osi;
         }
         
         public void run() {
	     log.debug("run: kicks in");
             ////////////////////////
             // re-try the cancel. Wait if needed to see if NEXT
             // has completed.  If not, cancel the statement 
             /////////////////////////////////////////////////////
             int i = 0;
             if (m_st != null) {
		 log.debug("run: kicks in. cancel statement");
                 // Retries run only while no fetch is running, 300 ms apart. For example, five
                 // retries with no next call in progress end after about 1.5 s without cancelling.
                 // The cancel branch leaves through break.
                 while (i < Parameters.getInstance().getMaxCancelRetry ()) 
                 {
                     try {
                         if (false == m_osi.m_bInNextCall ) {
                            if (log.isDebugEnabled())
                               log.debug("run: FetchingTimeout: re-try ", Integer.toString(i));
                             i++;
                             Thread.sleep(300);
                         } 
                         else {
                             // Cancelling makes the blocked rs.next() in nextWithTimeout return
                             // with an SQLException.
                             m_st.cancel();
                             
                             // give the cancel some time to complete
                             Thread.sleep(300);
                             
                             // close the statement while holding the result set lock
                             if (m_rs != null)
                              synchronized (m_rs) {
                              m_st.close(); 
                              }
                             else
                              m_st.close();

                             break;
                         }
                     } catch (SQLException sqle) {
                        // Every SQLException ends the loop; the error code only chooses the log
                        // message.
                        if (sqle.getErrorCode() == 17009)
                            log.debug("run: statement closed.");
			 else
			   log.debug("run: sql exception ", sqle);
			 break;
                     } catch (Throwable e) {
			 log.debug("run: exception ", e);
                         break;
                     }
                 }
		 log.debug("run: kicks in. cancel statement done");
             }
         }
         
         
         /**
          * Returns null when either time is zero, meaning no timeout. An existing timer is
          * returned unchanged. A new timer is made only when the parameter enables
          * next-with-timeout; otherwise null comes back.
          */
         static Timer startTimerIfNeeded(Timer timer,
                ResultSet rs, long iStartTimeMS, long iTimeoutAtMS, OracleSemIterator osi) throws SQLException {
	    // see if to start the timer
	    // true if never start the timer
	    if (iStartTimeMS == 0 || iTimeoutAtMS == 0) return null;
	    
	    
	    if (null == timer) {
		 if(Parameters.getInstance().getNextWithTimeout()) {
		 timer = new Timer();
		 
          		if (log.isDebugEnabled())
			 log.debug("startTimerIfNeeded: a new timer started");
			   
			 // This is the delay left until the deadline. If the deadline passed 50 ms ago it is
			 // -50, which is clamped to 1 so the task fires almost at once.
			 long iTimeoutIn =  iTimeoutAtMS - System.currentTimeMillis();
			 /////
			 // it can be negative or 0 after things get settled
			 ////
			 if (iTimeoutIn <= 0) iTimeoutIn = 1L;
			 timer.schedule(new FetchingTimeout(rs, rs.getStatement(), osi),
					iTimeoutIn); 
			 if (log.isDebugEnabled())
                            log.debug("startTimerIfNeeded: iTimeoutIn (ms) ", Long.toString(iTimeoutIn));
		  
	     }
	 }
	 
	    return timer;
       }

       /**
        * Returns rs.next() directly when no timeout is set. Otherwise the flag is raised before
        * the fetch so the timer task can see it, and finally clears it even when next throws.
        */
       static boolean nextWithTimeout (ResultSet rs,
                long iStartTimeMS, long iTimeoutAtMS, OracleSemIterator osi) throws SQLException {
           boolean bRet = true;
           
           // plain next if no timeout is set
           if (iStartTimeMS == 0 || iTimeoutAtMS == 0) {
               
               bRet = rs.next();
               
               return bRet;
           }
	   
           try {
	       osi.m_bInNextCall = true;
	       
	       synchronized (rs) {
		   bRet = rs.next();
	       }
               
           } catch (SQLException se) {
	       if (log.isDebugEnabled())
		log.debug("nextWithTimeout: hit exception when running next ", se );
	       
	       // error code 1013 marks a cancelled operation
	       if (se.getErrorCode() != 1013)	
	           log.info("nextWithTimeout: error code " + se.getErrorCode(), se);
	       else
	           osi.setHitTimeoutAlready(true);
 	       
	       throw se;
	   } finally {
		osi.m_bInNextCall = false;
	   }
           
           return bRet;
       }
       
       /**
        * Passing null is allowed, and any error from cancelling the timer is logged, not thrown.
        */
       static void closeTimer(Timer timer) 
       {              
	  try {
  	     log.debug("closeTimer: closing timer ");
	     if (timer != null)
		timer.cancel();	
          log.debug("closeTimer: closing timer done ");
	} catch (Throwable t)  { 
	          log.debug("closeTimer: exception in closing timer ", t);
	}finally {
		timer = null;
	}
       }
}
