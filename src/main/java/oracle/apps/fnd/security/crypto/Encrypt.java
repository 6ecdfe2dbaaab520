package oracle.apps.fnd.security.crypto;

import java.math.BigInteger;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.security.CipherMode;

/**
 * Encryption-specific member of a pair used, with {@link Decrypt}, to protect the privacy of a message.
 * @see Crypto#getEncrypt
 */
public final class Encrypt extends CipherFactory
{
	public static final String RCS_ID =
		"$Header: Encrypt.java 115.0 2004/05/07 19:24:04 devuser noship $";
	public static final String RCS_ID_RECORDED =
		VersionInfo.recordVersion( RCS_ID, Encrypt.encryptClass != null ? Encrypt.encryptClass : (Encrypt.encryptClass = loadClass( "oracle.apps.fnd.security.crypto.Encrypt" )) );



	public Encrypt (Crypto typ, byte[] key)
	{
		super (typ, key);
	}



	protected boolean mode()
	{
		return true;
	}



	/**
	 * Encryptions of a string.
	 *
	 * @see #encrypt(String, byte[])
	 */
	public final byte[] encrypt (String src)
	{
		return encrypt (src, null);
	}

	/**
	 * Encryptions of a string, creating an array of bytes.
	 */
	public final byte[] encrypt (String src, byte[] initial)
	{
		return encrypt (Crypto.decode (Crypto.FMT_UTF8, src), initial);
	}



	/**
	 * Encryptions of a BigInteger.
	 *
	 * @see #encrypt(BigInteger, byte[])
	 */
	public final byte[] encrypt (BigInteger src)
	{
		return encrypt (src, null);
	}

	/**
	 * Encryptions of a BigInteger, creating an array of bytes.
	 * <i>NOTE</i>: decryptions use BigInteger.
	 */
	public final byte[] encrypt (BigInteger src, byte[] initial)
	{
		return encrypt (bigtoraw (src), initial);
	}



	/**
	 * Encryptions of byte data.
	 */
	public final byte[] encrypt (byte[] src)
	{
		return encrypt (src, null);
	}

	public final byte[] encrypt (byte[] src, byte[] initial)
	{
		if (src == null) {
			throw new IllegalArgumentException ("b must not be null");
		}

		Cipher cip = getCipher();
		CipherMode mod = getMode();
		if (isBlockCipher() && ! mod.isNoop()) {
			int siz = cip.blockSize();
			if (initial == null) {
				initial = new byte [siz];
			}
			byte[] ciph = getPad().pad (src, siz);
			mod.init (initial);
			for (int i = 0; i < ciph.length; i += cip.blockSize()) {
				cip.process (mod.process (ciph, i), i, ciph, i, siz);
				mod.postprocess (ciph, i);
			}
			return ciph;
		} else {
			byte[] ciph = new byte [src.length];
			cip.process (src, 0, ciph, 0, src.length);
			return ciph;
		}
	}



	private final byte[] bigtoraw (BigInteger src)
	{
		// left-pad the two's complement bytes to a whole number of blocks
		byte[] dest = src.toByteArray();
		int siz = getCipher().blockSize();
		int max = ((dest.length + siz - 1) / siz) * siz;
		if (max < siz) {
			max = siz;
		}
		int tot = max - dest.length;
		if (tot > 0) {
			byte[] ndest = new byte [max];
			System.arraycopy (dest, 0, ndest, tot, dest.length);
			if (src.signum() < 0) { // sign-extend negative values
				while (tot-- > 0) {
					ndest[tot] = (byte) 0xFF;
				}
			}
			dest = ndest;
		}
		return dest;
	}



	private static Class encryptClass;
}
