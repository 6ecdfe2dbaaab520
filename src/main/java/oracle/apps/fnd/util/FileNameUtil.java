package oracle.apps.fnd.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.VersionInfo;

/**
 * This class provides utility methods related with file name like Content-Disposition header.
 */
public class FileNameUtil {
	public static final String RCS_ID="$Header: FileNameUtil.java 115.6 2005/03/22 02:56:23 asmith ship $";
	public static final boolean RCS_ID_RECORDED = 
	    VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.util"); 

	public FileNameUtil() {
		
	}
    
    /**
     * The default encoding is UTF-8.
     */
    private static final String JAVA_DEFAULT_ENCODING = "UTF-8";
    /**
     * Default Language = en
     */
    private static final String DEFAULT_LANGUAGE="en";
    /**
     * Resolved on the first call and kept for the life of the class. Later requests naming another
     * dbc still get this encoding.
     */
    private static String javaEncoding = null;
    
    /**
     * Returns a downloadable file name for the HTTP Content-Disposition Response Header, encoded with UTF-8 or
     * the FND_DOWNLOAD_FILENAME_ENCODING profile of the dbc (from Servlet Parameter dbc, HTTP Cookie dbc or JTFDBCFILE).
     * For IE, Firefox and Mozilla the file name is always encoded. For other browsers, a file name containing any
     * non US-ASCII (non printable) characters is replaced by the rename-ed file name plus the original file extension;
     * otherwise it is returned as is.
     * @param request HttpServletRequest
     * @param fileName1 Original file name
     * @param renamedFileName Rename-ed file name without file extension.
     * @return downloadable file name
     */
    public static String getDownloadableFileName(HttpServletRequest request, String fileName1, String renamedFileName) {
    	if(javaEncoding==null) {
    		String javaEnc = request.getParameter("dbc");
    		if(javaEnc==null) {
    			javaEnc = getCookieValue(request, "dbc");
    		}
    		String filePath = System.getProperty("FND_TOP") + File.separator + "secure" + File.separator;
    		// A dbc name from the request or cookie is used only if it resolves inside
    		// FND_TOP/secure; otherwise JTFDBCFILE is used.
    		if(javaEnc!=null && !isInsideFolder(filePath, javaEnc)) {
    			javaEnc = null;
    		}
    		if(javaEnc==null) {
    			javaEnc = parseDBC(System.getProperty("JTFDBCFILE"));
    		}
    		filePath = filePath + javaEnc;
			String javaEncoding1 = new AppsContext(filePath).getProfileStore().getProfile("FND_DOWNLOAD_FILENAME_ENCODING");
			// UTF-8 when the profile is unset.
			if(javaEncoding1==null) {
				javaEncoding1 = "UTF-8"; 
			}
    		javaEncoding = javaEncoding1;
    	}

    	return getDownloadableFileName(request, fileName1, renamedFileName, javaEncoding);
    	
    }
    
    private static String getDownloadableFileName(HttpServletRequest request, String fileName1, String renamedFileName, String javaEncoding1) {
    	String finalFileName = fileName1;
		/**
		 * Create BrowserDetector for the given servlet request instance.
		 */
		BrowserDetector bd = new BrowserDetector(request);
        
		String lang = bd.getLanguage();
        if(lang==null) {
        	/**
        	 * If there's no Language setting, set Language to the default as English.
        	 */
        	lang = DEFAULT_LANGUAGE;
        }
		/**
		 * For IE Only.
		 */
		if(bd.isIE()) {
			finalFileName = FileNameUtil.encode(fileName1, javaEncoding1);
		} 
		/**
		 * For FireFox and Mozzila Only.
		 * Content-Disposition:HTTP/1.1 attachment; filename*=UTF-8''%XX%XX...;filename="[orig-filename]"
		 */
        else if(bd.isFirefox() || bd.isMozzila()) {
            
        	// Extended filename* value: charset'language'percent-encoded name. For example,
        	// "report#1.txt" becomes "UTF-8'en'report%231.txt".
        	finalFileName = javaEncoding1 + "'" + lang + "'" 
        		+ FileNameUtil.encode(fileName1, javaEncoding1);
        } 
        else {
        	// Other browsers get the original name unless it has a character outside 0x20–0x7e.
        	// For example, "résumé.pdf" with renamed "file" gives "file.pdf".
        	if(checkNonASCII(fileName1)) {
				/**
				 * If the name contains any non US-ASCII char except spaces.
				 * The other unknown browsers can't handle.
				 */
				finalFileName = renamedFileName + FileNameUtil.parseFileExtension(fileName1);
        	}
        }
        return finalFileName;
    }
    
    /**
     * Check if there's any non US-ASCII(Non Printable) characters in the input file name. 
     * @param fileName1 Original File Name
     * @return true if any non US-ASCII characters are found. Otherwise, false.
     */
    private static boolean checkNonASCII(String fileName1) {
        boolean nonPrintable = false;
        int length = fileName1.length();
		for(int i=0; i<length; i++) {
			char ch = fileName1.charAt(i);
			// Printable range is 0x20 to 0x7e inclusive, so spaces count as printable.
			if(ch < 0x20 || ch > 0x7e) {
				/**
				 *  A non printable character is found
				 */
				nonPrintable = true;
				break;
			} 
		}
        return nonPrintable;
    }
    
    
    private static String parseFileExtension(String fileName1) {
    	String fileExtension="";
    	// From the last dot, dot included: "a.tar.gz" gives ".gz", and a name with no dot gives
    	// "".
    	int dotPos = fileName1.lastIndexOf(".");
    	if(dotPos!=-1) {
    		try {
    			fileExtension = fileName1.substring(dotPos, fileName1.length());
    		}
    		catch(StringIndexOutOfBoundsException e) {
    			fileExtension = "";
    		}
    	}
    	return fileExtension;
    }
    
    /**
     * Percent-encodes every character outside the allowed set using the bytes of enc. Spaces and
     * unreserved marks pass through unchanged. An unsupported enc falls back to the platform
     * default, and a character that fails to write is dropped.
     */
    private static String encode(String src, String enc) {
		// reserved chars are
		// ';' | '/' | '?' | ':' | '@' | '&' | '=' | '+' | '$' | ','

		// unreserved chars
		//  alphanum |
		//  mark   |mark = '-' | '_' | '.' | '!' | '~' | '*' | '\'' | '(' | ')'
		// alphanum = alpha | digit

		// unreserved plus space
		String allowed = new String("-_.!~*'()" +
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz 0123456789");

		// Turns the lowercase hex letter from forDigit into uppercase: 'e' - 32 = 'E'.
		final int delta = 'a' - 'A';

		StringBuffer encodedStr = new StringBuffer(src.length());

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		OutputStreamWriter writer;
		try {
			writer = new OutputStreamWriter(buf, enc);
		} catch (UnsupportedEncodingException e) {
			/*
			 * Use the default encoding.
			 */
			writer = new OutputStreamWriter(buf);
		}

		for (int i = 0; i < src.length(); i++) {
			char chr = src.charAt(i);

			if (allowed.indexOf(chr) == -1) {

				 try {
					 writer.write(chr);
					 writer.flush();
				} catch (IOException e) {				
					 buf.reset();
					 continue;
				}
				// One %XX per byte, so 'é' in UTF-8 gives "%C3%A9".
				byte[] ba = buf.toByteArray();

				for (int j = 0; j < ba.length; j++) {
					encodedStr.append('%');

					// The mask keeps the high nibble right for bytes 0x80 and above, which are
					// negative in Java.
					char uch =
						Character.forDigit((ba[j] >> 4) & 0xf, 16);

					if (Character.isLetter(uch))
						uch -= delta;

					encodedStr.append(uch);

					uch = Character.forDigit(ba[j] & 0xf, 16);

					if (Character.isLetter(uch))
						uch -= delta;

					encodedStr.append(uch);
				}
				// Cleared so the next character's bytes start fresh.
				buf.reset();
			} else
				encodedStr.append(chr);
		}
		return encodedStr.toString();
	}
    
    
    private static boolean isInsideFolder(String folder, String name) {
    	try {
    		String base = new File(folder).getCanonicalPath();
    		String target = new File(folder, name).getCanonicalPath();
    		// Canonical paths resolve ".." and links. The trailing separator stops a sibling such
    		// as "secure2" from matching "secure".
    		return target.startsWith(base + File.separator);
    	}
    	catch(IOException e) {
    		return false;
    	}
    }
    
    /**
     * The first cookie with the name wins. Returns null when there are no cookies or no match.
     */
    private static String getCookieValue(HttpServletRequest request, String name) {
		Cookie[] ck = request.getCookies();
		int isFind = 0;
		String value = null;
		for(int i=0; ck!=null && i<ck.length && isFind==0; i++) {
			Cookie cookie = ck[i];
			if(cookie.getName().equals(name)) {
				value = cookie.getValue();
				isFind = 1; 
			}
		}
		return value;
	}
    
    /**
     * Keeps the file name without ".dbc", e.g. "/x/secure/prod.dbc" gives "prod".
     */
    private static String parseDBC(String dbc) {
    	if(dbc==null) {
    		return null;
    	}
		int start = dbc.lastIndexOf(File.separator);
		if(start==-1) {
			start = 0;
		} else {
			start++;
		}
		int end = dbc.length();
        
		if(dbc.endsWith(".dbc")) {
			end = end - 4;
		}
		
		return dbc.substring(start, end);
		
	}
    
    
}
