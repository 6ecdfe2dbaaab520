package oracle.apps.fnd.security.crypto;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.security.Base64;
import oracle.apps.fnd.security.CipherMode;
import oracle.apps.fnd.security.CipherPad;
import oracle.apps.fnd.security.HTTPData;

/**
 * Static factory and adapter class for cryptography services.
 * This class is the root: it sits atop the oracle.apps.fnd.security.crypto
 * package, conveniently aggregating the package classes.
 */
public final class Crypto
{
	public static final String RCS_ID =
		"$Header: Crypto.java 115.1 2004/05/10 19:13:35 devuser noship $";
	public static final String RCS_ID_RECORDED =
		VersionInfo.recordVersion( RCS_ID, Crypto.cryptoClass != null ? Crypto.cryptoClass : (Crypto.cryptoClass = loadClass( "oracle.apps.fnd.security.crypto.Crypto" )) );


	/**
	 * DES with <tt>CBC</tt> and <tt>PKCS5</tt> padding.
	 */
	public static final Crypto CRYPT_DES_CBC_PKCS5 = new Crypto (Algorithm._DES, Mode._CBC, Pad._PKCS5);

	/**
	 * DES with <tt>CBC</tt> and <tt>NONE</tt> padding.
	 */
	public static final Crypto CRYPT_DES_CBC_NONE = new Crypto (Algorithm._DES, Mode._CBC, Pad._NONE);

	/**
	 * DES with <tt>CBC</tt> and <tt>ZERO</tt> padding.
	 */
	public static final Crypto CRYPT_DES_CBC_ZERO = new Crypto (Algorithm._DES, Mode._CBC, Pad._ZERO);

	/**
	 * Equivalent to DES/CBC/PKCS5.
	 */
	public static final Crypto CRYPT_3DES_CBC_PKCS5 = CRYPT_DES_CBC_PKCS5;

	/**
	 * Equivalent to DES/CBC/NONE.
	 */
	public static final Crypto CRYPT_3DES_CBC_NONE = CRYPT_DES_CBC_NONE;

	/**
	 * Equivalent to DES/CBC/ZERO.
	 */
	public static final Crypto CRYPT_3DES_CBC_ZERO = CRYPT_DES_CBC_ZERO;

	/**
	 * AES with <tt>CBC</tt> and <tt>PKCS5</tt> padding.
	 */
	public static final Crypto CRYPT_AES_CBC_PKCS5 = new Crypto (Algorithm._AES, Mode._CBC, Pad._PKCS5);

	/**
	 * AES with <tt>CBC</tt> and <tt>ZERO</tt> padding.
	 */
	public static final Crypto CRYPT_AES_CBC_ZERO = new Crypto (Algorithm._AES, Mode._CBC, Pad._ZERO);

	/**
	 * AES with <tt>CBC</tt> and <tt>NONE</tt> padding.
	 */
	public static final Crypto CRYPT_AES_CBC_NONE = new Crypto (Algorithm._AES, Mode._CBC, Pad._NONE);


	/**
	 * RC4.
	 */
	public static final Crypto CRYPT_RC4 = new Crypto (Algorithm._RC4);


	/**
	 * 128-bit HMAC with MD5
	 */
	public static final Checksum HMAC_MD5 = Checksum._MD5;
	public static final Checksum HMAC_SH1 = Checksum._SHA;
	public static final Checksum HMAC_SHA = HMAC_SH1;
	/**
	 * 128-bit hash with MD5
	 */
	public static final Digest HASH_MD5 = Digest._MD5;
	public static final Digest HASH_SH1 = Digest._SHA;
	public static final Digest HASH_SHA = HASH_SH1;

	/**
	 * Hex format.
	 */
	public static final Encoding FMT_HEX = Encoding._HEX;

	/**
	 * Base64 format.
	 */
	public static final Encoding FMT_B64 = Encoding._B64;

	/**
	 * URL-safe base64.
	 */
	public static final Encoding FMT_URL = Encoding._URL;

	/**
	 * UTF-8 text.
	 */
	public static final Encoding FMT_UTF8 = Encoding._UTF8;



	/**
	 * The set of supported algorithm symbolic types.
	 * This instance is filled in the static initializer and is then available for use in {@link #getInstance}.
	 *
	 * @see #isSupported
	 * @see #supportedAlgorithms
	 */
	private static final Hashtable s_supported = new Hashtable (7);

	static {
		addSupport (CRYPT_DES_CBC_PKCS5);
		addSupport (CRYPT_DES_CBC_NONE);
		addSupport (CRYPT_DES_CBC_ZERO);
		addSupport (CRYPT_AES_CBC_PKCS5);
		addSupport (CRYPT_AES_CBC_ZERO);
		addSupport (CRYPT_AES_CBC_NONE);
		addSupport (CRYPT_RC4);
	}



	/**
	 * Factory method for getting an instance by symbolic type.
	 *
	 * @throws NoSuchAlgorithmException if the given {@code typ} is unsupported.
	 */
	public static final Crypto getInstance (String typ) throws NoSuchAlgorithmException
	{
		Crypto crypt = (Crypto) s_supported.get (typ);
		if (crypt == null) {
			throw new NoSuchAlgorithmException (typ);
		}
		return crypt;
	}

	private static final void addSupport (Crypto crypto)
	{
		s_supported.put (crypto.toString(), crypto);
	}

	/**
	 * Whether the given symbolic type is supported.
	 */
	public static final boolean isSupported (String typ)
	{
		return s_supported.get (typ) != null;
	}

	/**
	 * Supported algorithm types.
	 *
	 * @return <tt>java.util.Enumeration</tt> of supported <tt>String</tt> types.
	 */
	public static final Enumeration supportedAlgorithms()
	{
		return s_supported.keys();
	}



	/**
	 * Get the symbolic type for this algorithm.
	 */
	public String getType()
	{
		return m_typ.getType();
	}

	/**
	 * Get an instance of this algorithm cipher type.
	 */
	public Cipher getCipher()
	{
		return m_alg.getCipher();
	}

	/**
	 * Get an instance of this algorithm cipher padding type.
	 * The return value could be <tt>NULL</tt>.
	 */
	public CipherPad getCipherPad()
	{
		if (m_pad == null) {
			return null;
		}
		return m_pad.getInstance();
	}

	/**
	 * Get an instance of this algorithm mode type.
	 * The return value could be <tt>NULL</tt>.
	 */
	public CipherMode getCipherMode()
	{
		if (m_mod == null) {
			return null;
		}
		return m_mod.getInstance();
	}

	/**
	 * @returns a <tt>boolean</tt> indicating whether or not it's a block cipher.
	 */
	public boolean isBlockCipher()
	{
		return m_alg.isBlockCipher();
	}

	/**
	 * Get the string representation of this algorithm.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer (30);
		try {
			buf.append (m_typ);
			if (m_mod != null) {
				buf.append ("/").append (m_mod);
			}
			if (m_pad != null) {
				buf.append ("/").append (m_pad);
			}
		} catch (Exception ignore) {
		}
		return buf.toString();
	}



	/**
	 * Retrieve an {@code Encrypt} instance.
	 *
	 * @see #getDecrypt
	 */
	public static final Encrypt getEncrypt (Crypto crypt, byte[] key) { return new Encrypt (crypt, key); }

	/**
	 * Retrieve a {@code Decrypt} instance.
	 *
	 * @see #getEncrypt
	 */
	public static final Decrypt getDecrypt (Crypto crypt, byte[] key) { return new Decrypt (crypt, key); }

	/**
	 * Retrieve a {@code Sign} instance.
	 */
	public static final Sign getSign (Checksum kind, byte[] key) {
		try {
			return new Sign (kind, key);
		} catch (NoSuchAlgorithmException ignore) {
			return null;
		}
	}

	/**
	 * Retrieve a {@code Hash} instance.
	 */
	public static final Hash getHash (Digest kind) {
		try {
			return new Hash (kind);
		} catch (NoSuchAlgorithmException ignore) {
			return null;
		}
	}



	/**
	 * Encoding of raw bytes in the given format.
	 *
	 * @see #decode
	 */
	public static final String encode (Encoding typ, byte[] buf)
	{
		if (typ == null) {
			throw new IllegalArgumentException ("typ must not be null");
		}
		if (buf == null) {
			throw new IllegalArgumentException ("buf must not be null");
		}
		return typ.encode (buf);
	}

	/**
	 * Decoding of a string in the given format into raw bytes.
	 *
	 * @see #encode
	 */
	public static final byte[] decode (Encoding typ, String str)
	{
		if (typ == null) {
			throw new IllegalArgumentException ("typ must not be null");
		}
		if (str == null) {
			throw new IllegalArgumentException ("str must not be null");
		}
		return typ.decode (str);
	}

	/**
	 * Conversion from hex digit string to raw bytes.
	 */
	public static byte[] hextoraw (String hiq)
	{
		if (hiq.length() == 0)
			return new byte[0];
		int len = (1 + hiq.length()) / 2;
		BigInteger big = new BigInteger (hiq, 16);
		byte[] vals = big.toByteArray();
		if (8 * len < big.bitLength()) {
			len = (7 + big.bitLength()) / 8;
		}

		// Left-pad with zeros, or drop the extra sign byte added by BigInteger.
		int dif = len - vals.length;
		if (dif > 0) {
			byte[] bytes = new byte[dif + vals.length];
			System.arraycopy (vals, 0, bytes, dif, vals.length);
			vals = bytes;
		} else if (dif == -1 && vals[0] == 0) {
			byte[] bytes = new byte[vals.length - 1];
			System.arraycopy (vals, 1, bytes, 0, bytes.length);
			vals = bytes;
		}

		return vals;
	}

	/**
	 * Conversion from raw bytes to hex digit string.
	 */
	public static String rawtohex (byte[] bytes)
	{
		if (bytes == null || bytes.length == 0)
			return "";
		String hiq = (new java.math.BigInteger (1, bytes)).toString (16);
		int dif = 2 * bytes.length - hiq.length();
		if (dif > 0) {
			char[] zeros = new char [dif];
			for (int i = zeros.length; i-- > 0;) {
				zeros[i] = '0';
			}
			return (new StringBuffer()).append (zeros).append (hiq).toString();
		} else {
			return hiq;
		}
	}



	/**
	 * Construct a new <tt>Crypto</tt> instance.
	 * This constructor is marked private: only this class may create instances.
	 */
	private Crypto (Algorithm alg)
	{
		this (alg, null, null);
	}

	/**
	 * Construct a new <tt>Crypto</tt> instance.
	 * This constructor is marked private: only this class may create instances.
	 */
	private Crypto (Algorithm alg, Mode mod, Pad pad)
	{
		this ((Type) alg);
		m_alg = alg;
		m_pad = pad;
		m_mod = mod;
	}

	/**
	 * Construct a new <tt>Crypto</tt> instance.
	 * This constructor is marked private: only this class may create instances.
	 *
	 * @throws IllegalArgumentException if the given {@code typ} is null.
	 */
	private Crypto (Type typ)
	{
		super();
		if (typ == null) {
			throw new IllegalArgumentException ("typ must not be null");
		}
		m_typ = typ;
	}



	static class Type
	{
		private final String m_typ;
		protected Type (String typ) {
			super();
			m_typ = typ;
		}

		protected String getType() {
			return m_typ;
		}
		public String toString() {
			return m_typ;
		}
	}

	static class Algorithm extends Type
	{
		private final Class m_clz;
		private final boolean m_blk;
		public static final Algorithm _DES = new Algorithm (new CipherDES());
		public static final Algorithm _AES = new Algorithm (new CipherAES());
		public static final Algorithm _RC4 = new Algorithm (new CipherRC4());

		private Algorithm (Cipher cip) {
			super (cip.getName());
			m_clz = cip.getClass(); // only the class is kept; instances are made on demand
			m_blk = cip.isBlockCipher();
		}

		public boolean isBlockCipher() {
			return m_blk;
		}
		private Class getCipherClass() {
			return m_clz;
		}

		public Cipher getCipher()
		{
			try {
				return (Cipher) getCipherClass().newInstance();
			} catch (Exception ignore) {
				return null;
			}
		}
		public String toString() {
			return super.toString();
		}
	}

	public static class Mode
	{
		private final String m_mod;
		public static final Mode _CBC = new Mode ("CBC");
		public static final Mode _ECB = new Mode ("ECB");
		private Mode (String mode) {
			m_mod = mode;
		}
		public CipherMode getInstance() {
			return CipherMode.getInstance (m_mod);
		}
		public String toString() {
			return m_mod;
		}
	}
	public static class Pad
	{
		private final String m_pad;
		public static final Pad _PKCS5 = new Pad ("PKCS5");
		public static final Pad _ZERO = new Pad ("ZERO");
		public static final Pad _NONE = new Pad ("NONE");
		private Pad (String pad) {
			m_pad = pad;
		}
		public CipherPad getInstance() {
			return CipherPad.getInstance (m_pad);
		}
		public String toString() {
			return m_pad;
		}
	}

	static class Digest extends Type
	{
		protected static final String NAME_MD5 = "MD5";
		protected static final String NAME_SHA = "SHA";
		public static final Digest _MD5 = new Digest (NAME_MD5);
		public static final Digest _SHA = new Digest (NAME_SHA);
		protected Digest (String typ) {
			super (typ);
		}

		public String toString() {
			return (new StringBuffer ("HASH/")).append (super.toString()).toString();
		}
	}

	static class Checksum extends Digest
	{
		public static final Checksum _MD5 = new Checksum (Digest.NAME_MD5);
		public static final Checksum _SHA = new Checksum (Digest.NAME_SHA);
		protected Checksum (String typ)
		{
			super (typ);
		}

		public String toString() {
			return (new StringBuffer ("HMAC/")).append (super.toString()).toString();
		}
	}

	static class Encoding
	{
		private static final int NAME_HEX = 1;
		private static final int NAME_B64 = 2;
		private static final int NAME_URL = 3;
		private static final int NAME_ORC = 4;
		private static final int NAME_UTF8 = 5;
		public static final Encoding _HEX = new Encoding (NAME_HEX);
		public static final Encoding _B64 = new Encoding (NAME_B64);
		public static final Encoding _URL = new Encoding (NAME_URL);
		public static final Encoding _ORC = new Encoding (NAME_ORC);
		public static final Encoding _UTF8 = new Encoding (NAME_UTF8);
		private final int m_cod;
		protected Encoding (int code) {
			super();
			m_cod = code;
		}

		public String encode (byte[] buf)
		{
			switch (m_cod)
			{
				case NAME_HEX:
					return Crypto.rawtohex (buf);
				case NAME_UTF8:
					try { return new String (buf, "UTF8"); } catch (UnsupportedEncodingException ignore) { return null; }
				case NAME_B64:
					return new String (Base64.encode (buf));
				case NAME_URL:
					try { return (new HTTPData (buf)).encodeBase64().translateBase64 (true).toString(); } catch (Exception ignore) { return null; }
			}
			return null;
		}

		public byte[] decode (String str)
		{
			switch (m_cod)
			{
				case NAME_HEX:
					return Crypto.hextoraw (str);
				case NAME_UTF8:
					try { return str.getBytes ("UTF8"); } catch (UnsupportedEncodingException ignore) { return null; }
				case NAME_B64:
					try { return Base64.decode (str.getBytes()); } catch (Exception ignore) { return null; }
				case NAME_URL:
					try { return (new HTTPData (str)).untranslateBase64().decodeBase64().getBytes(); } catch (Exception ignore) { return null; }
			}
			return null;
		}
	}



	/**
	 * The symbolic type of the cryptographic algorithm.
	 *
	 * @see #getType
	 * @see #getInstance
	 */
	private Type m_typ;

	private Algorithm m_alg;
	private Pad m_pad;
	private Mode m_mod;



	private static Class cryptoClass;
	static Class loadClass (String name) {
		try {
			return Class.forName (name);
		} catch (ClassNotFoundException cfe) {
			throw new NoClassDefFoundError (cfe.getMessage());
		}
	}

}
