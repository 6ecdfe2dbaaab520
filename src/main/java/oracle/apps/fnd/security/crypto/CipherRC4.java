package oracle.apps.fnd.security.crypto;

import oracle.apps.fnd.common.VersionInfo;

/**
 * RC4 stream cipher.
 */
final class CipherRC4 extends Cipher {

      public static final String RCS_ID_RECORDED = VersionInfo.recordVersion("$Header: CipherRC4.java 115.1 2004/07/13 21:01:19 tkent noship $", CipherRC4.cipherRC4Class != null ? CipherRC4.cipherRC4Class : (CipherRC4.cipherRC4Class = Cipher.loadClass("oracle.apps.fnd.security.crypto.CipherRC4")));
  public static final String RCS_ID = "$Header: CipherRC4.java 115.1 2004/07/13 21:01:19 tkent noship $";
  // 256 permutation bytes followed by the two stream indices
  private byte[] state = new byte[258];

  public final int blockSize() {
    return 1;
  }

  public String getName() {
    return "RC4";
  }

  public boolean isBlockCipher() {
    return false;
  }

  /**
   * XORs length bytes of in with the key stream and writes them to out.
   * @param in
   * @param inOffset
   * @param out
   * @param outOffset
   * @param length
   */
  public void process(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
    byte i1 = this.state[256];
    byte i2 = this.state[257];

    for (int i = 0; i < length; i++) {
      i1 = (byte) ((0xFF & i1 + 1));
      byte x = this.state[(0xFF & i1)];
      i2 = (byte) ((0xFF & i2 + x));
      byte y = this.state[(0xFF & i2)];
      this.state[(0xFF & i1)] = y;
      this.state[(0xFF & i2)] = x;

      out[(outOffset++)] = ((byte) (in[(inOffset++)] ^ this.state[(0xFF & x + y)]));
    }

    this.state[256] = ((byte) (i1 & 0xFF));
    this.state[257] = ((byte) (i2 & 0xFF));
  }

  CipherRC4() {
    this.initialState = new byte[258];
  }

  /**
   * Runs the RC4 key schedule and saves the resulting state for reset.
   * @param key
   * @param encrypt
   */
  public final void setKey(byte[] key, boolean encrypt) {
    int id1 = 0;
    int id2 = 0;

    if ((key == null) || (key.length < 1)) {
      throw new IllegalArgumentException("Bad Key: " + (key == null ? "null" : "0"));
    }
    for (int i = 0; i < 256; i++) {
      this.state[i] = ((byte) i);
    }
    for (int i = 0; i < 256; i++) {
      byte tmp = this.state[i];
      id2 += tmp + key[id1];

      this.state[i] = this.state[(0xFF & id2)];
      this.state[(0xFF & id2)] = tmp;

      id1++;
      if (id1 == key.length) {
        id1 = 0;
      }
    }
    this.state[257] = (this.state[256] = (byte) 0);

    System.arraycopy(this.state, 0, this.initialState, 0, this.state.length);
  }

  /**
   * Restores the state saved by the last setKey call.
   */
  public final void reset() {
    System.arraycopy(this.initialState, 0, this.state, 0, this.state.length);
  }

  private byte[] initialState;

  static Class cipherRC4Class;
}
