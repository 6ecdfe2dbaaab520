package oracle.apps.fnd.util;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.common.VersionInfo;

/**
 *
 * BrowserDetector checks if the application uses IE or NS. It also returns the
 * version information.
 *
 */
public class BrowserDetector {
	public static final String RCS_ID = "$Header: BrowserDetector.java 115.5 2006/07/21 23:44:19 asmith ship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.util");
	
	/**
	 * Browser : Unknown
	 */
	public final static int BROWSER_UNKNOWN	= 0;
	/**
	 * Browser : Netscape
	 */
	public final static int BROWSER_NETSCAPE = 1;
	/**
	 * Browser : IE
	 */
	public final static int BROWSER_IE = 2;
    /**
     * Browser : Mozzila
     */
	public final static int BROWSER_MOZZILA	= 3;
    /**
     * Browser : FireFox
     */
	public final static int BROWSER_FIREFOX	= 4;
    /**
     * Browser : Safari
     */
	public final static int BROWSER_SAFARI = 5;
	
	/**
	 * OS : Unknown 
	 */
	public final static int OS_UNKNOWN = 0;
	/**
	 * OS : Windows
	 */
	public final static int OS_WINDOWS = 1;
	/**
	 * OS : Mac 
	 */
	public final static int OS_MAC = 2;
	/**
	 * OS : Sun
	 */
	public final static int OS_SUN = 3;
	/**
	 * OS: Linux
	 */
	public final static int OS_LINUX = 4;
	
	/**
	 * Version : Unknown
	 */
	public final static String VERSION_UNKNOWN = null;
	/**
	 * Major Version : Unknown
	 */
	public final static int MAJOR_VERSION_UNKNOWN = 0;
	
	/**
	 * Browser
	 */
	private int _browser = BROWSER_UNKNOWN;
	/**
	 * OS
	 */
	private int _os = OS_UNKNOWN;
	
	/**
	 * Pasred Major Version
	 */
	private int _majorVersion = MAJOR_VERSION_UNKNOWN;
	/**
	 * Version (String) 
	 */
	private String _version = VERSION_UNKNOWN;
	
	/**
	 * True if the Browser is IE
	 */
	private boolean _ie = false;
	/**
	 * True if the Browser is NS
	 */
	private  boolean _ns = false;
    /**
     * True if the Browser is FireFox
     */
	private boolean _ff = false;
    /**
     * True for Gecko browsers matched by no earlier check, and for Safari. At most one browser
     * flag is ever set.
     */
    private boolean _mz = false;
	private boolean _sf = false;
	
	/**
	 * True if the OS is Windows
	 * True if the OS is Mac
	 * True if the OS is Sun
	 * True if the OS Linux.
	 */
	private boolean _win = false, _sun = false, _mac = false;
	/**
	 * At most one OS flag is set, by the first match in _detectOS.
	 */
	private boolean _linux=false;
	
	/**
	 * Accepted Languages (String Array)
	 */
	private String[] _languages;
	/**
	 * The First Accepted Language.
	 */
	private String _language;
	
	/**
	 * Constructor
	 * @param request
	 */
	public BrowserDetector(HttpServletRequest request) {
		this(request.getHeader("User-Agent"), request.getHeader("Accept-Language"));
    }
	
	/**
	 * Browser detection runs first because a null User-Agent resets _os; _detectOS then leaves it
	 * unknown.
	 */
	private BrowserDetector(String userAgent, String acceptLang) {
		_detectBrowser(userAgent);
		_detectOS(userAgent);
		_parseLang(acceptLang);
	}
	
	
	
	
	/**
	 * Sets nothing unless the agent contains "mozilla". Order matters: Firefox and Safari agents
	 * also contain "gecko", so both are tested before the generic Gecko case.
	 */
	private void _detectBrowser(String userAgent) {
		if(userAgent==null) {
			_browser = BROWSER_UNKNOWN;
			_os = OS_UNKNOWN;
			_majorVersion = MAJOR_VERSION_UNKNOWN;
			_version = VERSION_UNKNOWN;
			return;
		}
		
		String ua = userAgent.toLowerCase();
		int mozPos = ua.indexOf("mozilla");
		
		if(mozPos!=-1) {
			int msiePos = ua.indexOf("msie");
			if(msiePos!=-1) {
				_browser = BROWSER_IE;
				_ie = true;
				try {
					// Takes the text between "msie " and the next ';'. For example, "mozilla/4.0
					// (compatible; msie 6.0; windows nt 5.1)" gives "6.0", major 6. With no ';'
					// the substring throws and the version stays unknown.
					_version = ua.substring(msiePos+5, ua.indexOf(";", msiePos));
					_majorVersion = _getMajorVersion(_version);
				}
				catch(StringIndexOutOfBoundsException e) {
					_majorVersion = MAJOR_VERSION_UNKNOWN;
					_version = VERSION_UNKNOWN;
				}
				return;
			} 
			
			int nsPos = ua.indexOf("netscape");
			if(nsPos!=-1) {
				_browser = BROWSER_NETSCAPE;
				_ns = true;
				try {
					// Everything after the first '/' following "netscape" up to the end, e.g.
					// "netscape/7.1" gives "7.1".
					_version = ua.substring(ua.indexOf("/", nsPos)+1, ua.length());
					_majorVersion = _getMajorVersion(_version);
				}
				catch(StringIndexOutOfBoundsException e) {
					_majorVersion = MAJOR_VERSION_UNKNOWN;
					_version = VERSION_UNKNOWN;
				}
				return;
			}
            int ffPos = ua.indexOf("firefox");
            if(ffPos!=-1) {
            	_browser = BROWSER_FIREFOX;
            	_ff = true;
            	try {
            		// Takes the rest of the string, so any text after the firefox token is
            		// included in the version.
            		_version = ua.substring(ua.indexOf("/", ffPos)+1, ua.length());
            		_majorVersion = _getMajorVersion(_version);
            	}
            	catch(StringIndexOutOfBoundsException e) {
            		_majorVersion = MAJOR_VERSION_UNKNOWN;
            		_version = VERSION_UNKNOWN;
            	}
            	return;
            }
			int sfPos = ua.indexOf("safari");
			if(sfPos!=-1) {
				_browser = BROWSER_SAFARI;
				_sf = true;
				try {
					_version = ua.substring(ua.indexOf("/", sfPos)+1, ua.length());
					_majorVersion = _getMajorVersion(_version);
				}
				catch(StringIndexOutOfBoundsException e) {
					_majorVersion = MAJOR_VERSION_UNKNOWN;
					_version = VERSION_UNKNOWN;
				}
				return;
			} 
			int gkPos = ua.indexOf("gecko");
			if(gkPos!=-1) {
				_browser = BROWSER_MOZZILA;
				_mz = true;
				try {
					// Text between "rv:" and two characters before "gecko", e.g. "rv:1.7.12)
					// gecko/..." gives "1.7.12", major 1.
					_version = ua.substring(ua.indexOf("rv:")+3, gkPos-2);
					_majorVersion = _getMajorVersion(_version);
				}
				catch(StringIndexOutOfBoundsException e) {
					_majorVersion = MAJOR_VERSION_UNKNOWN;
					_version = VERSION_UNKNOWN;
				}
				return;
			} 
			/**
			 *  Default = Netscape
			 */
			_browser = BROWSER_NETSCAPE;
			_ns = true;
			try {
				// mozPos+8 skips "mozilla/". For example, "mozilla/4.78 [en] (x11; u)" gives
				// "4.78", major 4.
				_version = ua.substring(mozPos+8, ua.indexOf(" ", mozPos));
				_majorVersion = _getMajorVersion(_version);
			}
			catch(StringIndexOutOfBoundsException e) {
				_majorVersion = MAJOR_VERSION_UNKNOWN;
				_version = VERSION_UNKNOWN;
			}
			return;
		} 
	}
	
	private void _detectOS(String userAgent) {
		if(userAgent==null) {
			return;
		}
		
		String ua = userAgent.toLowerCase();

		// Plain substring tests; the first match in this order wins.
		if(ua.indexOf("win")!=-1) {
			_os = OS_WINDOWS;
			_win = true;
			return;
		} else if(ua.indexOf("mac")!=-1) {
			_os = OS_MAC;
			_mac = true;
			return;
		} else if(ua.indexOf("sun")!=-1) {
			_os = OS_SUN;
			_sun = true;				
			return;
		} else if(ua.indexOf("linux")!=-1) {
			_os = OS_LINUX;
			_linux = true;				
		}
	}
	
	/**
	 * Splits on commas and drops ";q=" parameters. Header order is kept and quality values do not
	 * reorder entries. A null header leaves both fields null.
	 */
	private void _parseLang(String acceptLang) {
		if(acceptLang==null) { //Pass Through when No Accept-Language Header.
			return;
		} 
		/*
		 * Sample:
		 * en-us;q=1,en;q=0.5
		 *     OR
		 * ja,en-us;q=0.7,en;q=0.3
		 */
		acceptLang  = acceptLang.toLowerCase();
		StringTokenizer toke = new StringTokenizer(acceptLang, ",");
		int count = toke.countTokens();
		_languages = new String[count];
		for( int i=0; i<count; i++ ) {
			String lang = toke.nextToken();
			int scpos = lang.indexOf(";");
			if(scpos != -1) {
				lang = lang.substring(0, scpos).trim();
			} else {
				lang = lang.trim();
			}
			_languages[i] = lang;
			if(_language==null) {
				_language = lang;
			}
		}
	}

	private int _getMajorVersion(String version) {
		int majorVersion;
		int dot = version.indexOf(".");
		if(dot!=-1) {
			try {
				majorVersion = Integer.parseInt(version.substring(0, dot));
			}
			catch (StringIndexOutOfBoundsException exc)
			{
				majorVersion = 0;
			}
			catch (NumberFormatException e) {
				majorVersion = 0;
			}
		} else {
			try {
				majorVersion = Integer.parseInt(version);
			}
			catch (NumberFormatException e) {
				majorVersion = 0;
			}
		}
		return majorVersion;
	}

	
	
	/**
	 * Returns the Primitive Browser Information.
	 * @see #BROWSER_NETSCAPE
	 * @see #BROWSER_IE
	 * @see #BROWSER_MOZZILA
	 * @see #BROWSER_FIREFOX
 	 * @see #BROWSER_SAFARI
	 * @see #BROWSER_UNKNOWN
	 * @return Browser
	 */
	public int getBrowser() {
		return _browser;
	}
	
	/**
	 * Returns the Primitive OS Information.
	 * @see #OS_WINDOWS
	 * @see #OS_MAC
	 * @see #OS_SUN
	 * @see #OS_LINUX
	 * @see #OS_UNKNOWN
	 * @return OS
	 */
	public int getOS() {
		return _os;
	}
	
	/**
	 * Returns the Major Version information.
	 * For example, if the version is 5.5.0.5, the method will return "5". 
	 * @see #MAJOR_VERSION_UNKNOWN
	 * @return Major Version
	 */
	public int getMajorVersion() {
		return _majorVersion;
	}
	
	/**
	 * Returns the Precise Version information.
	 * @see #VERSION_UNKNOWN
	 * @return Version (String)
	 */
	public String getVersion() {
		return _version;
	}
	
	/**
	 * @return True if Browser is IE. Otherwise, False.
	 */
	public boolean isIE() {
		return _ie;
	}
	
	/**
	 * @return True if Browser is NS. Otherwise, False.
	 */
	public boolean isNS() {
		return _ns;
	}


    public boolean isFirefox() {
    	return _ff;
    }

	public boolean isSafari() {
		return _sf;
	}

    public boolean isMozzila() {
    	return _mz;
    }

	/**
	 * @return True if OS is Windows. Otherwise, False.
	 */
	public boolean isWindows() {
		return _win;
	}
	/**
	 * @return True if OS is Mac. Otherwise, False.
	 */
	public boolean isMac() {
		return _mac;
	}
	/**
	 * @return True if OS is Sun. Otherwise, False.
	 */
	public boolean isSunOS() {
		return _sun;
	}
	/**
	 * @return True if OS is Linux. Otherwise, False.
	 */
	public boolean isLinux() {
		return _linux;
	}
	
	/**
	 * Returns all the languages specified in accept-language request header.
	 * For example, ja,en-us;q=0.7,en;q=0.3 will be parsed and returned as
	 * {ja, en-us, en}
	 * @return languages
	 */
	public String[] getLanguages() {
		return _languages;
	}
	
	/**
	 * Returns the primary language specified in accept-language request header.
	 * For example, ja,en-us;q=0.7,en;q=0.3 will be parsed and returned as ja
	 */
	public String getLanguage() {
		return _language;
	}
	
	/**
	 * Returns a string representation of this BrowserDetector object.
	 */
	public String toString() {
		
		// Names are picked in the same priority as the detection order.
		String os = (isWindows()) ? "Windows":
			(isMac()) ? "Mac":
				(isSunOS()) ? "SunOS":
					(isLinux()) ? "Linux":"Unknown"; 
		String browser =  (isIE()) ? "IE":
			(isNS()) ? "NS":
				(isFirefox()) ? "FireFox":
					(isSafari()) ? "Safari":
						(isMozzila()) ? "Mozzila":"Unknown";
		StringBuffer str = new StringBuffer();
		str.append("[Version=").append(getVersion()).
			append(",Major Version=").append(getMajorVersion()).
				append(",OS=").append(os).
					append(",Browser=").append(browser).
						append(",IsWindows=").append(isWindows()).
							append(",IsMac=").append(isMac()).
								append(",IsSun=").append(isSunOS()).
									append(",IsLinux=").append(isLinux()).
										append(",IsIE=").append(isIE()).
											append(",IsNS=").append(isNS()).
												append(",IsFireFox=").append(isFirefox()).
													append(",IsSafari=").append(isSafari()). 
														append(",IsMozzila=").append(isMozzila()). 
															append(",Language=").append(getLanguage()).
          								append(']');
		return str.toString();
	}



}
