/*
 * Holds one byte buffer and transforms it through chainable calls, each of which replaces the
 * buffer and returns the same object. The steps are encryption with a CRC32 prefix, Base64 or URL
 * encoding, and character mapping, plus the reverse of each. The static string helpers fix the
 * order: encrypt, Base64-encode, then map '/' and '+' to '-' and '.' and drop '='. Decryption
 * URL-decodes, maps those characters back, Base64-decodes, decrypts and verifies the CRC. Encoders
 * and decoders are found by upper-cased name, first in a per-instance table and then in the shared
 * table filled at class load.
 */
package oracle.apps.fnd.security;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.zip.CRC32;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.util.Decoder;
import oracle.apps.fnd.util.Encoder;

public final class HTTPData {

    public static final String RCS_ID="$Header: HTTPData.java 115.16 2005/07/07 19:07:12 devone noship $";
    /**
     * Resolves the class object on first use and caches it in httpDataClass, so its name can be
     * read during static initialisation; a missing class surfaces as NoClassDefFoundError from
     * loadClass.
     */
    private static final String _self = (HTTPData.httpDataClass != null) ? HTTPData.httpDataClass.getName() : (HTTPData.httpDataClass = loadClass("oracle.apps.fnd.security.HTTPData")).getName();
    /**
     * The class name cut at its last dot gives the package name, here oracle.apps.fnd.security,
     * and the version string is recorded under it.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, _self.substring(0, _self.lastIndexOf(".")));

    private static final String DEFAULT_CHARACTER_SET = "UTF-8";
    private static CRC32 crc = new CRC32();

    private String mCharSet = DEFAULT_CHARACTER_SET;
    /**
     * Shared name-to-codec tables that every instance falls back to in getEncoder and getDecoder;
     * their keys are stored upper-case.
     */
    private static Hashtable sDecoders = new Hashtable(3);
    private static Hashtable sEncoders = new Hashtable(3);
    /**
     * Per-instance overrides stay null until setEncoder or setDecoder is first called; a name
     * stored here hides the shared entry of the same name, for this object only.
     */
    private Hashtable mDecoders;
    private Hashtable mEncoders;
    public static final Decoder DECODE_BASE64 = new Base64Decoder();
    public static final Encoder ENCODE_BASE64 = new Base64Encoder();
    public static final Decoder DECODE_URL = new URLDecoder();
    public static final Encoder ENCODE_URL = new URLEncoder();
    public static final String BASE64 = "BASE64";
    public static final String URL = "URL";

    /**
     * The working buffer: the constructors fill it, and every transformation assigns it the result
     * of its step.
     */
    private byte[] mProcessedData;

    static {
        // Registers the built-in codecs under BASE64 and URL; because lookups upper-case the
        // requested name, "base64" or "Url" find the same entries.
        sDecoders.put(BASE64, DECODE_BASE64);
        sEncoders.put(BASE64, ENCODE_BASE64);
        sDecoders.put(URL, DECODE_URL);
        sEncoders.put(URL, ENCODE_URL);
    }

    public HTTPData(String pString) throws Exception {
        this(pString, DEFAULT_CHARACTER_SET);
    }    	    

    public HTTPData(String pString, String pCharacterSet) throws Exception {
        initialize(pString);    
    }    

    public HTTPData(byte[] pData) throws Exception {
        this(pData, DEFAULT_CHARACTER_SET);
    }    	    

    public HTTPData(byte[] pData, String pCharacterSet) throws Exception {
        setData(pData);        
    }        	

    public HTTPData reset() throws Exception {
        return this;
    }        	

    public HTTPData initialize(String pString) throws Exception {
        return initialize(pString, DEFAULT_CHARACTER_SET);
    }    

    public HTTPData initialize(String pString, String pCharacterSet) 
      throws Exception {
        if(pString == null)
            throw new IllegalArgumentException("p_string can not be null");
        // The string is turned into UTF-8 bytes before setData copies them.
        return setData(pString.getBytes(DEFAULT_CHARACTER_SET));
    }

    private HTTPData setData(byte[] pData) throws Exception {
        if(pData == null)
            throw new IllegalArgumentException("p_data can not be null");

        // Copies the array, so later changes the caller makes to pData leave this buffer
        // untouched.
        mProcessedData = new byte[pData.length];
        System.arraycopy(pData, 0, mProcessedData, 0, pData.length);
        return this;
    }

    private HTTPData setCharSet(String p_charSet) {
        return this;
    }

    public HTTPData setCharacterSet(String pCharacterSet) {
        return this;
    }

    public String getCharacterSet() {
        return mCharSet;
    }    	    	

    public HTTPData encrypt(String keyName) throws Exception {
        // A null key name means no encryption: the buffer stays as it is and the same object is
        // returned.
        if (keyName == null)
            return this;
        
        return encrypt(oracle.apps.fnd.security.Rijndael.getInstance(keyName));
    }

    public HTTPData encrypt(SessionKey pKey) throws Exception {
        if (pKey == null)
            return this;

        return encrypt(Rijndael.getInstance(pKey));
    }

    private HTTPData encrypt(Rijndael r) throws Exception {
        mProcessedData = encrypt(r, mProcessedData);
        return this;
    }

    private static byte[] encrypt(Rijndael r, byte[] p) throws Exception {
        if (r == null || p == null)
            return null;
      
        // Each call uses a local CRC32, so concurrent calls share no checksum state.
        CRC32 crc = new CRC32();
        crc.update(p);

        long crcVal = crc.getValue();

        // Before encryption the layout is four CRC bytes, most significant first, followed by the
        // plaintext; the default checkCRC path reads exactly this layout.
        byte[] pExp = new byte[p.length+4];
        System.arraycopy(p, 0, pExp, 4, p.length);

        // Writes the CRC big-endian: for a CRC of 0x1A2B3C4D, i=0 shifts by 24 and gives 0x1A,
        // then come 0x2B and 0x3C, and 0x4D ends at index 3.
        for(int i=0; i<4; i++) {
            pExp[i] = (byte)(crcVal >> ((3-i)*8)
              & 0xFF);
        }

        return r.encryptB(pExp);
    }

    public HTTPData decrypt(String keyName) throws Exception {
        if (keyName == null)
            return this;

        return decrypt(oracle.apps.fnd.security.Rijndael.getInstance(keyName));
    }

    public HTTPData decrypt(SessionKey pKey) throws Exception {
        if (pKey == null)
            return this;

        return decrypt(Rijndael.getInstance(pKey));
    }

    private HTTPData decrypt(Rijndael r) throws Exception {
        mProcessedData = decrypt(r, mProcessedData);
        return this;
    }

    /**
     * Byte-level decryption with a session key; a null key gives null rather than an exception.
     */
    public static byte[] decrypt(SessionKey pKey, byte[] pData) throws Exception {
        if(pKey == null)
            return null;

        return decrypt(Rijndael.getInstance(pKey), pData);
    }

    private static byte[] decrypt(Rijndael r, byte[] p) throws Exception {
        if (r == null || p == null)
            return null;
        
        // Empty input is returned as is, without calling the cipher.
        if(p.length == 0)
            return p;

        // The decrypted bytes are first read in the four-byte-CRC layout that encrypt writes. On
        // DataVerificationException they are read again in the length-prefixed layout, and if that
        // also fails, its exception reaches the caller.
        byte pUnencrypted[] = r.decrypt(p);
        byte returnVal[] = null;
        try {
            returnVal = checkCRC(pUnencrypted); 
        } catch (DataVerificationException dve) {
            // retry assuming a leading CRC length byte
            returnVal = checkCRC(pUnencrypted, true);
        }       
        return returnVal;
    }

    private static byte[] checkCRC(byte[] pData) {
      return checkCRC(pData, false);
    }

    private static byte[] checkCRC(byte[] pData, boolean includesCrcLength) {
        // Empty data has no CRC to check and is passed back unchanged.
        if(pData.length == 0)
            return pData;

        // By default, bytes 0 to 3 hold the CRC and everything after them is the payload.
        int crcValueBegin = 0;
        int crcValueEnd = 4;
        int crcLength = -1;
        int endPosition = pData.length;

        if(includesCrcLength) {
            // In the alternate layout, byte 0 gives the CRC length, which must be 1 to 4; it is a
            // signed byte, so values of 128 and over read as negative and are rejected.
            crcLength = pData[0];
            if((crcLength < 1)
              || (crcLength > 4))
                throw new DataVerificationException("Invalid CRC length. " + crcLength);

            // discard DUMMY data and CRC length byte
            crcValueBegin = 1;

            crcValueEnd = crcValueBegin+crcLength;
            // Trims trailing zero bytes from the payload, never going below the end of the CRC
            // field. Example: [2, AB, CD, 'h', 'i', 0, 0] gives crcValueEnd 3, the scan stops at
            // index 4 and endPosition becomes 5, so the payload is "hi" and the stored CRC is
            // 0xABCD.
            for(endPosition = pData.length-1; endPosition >= crcValueEnd
              && pData[endPosition] == 0; endPosition--);
            endPosition++;
        }

        byte[] crcData = new byte[endPosition-crcValueEnd];
        System.arraycopy(pData, crcValueEnd, crcData, 0, crcData.length);

        CRC32 crc = new CRC32();
        crc.update(crcData);
        long crcValue = crc.getValue();
        long crcRet = 0;

        // Rebuilds the stored CRC big-endian from the prefix bytes; masking with 0xFF stops
        // negative bytes from sign-extending into the higher bits.
        for(int i=crcValueBegin; i<crcValueEnd; i++) {
            crcRet = (crcRet << 8) | (pData[i] & 0xFF);
        }

        // The stored value must equal the CRC32 of the payload alone; only then is the payload
        // returned, without its prefix.
        if(crcValue != crcRet)
            throw new DataVerificationException("CRC Mismatch. " + Long.toHexString(crcValue) + " != " + Long.toHexString(crcRet));

        return crcData;
    }

    public static byte[] decrypt(String keyName, byte[] pData) throws Exception {
        // A null key name gives null, as in the session-key variant.
        if(keyName == null)
            return null;

        return decrypt(Rijndael.getInstance(keyName), pData);
    }

    public HTTPData encode(Encoder pEncoder) {
        if(pEncoder == null)
            throw new IllegalArgumentException("p_encoder can not be null");

        // The encoder's output becomes the new buffer.
        mProcessedData = pEncoder.encode(mProcessedData);
        return this;
    }    

    public HTTPData encode(String pEncoderName) {
        // An unknown name makes getEncoder return null, which encode rejects with
        // IllegalArgumentException.
        return encode(getEncoder(pEncoderName));
    }    

    public Encoder getEncoder(String pEncoderName) {
        if(pEncoderName == null)
            throw new IllegalArgumentException("p_name can not be null");

        Encoder e = null;

        // Instance entries are checked first, so an override set through setEncoder wins over the
        // shared default.
        if(mEncoders != null)
            e = (Encoder) mEncoders.get(pEncoderName.toUpperCase());

        if(e != null)
            return e;    

        return (Encoder) sEncoders.get(pEncoderName.toUpperCase());
    }    

    public HTTPData setEncoder(String pName, Encoder pEncoder) {
        if(pEncoder == null)
            throw new IllegalArgumentException("p_encoder can not be null");

        if(pName == null)
            throw new IllegalArgumentException("p_name can not be null");

        if(mEncoders == null)
            mEncoders = new Hashtable();

        // Stored upper-case to match the upper-cased lookup in getEncoder.
        mEncoders.put(pName.toUpperCase(), pEncoder);
        return this;
    }    

    public HTTPData encodeBase64() throws Exception {
        return encode(ENCODE_BASE64);
    }    

    public HTTPData encodeURL() throws Exception {
        return encode(ENCODE_URL);
    }    

    public HTTPData decode(Decoder pDecoder) throws Exception {
        if(pDecoder == null)
            throw new IllegalArgumentException("p_decoder can not be null");

        mProcessedData = pDecoder.decode(mProcessedData);
        return this;
    }    

    public HTTPData decode(String pDecoderName) throws Exception {
        // As with encode, an unregistered name ends in IllegalArgumentException from decode.
        return decode(getDecoder(pDecoderName));
    }

    public Decoder getDecoder(String pDecoderName) {    
        if(pDecoderName == null)
            throw new IllegalArgumentException("p_name can not be null");

        Decoder d = null;

        if(mDecoders != null)
            d = (Decoder) mDecoders.get(pDecoderName.toUpperCase());   

        if(d != null)
            return d;

        return (Decoder) sDecoders.get(pDecoderName.toUpperCase());
    }    

    public HTTPData setDecoder(String pName, Decoder pDecoder) {
        if(pDecoder == null)
            throw new IllegalArgumentException("p_decoder can not be null");

        if(pName == null)
            throw new IllegalArgumentException("p_name can not be null");

        if(mDecoders == null)
            mDecoders = new Hashtable();

        // Stored upper-case to match the upper-cased lookup in getDecoder.
        mDecoders.put(pName.toUpperCase(), pDecoder);
        return this;
    }    

    public HTTPData decodeBase64() throws Exception {
        return decode(DECODE_BASE64);
    }    

    public HTTPData decodeURL() throws Exception {
        return decode(DECODE_URL);
    }    

    public HTTPData remove(char pCharacter) throws Exception {
        // Wraps the single character in a one-character string, so every occurrence of it is
        // removed.
        return remove(new String(new char[]{pCharacter}));
    }    

    public HTTPData remove(String pCharacters) throws Exception {
        // With no replacement characters, every character listed in pCharacters is dropped from
        // the buffer.
        return translate(pCharacters, null);
    }    

    private HTTPData translate(String pFrom, String pTo) throws Exception {
        // Decodes the buffer to text with the current character set, maps the characters, then
        // encodes back with the same set, so the mapping works on characters rather than bytes.
        mProcessedData = translate(pFrom, pTo, new String(mProcessedData, getCharacterSet())).getBytes(getCharacterSet());
        return this;
    }    

    private static String translate(String pFrom, String pTo, String pInput) throws Exception {
        // A null source set leaves the input unchanged; a null target set means every source
        // character is deleted.
        if(pFrom == null)
            return pInput;

        if(pTo == null)
            pTo = "";

        if(pInput == null)
            return null;     
        
        char[] fromChars = new char[pFrom.length()];
        char[] toChars = new char[pTo.length()];
        char[] inputChars = new char[pInput.length()];
        
        pFrom.getChars(0, pFrom.length(), fromChars, 0);
        pTo.getChars(0, pTo.length(), toChars, 0);
        pInput.getChars(0, pInput.length(), inputChars, 0);
        
        return new String(translate(fromChars, toChars, inputChars));
    }

    /**
     * A character equal to from[k] becomes to[k], or is dropped when k is past the end of to.
     * Example with from "/+=" and to "-.": "ab+/==" becomes "ab.-".
     */
    private static char[] translate(char[] from, char[] to, char[] input) {
        if(from == null || from.length == 0)
            return input;
        
        if(to == null)
            to = new char[0];

        // Compacts the copy in place: newLocation never passes c2, so each write lands only on a
        // slot that has already been read.
        char[] newInput = new char[input.length];
        System.arraycopy(input, 0, newInput, 0, input.length);
        int newLocation = 0;
        boolean skip = false;

        for(int c2 = 0; c2 < newInput.length; c2++)
        {
            newInput[newLocation] = newInput[c2];
            for(int c1 = 0; c1 < from.length; c1++)
            {                        
                if(from[c1] == newInput[c2])
                {
                    if(c1 < to.length)
                        newInput[newLocation] = to[c1];
                    else
                        skip = true;
                }
            }
            // A dropped character does not advance newLocation, so the next kept character
            // overwrites its slot; the flag is then cleared for the next character.
            if(!skip)            
                newLocation++;
            else
                skip = false;
        }

        // Keeps only the first newLocation characters, cutting the room left by dropped ones.
        char[] retInput = new char[newLocation];
        System.arraycopy(newInput, 0, retInput, 0, retInput.length);

        return retInput;
    }

    public HTTPData translateBase64()
        throws Exception {
        return translateBase64(false);
    }

    /**
     * Turns '/' into '-' and '+' into '.'; '=' becomes '~', or is removed when omitTilde is true.
     */
    public HTTPData translateBase64(boolean omitTilde)
        throws Exception {

        String pFrom = "/+=";
        String pTo = "-.";

        if(omitTilde == false)
            pTo += "~"; 

        return translate(pFrom, pTo);
    }    

    public HTTPData untranslateBase64() throws Exception {
        // Reverses translateBase64 by mapping '-', '.' and '~' back to '/', '+' and '='; padding
        // removed with omitTilde is not restored here.
        String pFrom = "-.~";
        String pTo = "/+=";

        return translate(pFrom, pTo);
    }    

    public byte[] getBytes() {
        // Returns a copy, so callers cannot change the buffer through the result.
        byte[] temp = new byte[mProcessedData.length];
        System.arraycopy(mProcessedData, 0, temp, 0, mProcessedData.length);
        return temp;
    }    

    public String toString() {
        try {
            // Decodes with getCharacterSet; an unsupported set is rethrown as
            // DataVerificationException, which toString throws without declaring it.
            return new String(mProcessedData, getCharacterSet());
        }
        catch(UnsupportedEncodingException uee) {
            throw new DataVerificationException("Error converting data to a String using Character Set: " + getCharacterSet(), uee);
        }
    }    

    public static String encrypt(String keyName, String p)
      throws Exception {
        // A null key name or null data gives null instead of an exception, as in the other public
        // string helpers.
        if(keyName == null || p == null)
            return null;

        return encrypt(Rijndael.getInstance(keyName), p, DEFAULT_CHARACTER_SET);
    }    

    public static String encrypt(SessionKey pKey, String p)
      throws Exception {
        if(pKey == null || p == null)
            return null;

        return encrypt(pKey, p, DEFAULT_CHARACTER_SET);
    }    	    

    public static String encrypt(SessionKey pKey, String pData, String pCharacterSet) throws Exception {
        if(pKey == null || pData == null)
            return null;

        return encrypt(Rijndael.getInstance(pKey), pData, pCharacterSet);
    }

    private static String encrypt(Rijndael pKey, String pData, String pCharacterSet) throws Exception {

        HTTPData data = new HTTPData(pData);
        // Order matters: the CRC-prefixed plaintext is encrypted, then Base64-encoded, and
        // translateBase64(true) then leaves no '/', '+' or '=' in the result, only letters,
        // digits, '-' and '.'.
        return data.encrypt(pKey).encodeBase64().translateBase64(true).toString();
    }

    public static String encrypt(String keyName, String pData, String pCharacterSet)
      throws Exception {
        if(keyName == null || pData == null)
            return null;

        return encrypt(Rijndael.getInstance(keyName), pData, pCharacterSet);
    }    	    

    public static final String encryptRaw(String keyName, String data, String charSet)
      throws Exception {
        if(keyName == null || data == null)
            return null;
        return encrypt(Rijndael.getInstance(keyName), data, charSet);
    }

    public static String decrypt(String keyName, String p)
      throws Exception {
        if(keyName == null || p == null)
            return null;

        return decrypt(Rijndael.getInstance(keyName), p);
    }    

    public static String decrypt(SessionKey pKey, String p) throws Exception {
        if(pKey == null || p == null)
            return null;

        return decrypt(Rijndael.getInstance(pKey), p);
    }    

    private static String decrypt(Rijndael pKey, String p) throws Exception {
        return decrypt(pKey, p, DEFAULT_CHARACTER_SET);
    }    

    public static String decrypt(SessionKey pKey, String pData, String pCharacterSet) 
      throws Exception {
        if(pKey == null || pData == null)
            return null;

        return decrypt(Rijndael.getInstance(pKey), pData, pCharacterSet);
    }    

    private static String decrypt(Rijndael pKey, String pData, String pCharacterSet) 
      throws Exception {

        HTTPData data = new HTTPData(pData);
        // Undoes encrypt in reverse order. URL decoding first turns %XX escapes back into bytes
        // and '+' into a space; then '-', '.' and '~' are mapped back before Base64 decoding and
        // the CRC-checked decryption.
        return data.decodeURL().untranslateBase64().decodeBase64().decrypt(pKey).toString();
    }    

    public static String decrypt(String keyName, String pData, String pCharacterSet) 
      throws Exception {
        if(keyName == null || pData == null)
            return null;

        return decrypt(Rijndael.getInstance(keyName), pData, pCharacterSet);
    }    	    

    public static final String decryptRaw(String keyName, String data, String charSet)
      throws Exception {
        if(keyName == null || data == null)
            return null;

        return decrypt(Rijndael.getInstance(keyName), data, charSet);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so a static
     * field initialiser can call this without a try block.
     */
    static Class loadClass(String className) {
        try {
        return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static class Base64Encoder implements Encoder {
        public final byte[] encode(byte[] p) {
            return Base64.encode(p);
        }
    }

    private static class Base64Decoder implements Decoder {
        public final byte[] decode(byte[] p)
          throws DataVerificationException {
            try {
                return Base64.decode(p);
            }
            catch(Exception e) {
                // Any Base64 failure, checked or not, is wrapped, so callers catch one exception
                // type.
                throw new DataVerificationException("Base64 decode failed ", e);
            }
        }
    }

    private static class URLEncoder implements Encoder {
        public byte[] encode(byte[] p) {

            // The extra capacity is only a starting size; the stream grows as escapes are added.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(p.length+20);
            PrintStream ps = new PrintStream(bos, true);

            for(int i=0; i<p.length; i++) {
                // Only bytes 0 to 127 are tested as letters or digits, so only ASCII letters and
                // digits pass unchanged; negative bytes fall through to the escape branch.
                if(p[i] >= 0 && Character.isLetterOrDigit((char)p[i]))
                    ps.print((char)p[i]);
                else {
                    switch((char)p[i]) {
                        case ' ': ps.print('+');break;
                        case '!':
                        case '*':
                        case '-':
                        case '.':
                        case '_':
                        case '\'':
                        case '(':
                        case ')':
                        case '~': ps.print((char)p[i]);break;
                        // Escapes as % plus two lower-case hex digits; OR-ing with 0x100 forces
                        // three hex digits, so substring(1) keeps a leading zero. Example: byte
                        // 0x0A gives "10a" and then "%0a", and byte 0xE9 gives "%e9".
                        default: ps.print("%"); ps.print(Integer.toHexString((p[i] & 0xFF) | 0x100).substring(1));
                    }
                }
            }
            return bos.toByteArray();
        }
    }

    private static class URLDecoder implements Decoder {
        public byte[] decode(byte[] p)
          throws DataVerificationException {
            int c = 0;
            // The decoded output is never longer than the input, so p.length is enough, and the
            // result is then trimmed to c bytes.
            byte[] ret = new byte[p.length];
            try {
                for(int i=0; i<p.length; i++) {
                    if(p[i] == '+')
                        ret[c++] = ' ';
                    else if(p[i] == '%') {
                        // Reads the two characters after '%' as hex, so "2F" gives 47. A '%'
                        // within the last two bytes indexes past the end, and a non-hex digit
                        // fails to parse; both are reported as a URL decode failure.
                        ret[c++] = (byte)Short.parseShort(((char)p[i+1]) + "" + ((char)p[i+2]), 16);
                        i+=2;
                    }
                    else
                        ret[c++] = p[i];
                }
                byte[] decoded = new byte[c];
                System.arraycopy(ret, 0, decoded, 0, c);
                return decoded;
            }
            catch(NumberFormatException nfe) {
                throw new DataVerificationException("URL decode failed ", nfe);
            }
            catch(ArrayIndexOutOfBoundsException aioobe) {
                throw new DataVerificationException("URL decode failed ", aioobe);
            }
        }
    }

    /**
     * Cache for the class object, filled lazily by the _self initialiser.
     */
    static Class httpDataClass;
}
