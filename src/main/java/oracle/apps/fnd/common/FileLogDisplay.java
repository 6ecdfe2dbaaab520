/*
 * Appends text records to one file held open for the object's lifetime; show seeks to the end
 * before each write, so records follow any existing content. If opening fails, the error goes on
 * the context's error stack and show does nothing.
 */
package oracle.apps.fnd.common;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileLogDisplay implements LogDisplay {
   public static final String RCS_ID="$Header: FileLogDisplay.java 115.3 2001/12/26 16:50:59 jdoe ship  $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  RandomAccessFile mLogStream;
  Context mCtx;

  public FileLogDisplay(Context ctx, String fileName) {
     mCtx = ctx;
     try {
        // Mode "rw" creates the file if it is absent and keeps existing content.
        mLogStream = new RandomAccessFile(fileName, "rw");
     } catch (IOException ex) {
      getES().addMessage("FND", "FILE_NOT_WRITEABLE");
      getES().addToken("FILE",  fileName);
      getES().addStackTrace(ex);
        mLogStream = null;
     }
  }

   public void show(String logRecord) {
      try {
         if (mLogStream == null) {
            return;
         }
         mLogStream.seek(mLogStream.length());
         // writeChars writes each character as two bytes, high byte first, not as UTF-8.
         mLogStream.writeChars(logRecord + "\n");
      }catch (IOException ex) {
               getES().addMessage("FND", "FILE-ERROR WRITING TO FILE");
               getES().addToken("ROUTINE","FileLogDisplay");
               getES().addStackTrace(ex);
      }
   }

   public RandomAccessFile getLogStream() {
      return mLogStream;
   }

   private ErrorStack getES() {
      return mCtx.getErrorStack();
   }

}
