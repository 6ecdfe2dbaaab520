package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Base64 encoder and decoder.
 *
 */
public class Base64 {

    public static final String RCS_ID="$Header: Base64.java 115.3 2002/09/09 16:51:19 rnix noship $";
    /**
     * Static fields initialise in textual order. Here base64Class, declared later without an
     * initializer, is still null and is set by this expression. Its later declaration does not
     * reset it.
     */
    private static final String _self = ((Base64.base64Class != null) ? Base64.base64Class
                : (Base64.base64Class  = classForName("oracle.apps.fnd.security.Base64")
                  ))
                      .getName();

    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion
          (RCS_ID, _self.substring(0, _self.lastIndexOf(".")));

    /**
     * Constructor
     *
     */
    private Base64() {
    }

    /**
     * Base64-encodes a string using UTF-8 character set.
     *
     * @param str  String to be encoded.
     * @return Encoded string.
     *
     * @exception Exception
     */
    public static final String encode(String str) throws Exception {
        return encode(str, "UTF-8");
    }

    /**
     * Base64-encodes a string.
     *
     * @param str  String to be encoded.
     * @param characterSet  Name of the character set used for the encoding.
     * @return Encoded string.
     *
     * @exception Exception
     */
    public static final String encode(String str, String characterSet) throws Exception {
        return new String(encode(str.getBytes(characterSet)), "US-ASCII");
    }

    /**
     * Base64-encodes a byte array of characters.
     *
     * @param buf  Byte array of characters to be encoded.
     * @return Encoded byte array.
     */
    public static final byte[] encode(byte[] buf) {
        // Every 3 input bytes, or a final partial group, become 4 output characters. For example,
        // 5 bytes give (5+2)/3*4 = 8 characters.
        byte[] out = new byte[(buf.length + 2) / 3 * 4];

        for(int i = 0, index = 0; i < buf.length; i += 3, index += 4) {
            boolean hasb2 = false;
            boolean hasb3 = false;

            // Builds a 24-bit group from up to three bytes, with any absent bytes left as zero.
            int b  = (buf[i] & 0xFF) << 8;

            if (i + 1 < buf.length) {
                b |= (buf[i+1] & 0xFF) ;
                hasb2 = true;
            }

            b <<= 8;

            if (i + 2 < buf.length) {
                b |= (buf[i+2] & 0xFF);
                hasb3 = true;
            }

            // Index 64 in base is '=', used as padding where the group had no second or third
            // byte. For example, the single byte 0x4D encodes to "TQ==".
            out[index + 3] = base[(hasb3) ? b & 0x3F : 64];
            b >>= 6;
            out[index + 2] = base[(hasb2) ? b & 0x3F : 64];
            b >>= 6;
            out[index + 1] = base[b & 0x3F];
            b >>= 6;
            out[index ] = base[b & 0x3F];
        }
        return out;
    }

    /**
     * Base64-decodes a UTF-8 character string.
     *
     * @param str  String to be decoded.
     * @return Decoded string.
     *
     * @exception Exception
     */
    public static final String decode(String str) throws Exception {
        return decode(str, "UTF-8");
    }

    /**
     * Base64-decodes a character string.
     *
     * @param str  String to be decoded.
     * @param characterSet  Name of the character set used for the encoding.
     * @return Decoded string.
     *
     * @exception Exception
     */
    public static final String decode(String str, String characterSet) throws Exception {
        // Input characters are read as US-ASCII. characterSet applies only to turning the decoded
        // bytes into a string.
        return new String(decode(str.getBytes("US-ASCII")), characterSet);
    }

    /**
     * Base64-decodes a byte array of characters.
     *
     * @param buf  Byte array to be decoded.
     * @return Decoded byte array.
     */
    public static final byte[] decode(byte[] buf) {
        // Compute the number of decoded bytes
        int out = (buf.length + 3) / 4 * 3;
        
        // Dont' count the number of equal signs when determining the exact
        // number of bytes decoded
        if (buf.length > 0) {
            while (out <= buf.length && buf[out-1] == '=') out--;
        }

        // Decoded bytes are written back into buf itself, so the caller's array is overwritten.
        // In-place writing works because every four characters read produce at most three bytes,
        // so index never passes ix.
        int shift = 0; // # of excess bits stored in accum
        int accum  = 0; // excess bits
        int index  = 0; // index in buffer to write next bit

        // Iterate through the buffer, one character at a time
        for (int ix=0; ix < buf.length; ix++) {
            // Characters outside the alphabet, including '=' and whitespace, map to -1 in codes
            // and are skipped.
            int value = (buf[ix] & 0xFF);

            // If the code is negative, we have read invalid char. Skip it.
            if (codes[value] >= 0) {
                // Shifting a zero accumulator changes nothing, so this test does not alter the
                // result. Bits pushed out past 32 are never needed, since only the eight bits
                // above shift are written.
                if (accum != 0) {
                    accum = accum << 6;
                }
                shift += 6;      // We have read a valid Base64 char.
                accum |= codes[value]; // Add the bits to accum.
                if (shift >= 8) {
                    shift -= 8;
                    buf[index++] = (byte) ((accum >> shift) & 0xFF);
                    // Write clear text
                }
            }
        }
        byte[] ret = new byte[index];
        System.arraycopy(buf, 0, ret, 0, index);
        return ret;
    }

    static Class classForName(String cls) {
        try { return Class.forName(cls); }
        catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static array of BASE64 encoding characters.
     */
    private static byte[] base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".getBytes();

    /**
     * Reverse decoding table.
     */
    private static byte[] codes = new byte[256];
 
    static {
        // Initialize the reverse decoding table
        for (int i = 0; i < codes.length; i++) {
            // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61. Every other byte,
            // including '=', becomes -1.
            if ( i >= 65 && i <= 90 ) codes[i] = (byte)(i-65);
            else if ( i >= 97 && i <= 122 ) codes[i] = (byte)(26+i-97);
            else if ( i >= 48 && i <= 57 ) codes[i] = (byte)(52+i-48);
            else codes[i] = -1;
        }

        codes['+'] = 62;
        codes['/'] = 63;
    }

    static Class base64Class;
}
