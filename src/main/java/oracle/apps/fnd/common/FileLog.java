package oracle.apps.fnd.common;

import java.io.FileOutputStream;
import java.io.IOException;

/**
* An implementation of the Log interface.  Records data to a file in the format: <br>
*  "class name : debug string \n" <br>
* encoded as UTF-8.
*
* @see oracle.apps.fnd.common.Log
*/
public class FileLog implements Log {
   public static final String RCS_ID="$Header: FileLog.java 115.6 2001/12/26 16:50:57 jdoe ship  $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  //---------------------------------------------------------------------------
  //                             PRIVATE VARS
  //---------------------------------------------------------------------------
  private String mFilePath; // the fully qualified file name
  private String mModule;   // the fully qualified module name
  private int mLevel;     // the enabled message level

  private Context mCtx;
  private EnvironmentStore mEnvStore;
  private static FileOutputStream mFile=null;
  private static String           mCachedFilePath=null;


  //---------------------------------------------------------------------------
  //                              CONSTRUCTOR
  //---------------------------------------------------------------------------
  /**
   * Constructor - initialize all the parsed params
   * Opens the log file for appending unless the same file is already open.
   * If it is unable to open the file, an error is recorded and
   * later entries are written to standard output instead.
   */
   public FileLog(Context pCtx) {
      mCtx = pCtx;
      mEnvStore = mCtx.getEnvStore();
      String levelName = mEnvStore.getEnv("AFLOG_LEVEL");
      mFilePath        = mEnvStore.getEnv("AFLOG_FILENAME");
      mModule          = mEnvStore.getEnv("AFLOG_MODULE");

      // Logging is off (level 0) when no file name or no level is set, or the level is OFF. No
      // file is opened in that case.
      if(mFilePath == null || "OFF".equals(levelName) || levelName == null) {
         setLevel(0);
         return;
      }

      setLevel(levelName);

      // mFile and mCachedFilePath are static, so every FileLog shares one stream. A second logger
      // for the same path reuses the open stream instead of opening another append handle. A
      // different path replaces the stream for all instances.
      if(mCachedFilePath!=null && mCachedFilePath.equals(mFilePath)) return;

      if(mFile!=null) {
        try { mFile.close(); } catch (IOException ce) { }
      }

      try {
        // The true flag appends, so entries already in the file are kept.
        mFile = new FileOutputStream(mFilePath,true);
        mCachedFilePath = mFilePath;
      }catch (IOException e)    {
        getES().addMessage("FND", "FILE_NOT_WRITEABLE");
        getES().addToken("FILE",  mFilePath);
        getES().addStackTrace(e);
        // With no stream, write() falls back to standard output. mCachedFilePath is left
        // unchanged, so a later logger for this path tries to open it again.
        mFile = null;
      }
   }

   private ErrorStack getES() {
      return mCtx.getErrorStack();
   }

  /**
   * Sets the level based on the name of the level rather then its int code
   * @param pLevelName - valid levels (case-sensitive): OFF, ERROR, EXCEPTION, EVENT, PROCEDURE, STATEMENT
   */
   public void setLevel(String pLevelName) {
      if( pLevelName == null || pLevelName.equals("OFF") ) {
         setLevel(0);
         return;
      }

      // Names outside this list, including other letter case, leave the current level unchanged. A
      // higher number means more severe, and test() passes entries at or above the level. ERROR
      // (5) lets only level 5 through, while STATEMENT (1) lets everything through.
      if(pLevelName.equals("ERROR")) setLevel(5);
      else if(pLevelName.equals("EXCEPTION")) setLevel(4);
      else if(pLevelName.equals("EVENT")) setLevel(3);
      else if(pLevelName.equals("PROCEDURE")) setLevel(2);
      else if(pLevelName.equals("STATEMENT")) setLevel(1);
   }

   /**
    * Sets the current enabled level
    * @param pLevel the level
    */
   public void setLevel(int pLevel) {
      mLevel = pLevel;
   }

   /**
    * Sets the module name (full Java class path).
    * If not set then all modules will be written.
    * @param pModule the module name
    */
   public void setModule(String pModule) {
      mModule = pModule;
   }






   /**
    * Writes a string to the log file (it is prefixed with the class name)
    * @param pObject source of the log entry
    * @param pStr the string data
    * @param pLevel the level at which the entry is to be recorded at
    */
   public void write(Object pObject, String pStr, int pLevel) {
      if(test(pObject,pLevel)) {
         // The standard output fallback prints only the text, without the class name prefix.
         if(mFile==null) {
            System.out.println(pStr);
         }
         else {
           try {
              // A null source writes no prefix. A source of class a.b.Foo with text "hi" gives the
              // bytes of "a.b.Foo : hi\n".
              synchronized (FileLog.class) {
              if (pObject!=null)
                 mFile.write(new String(pObject.getClass().getName()+" : ").getBytes("UTF8"));
              mFile.write(pStr.getBytes("UTF8"));
              mFile.write(new String("\n").getBytes("UTF8"));
              }
          }catch (Exception e) {
               getES().addMessage("FND", "FILE-ERROR WRITING TO FILE");
               getES().addToken("ROUTINE","FileLog");
               getES().addStackTrace(e);
          }
         }
      }
   }

   /**
    * A null source means no class prefix and no module filtering.
    */
   public void write(String pString, int pLevel) {
      write(null, pString, pLevel);
   }

   /**
   * Write a message object to the log
   * @param pObj the source object
   * @param pMsg the message
   * @param pLevel the level at which the entry is to be recorded at
   */
   public void write(Object pObj, Message pMsg, int pLevel) {
      // The message text is resolved through the context's resource store before test() decides
      // whether the entry is written.
      write(pObj, pMsg.getMessageText(mCtx.getResourceStore()), pLevel);
   }




   /**
    * Writes the log string unchanged, the same as write()
    */
   public void writeEncoded(Object pObj, String str, int pLevel) {
      write(pObj, str, pLevel);
   }


   /**
    * Tests if the log request is enabled for the passed parameters
    * @param pObj the calling object (this is only used for cascading enabling)
    * @param pLevel the level that the entry wants to be logged at
    * @return true if the level of the message is at or greater then the
    *         set level ie: logger is set of ERROR cannot test PROCEDURE
    */
   public boolean test(Object pObj, int pLevel) {
      // Level 0 disables every entry, whatever level is requested.
      if(mLevel == 0) return false;
      if(pLevel < mLevel) return false;
      // The module filter is a prefix match on the source's class name. A null module or a null
      // source skips the filter entirely.
      if(mModule != null && pObj != null &&
         !pObj.getClass().getName().startsWith(mModule)) return false;

      return true;
   }

}
