/*
 * Runs a javax.crypto cipher, named by the subclass, in ECB mode without padding. setKey builds
 * and initialises it for one direction; each later process call then handles its bytes alone, so
 * chaining between calls is left to the caller.
 */
package oracle.apps.fnd.security.crypto;

import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher of the JDK's javax.crypto applied block by block (ECB,
 * no padding).
 */
abstract class BlockCipherJCE extends Cipher {
  private final String m_name;
  private final int m_blockSize;
  private javax.crypto.Cipher m_cipher;

  BlockCipherJCE(String name, int blockSize) {
    m_name = name;
    m_blockSize = blockSize;
  }

  public String getName() {
    return m_name;
  }

  public int blockSize() {
    return m_blockSize;
  }

  public void setKey(byte[] key, boolean encrypt) {
    try {
      m_cipher = javax.crypto.Cipher.getInstance(m_name + "/ECB/NoPadding");
      m_cipher.init(encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, m_name));
    } catch (Exception e) {
      throw new IllegalArgumentException("Bad Key: " + e.getMessage());
    }
  }

  /**
   * The count must be a multiple of the block size, because NoPadding rejects anything else; that
   * error, or calling this before setKey, comes out as IllegalStateException.
   */
  public void process(byte[] in, int inPos, byte[] out, int outPos, int count) {
    try {
      m_cipher.doFinal(in, inPos, count, out, outPos);
    } catch (Exception e) {
      throw new IllegalStateException(e.toString());
    }
  }
}
