package oracle.apps.fnd.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.apps.fnd.gfm.LOB;

/**
 * The GenericFileManager class provides an easy-to-use Java interface for
 * working with the oracle.apps.fnd.gfm.GenericFileManager PL/SQL package. 
 * 
 * This class also extends the behavior of 
 * oracle.apps.fnd.gfm.GenericFileManager by:
 *
 * <ul>
 * <li>providing "one-time-use" store and retrieve calls.</li>
 * <li>providing a method for downloading LOB data from the database to a
 *     byte array.</li> 
 * </ul>
 *
 * @see LOB
 */
public class GenericFileManager extends oracle.apps.fnd.gfm.GenericFileManager
{
  public final static String RCS_ID="$Header: GenericFileManager.java 115.35 2006/03/06 06:35:34 skghosh ship $";
  public  final static boolean RCS_ID_RECORDED = 
          VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");


  /**
   * Primary GenericFileManager constructor. Invokes an 
   * oracle.apps.fnd.gfm.GenericFileManager constructor.
   *
   * @param appsContext
   * @see oracle.apps.fnd.gfm.GenericFileManager#GenericFileManager(oracle.apps.fnd.common.AppsContext)
   */
  public GenericFileManager(AppsContext appsContext)
  {
    super(appsContext);
  }

  /**
   * Secondary GenericFileManager constructor. Invokes an 
   * oracle.apps.fnd.gfm.GenericFileManager constructor.
   *
   * @param appsContext
   * @param gfm
   * @see oracle.apps.fnd.gfm.GenericFileManager#GenericFileManager(oracle.apps.fnd.common.AppsContext, oracle.apps.fnd.gfm.GenericFileManager)
   */
  protected GenericFileManager(AppsContext appsContext, GenericFileManager gfm)
  {
    super(appsContext, gfm);
  }

  /**
   * Stores the given value through FND_GFM.one_time_use_store and returns
   * the one-time-use ID.
   *
   * @param fileData file path or file name of the one-time-use object
   * @return the one-time-use ID, or null if the call failed
   */
  public String oneTimeUseStore(String fileData)
  {
    // Bind 1 receives the function result and bind 2 carries fileData; result[0] is returned as
    // the ID.
    String[] result = makeCall(
      "BEGIN :1 := FND_GFM.one_time_use_store(:2); END;",
      new String[]{null, fileData},
      new int[]{2,1},
      new int[]{2,2},
      "GenericFileManager.oneTimeUseStore");
    // A failed call gives a null array, which is passed on as null rather than thrown.
    if (null == result)
      return null;
    else
      return result[0];
  }

  /**
   * Takes the given one-time-use ID and returns the value retrieved for it
   * through FND_GFM.one_time_use_retrieve.
   *
   * @param blobTypeProperty the one-time-use ID
   * @return the file path or name of the one-time-use object, or null if the
   *         call failed
   */
  public String oneTimeUseRetrieve(String blobTypeProperty)
  {
    // Same binding as oneTimeUseStore: bind 1 is the returned value, bind 2 the one-time-use ID.
    String[] result = makeCall(
      "BEGIN :1 := FND_GFM.one_time_use_retrieve(:2); END;", 
      new String[]{null, blobTypeProperty},
      new int[]{2,1},
      new int[]{2,2},
      "GenericFileManager.oneTimeUseRetrieve");
    if (null == result)
      return null;
    else
      return result[0];
  }

  /**
   * Return an Object which contains all of the data required for performing a
   * Blob download from an HttpServlet. The returned Object contains metadata 
   * for the Blob download (i.e. blob file name and content type) plus a 
   * byte array which contains the Blob data itself.
   */
  public Object[] downloadBlobFromDB(Connection connection, 
                                     int contentId)
         throws IOException, SQLException
  {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // A null LOB does not throw; it falls through to the all-null result below.
    LOB lob = downloadLOBFromDB(connection, contentId);
    if (lob != null)
    {
      // All data must be written before toByteArray, or the array would hold only part of the
      // contents.
      lob.writeDataTo(outputStream);
      // Order is fixed: content type, file name, then bytes; callers index by position.
      Object[] arrayOfObj = 
        { lob.getFileContentType(), lob.getFileName(), 
          outputStream.toByteArray() };
      // Closing a ByteArrayOutputStream has no effect, so the array taken above stays valid.
      outputStream.close();
      return arrayOfObj;
    }
    else
    {
      // Always three elements, so callers must test each element rather than the array for null.
      return new Object[] {null, null, null};
    }

  }

} // eof
