package oracle.apps.fnd.security.crypto;

import java.math.BigDecimal;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Web Context Cryptography
 */
public final class CryptoContext
{
	public static final String RCS_ID =
		"$Header: CryptoContext.java 115.1 2004/05/10 16:05:09 devuser noship $";
	public static final String RCS_ID_RECORDED =
		VersionInfo.recordVersion( RCS_ID, CryptoContext.contextClass != null ? CryptoContext.contextClass : (CryptoContext.contextClass = loadClass( "oracle.apps.fnd.security.crypto.CryptoContext" )) );


	// CONSTANT
	private static final byte[] SEPARATOR = Crypto.decode (Crypto.FMT_UTF8, "=");
	private static final char[] B64URL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.".toCharArray();
	private static final byte[] ZEROS = new byte[ 4 * 8 ];

	// MEMBER
	private Encrypt encnum;  // DES, for numbers
	private Encrypt encstr;  // AES, for strings
	private Decrypt decnum;  // DES, for numbers
	private Decrypt decstr;  // AES, for strings

	private Sign m_sign;     // HMAC-MD5
	private final char[] orc48 = new char[8];
	private final char[] orc96 = new char[16];



	/**
	 * Construct a <tt>CryptoContext</tt> instance.
	 */
	public CryptoContext (byte[] enc, byte[] mac)
	{
		super();
		setEncKey (enc);
		setMacKey (mac);
	}



	// IMPLEMENT
	private final void setEncKey (byte[] enc)
	{
		encnum = Crypto.getEncrypt (Crypto.CRYPT_DES_CBC_NONE, enc);
		decnum = Crypto.getDecrypt (Crypto.CRYPT_DES_CBC_NONE, enc);

		encstr = Crypto.getEncrypt (Crypto.CRYPT_AES_CBC_PKCS5, enc);
		decstr = Crypto.getDecrypt (Crypto.CRYPT_AES_CBC_PKCS5, enc);
	}

	private final void setMacKey (byte[] mac)
	{
		m_sign = Crypto.getSign (Crypto.HMAC_MD5, mac);
	}



	/**
	 * Wrapping a <tt>BigDecimal</tt> for external transmission.
	 *
	 * @see #numberUnwrap
	 */
	public final String numberWrap (BigDecimal val)
	{
		return Crypto.encode (Crypto.FMT_URL, encnum.encrypt (val.toBigInteger(), null));
	}



	/**
	 * Unwrapping the string transmitted externally into a number.
	 *
	 * @see #numberWrap
	 */
	public final BigDecimal numberUnwrap (String val)
	{
		return new BigDecimal (decnum.decryptNumber (Crypto.decode (Crypto.FMT_URL, val), null));
	}



	/**
	 * Wrapping a field.
	 * Each field has name and parents.  "Wrapping" signs the name and
	 * parents, and then concatenates.
	 *
	 * @see #fieldUnwrap
	 */
	public final String fieldWrap (String acc, String colnm, String colno, String colval)
	{
		helpSignField (acc, colnm, colno, colval);
		return (new StringBuffer (24)).append (orc48).append (colval).toString();
	}



	/**
	 * Unwrapping a field.
	 * Chops the received data into signature and field.  The field is
	 * signed; the known {@code acc}, {@code colnm}, {@code colno} are
	 * used to sign as done originally in {@link #fieldWrap}.  If the
	 * computed signature matches the received, the field is returned.
	 *
	 * @see #fieldWrap
	 */
	public final String fieldUnwrap (String acc, String colnm, String colno, String colval)
	{
		if (colval.length() < orc48.length) {
			return null;
		}
		String self = colval.substring (orc48.length);
		helpSignField (acc, colnm, colno, self);
		int diff = 0;
		for (int i = 0; i < orc48.length; ++i) {
			diff |= orc48[i] ^ colval.charAt (i);
		}
		if (diff != 0) {
			return null;
		}
		return self;
	}



	/**
	 * Signing a field.
	 * Each field has name and parents.  "Signing" signs the name and
	 * parents, and returns the signature.
	 *
	 * @see #fieldCheck
	 */
	public final String fieldSign (String acc, String colnm, String colno, String colval)
	{
		helpSignField (acc, colnm, colno, colval);
		return new String (orc48);
	}



	/**
	 * Checking an existing signature of a field.
	 * The field is signed; the calculated value is checked against {@code sign}, which was received and thus may have originated externally.
	 *
	 * @see #fieldSign
	 */
	public final boolean fieldCheck (String acc, String colnm, String colno, String colval, String sign)
	{
		if (sign.length() < orc48.length) {
			return false;
		}
		helpSignField (acc, colnm, colno, colval);
		int diff = 0;
		for (int i = 0; i < orc48.length; ++i) {
			diff |= orc48[i] ^ sign.charAt (i);
		}
		return diff == 0;
	}



	/**
	 * Wrapping a string for external transmission.
	 *
	 * @see #stringUnwrap
	 */
	public final String stringWrap (String val)
	{
		return Crypto.encode (Crypto.FMT_URL, encstr.encrypt (val, null));
	}



	/**
	 * Unwraping a string transmitted externally.
	 *
	 * @see #stringWrap
	 */
	public final String stringUnwrap (String val)
	{
		return decstr.decryptString (Crypto.decode (Crypto.FMT_URL, val), null);
	}



	/**
	 * Signing a string.
	 *
	 * @see #stringCheck
	 */
	public final String stringSign (String val)
	{
		byte[] data = m_sign.sign (val);
		toORC96(data);
		return new String (orc96);
	}



	/**
	 * Checking an existing signature on a string.
	 *
	 * @see #stringSign
	 */
	public final boolean stringCheck (String val, String sign)
	{
		if (sign.length() != orc96.length) {
			return false;
		}

		byte[] data = m_sign.sign (val);
		toORC96(data);
		int diff = 0;
		for (int i = 0; i < orc96.length; ++i) {
			diff |= orc96[i] ^ sign.charAt (i);
		}

		return diff == 0;
	}



	/**
	 * Replace the encryption and signing keys with zeros.
	 */
	public final void reset()
	{
		setEncKey (ZEROS);
		setMacKey (ZEROS);
	}



	private final void helpSignField (String acc, String colnm, String colno, String colval)
	{
		m_sign.reset();
		m_sign.update (acc);
		m_sign.update (SEPARATOR);
		m_sign.update (colnm);
		m_sign.update (SEPARATOR);
		m_sign.update (colno);
		m_sign.update (SEPARATOR);
		m_sign.update (colval);

		byte[] data = m_sign.digest(); // 128 bits
		toORC48(data); // 48 bits = 8 chars
	}



	private final void toORC48 (byte[] in)
	{
		fill (orc48, in);
	}



	private final void toORC96 (byte[] in)
	{
		fill (orc96, in);
	}



	private final void fill (char[] dest, byte[] src)
	{
		for (int i = 0; i < dest.length; ++i) {
			dest[i] = B64URL_CHARS[0x3f & (int) src[i]];
		}
	}



	// OVERRIDE
	protected void finalize()
	{
		this.reset();
	}



	private static Class contextClass;
	static Class loadClass (String name) {
		try {
			return Class.forName (name);
		} catch (ClassNotFoundException cfe) {
			throw new NoClassDefFoundError (cfe.getMessage());
		}
	}

}
