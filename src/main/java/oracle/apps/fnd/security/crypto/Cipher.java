package oracle.apps.fnd.security.crypto;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Interface to symmetric block or stream ciphers.
 *
 */
abstract class Cipher {

  public static final String RCS_ID = "$Header: Cipher.java 115.0 2004/05/07 19:23:57 tkent noship $";
  public static final String RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, Cipher.cipherClass != null ? Cipher.cipherClass : (Cipher.cipherClass = loadClass("oracle.apps.fnd.security.crypto.Cipher")));
  static Class cipherClass;

  /**
   * Sets the key of this cipher.
   *
   * @param aSecretKey the key bytes
   * @param encrypt true if the cipher is keyed for encryption
   */
  public abstract void setKey(byte[] aSecretKey, boolean encrypt);

  /**
   * Returns the block size of this cipher in bytes.
   */
  public abstract int blockSize();

  /**
   * Tells whether this is a block cipher. Stream ciphers return
   * <code>false</code>.
   *
   * @return true by default.
   */
  public boolean isBlockCipher() {
    return true;
  }

  /**
   * The name of this cipher.
   */
  public abstract String getName();

  /**
   *
   * Process byteCount bytes of inBytes, writing the result to outBytes.
   *
   * @see #setKey
   *
   */
  public abstract void process(byte[] inBytes, int inPos, byte[] outBytes, int outPos, int byteCount);

  /**
   * Reset the initial state of this cipher. Does nothing by default.
   *
   * @see #process
   * @see #setKey
   */
  public void reset() {
  }

  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   * @param name fully qualified class name
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
