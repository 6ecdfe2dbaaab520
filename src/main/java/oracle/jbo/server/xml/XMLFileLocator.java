package oracle.jbo.server.xml;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * This class is an utility to search for files in a path separated list
 *  of directories, ZIP or JAR archives.  The entire search is case sensitive.
 *
 **/
public class XMLFileLocator
{
  /**
   * Every searchXMLFile call appends to this same Vector and returns it, so results accumulate
   * over the locator's lifetime.
   */
  private Vector mXMLFiles = null;

  /**
   * Constructor for XMLFileLocator
   */
  public XMLFileLocator()
  {
    mXMLFiles = new Vector(8);
  }

  /**
   * Return true if it is a ZIP or JAR file.
   * @param sFile file name
   * @return boolean
   */
  private boolean isArchiveFile(String sFile)
  {
    // Only the text after the last period decides, compared case-insensitively: "a.JAR" is an
    // archive, while "a.zip.bak" is not.
    int iLastPeriodPos = sFile.lastIndexOf('.');
    if (iLastPeriodPos == -1)
      return false;

    if (sFile.substring(iLastPeriodPos+1).equalsIgnoreCase("zip") ||
        sFile.substring(iLastPeriodPos+1).equalsIgnoreCase("jar"))
      return true;

    return false;
  }

  /**
   * Return a Vector of XML file names which fullfull the package name 
   * class name criteria. The return vector contains XML file names 
   * which contain the full pathname including the extension relative 
   * to the specified path.  For example:
   * <P><CODE>"com.mycompany.mywidget", "/dir1/dir2:/dir3:/dir4/dir5/archive.zip"
   *  
   * <P>The function searches the entire path and returns all the copies
   *    found.
   * 
   * @param sClassName e.g., "com.mycompany.mywidget"
   * @param sPath directories separated by colon, 
   *        e.g. "/tmp/dummy.properties:/tmp/test.zip:/tmp/resource.jar" or
   *             "/tmp/dummy.properties;\\tmp\\test.zip;\\tmp\\resource.jar"
   */
  public Vector searchXMLFile(String sClassName, String sPath)
  {
    return searchXMLFile(sClassName, sPath, "xml");
  }

  /**
   * Returns a Vector of XML file names which fulfill the package name 
   * class name criteria. 
   * <P>The return vector contains XML file names which contain the full 
   * pathname including the extension relative to the specified path. 
   * For example:
   * <P><CODE>"com.mycompany.mywidget", "/dir1/dir2:/dir3:/dir4/dir5/archive.zip"
   * <P>The function searches the entire path and returns all the copies found.
   * 
   * @param sClassName e.g., "com.mycompany.mywidget"
   * @param sXMLExtension e.g., "dcx"
   * @param sPath directories separated by colon, 
   *        e.g. "/tmp/dummy.properties:/tmp/test.zip:/tmp/resource.jar" or
   *             "/tmp/dummy.properties;\\tmp\\test.zip;\\tmp\\resource.jar"
   */
  public Vector searchXMLFile(String sClassName,
                              String sPath,
                              String sXMLExtension)
  {
    return searchXMLFile(sClassName, sPath, sXMLExtension, false);
  }

  /**
   * Returns a Vector of XML file names which fulfill the package name 
   * class name criteria. 
   * <P>The return vector contains XML file names which contain the full 
   * pathname including the extension relative to the specified path.  
   * For example:
   * <P><CODE>"com.mycompany.mywidget", "/dir1/dir2:/dir3:/dir4/dir5/archive.zip"
   * <P>The function searches the entire path and returns all the copies
   * found.
   * 
   * @param sClassName    e.g., "com.mycompany.mywidget"
   * @param sXMLExtension e.g., "dcx"
   * @param sPath         directories separated by colon or semicolon, 
   *        e.g. "/tmp/dummy.properties:/tmp/test.zip:/tmp/resource.jar" or
   *             "/tmp/dummy.properties;\\tmp\\test.zip;\\tmp\\resource.jar"
   * @param bAddBrackets    if true, the function puts brackets around the
   *                        input path component which is a path to an
   *                        archve
   */
  public Vector searchXMLFile(String sClassName,
                              String sPath,
                              String sXMLExtension,
                              boolean bAddBrackets)
  {
    StringTokenizer st = null;
    String sDependPathForChop = null;
    // Zip entry names always use "/", while the disk name uses the platform separator. For
    // example, "com.x.W" with "xml" gives "com/x/W.xml" inside an archive and "com\x\W.xml" on
    // Windows.
    String sArchiveName = sClassName.replace('.', '/') + "." + 
                          sXMLExtension;
    String sDiskFileName = sClassName.replace('.', File.separatorChar) + "." + 
                          sXMLExtension;

    // Splits on File.pathSeparator only, so entries are separated by ":" on Unix and ";" on
    // Windows. StringTokenizer skips empty tokens.
    st = new StringTokenizer(sPath, File.pathSeparator);
    while (st.hasMoreTokens())
    {
      // A missing or unreadable archive throws here, and only that entry is skipped, so the rest
      // of the path is still searched.
      try
      {
        String sNext = st.nextToken();
  
        if (isArchiveFile(sNext))
        {
          ZipFile zip = new ZipFile(sNext);
  
          if (zip.getEntry(sArchiveName) != null)
          {
            // For an archive, the result joins the archive path and the entry path and is not a
            // disk path. With brackets it reads like "[/d/a.jar]/com/x/W.xml".
            if (!bAddBrackets)
              sDependPathForChop = sNext + File.separator + sDiskFileName;
            else
              sDependPathForChop = "[" + sNext + "]" + 
                                    File.separator + sDiskFileName;
  
            mXMLFiles.addElement(sDependPathForChop);
          }
          zip.close();
  
        }
        else
        {
          // Handle a regular file.
          sDependPathForChop = sNext + File.separator + sDiskFileName;
    
          File fObj = new File(sDependPathForChop);
    
          // Non-archive entries are treated as directories, and a file is recorded only if it
          // exists.
          if (fObj.exists() == true)
            mXMLFiles.addElement(sDependPathForChop);
        }
      }
      catch (Exception e)
      {
        // Swallow it since it can be an invalid element.
      }
    }

    return mXMLFiles;
  }
}
