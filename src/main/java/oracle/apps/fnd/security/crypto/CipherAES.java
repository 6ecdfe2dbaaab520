package oracle.apps.fnd.security.crypto;

/**
 * The AES block cipher (16 byte blocks) through javax.crypto; chaining and
 * padding are done by the CipherMode and CipherPad of the Crypto.
 */
final class CipherAES extends BlockCipherJCE {
  public static final String RCS_ID = "$Header: CipherAES.java 115.0 $";

  CipherAES() {
    super("AES", 16);
  }
}
