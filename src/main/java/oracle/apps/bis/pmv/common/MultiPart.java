/*
 * Parses a multipart/form-data request body line by line while it is being constructed: the
 * constructor chooses the content type, and startReading takes the boundary and calls readNextPart
 * until the stream ends. The headers of each part decide how it is handled. Parts with a filename
 * attribute are copied as text lines into a file in the directory named by the BIS_CSV_FILE_PATH
 * profile; other parts are joined into one string. Both kinds are recorded in params. filePath is
 * static, so listFiles and getLinkForFile use the directory set by the most recent construction.
 */
package oracle.apps.bis.pmv.common;

import java.util.HashMap;
import java.util.Iterator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.bis.pmv.PMVException;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.security.CSS;

/*
 * This class receives a multipart/form-data http request.
 * File parts are written to the CSV file path, the other
 * parts are stored with their values in the params map.
 */
public class MultiPart 
{
 // Start of RCS
 public static final String RCS_ID="$Header: MultiPart.java 115.10 2003/01/08 01:00:26 devuser2 noship $";
 public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.bis.pmv.common") ;

  protected BufferedReader br;
  protected ServletInputStream in;
  protected String boundary;
  protected HashMap params;
  /**
   * Static and shared by all instances; each construction overwrites it.
   */
  protected static String filePath;
  protected WebAppsContext webAppsContext;

  
public MultiPart(HttpServletRequest req, HttpServletResponse res)
	throws IOException, SQLException, PMVException
{
    
    in = req.getInputStream();
    webAppsContext = GenericUtil.validateContext(req, res);
    filePath = webAppsContext.getProfileStore().getProfile("BIS_CSV_FILE_PATH");
    if(filePath == null)
    {
      // With an empty profile, file names resolve relative to the process working directory.
      filePath = "";
    }
    /*
     * read the content type both from the header and from the
     * request, and take the longer one when both are present
     */
	  
    String contentType = null;
    String contentTypeHeader = req.getHeader("Content-Type");    
    String requestType = req.getContentType();
    
    if(contentTypeHeader == null && requestType != null)
    {
      contentType = requestType;
    }
    else if(requestType == null && contentTypeHeader != null)
    {
      contentType = contentTypeHeader;
    }
    else if(contentTypeHeader != null && requestType != null)
    {
      // When both are present, the longer one wins. A header such as "multipart/form-data;
      // boundary=xyz" is kept over a bare "multipart/form-data", which preserves the boundary.
      contentType = (contentTypeHeader.length() > requestType.length()) ? contentTypeHeader : requestType;
    }
    // For other content types nothing is read and params stays null.
    if(contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
    {
      startReading(contentType);
      
    }
}

/*
 * enables the derived classes to start reading 
 * the stream at their appropriate time.
 */
public void startReading( String contentType)
	throws IOException, SQLException, PMVException
{
    // The reader is created only once, so readStream and startReading share it.
    if(br == null)
	br = new BufferedReader(new InputStreamReader(in));
    String sep = extractBoundary(contentType);
    if(sep == null)
	throw new IOException("Separation boundary was not specified");

    boundary = sep;
    // The first line, the opening boundary, is read and discarded. After that, line acts only as a
    // stop flag, ending the loop when readNextPart returns false.
    String line = readLine(br);
    
    while(line != null)
    {
		boolean ans = readNextPart(br);
		if(!ans)
			line = null;
    }

}

  protected boolean readNextPart(BufferedReader br)
      throws IOException, SQLException
  {
    // Each part is expected to begin with its Content-Disposition header.
    String line = readLine(br);
    if(line == null)
      return false;

    String parts[] = extractDispositionInfo(line);
    String type = parts[1];
    String filename = parts[2];

    line = readLine(br);
    if(line == null)
      return false;
    
    // A Content-Type line must be followed by a blank line. Without one, extractContentType has
    // already required a blank line after the disposition, and plain text is assumed.
    String ctype = extractContentType(line);
    if(ctype != null)
    {
      line = readLine(br);
      if(line == null || line.length() > 0)
			throw new IOException("Malformed line after content type: "+line);
    }
    else
		ctype = "text/plain";
    
    // Any filename attribute, even an empty one, sends the part to a file.
    if(filename != null)
    {
      return dealWithFile(filename, br, ctype);
    }
    else
    {
      return dealWithParam(type, br);
    }

  }

  protected boolean dealWithFile(String fileName, BufferedReader br, String ctype)
      throws IOException, SQLException
  {
      /*
       * If the filename is not specified
       * we still need to read the stream 
       * so set it to some confirmed file name
       *  
       */
      if(fileName.equals(""))
      {
        // An empty filename still has its content consumed, so it is stored under a default name.
        fileName = "csv1.csv";
      }
      // Only the extension is checked; rejected names throw before anything is written.
      if(!new DisplayCSVFileFilter().accept(null, fileName))
      {
        throw new IOException("Invalid file type: " + fileName);
      }
      // filePath is concatenated directly, so a profile value without a trailing separator merges
      // with the file name.
      File file = new File(filePath + fileName);
      BufferedWriter out = new BufferedWriter(new FileWriter(file));
      String line = null;
    try
    {
      while((line = readLine(br)) != null)
      {
        // The line holding the boundary is consumed here, so the next readNextPart starts at that
        // part's headers. Each copied line ends with the platform line separator.
        if(line.indexOf(boundary) != -1)
        {
          break;
        }
        out.write(line, 0, line.length());
        out.newLine();
      }
    }  finally
    {
      out.close();
    }

    if(params == null)
    {
	  params = new HashMap(11);
    }
     
    // Records the upload under its file name, mapped to the saved file's name.
    params.put(fileName, file.getName());

    // A null line means the stream ended, which stops the read loop.
    if(line == null) return false;
    
    return true;
    
}

protected boolean dealWithParam(String type,
				BufferedReader br)
    throws IOException
{
    StringBuffer buf = new StringBuffer();
    String line;
    
    while((line = readLine(br)) != null)
    {
	if(line.indexOf(boundary) != -1)
	    break;

	// Blank lines are dropped and the other lines are joined with no separator: "a", "", "b" give
	// "ab".
	if(line .length() > 0)
	{
	    buf.append(line);
	}
    }

    if(params == null)
	params = new HashMap(11);
    params.put(type, buf.toString());

    if(line == null) return false;
    return true;
    
}

protected void printParams()
{
    if(params != null) {
	Iterator it = params.keySet().iterator();
	while(it.hasNext())
	{
	    String key = (String)it.next();
	}
    }
}


protected String[] extractDispositionInfo(String line)
throws IOException
{
    String parts[] = new String[3];
    String origline = line;
    line = line.toLowerCase();
    // Matching runs on a lowercased copy, while name and filename are cut from the original line,
    // so they keep their case.
    int k = line.indexOf("content-disposition" + ": ");
    int l = line.indexOf(";");
    if(k == -1 || l == -1)
    {
	throw new IOException("Content disposition corrupt: "+origline);
    }
    // Example: "Content-Disposition: form-data; name="f"" yields "form-data", the text between ":
    // " and the first ";".
    String contentDisposition = line.substring(k + "content-disposition".length() + 2, l);

    if(!contentDisposition.equals("form-data"))
    {
	throw new IOException("Invalid content disposition: "+contentDisposition);
    }

    int i = line.indexOf("name" + "=\"", l);
    int j = line.indexOf("\"", i+6+1);
    String name;
    if(i == -1 || j == -1)
    {
	throw new IOException("Content disposition corrupt: "+origline);
    }
    // The offset 6 is the length of name=" so the substring starts just past the opening quote.
    name = origline.substring(i+6, j);
    
    String filename = null;
    // The offset 10 is the length of filename=" and the search starts after the name's closing
    // quote.
    i = line.indexOf("filename" + "=\"", j+2);
    j = line.indexOf("\"", i+10);
    if(i != -1 && j != -1)
    {
	filename = origline.substring(i+10, j);

	// keep only the part after the last slash or backslash
	int last;
	// Strips any client-side directory: "C:\data\x.csv" becomes "x.csv".
	int slash = filename.lastIndexOf('/');
	int bslash = filename.lastIndexOf('\\');
	if(slash > bslash)
	    last = slash;
	else
	    last = bslash;

	if(last > -1)
	{
	    filename = filename.substring(last+1);
	}
    }
    
    
    parts[0] = contentDisposition;
    parts[1] = name;
    parts[2] = filename;

    return parts;
}


protected String extractBoundary(String contentType)
{
    // Everything after the last boundary= is taken and prefixed with "--" to match the delimiter
    // lines: "boundary=abc" gives "--abc".
    int index = contentType.lastIndexOf("boundary" + "=");
    if (index == -1) {
	return null;
    }
    String boundary = contentType.substring(index +
					    "boundary".length() + 1);
    
    return ("--" + boundary);
}


protected String extractContentType(String line)
		throws IOException
{
    		String contentType = null;
		String origline = line;
		line = line.toLowerCase();
		if (line.startsWith("content-type")) {
			// Returns the text after the first space: "Content-Type: text/csv" gives "text/csv",
			// lowercased.
			int k = line.indexOf(" ");
			if (k == -1)
			{
			    throw new IOException("Content type corrupt: "+origline);
			}
			contentType = line.substring(k + 1);
		} 
		else if(line.length() != 0)
		{
			// A line after the disposition that is neither a Content-Type header nor blank is
			// rejected.
			throw new IOException("Malformed line after disposition: "+origline);
		}
		return contentType;
}

protected String readLine(BufferedReader br)
throws IOException
{
    // Every read goes through this method, so subclasses can override it.
    return br.readLine();
}

protected void readStream()
throws IOException
{
    if(br == null)
	br = new BufferedReader(new InputStreamReader(in));

}

/**
 * Returns null when the directory is missing or holds no .csv files; otherwise it returns one HTML
 * link per file.
 */
public static String[] listFiles()
{
  File file = new File(filePath);
  FilenameFilter filter = new DisplayCSVFileFilter();
  String [] strFiles =  file.list(filter);
  String [] strLinks = null;

  if(strFiles != null && strFiles.length > 0)
  {
    int size = strFiles.length;
    strLinks = new String[size];
    for(int i=0;i<size;i++)
    {
      strLinks[i] = getLinkForFile(strFiles[i]);
    }
  }
  return strLinks;
}

public static String getLinkForFile(String fileName)
{
  StringBuffer buffer = new StringBuffer();
  // The path and the name are each passed through CSS.process before being placed in the anchor.
  buffer.append("<a href=\"").append(CSS.process(filePath)).append(CSS.process(fileName)).append("\">")
  .append(CSS.process(fileName)).append("</a><br>");
  return buffer.toString();
}

// accepts only the files with the csv extension
public static class DisplayCSVFileFilter implements FilenameFilter
{
  public boolean accept(File file, String fileName)
  {
    if(isCSVFile(fileName))
    {
      return true;
    }
    return false;
  }
  
  private boolean isCSVFile(String fileName)
  {
    // Takes the text after the last dot and compares it case-sensitively: "a.CSV" is rejected, and
    // a name without a dot is compared whole.
    String extension = fileName.substring(fileName.lastIndexOf(".")+1);
    if(extension.equals("csv"))
    {
      return true;
    }
    return false;
  }
}

}
