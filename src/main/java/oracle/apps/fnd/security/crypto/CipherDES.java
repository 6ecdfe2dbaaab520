package oracle.apps.fnd.security.crypto;

/**
 * The DES block cipher (8 byte blocks) through javax.crypto; chaining and
 * padding are done by the CipherMode and CipherPad of the Crypto.
 */
final class CipherDES extends BlockCipherJCE {
  public static final String RCS_ID = "$Header: CipherDES.java 115.0 $";

  CipherDES() {
    super("DES", 8);
  }
}
