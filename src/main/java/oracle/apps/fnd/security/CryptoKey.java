package oracle.apps.fnd.security;

import oracle.apps.fnd.common.VersionInfo;

/**
 * An interface which is used to get the byte[] of the CryptoKey object.
 */
public interface CryptoKey
{
	public static final String RCS_ID="$Header: CryptoKey.java 115.0 2004/04/02 15:29:55 devuser noship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
            "oracle.apps.fnd.security");

	/**
	 * Returns the encoded form of the key object in the sequence of bytes.
	 */
	byte[] getBytes();
}
