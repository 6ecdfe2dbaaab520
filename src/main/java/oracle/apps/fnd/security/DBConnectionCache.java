package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.Log;

/*===========================================================================+
 | DESCRIPTION                                                               |
 |   Cache of database connections kept in two vectors: locked (checked out) |
 |   and unlocked (available) connections.                                   |
 |   Unlocked connections older than the unlocked expiration time are        |
 |   closed and removed; locked connections are expired only when a locked   |
 |   expiration time has been set.                                           |
 |   When no connection can be reused or created a ticket is handed out and  |
 |   the caller retries until it is served or gives up.                      |
 +===========================================================================*/
public class DBConnectionCache
{
   /**
    * Index 0 holds the most recently locked entry, so lastElement is the one locked longest ago.
    */
   private static Vector       mLocked;   // vector of locked DBConnectionobjects
   /**
    * Index 0 holds the most recently checked-in entry; cleanUpLru and getLRU start from
    * lastElement.
    */
   private static Vector       mUnlocked; // vector of unused DBConnectionobjects
   /**
    * Held in milliseconds, while the setter takes seconds.
    */
   private static long         mUnlockedExpTime; // expiration time in milliseconds
   /**
    * Integer.MIN_VALUE marks the locked expiry time as not set.
    */
   private static long         mLockedExpTime;  // expiration time of locked connections
   private static int          mMaxConns; // maximum number of connections
   public static final String RCS_ID="$Header: DBConnectionCache.java 115.24 2000/05/26 12:24:52 jdoe ship      $";

   final static int MAX_TRIES = 10;
   final private static int WAIT_TIME = 1000;
   final private static int DEFAULT_MAX_CONNS = 14;
   final private static long DEFAULT_UNLOCKED_EXP_TIME = 30000L;
   final private static long DEFAULT_LOCKED_EXP_TIME = Integer.MIN_VALUE;

   /**
    * mServiceTo and mCurrentTicket form a queue. mCurrentTicket - mServiceTo tickets are
    * outstanding; for example, 4 and 7 mean tickets 4, 5 and 6 are waiting.
    */
   private static int          mServiceTo;// number of tickets served so far
   static int          mCurrentTicket; // Ticket that will be given next to the thread
   static Hashtable mGwyuidConns; // gwydb connection per gwyuid
   static boolean      mLoaded = false;
   /**
    * Counts entries in both vectors; it is raised by create and addToPool and lowered when an
    * entry expires.
    */
   static int mCurrNumOfConns; // total num of connections in cache

/*======================================================================+
 |  method (private)  init                                               |
 |  purpose           to initialize private static vars                  |
 |  parameters        none                                               |
 |  returns           none                                               |
 +======================================================================*/
   private static void init()
   {
      if (!mLoaded)
      {
         mLocked = new Vector();
         mUnlocked = new Vector();
         mServiceTo = 0;
         mCurrentTicket = 0;
         mGwyuidConns = new Hashtable();
         mUnlockedExpTime = DEFAULT_UNLOCKED_EXP_TIME;
         mLockedExpTime = DEFAULT_LOCKED_EXP_TIME;
         mMaxConns = DEFAULT_MAX_CONNS;
         mLoaded = true;
      }
   }

/*======================================================================+
 |  method (package) setMaxConns                                         |
 |  purpose          to set number of maximum connections in cache       |
 |  parameters       value - Max number of connections in cache          |
 |  returns          none                                                |
 +======================================================================*/
   static void setMaxConns(String value)
   {
      init();
      try {
         if ( value == null ) return;
         // Null keeps the current maximum; an unparsable value falls back to 14.
         mMaxConns = Integer.parseInt( value );
      } catch (NumberFormatException e ) {
         mMaxConns = DEFAULT_MAX_CONNS;
      }
   }

/*======================================================================+
 |  method (package) setUnlockedExpirationTime                                      |
 |  purpose          to set expiration time in seconds for object in cache|
 |  parameters       value - Expiration time in seconds                  |
 |  returns          none                                                |
 +======================================================================*/
   static void setUnlockedExpirationTime(String value)
   {
      init();
      try {
         if ( value == null ) return;
         // Seconds become milliseconds, so "45" gives 45000. Null keeps the current value.
         mUnlockedExpTime = 1000*Long.parseLong(value);
      } catch (NumberFormatException e ) {
         mUnlockedExpTime = DEFAULT_UNLOCKED_EXP_TIME;
      }
   }

/*======================================================================+
 |  method (package) setLockedExpirationTime                                      |
 |  purpose          to set expiration time in seconds for object in cache|
 |  parameters       value - Expiration time in seconds                  |
 |  returns          none                                                |
 +======================================================================*/
   static void setLockedExpirationTime(String value)
   {
      init();
      try {
         if ( value == null ) return;
         // Seconds become milliseconds. A value that does not parse restores the sentinel, which
         // turns locked expiry off.
         mLockedExpTime = 1000*Long.parseLong(value);
      } catch (NumberFormatException e ) {
         mLockedExpTime = DEFAULT_LOCKED_EXP_TIME;
      }
   }

/*======================================================================+
 |  method (package) setGwyuidConn                                       |
 |  purpose          to store gwyuid connection associated with session's|
 |                   connection                                          |
 |  parameters       conn   - Connection                                 |
 |                   gwyuid - User name                                  |
 |  returns          none                                                |
 +======================================================================*/
   static void setGwyuidConn(Connection conn, String gwyuid)
   {
      init();
      // Hashtable throws NullPointerException for a null gwyuid or conn. A second call for the
      // same gwyuid replaces the earlier connection.
      mGwyuidConns.put(gwyuid, conn);
   }


/*======================================================================+
 |  method (package) getGwyuidConn                                       |
 |  purpose          to return gwyuid connection for a gwyuid            |
 |  parameters       gwyuid   - User name                                |
 |  returns          Connection associated with user name                |
 +======================================================================*/
   static Connection getGwyuidConn(String gwyuid)
   {
      init();
      return (Connection)mGwyuidConns.get(gwyuid);
   }



/*======================================================================+
 |  method (package) count                                               |
 |  purpose          to get number of elemnts in the mUnlocked vector    |
 |  parameters       none                                                |
 |  returns          number of unlocked elements in cache                |
 +======================================================================*/
   static int count()
   {
     init();
     return mUnlocked.size();
   }

/*======================================================================+
 |  method (public) getNumOfAvailableConns                               |
 |  purpose          to get the number of connections available          |
 |                   (unlocked connections in the cache)                 |
 |  parameters       none                                                |
 |  returns          number of unlocked connections inside cache         |
 +======================================================================*/
   public static int getNumOfAvailableConns()
   {
     init();
     return mUnlocked.size();
   }

/*======================================================================+
 |  method (public) getNumOfUsedConns                                    |
 |  purpose          to get the number of connections currently used     |
 |                   (probably by other clients)                         |
 |  parameters       none                                                |
 |  returns          number of connections that is used atm              |
 +======================================================================*/
   public static int getNumOfUsedConns()
   {
     init();
     return mLocked.size();
   }


/*======================================================================+
 |    method (package) checkOutConnObj                                   |
 |   Tries to check out an already created connection object from        |
 |   the cache, or to create a new one if the cache is not full.         |
 |   If neither is possible a ticket is taken and the check out is       |
 |   retried up to MAX_TRIES times, waiting WAIT_TIME ms between tries.  |
 |   If it still fails AOLJ_NO_MORE_CONNECTIONS is reported and null     |
 |   is returned.                                                        |
 |   No dbIdentifier or session id is assigned inside this method.       |
 |  parameters       owner    - owner of connection (i.e.DBConnection)  |
 |                   pSesId   - session identifier for connection        |
 |                   pDB      - session manager passed to create         |
 |                              connection if needed                     |
 |                   dbIdentifier - predefined name for connection       |
 |  returns          created or reusable DBConnectionObj                 |
 +======================================================================*/
   static DBConnectionObj checkOutConnObj(Object owner, String pSesId, SessionManager pDB, String dbIdentifier)
   {
     // The log is reset per checkout, so status shows only the latest transaction.
     mLastTransactionLog = "";  // clean up the last transaction log.
     int i = 0;
     // clean up lru function will try to close expired connections
     cleanUpLru();
     // checkOut( sesId, db, ticket )
     // if ticket is null it will be set to mCurrentTicket
     // and then incremented to assure progressive of different threads
     Object result = checkOut( pSesId, pDB, null, dbIdentifier );
     try {
       // Only a Long ticket keeps the loop going. A DBConnectionObj, or a null from a failed
       // create, ends it at once, and a null then returns without the AOLJ_NO_MORE_CONNECTIONS
       // message.
       while ( result instanceof Long && i < MAX_TRIES ) {
         // The wait happens outside the synchronized checkOut, so other threads can check in or
         // out meanwhile. With MAX_TRIES 10 and WAIT_TIME 1000 this adds up to about 10 seconds.
         Thread.sleep(WAIT_TIME);
         cleanUpLru();
         // The same ticket is passed back so the caller keeps its place in the queue.
         result = checkOut( pSesId, pDB, (Long)result, dbIdentifier );
         i++;
       }
     } catch ( InterruptedException e ) {
         // An interrupt returns null without a message; the ticket counts as served and the
         // interrupt flag is kept.
         Thread.currentThread().interrupt();
         if ( result instanceof Long ) serveTicket();
         return null;
     }
     if ( result instanceof Long ) {
       // no connections can be created or reused
       pDB.getES().addMessage("FND", "AOLJ_NO_MORE_CONNECTIONS");
       // An abandoned ticket still counts as served, so later holders move up. Otherwise
       // checkOut's seat arithmetic would keep waiting for a ticket nobody holds.
       serveTicket();
       return null;
     } else {
       DBConnectionObj connObj = (DBConnectionObj)result;
       if ( owner != null && connObj != null ) {
         // The owner is stored as its toString text.
         connObj.setOwner(owner.toString());
       }
       return connObj;
     }
   }

   private static synchronized void serveTicket()
   {
     mServiceTo++;
   }


/*======================================================================+
 | private method create                                                 |
 | purpose:                                                              |
 |  Creates a new guest connection, adds it to the locked list and       |
 |  counts it as one more connection in the cache.                       |
 |  If the caller holds a ticket, that ticket is counted as served.      |
 |  returns the new DBConnectionObj or null if no connection could be    |
 |  made.                                                                |
 +======================================================================*/
   private static DBConnectionObj create( SessionManager pDB, String pSesId, Long newTicket )
   {
     mLastTransactionLog = mLastTransactionLog + "trying to create new connection: pSesId=" + pSesId +
                           ",ticket=" + newTicket + "\n";
     DBConnectionObj result = null;
    // When makeGuestConnection returns null, nothing is added and the connection count is
    // unchanged.
    java.sql.Connection guestCon = pDB.makeGuestConnection();
    if ( guestCon != null ) {
      result = new DBConnectionObj( guestCon, pSesId, System.currentTimeMillis(), pDB.getDBIdentifier(), pDB.getEnvStore());
      // A fresh guest connection has had no application init or ALTER SESSION yet, so both are
      // flagged.
      result.setNeedAppInit( true );
      result.setNeedAltSession( true );
      // A new connection starts out checked out. Index 0 keeps the newest locked entry first.
      mLocked.insertElementAt(result, 0);  // Insert it as locked
      mCurrNumOfConns++;
      mLastTransactionLog = mLastTransactionLog + "Connection successfully created : " + guestCon + "\n";
      mLastTransactionLog = mLastTransactionLog + "num of connections in mLocked: " + mCurrNumOfConns + "\n";
         // Only ticket holders advance mServiceTo; a caller served on its first try never took a
         // ticket.
         if ( newTicket != null ) mServiceTo++;
    } else {
      mLastTransactionLog = mLastTransactionLog + "makeGuestConnection failed to create connection.\n";
      if ( newTicket != null ) mServiceTo++;
    }
    return result;
}

/*======================================================================+
 |  method private                                                       |
 |  purpose                                                              |
 |   Method lock locks connection                                        |
 |   This mean that connection removed from unlocked vector              |
 |   and inserted in head of locked connection list.                     |
 |  parameters                                                           |
 |    theConn    - entry to be locked                                    |
 |   newTicket   - if not null mServiceTo incremented by one             |
 |  returns not used                                                     |
 +======================================================================*/
   private static void lock( DBConnectionObj theConn, Long newTicket )
   {
         // removeElement relies on equals, which matches by Connection.
         mUnlocked.removeElement(theConn);
         // Restamping at checkout makes this the newest locked entry and restarts its locked
         // expiry time.
         theConn.setTime( System.currentTimeMillis() );
         theConn.setNew( false ); // we got reference now,
                             // so it will stay in table
         mLocked.insertElementAt(theConn, 0);
         if ( newTicket != null ) mServiceTo++;
   }

/*=========================================================================+
 |  method (private) checkOut                                               |
 |  Method description:                                                     |
 |  Check if connection with given session id, user, and lang               |
 |  can be found in the pool of existing connections.                       |
 |  Creates new connection when necessary.                                  |
 |  Authentication is not involved in these stages.                         |
 |  parameter:  pSesId       - session id                                   |
 |              pDB          - session manager                              |
 |              newTicket    - ticket held by the caller, or null           |
 |              dbIdentifier - database identifier                          |
 |  returns:                                                                |
 |    DBConnectionObject - if found or reusable                             |
 |               Ticket  - if none available                                |
 +=========================================================================*/
   private static synchronized Object checkOut( String pSesId, SessionManager pDB, Long newTicket, String dbIdentifier )
   {
    init();
      DBConnectionObj oldConnection;
      int available = getNumOfAvailableConns();
      // Callers without a ticket get Long.MAX_VALUE, so the third clause never admits them; they
      // get in only through the first two clauses.
      long myTicket = Long.MAX_VALUE;
      if ( newTicket != null ) myTicket = newTicket.longValue();
      // A caller is seated when connections are unlocked and either no tickets are waiting, there
      // are more unlocked connections than waiting tickets, or its own ticket is within reach. For
      // example, with mServiceTo=3, mCurrentTicket=5 and available=1, tickets 3 and 4 wait: ticket
      // 3 passes (3 < 4), ticket 4 and new callers do not.
      if ( (available > 0) &&
      (mServiceTo == mCurrentTicket || // no server lines
       mCurrentTicket < mServiceTo + available || // have free server seats
       ( myTicket < mServiceTo + available ) ) ) { //am I got first ticker to put on seat?
       // we have available seats for request queueing
          // Pick out the requested connection
          DBConnectionObj baseline = prepareBaseline( pSesId, pDB, dbIdentifier);
          oldConnection = pickConnection( baseline );
          // A picked connection that fails validation is not removed here. It stays in mUnlocked
          // and a new one may be created instead.
          if ( oldConnection != null && validate(oldConnection) ) {
            // Re-use existing connection.
            lock( oldConnection , newTicket );
            return oldConnection;
         }
         // When nothing unlocked fits and there is room, a new connection is made even though
         // others sit unlocked.
         if ( isFull() == false ) {
            return create( pDB, pSesId, newTicket );
         }
         // we either have tickets or need new.. return existing ticket or create new
         if ( newTicket == null )
            return new Long(mCurrentTicket++);
         else
            return newTicket;
         }
         else if (isFull() == false ) {
           // With nothing unlocked but room left, any caller gets a new connection, ticket or not.
           return create( pDB, pSesId, newTicket );
         } else {
          // Post-increment hands out the current number, so the first ticket is 0.
          if ( newTicket == null )
            return new Long(mCurrentTicket++);
         else
            return newTicket;
        }
    }


/*======================================================================+
 |  method private                                                       |
 |   prepareBaseline is supposed to be used by checkOutConnObj.          |
 |   it prepare base line connection with informaiton about user, resp.  |
 |   and language taken from the session's environment.                  |
 | parameters:                                                           |
 |         pSesId   - session id the base line is for                    |
 |         dbIdentifier - primary key for database                       |
 |         pDB      - session object                                     |
 +======================================================================*/
   private static DBConnectionObj prepareBaseline( String pSesId, SessionManager pDB, String dbIdentifier )
   {
     // The baseline holds no Connection. Only its session id, database identifier and environment
     // values are compared.
     return new DBConnectionObj(  pSesId, System.currentTimeMillis(), dbIdentifier, pDB.getEnvStore() );
   }

/*======================================================================+
 |  method (private)   pickConnection                                    |
 |  purpose                                                              |
 |    Method picks out best fit connection from mUnlocked                |
 |  parameters                                                           |
 |    baseLine     - params to be used as reference for best fit         |
 |  returns                                                              |
 |    DBConnectionObj - entry with best fit connection params            |
 |                null if all Conns locked or did not find anything      |
 +======================================================================*/
   private static DBConnectionObj pickConnection( DBConnectionObj baseLine )
   {
      Enumeration e = mUnlocked.elements();
      int i = mUnlocked.size();
      DBConnectionObj theConn = null;
      DBConnectionObj secondBest=null;
      // Starting at 0 means a candidate matching neither language nor user and resp is never
      // picked.
      int maxScore = 0;
      int firstAvailable = 0;
      // The loop stops at the first session match; otherwise it scores every candidate.
      while ( theConn == null && e.hasMoreElements() ) {
         DBConnectionObj thisConn = (DBConnectionObj)e.nextElement();
         // Entries of other databases are skipped before any matching.
         if ( thisConn.getDBIdentifier().equals( baseLine.getDBIdentifier()) == false ) continue;
          // An exact session match is reused as it stands. Its need flags are not recomputed.
          if ( baseLine.getSessionId() != null &&
            thisConn.getSessionId().equals(baseLine.getSessionId())) {
                 // matched reuse session
                 theConn = thisConn;
          } else {
            // score every candidate and keep the best one
            int score = calculateRebate( thisConn, baseLine );
            // Strict > keeps the first of equal scores, the one nearer index 0, which was checked
            // in most recently.
            if ( score > maxScore ) {
                secondBest = thisConn;
                maxScore = score;
            }
          } // end if may reuse connection
      }
        // if we found bestFit we may choose as suitable
        // else we try find connection that may be usable
      if ( theConn == null && secondBest != null ) {
          theConn = secondBest;
          // Score 6 is same user and resp without language points. Here application init is
          // skipped but ALTER SESSION is always reissued.
          if ( maxScore == 6 ) {
            theConn.setNeedAppInit(false);
            theConn.setNeedAltSession(true);
          } else {
            // Score 10 (language only) needs application init again; score 16 (language plus user
            // and resp) does not.
            theConn.setNeedAppInit(maxScore == 10);
            // alter session again when date format or date language differ
            try {
              // ALTER SESSION is redone only when date format or date language differ. Numeric
              // characters are not compared.
              theConn.setNeedAltSession( !theConn.getDate().equals(baseLine.getDate())
                                           || !theConn.getDateLang().equals(baseLine.getDateLang()));
            } catch (NullPointerException  e2) {
               // A null value, or a wrapper without an environment, forces ALTER SESSION.
               theConn.setNeedAltSession(true); // one of params null so alter
            }
          }
      }
      mLastTransactionLog = mLastTransactionLog + "pickConnection returned " + theConn + "\n";
      return (theConn);
   }


  /*=======================================================================+
   |  method (private)   calculateRebate                                    |
   |  purpose                                                               |
   |    Method calculate connection rebbate                                 |
   |  parameters                                                            |
   |    aConn     - connection to be checked                                |
   |    baseLine  - base line connection                                    |
   |  returns                                                               |
   |    score of the connection against the base line                       |
   +=======================================================================*/
   private static int calculateRebate( DBConnectionObj aConn, DBConnectionObj baseLine )
   {
      // 10 for compatible language
      // 6 for same user and responsibility
      int score = 0;
      try {
         // A baseline without a language accepts any connection's language, so every candidate
         // gets 10 here.
         if ( baseLine.getLang() == null ) score = 10; // On server initialization langugage could be null
         else if ( aConn.getLang().equals(baseLine.getLang()))
            score = 10;
       } catch ( NullPointerException e )
       { }; // for gateway db connection lang not specified so null
       try {
         // User and resp must both match. A null on either side ends the check with no points, so
         // possible totals are 0, 6, 10 and 16.
         if ( aConn.getUser().equals(baseLine.getUser()) &&
              aConn.getResp().equals(baseLine.getResp()) ) score += 6;
       } catch ( NullPointerException e )
      {}; // for gateway db connection user and resp not specified so null
      return score;
   }


/*======================================================================+
 | private method getLRU                                                 |
 | Method get last recent used connection                                |
 | Also removes from the collection lru connections of the given         |
 | database that are no longer valid and returns the first valid object  |
 | or null if none                                                       |
 +======================================================================*/
   private static DBConnectionObj getLRU( String dbIdentifier)
   {
     init();
     DBConnectionObj lru = null;
     // The tail is the entry unused the longest.
     if ( ! mUnlocked.isEmpty() ) lru = (DBConnectionObj) mUnlocked.lastElement();
     // The walk continues only while the tail belongs to dbIdentifier. The first valid entry, or
     // the first of another database, ends it and is returned as is.
     while ( lru != null && dbIdentifier.equals( lru.getDBIdentifier() )) {
       // possibly invalid
       if ( validate( lru ) ) break;
       // remove from vector
       mUnlocked.removeElement(lru);
       // decrement max conn num
       mCurrNumOfConns--;
       // Close the connection object
       expire( lru );
        // get more connections from cache
       lru = null;
       if (! mUnlocked.isEmpty() ) lru = (DBConnectionObj) mUnlocked.lastElement();
     }
     return lru;
   }

 /*===========================================================+
  | method  (package) isEmpty                                  |
  | Determines if pool has any elements                        |
  | parameters : none                                          |
  +===========================================================*/
   static boolean isEmpty()
   {
     init();
     return (mUnlocked.isEmpty());
   }

 /*===========================================================+
  | method  (package) isFull                                   |
  | Determines if number of connections has reached            |
  | the predefined maximum                                     |
  | returns TRUE is cache is full                              |
  | parameters : none                                          |
  +===========================================================*/
   static boolean isFull()
   {
     init();
     // The cache counts as full when the count has reached or passed mMaxConns.
     return (mCurrNumOfConns >= mMaxConns);
   }

/*======================================================================+
 | field  (package) static String mLastTransactionLog                    |
 | Log of last transaction performed against cache                       |
 +======================================================================*/
   static String mLastTransactionLog = "";

/*======================================================================+
 | method  (package static)  checkIn                                     |
 | This method checks if the connection can be returned                  |
 | to the pool of available                                              |
 | connections and if so puts it there.                                  |
 | Connections not found in the locked list are left untouched.          |
 +======================================================================*/
   static synchronized void checkIn( Connection theConn, String pSesId, String dbIdentifier, EnvironmentStore env )
   {
    mLastTransactionLog = "";
    mLastTransactionLog = "DBConnectionCache checkIn connection: " + theConn +
                          ",pSesId=" + pSesId + "\n";
     init();
     if (theConn != null )
     {
       DBConnectionObj theObj =
          new DBConnectionObj( theConn, pSesId, System.currentTimeMillis(), dbIdentifier, env);
       // The new wrapper equals the locked entry when both hold the same Connection. It replaces
       // that entry, so the unlocked copy carries this call's time, session id and environment,
       // with both need flags set true.
       if ( mLocked.removeElement(theObj) ) {
         // Check-in goes to index 0 as the newest entry, because cleanUpLru expires from the tail.
         mUnlocked.insertElementAt(theObj,0);
       } else {
          // A connection not found in mLocked (for example, one expired by cleanUpLru) leaves both
          // lists unchanged and is not closed here.
          theObj = null;
       }
     }
   return;
  }

/*======================================================================+
 | method  (package static)  addToPool                                    |
 | this method adds a connection to the connection pool                  |
 +======================================================================*/
   static void addToPool( Connection theConn, String pSesId, String dbIdentifier, EnvironmentStore env )
   {
     init();
     // When full, the connection is not pooled and stays with the caller.
     if ( isFull() == false ) {
        DBConnectionObj theObj =
          new DBConnectionObj( theConn, pSesId, System.currentTimeMillis(), dbIdentifier, env);
        mUnlocked.insertElementAt(theObj,0);
        mCurrNumOfConns++;
     }
   return;
  }

  /*=======================================================================+
   |  method private                                                        |
   |  purpose validate                                                      |
   |  verify if connection is valid for use.                                |
   |  parameters                                                            |
   |     theObj  - connection to be checked                                 |
   |  returns                                                               |
   |    true if connection can be used                                      |
   +=======================================================================*/
  private static boolean validate( DBConnectionObj theObj )
  {
     try {
        // Only a missing or closed connection fails, and no statement is run against the database.
        if ( theObj.getConnection() == null ) return false;
        if ( theObj.getConnection().isClosed() ) return false;
       } catch ( SQLException ex ) {
        return false;
     }
     return true;
  }

  /*=======================================================================+
   |  method (private)   expire                                             |
   |  purpose  closes underlying conneciton  from connection object         |
   |  parameters                                                            |
   |    theObj  - connection to be closed                                   |
   |  returns none                                                          |
   +=======================================================================*/
  private static void expire( DBConnectionObj theObj )
  {
    mLastTransactionLog = mLastTransactionLog + "Expiring connection obj : " +
                          theObj + "\n";
     try {
        // expire only closes the connection; callers remove the entry and lower mCurrNumOfConns.
        if ( theObj.getConnection() == null ) return;
        theObj.getConnection().close();
       } catch ( SQLException ex ) {
         // just record the exception in the transaction log
         mLastTransactionLog = mLastTransactionLog + ex + "\n";
     }

  }

  /*-----------------------------------------------------------------------+
    method private                                                         |
    purpose cleanUpLru                                                     |
    removes expired connections from cache                                 |
    Unlocked connections are expired after mUnlockedExpTime, locked        |
    connections after mLockedExpTime if that has been set.                 |
    parameters: none                                                       |
    return none                                                            |
  +-----------------------------------------------------------------------*/
  private synchronized static void cleanUpLru()
  {
     init();
     mLastTransactionLog = mLastTransactionLog + "DBConnection cleanUpLRU.\n";
     DBConnectionObj aConn = null;   // locked
     if ( ! mUnlocked.isEmpty() ) aConn = (DBConnectionObj) mUnlocked.lastElement();
     // The walk stops at the first entry that has not expired. It relies on newer entries sitting
     // toward index 0. With the 30000 ms default, an entry checked in 31 s ago is closed, and one
     // from 29 s ago ends the walk.
     while ( aConn != null &&
             // Use time to get elements in order.. starting from LRU ones
             System.currentTimeMillis() - aConn.getTime() > mUnlockedExpTime ) {
             // remove from vector
             mUnlocked.removeElement(aConn);
             // decrement max conn num
             mCurrNumOfConns--;
             // Close the connection object
             expire( aConn );
             aConn = null;
             if ( ! mUnlocked.isEmpty() ) aConn = (DBConnectionObj) mUnlocked.lastElement();
          }
     // check expiration of connections on locked list
     if ( mLockedExpTime != Integer.MIN_VALUE ) {
       aConn = null;
       if ( ! mLocked.isEmpty() ) aConn = (DBConnectionObj) mLocked.lastElement();
       // Locked entries are timed from checkout or creation. Expiring one closes a connection
       // still checked out, and the holder's later checkIn then finds no match and changes
       // nothing.
       while ( aConn != null &&
               System.currentTimeMillis() - aConn.getTime() > mLockedExpTime ) {
                // remove from vector
                mLocked.removeElement(aConn);
                // decrement max conn num
                mCurrNumOfConns--;
                // Close the connection object
                expire( aConn );
                aConn = null;
                if ( ! mLocked.isEmpty() ) aConn = (DBConnectionObj) mLocked.lastElement();
             }
     }
     return ;
  }

    /**
  * closeAllConnections closes all the connections in the cache,
  * both Locked and Unlocked lists
  */
   public synchronized static void closeAllConnections()
   {
      init();
      DBConnectionObj currItem = null;
      // unlocked connections first
      Enumeration e = mUnlocked.elements();
      while (e.hasMoreElements())
      {
         currItem = (DBConnectionObj) e.nextElement();
         expire(currItem);
         currItem = null;
      }
      // then locked connections
      e = mLocked.elements();
      while (e.hasMoreElements())
      {
         currItem = (DBConnectionObj) e.nextElement();
         expire(currItem);
         currItem = null;
      }
      // Both lists are emptied and the count is reset to 0 once every entry has been closed.
      mUnlocked.removeAllElements();
      mLocked.removeAllElements();
      mCurrNumOfConns = 0;
   }

   /*    Debug info */
   /*-----------------------------------------------------------------------+
    method debug public                                                    |
    purpose :    status                                                    |
    prints current status of connection pool                               |
  +-----------------------------------------------------------------------*/
   public synchronized static void status()
   {
      System.out.println("DBConnectionCache.status:");
      System.out.println("Last transaction log: \n" + mLastTransactionLog + "\n");
      // status does not call init, so mLoaded guards against the vectors still being null.
      if ( mLoaded) {
        System.out.println("  Unlocked has " + mUnlocked.size());
        System.out.println("  Locked has " + mLocked.size());
        System.out.println("  Total No. of connections " + mCurrNumOfConns);
	System.out.println("  Current Ticket " + mCurrentTicket);
        System.out.println("  Unlocked expiration time is: " + mUnlockedExpTime + ".");
        System.out.println("  Locked expiration time is:   " + mLockedExpTime + ".");
        System.out.println("  Max. no. of connections is:  " + mMaxConns + ".");
        System.out.println("  Unlocked elements are:");
        DBConnectionObj theObj = null;
        Enumeration e = mUnlocked.elements();
        while ( e.hasMoreElements() ) {
            theObj = (DBConnectionObj) e.nextElement();
            System.out.println("     " + theObj );
            System.out.println("      -" + theObj.getConnection());
        }
        System.out.println("  Locked elements are:");
        e = mLocked.elements();
        while ( e.hasMoreElements() ) {
            theObj = (DBConnectionObj) e.nextElement();
            System.out.println("     " + theObj );
            System.out.println("      -" + theObj.getConnection());
        }
      } else {
        System.out.println("  mLoaded is false.");
      }
   }

/**
   method   logStatus
   purpose: write statistics of connection cache to the given Log

*/

public synchronized static void  logStatus( Log pLog )
{
    DBConnectionObj aConn = null;
    pLog.write("DBConnectionCache", "DBConnectionCache.status:", Log.STATEMENT);
    pLog.write("DBConnectionCache", "Last transaction log: \n" + mLastTransactionLog + "\n", Log.STATEMENT);
      // As in status, mLoaded guards against the vectors still being null, since init is not
      // called here.
      if ( mLoaded) {
        pLog.write("DBConnectionCache", "  Unlocked has " + mUnlocked.size(), Log.STATEMENT);
        pLog.write("DBConnectionCache", "  Locked has " + mLocked.size(), Log.STATEMENT);
        pLog.write("DBConnectionCache", "  Total No. of connections " + mCurrNumOfConns, Log.STATEMENT);
	pLog.write("DBConnectionCache", "  Current Ticket " + mCurrentTicket, Log.STATEMENT);
        pLog.write("DBConnectionCache", "  Unlocked expiration time is: " + mUnlockedExpTime + ".", Log.STATEMENT);
        pLog.write("DBConnectionCache", "  Locked expiration time is:   " + mLockedExpTime + ".", Log.STATEMENT);
        pLog.write("DBConnectionCache", "  Max. no. of connections is:  " + mMaxConns + ".", Log.STATEMENT);
        pLog.write("DBConnectionCache", "  Unlocked elements are:",  Log.STATEMENT);
        Enumeration e = mUnlocked.elements();
        while ( e.hasMoreElements() ) {
            aConn = (DBConnectionObj) e.nextElement();
            pLog.write("DBConnectionCache", "     " + aConn ,  Log.STATEMENT);
            pLog.write("DBConnectionCache", "      -" + aConn.getConnection(),  Log.STATEMENT);
        }
        pLog.write("DBConnectionCache", "  Locked elements are:",  Log.STATEMENT);
        e = mLocked.elements();
        while ( e.hasMoreElements() ) {
            aConn = (DBConnectionObj) e.nextElement();
            pLog.write("DBConnectionCache", "     " + aConn , Log.STATEMENT);
            pLog.write("DBConnectionCache", "      -" + aConn.getConnection(), Log.STATEMENT);
        }
     } else {
        pLog.write("DBConnectionCache", "  mLoaded is false.",  Log.STATEMENT);
     }
   }
}
