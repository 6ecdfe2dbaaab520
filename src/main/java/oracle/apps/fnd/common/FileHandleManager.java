/*
 * Shares one append-mode FileOutputStream per file among callers, keyed by canonical path and
 * reference counted. getFile opens the file on first request and otherwise increments the count
 * and returns the same stream. releaseFile decrements it and closes and forgets the stream when
 * the count reaches zero. Both methods lock the class's own Class object, so lookups, counts and
 * the table stay consistent across threads. Each getFile that returned a stream should be matched
 * by one releaseFile with the same name.
 */
package oracle.apps.fnd.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

class FileHandleManager
{
  public static final String RCS_ID = "$Header: FileHandleManager.java 115.2 2003/01/16 20:33:00 elewis noship $";
  private static final String _self = (FileHandleManager.fileHandleManagerClass == null ? (FileHandleManager.fileHandleManagerClass = loadClass("oracle.apps.fnd.common.FileHandleManager")) : FileHandleManager.fileHandleManagerClass).getName();
  /**
   * The package name is the class name up to its last dot, e.g.
   * oracle.apps.fnd.common.FileHandleManager gives oracle.apps.fnd.common.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion( "$Header: FileHandleManager.java 115.2 2003/01/16 20:33:00 elewis noship $", _self.substring(0, _self.lastIndexOf("."))    );
  /**
   * Maps canonical path strings to LogFileHandle entries; it is only read or changed inside the
   * class-level lock.
   */
  private static Hashtable mLogFileHandles = new Hashtable();
  static Class fileHandleManagerClass;
  
  public static FileOutputStream getFile( String fname )
  {
    if( fname != null )
    {
      try
      {
      	// Canonicalising makes different spellings of one file, such as logs/../logs/a.log and
      	// logs/a.log, share a single handle and count; a path that cannot be resolved yields null.
      	fname = new File( fname ).getCanonicalPath();
      }
      catch( Exception e )
      {
		return null;
      }
      synchronized(fileHandleManagerClass == null ? (fileHandleManagerClass = loadClass("oracle.apps.fnd.common.FileHandleManager")) : fileHandleManagerClass)
      {
        LogFileHandle o = (LogFileHandle)mLogFileHandles.get( fname );
        if( o == null )
        {
          FileOutputStream fos = null;
          try
          {
            // Opened with append true, so existing content is kept and writes go to the end.
            fos = new FileOutputStream( fname, true );
          }
          catch( Exception e )
          {
            return null;
          }
          mLogFileHandles.put( fname, new LogFileHandle(fos) );
          return fos;
        }
        // An existing entry gains a holder and returns the stream already open, not a new one.
        o.ctr++;
        return o.foh;
      }
    } 
    else
    {
      return null;
    } 
  } 

  public static void releaseFile( String fname )
  {
    if( fname == null )
      return;
    try
    {
      fname = new File( fname ).getCanonicalPath();
    }
    catch( Exception e )
    {
      return;
    }
    synchronized(fileHandleManagerClass == null ? (fileHandleManagerClass = loadClass("oracle.apps.fnd.common.FileHandleManager")) : fileHandleManagerClass)
    {
      LogFileHandle o = (LogFileHandle)mLogFileHandles.get( fname );
      if( o != null )
      {
        // A name that was never opened, or was already fully released, is ignored.
        o.ctr--;
        if( o.ctr == 0 )
        {
          try
          {
            if( o.foh != null )
            {
              o.foh.close();
            } 
            o.foh = null;
          } 
          catch( IOException ioe )
          {
          } 
          // Removing the entry lets a later getFile reopen the file with a fresh stream.
          mLogFileHandles.remove( fname );
        } 
      } 
    } 
  } 

  private static class LogFileHandle
  { 
    public LogFileHandle( FileOutputStream f )
    {
      foh = f;
    } 
    public FileOutputStream foh;
    /**
     * Starts at one because the getFile call that creates the entry is its first holder.
     */
    public int ctr = 1;
  } 
  
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
