package oracle.apps.fnd.security;

import oracle.apps.fnd.common.Const;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.metadata.DatabaseClass;

/**
 *  Class <code>Utils</code> contains utilities for encoding
 *  arrays of bytes into various text representations, such as
 *  Base64 and Hex values.
 */

public class Utils implements DatabaseClass {

  public static final String RCS_ID="$Header: Utils.java 115.6 2006/05/20 00:41:03 devgamma noship $";

  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.security" );

  /**
   * Selectors for encode(). Any other value throws IllegalArgumentException.
   */
  public static final int HEX = 0;
  public static final int BASE64 = 1;
  public static final int BASE64_URL = 2;
  public static final int ORA_URL = 3;

  private static final String HEX_CHARS =
  "0123456789ABCDEF";

  /**
   * The 65th character is the padding that b64 appends.
   */
  private static final String B64_CHARS =
  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

  private static final String B64URL_CHARS =
  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.";

  /**
   *  Method <code>encode(...)</code> encodes the parameter <code>b</code> and
   *  copies the result to parameter <code>c</code>.
   *
   *  @param  encodeCode   the code for the desired encoding scheme
   *                       <code>Utils.HEX</code>, <code>Utils.BASE64</code>,
   *                       <code>Utils.BASE64_URL</code>, or
   *                       <code>Utils.ORA_URL</code>
   *  @param  b   the byte array to be encoded
   *  @param  c the char array to be copied into
   *  @return int the size of the resultant char array
   */
  public static int encode( int encodeCode, byte[] b, char[] c)
  {
    // The caller sizes c: 2n chars for HEX, 4*ceil(n/3) for the Base64 forms, and n for ORA_URL
    // when b has n bytes. Nothing checks the length beyond Java's own array bounds.
    if (b == null || c == null )
      throw new IllegalArgumentException();

    switch ( encodeCode ) {
    case BASE64:
          return base64Encode( b, c );
    case HEX:
          return hexEncode( b, c );
    case BASE64_URL:
          return base64URLEncode( b, c );
    case ORA_URL:
          return oraURLEncode( b, c );
    default:
          throw new IllegalArgumentException();
    }
  }

  /**
   *  Method <code>encode(...)</code> encodes the parameter <code>b</code> and
   *  returns a String representation of the encoded char array.
   *
   *  @param  encodeCode   the code for the desired encoding scheme
   *                       <code>Utils.HEX</code> or <code>Utils.BASE64</code>
   *                       <code>Utils.BASE64_URL</code>, or
   *                       <code>Utils.ORA_URL</code>
   *  @param  b   the byte array to be encoded
   *  @return String the encoded String representation of <code>b</code>
   */
  public static String encode( int encodeCode, byte[] b)
  {
    if (b == null )
      throw new IllegalArgumentException();

    switch  ( encodeCode ) {
    case HEX:
          return hexEncode( b );
    case BASE64:
          return base64Encode( b );
    case BASE64_URL:
          return base64URLEncode( b );
    case ORA_URL:
          return oraURLEncode( b );
    default:
          throw new IllegalArgumentException();
    }
  }

  /**
   *  Method <code>oraURLEncode(...)</code> encodes the parameter
   *  <code>b</code> and returns a String representation of the
   * Oracle URLs encoded char array.
   *
   *  @param  b   the byte array to be URL-encoded
   *  @return String    the Oracle URL String representation of <code>b</code>
   */
  private static String oraURLEncode( byte[] b ) {

    char [] c = new char[b.length ];
    oraURLEncode( b, c );

    return new String( c );
  }

  /**
   *  Method <code>oraURLEncode(...)</code> encodes the parameter
   *  <code>b</code> and copies the result to parameter
   * <code>c</code>.
   *
   *  @param  b   the byte array
   *  @param  c   the target char array
   *  @return int the size of the resultant array
   */
  private static int oraURLEncode( byte[] b, char[] c ) {


    for ( int i = 0; i < b.length; i++ ) {
          // Keeps only the low six bits of each byte, so n bytes become n chars and the top two
          // bits of each byte are dropped.
          c[i] = B64URL_CHARS.charAt( b[i] & 0x3F );
    }
    return b.length;
  }



  /**
   *  Method <code>hexEncode(...)</code> encodes the parameter
   *  <code>b</code> and returns a String representation of the
   * hexadecimal encoded char array.
   *
   *  @param  b   The byte array to be hexadecimal encoded
   *  @return String    The hexadecimal String representation of <code>b</code>
   */
  private static String hexEncode( byte [] b ) {

    char [] c = new char[b.length * 2];
    hexEncode( b, c );

    return new String( c );
  }

  /**
   *  Method <code>hexEncode(...)</code> encodes the parameter
   *  <code>b</code> using hexadecimal encoding and copies the result to parameter
   * <code>c</code>.
   *
   *  @param  b   the byte array
   *  @param  c   the target char array
   *  @return int the size of the resultant char array
   */
  private static int hexEncode( byte[] b, char[] c ) {


        for ( int i = 0; i < b.length; i++ ) {
          // The high nibble comes first. For example, byte 0xA7 gives "A7". The mask drops sign
          // extension from negative bytes.
          c[2*i] = HEX_CHARS.charAt( (b[i] >> 4 ) & 0xF );
          c[2*i + 1] = HEX_CHARS.charAt( b[i] & 0xF );
        }

        return b.length * 2;
  }

  /**
   *  Method <code>base64Encode(...)</code> encodes the parameter
   *  <code>b</code> and returns a String representation of the
   *  Base64 encoded char array.
   *
   *  @param  b   The byte array to be Base64 encoded
   *  @return String    The Base64 String representation of <code>b</code>
   */
  private static String base64Encode( byte [] b ) {

    return b64( b,  B64_CHARS );
  }

  /**
   *  Method <code>base64Encode(...)</code> encodes the parameter
   *  <code>b</code> and copies the result to parameter
   * <code>c</code>.
   *
   *  @param  b   the byte array
   *  @param  c   the target char array
   *  @return int the size of the resultant char array
   */
  private static int base64Encode( byte b[], char c[] ) {

    return b64( b,  B64_CHARS, c );
  }


  /**
   *  Method <code>base64URLEncode(...)</code> encodes the parameter
   *  <code>b</code> with a URL-safe Base64 alphabet and
   * returns a String representation.
   *
   *  @param  b   The byte array to be Base64 encoded
   *  @return String    The URL-safe representation of <code>b</code>
   */
  private static String base64URLEncode( byte [] b ) {

    return b64( b,  B64URL_CHARS );
  }

  /**
   *  Method <code>base64URLEncode(...)</code> encodes the parameter
   *  <code>b</code> with a URL-safe Base64 alphabet
   *  and copies the result to parameter <code>c</code>.
   *
   *  @param  b   the byte array
   *  @param  c   the target char array
   *  @return int the size of the resultant char array
   */
  private static int base64URLEncode( byte b[], char c[] ) {

    return b64( b,  B64URL_CHARS, c );
  }

  private static String b64( byte b[], String c ) {
    int length = b.length;
    // Equals 4*ceil(n/3). For n = 4 or 5, this gives (3*4)/3 + 4 = 8, and n = 6 also gives 8.
    int max_length = (length % 3) == 0
    ? (length * 4) / 3
    : (length % 3) == 1
    ?  (((length - 1) * 4) / 3) + 4
    :  (((length - 2) * 4 ) / 3) + 4;


    char [] c_array = new char [max_length ];

    b64( b, c, c_array );
    return new String( c_array );
  }

  // copies into parameter d
  // returns the size of the resultant array
  private static int b64(byte b[], String c, char d[] ) {

    int bi = 0;
    int di = 0;
    // The bound bi < length - 2 keeps b[bi+2] in range. For an empty array, 0 < -2 is false, so
    // nothing is written.
    for ( ; bi < b.length - 2; bi = bi + 3 ) {

      d[di++] = c.charAt( H6(b[bi]) );
      d[di++] = c.charAt( (L2(b[bi]) << 4 ) | H4(b[bi+1]) );
      d[di++] = c.charAt(( L4(b[bi+1]) << 2 ) | H2(b[bi+2]) );
      d[di++] = c.charAt( L6(b[bi+2]) );
    }

    // A tail of one or two bytes still produces four characters, ending in padding.
    if ( bi < b.length ) {

      //first byte
      d[di++] = c.charAt( H6(b[bi]) );

      //second byte
      if ( (b.length - 1) == bi ) {
        //only 1 byte left. need to add extra "=" padding

        d[di++] = c.charAt((L2(b[bi]) << 4) | H4((byte)0x00));
        //padd with "="
        d[di++] = c.charAt(B64_CHARS.length() - 1);

      } else {
        //2 bytes left
        d[di++] = c.charAt((L2(b[bi]) << 4) | H4(b[bi + 1]));
        //third character of the group
        d[di++] = c.charAt((L4(b[bi + 1]) << 2) | H2((byte)0x00));
      }
      //padd with "="
      d[di++] = c.charAt(B64_CHARS.length() - 1);
    }
    return di;
  }

  //masks for    Base64
  private static int H6(byte b) { return   (b >> 2) & 0x3F; }
  /**
   * Masking after the shift discards sign extension. For example, (byte)0xF0 >> 4 is -1, and &
   * 0x0F turns it into 15.
   */
  private static int H4(byte b) { return   (b >> 4) & 0x0F; }
  private static int H2(byte b) { return   (b >> 6) & 0x03; }
  private static int L6(byte b) { return    b       & 0x3F; }
  private static int L4(byte b) { return    b       & 0x0F; }
  private static int L2(byte b) { return  ( b       & 0x03); }

  /**
   * Returns preUrl unchanged when hmac is null, preUrl is null or empty, or there is no '?'.
   * Otherwise it removes any existing MAC parameter, signs "page?remaining query" and appends the
   * new MAC parameter last. For example, "/a/Page.jsp?x=1" signs "Page.jsp?x=1".
   */
  public static String processOutgoingURL( String preUrl, HMAC hmac)
  {
     //If no preprocessing needs to be done,
     if(hmac == null || preUrl == null || preUrl.equals(""))
       return preUrl;


     // Check whether there are parameters by looking for
     // the question mark.
     final int questionMark = preUrl.indexOf("?");
     if (questionMark == -1)
       return(preUrl);

     // Discover where the mac parameter lies in the URL. If it was not found,
     // then it is appended to the end with start index of length+1.
     int macParamStart = preUrl.indexOf(Const.MAC_PARAMETER + "=", questionMark);
     // With no MAC parameter, the start is set to length + 1, so that substring(questionMark + 1,
     // macParamStart - 1) below takes the whole query.
     int macParamEnd = -1;
     if(macParamStart == -1)
       macParamStart = preUrl.length()+1;
     else
       macParamEnd = preUrl.indexOf("&", macParamStart);

     //1) find the beginning of the page
     int pageStart = preUrl.lastIndexOf('/', questionMark) + 1;
     int pageEnd = preUrl.indexOf(';', pageStart);
     // The page name ends at the first ';' that comes before the '?'. Otherwise it ends at the
     // '?'.
     pageEnd = (pageEnd == -1 ? questionMark : pageEnd < questionMark ? pageEnd : questionMark);
     String page = preUrl.substring(pageStart, pageEnd);

     //Extract the page name. If it is a frameRedirect.jsp, then the page
     // is taken from the "redirect=" parameter.
     if ("frameRedirect.jsp".equals(page)) {
       // For frameRedirect.jsp, the page signed is the last path segment of the redirect value, up
       // to the next '&'.
       final String PATTERN_REDIRECT     = "redirect=";
       final int redirectStart = preUrl.indexOf(PATTERN_REDIRECT, pageEnd);
       final int ampFound      = preUrl.indexOf("&" , redirectStart);
       final int ampIndex      = ampFound == -1 ? preUrl.length() : ampFound;
       int lastSlash    = preUrl.lastIndexOf('/', ampIndex);
       lastSlash        = lastSlash == -1 ? redirectStart + PATTERN_REDIRECT.length() : lastSlash+1;
       page = preUrl.substring(lastSlash, ampIndex);
     }


     //2) retrieve the rest of the params
     String params = preUrl.substring(0, questionMark + 1);
     StringBuffer url = new StringBuffer(preUrl.length() + 35);

     // The character just before the MAC parameter is taken as its separator and dropped, or the
     // '&' after it when the MAC parameter comes first. When another parameter follows, the rest
     // of the query after the MAC parameter is kept.
     if ( macParamEnd == -1 ) //not found
       url.append(preUrl.substring(questionMark+1, Math.max(questionMark + 1, macParamStart - 1))); //strip the final '&'
     else
       url.append(preUrl.substring(questionMark+1, Math.max(questionMark + 1, macParamStart - 1)))
          .append(preUrl.substring(macParamStart == questionMark + 1 ? macParamEnd + 1 : macParamEnd));


     //3) sign the character string of: page + params
     // Be sure to use the 2 parameter version so that the HMAC returns in
     // B64_URL format.
     String sign = hmac.getHMAC(decodeUrl(
                             new StringBuffer(page.length() + 1 + url.length())
                             .append(page).append('?').append(url.toString()).toString()
                                            ), Utils.BASE64_URL);

     //4) append the new mac param and value
     url.append ("&")
        .append(Const.MAC_PARAMETER)
        .append("=")
        .append(sign);

     //5) put the params into the pre URL
     return url.insert(0, params).toString();
  }

  /** The output is not identical to the original url (since original URLs could be in a different format)
   *  However, the encoded form is identical if the original url is in an encoded form generated by
   *  java.net.URLEncoder. This is specially true for the characters used :/ '=' '&&' by the CGI arguments
   */
  private static String decodeUrl( String url )
  {
    //System encoding
    String enc = null;
    // enc starts as null, so this branch always runs. Without a file.encoding property, the result
    // is null.
    if(enc == null){
      enc = System.getProperty("file.encoding");
      if(enc == null)
        return null;
    }

    //decode result
    StringBuffer decodedUrl = new StringBuffer(url.length());

    char ch;
    for (int i=0; i<url.length(); i++) {
      switch (ch = url.charAt(i)) {
      // '+' becomes a space, "%XX" becomes one char and "%uXXXX" becomes a UTF-16 unit. A
      // malformed hex escape makes the method return null.
      case '+':
        decodedUrl.append(' ');
        break;
      case '%':
        if(url.charAt(i+1) == 'u'){
          try {
            byte [] bb = String.valueOf((char) Integer.parseInt(url.substring(i+2, i+6), 16)).getBytes(enc);
            decodedUrl.append(new String(bb, "8859_1"));
            i+=5;
          } catch (Exception eee) {

              return null;

          }
        }else{
          try {
            decodedUrl.append((char)Integer.parseInt(url.substring(i+1,i+3),16));
            i+=2;
          }
          catch (NumberFormatException e) {

              return null;

          }
        }
        break;
      default:
        decodedUrl.append(ch);
        break;
      }
    }

    //take the raw byte representation and change it to a "string" using the system encoding
    //Note: this method does NOT support URLs which contain characters encoded in different codesets yet
    String ret = null;
    try{
      // Each decoded char holds one byte value, so ISO-8859-1 turns the chars back into bytes,
      // which are then read in the system encoding. For example, "%C3%A9" becomes é under UTF-8.
      byte [] bb = decodedUrl.toString().getBytes("8859_1");
      ret = new String(bb, enc);
    }catch(Exception e){}

    return ret;
  }

}
