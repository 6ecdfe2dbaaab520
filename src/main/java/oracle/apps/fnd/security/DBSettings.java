/*
 * Reads key=value settings from a .dbc properties file into an in-memory Properties table and
 * exposes five of its entries through getters. The getters return null until load has read a file
 * that defines the key. getDbcPath can build the file path to pass to load: it fetches an
 * environment page over HTTP and reads the FND_TOP setting from it.
 */
package oracle.apps.fnd.security;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import oracle.apps.fnd.common.VersionInfo;

public class DBSettings {
  public static final String RCS_ID = "$Header: DBSettings.java 115.3 99/07/17 00:37:14 builder ship  $";

  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security");

  private Properties	mProps;
  
  private FileOutputStream	fos;
  private FileInputStream	fis;

  /**
   * Constructs a DBSettings object
   */
  public DBSettings () {
    mProps = new Properties ();
  }


  public String getGwyuid () {
    return (String) mProps.get ("GWYUID");
  }

  public String getFndnam () {
    return (String) mProps.get ("FNDNAM");
  }

  public String getTwoTask () {
    return (String) mProps.get ("TWO_TASK");
  }
  
  public String getGuestUsrPwd () {
    return (String) mProps.get ("GUEST_USER_PWD");
  }
  
  public String getServerId () {
    return (String) mProps.get ("APPL_SERVER_ID");
  }

  
  /**
   * Adds a missing ".dbc" suffix, so "prod" becomes "prod.dbc". Returns false on any IOException.
   * Each load merges into the same table: keys that repeat are overwritten and earlier keys are
   * kept.
   */
  public boolean load (String dbcFile) {
	try {
	  if (!dbcFile.endsWith ( ".dbc"))
		dbcFile = dbcFile + ".dbc";
	  fis = new FileInputStream (dbcFile);
	  mProps.load (fis);
	}
	catch (IOException e) {
		return (false);
	}
	finally {
	  // Closes the stream and clears the field, so no file handle outlives the call, whether the
	  // load succeeded or failed.
	  if (fis != null) {
		try { fis.close (); } catch (IOException e) { }
		fis = null;
	  }
	}
	return (true);
  }

  
  
  /**
   * Scans the page for the first line that contains FND_TOP. Returns "" if no line matches, and
   * null on a non-numeric port, a bad URL or a read error.
   */
  public String getDbcPath (String hostName, String port, String file) {
    
    String	fileStr = "", path;
    DataInputStream di = null;

    try {
	  int intPort = Integer.parseInt (port);

    //Instantiate a URL object
      URL url = new URL ("http", hostName, intPort,
                                 "/OA_JAVA/oracle/apps/env.html");

    // Read the environment page line by line

      di = new DataInputStream (url.openStream());

      String str = "",  errorStr = "";
	  int i = 0;

      str = di.readLine();
	  while (str != null) {
		i = str.indexOf ("FND_TOP");
		if (i > -1) {
		  // If the line has no '=', indexOf gives -1, so the whole line becomes the path. On Unix,
		  // "FND_TOP=/u01/fnd" with file "x.dbc" gives "/u01/fnd/secure/x.dbc".
		  path = str.substring (str.indexOf ("=")+1, str.length());
		  if (path.endsWith (File.separator)) {
			fileStr = path + "secure" + File.separator + file;
		  }
		  else {
			fileStr = path + File.separator + "secure" + File.separator + file;
		  }
		  break;
		}
		else {
		  str = di.readLine ();
		}
	  }
    }
    catch (MalformedURLException e) {
      fileStr = null;
    }
    catch (IOException e) {
      fileStr = null;
    }
    catch (NumberFormatException e) {
      fileStr = null;
    }
    finally {
      if (di != null) {
        try { di.close (); } catch (IOException e) { }
      }
    }

    return (fileStr);
  }

}
