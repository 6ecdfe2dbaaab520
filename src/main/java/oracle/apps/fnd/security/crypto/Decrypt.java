/*
 * Reverses Encrypt: the two-argument decrypt runs the cipher block by block through its chaining
 * mode and then strips padding, or runs it over the whole buffer for stream ciphers or a no-op
 * mode. decryptString reads the result as UTF-8 text and decryptNumber reads it as a
 * two's-complement integer; each one-argument form passes a null initial vector.
 */
package oracle.apps.fnd.security.crypto;

import java.math.BigInteger;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.security.CipherMode;

/**
 * Decryption-specific member of a pair used, with {@link Encrypt}, to protect the privacy of a message.
 * @see Crypto#getDecrypt
 */
public final class Decrypt extends CipherFactory
{
	public static final String RCS_ID =
		"$Header: Decrypt.java 115.0 2004/05/07 19:24:03 devuser noship $";
	public static final String RCS_ID_RECORDED =
		VersionInfo.recordVersion( RCS_ID, Decrypt.decryptClass != null ? Decrypt.decryptClass : (Decrypt.decryptClass = loadClass( "oracle.apps.fnd.security.crypto.Decrypt" )) );



	public Decrypt (Crypto typ, byte[] key)
	{
		super (typ, key);
	}



	/**
	 * Returns false where Encrypt returns true.
	 */
	protected boolean mode()
	{
		return false;
	}



	/**
	 * Decryptions of string data.
	 */
	public final String decryptString (byte[] src)
	{
		return decryptString (src, null);
	}
	public final String decryptString (byte[] src, byte[] initial)
	{
		return Crypto.encode (Crypto.FMT_UTF8, decrypt (src, initial));
	}



	/**
	 * Decryptions of BigInteger data.
	 *
	 * @see Encrypt#encrypt(BigInteger)
	 * @see Encrypt#encrypt(BigInteger, byte[])
	 */
	public final BigInteger decryptNumber (byte[] src)
	{
		return decryptNumber (src, null);
	}

	public final BigInteger decryptNumber (byte[] src, byte[] initial)
	{
		// The bytes are read as two's complement, so the 0xFF sign-extension Encrypt adds still
		// gives the same value, e.g. FF FF FE yields -2.
		return new BigInteger (decrypt (src, initial));
	}



	/**
	 * Decryption of byte data.
	 */
	public final byte[] decrypt (byte[] src)
	{
		return decrypt (src, null);
	}

	public final byte[] decrypt (byte[] src, byte[] initial)
	{
		if (src == null) {
			throw new IllegalArgumentException ("b must not be null");
		}

		byte[] dest = new byte [src.length];
		Cipher ciph = getCipher();
		CipherMode mode = getMode();

		if (isBlockCipher() && ! mode.isNoop()) {
			int size = ciph.blockSize();
			// A null vector becomes a zeroed block of the cipher's size, as in Encrypt, so both
			// sides must pass the same vector or both null.
			if (initial == null) {
				initial = new byte [size];
			}
			mode.init (initial);
			byte[] temp = new byte [dest.length];
			System.arraycopy (src, 0, dest, 0, dest.length);
			System.arraycopy (dest, 0, temp, 0, dest.length);
			// Each block is deciphered from dest into temp, combined by the mode there, and the
			// ciphertext block in dest is then passed to the mode for chaining.
			for (int i = 0; i < temp.length; i += size) {
				ciph.process (dest, i, temp, i, size);
				mode.process (temp, i);
				mode.postprocess (dest, i);
			}
			return getPad().unpad (temp);
		} else {
			ciph.process (src, 0, dest, 0, src.length);
			return dest;
		}
	}



	private static Class decryptClass;
}
