package oracle.apps.fnd.security.crypto;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.security.CipherMode;
import oracle.apps.fnd.security.CipherPad;

/**
 *
 * Holds the Cipher, mode and pad taken from a Crypto instance, with the
 * cipher keyed for encryption or decryption as chosen by the subclass.
 *
 */
abstract class CipherFactory {
  public static final String RCS_ID = "$Header: CipherFactory.java 115.0 2004/05/07 19:23:59 tkent noship $";
  public static final String RCS_ID_RECORDED = VersionInfo.recordVersion(RCS_ID, CipherFactory.cipherFactoryClass != null ? CipherFactory.cipherFactoryClass : (CipherFactory.cipherFactoryClass = loadClass("oracle.apps.fnd.security.crypto.CipherFactory")));
  private final Cipher cipher;
  private final CipherPad pad;
  private final CipherMode cipherMode;
  private final boolean blockCipher;

  /**
   *
   * Takes the cipher, pad and mode from crypto and keys the cipher.
   *
   * @param crypto the algorithm description, must not be null
   * @param key the key, must not be null
   *
   */
  public CipherFactory(Crypto crypto, byte[] key) {
    if (crypto == null) {
      throw new IllegalArgumentException("crypto must not be null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key must not be null");
    }
    this.cipher = crypto.getCipher();
    this.pad = crypto.getCipherPad();
    this.cipherMode = crypto.getCipherMode();
    this.blockCipher = crypto.isBlockCipher();
    this.cipher.setKey(key, mode());
  }

  /**
   * If this is an Encryption algorithm return true, otherwise it is Decryption
   * and return false.
   */
  protected abstract boolean mode();

  public void reset() {
    this.cipher.reset();
  }

  public final Cipher getCipher() {
    return this.cipher;
  }

  public final CipherMode getMode() {
    return this.cipherMode;
  }

  public final CipherPad getPad() {
    return this.pad;
  }

  public final boolean isBlockCipher() {
    return this.blockCipher;
  }


  static Class cipherFactoryClass;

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
